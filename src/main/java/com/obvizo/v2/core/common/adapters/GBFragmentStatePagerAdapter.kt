package com.obvizo.v2.core.common.adapters

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The pages of a section's screen of the module (only maps have pages): one a subsection when the section has
 * subsections, else one for the whole section (subsection index -1), each made by the subclass for the section's
 * template (MAP_LIST_VISUAL when none was given). A page is made once and kept while the pager holds it, so
 * getItem(position) reaches the page on screen.
 */
abstract class GBFragmentStatePagerAdapter(
    fm: FragmentManager,
    private val mSectionId: String,
    private val mTemplateType: SettingsConstants.TemplateType?,
    @Suppress("UNUSED_PARAMETER") moduleType: SettingsConstants.ModuleType,
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mPages = SparseArray<Fragment>()
    private val mHasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)

    abstract fun createFragmentTemplate(sectionId: String?, pSubsectionIndex: Int, template: SettingsConstants.TemplateType, position: Int): Fragment

    override fun getCount() = if (mHasSubsections) Settings.getGbsettingsSectionsSubsectionsCount(mSectionId).coerceAtLeast(1) else 1

    override fun getItem(position: Int): Fragment = mPages[position]
        ?: createFragmentTemplate(mSectionId, if (mHasSubsections) position else -1,
            mTemplateType ?: SettingsConstants.TemplateType.MAP_LIST_VISUAL, position).also { mPages.put(position, it) }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        super.destroyItem(container, position, page)
        mPages.remove(position)
    }
}
