package com.obvizo.gbuikit.drawing.helpers

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint

import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow

/**
 * Draws the inner shadow as a blurred stroke along an enlarged, offset outline.
 */
class GBUIInternalShadowDrawHelper : GBUIAbsShadowDrawHelper() {

    override fun setShadowPosition(startX: Int, endX:Int, startY:Int, endY:Int, updatedRadius:Float) {
        //extend the rect by a part of the blur radius
        val shift = shadowBlurRadius / 1.3f
        // The path reads the current blur and offsets, so it must be rebuilt after setShadow
        // changes them.
        drawingPath = GBUIShadowShapeUtils.roundedRect2(
            startX - shift,
            startY - shift,
            endX + shift,
            endY + shift,
            updatedRadius
        ).apply {

            //add offsets
            offset(shadowDx, shadowDy)
        }
    }

    override fun updatePaintShadow(){

        bgPaint.apply {
            color = shadowColor
            // The stroke is as wide as the blur radius, so the blurred band matches the shadow
            // depth.
            strokeWidth = shadowBlurRadius
            style = Paint.Style.STROKE
            // A blur mask is only attached for a positive radius. With zero blur any earlier mask
            // filter is dropped.
            maskFilter = if (shadowBlurRadius > 0)
                    BlurMaskFilter(shadowBlurRadius, BlurMaskFilter.Blur.NORMAL) else null
        }
    }

    override val shadowPosition: GBUIShadow.ShadowPosition
        get() = GBUIShadow.ShadowPosition.INTERNAL

    override fun drawShadow(canvas: Canvas) {
        if (drawingPath == null) return
        canvas.drawPath(drawingPath!!, bgPaint)
    }

    override fun clone() : GBUIInternalShadowDrawHelper {
        val clone = GBUIInternalShadowDrawHelper()
        copyPropertiesTo(clone)
        return clone
    }
}
