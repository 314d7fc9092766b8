package com.obvizo.v2.core.common.utils.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RenderEffect
import android.graphics.Shader
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import kotlin.math.roundToInt

/** Convert a DP size into pixels */
val Float.px: Int
    get() = UiUtils.convertDpToPixel(this)

/** Convert a pixel size into DP */
inline val Int.dp: Int
    get() = UiUtils.convertPixelsToDp(this).toInt()

/** Convert a DP size into pixels */
inline val Int.px: Int
    get() = this.dpToPx

/** Extend (or shrink) the touch area of the view by the given bounds, through a TouchDelegate on its parent */
fun View.modifyHitArea(boundsEdit: Rect) {
    // The view must already have a parent that is a View; otherwise this cast throws.
    val viewParent = parent as View
    // Waits for the next pre-draw so getHitRect reads the laid-out bounds. A parent holds a single
    // TouchDelegate, so a later call for another child of the same parent replaces this one.
    OneShotPreDrawListener.add(viewParent) {
        val rect = Rect()
        getHitRect(rect)
        // The edits are added to the current hit rect, so negative left/top and positive
        // right/bottom enlarge it. increaseHitAreaBy(10) on a 0,0,40,40 rect gives -10,-10,50,50.
        rect.left += boundsEdit.left
        rect.top += boundsEdit.top
        rect.right += boundsEdit.right
        rect.bottom += boundsEdit.bottom
        viewParent.touchDelegate = TouchDelegate(rect, this)
    }
}

/** Set the padding left of a view */
fun View.setPaddingLeft(left: Int) {
    setPadding(left, paddingTop, paddingRight, paddingBottom)
}

/** Set the padding top of a view */
fun View.setPaddingTop(top: Int) {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

/** Set the padding right of a view */
fun View.setPaddingRight(right: Int) {
    setPadding(paddingLeft, paddingTop, right, paddingBottom)
}

/** Set the padding bottom of a view */
fun View.setPaddingBottom(bottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

/** Set the margins of a view */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    try {
        // The cast fails when layoutParams are null or not MarginLayoutParams. The error is logged
        // and the margins stay unchanged.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
        requestLayout()
    } catch (e: Exception) {
        GBLog.e(getTAG(), "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/** Set the margins of a view that respects right to left languages */
fun View.setMarginsRelative(start: Int, top: Int, end: Int, bottom: Int) {
    try {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // Start and end resolve against the layout direction, so they swap sides in right-to-left
        // layouts.
        params.setMarginStart(start)
        params.topMargin = top
        params.setMarginEnd(end)
        params.bottomMargin = bottom
        requestLayout()
    } catch (e: Exception) {
        GBLog.e(getTAG(), "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/** Set the leftMargin */
fun View.setLeftMargin(left: Int) {
    try {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = left
        requestLayout()
    } catch (e: Exception) {
        GBLog.e(getTAG(), "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/** Set the topMargin */
fun View.setTopMargin(top: Int) {
    try {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = top
        requestLayout()
    } catch (e: Exception) {
        GBLog.e(getTAG(), "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/** Set the rightMargin */
fun View.setRightMargin(right: Int) {
    try {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.rightMargin = right
        requestLayout()
    } catch (e: Exception) {
        GBLog.e(getTAG(), "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/** Set the bottomMargin */
fun View.setBottomMargin(bottom: Int) {
    try {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = bottom
        requestLayout()
    } catch (e: Exception) {
        GBLog.e(getTAG(), "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/** Set the start margin */
fun View.setStartMargin(start: Int) {
    try {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = start
        requestLayout()
    } catch (e: Exception) {
        GBLog.e(getTAG(), "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/** Set the end margin */
fun View.setEndMargin(end: Int) {
    try {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.marginEnd = end
        requestLayout()
    } catch (e: Exception) {
        GBLog.e(getTAG(), "Impossible to set margin to this view. Check that the layout params are valid")
    }
}

/** Extension used to keep the insets as margins when used */
fun View.applySystemInsetAsMargin(vararg insetPositions: InsetPosition) {
    // Only an AppCompatActivity context is observed; any other context makes this a no-op. The
    // margins are reapplied on each insets change while the activity is active.
    if (context is AppCompatActivity) {
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(context as AppCompatActivity) { insets ->
            for (insetPosition in insetPositions) {
                when (insetPosition) {
                    InsetPosition.TOP -> setTopMargin(insets.top)
                    InsetPosition.BOTTOM -> setBottomMargin(insets.bottom)
                    InsetPosition.LEFT -> setLeftMargin(insets.left)
                    InsetPosition.RIGHT -> setRightMargin(insets.right)
                }
            }
        }
    }
}

/** Extension used to keep the insets as padding when used */
fun View.applySystemInsetAsPadding(vararg insetPositions: InsetPosition) {
    // Same rule as the margin variant: it has no effect outside an AppCompatActivity.
    if (context is AppCompatActivity) {
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(context as AppCompatActivity) { insets ->
            for (insetPosition in insetPositions) {
                when (insetPosition) {
                    InsetPosition.TOP -> setPaddingTop(insets.top)
                    InsetPosition.BOTTOM -> setPaddingBottom(insets.bottom)
                    InsetPosition.LEFT -> setPaddingLeft(insets.left)
                    InsetPosition.RIGHT -> setPaddingRight(insets.right)
                }
            }
        }
    }
}

/** Extension used to keep the navbar height as margin when used */
fun View.applyUnderNavbarHeightAsMarginTop(simpleNavbarFragment: SimpleNavbarFragment) {
    // Throws if the LiveData emits null.
    simpleNavbarFragment.underNavbarHeightLiveData.observe(simpleNavbarFragment) { top ->
        setTopMargin(top!!)
    }
}

/** Extension used to keep the navbar height as padding when used */
fun View.applyUnderNavbarHeightAsPaddingTop(simpleNavbarFragment: SimpleNavbarFragment) {
    simpleNavbarFragment.underNavbarHeightLiveData.observe(simpleNavbarFragment) { top ->
        setPaddingTop(top!!)
    }
}

/** Apply navbar height as margin top */
fun View.applyNavbarHeightAsMarginTop(navbar: CommonNavbar) {
    // Observes with the activity as owner, so it has no effect when the context is not an
    // AppCompatActivity.
    if (context is AppCompatActivity) {
        navbar.navbarHeightLiveData.observe(context as AppCompatActivity) { top ->
            setTopMargin(top!!)
        }
    }
}

/** Apply navbar height as padding top */
fun View.applyNavbarHeightAsPaddingTop(navbar: CommonNavbar) {
    if (context is AppCompatActivity) {
        navbar.navbarHeightLiveData.observe(context as AppCompatActivity) { top ->
            setPaddingTop(top!!)
        }
    }
}

/**
 * Observes this live data for the given view while the owner lives, in place of the observer set for the same view
 * on it before: a recycled cell keeps one observer per live data, the one of the item it shows now.
 */
fun <T> LiveData<T>.observeForView(view: View, owner: LifecycleOwner, observer: Observer<in T>) {
    removeObserverForView(view)
    @Suppress("UNCHECKED_CAST")
    val observers = view.getTag(R.id.view_live_data_observers) as? MutableMap<LiveData<*>, Observer<*>>
        ?: HashMap<LiveData<*>, Observer<*>>().also { view.setTag(R.id.view_live_data_observers, it) }
    observers[this] = observer
    observe(owner, observer)
}

/** Removes the observer that observeForView set for the view on this live data, if any */
fun <T> LiveData<T>.removeObserverForView(view: View) {
    @Suppress("UNCHECKED_CAST")
    ((view.getTag(R.id.view_live_data_observers) as? MutableMap<LiveData<*>, Observer<in T>>)?.remove(this))?.let { removeObserver(it) }
}

/** Method used as an extension to set the padding by a GBPadding object */
fun View.setPadding(paddings: GBPadding) {
    setPadding(paddings.paddingLeft, paddings.paddingTop, paddings.paddingRight, paddings.paddingBottom)
}

fun View.setPadding(horizontal: Int, vertical: Int) {
    // If horizontal is set to Int.MAX_VALUE we don't change the current horizontal padding
    // If vertical is set to Int.MAX_VALUE we don't change the current vertical padding
    setPadding(
        if (horizontal != Int.MAX_VALUE) horizontal else paddingLeft,
        if (vertical != Int.MAX_VALUE) vertical else paddingTop,
        if (horizontal != Int.MAX_VALUE) horizontal else paddingRight,
        if (vertical != Int.MAX_VALUE) vertical else paddingBottom
    )
}

/** Increase the hit area of a view in all directions by value */
fun View.increaseHitAreaBy(value: Int) {
    modifyHitArea(Rect(-value, -value, value, value))
}

/** Display the HTML text with each link opened through GBLinksManager */
fun TextView.setHTMLWithLinks(html: String, currentSectionId: String, underlineLinks: Boolean) {
    // Raw newlines are turned into breaks because HTML parsing folds them into plain whitespace.
    val text = Html.fromHtml(html.replace("\n", "<br />"), Html.FROM_HTML_MODE_COMPACT)
    val strBuilder = SpannableStringBuilder(text)
    // Each URLSpan is replaced by a clickable span over the same range with the same flags, then
    // removed, so a tap is routed only through GBLinksManager.
    val urls = strBuilder.getSpans(0, text.length, URLSpan::class.java)

    for (urlSpan in urls) {
        val start = strBuilder.getSpanStart(urlSpan)
        val end = strBuilder.getSpanEnd(urlSpan)
        val flags = strBuilder.getSpanFlags(urlSpan)
        strBuilder.setSpan(
            object : CustomClickableSpan(underlineLinks) {
                override fun onClick(view: View) {
                    GBLinksManager.instance().processLink(context, urlSpan.url, currentSectionId)
                }
            }, start, end, flags
        )
        strBuilder.removeSpan(urlSpan)
    }
    setText(strBuilder)
    // Without a link movement method the clickable spans never receive taps.
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setGBSettingsFont(gbSettingsFont: GBSettingsFont?) {
    gbSettingsFont?.let {
        // A selectedColor of 0 means no selected variant, and a single color is applied instead.
        if (it.selectedColor != 0) {
            // The first matching state wins: checked and selected come before enabled.
            val colorStates = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked)
            )
            val colors = intArrayOf(
                it.selectedColor,
                it.selectedColor,
                it.color,
                it.color,
                it.color
            )
            setTextColor(ColorStateList(colorStates, colors))
        } else {
            setTextColor(it.color)
        }

        // A size of 0 or less keeps the current size. The textSize setter reads the value as sp.
        if (it.size > 0) {
            textSize = it.size.toFloat()
        }

        if (Utils.isStringValid(it.urlFont)) {
            typeface = DataManager.instance().getTypeface(it.urlFont)
        }

        // -1 means unset. Otherwise the value is a line-spacing multiplier with no extra spacing
        // added.
        if (it.lineHeight != -1f) {
            setLineSpacing(0f, it.lineHeight)
        }
        // Always overwritten, even when the other font fields are left untouched.
        letterSpacing = it.letterSpacingEm
    }
}

fun View.applyBlurEffect(blurRadius: Int = 8, convertToPx: Boolean = true) {
    val radius = if (convertToPx) blurRadius.px.toFloat() else blurRadius.toFloat()
    // RenderEffect and setRenderEffect exist only from API level 31.
    setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP))
}

fun View.applyBlurEffectWithAnimation(blurRadius: Float = 8f, convertToPx: Boolean = true, animationDuration: Long = 200L) {
    val finalRadius = if (convertToPx) blurRadius.px.toFloat() else blurRadius
    // The radius runs from 1 up to finalRadius, and every frame replaces the effect with a new
    // blur.
    ValueAnimator.ofFloat(1f, finalRadius).apply {
        interpolator = DecelerateInterpolator()
        duration = animationDuration
        addUpdateListener {
            setRenderEffect(
                RenderEffect.createBlurEffect(it.animatedValue as Float,
                it.animatedValue as Float,
                Shader.TileMode.CLAMP)
            )
        }
    }.start()
}

fun View.removeBlurEffectWithAnimation(originalBlurRadius: Float = 8f, convertToPx: Boolean = true, animationDuration: Long = 200L) {
    removeBlurEffectWithAnimation(originalBlurRadius, convertToPx, animationDuration, onAnimationEnd = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Drops the render effect entirely once the animation has reached its final radius of
            // 1.
            setRenderEffect(null)
        }
    })
}

fun View.removeBlurEffectWithAnimation(originalBlurRadius: Float, convertToPx: Boolean, animationDuration: Long, onAnimationEnd: Animator.AnimatorListener) {
    val initialRadius = if (convertToPx) originalBlurRadius.px.toFloat() else originalBlurRadius
    // The radius stops at 1, not 0, so some blur remains unless onAnimationEnd clears the effect.
    ValueAnimator.ofFloat(initialRadius, 1f).apply {
        duration = animationDuration
        interpolator = AccelerateInterpolator()
        addUpdateListener {
            setRenderEffect(
                RenderEffect.createBlurEffect(it.animatedValue as Float,
                    it.animatedValue as Float,
                    Shader.TileMode.CLAMP)
            )
        }
        addListener(onAnimationEnd)
    }.start()
}

/**
 * Returns null for a parent that is not a View, such as the top of the hierarchy.
 */
fun ViewParent.getAsView() : View? = if (this is View) this else null

/**
 * Sets an extension function to get automatically the gutters and calculates it accordingly
 */
fun Int.getDynamicGutter(gutterType: GutterType = GutterType.NORMAL, convertDpToPx: Boolean = true): Int {
    // Integer division truncates before the dp conversion, so 15 gives 7 for HALF and 3 for
    // QUARTER.
    var finalGutterValue = when(gutterType) {
        GutterType.NORMAL -> {this}
        GutterType.HALF -> {this / 2}
        GutterType.QUARTER -> {this / 4}
        GutterType.DOUBLE -> {this * 2}
    }
    return if (convertDpToPx) finalGutterValue.dpToPx else finalGutterValue
}

/**
 * Added ext to quickly set the gone_margin value for a view
 */
fun View.setGoneMargin(anchor: Int, value: Int) {
    val parentLayout = parent
    if (parentLayout !is ConstraintLayout) return

    // Cloning keeps every existing constraint of the parent, so only this gone margin changes. A
    // parent that is not a ConstraintLayout leaves the call a no-op.
    val set = ConstraintSet()
    set.clone(parentLayout)
    set.setGoneMargin(id, anchor, value)
    set.applyTo(parentLayout)
}

fun View.setGoneMarginTop(value: Int) = setGoneMargin(ConstraintSet.TOP, value)
fun View.setGoneMarginEnd(value: Int) = setGoneMargin(ConstraintSet.END, value)

fun GBUIBackgroundDrawHelper.buildEffectImageOverlay(gbSettingsEffectImage : GBSettingsEffectImage?, cornerRadius: Int) {
    // The background is cleared first, so a null setting or an unknown type leaves no overlay.
    setBackground(null)
    gbSettingsEffectImage?.let {
        // 1: gradient overlay, 2: color overlay with opacity
        when (gbSettingsEffectImage.type) {
            1 -> {
                val gradient = gbSettingsEffectImage.gradient
                backgroundDrawableObject = UiUtils.generateGradientBackground(gradient, cornerRadius)
            }
            2 -> {
                val colorOpacity = gbSettingsEffectImage.opacity
                bgColor = GBUiUtils.addOpacityOnColor(colorOpacity.color, colorOpacity.value).toInt()
            }
        }
    }
}

/**
 * The screen-width ratio cancels out, so the result is targetViewWidth * height / width. For a
 * 1000x500 bitmap on a 1080 px screen with a 540 px target: ratio 1.08, scaled width 1080, 540 /
 * 1080 * 540 = 270.
 */
fun Bitmap.getHeightAfterAdjustViewBounds(targetViewWidth: Int): Int {
    val bitmapScaleRatio = UiUtils.getScreenWidth(GBApplication.getAppContext()) / this.width.toFloat()
    return (this.width * bitmapScaleRatio).let { scaledBitmapWidth ->
        targetViewWidth / scaledBitmapWidth * (height * bitmapScaleRatio)
    }.roundToInt()
}

/** The gutter given as the argument, as gutter.getDynamicGutter() */
fun getDynamicGutter(gutter: Int): Int = gutter.getDynamicGutter()
