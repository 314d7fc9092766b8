/*
 * Article list screen in checkerboard form: the load-more list base class gets its adapter from
 * generateAdapter, and instances come from newInstance.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticleListCheckerboardAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment

class ArticleListCheckerboardFragment : AbsAutomaticLoadMoreListFragment() {

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        // Uses requireContext(), which throws if the fragment is not attached; the context
        // parameter is not read.
        return ArticleListCheckerboardAdapter(
            requireContext(),
            sectionId
        )
    }

    companion object {
        /**
         * Hands the section id and subsection index to createBundle on the new instance before
         * returning it.
         */
        fun newInstance(sectionId: String, subsectionIndex: Int): ArticleListCheckerboardFragment {
            return ArticleListCheckerboardFragment().apply {
                createBundle(
                    sectionId,
                    subsectionIndex
                )
            }
        }
    }

}
