/*
 * Robolectric tests of the background and shadow draw helpers, using native graphics so that
 * drawing into a Bitmap yields real pixels. They cover the rounded fill and its clamped corner
 * radius, the border offset, the shadow's colour and opacity kept apart and scaled by the view
 * alpha, clearing a shadow meant for another position, and how null or image-less backgrounds
 * change the stored bitmap and colour.
 */
package com.obvizo.gbuikit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.gbuikit.drawing.helpers.GBUIExternalShadowDrawHelper
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GBUIBackgroundDrawHelperTest {

    /**
     * A radius of 40 is more than half the 60-pixel height used in the first test, which is how
     * that test sees it cut down to 30.
     */
    private val shape = GBUIShape(GBUIShape.ShapeType.CUSTOM, 40f)

    @Test
    fun drawsTheBackgroundInsideItsRoundedShape() {
        val helper = GBUIBackgroundDrawHelper()
        helper.setBackground(GBUIBackgroundV2(GBUIColor(Color.RED)))
        helper.setShape(shape)
        helper.onLayout(0, 0, 100, 60)
        val bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)
        helper.onDraw(Canvas(bitmap))

        assertEquals(Color.RED, bitmap.getPixel(50, 30))
        // The corner pixel lies outside the rounded shape, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0))
        assertEquals(30f, helper.cornerRadius) // 100x60 bounds with a radius of 40 give 30
    }

    @Test
    fun borderOffsetIsHalfTheBorderAndKeptForNoBorder() {
        val helper = GBUIBackgroundDrawHelper()
        helper.borderSize = 3
        // Half of 3 in whole pixels is 1.
        assertEquals(1, helper.borderOffset)
        // A border of zero leaves the offset at its last value, 1, instead of setting 0.
        helper.borderSize = 0
        assertEquals(1, helper.borderOffset)
    }

    @Test
    fun shadowOpacityIsKeptApartAndScaledByTheViewAlpha() {
        val helper = GBUIBackgroundDrawHelper()
        helper.setShadow(GBUIShadow(true, GBUIShadow.ShadowLevels.LEVEL1, GBUIShadow.ShadowPosition.EXTERNAL, GBUIColor(Color.RED), 0.5f), shape)

        assertEquals(Color.RED, helper.shadowOriginalRGBColor)
        // An opacity of 0.5 becomes the 8-bit alpha 128, so it reads back as 128/255 rather than
        // exactly 0.5.
        assertEquals(128 / 255f, helper.shadowOriginalOpacity!!, 0.001f)
        helper.setViewAlpha(android.widget.FrameLayout(GBUIKit.getAppContext()), 0.5f)
        // The stored alpha 128 times the view alpha 0.5 gives 64.
        assertEquals(64, Color.alpha(helper.shadowHelper!!.shadowColor))
        assertEquals(0, helper.bgPaint.alpha) // a colour of 0 stays fully transparent
    }

    @Test
    fun aShadowForAnotherPositionIsCleared() {
        val shadowHelper = GBUIExternalShadowDrawHelper()
        shadowHelper.setShadow(GBUIShadow(true, GBUIShadow.ShadowLevels.LEVEL1, GBUIShadow.ShadowPosition.INTERNAL), shape, 0)
        assertEquals(0, shadowHelper.shadowColor)
        assertEquals(0f, shadowHelper.shadowBlurRadius)
        assertEquals(40f, shadowHelper.cornerRadius) // the radius is set before the check
    }

    @Test
    fun aNullBackgroundClearsAndAnInvalidImageKeepsThePrevious() {
        val helper = GBUIBackgroundDrawHelper()
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        helper.setBackground(GBUIBackgroundV2(GBUIColor(Color.BLUE), image = GBUIBackgroundV2.Image(bitmap)))
        helper.setBackground(GBUIBackgroundV2(GBUIColor(Color.BLUE), image = GBUIBackgroundV2.Image(null)))
        assertEquals(bitmap, helper.backgroundBitmap)

        helper.setBackground(null)
        assertNull(helper.backgroundBitmap)
        assertEquals(0, helper.bgColor)
    }
}
