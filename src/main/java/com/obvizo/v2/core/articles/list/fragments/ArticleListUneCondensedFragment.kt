/*
 * Condensed article list screen on the load-more list base class. It rebinds its adapter on every
 * resume and is created through newInstance.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticlesListUneCondensedAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment

class ArticleListUneCondensedFragment : AbsAutomaticLoadMoreListFragment() {

    override fun onResume() {
        super.onResume()

        // Each time the fragment resumes, every row is rebound, so the visible cells refill from
        // the adapter's current data.
        recyclerAdapter.notifyDataSetChanged()
    }

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        // Unlike the checkerboard and grid adapters, this adapter also receives subsectionIndex.
        return ArticlesListUneCondensedAdapter(
            requireContext(),
            sectionId,
            subsectionIndex
        )
    }

    companion object {
        fun newInstance(
            sectionId: String,
            subsectionIndex: Int
        ): ArticleListUneCondensedFragment {
            return ArticleListUneCondensedFragment().apply {
                // Hands the section id and subsection index to createBundle on the new instance
                // before returning it.
                createBundle(
                    sectionId,
                    subsectionIndex
                )
            }
        }
    }

}
