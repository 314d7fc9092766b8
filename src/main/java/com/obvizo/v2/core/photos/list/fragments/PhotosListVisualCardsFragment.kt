/*
 * Supplies a load-more list fragment whose rows come from PhotosListVisualCardsAdapter, built with
 * the section id and subsection index that newInstance stores through createBundle.
 */
package com.obvizo.v2.core.photos.list.fragments

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.photos.list.adapters.PhotosListVisualCardsAdapter
import com.obvizo.v2.data.Settings

class PhotosListVisualCardsFragment : AbsAutomaticLoadMoreListFragment() {

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        return PhotosListVisualCardsAdapter(requireContext(), sectionId, subsectionIndex)
    }

    override fun canStartBehindHeader(): Boolean {
        // Whether the list may start behind the header is a per-section setting looked up by
        // mSectionId.
        return Settings.getGbsettingsSectionsStartsbehindheader(mSectionId)
    }

    companion object {
        fun newInstance(sectionId: String, subsectionIndex: Int): PhotosListVisualCardsFragment {
            return PhotosListVisualCardsFragment().apply {
                createBundle(sectionId, subsectionIndex)
            }
        }
    }
}
