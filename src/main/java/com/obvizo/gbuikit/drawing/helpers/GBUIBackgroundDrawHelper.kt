/*
 * Paints a view's background from one shared set of bounds, paints and paths: a rounded fill, an
 * optional image or drawable, an optional inner or outer shadow, child views clipped to the
 * rounded shape, and a border drawn side by side. The host calls onLayout to store drawingBounds.
 * That call rebuilds clipPath (the rounded shape) and maskPath (the corner slivers outside it),
 * and rescales any background bitmap. onDraw then runs the external shadow, the background, the
 * children, the corner erase and the internal shadow in that order, and onDrawForeground adds the
 * border last. Style setters feed the paints and corner radius, and setViewAlpha rescales them for
 * fades. While the bounds are empty, onDraw and onDrawForeground draw nothing but the children.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.children

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.drawing.data.GBUIBorderInfo
import com.obvizo.gbuikit.drawing.data.GBUIShapeInfo
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.getDpToPx

import kotlin.math.abs
import kotlin.math.min

/**
 * Holds the drawing state for one view; paths, corner clamping and bitmap scaling all depend on
 * drawingBounds, so onLayout must run before drawing produces anything.
 */
class GBUIBackgroundDrawHelper {

    /**
     * Null means no shadow is drawn; setShadow replaces it with an internal or external helper,
     * and resetShadow clears it.
     */
    var shadowHelper: GBUIAbsShadowDrawHelper? = null
        internal set

    /**
     * Colour and opacity of the shadow as first set, kept apart so setViewAlpha can always scale
     * from the original instead of compounding earlier fades.
     */
    var shadowOriginalRGBColor: Int? = null
    var shadowOriginalOpacity: Float? = null

    //Orientation
    var shapeInfo = GBUIShapeInfo()
    /**
     * shapeInfo's corner flags decide which corners are rounded in the clip path and border, and
     * borderInfo's flags decide which sides get a border; changing shapeInfo takes effect in the
     * paths only at the next updateClipPath call.
     */
    var borderInfo = GBUIBorderInfo()

    //Rendering
    var backgroundBitmap: Bitmap? = null
        set(value) {
            // backgroundScaleType is read at this moment, so it needs to be set before the bitmap;
            // onLayout only recomputes the scaled copy when the bounds size changes.
            field = value
            transformedBackgroundBitmap =
                if (value == null || drawingBounds.width() <= 0 || drawingBounds.height() <= 0) {
                    null
                } else {
                    GBUiUtils.getTransformedBitmap(
                        value,
                        drawingBounds.width(),
                        drawingBounds.height(),
                        backgroundScaleType
                    )
                }
        }
    var backgroundScaleType = ImageView.ScaleType.FIT_CENTER
    /**
     * Copy of backgroundBitmap sized to drawingBounds; drawing falls back to the raw bitmap
     * stretched to the bounds when this is null.
     */
    internal var transformedBackgroundBitmap: Bitmap? = null
    /**
     * Drawn under the bitmap and stretched to drawingBounds on every draw; setBackground fills it
     * from a valid gradient.
     */
    var backgroundDrawableObject: Drawable? = null

    /**
     * The initializer does not run this setter, so borderOffset stays 0 until borderSize is
     * assigned.
     */
    var borderSize = 1.getDpToPx()
        set(value) {
            field = value
            borderPaint.strokeWidth = value.toFloat()
            updateClipPath()

            if (value > 0) {
                // Half the stroke width with integer division, e.g. 4 gives 2 and 3 gives 1, so a
                // stroke centred on the line lands inside the bounds; for zero or negative sizes
                // the old offset is kept.
                borderOffset = value / 2
            }
        }
    var borderColor = 0
        set(value) {
            field = value
            borderPaint.color = value
        }
    var bgColor = 0
        set(value) {
            field = value
            bgPaint.color = value
        }

    /**
     * Paints start from the initial colours (0, so fully transparent); the colour setters keep
     * them in sync afterwards.
     */
    internal val bgPaint = Paint().apply {
        color = bgColor
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
    }
    internal val borderPaint = Paint().apply {
        color = borderColor
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeWidth = borderSize.toFloat()
    }
    internal val bitmapPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        isFilterBitmap = true
    }
    /**
     * Its CLEAR xfermode is switched on only while erasing maskPath in drawComponents and reset
     * right after.
     */
    internal val eraserPaint = Paint().apply {
        isAntiAlias = true
    }

    //Bounds
    var drawingBounds = Rect()
    /**
     * Rounded outline of drawingBounds, used to fill the background and to clip the background and
     * internal shadow.
     */
    var clipPath = Path()
        private set

    //Shapes
    internal var maskPath = Path() // Area outside the clip path, erased after drawing the sub views

    /**
     * Radius as requested, before clamping; cornerRadius is what the drawing code reads.
     */
    private var cornerRadiusValue = 0f

    internal val cornerRadius: Float
        get() {
            val minSize = min(drawingBounds.width(), drawingBounds.height())
            // Clamps to half the shorter side so opposite corners never overlap, e.g. 100x40
            // bounds with radius 30 give 20; integer division makes a 41 px side give 20 too.
            return if (!drawingBounds.isEmpty && cornerRadiusValue > minSize / 2) {
                (minSize / 2).toFloat()
            } else {
                cornerRadiusValue
            }
        }

    /**
     * Inset of each border line from the bounds edge; set from borderSize.
     */
    internal var borderOffset = 0

    fun onLayout(view: View) {
        // Bounds are in the view's own coordinates, starting at 0,0 and sized by the measured
        // size.
        onLayout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        drawingBounds = Rect(left, top, right, bottom)

        backgroundBitmap?.let {
            val tmpTransformedBackgroundBitmap = transformedBackgroundBitmap

            //Pre-compute the transformed background bitmap if needed
            if (tmpTransformedBackgroundBitmap == null ||
                tmpTransformedBackgroundBitmap.width != drawingBounds.width() ||
                tmpTransformedBackgroundBitmap.height != drawingBounds.height()
            ) {
                // Only rescaled when there is no copy yet or its size no longer matches the
                // bounds, so repeated layouts at the same size reuse it.
                transformedBackgroundBitmap = GBUiUtils.getTransformedBitmap(
                    it,
                    drawingBounds.width(),
                    drawingBounds.height(),
                    backgroundScaleType
                )
            }
        }

        // Paths depend on the bounds, so they are rebuilt on every layout.
        updateClipPath()
    }

    fun setShape(shape: GBUIShape) {
        // Keeps the shadow helper's radius in line with the clip path; a shadow set later gets its
        // shape through setShadow instead.
        val cornerRadius = GBUiUtils.getRadiusForShape(GBUIKit.appContext, shape)
        setCornerRadius(cornerRadius)

        // If Shadow set it
        this.shadowHelper?.cornerRadius = cornerRadius
    }

    fun setShadow(shadow: GBUIShadow, shape: GBUIShape) {
        val helper: GBUIAbsShadowDrawHelper = when (shadow.position) {
            GBUIShadow.ShadowPosition.INTERNAL -> {
                GBUIInternalShadowDrawHelper()
            }

            GBUIShadow.ShadowPosition.EXTERNAL -> {
                GBUIExternalShadowDrawHelper()
            }
        }

        // The helper receives borderSize as it is now, so a later border change is not passed on
        // here.
        helper.setShadow(shadow, shape, borderSize)

        //Save Real color used for opacity * alpha animation handling
        shadowOriginalRGBColor = Color.rgb(
            helper.shadowColor shr 16 and 0xFF,
            helper.shadowColor shr 8 and 0xFF,
            helper.shadowColor and 0xFF,
        )
        // Splits the ARGB shadow colour into its RGB part and its alpha as a fraction, e.g.
        // 0x80FF0000 gives rgb(255,0,0) and 128/255, about 0.5.
        shadowOriginalOpacity = (helper.shadowColor shr 24 and 0xFF) / 255.0f

        shadowHelper = helper
    }

    fun resetShadow() {
        shadowHelper = null

        shadowOriginalRGBColor = null
        shadowOriginalOpacity = null
    }

    fun onDraw(
        canvas: Canvas,
        superDraw: (() -> Unit)? = null,
        drawShadow: Boolean = true,
        drawBackground: Boolean = true,
    ) {
        drawComponents(canvas, superDraw, drawShadow, drawBackground)
    }

    fun onDrawForeground(canvas: Canvas) {
        if (drawingBounds.isEmpty) {
            return
        }

        drawBorder(canvas)
    }

    /**
     * Moves the shadow to the current bounds before each draw, so layout changes are picked up
     * without extra calls; does nothing for internal shadows.
     */
    fun drawExternalShadow(canvas: Canvas) {
        if (shadowHelper?.shadowPosition == GBUIShadow.ShadowPosition.EXTERNAL) {
            shadowHelper?.let { shadowHelper ->
                shadowHelper.setShadowPosition(
                    drawingBounds.left,
                    drawingBounds.right,
                    drawingBounds.top,
                    drawingBounds.bottom,
                    shadowHelper.cornerRadius,
                )
                shadowHelper.drawShadow(canvas)
            }
        }
    }

    private fun drawComponents(
        canvas: Canvas,
        superDraw: (() -> Unit)?,
        drawShadow: Boolean,
        drawBackground: Boolean,
    ) {
        if (drawingBounds.isEmpty) {
            superDraw?.invoke()
            return
        }

        // The outer shadow goes first, outside the layer below, so the corner erase cannot remove
        // it.
        if (drawShadow) {
            //External
            drawExternalShadow(canvas)
        }

        if (superDraw != null) {
            // Offscreen layer over the bounds; the CLEAR erase below only wipes pixels in this
            // layer, leaving whatever was drawn earlier on the canvas.
            val layerSaveCount = canvas.saveLayer(
                drawingBounds.left.toFloat(),
                drawingBounds.top.toFloat(),
                drawingBounds.right.toFloat(),
                drawingBounds.bottom.toFloat(),
                null,
            )

            if (drawBackground) {
                // No clip needed here because the maskPath erase below cuts the corners off the
                // background and children together.
                drawBackground(canvas = canvas, shouldClip = false)
            }

            //Sub-Components
            superDraw()

            // Clears the corner slivers outside the rounded shape, so children that reach the
            // edges are trimmed to the shape.
            eraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawPath(maskPath, eraserPaint)

            // The xfermode is reset before restoring, so the shared eraser paint does not keep
            // clearing.
            eraserPaint.xfermode = null
            canvas.restoreToCount(layerSaveCount)
        } else if (drawBackground) {
            //Background
            drawBackground(canvas = canvas, shouldClip = true)
        }

        // The internal shadow is drawn last so it lies over the background and children.
        if (drawShadow) {
            drawInternalShadow(canvas)
        }
    }

    //Components
    fun drawBackground(canvas: Canvas, shouldClip: Boolean) {
        // The fill is drawn whatever bgColor is; with colour 0 it is fully transparent.
        canvas.drawPath(
            clipPath,
            bgPaint,
        )

        if (backgroundDrawableObject == null && backgroundBitmap == null) {
            return
        }

        if (shouldClip) {
            val saveCount = canvas.save()
            canvas.clipPath(clipPath)

            try {
                backgroundDrawableObject?.apply {
                    bounds = drawingBounds
                    draw(canvas)
                }

                backgroundBitmap?.let {
                    // A null source rect draws the whole bitmap, scaled to drawingBounds.
                    canvas.drawBitmap(transformedBackgroundBitmap ?: it, null, drawingBounds, bitmapPaint)
                }
            } finally {
                // Restored in finally so a failing drawable draw does not leave the canvas
                // clipped.
                canvas.restoreToCount(saveCount)
            }
        } else {
            backgroundDrawableObject?.apply {
                bounds = drawingBounds
                draw(canvas)
            }

            backgroundBitmap?.let {
                canvas.drawBitmap(transformedBackgroundBitmap ?: it, null, drawingBounds, bitmapPaint)
            }
        }
    }

    fun drawInternalShadow(canvas: Canvas) {
        // Internal shadow uses clipPath, so store clipping
        if (shadowHelper?.shadowPosition == GBUIShadow.ShadowPosition.INTERNAL) {
            shadowHelper?.let {
                val saveCount = canvas.save()
                // Clips to the rounded shape so an inner shadow never spills past rounded corners.
                canvas.clipPath(clipPath)

                try {
                    it.setShadowPosition(
                        drawingBounds.left,
                        drawingBounds.right,
                        drawingBounds.top,
                        drawingBounds.bottom,
                        it.cornerRadius,
                    )
                    it.drawShadow(canvas)
                } finally {
                    canvas.restoreToCount(saveCount)
                }
            }
        }
    }

    private fun drawBorder(canvas: Canvas) {
        // Zero width means no border; negative sizes still reach the drawing code.
        if (borderSize == 0) {
            return
        }

        if (borderInfo.drawLeft) {
            // A rounded corner shortens the side by the full radius, leaving room for the arc; a
            // square corner lets the line run to the edge.
            val topCornerOffset = if (shapeInfo.shapeOnTopLeft) cornerRadius else 0f
            val bottomCornerOffset = if (shapeInfo.shapeOnBottomLeft) cornerRadius else 0f

            //Draw left border
            canvas.drawLine(
                drawingBounds.left.toFloat() + borderOffset,
                drawingBounds.top.toFloat() + topCornerOffset,
                drawingBounds.left.toFloat() + borderOffset,
                drawingBounds.bottom.toFloat() - bottomCornerOffset,
                borderPaint,
            )

            // Each corner arc is drawn in exactly one block and only when both sides meeting there
            // are on, e.g. top-left here. With radius 20 and offset 2, the oval spans left+2 to
            // left+38, so the arc has radius 18 and centre left+20, top+20. It runs from (left+20,
            // top+2) to (left+2, top+20), which are the ends of the top and left lines.
            if (borderInfo.drawTop && shapeInfo.shapeOnTopLeft) {
                //Draw Top Left Corner
                canvas.drawArc(
                    drawingBounds.left.toFloat() + borderOffset,
                    drawingBounds.top.toFloat() + borderOffset,
                    drawingBounds.left.toFloat() + borderOffset + abs(cornerRadius.minus(borderOffset)).times(2),
                    drawingBounds.top.toFloat() + borderOffset + abs(cornerRadius.minus(borderOffset)).times(2),
                    270f,
                    -90f,
                    false,
                    borderPaint,
                )
            }
        }

        if (borderInfo.drawTop) {
            val leftCornerOffset = if (shapeInfo.shapeOnTopLeft) cornerRadius else 0f
            val rightCornerOffset = if (shapeInfo.shapeOnTopRight) cornerRadius else 0f

            //Draw Top Border
            canvas.drawLine(
                drawingBounds.left + leftCornerOffset,
                drawingBounds.top.toFloat() + borderOffset,
                drawingBounds.right - rightCornerOffset,
                drawingBounds.top.toFloat() + borderOffset,
                borderPaint,
            )

            // Angles start at 3 o'clock and grow clockwise, so 0 with sweep -90 runs from the
            // right side up to the top.
            if (borderInfo.drawRight && shapeInfo.shapeOnTopRight) {
                //Draw Top Right Corner
                canvas.drawArc(
                    drawingBounds.right.toFloat() - borderOffset - abs(cornerRadius.minus(borderOffset)).times(2),
                    drawingBounds.top.toFloat() + borderOffset,
                    drawingBounds.right.toFloat() - borderOffset,
                    drawingBounds.top.toFloat() + borderOffset + abs(cornerRadius.minus(borderOffset)).times(2),
                    0f,
                    -90f,
                    false,
                    borderPaint,
                )
            }
        }

        if (borderInfo.drawRight) {
            val topCornerOffset = if (shapeInfo.shapeOnTopRight) cornerRadius else 0f
            val bottomCornerOffset = if (shapeInfo.shapeOnBottomRight) cornerRadius else 0f

            //Draw Right Border
            canvas.drawLine(
                drawingBounds.right - borderOffset.toFloat(),
                drawingBounds.top + topCornerOffset,
                drawingBounds.right - borderOffset.toFloat(),
                drawingBounds.bottom.toFloat() - bottomCornerOffset,
                borderPaint,
            )

            // Start 0, sweep 90 runs from the right side down to the bottom.
            if (borderInfo.drawBottom && shapeInfo.shapeOnBottomRight) {
                //Draw Bottom Right Corner
                canvas.drawArc(
                    drawingBounds.right.toFloat() - borderOffset - abs(cornerRadius.minus(borderOffset)).times(2),
                    drawingBounds.bottom.toFloat() - borderOffset - abs(cornerRadius.minus(borderOffset)).times(2),
                    drawingBounds.right.toFloat() - borderOffset,
                    drawingBounds.bottom.toFloat() - borderOffset,
                    0f,
                    90f,
                    false,
                    borderPaint,
                )
            }
        }

        if (borderInfo.drawBottom) {
            val leftCornerOffset = if (shapeInfo.shapeOnBottomLeft) cornerRadius else 0f
            val rightCornerOffset = if (shapeInfo.shapeOnBottomRight) cornerRadius else 0f

            //Draw Bottom Border
            canvas.drawLine(
                drawingBounds.left + leftCornerOffset,
                drawingBounds.bottom.toFloat() - borderOffset,
                drawingBounds.right - rightCornerOffset,
                drawingBounds.bottom.toFloat() - borderOffset,
                borderPaint,
            )

            // Start 90, sweep 90 runs from the bottom round to the left side.
            if (borderInfo.drawLeft && shapeInfo.shapeOnBottomLeft) {
                //Draw Bottom Left Corner
                canvas.drawArc(
                    drawingBounds.left.toFloat() + borderOffset,
                    drawingBounds.bottom.toFloat() - borderOffset - abs(cornerRadius.minus(borderOffset)).times(2),
                    drawingBounds.left.toFloat() + borderOffset + abs(cornerRadius.minus(borderOffset)).times(2),
                    drawingBounds.bottom.toFloat() - borderOffset,
                    90f,
                    90f,
                    false,
                    borderPaint,
                )
            }
        }
    }

    fun setViewAlpha(viewGroup: ViewGroup, newAlpha: Float) {
        // The new shadow colour is computed from the saved original times newAlpha, e.g. 0.5
        // opacity with newAlpha 0.5 gives 0.25.
        if ((shadowOriginalRGBColor != null) && (shadowOriginalOpacity != null)) {
            shadowHelper?.shadowColor = GBUiUtils.addOpacityOnColor(
                GBUIColor(shadowOriginalRGBColor!!),
                shadowOriginalOpacity!! * newAlpha,
            ).toInt()
        }

        //Backgrounds
        bgPaint.alpha = if (bgColor == 0) 0 else (newAlpha * 255).toInt()
        // Paint alphas are set outright to newAlpha*255 (0.5 gives 127), and stay 0 for colour 0
        // so an unset fill or border stays invisible.
        borderPaint.alpha = if (borderColor == 0) 0 else (newAlpha * 255).toInt()

        (viewGroup.children).forEach {
            it.alpha = newAlpha
        }
        // Forces a redraw so the new paint alphas and child alphas show.
        viewGroup.invalidate()
    }

    fun setBackground(backgroundStyle: GBUIBackgroundV2?) {
        if (backgroundStyle == null) {
            // A null style clears all three background sources.
            backgroundBitmap = null
            backgroundDrawableObject = null
            bgColor = 0
            return
        }

        val alpha = backgroundStyle.opacity
        // Local copy with the opacity applied; it is passed to the gradient before being stored in
        // the property at the end.
        val bgColor = GBUiUtils.addOpacityOnColor(backgroundStyle.color, alpha).toInt()

        backgroundStyle.image?.let {
            // An absent or invalid image leaves the previous bitmap in place, and assigning one
            // runs the scaling in its setter.
            if (it.isValid) {
                backgroundBitmap = backgroundStyle.image?.bitmap
            }
        }

        backgroundStyle.gradient?.let {
            // Likewise, an invalid or absent gradient keeps the previous drawable.
            if (it.isValid) {
                backgroundStyle.gradient?.let { gradient ->
                    backgroundDrawableObject = GBUiUtils.generateRectangleGradientBackground(gradient, bgColor, 0)
                }
            }
        }

        this.bgColor = bgColor
    }

    fun setBackgroundShader(shader: Shader) {
        bgPaint.shader = shader
        // Opaque white, so the shader draws at full alpha and setViewAlpha does not treat
        // the fill as transparent.
        bgColor = Color.WHITE
    }

    private fun setCornerRadius(value: Float) {
        this.cornerRadiusValue = value
        // Only the raw value is stored; clamping to the bounds happens when cornerRadius is read
        // while the paths are rebuilt.
        updateClipPath()
    }

    //Creates round rect with custom orientations
    private fun roundedRect2(
        start: Float,
        top: Float,
        end: Float,
        bottom: Float,
        rx: Float,
    ): Path {
        val rect = Path()
        var r = rx
        // Negative radii are treated as square corners.
        if (r < 0) {
            r = 0f
        }

        // Each corner takes an x,y radius pair in the order top-left, top-right, bottom-right,
        // bottom-left; a corner whose flag is off gets 0.
        rect.addRoundRect(
            RectF(start, top, end, bottom),
            floatArrayOf(
                if (shapeInfo.shapeOnTopLeft) r else 0.0f,
                if (shapeInfo.shapeOnTopLeft) r else 0.0f,
                if (shapeInfo.shapeOnTopRight) r else 0.0f,
                if (shapeInfo.shapeOnTopRight) r else 0.0f,
                if (shapeInfo.shapeOnBottomRight) r else 0.0f,
                if (shapeInfo.shapeOnBottomRight) r else 0.0f,
                if (shapeInfo.shapeOnBottomLeft) r else 0.0f,
                if (shapeInfo.shapeOnBottomLeft) r else 0.0f,
            ),
            Path.Direction.CW,
        )

        return rect
    }

    private fun updateClipPath() {
        // Built from the clamped radius, so it matches the border arcs.
        clipPath = roundedRect2(
            drawingBounds.left.toFloat(),
            drawingBounds.top.toFloat(),
            drawingBounds.right.toFloat(),
            drawingBounds.bottom.toFloat(),
            cornerRadius,
        )

        //Needed for subviews clipping
        maskPath = roundedRect2(
            drawingBounds.left.toFloat(),
            drawingBounds.top.toFloat(),
            drawingBounds.right.toFloat(),
            drawingBounds.bottom.toFloat(),
            0f,
        )
        maskPath.op(clipPath, Path.Op.DIFFERENCE)
    }

    fun clone(): GBUIBackgroundDrawHelper {
        return GBUIBackgroundDrawHelper().also {
            it.shapeInfo = shapeInfo.copy()
            it.borderInfo = borderInfo.copy()
            it.backgroundScaleType = backgroundScaleType
            it.backgroundDrawableObject = backgroundDrawableObject
            // Assigning through the setters also sets the paints and, for borderSize, the offset
            // and paths.
            it.borderSize = borderSize
            it.borderColor = borderColor
            it.bgColor = bgColor
            // The bitmap and drawable are shared by reference; the setter runs before the bounds
            // are copied, so its scaled copy is null until the assignment below.
            it.backgroundBitmap = backgroundBitmap
            it.drawingBounds = Rect(drawingBounds)
            it.shadowOriginalRGBColor = shadowOriginalRGBColor
            it.shadowOriginalOpacity = shadowOriginalOpacity
            it.shadowHelper = shadowHelper?.clone()
            it.clipPath = Path(clipPath)
            it.maskPath = Path(maskPath)
            // Passes the already clamped radius and rebuilds both paths from the copied bounds and
            // corner flags, replacing the path copies above.
            it.setCornerRadius(cornerRadius)
            it.borderOffset = borderOffset
            it.transformedBackgroundBitmap = transformedBackgroundBitmap
            // Copying the whole paint last also carries over alpha, shader and xfermode that the
            // setters do not cover.
            it.bgPaint.set(bgPaint)
            it.borderPaint.set(borderPaint)
            it.bitmapPaint.set(bitmapPaint)
            it.eraserPaint.set(eraserPaint)
        }
    }
}
