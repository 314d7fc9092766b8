/*
 * Pairs a GBInsets with a keyboard-visibility flag. It exposes the four edges as properties copied
 * at construction, and gives equality, hashing and text based on both constructor values.
 */
package com.obvizo.v2.core.data.models

class GBWindowInsets(
    private val insets: GBInsets,
    val isKeyboardVisible: Boolean,
) {
    val bottom = insets.bottom
    val top = insets.top
    val left = insets.left
    val right = insets.right

    override fun equals(other: Any?): Boolean {
        // super.equals is Any's identity check, so the same instance matches before any field is
        // compared.
        if (super.equals(other)) return true
        if (other !is GBWindowInsets) return false

        return insets == other.insets &&
                isKeyboardVisible == other.isKeyboardVisible
    }

    override fun hashCode(): Int {
        var result = insets.hashCode()
        result = 31 * result + isKeyboardVisible.hashCode()
        return result
    }

    override fun toString(): String {
        return "GBWindowInsets(insets=$insets, isKeyboardVisible=$isKeyboardVisible)"
    }
}
