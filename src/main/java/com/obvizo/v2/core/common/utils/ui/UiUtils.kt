package com.obvizo.v2.core.common.utils.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.drawable.DrawableCompat
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.data.SettingsConstants
import kotlin.math.roundToInt

/** A dp size in pixels */
@JvmName("getPxOf")
fun getPx(dp: Int): Int = dp.dpToPx

/** A dp size in pixels */
fun Int.getPx(): Int = dpToPx

/** Sets the view's margins (px), as View.setMargins does */
fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setMargins(left, top, right, bottom)

/** A pixel size in dp */
fun getDp(px: Int): Int = UiUtils.convertPixelsToDp(px).roundToInt()

/** The transition stored under this id; throws NoSuchElementException for an id no entry has */
fun toFragmentTransition(animationId: Int): FragmentTransition = animationId.toFragmentTransition()

/** The four paddings of the settings, as they are given (read them in px) */
fun View.setPadding(paddings: GBSettingsPadding) =
    setPadding(paddings.paddingLeft, paddings.paddingTop, paddings.paddingRight, paddings.paddingBottom)

enum class GutterType { NORMAL, HALF, QUARTER, DOUBLE }

enum class InsetPosition { TOP, BOTTOM, LEFT, RIGHT }

object UiUtils {

    private const val ROUNDED_RADIUS_DP = 8

    enum class ScreenSide { TOP, BOTTOM }

    /** The side of the screen where a view of this height fits, from the given y */
    class ScreenSpace(val screenSide: ScreenSide)

    /** The colour with its alpha replaced by the opacity (0 to 1) */
    @JvmStatic
    fun addOpacity(color: Int, opacity: Float): Int =
        Color.argb((opacity.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))

    @JvmStatic
    fun convertDpToPixel(dp: Float): Int = (dp * density()).roundToInt()

    @JvmStatic
    fun convertPixelsToDp(px: Int): Float = px / density()

    private fun density() = GBApplication.getAppResources().displayMetrics.density

    /** A tinted copy of the drawable; null stays null */
    @JvmStatic
    fun createColoredDrawable(drawable: Drawable?, color: Int): Drawable? =
        drawable?.let { DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTint(this, color) } }

    /** A plain rectangle of the colour, with corners of the radius in px */
    @JvmStatic
    fun createRectangleBackground(color: Int, radius: Int): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
    }

    /** A button's background: the gradient when it is used and enabled, else the colour, with the style's corners */
    @JvmStatic
    fun createStyledBackground(context: Context, color: Int, gradient: GBSettingsGradient?, useGradient: Boolean, style: SettingsConstants.ButtonStyle): Drawable {
        val radius = when (style) {
            SettingsConstants.ButtonStyle.SHARP -> 0
            SettingsConstants.ButtonStyle.ROUNDED_NORMAL -> ROUNDED_RADIUS_DP.dpToPx
            SettingsConstants.ButtonStyle.ROUND -> context.resources.displayMetrics.heightPixels
        }
        return if (useGradient && gradient != null && gradient.isEnabled) gradient.generateDrawable(radius)
        else createRectangleBackground(color, radius)
    }

    /** Whether the two views' rectangles on screen intersect */
    @JvmStatic
    fun doViewsOverlap(first: View, second: View): Boolean {
        val (a, b) = first.screenRect() to second.screenRect()
        return Rect.intersects(a, b)
    }

    private fun View.screenRect(): Rect {
        val location = IntArray(2).also { getLocationOnScreen(it) }
        return Rect(location[0], location[1], location[0] + width, location[1] + height)
    }

    /** "author · infos", each part in its own font's size (sp) and colour (none without a font); an empty part and its separator are left out */
    @JvmStatic
    fun formatAuthorAndInfosBottom2Font(authorText: String?, infosBottom2Text: String?, fontAuthor: GBSettingsFont?, fontInfoBottom2: GBSettingsFont?): CharSequence {
        val builder = SpannableStringBuilder()
        fun append(text: String, font: GBSettingsFont?) {
            val start = builder.length
            builder.append(text)
            if (font == null) return
            builder.setSpan(ForegroundColorSpan(font.color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (font.size > 0) builder.setSpan(AbsoluteSizeSpan(font.size, true), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (!authorText.isNullOrEmpty()) append(authorText, fontAuthor)
        if (!authorText.isNullOrEmpty() && !infosBottom2Text.isNullOrEmpty()) append(" · ", fontInfoBottom2)
        if (!infosBottom2Text.isNullOrEmpty()) append(infosBottom2Text, fontInfoBottom2)
        return builder
    }

    /** A 1x1 bitmap of the colour */
    @JvmStatic
    fun generateColorBitmap(color: Int): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @JvmStatic
    @JvmOverloads
    fun generateGradientBackground(gradient: GBSettingsGradient, cornerRadius: Int = 0): Drawable = gradient.generateDrawable(cornerRadius)

    /** What the view draws, at its size */
    @JvmStatic
    fun getBitmapFromView(view: View): Bitmap =
        Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** The whole display's size in px, system bars included */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getRealScreenDimensions(context: Context): Point =
        Point().also { (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(it) }

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The screen height less the system bars unless kept, less the section's navbar unless kept */
    @JvmStatic
    fun getScreenHeightWithoutSystemBarsAndNavbar(context: Context?, keepSystemBars: Boolean, keepNavbar: Boolean, sectionId: String?): Int {
        val insets = GBApplication.getCurrentSystemAndCutoutInsetsValue()
        return getScreenHeight(context ?: GBApplication.getAppContext()) -
            (if (keepSystemBars) 0 else insets.top + insets.bottom) -
            (if (keepNavbar) 0 else NavbarUtils.getNavbarHeight(sectionId ?: ""))
    }

    /** BOTTOM when a view of this height fits on screen from y down, else TOP */
    @JvmStatic
    fun getScreenSideWithEnoughSpace(context: Context, y: Int, height: Int): ScreenSpace =
        ScreenSpace(if (y + height <= getScreenHeight(context)) ScreenSide.BOTTOM else ScreenSide.TOP)

    /** A colour as CSS writes it: rgba(r, g, b, alpha from 0 to 1) */
    @JvmStatic
    fun colorForCss(color: Int): String =
        String.format(java.util.Locale.US, "rgba(%d, %d, %d, %.2f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f)

    /** A separator type as a CSS border style */
    @JvmStatic
    fun borderTypeForCss(separatorType: SettingsConstants.SeparatorType): String = separatorType.name.lowercase()

    /** The view's bounds in its parent */
    @JvmStatic
    fun getViewBounds(view: View): Rect = Rect(view.left, view.top, view.right, view.bottom)

    /** The settings icon of the name (assets/icons/<name>.png) tinted with the colour, null when the settings have none */
    @JvmStatic
    fun generateSettingsColoredIconBitmap(name: String, color: Int): Bitmap? = DataManager.instance().getSettingsIcon(GBIcon(name, color))
}
