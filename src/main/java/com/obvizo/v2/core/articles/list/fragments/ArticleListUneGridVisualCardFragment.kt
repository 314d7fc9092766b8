/*
 * Article list screen showing grid visual cards in the condensed family, on the load-more list
 * base class, created through newInstance.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticleListUneGridVisualCardAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment

class ArticleListUneGridVisualCardFragment : AbsAutomaticLoadMoreListFragment() {

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        return ArticleListUneGridVisualCardAdapter(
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
        ): ArticleListUneGridVisualCardFragment {
            return ArticleListUneGridVisualCardFragment().apply {
                createBundle(
                    sectionId,
                    subsectionIndex
                )
            }
        }
    }

}
