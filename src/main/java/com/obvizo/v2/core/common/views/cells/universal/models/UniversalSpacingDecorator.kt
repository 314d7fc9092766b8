package com.obvizo.v2.core.common.views.cells.universal.models

import android.graphics.Rect

/**
 * The space a cell leaves before the next cell of its list, given to UniversalSpacingDecoration.
 */
abstract class UniversalSpacingDecorator(val spacing: Int) {
    /** Puts the spacing on the side that faces the next cell; reversed is true in a reverse-laid-out list */
    abstract fun applySpacing(outRect: Rect, reversed: Boolean)
}

/** Spacing after a cell of a horizontal list */
class UniversalHorizontalSpacingDecorator(spacing: Int) : UniversalSpacingDecorator(spacing) {
    override fun applySpacing(outRect: Rect, reversed: Boolean) {
        if (reversed) outRect.left = spacing else outRect.right = spacing
    }
}

/** Spacing under a cell of a vertical list or grid */
class UniversalVerticalSpacingDecorator(spacing: Int) : UniversalSpacingDecorator(spacing) {
    override fun applySpacing(outRect: Rect, reversed: Boolean) {
        if (reversed) outRect.top = spacing else outRect.bottom = spacing
    }
}
