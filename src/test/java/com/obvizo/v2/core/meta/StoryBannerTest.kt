package com.obvizo.v2.core.meta

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.articles.list.adapters.ArticlesListUneStoryCondensedAdapter
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardStoryCell
import com.obvizo.v2.core.meta.immersive_card.StoryBannerCell
import com.obvizo.v2.idleMainUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The story banner of the "stories" section (5 slides, 5 s each, pager at the bottom) and its immersive
 * cards, through the section's own list adapter. Frames wait on the clock, as the story's progress never ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StoryBannerTest {

    @get:Rule
    val server = ContentServerRule()

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private lateinit var list: GBRecyclerView

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun resumeFrames() = ShadowChoreographer.setPaused(false)

    private fun frames(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun banner(): StoryBannerCell {
        var articles: List<GBArticle>? = null
        DataManager.instance().getItems(object : IDataManager.ItemsListener {
            override fun itemsRetrieved(container: IDataManager.ItemsContainer) { articles = container.items.map { it as GBArticle } }
            override fun itemsNotRetrieved() {}
        }, "articles", -1, false)
        idleMainUntil { articles != null }
        list = GBRecyclerView(activity).apply { setGBAdapter(ArticlesListUneStoryCondensedAdapter(activity, "stories", -1, 0).apply { addListData(articles, true) }) }
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        frames(300)
        return list.getChildAt(0) as StoryBannerCell
    }

    private val StoryBannerCell.position get() = mNavigationManager.getCurrentPosition()
    private fun StoryBannerCell.card() = mRecyclerView.getChildAt(0) as ImmersiveCardStoryCell

    private fun StoryBannerCell.touch(action: Int, x: Float, y: Float, downTime: Long) =
        mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0))

    private fun StoryBannerCell.tap(x: Float, y: Float) = SystemClock.uptimeMillis().let {
        touch(MotionEvent.ACTION_DOWN, x, y, it)
        frames(50)
        touch(MotionEvent.ACTION_UP, x, y, it)
        frames(50)
    }

    /** The first 5 articles as slides, one progress segment each, moving on every 5 s and from the 5th back to the 1st */
    @Test
    fun theBannerShowsTheFirstArticlesAndMovesOnByItself() {
        val banner = banner()
        assertEquals(listOf(5, 5), listOf(banner.mRecyclerView.adapter!!.itemCount, banner.mStoryProgressBarPager.segmentCount))
        // The condensed rows follow the banner, from the 6th article on.
        assertEquals("What to see at the river festival", (list.getChildAt(1) as CondensedMetaCell).mTitleView.titleView.text.toString())

        assertEquals(5000, banner.uiParameters.autoScrollIntervalDurationMillis)
        frames(4500)
        assertEquals(0, banner.position)
        // Each slide moves on once its segment is full (the test clock's frames add a little to the 5 s)
        val positions = (1..5).map {
            val from = banner.position
            var waited = 0
            while (banner.position == from && waited++ < 80) frames(100)
            banner.position
        }
        assertEquals(listOf(1, 2, 3, 4, 0), positions)
    }

    /** A tap on the right half moves on, on the left half back (a user does not wrap); a tap on the texts opens the article */
    @Test
    fun tapsMoveTheStoryExceptOnTheCardsTexts() {
        val banner = banner()
        val y = 100f
        banner.tap(banner.width * 0.75f, y)
        assertEquals(1, banner.position)
        banner.tap(banner.width * 0.25f, y)
        banner.tap(banner.width * 0.25f, y)
        assertEquals(0, banner.position)

        val texts = Rect().also { banner.card().clickOverlayView.getGlobalVisibleRect(it) }
        val origin = IntArray(2).also { banner.mRecyclerView.getLocationInWindow(it) }
        banner.tap(texts.right - 10f - origin[0], texts.centerY() - origin[1].toFloat())
        assertEquals(0, banner.position)
        assertEquals(0, shadowOf(activity).nextStartedActivity.getIntExtra(NavigationAndDetailsFactory.EXTRA_INDEX, -1))
    }

    /** A long press holds the story until the finger lifts, as a pause does a restarted segment until it is resumed */
    @Test
    fun aLongPressPausesTheStoryUntilRelease() {
        val banner = banner()
        val down = SystemClock.uptimeMillis()
        banner.touch(MotionEvent.ACTION_DOWN, banner.width * 0.75f, 100f, down)
        frames(7000)
        assertEquals(0, banner.position)
        banner.touch(MotionEvent.ACTION_UP, banner.width * 0.75f, 100f, down)
        frames(5050)
        assertEquals(1, banner.position)
        // held back before the restarted segment began, it goes on once resumed
        banner.mStoryProgressBarPager.run { startAtSegment(1); pause() }
        frames(100)
        banner.mStoryProgressBarPager.resume()
        var waited = 0
        while (banner.position == 1 && waited++ < 80) frames(100)
        assertEquals(2, banner.position)
    }

    /** The immersive card: a card half the screen high, its bottom padding the content padding plus spacing in a banner of several */
    @Test
    fun immersiveCardsTakeTheirSizeFromTheScreen() {
        val card = banner().card()
        val params = card.uiParameters
        assertEquals(activity.resources.displayMetrics.heightPixels / 2, card.height)
        assertEquals(params.contentPadding + params.contentSpacing, card.cellContent.paddingBottom)

        val mapping = object : ImmersiveCardMetaCell.ImmersiveCardMetaMapping {
            override fun getInfoTopFont(uiParameters: ImmersiveCardMetaCellUIParameters) = uiParameters.mInfosFont
            override fun getTitleFont(uiParameters: ImmersiveCardMetaCellUIParameters) = uiParameters.mTitleFont
            override fun getInfoBottomFont(uiParameters: ImmersiveCardMetaCellUIParameters) = uiParameters.mSubtitleFont
            override fun getAddressFont(uiParameters: ImmersiveCardMetaCellUIParameters) = GBSettingsFont()
        }
        val cell = ImmersiveCardMetaCell(activity)
        val section = ImmersiveCardMetaCellUIParameters("stories", UniversalSectionUIParametersHelper("stories"), mapping, hasAddress = true, hasPlay = true)
        cell.initUI(section)
        val screen = activity.resources.displayMetrics
        // 70% of the width, plus one spacing, less the side margins; half the height
        assertEquals(listOf((screen.widthPixels * 0.7 + section.contentSpacing - section.mMarginLeft - section.mMarginRight).toInt(), screen.heightPixels / 2),
            listOf(cell.layoutParams.width, cell.layoutParams.height))
        // Sections get no own fonts nor picture, but read the toolbar setting; the optional elements follow the flags.
        assertNull(section.mInfosFont)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE),
            listOf(cell.mToolbar, cell.mAddressView, cell.mPlayView, cell.mDurationView, cell.mPlayerView, cell.mDateBulletElementView).map { it.visibility })
        assertNotNull(cell.mImmersiveBackgroundHelper)
    }
}
