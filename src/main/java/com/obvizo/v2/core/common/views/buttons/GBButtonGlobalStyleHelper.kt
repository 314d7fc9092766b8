package com.obvizo.v2.core.common.views.buttons

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsButton

/** Styles the app's buttons by level: level 1 is filled with the settings' background, the others are outlined in the text colour */
object GBButtonGlobalStyleHelper {

    fun startHelperButton(button: GBButtonIcon?) = ButtonStyleHelper(button)

    class ButtonStyleHelper(private val button: GBButtonIcon?) {

        fun styleButtonWithLevel(level: Int, settings: GBSettingsButton) = apply {
            button ?: return@apply
            button.setGBSettingsButton(settings)
            if (level > 1) button.background = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                setStroke(getPx(1), settings.font.color)
                cornerRadius = settings.shape.getRadiusBasedOnType(false).toFloat()
            }
        }

        /** Also shows the settings icon of the name before the text, in the text colour, iconSize px a side */
        fun styleButtonWithLevelAndIcon(level: Int, settings: GBSettingsButton, iconName: String, iconSize: Int) = apply {
            styleButtonWithLevel(level, settings)
            button?.setIcon(UiUtils.generateSettingsColoredIconBitmap(iconName, settings.font.color), iconSize)
        }
    }
}
