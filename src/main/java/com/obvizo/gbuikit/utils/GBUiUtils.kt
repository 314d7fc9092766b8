package com.obvizo.gbuikit.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object GBUiUtils {

    private const val ROUNDED_RADIUS_DP = 8f

    // Larger than any view: drawing clamps it to half the smaller side
    private const val ROUND_RADIUS_PX = 10000f

    class TextDimensions(val w: Int, val h: Int)

    /**
     * The colour with its alpha scaled by the given opacity (0 to 1): a transparent colour stays transparent.
     */
    fun addOpacityOnColor(color: GBUIColor, opacity: Float): GBUIColor {
        val alpha = (opacity.coerceIn(0f, 1f) * Color.alpha(color.color)).roundToInt()
        return GBUIColor(Color.argb(alpha, Color.red(color.color), Color.green(color.color), Color.blue(color.color)))
    }

    fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    /**
     * SHARP gives 0, ROUNDED 8 dp, CUSTOM the shape's own radius in dp, ROUND a radius larger than any view.
     */
    fun getRadiusForShape(context: Context, shape: GBUIShape): Float = when (shape.shapeType) {
        GBUIShape.ShapeType.SHARP -> 0f
        GBUIShape.ShapeType.ROUNDED -> convertDpToPixel(ROUNDED_RADIUS_DP, context)
        GBUIShape.ShapeType.ROUND -> ROUND_RADIUS_PX
        GBUIShape.ShapeType.CUSTOM -> convertDpToPixel(shape.radius, context)
    }

    /**
     * The gradient's colours take the alpha of bgColor.
     */
    fun generateRectangleGradientBackground(gradient: GBUIBackgroundV2.Gradient, bgColor: Int, radius: Int): Drawable {
        return GradientDrawable(gradient.orientation, gradient.colors).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius.toFloat()
            alpha = Color.alpha(bgColor)
        }
    }

    /**
     * Width and height in pixels of the text written on one line in the given font.
     */
    fun getTextDimensions(context: Context, text: String, font: GBUIFont): TextDimensions {
        val paint = Paint().apply {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, font.size, context.resources.displayMetrics)
            font.typeface?.let { typeface = it }
        }
        val metrics = paint.fontMetricsInt
        return TextDimensions(paint.measureText(text).roundToInt(), metrics.descent - metrics.ascent)
    }

    /**
     * A width x height bitmap with the source placed in it the way an ImageView of that size would show it.
     */
    fun getTransformedBitmap(bitmap: Bitmap, width: Int, height: Int, scaleType: ImageView.ScaleType): Bitmap {
        val source = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val target = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val matrix = Matrix()
        when (scaleType) {
            ImageView.ScaleType.FIT_XY -> matrix.setRectToRect(source, target, Matrix.ScaleToFit.FILL)
            ImageView.ScaleType.FIT_START -> matrix.setRectToRect(source, target, Matrix.ScaleToFit.START)
            ImageView.ScaleType.FIT_END -> matrix.setRectToRect(source, target, Matrix.ScaleToFit.END)
            ImageView.ScaleType.FIT_CENTER -> matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER)
            ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE -> {
                val scale = if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    max(width / source.width(), height / source.height())
                } else {
                    min(1f, min(width / source.width(), height / source.height()))
                }
                matrix.setScale(scale, scale)
                matrix.postTranslate((width - source.width() * scale) / 2f, (height - source.height() * scale) / 2f)
            }
            else -> matrix.setTranslate((width - source.width()) / 2f, (height - source.height()) / 2f)
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    /**
     * Sets clipChildren and clipToPadding on the view and each parent up to, and including, untilView.
     */
    fun setParentsClipsUntil(view: View, clip: Boolean, untilView: View) {
        var current: View? = view
        while (current != null) {
            if (current is ViewGroup) {
                current.clipChildren = clip
                current.clipToPadding = clip
            }
            if (current === untilView) return
            current = current.parent as? View
        }
    }
}
