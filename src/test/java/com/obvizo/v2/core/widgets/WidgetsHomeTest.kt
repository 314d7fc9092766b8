package com.obvizo.v2.core.widgets

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell
import com.obvizo.v2.core.roots.RootActivity
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastImmersiveCardBannerCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.bindShownCellsAgain
import com.obvizo.v2.descendants
import com.obvizo.v2.idleMainUntil
import com.obvizo.v2.observerCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The home page (the root's first section) joined to RootActivity: its widgets in one list, their items opened on a tap */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WidgetsHomeTest {

    @get:Rule
    val server = ContentServerRule()

    private lateinit var activity: RootActivity

    /** The home page with these widgets, once each shows its items */
    private fun open(vararg widgets: String): RecyclerView {
        (Settings.node("sections", "home") as ObjectNode).putArray("widgets").apply { widgets.forEach { add(it) } }
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val list = find<RecyclerView>(activity.mContent).first()
        idleMainUntil { widgets.all { id -> WidgetsSettings.getGbsettingsWidgetsHeaderTitle(id) in texts(list) } }
        return list
    }

    private inline fun <reified T : View> find(view: View): List<T> = view.descendants().filterIsInstance<T>()

    private fun texts(view: View) = find<TextView>(view).filter { it.isShown }.map { it.text.toString() }

    @Test
    fun homeShowsItsWidgetsUnderTheirHeadersAndATapOpensTheItem() {
        val list = open("home_news", "home_podcasts")
        assertEquals("home", activity.mSectionId)
        val shown = texts(list)
        assertEquals(listOf("Latest news", "Spring cleaning tips for small gardens", "How the new library opening hours work"), shown.take(3))
        assertEquals(true, shown.indexOf("Episode 1: Getting started") > shown.indexOf("Podcasts"))
        // the second row opens the second article of the widget's list
        list.getChildAt(2).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("articles" to 1, detail.getStringExtra(GBNavbarActivity.EXTRA_SECTION_ID) to detail.getIntExtra(NavigationAndDetailsFactory.EXTRA_INDEX, -1))
        // a header's "more" opens the widget's section
        find<TextView>(list.getChildAt(0)).last().performClick()
        assertEquals("articles", shadowOf(activity).nextStartedActivity.getStringExtra(GBNavbarActivity.EXTRA_SECTION_ID))
        // a podcast card's pill plays the sound in the widget's playlist
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${server.baseUrl}/files/silence.wav"), ShadowMediaPlayer.MediaInfo(1000, 0))
        find<WPodcastImmersiveCardBannerCell>(list).first().mDurationContainer.performClick()
        assertEquals("pc1", GBSoundPlayerManager.playerStateLiveData.value?.playingSoundId)
    }

    /** Cells bound again, as a scroll does, keep one observer each of the favourites and the player */
    @Test
    fun cellsBoundAgainKeepOneObserverEach() {
        (Settings.node("widgets", "home_podcasts") as ObjectNode).with("show").put("toolbar", true)
        val list = open("home_podcasts", "home_events")
        val liveData = listOf(FavoritesManager.getFavoriteUpdateLiveData(), GBSoundPlayerManager.playerStateLiveData,
            GBSoundPlayerManager.currentSoundPositionMillis)
        val before = liveData.map(::observerCount)
        find<RecyclerView>(list).forEach { it.bindShownCellsAgain() }
        assertEquals(before, liveData.map(::observerCount))
    }

    /** A slideshow card bound again before the picture of the article it showed came keeps its own article's picture */
    @Test
    fun aReboundSlideshowCardKeepsItsOwnPicture() {
        val banner = find<RecyclerView>(open("home_slideshow")).last()
        val cell = banner.getChildAt(0) as ImmersiveCardMetaCell
        idleMainUntil { cell.mImmersiveBackgroundHelper.backgroundBitmap != null }
        val shown = cell.mImmersiveBackgroundHelper.backgroundBitmap
        val holder = banner.getChildViewHolder(cell)
        banner.adapter!!.bindViewHolder(holder, 4)
        banner.adapter!!.bindViewHolder(holder, 0)
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertSame(shown, cell.mImmersiveBackgroundHelper.backgroundBitmap)
    }

    @Test
    fun podcastUneShowsItsOtherSoundsAsCondensedRowsWhosePlayerPlaysTheSound() {
        val rows = find<CondensedMetaCell>(open("home_podcasts_une"))
        assertEquals(listOf("Episode 2: Tools of the trade", "Episode 3: Questions from listeners", "Episode 4: Looking back"),
            rows.map { it.mTitleView.titleView.text.trim().toString() })
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${server.baseUrl}/files/silence.wav"), ShadowMediaPlayer.MediaInfo(1000, 0))
        rows[0].mPlayerView.performClick()
        assertEquals("pc2", GBSoundPlayerManager.playerStateLiveData.value?.playingSoundId)
        // the playing row shows its status, the others stopped; a sound not served in full is dimmed
        assertEquals(listOf(true, false, false), rows.map { it.mPlayerView.isSelected })
        assertEquals(0.6f, rows[2].mPlayerView.alpha)
    }

    @Test
    fun bannerAutoScrollWrapsFromTheLastCardToTheFirst() {
        val banner = open("home_slideshow").let { find<WidgetBannerUniversalCell>(it).single() }
        val cards = banner.mRecyclerView
        assertEquals(5, cards.adapter!!.itemCount)
        cards.scrollToPosition(4)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(4, (cards.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        // within one interval (4 s) the next step jumps from the last card back to the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(0 to 0, (cards.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() to banner.mPagerDotsIndicator.selectedIndex)
    }
}
