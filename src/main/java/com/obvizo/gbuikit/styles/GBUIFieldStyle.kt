package com.obvizo.gbuikit.styles

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension

/**
 * How a text field looks: fonts of its title, text, hint and helper, its frame and its size.
 */
class GBUIFieldStyle(
    val titleFont: GBUIFont,
    val textFont: GBUIFont,
    val hintFont: GBUIFont,
    val helperFont: GBUIFont,
    val backgroundColor: GBUIColor,
    val borderColor: GBUIColor,
    val errorColor: GBUIColor?,
    val fieldShape: GBUIShape,
    val fieldDimension: GBUITextFieldDimension = GBUITextFieldDimension(),
    val fieldAlignment: FieldAlignment = FieldAlignment.LEFT,
) {
    enum class FieldAlignment {
        LEFT, CENTER, RIGHT
    }
}
