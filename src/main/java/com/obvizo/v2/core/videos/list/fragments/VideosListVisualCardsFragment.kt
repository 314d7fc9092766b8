/*
 * Presents a section's videos as visual cards in an automatically paging list. newInstance packs
 * the section id and subsection index with createBundle. The base fragment later asks
 * generateAdapter for the card adapter and canStartBehindHeader for whether the list may begin
 * under the header.
 */
package com.obvizo.v2.core.videos.list.fragments

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.videos.list.adapters.VideosListVisualCardsAdapter
import com.obvizo.v2.data.Settings

class VideosListVisualCardsFragment : AbsAutomaticLoadMoreListFragment() {

    ///////////////////////////////////////////////////////////////////////////
    // 1. Object creation and initialisation
    ///////////////////////////////////////////////////////////////////////////

    companion object {
        fun newInstance(sectionId: String, subsectionIndex: Int): VideosListVisualCardsFragment {
            val fragment = VideosListVisualCardsFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 2. Abstract methods implementation
    ///////////////////////////////////////////////////////////////////////////

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        // Unlike the other video list fragments, this adapter also receives subsectionIndex
        // alongside the section id.
        return VideosListVisualCardsAdapter(requireContext(), sectionId, subsectionIndex)
    }

    override fun canStartBehindHeader(): Boolean {
        // Whether the list may start behind the header is a per-section setting looked up by
        // mSectionId, so each section decides independently.
        return Settings.getGbsettingsSectionsStartsbehindheader(mSectionId)
    }

}
