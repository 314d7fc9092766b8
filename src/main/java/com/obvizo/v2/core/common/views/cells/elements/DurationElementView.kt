/*
 * Shows a duration as a padded text label on a semi-transparent rounded background. init sets
 * fixed padding, initUI builds the background and text style from a parameter object, and
 * setDuration supplies the text and toggles visibility.
 */
package com.obvizo.v2.core.common.views.cells.elements

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

class DurationElementView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : GBTextView(context, attrs) {

    init {
        4.getPx().also {
            val defaultPaddingHorizontal = 8.getPx()
            setPadding(defaultPaddingHorizontal, it, defaultPaddingHorizontal, it)
        }
    }

    fun initUI(uiParameters: DurationElementUIParameters) {
        // A ROUND shape maps to Int.MAX_VALUE as the largest possible radius, and other shapes use
        // getRadiusBasedOnType(false). With no shape the radius is 0.
        val radius = uiParameters.backgroundShape?.let {
            if (it.type == GBUIShape.ShapeType.ROUND) {
                Int.MAX_VALUE
            } else {
                it.getRadiusBasedOnType(false)
            }
        } ?: 0

        // The background color is the configured color with backgroundOpacity applied, so the
        // default is black at 0.5.
        background = UiUtils.createRectangleBackground(
            UiUtils.addOpacity(
                uiParameters.backgroundColor,
                uiParameters.backgroundOpacity
            ), radius
        )
        textSize = uiParameters.textSize
        setTextColor(uiParameters.textColor)
    }

    fun setDuration(enabled: Boolean, duration: String?){
        // Unlike setDistance, an empty string still shows the label here; only a null duration
        // hides it.
        visibility = if (enabled && duration != null) VISIBLE else GONE
        text = duration
    }

    /**
     * Only backgroundShape can be set from outside. The color, opacity and text defaults are
     * fixed.
     */
    class DurationElementUIParameters : BaseElementUIParameters(){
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
