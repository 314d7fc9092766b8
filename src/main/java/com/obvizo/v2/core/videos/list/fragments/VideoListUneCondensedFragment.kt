/*
 * Displays a section's videos in an automatically paging list whose rows come from
 * VideoListUneCondensedAdapter. The fragment must be built with newInstance so that createBundle
 * records the section id and subsection index; the base fragment later passes that section id to
 * generateAdapter to get the adapter.
 */
package com.obvizo.v2.core.videos.list.fragments

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.videos.list.adapters.VideoListUneCondensedAdapter

class VideoListUneCondensedFragment : AbsAutomaticLoadMoreListFragment() {

    override fun onResume() {
        super.onResume()
        // Redraws all rows whenever the fragment returns to the foreground, so row content
        // reflects item state that may have changed while it was paused.
        recyclerAdapter.notifyDataSetChanged()
    }

    ///////////////////////////////////////////////////////////////////////////
    // 1. Object creation and initialisation
    ///////////////////////////////////////////////////////////////////////////

    companion object{
        fun newInstance(sectionId: String, subsectionIndex: Int): VideoListUneCondensedFragment{
            val fragment = VideoListUneCondensedFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 2. Abstract methods implementation
    ///////////////////////////////////////////////////////////////////////////

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        // requireContext() throws if the fragment is not attached, so this must only run while it
        // is attached.
        return VideoListUneCondensedAdapter(requireContext(), sectionId)
    }

}
