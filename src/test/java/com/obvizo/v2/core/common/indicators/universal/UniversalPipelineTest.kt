/*
 * Runs the universal cell pipeline end to end with small test subclasses. GBCellConfigItem.Builder
 * describes each row. Indicator binds the row to a Cell through initCell, then refreshCell and the
 * item's helper, and the recycler decorations place and paint the cells. Cell counts its findViews
 * calls and records its navbar mode switches, and item sets first/last flags, margins and the
 * under-navbar flag from the row index. One test mutates the shared params, which stays local
 * because JUnit creates a new instance for each test.
 */
package com.obvizo.v2.core.common.indicators.universal

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBIndicatorsAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBBaseUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalGhostIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.interfaces.CellUnderNavbarCompatible
import com.obvizo.v2.core.common.indicators.universal.interfaces.setupUnderNavbar
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationHorizontalConf
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalMarginDecoration
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingDecoration
import com.obvizo.v2.core.common.views.shadow.v2.BackgroundItemDecoration
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The cell pipeline: cells described by GBCellConfigItem, bound by UniversalIndicator and its helpers, drawn by UniversalCell */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UniversalPipelineTest {

    /**
     * An activity built through setup supplies the context for every cell and the content view for
     * the list test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // Section "articles": margins 12/8/12/8, list spacing 10, list padding 8, white cells with a 1 px grey border
    private val params = UniversalUIParameters("articles", UniversalSectionUIParametersHelper("articles"))

    /**
     * Minimal UniversalCell: the clipping and thumbnail hooks do nothing, findViews only counts
     * calls, and the two navbar init methods append "standard" or "under" to modes so tests can
     * read the order of switches; the navbar state stays null until set.
     */
    class Cell(context: Context) : UniversalCell<UniversalUIParameters>(context), CellUnderNavbarCompatible {
        var lookUps = 0
        val modes = mutableListOf<String>()
        private var underNavbar: Boolean? = null
        // The content is stretched to the cell's full 50 px height, so its white background covers
        // the whole row in the pixel checks.
        init { cellContent.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }
        // Exposes contentBackgroundHelper under a short name for the border colour check.
        val content get() = contentBackgroundHelper
        override fun findViews() { lookUps++ }
        override fun manageThumbnailShadow(shadow: com.obvizo.v2.core.data.models.settings.GBSettingsShadow?, shape: GBSettingsShape?) {}
        override fun manageThumbnailShape(shape: GBSettingsShape?, shapeInfo: com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo) {}
        override fun getDeepestViewForClipping(): View? = null
        override fun getHighestViewForClipping(): View? = null
        override fun initStandardMode() { modes += "standard" }
        override fun initUnderNavbarMode() { modes += "under" }
        override fun isUnderNavbar() = underNavbar
        override fun setUnderNavbar(underNavbar: Boolean?) { this.underNavbar = underNavbar }
    }

    /**
     * Indicator only supplies the view: a full-width Cell 50 px high, with
     * RecyclerView.LayoutParams so the recycler accepts it.
     */
    class Indicator(item: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, UniversalUIParameters, Cell>(item) {
        override fun getViewCell(context: Context, parent: ViewGroup?) =
            Cell(context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50) }
    }

    /**
     * Indexes of clicked rows, appended by each item's click listener.
     */
    private val clicks = mutableListOf<Int>()

    /**
     * Builds row i of n: the first and last flags and the top and bottom margins come from the
     * index, and the click listener records i. By default only row 0 starts under the navbar. With
     * i = 0 and n = 1 the row is both first and last.
     */
    private fun item(i: Int = 0, n: Int = 1, helper: GBBaseUniversalIndicatorHelper? = GBUniversalIndicatorHelper(),
                     under: Boolean = i == 0) = GBCellConfigItem.Builder()
        .setGroupId("g").setIsFirstItem(i == 0).setIsLastItem(i == n - 1)
        .setShouldApplyMarginTop(i == 0).setShouldApplyMarginBottom(i == n - 1).setShouldBeginUnderNavbar(under)
        .setClickListener { clicks += i }
        .setDecorationConfig(CellDecorationVerticalConf()).setUniversalUIParameters(params).setUniversalIndicatorHelper(helper)
        .build()

    private fun holder(cell: Cell = Cell(activity)) = GBRecyclerViewHolder(cell)
    /**
     * Calls initCell and then refreshCell, the order the tests below rely on, and returns the
     * indicator so that bindings can be chained.
     */
    private fun Indicator.bind(holder: GBRecyclerViewHolder<Cell>) = apply {
        initCell(holder, params)
        refreshCell(holder, null, params, 0, 0)
    }

    @Test
    fun listCellsAreConfiguredBoundAndDecorated() {
        val adapter = GBIndicatorsAdapter(activity, "articles")
        val rv = GBRecyclerView(activity).apply {
            // The margins, spacing and group background come from these decorations, which read
            // each item's config.
            listOf(UniversalMarginDecoration(), UniversalSpacingDecoration(), BackgroundItemDecoration()).forEach { addItemDecoration(it) }
            setGBAdapter(adapter)
        }
        // Three rows built with n = 3: only row 0 has a top margin and starts under the navbar,
        // and only row 2 has a bottom margin.
        adapter.addListData(List(3) { Indicator(item(it, 3)) }, true)
        activity.setContentView(rv, ViewGroup.LayoutParams(400, 300))
        // Measured and laid out by hand at 400 x 300, so the child positions are fixed without
        // waiting for a frame.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 400, 300)

        // Row 0 runs from 8 to 58, spacing 10 puts row 1 at 68 and row 2 at 128, and the sides are
        // 12 and 400 - 12 = 388.
        val cells = (0 until rv.childCount).map { rv.getChildAt(it) as Cell }
        // Side margins on every cell, the top one above the first, spacing 10 under all but the last.
        assertEquals(listOf(Rect(12, 8, 388, 58), Rect(12, 68, 388, 118), Rect(12, 128, 388, 178)),
            cells.map { Rect(it.left, it.top, it.right, it.bottom) })
        // Only row 0, built with under = true, switched to under-navbar mode; the other rows
        // switched to standard.
        assertEquals(listOf(listOf("under"), listOf("standard"), listOf("standard")), cells.map { it.modes })
        // No padding side is asked for, so initUI's root padding is zeroed.
        assertEquals(List(3) { Rect() }, cells.map { Rect(it.paddingLeft, it.paddingTop, it.paddingRight, it.paddingBottom) })
        // Clicking the middle cell fires the listener captured for index 1.
        cells[1].performClick()
        assertEquals(listOf(1), clicks)

        // Native graphics mode makes this a real raster, so the pixel colours below are what the
        // decorations drew.
        val picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).also { rv.draw(Canvas(it)) }
        // The group's list background fills the gaps between the cells' white contents, and nothing is drawn past it.
        val listBackground = Color.parseColor("#F1F3F4")
        // At x = 200, y 4 and 185 lie in the 8 px top and bottom margins and stay transparent, 60
        // and 127 lie in the 58–68 and 118–128 gaps, and 8, 100 and 177 lie inside rows.
        assertEquals(listOf(0, Color.WHITE, listBackground, Color.WHITE, listBackground, Color.WHITE, 0),
            listOf(4, 8, 60, 100, 127, 177, 185).map { picture.getPixel(200, it) })
        // Along y = 30 in row 0, x 6 lies in the 12 px side margin and stays transparent, while x
        // 13 is just inside the content.
        assertEquals(listOf(0, Color.WHITE), listOf(6, 13).map { picture.getPixel(it, 30) })
    }

    @Test
    fun builderKeepsItsDefaultsAndDerivesDecorationsAtBuild() {
        // A null parent group section id is accepted and reads back as the empty id checked below.
        val plain = GBCellConfigItem.Builder().setParentGroupSectionId(null).build()
        with(plain) {
            assertEquals(listOf(true, true), listOf(shouldApplyMarginLeft, shouldApplyMarginRight))
            assertEquals(List(12) { false }, listOf(shouldApplyMarginTop, shouldApplyMarginBottom, shouldApplyPaddingLeft,
                shouldApplyPaddingRight, shouldApplyPaddingTop, shouldApplyPaddingBottom, showBorderTop, showBorderBottom,
                shouldApplyTopCorners, shouldApplyBottomCorners, shouldApplyLeftCorners, shouldApplyRightCorners))
            assertEquals(listOf(-1, -1, ""), listOf(specificWidth, specificHeight, parentGroupSectionId))
            assertNull(backgroundList)
        }
        // 0 and 1 are the accepted ends of the span width range, and values just outside them
        // throw IllegalArgumentException.
        listOf(0f, 1f).forEach { GBCellConfigItem.Builder().setSpanWidth(it) }
        listOf(-0.1f, 1.5f).forEach { assertThrows(IllegalArgumentException::class.java) { GBCellConfigItem.Builder().setSpanWidth(it) } }

        // Without UI parameters the spacing can't be made; the group background can.
        val builder = GBCellConfigItem.Builder().setGroupId("g").setDecorationConfig(CellDecorationVerticalConf())
        // The background decoration is tagged with the group id.
        builder.build().let { assertEquals("g", it.backgroundList!!.tag); assertNull(it.spacingDecorator) }
        val built = builder.setUniversalUIParameters(params).build()
        // 10 is the section's list spacing, taken from params.
        assertEquals(10, built.spacingDecorator!!.spacing)
        // The builder keeps mutating the item it handed out: the last item gets no spacing.
        builder.setIsLastItem(true).build()
        assertNull(built.spacingDecorator)
    }

    @Test
    fun indicatorIdsAndTheHelperChain() {
        val indicator = Indicator(item())
        // viewType is set by the test because the id is built from it: the view type, then the
        // group id, then the params' own id.
        indicator.viewType = 3
        assertEquals("3g" + params.uiParamsId, indicator.uiParamsId)
        // Without UI parameters, no params id is appended.
        assertEquals("3g", Indicator(GBCellConfigItem.Builder().setGroupId("g").build()).apply { viewType = 3 }.uiParamsId)

        // Without a helper, init does nothing, not even initUI; refresh still shows the cell and sets its click.
        val bare = holder().apply { itemView.visibility = View.GONE }
        Indicator(item(helper = null)).bind(bare)
        // lookUps stays 0, so findViews was never called and initUI did not run.
        assertEquals(0, bare.view.lookUps)
        assertEquals(View.VISIBLE, bare.itemView.visibility)
        bare.itemView.performClick()
        assertEquals(listOf(0), clicks)

        // The chain runs after the indicator has shown the cell: the ghost hides it again. Views are looked up once.
        val ghost = holder()
        Indicator(item(helper = GBUniversalGhostIndicatorHelper())).bind(ghost).bind(ghost)
        assertEquals(1, ghost.view.lookUps)
        assertEquals(View.GONE, ghost.itemView.visibility)

        // The horizontal helper leaves no padding and gives the cell its spacing again on each refresh.
        val banner = GBCellConfigItem.Builder().setDecorationConfig(CellDecorationHorizontalConf()).setUniversalUIParameters(params)
            .setUniversalIndicatorHelper(GBHorizontalUniversalIndicatorHelper()).build()
        // banner has a horizontal decoration config and UI parameters, so build gives it a spacing
        // decorator.
        val horizontal = holder()
        Indicator(banner).apply {
            initCell(horizontal, params)
            assertEquals(0, horizontal.view.paddingLeft)
            // The spacing is cleared between init and refresh, so the assertSame below passes only
            // if refreshCell sets it again.
            horizontal.view.setCellSpacing(null)
            refreshCell(horizontal, null, params, 0, 0)
        }
        // The cell holds the item's own decorator object, not an equal one.
        assertSame(banner.spacingDecorator, horizontal.view.spacingDecorator)
    }

    @Test
    fun underNavbarModeSwitchesOnlyWhenItChanges() {
        val recycled = holder()
        val under = Indicator(item(under = true))
        // One holder is bound to an under-navbar item and refreshed again with it, then refreshed
        // with a standard item at position 1; the repeated refresh adds nothing to modes.
        under.bind(recycled)
        under.refreshCell(recycled, null, params, 0, 0)
        Indicator(item(under = false)).refreshCell(recycled, null, params, 1, 0)
        assertEquals(listOf("under", "standard"), recycled.view.modes)
        // Init clears the stored mode, so the next refresh applies it again.
        under.bind(recycled)
        assertEquals(listOf("under", "standard", "under"), recycled.view.modes)

        // Fixed 10 x 10 params, so the change in header height is visible.
        val header = View(activity).apply { layoutParams = ViewGroup.LayoutParams(10, 10) }
        // The extra 56 is not passed in but added by the call when the flag is true, and false
        // sets the height back to the given 60.
        recycled.view.setupUnderNavbar(header, "articles", 60, true)
        assertEquals("60 + 56 gives 116", 116, header.layoutParams.height)
        recycled.view.setupUnderNavbar(header, "articles", 60, false)
        assertEquals(60, header.layoutParams.height)
    }

    @Test
    fun initUIGivesFreshHelpersAndClipsOnlyRoundedContent() {
        val cell = Cell(activity)
        // The first initUI runs findViews. The section's custom content shape makes the cell clip
        // on its child, and the content helper takes the section's border colour.
        cell.initUI(params)
        val first = cell.globalBackgroundHelper
        assertTrue("a custom shape clips", cell.shouldClipOnChild)
        assertEquals(Color.parseColor("#DADCE0"), cell.content.borderColor)

        // A shape built from null JSON is expected not to clip, just like no shape at all.
        params.mContentShape = GBSettingsShape(null)
        cell.initUI(params)
        // Each initUI builds a new global background helper instead of reusing the previous one.
        assertNotSame(first, cell.globalBackgroundHelper)
        assertEquals(false, cell.shouldClipOnChild)
        params.mContentShape = null
        cell.initUI(params)
        assertEquals(false, cell.shouldClipOnChild)
        // Three initUI calls give one lookup, so findViews runs only the first time.
        assertEquals(1, cell.lookUps)

        // The arguments go left, right, top, bottom, so the first and third give left and top the
        // 8 px list padding and the others stay 0.
        cell.applyPaddings(true, false, true, false)
        assertEquals(Rect(8, 8, 0, 0), Rect(cell.paddingLeft, cell.paddingTop, cell.paddingRight, cell.paddingBottom))
    }
}
