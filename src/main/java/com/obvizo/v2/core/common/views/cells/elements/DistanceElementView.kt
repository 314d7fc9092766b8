/*
 * Shows a distance as a padded text label on a semi-transparent rounded background. init sets
 * fixed padding, initUI applies the background, text size and color from a parameter object, and
 * setDistance supplies the text and toggles visibility.
 */
package com.obvizo.v2.core.common.views.cells.elements

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

class DistanceElementView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : GBTextView(context, attrs) {

    init {
        // The padding is 4 on top and bottom and 8 on each side, each passed through getPx.
        4.getPx().also {
            val defaultPaddingHorizontal = 8.getPx()
            setPadding(defaultPaddingHorizontal, it, defaultPaddingHorizontal, it)
        }
    }

    fun initUI(uiParameters: DistanceElementUIParameters) {
        UiUtils.addOpacity(uiParameters.backgroundColor, uiParameters.backgroundOpacity).also {
            // ROUND is not special-cased here, unlike in the sibling views. The radius comes from
            // getRadiusBasedOnType(false), or is 0 when there is no shape.
            background = UiUtils.createRectangleBackground(it, uiParameters.backgroundShape?.getRadiusBasedOnType(false) ?: 0)
        }
        textSize = uiParameters.textSize
        setTextColor(uiParameters.textColor)
    }

    fun setDistance(enabled: Boolean, distanceString: String?){
        // The label is hidden when disabled or when the string is null or empty. The text is
        // assigned either way.
        visibility = if (enabled && !distanceString.isNullOrEmpty()) VISIBLE else GONE
        text = distanceString
    }

    /**
     * Only backgroundShape can be set from outside. The other fields keep their defaults: black at
     * 0.5 opacity, with white text at size 13.
     */
    class DistanceElementUIParameters : BaseElementUIParameters(){
        var backgroundColor = Color.BLACK
            private set
        var backgroundOpacity = 0.5f
            private set
        var backgroundShape: GBSettingsShape? = null
        var textColor = Color.WHITE
            private set
        var textSize = 13f
            private set
    }
}
