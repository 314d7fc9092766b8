/*
 * Sets the edit text's line mode as soon as build runs, then picks the style class from the layout
 * type and records how many lines the style shows. TITLEOUT gives GBUITextFieldV2TitleOutStyle,
 * and TITLEIN gives the base style, which shows the title as the hint. build does not attach the
 * style; it takes effect once assigned to the field's viewStyle.
 */
package com.obvizo.gbuikit.components.textfield.styles

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.styles.GBUIFieldStyle

/**
 * Builds the style of a text field for its layout type: the title outside, above the field, or inside it.
 */
class GBUITextFieldStyleBuilder(
    private val layoutType: FieldLayoutType,
    private val view: GBUITextFieldV2,
    private val fieldStyle: GBUIFieldStyle,
) {
    enum class FieldLayoutType {
        TITLEIN, TITLEOUT
    }

    private var singleLine = true
    private var minLines = 1

    fun isSingleLine(isSingleLine: Boolean) = apply { singleLine = isSingleLine }

    fun minLines(minLines: Int) = apply { this.minLines = minLines }

    fun build(): GBUITextFieldStyleV2 {
        view.viewEditText.isSingleLine = singleLine
        if (!singleLine) view.viewEditText.minLines = minLines
        return when (layoutType) {
            FieldLayoutType.TITLEOUT -> GBUITextFieldV2TitleOutStyle(view, fieldStyle)
            FieldLayoutType.TITLEIN -> GBUITextFieldStyleV2(view, fieldStyle)
        }.apply {
            // For example, isSingleLine(false).minLines(3) gives 3, while a single-line field
            // gives 1 whatever minLines says.
            displayedLineCount = if (singleLine) 1 else minLines
        }
    }
}
