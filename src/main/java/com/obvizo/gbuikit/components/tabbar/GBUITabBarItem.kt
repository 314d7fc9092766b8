/*
 * Builds one tab bar item by inflating its layout into itself, then stacking the icon over the
 * label, centered, and making the item clickable and focusable. The init block looks up the icon
 * and label views before calling setSize, because setSize resizes both views. setSize maps each
 * size to an icon edge in dp and a label size in sp, and the tab bar calls it on every item when
 * its own size changes. The icon and title setters are private, so only this class can change
 * them.
 */
package com.obvizo.gbuikit.components.tabbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obvizo.gbuikit.R

/**
 * This class is used to display an item with an icon and a label, for the scrollable tab bar class.
 */
public open class GBUITabBarItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {


    private val iconView: ImageView
    private val labelView: TextView


    // Setters
    private fun setIcon(icon: Drawable) {
        iconView.setImageDrawable(icon)
    }

    private fun setTitle(title: String?) {
        labelView.text = title
    }

    // Size management
    /**
     * This enum lists the size to apply to the tab bar items.
     */
    enum class Size {
        SMALL, MEDIUM, LARGE
    }

    fun setSize(size: Size) {
        val iconSize: Int
        val textSize: Float
        when (size) {
            Size.SMALL -> {
                iconSize = 20
                textSize = 10f
            }

            Size.MEDIUM -> {
                iconSize = 24
                textSize = 12f
            }

            Size.LARGE -> {
                iconSize = 32
                textSize = 14f
            }
        }

        // The icon edge is given in dp and converted to pixels; for example, 24 dp at density 2.75
        // gives 66 px, and toInt drops any fraction.
        val density = resources.displayMetrics.density
        val adjustedIconSize = (iconSize * density).toInt()

        // This edits the icon's existing layout params in place, which works because inflation
        // gave the icon params. requestLayout then applies the new width and height.
        iconView.layoutParams.width = adjustedIconSize
        iconView.layoutParams.height = adjustedIconSize
        iconView.requestLayout()

        // The SP unit lets the label scale with the user's font size setting.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.gb_tab_bar_item, this, true)

        orientation = VERTICAL
        gravity = Gravity.CENTER

        iconView = findViewById(R.id.tab_item_icon)
        labelView = findViewById(R.id.tab_item_label)

        isClickable = true
        isFocusable = true

        // This comes last because setSize uses iconView and labelView, which are assigned just
        // above.
        setSize(Size.MEDIUM)
    }
}
