/*
 * Supplies the pages of a map bottom-sheet pager by creating, for each subsection, a list fragment
 * that matches its template type. Every fragment receives the section id, the subsection index and
 * the onItemsRetrieved callback, which takes a list of items and an integer. The base adapter is
 * told that the module type is MAP.
 */
package com.obvizo.v2.core.maps.list.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.fragments.MapsListEnrichedFragment
import com.obvizo.v2.core.maps.list.fragments.MapsListSplitFragment
import com.obvizo.v2.core.maps.list.fragments.MapsListVisualCardFragment
import com.obvizo.v2.data.SettingsConstants

class MapsBottomSheetPagerAdapter(fm: FragmentManager,
                                  sectionId: String,
                                  templateType: SettingsConstants.TemplateType?,
                                  private val onItemsRetrieved: (ArrayList<GBItem>, Int) -> Unit) : GBFragmentStatePagerAdapter(fm, sectionId, templateType, SettingsConstants.ModuleType.MAP) {

    override fun createFragmentTemplate(sectionId: String?, pSubsectionIndex: Int, template: SettingsConstants.TemplateType, position: Int): Fragment {
        // Templates without their own branch fall back to the visual card list, the same fragment
        // used for MAP_LIST_VISUAL.
        return when (template) {
            SettingsConstants.TemplateType.MAP_LIST_VISUAL -> MapsListVisualCardFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
            SettingsConstants.TemplateType.MAP_LIST_SPLIT -> MapsListSplitFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
            // The plain and split enriched templates share the enriched list fragment.
            SettingsConstants.TemplateType.MAP_LIST_ENRICHED, SettingsConstants.TemplateType.MAP_LIST_SPLIT_ENRICHED -> MapsListEnrichedFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
            else -> MapsListVisualCardFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
        }
    }
}
