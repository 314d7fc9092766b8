package com.obvizo.v2.core.maps.list.fragments

import com.obvizo.v2.core.data.models.content.GBItem

/** The list page of the split map template: the items' visual cards, as the visual template's page shows them */
object MapsListSplitFragment {
    fun newInstance(pSectionId: String?, pSubsectionIndex: Int, onItemsRetrieved: (ArrayList<GBItem>, Int) -> Unit) =
        MapsListVisualCardFragment.newInstance(pSectionId, pSubsectionIndex, onItemsRetrieved)
}
