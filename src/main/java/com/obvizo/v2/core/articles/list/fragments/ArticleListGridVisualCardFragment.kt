/*
 * Article list screen showing grid visual cards: the load-more list base class gets its adapter
 * from generateAdapter, and instances come from newInstance.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticleListGridVisualCardAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment

class ArticleListGridVisualCardFragment : AbsAutomaticLoadMoreListFragment() {

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        return ArticleListGridVisualCardAdapter(
            requireContext(),
            sectionId
        )
    }

    /**
     * Replaces the base class's remaining-items value with 8, which the inherited load-more logic
     * reads.
     */
    override fun remainItemsUntilLoadMore() = 8

    companion object {
        /**
         * Hands the section id and subsection index to createBundle on the new instance before
         * returning it.
         */
        fun newInstance(
            sectionId: String,
            subsectionIndex: Int
        ): ArticleListGridVisualCardFragment {
            return ArticleListGridVisualCardFragment().apply {
                createBundle(
                    sectionId,
                    subsectionIndex
                )
            }
        }
    }

}
