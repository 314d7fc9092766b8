/*
 * Keeps the background, corner shape and shadow in one draw helper. Each manage call hands its
 * value to the helper and asks for a redraw, and each layout pass gives the helper the view's new
 * size. Drawing goes through the helper, which is given the image drawing as a callback.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.obvizo.gbuikit.drawing.data.GBUIShapeInfo
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2

/** An image view that draws its own background, corner shape and shadow, the image clipped to the shape */
open class GBImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    private val mDrawHelper = GBUIBackgroundDrawHelper()

    fun manageBackground(background: GBUIBackgroundV2?) {
        mDrawHelper.setBackground(background)
        invalidate()
    }

    /** The shape info tells which corners take the shape */
    fun manageShape(shape: GBUIShape, shapeInfo: GBUIShapeInfo) {
        mDrawHelper.shapeInfo = shapeInfo
        mDrawHelper.setShape(shape)
        // Sizes the new shape to the current bounds now, without waiting for the next layout pass.
        mDrawHelper.onLayout(this)
        invalidate()
    }

    fun manageShadow(shadow: GBUIShadow, shape: GBUIShape) {
        mDrawHelper.setShadow(shadow, shape)
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mDrawHelper.onLayout(this)
    }

    override fun onDraw(canvas: Canvas) {
        // The helper decides when the image drawing runs within its own background and shape
        // drawing.
        mDrawHelper.onDraw(canvas, { super.onDraw(canvas) })
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Runs after the standard foreground, so the helper's layer sits on top of it.
        mDrawHelper.onDrawForeground(canvas)
    }
}
