package com.obvizo.v2.core.sounds.list.fragments

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.sounds.list.adapters.SoundListEnrichedAdapter

/** The sounds (podcasts) of a section as enriched rows with their player, a page at a time */
class SoundListEnrichedFragment : AbsAutomaticLoadMoreListFragment() {

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> =
        SoundListEnrichedAdapter(requireContext(), sectionId, subsectionIndex)

    companion object {
        fun newInstance(sectionId: String, subsectionIndex: Int) =
            SoundListEnrichedFragment().apply { createBundle(sectionId, subsectionIndex) }
    }
}
