/*
 * Shows a section's videos in a list that loads more items automatically, with each row built by
 * VideoListEnrichedAdapter. Callers create it through newInstance, which stores the section id and
 * subsection index with createBundle before the fragment is attached; the inherited list code then
 * calls generateAdapter with that section id.
 */
package com.obvizo.v2.core.videos.list.fragments

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.videos.list.adapters.VideoListEnrichedAdapter

class VideoListEnrichedFragment : AbsAutomaticLoadMoreListFragment() {

    override fun onResume() {
        super.onResume()
        // Rebinds every bound row on each resume, so cells re-read their items' current state
        // instead of keeping what they drew before the pause.
        recyclerAdapter.notifyDataSetChanged()
    }

    ///////////////////////////////////////////////////////////////////////////
    // 1. Object creation and initialisation
    ///////////////////////////////////////////////////////////////////////////

    companion object{
        fun newInstance(sectionId: String, subsectionIndex: Int): VideoListEnrichedFragment{
            val fragment = VideoListEnrichedFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 2. Abstract methods implementation
    ///////////////////////////////////////////////////////////////////////////

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        return VideoListEnrichedAdapter(requireContext(), sectionId)
    }
    
}
