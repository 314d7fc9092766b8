/*
 * Robolectric tests of GBBaseRecyclerAdapter inside a GBRecyclerView, in three setups. In a
 * two-column grid, view types, holders, widths, column positions and UI parameters follow each
 * cell's kind and reuse flag. In a linear list, the load-more listener fires a set number of items
 * before the end, and not again for an empty page. A horizontal pager effect settles on whole
 * pages. Test cells log each refresh and parameter request to a shared list that the tests
 * compare.
 */
package com.obvizo.recyclerindicator

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GBBaseRecyclerAdapterTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Filled by the cells: "data@position:column" for each refresh, "params section" for each
     * parameter request.
     */
    private val log = mutableListOf<String>()

    /** A cell of a kind: its hint names the kind that made it, its tag holds the parameters it was inited with. */
    private open inner class Cell(private val kind: String, name: String, width: Float) :
        GBRecyclerViewIndicator<TextView, String, BaseUIParameters>(name) {
        // 1 fills a row; 0.5 takes one of the grid's two columns, half the 400-pixel width.
        init { viewWidth = width }
        override fun getViewCell(context: Context, parent: ViewGroup) = TextView(context).apply {
            hint = kind
            // Every cell is 100 pixels high, which the scroll numbers in the list test rely on.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
        }
        override fun initCell(viewHolder: GBRecyclerViewHolder<TextView>?, uiParameters: BaseUIParameters?) {
            viewHolder!!.view.tag = uiParameters
        }
        override fun refreshCell(viewHolder: GBRecyclerViewHolder<TextView>?, adapter: GBBaseRecyclerAdapter<*>?,
                                 uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
            // Checks that refresh gets the very parameters the holder was inited with.
            assertSame(viewHolder!!.view.tag, uiParameters)
            viewHolder.view.text = objectData
            log += "$objectData@$position:$columnPosition"
        }
        override fun getUIParameters(sectionId: String) = BaseUIParameters().also { log += "params $sectionId" }
    }
    private inner class Row(name: String) : Cell("row", name, 1f)
    private inner class Tile(name: String) : Cell("tile", name, 0.5f)

    private class Adapter(context: Context, private val type: GBRecyclerLayoutManagerType,
                          orientation: Int = RecyclerView.VERTICAL) : GBBaseRecyclerAdapter<GBRecyclerViewIndicator<*, *, *>>(
        context, GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(orientation).build(), "sec") {
        override fun addListData(listData: List<GBRecyclerViewIndicator<*, *, *>>?, cleanListBefore: Boolean) =
            addGBListIndicators(listData, cleanListBefore)
        override fun getLayoutManagerType() = type
        override fun getGBColumnsCount() = 2
    }

    private fun show(adapter: Adapter, height: Int = 600) = GBRecyclerView(context).apply {
        setGBAdapter(adapter)
        layOut(this, height)
    }

    private fun layOut(view: View, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, height)
    }

    @Test
    fun gridGivesEachKindItsHoldersAndSpans() {
        val adapter = Adapter(context, GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT)
        val clicks = mutableListOf<String>()
        adapter.setOnClickRecyclerAdapterViewListener { _, indicator, position -> clicks += "${indicator!!.objectData}@$position" }
        adapter.addListData(listOf(Row("a"), Tile("b"), Tile("c"), Tile("d"), Row("e")), false)
        val rv = show(adapter)

        // Rows share the view type of position 0, and tiles that of position 1.
        assertEquals((0..4).map { adapter.getItemViewType(if (it == 0 || it == 4) 0 else 1) }, (0..4).map { adapter.getItemViewType(it) })
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1))
        val cells = (0..4).map { rv.layoutManager!!.findViewByPosition(it) as TextView }
        assertEquals(listOf("a", "b", "c", "d", "e"), cells.map { it.text })
        assertEquals(listOf("row", "tile", "tile", "tile", "row"), cells.map { it.hint })
        assertEquals(listOf(400, 200, 200, 200, 400), cells.map { it.width })
        // Two tiles fit side by side, so d wraps to a new row at 0 and gets column 0 again.
        assertEquals(listOf(0, 0, 200, 0, 0), cells.map { it.left })
        // Two parameter requests, one for rows and one for tiles, both for the adapter's section
        // "sec".
        assertEquals(listOf("a@0:0", "b@1:0", "c@2:1", "d@3:0", "e@4:0", "params sec", "params sec"), log.sorted())
        // Parameters are asked for once per view type, and shared by that type's holders.
        assertSame(cells[1].tag, cells[3].tag)
        assertNotSame(cells[0].tag, cells[1].tag)

        cells[2].performClick()
        assertEquals(listOf("c@2"), clicks)

        // A cell that does not allow reuse gets a view type, and so holders, of its own.
        adapter.addGBListIndicators(List(2) { object : Cell("own", "o$it", 1f) { override fun isViewAllowedReuse() = false } }, false)
        // Seven items, four types: row, tile, and one for each non-reusable cell.
        assertEquals(4, (0..6).map { adapter.getItemViewType(it) }.toSet().size)
    }

    @Test
    fun listAsksForMoreWhenTheSetNumberOfItemsRemain() {
        val adapter = Adapter(context, GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT)
        var asks = 0
        // Asks for more once only 2 items remain after the last one shown.
        adapter.setOnLoadMoreListener(2) { asks++ }
        adapter.addGBListIndicators((0..9).map { Row("r$it") }, false)
        val rv = show(adapter, 300)
        rv.scrollBy(0, 400)
        assertEquals("rows 4 to 6 shown, 3 items after", 0, asks)
        rv.scrollBy(0, 50)
        assertEquals("row 7 shown, 2 items after", 1, asks)
        // Offset 700 is the end: ten rows of 100 less the 300 shown.
        rv.scrollBy(0, 300)
        adapter.addGBListIndicators(emptyList(), false)
        rv.scrollBy(0, -500)
        rv.scrollBy(0, 500)
        assertEquals("an empty page does not ask again", 1, asks)

        // Five more rows lift the end to 1500 - 300 = 1200; scrolling 500 from 700 reaches it and
        // shows row 14.
        adapter.addGBListIndicators((10..14).map { Row("r$it") }, false)
        layOut(rv, 300)
        rv.scrollBy(0, 500)
        assertEquals(2, asks)
        // r13 and r14 are each refreshed once, in order.
        assertEquals(listOf("r13", "r14"), log.filter { it.startsWith("r13") || it.startsWith("r14") }.map { it.substringBefore('@') })

        // Passing true clears the list before adding, leaving only the new row.
        adapter.addGBListIndicators(listOf(Row("new")), true)
        layOut(rv, 300)
        assertEquals(1, adapter.itemCount)
        assertEquals("new", (rv.getChildAt(0) as TextView).text)
    }

    @Test
    fun pagerEffectSettlesOnWholePages() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = GBRecyclerView(activity)
        activity.setContentView(rv, FrameLayout.LayoutParams(400, 300))
        rv.setGBAdapter(Adapter(activity, GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT, RecyclerView.HORIZONTAL))
        rv.gbAdapter.addGBListIndicators((0..4).map { Row("p$it") }, true)
        rv.swipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT
        // Idles the main looper for two seconds so posted scroll animations run to the end.
        val settle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
        settle()

        rv.scrollBy(100, 0)
        rv.fling(3000, 0)
        settle()
        // Each page is 400 wide; from offset 100 the fling moves forward to the page at 400.
        assertEquals("a fling goes on to the next page", 400, rv.computeHorizontalScrollOffset())
        rv.scrollBy(150, 0)
        rv.smoothScrollBy(10, 0)
        settle()
        // From 400 + 150 + 10 = 560, short of the 600 halfway mark, the view snaps back to 400.
        assertEquals("a slow drag comes back to the nearest page", 400, rv.computeHorizontalScrollOffset())
    }
}
