/*
 * Builds a legacy event card row in code: a horizontal row with a date column on the left and a
 * vertical content column (picture, title, subtitle, infos, buy button), with a divider laid over
 * the bottom edge. EventsListCellUIParameters.generateParameters reads a section's settings, and
 * initUI applies those colours and the title font to the row. initUI also creates the background
 * drawable that manageCorners later rounds, so initUI must run before manageCorners. showBorders
 * stores which edges to outline, and onDrawForeground draws those lines over the children.
 */
package com.obvizo.v2.core.events.list.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The legacy event card row (EventListCardIndicatorOld): a date column (day and month, or the hour, or the all-day
 * icon) beside the card's picture, title, address, hour and "buy ticket" button; borders, divider and corners as the
 * row's place in the list asks.
 */
@Deprecated("The legacy event row")
class EventListCardCellOld(context: Context) : FrameLayout(context) {

    private fun text() = GBTextView(context)
    /**
     * Children added with these params take only the room their content needs.
     */
    private fun wrap() = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    /**
     * Sits at the bottom of the date column, below the day, month and bullet texts, and stays
     * hidden until showAllDayIcon is called.
     */
    val allDayIcon = ImageView(context).apply { isVisible = false }
    val dateContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setPadding(getPx(8), getPx(8), getPx(8), getPx(8))
        // The day, month and today-bullet texts have no fields; initUI reaches them by these ids
        // through findViewById.
        addView(text().apply { id = R.id.event_date_day })
        addView(text().apply { id = R.id.event_date_month })
        addView(text().apply { id = R.id.event_date_today_bullet; isVisible = false })
        addView(allDayIcon, LinearLayout.LayoutParams(getPx(24), getPx(24)))
    }
    val imageV: ImageView = GBImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val itemTitleView = ItemTitleView(context)
    /**
     * Read from itemTitleView on each access, not stored.
     */
    val titleV: GBTextView get() = itemTitleView.titleView
    val subtitleV = text()
    val subtitleContainerV = LinearLayout(context).apply { addView(subtitleV) }
    val infosV = text()
    val buyButton = text().apply { setPadding(0, getPx(8), 0, getPx(8)) }
    val divider = View(context)
    /**
     * initUI gives it the divider colour, so the borders and the divider match.
     */
    private val borderPaint = Paint().apply { strokeWidth = getPx(1).toFloat() }
    /**
     * Edge flags in the order left, top, right, bottom; showBorders writes them and
     * onDrawForeground reads them. All are false until showBorders is called.
     */
    private val borders = BooleanArray(4)
    /**
     * manageCorners changes the radii of whichever drawable this holds at that moment, and initUI
     * replaces it with a new one.
     */
    private var background = GradientDrawable()

    init {
        // View groups skip their own drawing by default; clearing that flag lets onDrawForeground
        // draw the border lines.
        setWillNotDraw(false)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(getPx(8), getPx(8), getPx(8), getPx(8))
            addView(imageV, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(160)))
            listOf(itemTitleView, subtitleContainerV, infosV, buyButton).forEach { addView(it, wrap()) }
        }
        addView(LinearLayout(context).apply {
            addView(dateContainer, wrap())
            // A width of 0 with weight 1 gives the content column all the width left beside the
            // date column.
            addView(content, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        })
        // The FrameLayout stacks its children, so the divider lies over the bottom of the row
        // rather than below it.
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, getPx(1), Gravity.BOTTOM))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun initUI(uiParameters: EventsListCellUIParameters) {
        titleV.setGBSettingsFont(uiParameters.mTitleFont)
        listOf(R.id.event_date_day, R.id.event_date_month, R.id.event_date_today_bullet).forEach {
            dateContainer.findViewById<GBTextView>(it).setTextColor(uiParameters.mDateColor)
        }
        dateContainer.setBackgroundColor(uiParameters.mDateBackgroundColor)
        divider.setBackgroundColor(uiParameters.mDividerColor)
        borderPaint.color = uiParameters.mDividerColor
        // Each call builds a fresh drawable, which drops any corner radii set earlier by
        // manageCorners.
        background = GradientDrawable().apply { setColor(uiParameters.mCellBackgroundColor) }
        setBackground(background)
    }

    /** A hidden date keeps its room, so the cards of a group stay aligned */
    fun toggleDateContainer(show: Boolean) {
        dateContainer.visibility = if (show) VISIBLE else INVISIBLE
    }

    fun showAllDayIcon() {
        allDayIcon.isVisible = true
    }

    fun hideAllDayIcon() {
        allDayIcon.isVisible = false
    }

    fun showBorders(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        // copyInto overwrites the four existing slots in order. invalidate is needed because the
        // lines are only drawn in onDrawForeground.
        booleanArrayOf(left, top, right, bottom).copyInto(borders)
        invalidate()
    }

    fun showDivider(show: Boolean) {
        divider.isVisible = show
    }

    /** The shape's corners on the first row's top and the last row's bottom */
    fun manageCorners(shape: GBSettingsShape?, isFirst: Boolean, isLast: Boolean) {
        // Passing false asks for pixels. A null shape gives 0 (square corners), a ROUNDED shape
        // gives 8 dp converted to px, and a ROUND shape gives 10000.
        val radius = (shape?.getRadiusBasedOnType(false) ?: 0).toFloat()
        val top = if (isFirst) radius else 0f
        val bottom = if (isLast) radius else 0f
        // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four values round the top and the last four round the bottom. A row that is
        // both first and last gets all four corners rounded; a middle row gets none.
        background.cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
    }

    fun setOnActionButtonClickListener(listener: OnClickListener?) = buyButton.setOnClickListener(listener)

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        // Drawn in the foreground, so the lines sit over the children, the date column's
        // background included. Width and height are read on every draw, so the lines follow size
        // changes.
        if (borders[0]) canvas.drawLine(0f, 0f, 0f, h, borderPaint)
        if (borders[1]) canvas.drawLine(0f, 0f, w, 0f, borderPaint)
        if (borders[2]) canvas.drawLine(w, 0f, w, h, borderPaint)
        if (borders[3]) canvas.drawLine(0f, h, w, h, borderPaint)
    }

    /** A section's settings for its legacy event rows; Java reads them as fields */
    class EventsListCellUIParameters : CommonListCellBaseUIParameters() {
        @JvmField var mSectionId: String? = null
        @JvmField var mMarginBottom = 0
        @JvmField var mTitleFont = GBSettingsFont()
        @JvmField var mBackgroundShape: GBSettingsShape? = null
        @JvmField var mBulletDisplay = SettingsConstants.BulletDisplayType.DATE
        @JvmField var mDateColor = 0
        @JvmField var mDateBackgroundColor = 0
        @JvmField var mCellBackgroundColor = 0
        @JvmField var mDividerColor = 0
        @JvmField var mShowThumb = false
        @JvmField var mShowInfos = false
        @JvmField var mDefaultBitmap: Bitmap? = null

        /**
         * apply fills this same object and returns it typed as the base class.
         */
        fun generateParameters(sectionId: String?): CommonListCellBaseUIParameters = apply {
            mSectionId = sectionId
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true)
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true)
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true)
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true)
            mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
            mBackgroundShape = Settings.getGbsettingsSectionsShape(sectionId)
            mBulletDisplay = Settings.getGbsettingsSectionsBulletdisplay(sectionId)
            mDateColor = Settings.getGbsettingsSectionsDatecolor(sectionId)
            mDateBackgroundColor = Settings.getGbsettingsSectionsDatebackgroundcolor(sectionId)
            // Only the colour of the section's list cell background is kept; any gradient or
            // opacity in that background is not used here.
            mCellBackgroundColor = Settings.getGbsettingsSectionsListCellBackground(sectionId).color
            mDividerColor = Settings.getGbsettingsSectionsListSeparatorColor(sectionId)
            mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId)
            mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId)
            // A new bitmap is generated from the section's default thumbnail colour on each call.
            mDefaultBitmap = UiUtils.generateColorBitmap(Settings.getGbsettingsSectionsDefaultthumbcolor(sectionId))
        }
    }
}
