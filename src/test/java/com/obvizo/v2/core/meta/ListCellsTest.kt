package com.obvizo.v2.core.meta

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBIndicatorsAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.articles.list.adapters.ArticleListCheckerboardAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticleListGridVisualCardAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticlesListUneCondensedAdapter
import com.obvizo.v2.core.articles.list.adapters.ArticlesListVisualCardAdapter
import com.obvizo.v2.core.articles.list.views.ArticleListCheckerboardCell
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBPhoto
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicatorOld
import com.obvizo.v2.core.events.list.views.EventListCardCellOld
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.photos.list.adapters.PhotosListVisualCardsAdapter
import com.obvizo.v2.core.videos.list.adapters.VideoListEnrichedAdapter
import com.obvizo.v2.idleMainUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The condensed, enriched and visual card cells, the legacy event rows and the rows of the checkerboard and grid
 * lists, through the lists' own adapters and row binders with the content server's items; the "stories" section sets the meta cells' texts (top infos: [AUTHOR], author line: author and
 * "[NBCOMMENTS] comments") and puts 4:3 thumbnails on the right.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ListCellsTest {

    @get:Rule
    val server = ContentServerRule()

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Suppress("UNCHECKED_CAST")
    private fun <T : GBItem> items(section: String): List<T> {
        var page: List<GBItem>? = null
        DataManager.instance().getItems(object : IDataManager.ItemsListener {
            override fun itemsRetrieved(container: IDataManager.ItemsContainer) { page = container.items }
            override fun itemsNotRetrieved() {}
        }, section, -1, false)
        idleMainUntil { page != null }
        return page as List<T>
    }

    /** An item of the server's data file, changed by edit */
    private fun serverItem(section: String, index: Int, edit: ObjectNode.() -> Unit): GBItem =
        GBItem.fromJson((ObjectMapper().readTree(File("stubs/content-server/data/$section.json"))[index] as ObjectNode).apply(edit), server.baseUrl)

    private fun show(adapter: GBBaseRecyclerAdapter<*>): List<View> = GBRecyclerView(activity).run {
        setGBAdapter(adapter)
        activity.setContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        idleMainUntil { childCount > 0 }
        (0 until childCount).map { getChildAt(it) }
    }

    private val px = { dp: Int -> (dp * activity.resources.displayMetrics.density).toInt() }

    /** Condensed rows: each text slot shows only what its template gives, the thumbnail on its side at its format's size */
    @Test
    fun condensedRowsShowTheirTextSlotsAndThumbnail() {
        val articles = items<GBArticle>("articles")
        val noAuthor = serverItem("articles", 1) { put("author", "") } as GBArticle
        val rows = show(ArticlesListUneCondensedAdapter(activity, "stories", -1).apply { addListData(listOf(articles[0], articles[1], noAuthor), true) })
        assertTrue(rows[0] is VisualCardMetaCell)
        val (row, bare) = rows.drop(1).map { it as CondensedMetaCell }

        assertEquals(articles[1].title, row.mTitleView.titleView.text.toString())
        assertEquals(listOf(View.VISIBLE, "Ben Ortiz"), listOf(row.mInfosTop.visibility, row.mInfosTop.text.toString()))
        assertEquals("Ben Ortiz · ${articles[1].nbComments} comments", row.mAuthorNameAndInfosBottom2.text.toString())
        assertEquals(listOf(View.GONE, View.VISIBLE, px(96), px(72)),
            listOf(row.mThumbLeft.visibility, row.mThumbRight.visibility, row.mThumbRight.layoutParams.width, row.mThumbRight.layoutParams.height))
        // A template whose tags all resolve to nothing hides its line; the author line still shows its other part.
        assertEquals(View.GONE, bare.mInfosTop.visibility)
        assertEquals(listOf(View.VISIBLE, "${articles[1].nbComments} comments"), listOf(bare.mAuthorNameAndInfosBottom2.visibility, bare.mAuthorNameAndInfosBottom2.text.toString()))
    }

    /** Enriched rows: the thumbnail a third of the width less the margins high, 4:3, on its side with its barrier */
    @Test
    fun enrichedRowsSizeTheirThumbnailFromTheScreen() {
        val row = show(VideoListEnrichedAdapter(activity, "stories").apply { addListData(items("videos"), true) })[0] as EnrichedMetaCell
        val params = row.uiParameters
        val height = ((activity.resources.displayMetrics.widthPixels - params.mMarginLeft - params.mMarginRight) * 0.33).toInt()
        assertEquals(listOf(height, (height * 1.33).toInt()), listOf(row.mThumbRight.layoutParams.height, row.mThumbRight.layoutParams.width))
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(row.mThumbLeft.visibility, row.mThumbRight.visibility, row.mLeftThumbBarrier.visibility, row.mRightThumbBarrier.visibility))
        // The play icon needs the section's showplayicon, which "stories" leaves off.
        assertEquals(listOf("Ann Carter", View.GONE), listOf(row.mInfoTop.text.toString(), row.mPlayView.visibility))
    }

    /** The visual card's media at its format's ratio, pulled to the card's edges without thumbnail padding; the author line under the texts */
    @Test
    fun visualCardsShapeTheirMedia() {
        val card = show(ArticlesListVisualCardAdapter(activity, "stories", -1).apply { addListData(items("articles"), true) })[0] as VisualCardMetaCell
        val media = card.mMediaElementView
        assertEquals(media.width * 3 / 4.0, media.height.toDouble(), 1.0)
        assertEquals(-(card.uiParameters.contentPadding + 1), (media.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        assertEquals(listOf(View.VISIBLE, "Ann Carter · comments"),
            listOf(card.mToolbarContainer.visibility, card.mAuthorNameAndInfosBottom2.text.toString()))
    }

    /** A visual card in the original ratio: its picture, once loaded, sets the media's height at the picture's ratio */
    @Test
    fun visualCardsInTheOriginalRatioTakeTheirPicturesHeight() {
        val card = show(PhotosListVisualCardsAdapter(activity, "photos", -1).apply { addListData(items<GBPhoto>("photos").toMutableList(), true) })[0] as VisualCardMetaCell
        val media = card.mMediaElementView
        idleMainUntil { media.height > 0 }
        assertEquals(media.width * 3 / 4.0, media.height.toDouble(), 2.0)
    }

    /** The checkerboard list: the thumbnail alternates sides, exactly one image shows, the texts lean away from it; infos come before the summary */
    @Test
    fun checkerboardRowsAlternateTheirThumbnailSide() {
        val articles = items<GBArticle>("articles")
        val rows = show(ArticleListCheckerboardAdapter(activity, "articles").apply { addListData(articles, true) }).map { it as ArticleListCheckerboardCell }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), rows.take(3).map { it.mLeftImage.visibility })
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), rows.take(3).map { it.mRightImage.visibility })
        assertEquals(listOf(View.TEXT_ALIGNMENT_VIEW_END, View.TEXT_ALIGNMENT_VIEW_START), rows.take(2).map { it.mTitleView.titleView.textAlignment })
        assertEquals(articles[0].formatSubtitle("articles"), rows[0].mSubtitle.text.toString())
    }

    /** The 2-column grid: 5 items in 2 columns give 3 lines, and only the last line (item 4) takes the bottom margin */
    @Test
    fun aGridOfFiveArticlesHasThreeLines() {
        val cells = show(ArticleListGridVisualCardAdapter(activity, "articles").apply { addListData(items<GBArticle>("articles").take(5), true) })
            .map { it as UniversalCell<*> }
        assertEquals(listOf(0, 0, 1, 1, 2), cells.map { cell -> cells.map { it.top }.distinct().sorted().indexOf(cell.top) })
        assertEquals(listOf(false, false, false, false, true), cells.map { it.marginInfo!!.shouldApplyBottomMargin })
    }


    /** The legacy event rows: one date per group, the hour bullet or the all-day icon, the ticket button with a shop URL */
    @Suppress("DEPRECATION")
    @Test
    fun legacyEventRowsShowTheirGroupsDateAndTicket() {
        val events = items<GBEvent>("events").take(3)
        val firsts = listOf(true, false, true)
        val rows = show(GBIndicatorsAdapter(activity, "events").apply {
            addListData(events.mapIndexed { i, event -> EventListCardIndicatorOld(event, EventListCardIndicator.GroupInfo(firsts[i]), i == 0) }, true)
        }).map { it as EventListCardCellOld }

        // The first row's date waits for its animation; the second is not first in its group.
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), rows.map { it.dateContainer.visibility })
        assertTrue(rows[2].dateContainer.findViewById<View>(com.obvizo.v2.R.id.event_date_today_bullet).isShown)
        // e2 is an all-day event with no shop: its icon instead of an hour, and no button
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), rows.map { it.allDayIcon.visibility })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), rows.map { it.buyButton.visibility })
        assertEquals(Languages.getBuyTicket(), rows[0].buyButton.text.toString())
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(rows[0].infosV.visibility, rows[1].infosV.visibility))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), rows.map { it.divider.visibility })

        rows[0].buyButton.performClick()
        assertEquals(events[0].shopUrl, shadowOf(activity).nextStartedActivity.dataString)
    }
}
