/*
 * Tests that lay out a GBRecyclerView carrying the margin, spacing, separator and background
 * decorations at a width of 400 px, then compare child bounds and pixels of a drawn bitmap against
 * expected values. Each Item binds its decoration data into its Row in refreshCell, and the
 * decorations read whatever the binding lambda set. show() adds the decorations, adapter and data,
 * makes the list the activity's content and lays it out by hand. drawn() then renders it, so the
 * pixels reflect both the layout offsets and what the decorations paint. Native graphics mode
 * makes these pixels real.
 */
package com.obvizo.v2.core.common.views.cells.universal.decorations

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.CellDecorationVisibility
import com.obvizo.v2.core.common.views.cells.universal.models.SeparatorSide
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalMarginInfo
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSpacingDecorator
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalVerticalSpacingDecorator
import com.obvizo.v2.core.common.views.shadow.v2.AbsBackgroundDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.BackgroundDecorator
import com.obvizo.v2.core.common.views.shadow.v2.BackgroundItemDecoration
import com.obvizo.v2.core.common.views.shadow.v2.CellGroupBackgroundDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundGridInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListInfo
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.core.data.models.GBPadding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Decorations of a GBRecyclerView, on rows that stand where the universal cells go and take every decoration */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ListDecorationsTest {

    /**
     * A set-up activity so the list can become its content view.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Read in the checks below as left 16, top 8, right 24 and bottom 12. Rows start at x 16, end
     * at 400 − 24 = 376, and the first row starts at y 8.
     */
    private val margins = GBMargin(16, 8, 24, 12)

    /**
     * Open so HiddenGroupRow can extend it. The row is its own separator anchor.
     */
    open class Row(context: Context) : View(context), UniversalMarginCompatible, UniversalSpacingCompatible,
        UniversalSeparatorCompatible, BackgroundDecorator {
        override var marginInfo: UniversalMarginInfo? = null
        override var spacingDecorator: UniversalSpacingDecorator? = null
        override var separatorInfo: UniversalSeparatorInfo? = null
        override fun getSeparatorAnchor() = this
        override var globalBackgroundHelper: GBUIBackgroundDrawHelper? = null
        override var globalBackgroundListInfo: BackgroundListAbstract<out AbsBackgroundDrawingInfo>? = null
    }

    /** A hidden row (as an ad that did not load) in a group with its own background */
    class HiddenGroupRow(context: Context) : Row(context), CellDecorationVisibility, CellGroupBackgroundDecorator {
        /**
         * Reporting false makes the decorations skip this row's spacing and separator, as the
         * hidden-cell test checks.
         */
        override fun isCellDecorationVisible() = false
        /**
         * Tag "g", both first and last, with a left padding of 20. On a row starting at x 16, the
         * group background therefore starts at x 36.
         */
        override fun getGroupBackgroundListInfo() = BackgroundListInfo("g", true, true, GBPadding(paddingLeft = 20))
        override fun getGroupBackgroundHelper() = helper(Color.BLUE)
    }

    /**
     * The hidden flag chooses between a HiddenGroupRow and a plain Row. Every row is 50 px high
     * and as wide as the list.
     */
    private class Item(private val hidden: Boolean, private val bind: Row.() -> Unit) : GBRecyclerViewIndicator<Row, Unit, BaseUIParameters>() {
        override fun getViewCell(context: Context, parent: ViewGroup) = (if (hidden) HiddenGroupRow(context) else Row(context))
            .apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50) }
        override fun initCell(viewHolder: GBRecyclerViewHolder<Row>?, uiParameters: BaseUIParameters?) {}
        /**
         * Runs the binding lambda on the row each time it is bound. A bound view holder is
         * assumed.
         */
        override fun refreshCell(viewHolder: GBRecyclerViewHolder<Row>?, adapter: GBBaseRecyclerAdapter<*>?,
                                 uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) = viewHolder!!.view.bind()
        override fun getUIParameters(sectionId: String) = BaseUIParameters()
        override fun isViewAllowedReuse() = false
    }

    /**
     * The section is "sec". More than one column selects the grid layout manager, and one column
     * selects the linear one.
     */
    private class Adapter(context: Context, private val columns: Int) : GBBaseRecyclerAdapter<Item>(context, "sec") {
        override fun addListData(listData: List<Item>?, cleanListBefore: Boolean) = addGBListIndicators(listData, cleanListBefore)
        override fun getLayoutManagerType() = if (columns > 1) GBRecyclerLayoutManagerType.GRID_LAYOUT else GBRecyclerLayoutManagerType.LINEAR_LAYOUT
        override fun getGBColumnsCount() = columns
    }

    /**
     * Decorations are added in this order: margin, spacing, separator, background. The list is 600
     * px high unless told otherwise.
     */
    private fun show(items: List<Item>, columns: Int = 1, height: Int = 600) = GBRecyclerView(activity).apply {
        listOf(UniversalMarginDecoration(), UniversalSpacingDecoration(), UniversalSeparatorDecoration(), BackgroundItemDecoration())
            .forEach { addItemDecoration(it) }
        setGBAdapter(Adapter(activity, columns).also { it.addListData(items, true) })
        activity.setContentView(this, ViewGroup.LayoutParams(400, height))
        layOut(this)
    }

    /**
     * Measures and lays out with exact specs: 400 wide, and as high as the layout params, so
     * bounds are ready without waiting for a layout pass.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.layoutParams.height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, view.layoutParams.height)
    }

    /**
     * Draws into a new transparent bitmap, so any pixel no decoration or child paints stays 0.
     */
    private fun RecyclerView.drawn() = Bitmap.createBitmap(400, layoutParams.height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
    /**
     * Returns the attached children's bounds in the list's coordinates.
     */
    private fun RecyclerView.bounds() = (0 until childCount).map { getChildAt(it).run { Rect(left, top, right, bottom) } }
    private fun Bitmap.column(x: Int, ys: IntRange) = ys.map { getPixel(x, it) }

    /** A row of a list of n: margins on the sides, above the first and under the last; spacing 10 and a separator 5 into it */
    private fun listRow(i: Int, n: Int, hidden: Boolean = false) = Item(hidden) {
        marginInfo = UniversalMarginInfo("sec", margins, true, true, i == 0, i == n - 1)
        // Spacing of 10 follows every row except the last.
        spacingDecorator = if (i < n - 1) UniversalVerticalSpacingDecorator(10) else null
        // Callers pass (colour, 0, 0, -(rootSpacing / 2), left, right): spacing 10 gives -5, a line of size 0.
        separatorInfo = if (i < n - 1) UniversalSeparatorInfo(Color.BLUE, 0, 0, -(10 / 2), 4, 4) else null
        globalBackgroundHelper = helper(Color.RED)
        // The first and last flags mark where the single shared background starts and ends.
        globalBackgroundListInfo = BackgroundListInfo("g", i == 0, i == n - 1)
    }

    @Test
    fun listRowsGetMarginsSpacingSeparatorsAndOneSharedBackground() {
        val rv = show(List(3) { listRow(it, 3) })

        // Row 0 starts at the top margin of 8 and ends at 58. Spacing of 10 puts row 1 at 68–118
        // and row 2 at 128–178.
        assertEquals(listOf(Rect(16, 8, 376, 58), Rect(16, 68, 376, 118), Rect(16, 128, 376, 178)), rv.bounds())
        val picture = rv.drawn()
        // The background runs from the first row's top to the last row's bottom, gaps included; each separator is
        // the middle line of the gap under its row, inset by its side offsets, and the last row has none.
        val background = List(170) { Color.RED }.toMutableList().apply { this[63 - 8] = Color.BLUE; this[123 - 8] = Color.BLUE }
        // y 7 and y 178 are just outside the background, so they stay transparent.
        assertEquals(listOf(0) + background + 0, picture.column(200, 7..178))
        // With side offsets of 4 on a row spanning 16–376, the separator runs from x 20 up to x
        // 371.
        assertEquals(listOf(Color.RED, Color.BLUE, Color.BLUE, Color.RED), listOf(19, 20, 371, 372).map { picture.getPixel(it, 63) })
        // Between rows, the background spans only x 16 to 375, inside the side margins.
        assertEquals(listOf(0, Color.RED, Color.RED, 0), listOf(15, 16, 375, 376).map { picture.getPixel(it, 100) })

        // Scrolled until the first row is off screen, the background starts above the list.
        rv.layoutParams.height = 100
        layOut(rv)
        rv.scrollBy(0, 70)
        assertEquals(Color.RED, rv.drawn().getPixel(200, 0))
    }

    @Test
    fun gridHalvesShareTheSideMarginsAndTheColumnsBoundTheBackground() {
        // Four half-width tiles fill two columns. The BackgroundGridInfo flags mark the first and
        // last tiles and, by index parity, the first and last columns. A top padding of 8 is
        // added.
        val tiles = List(4) { i ->
            Item(false) {
                marginInfo = UniversalMarginInfo("sec", margins, true, true, false, false)
                globalBackgroundHelper = helper(Color.RED)
                globalBackgroundListInfo = BackgroundGridInfo("g", i == 0, i == 3, i % 2 == 0, i % 2 == 1, GBPadding(paddingTop = 8))
            }.also { it.viewWidth = 0.5f }
        }
        // With every margin flag false, this item takes the full width, 0 to 400, at y 100.
        val unflagged = Item(false) { marginInfo = UniversalMarginInfo("sec", margins, false, false, false, false) }
        val rv = show(tiles + unflagged, columns = 2)

        // With left 16 and right 24, a left cell gets 24/2 - 16/2 = 4 on its right, and a right cell -12 + 8 = -4 on its left.
        assertEquals(listOf(Rect(16, 0, 196, 50), Rect(196, 0, 376, 50), Rect(16, 50, 196, 100), Rect(196, 50, 376, 100),
            Rect(0, 100, 400, 150)), rv.bounds())
        // A first child top of 0 with paddingTop 8 gives startY 8; the first and last columns give the sides.
        val picture = rv.drawn()
        // At x 200, the background starts at y 8 and stops at y 100, the last tile's bottom, so
        // the unflagged item below gets none.
        assertEquals(listOf(0, Color.RED, Color.RED, 0), listOf(7, 8, 99, 100).map { picture.getPixel(200, it) })
        // At y 60, the background runs from the first column's left edge (16) to the last column's
        // right edge (376, exclusive).
        assertEquals(listOf(0, Color.RED, Color.RED, 0), listOf(15, 16, 375, 376).map { picture.getPixel(it, 60) })
    }

    @Test
    fun hiddenCellsLoseSpacingAndSeparatorAndAGroupBackgroundDrawsApart() {
        // The first row of two is hidden and carries its own group background.
        val rv = show(listOf(listRow(0, 2, hidden = true), listRow(1, 2)))

        // The hidden row gets no spacing, so the second row starts at 58 instead of 68.
        assertEquals(listOf(Rect(16, 8, 376, 58), Rect(16, 58, 376, 108)), rv.bounds())
        val picture = rv.drawn()
        // y 63 now falls inside the second row and shows the shared red background. Neither a gap
        // nor a separator follows the hidden row.
        assertEquals(Color.RED, picture.getPixel(200, 63))
        // The cell group background ("g" + "_CG") is not the global one of tag "g": both are drawn, inset apart.
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(30, 40).map { picture.getPixel(it, 30) })
    }

    @Test
    fun separatorStripsFollowTheirSideAndOffsets() {
        // The plain view is laid out at (0, 0, 300, 100), so the rects below are read against
        // those edges.
        val view = View(activity).apply { layout(0, 0, 300, 100) }
        // A TOP strip 2 high, inset 16 at both ends: x 16 to 300 − 16 = 284.
        assertEquals(Rect(16, 0, 284, 2), UniversalSeparatorInfo(Color.BLUE, 2, 16, separatorSide = SeparatorSide.TOP,
            shouldUseLocationOnScreen = false).getDrawingRect(view))
        // With no side given, the strip lies along the bottom: y 98 to 100 across the full width.
        assertEquals(Rect(0, 98, 300, 100), UniversalSeparatorInfo(Color.BLUE, 2, shouldUseLocationOnScreen = false).getDrawingRect(view))
        // A LEFT strip 2 wide starting at x 3, inset 5 at the top and bottom: y 5 to 95.
        assertEquals(Rect(3, 5, 5, 95), UniversalSeparatorInfo(Color.BLUE, 2, 3, 5, separatorSide = SeparatorSide.LEFT,
            shouldUseLocationOnScreen = false).getDrawingRect(view))
    }

    companion object {
        /**
         * Builds a draw helper with only its background colour set. It sits in the companion
         * object so the nested HiddenGroupRow can call it.
         */
        fun helper(color: Int) = GBUIBackgroundDrawHelper().apply { bgColor = color }
    }
}
