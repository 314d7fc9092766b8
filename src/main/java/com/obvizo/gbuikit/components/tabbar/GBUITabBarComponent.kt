package com.obvizo.gbuikit.components.tabbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.HorizontalScrollView

/**
 * This class is a view containing a GBUITabBar.
 * It's used to embed a GBUITabBar in a custom view.
 */

public open class GBUITabBarComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The bar is created in init and is the only child of a HorizontalScrollView, which accepts
     * just one child.
     */
    private val tabBar: GBUITabBar

    /**
     * This proxies the inner bar's value, so the component keeps no copy of its own.
     */
    var itemSize: GBUITabBarItem.Size
        get() = tabBar.itemSize
        set(sizeValue) {
            tabBar.itemSize = sizeValue
            tabBar.manager
        }

    init {
        // Adding horizontal scrolling capacity to the TabBar
        val scrollView = HorizontalScrollView(context)
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // The bar stretches to full width when its items are narrower than the viewport; wider
        // content scrolls.
        scrollView.isFillViewport = true

        tabBar = GBUITabBar(context)
        scrollView.addView(tabBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        addView(scrollView)
    }


}
