package com.obvizo.v2.core.widgets

import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.roots.RootActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.idleMainUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.obvizo.v2.ad.admob.core.cells.indicators.AdmobNativeAdsCondensedIndicator

/** The widget loaders as the home page runs them: by their widget's template, on the content server's items */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WidgetLoadersTest {

    @get:Rule
    val server = ContentServerRule()

    private val activity: AppCompatActivity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
    private var refreshes = 0

    private fun widget(id: String) = Settings.node("widgets", id) as ObjectNode

    private fun load(id: String): WidgetLoader {
        val loader = WidgetsHomeFragment.createLoader(activity, id, object : WidgetLoader.WidgetLoaderListener {
            override fun onWidgetItemsRefreshed(loader: WidgetLoader) { refreshes++ }
        })!!
        val before = refreshes
        loader.loadContent()
        idleMainUntil { refreshes > before }
        return loader
    }

    private fun types(items: List<*>) = items.map { (it as GBWidgetItem).widgetItemType }

    private fun banner(loader: WidgetLoader) = loader.widgetItems.single() as GBWidgetBannerItem

    @Test
    fun eachLoaderGivesItsItemTypes() {
        // widget: its items' types (a banner's: the banner's type, then its cards' types)
        val expected = mapOf(
            "home_news" to listOf(120, 120, 120, 120, 120, 120),
            "home_articles_enriched" to listOf(118, 118, 118, 118, 118),
            "home_articles_small" to listOf(117, 105, 105, 105, 105, 105, 105),
            "home_slideshow" to listOf(117, 135, 135, 135, 135, 135),
            "home_story" to listOf(124, 123, 123, 123, 123),
            "home_une" to listOf(105, 120, 120, 120, 120, 120),
            "home_une_story" to listOf(124, 123, 123, 123, 120, 120, 120, 120, 120, 120, 120),
            "home_events" to listOf(106, 112, 112, 112, 112, 112),
            "home_events_cards" to listOf(117, 126, 126, 126, 126, 126),
            // without a category of their own, the places widgets take the first subsection of the maps (3 items)
            "home_places" to listOf(128, 128, 128),
            "home_places_banner" to listOf(117, 125, 125, 125),
            "home_places_list" to listOf(96, 96, 96),
            "home_photos" to listOf(117, 77, 77, 77, 77, 77),
            "home_podcasts_list" to listOf(129, 129, 129, 129),
            "home_podcasts" to listOf(106, 116, 116, 116, 116),
            "home_podcasts_une" to listOf(127, 134, 134, 134),
            "home_sounds" to listOf(117, 127, 127, 127, 127),
            "home_videos_small" to listOf(117, 132, 132, 132, 132, 132),
            "home_videos" to listOf(130, 130, 130, 130, 130),
            "home_videos_une" to listOf(132, 131, 131, 131, 131),
        )
        expected.forEach { (id, types) ->
            val items = load(id).widgetItems
            val flat = items.flatMap { listOf(it) + ((it as? GBWidgetBannerItem)?.widgetItemsList.orEmpty()) }
            assertEquals(id, types, types(flat))
        }
    }

    @Test
    fun widgetCapRefreshHeaderAndEmptyList() {
        // 12 articles, 6 shown; a second load replaces the items rather than adding to them
        val news = load("home_news")
        news.loadContent().also { idleMainUntil { refreshes == 2 } }
        assertEquals(6, news.widgetItems.size)
        // under an enabled header the first cell is not first and takes no top margin
        assertEquals(false to false, news.widgetItems[0].isFirstItem to news.widgetItems[0].shouldApplyMarginTop)
        widget("home_news").with("header").put("enabled", false)
        val noHeader = load("home_news").widgetItems[0]
        assertEquals(true to true, noHeader.isFirstItem to noHeader.shouldApplyMarginTop)
        // a section with no items: no banner, yet the listener hears of it
        widget("home_articles_small").put("sectionid", "home")
        assertEquals(emptyList<GBWidgetItem>(), load("home_articles_small").widgetItems)
    }

    @Test
    fun bannerCardsTakeTheirShareOfTheWidthAndTheTallestHeight() {
        val screen = UiUtils.getScreenWidth(activity)
        // small cards take 40% of the width within the widget's margins, the others 70%
        mapOf("home_articles_small" to 0.4, "home_videos_small" to 0.4, "home_events_cards" to 0.7, "home_places_banner" to 0.7,
            "home_photos" to 0.7, "home_sounds" to 0.7).forEach { (id, ratio) ->
            widget(id).putObject("margin").put("left", 10).put("right", 20)
            val cards = banner(load(id)).widgetItemsList
            val width = ((screen - 30 * activity.resources.displayMetrics.density) * ratio).toInt()
            assertEquals(id, listOf(width), cards.map { it.specificWidth }.distinct())
            assertTrue(id, cards.map { it.specificHeight }.distinct().single() > 0)
        }
    }

    @Test
    fun storyBannerIsRebuiltOnlyForOtherItems() {
        val story = load("home_story")
        val first = story.widgetItems.single()
        val articles = banner(story).widgetItemsList.map { it._gbData as GBItem }
        story.createGBWidgetItemsFromDataList(articles)
        assertEquals(1 to first, refreshes to story.widgetItems.single())
        story.createGBWidgetItemsFromDataList(articles.drop(1))
        assertEquals(2 to 3, refreshes to banner(story).widgetItemsList.size)
    }

    @Test
    fun adsOnlyWithTheModuleTheSectionAndTheWidgetAndEveryFrequencyPlaces() {
        widget("home_news").put("nbitems", 12)
        // the section shows no native ads: none
        assertEquals(emptyList<Int>(), adPositions(load("home_news")))
        // with them, index 3 and frequency 4: before the third item, then every 4 places
        (Settings.node("sections", "articles") as ObjectNode).putObject("nativeads").put("enabled", true)
        val news = load("home_news")
        assertEquals(listOf(2, 6, 10), adPositions(news))
        assertTrue(WidgetIndicatorFactory.getGBWidgetIndicator(news.widgetItems[2]) is AdmobNativeAdsCondensedIndicator)
        // the articles keep their own first and last flags
        assertEquals(true to true, news.widgetItems.last().isLastItem to (news.widgetItems.last()._gbData is GBItem))
        // the widget's own setting off: none
        widget("home_news").with("nativeads").put("enabled", false)
        assertEquals(emptyList<Int>(), adPositions(load("home_news")))
        // an ad before the first place, under no header: the ad is the first cell, not the place after it
        (Settings.node("sections", "maps") as ObjectNode).putObject("nativeads").put("enabled", true)
        widget("home_places").with("header").put("enabled", false)
        widget("home_places").with("nativeads").put("index", 1)
        val places = load("home_places").widgetItems.take(2)
        assertEquals(listOf(true to true, false to false), places.map { it.isFirstItem to it.shouldApplyMarginTop })
    }

    private fun adPositions(loader: WidgetLoader) = types(loader.widgetItems).withIndex().filter { it.value == 121 }.map { it.index }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun widgetHeaderAndSubcategory() {
        // a centred title on two lines puts the "more" button under it
        widget("home_news").with("header").put("title", "A title long enough to need a second line on a phone screen").putObject("more").put("enabled", true)
        val left = WidgetUtils.measureWidgetHeaderHeight(activity, "home_news")
        widget("home_news").with("header").put("align", "center")
        assertTrue(WidgetUtils.measureWidgetHeaderHeight(activity, "home_news") > left)
        // the subsection whose category the widget names, the last that matches; else "0"
        assertEquals("0", WidgetUtils.getWidgetSubCategoryIndex("home_news"))
        (Settings.node("sections", "articles") as ObjectNode).putArray("subsections").apply {
            listOf("7", "9", "7", "3").forEach { addObject().putObject("contentsource").putObject("params").put("category_index", it) }
        }
        widget("home_news").putObject("contentsource").putObject("params").put("category_index", "7")
        assertEquals("2", WidgetUtils.getWidgetSubCategoryIndex("home_news"))
        // the shipped places list takes the second subsection of the maps: only its items
        assertEquals(listOf("m2", "m3", "m4"), load("home_places_list").widgetItems.map { (it._gbData as GBItem).id })
    }
}
