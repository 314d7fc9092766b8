package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont

/** Turns settings models into the UI kit's styles */
object GBSettingsHelper {

    /**
     * The text field style of a settings field: its fonts, colours and shape, aligned right for right-to-left
     * sections. The style is the same for both layout types.
     */
    @Suppress("UNUSED_PARAMETER")
    fun buildGBFieldStyleV2(field: GBSettingsField, layoutType: GBUITextFieldStyleBuilder.FieldLayoutType, isRtl: Boolean) =
        GBUIFieldStyle(
            titleFont = field.titleFont.toGBUIFont(),
            textFont = field.textFont.toGBUIFont(),
            hintFont = field.placeholderFont.toGBUIFont(),
            helperFont = field.helperFont.toGBUIFont(),
            backgroundColor = GBUIColor(field.backgroundColor),
            borderColor = GBUIColor(field.borderColor),
            errorColor = field.errorColor?.let { GBUIColor(it) },
            fieldShape = field.shape.toGBUIShape(),
            fieldAlignment = if (isRtl) GBUIFieldStyle.FieldAlignment.RIGHT else GBUIFieldStyle.FieldAlignment.LEFT,
        )

    private fun GBSettingsFont.toGBUIFont() = GBUIFont(size.toFloat(), GBUIColor(color))
}
