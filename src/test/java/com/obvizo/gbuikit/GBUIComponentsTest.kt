/*
 * Robolectric tests of two kit components. One is a tab bar item, resized on its own and through
 * its tab bar component. The other is a text field in the title-outside layout, covering when the
 * title shows, how it is aligned and inset, and how validation switches its colour.
 */
package com.obvizo.gbuikit

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.gbuikit.components.tabbar.GBUITabBarComponent
import com.obvizo.gbuikit.components.tabbar.GBUITabBarItem
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The xhdpi qualifier fixes the display density at 2, so the pixel sizes asserted below do not
 * vary with the machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class GBUIComponentsTest {

    private val context = GBUIKit.getAppContext()

    @Test
    fun tabBarItemsAreSized() {
        val item = GBUITabBarItem(context)
        item.setSize(GBUITabBarItem.Size.LARGE)

        assertEquals(64, item.findViewById<View>(R.id.tab_item_icon).layoutParams.width)
        val label = item.findViewById<TextView>(R.id.tab_item_label)
        // The expected size is 14 sp converted with the same display metrics as the label.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics), label.textSize)

        // the component's size resizes the items of its bar
        val component = GBUITabBarComponent(context)
        // The bar is the component's first child's first child; the item is put there by hand so
        // the component's size setting can reach it.
        val bar = (component.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        bar.addView(item)
        component.itemSize = GBUITabBarItem.Size.SMALL
        assertEquals(GBUITabBarItem.Size.SMALL, component.itemSize)
        // SMALL takes the icon from 64 pixels down to 40.
        assertEquals(40, item.findViewById<View>(R.id.tab_item_icon).layoutParams.width)
    }

    /**
     * The red passed here is the colour the title takes on error in the last test.
     */
    private fun field(alignment: GBUIFieldStyle.FieldAlignment): GBUITextFieldV2 {
        val font = GBUIFont(14f, GBUIColor(Color.BLACK))
        val style = GBUIFieldStyle(font, font, font, font, GBUIColor(Color.WHITE), GBUIColor(Color.GRAY), GBUIColor(Color.RED),
            GBUIShape(GBUIShape.ShapeType.ROUND), fieldAlignment = alignment)
        return GBUITextFieldV2(context).apply {
            viewStyle = GBUITextFieldStyleBuilder(GBUITextFieldStyleBuilder.FieldLayoutType.TITLEOUT, this, style).build()
        }
    }

    @Test
    fun titleOutStyleShowsTheTitleAboveTheField() {
        val field = field(GBUIFieldStyle.FieldAlignment.RIGHT)
        assertEquals(View.GONE, field.titleOutView.visibility) // an empty title takes no space
        field.title = "Name"
        assertEquals(View.VISIBLE, field.titleOutView.visibility)
        assertEquals(Gravity.END, field.titleOutView.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        // a round field insets the title by its horizontal padding
        assertEquals(32, (field.titleOutView.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
    }

    @Test
    fun anEmptyFieldFailsValidationAndShowsTheErrorColour() {
        val field = field(GBUIFieldStyle.FieldAlignment.LEFT)
        // Validating reports the result and also sets the error state that turns the title red.
        assertFalse(field.forceInputValidation())
        assertTrue(field.isError())
        assertEquals(Color.RED, field.titleOutView.currentTextColor)

        field.text = "Ada"
        // With text, the same call passes and the title returns to the font's black.
        assertTrue(field.forceInputValidation())
        assertEquals(Color.BLACK, field.titleOutView.currentTextColor)
    }
}
