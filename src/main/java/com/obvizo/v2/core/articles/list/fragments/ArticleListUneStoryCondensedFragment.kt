/*
 * Condensed story-style article list screen. Its adapter also gets the under-navbar height, and
 * whether the list may start behind the header is decided by two section settings.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticlesListUneStoryCondensedAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.data.Settings

class ArticleListUneStoryCondensedFragment : AbsAutomaticLoadMoreListFragment() {

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        // Also passes mUnderNavbarHeight, a value held by the base class, along with the
        // subsection index.
        return ArticlesListUneStoryCondensedAdapter(
            requireContext(),
            sectionId,
            subsectionIndex,
            mUnderNavbarHeight
        )
    }

    /**
     * True only when both settings allow it: the general starts-behind-header setting read with
     * mSectionId, and the list-specific one read with sectionId.
     */
    override fun canStartBehindHeader(): Boolean {
        return Settings.getGbsettingsSectionsStartsbehindheader(mSectionId) && Settings.getGbsettingsSectionsListCanstartbehindheader(
            sectionId
        )
    }

    companion object {
        fun newInstance(
            sectionId: String,
            subsectionIndex: Int
        ): ArticleListUneStoryCondensedFragment {
            return ArticleListUneStoryCondensedFragment().apply {
                createBundle(
                    sectionId,
                    subsectionIndex
                )
            }
        }
    }

}
