/*
 * Exercises the view extension functions of the ui utils package under Robolectric at xhdpi, where
 * one dp is two pixels. Each test builds bare views on the application context and calls one
 * extension. It then reads the result back from the view, its parent, its layout params or a
 * Robolectric shadow: the touch delegate, the log or the started activities. Only the last test
 * starts a RootActivity, because the navbar height there is read from a live host.
 */
package com.obvizo.v2.core.common

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.ui.GutterType
import com.obvizo.v2.core.common.utils.ui.applyUnderNavbarHeightAsPaddingTop
import com.obvizo.v2.core.common.utils.ui.buildEffectImageOverlay
import com.obvizo.v2.core.common.utils.ui.getDynamicGutter
import com.obvizo.v2.core.common.utils.ui.getHeightAfterAdjustViewBounds
import com.obvizo.v2.core.common.utils.ui.increaseHitAreaBy
import com.obvizo.v2.core.common.utils.ui.setGBSettingsFont
import com.obvizo.v2.core.common.utils.ui.setGoneMarginEnd
import com.obvizo.v2.core.common.utils.ui.setHTMLWithLinks
import com.obvizo.v2.core.common.utils.ui.setPadding
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.roots.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The view extensions of UiUtilsExt (margins, paddings, hit area, HTML links, fonts, gutters, overlays, navbar height) */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class UiUtilsExtTest {

    /**
     * Application context shared by the view-only tests; views made on it have no activity, which
     * these checks do not need.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Parses inline JSON into the tree that the settings models GBSettingsFont and
     * GBSettingsEffectImage are built from.
     */
    private fun json(text: String) = ObjectMapper().readTree(text)

    @Test
    fun hitAreaMarginsAndPaddings() {
        val parent = FrameLayout(app)
        val view = View(app).also { parent.addView(it) }
        // A 40 x 40 px layout gives a known rectangle to enlarge: 10 px on each side turns (0, 0,
        // 40, 40) into (-10, -10, 50, 50).
        view.layout(0, 0, 40, 40)
        view.increaseHitAreaBy(10)
        // The delegate region is checked only after a pre-draw pass, so the test dispatches one by
        // hand instead of drawing.
        parent.viewTreeObserver.dispatchOnPreDraw()
        assertEquals(Rect(-10, -10, 50, 50), parent.touchDelegate.touchDelegateInfo.getRegionAt(0).bounds)

        // layout params without margins: logged, left as they were
        val plain = View(app).apply { layoutParams = ViewGroup.LayoutParams(1, 2) }
        plain.setTopMargin(5)
        assertFalse(plain.layoutParams is ViewGroup.MarginLayoutParams)
        // ShadowLog keeps every log call made during the test, so the check scans all entries for
        // an ERROR with that prefix instead of reading only the last one.
        assertTrue(ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg.startsWith("Impossible to set margin") })

        // Int.MAX_VALUE keeps that side's padding
        plain.setPadding(1, 2, 3, 4)
        // Two-argument form, horizontal then vertical: left and right get Int.MAX_VALUE and keep 1
        // and 3, while top and bottom both become 9.
        plain.setPadding(Int.MAX_VALUE, 9)
        assertEquals(listOf(1, 9, 3, 9), listOf(plain.paddingLeft, plain.paddingTop, plain.paddingRight, plain.paddingBottom))
    }

    @Test
    fun htmlLinksGoThroughTheLinksManager() {
        val text = TextView(app)
        // The expected text keeps the anchor text and the literal newline. The anchor's URLSpan is
        // replaced by another ClickableSpan, so clicks go through the links manager.
        text.setHTMLWithLinks("Read\n<a href=\"https://example.com/page\">this</a>", "articles", false)
        val spanned = text.text as Spanned
        assertEquals("Read\nthis", spanned.toString())
        assertEquals(0, spanned.getSpans(0, spanned.length, URLSpan::class.java).size)
        assertTrue(text.movementMethod is LinkMovementMethod)
        // Clicking the single clickable span should start an ACTION_VIEW activity for the anchor's
        // href, read back from the shadow application.
        spanned.getSpans(0, spanned.length, ClickableSpan::class.java).single().onClick(text)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/page", opened.action to opened.dataString)
    }

    @Test
    fun settingsFontOnATextView() {
        val text = TextView(app).apply { textSize = 11f; letterSpacing = 0.3f }
        // Size, both colours and line height are given but letterSpacing is not, and the preset
        // 0.3 is expected to become 0.
        text.setGBSettingsFont(GBSettingsFont(json("""{"size": 20, "color": "#FF0000", "selectedColor": "#00FF00", "lineHeight": 1.5}""")))
        assertTrue(text.textColors.isStateful)
        assertEquals(Color.RED, text.currentTextColor)
        // an enabled view that is selected shows the selected colour
        text.isSelected = true
        assertEquals(Color.GREEN, text.currentTextColor)
        // 20 sp at font scale 1 and density 2 gives 40 px.
        assertEquals(20f * 2, text.textSize) // sp at xhdpi
        assertEquals(1.5f, text.lineSpacingMultiplier)
        assertEquals(0f, text.letterSpacing) // always set, here to the default 0

        // no selected colour: one colour; size 0 and line height -1 keep the view's own
        text.setGBSettingsFont(GBSettingsFont(json("""{"color": "#0000FF", "letterSpacing": 0.1}""")))
        assertFalse(text.textColors.isStateful)
        assertEquals(Color.BLUE, text.currentTextColor)
        // The 40 px size and 1.5 multiplier are carried over from the first font, because the
        // second JSON gives neither; only the colour list and letter spacing change.
        assertEquals(listOf(40f, 1.5f, 0.1f), listOf(text.textSize, text.lineSpacingMultiplier, text.letterSpacing))
    }

    @Test
    fun gutterEffectOverlayAndAdjustedHeight() {
        // With conversion off, the four gutter types turn 15 into 15, 7, 3 and 30, in the order
        // GutterType declares them.
        assertEquals(listOf(15, 7, 3, 30), GutterType.values().map { 15.getDynamicGutter(it, false) })
        assertEquals(30, 15.getDynamicGutter()) // dp to px by default (density 2)

        val helper = GBUIBackgroundDrawHelper()
        // Effect type 1 with a gradient should leave a GradientDrawable as the helper's
        // background.
        helper.buildEffectImageOverlay(GBSettingsEffectImage(json("""{"type": 1, "gradient": {"colors": ["#000000", "#FFFFFF"]}}""")), 0)
        assertTrue(helper.backgroundDrawableObject is GradientDrawable)
        // Type 2 is a flat colour with opacity: 0.5 of 255 gives alpha 128, and the gradient
        // drawable left by the previous call is cleared to null.
        helper.buildEffectImageOverlay(GBSettingsEffectImage(json("""{"type": 2, "color": "#FF0000", "opacity": 0.5}""")), 0)
        assertEquals(Color.argb(128, 255, 0, 0) to null, helper.bgColor to helper.backgroundDrawableObject)
        // Type 3 leaves bgColor at 0 even though a colour is given.
        helper.buildEffectImageOverlay(GBSettingsEffectImage(json("""{"type": 3, "color": "#FF0000"}""")), 0)
        assertEquals(0, helper.bgColor)

        // A 1000 x 500 bitmap shown 540 px wide keeps its 2:1 ratio: 500 * 540 / 1000 = 270.
        assertEquals(270, Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).getHeightAfterAdjustViewBounds(540))
    }

    @Test
    fun goneMarginOnlyInAConstraintLayoutAndTheNavbarHeightAsPadding() {
        // another parent: nothing to do (no ConstraintSet, which would throw)
        View(app).also { FrameLayout(app).addView(it) }.setGoneMarginEnd(7)
        // The view gets a generated id because constraint changes are keyed by view id; the gone
        // end margin then appears on its ConstraintLayout.LayoutParams.
        val inConstraint = View(app).apply { id = View.generateViewId() }.also { ConstraintLayout(app).addView(it) }
        inConstraint.setGoneMarginEnd(7)
        assertEquals(7, (inConstraint.layoutParams as ConstraintLayout.LayoutParams).goneEndMargin)

        // a fragment of the root follows its host's navbar height
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val fragment = SimpleNavbarFragment()
        // commitNow attaches the fragment synchronously, so it already has its host activity when
        // the padding is applied.
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        val content = View(activity)
        content.applyUnderNavbarHeightAsPaddingTop(fragment)
        // The height is first checked to be positive, so the equality below cannot pass with both
        // values at 0.
        assertTrue(activity.mNavBar.height > 0)
        assertEquals(activity.mNavBar.height, content.paddingTop)
    }
}
