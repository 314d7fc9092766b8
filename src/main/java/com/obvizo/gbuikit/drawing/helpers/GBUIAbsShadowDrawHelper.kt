package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Holds the shadow color, blur, offsets, corner radius and bounds shared by the external and
 * internal helpers. Subclasses decide how bgPaint and drawingPath render them.
 */
abstract class GBUIAbsShadowDrawHelper {

    protected val DEFAULT_COLOR = 0

    //Drawing properties / paints
    var drawingPath: Path? = null
        protected set
    protected val bgPaint = Paint().apply {
        color = DEFAULT_COLOR
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    //Shadow properties
    var shadowColor = DEFAULT_COLOR

    var shadowBlurRadius = 0F
        private set

    var shadowDx = 0F
        private set//horizontal offset

    var shadowDy = 0F
        private set//vertical offset

    var  cornerRadius = 0F

    protected var mStartX: Int = 0
    protected var mStartY: Int = 0
    protected var mEndX: Int = 0
    protected var mEndY: Int = 0

    private var borderSize = 0

    /**
     * Define the shadow's color, blur radius and offset from the given style.
     * The shadow is cleared when it is disabled or configured for another position.
     * @param shadow, the shadow style
     * @param shape, the shape used to compute the corner radius
     * @param borderSize, the border size of the component
     */
    fun setShadow(shadow: GBUIShadow, shape: GBUIShape, borderSize: Int) {

       // The corner radius is set before the enabled check, so it is updated even when the shadow
       // is cleared.
       cornerRadius  = GBUiUtils.getRadiusForShape(GBUIKit.getAppContext(), shape)

        this.borderSize = borderSize

        //set shadow params
        if (!shadow.enabled || shadow.position != shadowPosition)
            shadowColor = DEFAULT_COLOR
        else{
            // A fully opaque shadow is drawn at 0.99 opacity. Any other opacity is used as given.
            val shadowOpacity = if (shadow.opacity == 1.0f) 0.99f else shadow.opacity
            shadowColor = GBUiUtils.addOpacityOnColor(shadow.color, shadowOpacity).toInt()
            // An enabled shadow for this position must have an offset, or the !! throws
            // NullPointerException.
            shadowDy = GBUiUtils.convertDpToPixel(shadow.offset?.y!!, GBUIKit.getAppContext())
            shadowDx = GBUiUtils.convertDpToPixel(shadow.offset?.x!!, GBUIKit.getAppContext())
            shadowBlurRadius = GBUiUtils.convertDpToPixel(shadow.blur, GBUIKit.getAppContext())
            // Only this branch refreshes the paint. The cleared branch below resets color, blur
            // and dy without touching bgPaint.
            updatePaintShadow()
            return
        }
        this.shadowBlurRadius = 0f
        this.shadowDy = 0f

    }

    abstract fun updatePaintShadow()

    abstract fun setShadowPosition(startX: Int, endX: Int, startY: Int, endY: Int, updatedRadius: Float)

    abstract val shadowPosition : GBUIShadow.ShadowPosition

    abstract fun drawShadow(canvas: Canvas)

    abstract fun clone(): GBUIAbsShadowDrawHelper

    protected fun copyPropertiesTo(target: GBUIAbsShadowDrawHelper) {

        target.borderSize = borderSize
        target.shadowColor = shadowColor
        target.shadowBlurRadius = shadowBlurRadius
        target.shadowDx = shadowDx
        target.shadowDy = shadowDy
        target.cornerRadius = cornerRadius
        target.mStartX = mStartX
        target.mEndX = mEndX
        target.mStartY = mStartY
        target.mEndY = mEndY
        target.bgPaint.set(bgPaint)
        // The path is copied, so the clone can be offset or rebuilt without changing this helper's
        // path.
        target.drawingPath = drawingPath?.let { Path(it) }
    }

}
