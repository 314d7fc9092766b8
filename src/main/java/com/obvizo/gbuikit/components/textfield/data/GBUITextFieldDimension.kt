package com.obvizo.gbuikit.components.textfield.data

/**
 * The size of a text field; heights are in dp.
 */
class GBUITextFieldDimension(val fieldSize: FieldSize = FieldSize.MEDIUM) {

    enum class FieldSize(val height: Int) {
        SMALL(40), MEDIUM(48), LARGE(56)
    }
}
