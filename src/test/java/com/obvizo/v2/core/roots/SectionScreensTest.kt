/*
 * Opens RootActivity on one section at a time under Robolectric, on a phone-sized screen, with the
 * content server rule supplying items, after writing the template under test into that section's
 * settings. The helpers wait for the first shown list with cells, then look for views, texts and
 * the list fragment only among shown descendants, so pages off screen and hidden views are left
 * out. Per template the tests check the adapter and first cell classes, that rebinding cells
 * leaves LiveData observer counts unchanged, paging, taps, and how the map screens' sheet, refresh
 * button and map region follow the pager.
 */
package com.obvizo.v2.core.roots

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.adapters.*
import com.obvizo.v2.core.articles.list.views.ArticleListCheckerboardCell
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.forms.views.GBFormWebView
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.adapters.MapListEnrichedAdapter
import com.obvizo.v2.core.maps.list.adapters.MapsBottomSheetPagerAdapter
import com.obvizo.v2.core.maps.list.adapters.MapsListVisualCardRecyclerAdapter
import com.obvizo.v2.core.maps.list.fragments.*
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.meta.immersive_card.StoryBannerCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.photos.list.adapters.PhotosListVisualCardsAdapter
import com.obvizo.v2.core.sounds.list.adapters.SoundListEnrichedAdapter
import com.obvizo.v2.core.videos.list.adapters.VideoListEnrichedAdapter
import com.obvizo.v2.core.videos.list.adapters.VideoListUneCondensedAdapter
import com.obvizo.v2.core.videos.list.adapters.VideosListVisualCardsAdapter
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.TemplateType
import com.obvizo.v2.bindShownCellsAgain
import com.obvizo.v2.descendants
import com.obvizo.v2.idleMainUntil
import com.obvizo.v2.observerCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The section screens as RootActivity shows them by their section's template, with the content server */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SectionScreensTest {
    /**
     * The rule gives each test the server whose baseUrl answers the item requests the screens
     * make.
     */
    @get:Rule val server = ContentServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /** RootActivity on the section shown in the template's screen, once its list shows items */
    private fun open(sectionId: String, template: String? = null): RootActivity {
        // The template is written into the section's settings node before the activity is built,
        // so RootActivity creates that template's screen; a null template keeps the one already in
        // settings.
        template?.let { (Settings.node("sections", sectionId) as ObjectNode).put("template", it) }
        val activity = Robolectric.buildActivity(RootActivity::class.java,
            Intent(app, RootActivity::class.java).putExtra(RootActivity.EXTRA_SECTION_ID, sectionId)).setup().get()
        // Items come from the server asynchronously, so the main looper runs until a shown list
        // has at least one child; only then is the activity returned.
        idleMainUntil { list(activity) != null }
        return activity
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so cells of pager
     * pages off screen are not counted.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = view.descendants().filter { it.isShown }.filterIsInstance(type)

    /**
     * Several recyclers can be present, nested or still empty; the first shown one with children
     * is taken as the section's list, and it is null until items are bound.
     */
    private fun list(activity: RootActivity) = views(activity.window.decorView, GBRecyclerView::class.java).firstOrNull { it.childCount > 0 }

    private fun texts(activity: RootActivity) = views(activity.window.decorView, TextView::class.java).map { it.text.toString().trim() }

    /** The list on screen: the section's, or the resumed page of a screen of pages */
    private fun listFragment(activity: RootActivity) = activity.supportFragmentManager.fragments.single().let {
        // single() fails unless the activity holds exactly one fragment; when that fragment is a
        // screen of pages, the list is the one child list fragment that is resumed, as a pager
        // keeps its neighbouring pages created but not resumed.
        it as? AbsBaseListFragment ?: it.childFragmentManager.fragments.filterIsInstance<AbsBaseListFragment>().single { page -> page.isResumed }
    }

    /**
     * adapter and firstCell are compared with the exact runtime classes, so a subclass would not
     * match.
     */
    private class Screen(val section: String, val template: String, val adapter: Class<*>, val firstCell: Class<*>)

    @Test
    fun eachTemplateShowsItsSectionsItemsInItsCells() {
        (Settings.node("sections", "articles") as ObjectNode).put("storyslidecount", 3)
        /**
         * Each section's first item title as the server returns it; it only needs to appear
         * somewhere among the shown texts.
         */
        val firstTitles = mapOf("articles" to "Spring cleaning tips for small gardens", "photos" to "Morning fog over the lake",
            "videos" to "Making bread at home", "maps" to "Town hall", "podcasts" to "Episode 1: Getting started")
        for (screen in listOf(
            Screen("articles", "article_list_checkerboard", ArticleListCheckerboardAdapter::class.java, ArticleListCheckerboardCell::class.java),
            Screen("articles", "article_list_visual_card", ArticlesListVisualCardAdapter::class.java, VisualCardMetaCell::class.java),
            Screen("articles", "article_list_grid", ArticleListGridVisualCardAdapter::class.java, VisualCardMetaCell::class.java),
            Screen("articles", "article_list_une_grid", ArticleListUneGridVisualCardAdapter::class.java, VisualCardMetaCell::class.java),
            Screen("articles", "article_list_une_condensed", ArticlesListUneCondensedAdapter::class.java, VisualCardMetaCell::class.java),
            Screen("articles", "article_list_une_story_condensed", ArticlesListUneStoryCondensedAdapter::class.java, StoryBannerCell::class.java),
            Screen("photos", "photo_list_visual_card", PhotosListVisualCardsAdapter::class.java, VisualCardMetaCell::class.java),
            Screen("videos", "video_list_enriched", VideoListEnrichedAdapter::class.java, EnrichedMetaCell::class.java),
            Screen("videos", "video_list_une_condensed", VideoListUneCondensedAdapter::class.java, VisualCardMetaCell::class.java),
            Screen("videos", "video_list_visual_card", VideosListVisualCardsAdapter::class.java, VisualCardMetaCell::class.java),
            Screen("maps", "map_list_enriched", MapListEnrichedAdapter::class.java, EnrichedMetaCell::class.java),
            Screen("maps", "map_list_split", MapsListVisualCardRecyclerAdapter::class.java, VisualCardMetaCell::class.java),
            Screen("podcasts", "sound_list_enriched", SoundListEnrichedAdapter::class.java, EnrichedMetaCell::class.java),
        )) {
            // A fresh activity is built for each case; settings written for earlier cases stay,
            // and each case overwrites only its section's template.
            val activity = open(screen.section, screen.template)
            val list = list(activity)!!
            // The template is the assertion message, naming the case that failed.
            assertEquals(screen.template, screen.adapter, list.adapter!!.javaClass)
            assertEquals(screen.template, screen.firstCell, list.getChildAt(0).javaClass)
            assertTrue(screen.template, firstTitles[screen.section] in texts(activity))
            // The grid template lays its cells out in two columns.
            if (screen.template == "article_list_grid") assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
            if (screen.template == "map_list_split") {
                // The split map template opens its maps sheet half expanded.
                assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, activity.findViewById<GBBottomSheet>(R.id.maps_bottomsheet).bottomSheetBehavior.state)
            }
        }
        /**
         * The form section opens with its stored template, whose first cell is a web view.
         */
        assertTrue(list(open("form"))!!.getChildAt(0) is GBFormWebView)
    }

    /** Cells bound again, as a scroll does, keep one observer each of the favourites and the player */
    @Test
    fun cellsBoundAgainKeepOneObserverEach() {
        // The three LiveData the cells can observe: favourite updates, the player state and the
        // playing position.
        val liveData = listOf(FavoritesManager.getFavoriteUpdateLiveData(), GBSoundPlayerManager.playerStateLiveData,
            GBSoundPlayerManager.currentSoundPositionMillis)
        for ((section, template) in listOf("articles" to "article_list_visual_card", "articles" to "article_list_une_story_condensed",
                "photos" to "photo_list_visual_card", "videos" to "video_list_enriched", "videos" to "video_list_visual_card",
                "maps" to "map_list_enriched", "maps" to "map_list_split", "podcasts" to "sound_list_enriched")) {
            (Settings.node("sections", section) as ObjectNode).putObject("show").put("toolbar", true)
            val activity = open(section, template)
            // Counts are read before rebinding; a bind that adds an observer without dropping the
            // previous one raises a count by one per rebound cell and fails the comparison.
            val before = liveData.map(::observerCount)
            // Every shown recycler is rebound, nested banners included, as a scroll binds shown
            // cells again.
            views(activity.window.decorView, GBRecyclerView::class.java).forEach { it.bindShownCellsAgain() }
            assertEquals(template, before, liveData.map(::observerCount))
        }
    }

    @Test
    fun aListAsksForItsNextPageNearItsEndAndANullFirstPageEmptiesIt() {
        val activity = open("articles", "article_list_visual_card")
        val list = list(activity)!!
        // The first page brings 10 articles.
        assertEquals(10, list.adapter!!.itemCount)
        // Scrolling to the last of them, index 9, asks for the next page; the count reaching 12
        // shows a second page of 2 items was appended.
        list.scrollToPosition(9)
        idleMainUntil { list.adapter!!.itemCount == 12 }
        val fragment = listFragment(activity)
        // 12 distinct ids among 12 items means the second page repeated no item of the first.
        assertEquals(12, fragment.getmItemsList().map { it.id }.distinct().size)

        // A container for page 1 with a null list replaces the content instead of appending to it,
        // so both the adapter and the fragment's items drop to 0.
        fragment.itemsRetrieved(IDataManager.ItemsContainer("articles", -1, 1, null, false))
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(0, fragment.getmItemsList().size)
    }

    @Test
    fun aTapOnACellOpensItsItem() {
        val activity = open("articles")
        // Child 1 is the second cell, so the intent carries index 1 and the second article's link.
        list(activity)!!.getChildAt(1).performClick()
        // Robolectric records the intent the app asked to start instead of launching it.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/articles/2", opened.dataString)
        assertEquals(1, opened.getIntExtra(NavigationAndDetailsFactory.EXTRA_INDEX, -1))
    }

    @Test
    fun mapTemplatesPickTheirScreenAndListPages() {
        // createScreen is called without an activity: the plain enriched map template gets the
        // pager screen, the split enriched one the split screen.
        assertTrue(RootActivity.createScreen("maps", "map_list_enriched") is MapsBottomSheetPagerFragmentV2)
        assertTrue(RootActivity.createScreen("maps", "map_list_split_enriched") is MapsSplitBottomSheetPagerFragmentV2)
        // The pager adapter needs a FragmentManager, so one is taken from a started activity.
        val fm = Robolectric.buildActivity(RootActivity::class.java).setup().get().supportFragmentManager
        // Each TemplateType entry in order, then null, gives the simple name of its first page's
        // fragment; the null case gets the visual card page.
        val pages = (TemplateType.entries + null).map { template ->
            MapsBottomSheetPagerAdapter(fm, "maps", template) { _, _ -> }.getItem(0).javaClass.simpleName
        }
        assertEquals(listOf("MapsListVisualCardFragment", "MapsListEnrichedFragment", "MapsListVisualCardFragment",
            "MapsListEnrichedFragment", "MapsListVisualCardFragment"), pages)
    }

    @Test
    fun theMapScreensSheetHidesTheMapWhenExpandedAndItsButtonSearchesTheAreaShown() {
        // With no template written, maps opens on its stored template, whose sheet starts
        // collapsed over the visible map.
        val activity = open("maps")
        val sheet = activity.findViewById<GBBottomSheet>(R.id.maps_bottomsheet)
        val map = activity.findViewById<View>(R.id.map_container)
        val mapButton = activity.findViewById<View>(R.id.display_map_or_list_btn)
        val refresh = activity.findViewById<View>(R.id.refresh_map_button)
        val mapFragment = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<MapListFragment>().single()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.bottomSheetBehavior.state)
        // Collapsed: map and refresh shown, the map-or-list button gone; expanding reverses all
        // three.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), listOf(map, mapButton, refresh).map { it.visibility })

        sheet.expand()
        // One second of looper time lets the sheet reach its settled state before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.bottomSheetBehavior.state)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(map, mapButton, refresh).map { it.visibility })
        sheet.collapse()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The list is asked again around the centre of the map shown, nearest first, and the map stays where it is
        val shown = mapFragment.displayedLocation
        // The button hides as soon as the search starts and shows again once the answer is listed.
        refresh.performClick()
        assertEquals(View.GONE, refresh.visibility)
        val page = listFragment(activity)
        // Polls until the first item has a distance of 0 or more; the distances must then already
        // be in ascending order.
        idleMainUntil { (page.getmItemsList().first() as GBMaps).distance >= 0 }
        val distances = page.getmItemsList().map { (it as GBMaps).distance }
        assertEquals(distances.sorted(), distances)
        assertEquals(View.VISIBLE, refresh.visibility)
        // Latitude equal within 1e-9 means the search did not move the map.
        assertEquals(shown.latitude, mapFragment.displayedLocation.latitude, 1e-9)

        // The navbar's height heard again leaves the button under it where it was
        val top = (refresh.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        // The navbar is laid out 10 px taller and then back at its height; the button's top margin
        // must end where it began.
        activity.mNavBar.run { layout(0, 0, width, height + 10); layout(0, 0, width, height - 10) }
        assertEquals(top, (refresh.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        // An answer while the list is expanded leaves the button hidden, as does a section without it
        sheet.expand()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (activity.supportFragmentManager.fragments.single() as IDataManager.ItemsListener)
            .itemsRetrieved(IDataManager.ItemsContainer("maps", -1, 1, ArrayList(page.getmItemsList()), false))
        // itemsRetrieved gets the page's current items while the sheet is expanded, and the button
        // must stay gone.
        assertEquals(View.GONE, refresh.visibility)
        (Settings.node("sections", "maps") as ObjectNode).with("map").with("refresh").with("button").put("enabled", false)
        // With map.refresh.button.enabled false in the section's settings, a newly opened maps
        // screen does not show the button.
        assertEquals(View.GONE, open("maps").findViewById<View>(R.id.refresh_map_button).visibility)
    }

    @Test
    fun onEitherMapScreenTheMapAndTheAreaSearchFollowTheSubsectionPageOnScreen() {
        // mItems is private in MapListFragment, so it is read by reflection to compare the map's
        // markers with the page's items.
        val mapItems = MapListFragment::class.java.getDeclaredField("mItems").apply { isAccessible = true }
        // Both templates put a MapListFragment beside a pager of subsections.
        for (template in listOf("map_list_visual", "map_list_split")) {
            val activity = open("maps", template)
            val screen = activity.supportFragmentManager.fragments.single() as SimpleNavbarPagerFragment
            val map = screen.childFragmentManager.fragments.filterIsInstance<MapListFragment>().single()
            // ids and markers are lambdas, so each call reads the lists afresh after a change.
            val ids = { listFragment(activity).getmItemsList().map { it.id } }
            val markers = { (mapItems.get(map) as List<*>).map { (it as GBItem).id } }
            // The maps section has two subsection pages.
            assertEquals(template, 2, screen.pager.adapter!!.count)
            assertEquals(template, listOf("m1", "m5", "m6"), ids())
            assertEquals(template, ids(), markers())
            // The region fitted to m1 (4.8357), m5 (4.81) and m6 (4.82) east, not the next page's
            assertEquals(template, 4.82285, map.displayedLocation.longitude, 1e-9)

            // Setting the current item resumes the other page, whose list is empty until its items
            // arrive.
            screen.pager.currentItem = 1
            idleMainUntil { ids().isNotEmpty() }
            assertEquals(template, listOf("m2", "m3", "m4"), ids())
            assertEquals(template, ids(), markers())
            // then to the second page's: m2 (4.832), m3 (4.86) and m4 (4.85) east
            assertEquals(template, 4.846, map.displayedLocation.longitude, 1e-9)

            // "Search this area" asks for the second subsection and its page and the map show the answer, nearest first
            activity.findViewById<View>(R.id.refresh_map_button).performClick()
            // Waits for the area search's answer; it comes sorted by distance, so only the set of
            // ids is compared with the page's before.
            idleMainUntil { (listFragment(activity).getmItemsList().first() as GBMaps).distance >= 0 }
            val distances = listFragment(activity).getmItemsList().map { (it as GBMaps).distance }
            assertEquals(template, distances.sorted(), distances)
            assertEquals(template, setOf("m2", "m3", "m4"), ids().toSet())
            // The markers follow the reordered list in the same order.
            assertEquals(template, ids(), markers())
        }
    }
}
