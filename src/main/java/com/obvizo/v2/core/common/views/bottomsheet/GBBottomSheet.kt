package com.obvizo.v2.core.common.views.bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Outline
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings

/**
 * A sheet that slides up from the bottom over the screen (a list over a map): collapsed to its peek
 * height, half expanded when enabled, or expanded up to its offset from the top. At its top, a grapple
 * to drag it by, over a zone of the list's colour; under its content, the list's background.
 */
class GBBottomSheet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CoordinatorLayout(context, attrs) {

    val rootLayout: SheetLayout
    val bottomSheetBehavior: BottomSheetBehavior<SheetLayout>
    val uppperGrappleContainerBackground: View
    val bottomSheetGrapple: View
    val bottomSheetContentBackground: GBBackgroundViewV2
    val content: FrameLayout
    private var mFadeEffectEnabled = true
    private var mSlideListener: ((View, Float) -> Unit)? = null
    private var mStateListener: ((Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.gb_bottom_sheet, this, true)
        rootLayout = findViewById(R.id.bottom_sheet_root)
        uppperGrappleContainerBackground = findViewById(R.id.bottom_sheet_grapple_zone)
        bottomSheetGrapple = findViewById(R.id.bottom_sheet_grapple)
        bottomSheetContentBackground = findViewById(R.id.bottom_sheet_content_background)
        content = findViewById(R.id.bottom_sheet_content)
        bottomSheetBehavior = BottomSheetBehavior.from(rootLayout)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                mStateListener?.invoke(newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // From 0 when collapsed to 1 when expanded; the content fades in on the way up.
                if (mFadeEffectEnabled) content.alpha = slideOffset.coerceIn(0f, 1f)
                rootLayout.invalidate()
                mSlideListener?.invoke(bottomSheet, slideOffset)
            }
        })
    }

    /** Lays the sheet out in the section's direction, in the state (BottomSheetBehavior.STATE_...), draggable or not */
    fun init(sectionId: String?, state: Int, isDraggable: Boolean) {
        layoutDirection = if (Settings.getGbsettingsSectionsIsrtl(sectionId)) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        bottomSheetBehavior.isDraggable = isDraggable
        bottomSheetBehavior.state = state
    }

    fun setContent(view: View) {
        content.removeAllViews()
        content.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /** The zone under the grapple, zoneHeight px high and offset px lower, in the colour (0: none) */
    fun manageGrappleZone(zoneHeight: Int, offset: Int, color: Int) {
        (uppperGrappleContainerBackground.layoutParams as RelativeLayout.LayoutParams).apply {
            height = grappleHeight + zoneHeight
            topMargin = offset
        }
        uppperGrappleContainerBackground.setBackgroundColor(color)
        (content.layoutParams as RelativeLayout.LayoutParams).topMargin = grappleHeight + zoneHeight + offset
        requestLayout()
    }

    /** The height in px the sheet keeps when collapsed */
    fun setCollapsedHeight(height: Int) {
        bottomSheetBehavior.peekHeight = height
    }

    /** Stops the expanded sheet offset px below the top; with fullHeight, the sheet fills the rest of the screen */
    fun setExpandedOffset(offset: Int, fullHeight: Boolean) {
        if (fullHeight) bottomSheetBehavior.isFitToContents = false
        bottomSheetBehavior.expandedOffset = offset
    }

    /** Lets the sheet rest half expanded, halfway up the screen */
    fun setHalfExpandedEnabled() {
        bottomSheetBehavior.isFitToContents = false
        bottomSheetBehavior.halfExpandedRatio = 0.5f
    }

    /** While on (the default), the content fades out as the sheet collapses */
    fun setFadeEffectEnabled(enabled: Boolean) {
        mFadeEffectEnabled = enabled
        if (!enabled) content.alpha = 1f
    }

    fun onSlideChange(listener: (View, Float) -> Unit) {
        mSlideListener = listener
    }

    fun onStateChange(listener: (Int) -> Unit) {
        mStateListener = listener
    }

    fun expand() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun collapse() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /** Expands a sheet that is not expanded, collapses an expanded one; the new state */
    fun toggleState(): Int {
        bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
        return bottomSheetBehavior.state
    }

    /** A shadow around the sheet when enabled, its corners rounded by the shape */
    fun enableCustomShadow(enabled: Boolean, shape: GBSettingsShape?) {
        rootLayout.cornerRadius = shape?.getRadiusBasedOnType(false) ?: 0
        rootLayout.elevation = if (enabled) getPx(SHADOW_ELEVATION_DP).toFloat() else 0f
        rootLayout.invalidateOutline()
    }

    /**
     * The sheet's background: a picture of the screen behind it (scaled by scaleType to the sheet's width;
     * MATRIX keeps its size) whose first row lies bitmapTop px below the top of this view. When
     * followScreen is true the picture stays in place on screen while the sheet slides, else it moves with the sheet.
     */
    fun setBottomSheetBackground(bitmap: Bitmap?, scaleType: ImageView.ScaleType, bitmapTop: Int, followScreen: Boolean) {
        rootLayout.background(bitmap, scaleType, bitmapTop, followScreen)
    }

    /** The sheet itself: draws the background picture under its children, clipped to its rounded outline */
    class SheetLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
        private var mBitmap: Bitmap? = null
        private var mScaleType = ImageView.ScaleType.MATRIX
        private var mBitmapTop = 0
        private var mFollowScreen = true
        internal var cornerRadius = 0

        /** Which corners take the radius; the bottom ones only show when the sheet does not reach the screen's bottom */
        @set:JvmName("assignBackgroundShapeInfo")
        var backgroundShapeInfo = GBBackgroundShapeInfo()
            set(value) {
                field = value
                invalidateOutline()
            }

        fun setBackgroundShapeInfo(info: GBBackgroundShapeInfo) {
            backgroundShapeInfo = info
        }

        init {
            setWillNotDraw(false)
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // Rounded only at the top, unless a top corner is asked square.
                    val radius = if (backgroundShapeInfo.shapeOnTopLeft || backgroundShapeInfo.shapeOnTopRight) cornerRadius else 0
                    outline.setRoundRect(0, 0, view.width, view.height + radius, radius.toFloat())
                }
            }
        }

        internal fun background(bitmap: Bitmap?, scaleType: ImageView.ScaleType, bitmapTop: Int, followScreen: Boolean) {
            mBitmap = bitmap
            mScaleType = scaleType
            mBitmapTop = bitmapTop
            mFollowScreen = followScreen
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val bitmap = mBitmap ?: return super.onDraw(canvas)
            val matrix = Matrix()
            if (mScaleType != ImageView.ScaleType.MATRIX && bitmap.width > 0) matrix.setScale(width.toFloat() / bitmap.width, width.toFloat() / bitmap.width)
            matrix.postTranslate(0f, (mBitmapTop - if (mFollowScreen) top else 0).toFloat())
            canvas.drawBitmap(bitmap, matrix, null)
            super.onDraw(canvas)
        }
    }

    companion object {
        private const val GRAPPLE_ZONE_DP = 24
        private const val SHADOW_ELEVATION_DP = 8

        /** The height in px of the strip the grapple sits in, at the top of the sheet */
        @get:JvmName("grappleHeightPx")
        val grappleHeight: Int
            get() = getPx(GRAPPLE_ZONE_DP)

        fun getGrappleHeight(): Int = grappleHeight
    }
}
