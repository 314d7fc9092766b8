/*
 * Article list screen showing visual cards on the load-more list base class. Starting behind the
 * header depends on a single section setting.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticlesListVisualCardAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.data.Settings

class ArticleListVisualCardFragment : AbsAutomaticLoadMoreListFragment() {

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        // The adapter gets the subsection index along with the section id.
        return ArticlesListVisualCardAdapter(
            requireContext(),
            sectionId,
            subsectionIndex
        )
    }

    override fun canStartBehindHeader(): Boolean {
        // Only the general starts-behind-header setting for the section decides this; the
        // story-condensed list also needs its list-specific flag.
        return Settings.getGbsettingsSectionsStartsbehindheader(mSectionId)
    }

    companion object {
        fun newInstance(
            sectionId: String,
            subsectionIndex: Int
        ): ArticleListVisualCardFragment {
            return ArticleListVisualCardFragment().apply {
                createBundle(
                    sectionId,
                    subsectionIndex
                )
            }
        }
    }

}
