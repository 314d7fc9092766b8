/*
 * Draws the outer shadow of a rounded shape. setShadowPosition stores the bounds, builds the path
 * from cornerRadius and reapplies the paint's shadow layer. drawShadow then fills that path with
 * the shape itself clipped out, so only the shadow around it shows. Nothing is drawn until
 * setShadowPosition has created the path.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Canvas

import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.components.shadow.innershadow.util.CanvasCompat
import com.obvizo.gbuikit.styles.GBUIShadow

import kotlin.math.max

class GBUIExternalShadowDrawHelper : GBUIAbsShadowDrawHelper() {

    override fun updatePaintShadow() {
        // Android removes the shadow layer when the radius is 0, so the blur is raised to at least
        // 0.1 px; with blur 0 and dy 4 a sharp shadow still shows 4 px down.
        bgPaint.setShadowLayer(max(shadowBlurRadius, 0.1f),
            shadowDx,shadowDy, shadowColor)
    }

    override fun setShadowPosition(startX: Int, endX:Int, startY:Int, endY:Int, updatedRadius:Float) {
        mStartX = startX
        mEndX = endX
        mStartY = startY
        mEndY = endY
        drawingPath = GBUIShadowShapeUtils.roundedRect2(mStartX.toFloat(), mStartY.toFloat(), mEndX.toFloat(), mEndY.toFloat(), cornerRadius)
        updatePaintShadow()

    }

    override val shadowPosition: GBUIShadow.ShadowPosition
        get() = GBUIShadow.ShadowPosition.EXTERNAL

    override fun drawShadow(canvas: Canvas) {
        //Clip out the shape so only the shadow around it is drawn
        if (drawingPath == null) return

        val save = canvas.save()
        CanvasCompat.clipOutPath(canvas, drawingPath!!)

        try {
            canvas.drawPath(drawingPath!!, bgPaint)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    override fun clone() : GBUIExternalShadowDrawHelper {
        val clone = GBUIExternalShadowDrawHelper()
        copyPropertiesTo(clone)
        return clone
    }

}
