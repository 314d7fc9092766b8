package com.obvizo.v2.core.widgets.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A widget cell that may begin behind the page's navbar: when it does not, its content starts below the navbar,
 * navbarHeight under the cell's top.
 */
abstract class WidgetUnderNavbarCommonCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var navbarHeight = 0

    fun initNavbarRules(shouldBeginUnderNavbar: Boolean) {
        setPadding(paddingLeft, if (shouldBeginUnderNavbar) 0 else navbarHeight, paddingRight, paddingBottom)
    }
}
