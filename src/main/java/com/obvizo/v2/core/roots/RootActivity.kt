package com.obvizo.v2.core.roots

import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.Fragment
import com.obvizo.recyclerindicator.GBIndicatorsAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.fragments.ArticleListCheckerboardFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListGridVisualCardFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListUneCondensedFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListUneGridVisualCardFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListUneStoryCondensedFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListVisualCardFragment
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.ui.applyNavbarHeightAsPaddingTop
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.indicators.GBFormsWebViewIndicator
import com.obvizo.v2.core.maps.list.fragments.MapsBottomSheetPagerFragmentV2
import com.obvizo.v2.core.maps.list.fragments.MapsSplitBottomSheetPagerFragmentV2
import com.obvizo.v2.core.photos.list.fragments.PhotosListVisualCardsFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListEnrichedFragment
import com.obvizo.v2.core.videos.list.fragments.VideoListEnrichedFragment
import com.obvizo.v2.core.videos.list.fragments.VideoListUneCondensedFragment
import com.obvizo.v2.core.videos.list.fragments.VideosListVisualCardsFragment
import com.obvizo.v2.core.widgets.WidgetsHomeFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The launcher screen: shows one section, the one named by the intent extra "sectionId", else the root's first section
 * (as every GBNavbarActivity picks it), under the section's navbar, in the screen that the section's template names
 * (gbsettings.sections.<id>.template, see [createScreen]).
 */
class RootActivity : GBNavbarActivity() {

    /** The section's screen; null for the form template (a list of the activity's own) and for an unknown template */
    private val mScreen: Fragment? by lazy { createScreen(mSectionId, Settings.getGbsettingsSectionsTemplate(mSectionId)) }

    /** A screen of pages may ask for a collapsed navbar */
    override fun isNavbarCollapsed() = (mScreen as? SimpleNavbarPagerFragment)?.isNavbarCollapsed() == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContent.id = R.id.root_content
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) == TEMPLATE_FORM) {
            showForm()
        } else if (savedInstanceState == null) {
            mScreen?.let { supportFragmentManager.beginTransaction().replace(R.id.root_content, it).commit() }
        }
    }

    /** The form section's page, in a cell of a list that scrolls to the page's anchors */
    private fun showForm() {
        val adapter = GBIndicatorsAdapter(this, mSectionId)
        val list = GBRecyclerView(this).apply {
            setGBAdapter(adapter)
            clipToPadding = false
            applyNavbarHeightAsPaddingTop(mNavBar)
        }
        mContent.addView(list, MATCH_PARENT, MATCH_PARENT)
        val anchors = object : AnchorsJavascriptInterface.AnchorClickListener {
            override fun onAnchorClicked(topPx: Int) = list.smoothScrollBy(0, topPx - list.computeVerticalScrollOffset())
        }
        adapter.addListData(listOf(GBFormsWebViewIndicator(mSectionId, anchors, FormUIParameters(mSectionId))), true)
    }

    companion object {
        const val EXTRA_SECTION_ID = GBNavbarActivity.EXTRA_SECTION_ID
        const val TEMPLATE_FORM = "form"

        /**
         * The screen of the section's template, for the whole section (subsection -1). The home page of widgets
         * ("home") comes with the widgets.
         */
        @JvmStatic
        fun createScreen(sectionId: String, template: String): Fragment? = when (template) {
            "article_list_checkerboard" -> ArticleListCheckerboardFragment.newInstance(sectionId, -1)
            "article_list_visual_card" -> ArticleListVisualCardFragment.newInstance(sectionId, -1)
            "article_list_grid" -> ArticleListGridVisualCardFragment.newInstance(sectionId, -1)
            "article_list_une_grid" -> ArticleListUneGridVisualCardFragment.newInstance(sectionId, -1)
            "article_list_une_condensed" -> ArticleListUneCondensedFragment.newInstance(sectionId, -1)
            "article_list_une_story_condensed" -> ArticleListUneStoryCondensedFragment.newInstance(sectionId, -1)
            "photo_list_visual_card" -> PhotosListVisualCardsFragment.newInstance(sectionId, -1)
            "video_list_enriched" -> VideoListEnrichedFragment.newInstance(sectionId, -1)
            "video_list_une_condensed" -> VideoListUneCondensedFragment.newInstance(sectionId, -1)
            "video_list_visual_card" -> VideosListVisualCardsFragment.newInstance(sectionId, -1)
            "sound_list_enriched" -> SoundListEnrichedFragment.newInstance(sectionId, -1)
            // The map and its list: the list sheet under the map, or half over it (split)
            "map_list_visual", "map_list_enriched" ->
                MapsBottomSheetPagerFragmentV2.newInstance(sectionId, -1, SettingsConstants.TemplateType.valueOf(template.uppercase()))
            "map_list_split", "map_list_split_enriched" ->
                MapsSplitBottomSheetPagerFragmentV2.newInstance(sectionId, -1, SettingsConstants.TemplateType.valueOf(template.uppercase()))
            WidgetsHomeFragment.TEMPLATE_HOME -> WidgetsHomeFragment.newInstance(sectionId)
            else -> null
        }
    }
}
