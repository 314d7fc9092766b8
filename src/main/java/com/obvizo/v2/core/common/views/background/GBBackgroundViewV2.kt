/*
 * Hands all background painting to a GBUIBackgroundDrawHelper. Each setter updates the helper and
 * invalidates, onLayout gives the helper the view's bounds, and onDraw paints it. Children draw
 * after onDraw, so they stay above the background.
 */
package com.obvizo.v2.core.common.views.background

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * A view that paints a background (colour, gradient or image) in a shape from the settings, under its children.
 */
class GBBackgroundViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val backgroundHelper = GBUIBackgroundDrawHelper()

    init {
        // FrameLayout skips onDraw by default, and without this the helper would never paint.
        setWillNotDraw(false)
    }

    fun setBgColor(color: Int) {
        backgroundHelper.bgColor = color
        invalidate()
    }

    fun setSettingsShape(shape: GBSettingsShape?) {
        backgroundHelper.setShape(shape.toGBUIShapeOrDefault())
        invalidate()
    }

    /** A null background clears the colour, gradient and image */
    fun setSettingsBackground(background: GBSettingsBackground?) {
        backgroundHelper.setBackground(background?.toGBUIBackgroundV2())
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The bounds are in the view's own coordinates, so they start at 0, 0 rather than at left
        // and top.
        backgroundHelper.onLayout(0, 0, width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        backgroundHelper.onDraw(canvas)
    }
}
