package com.obvizo.v2.core.widgets

import android.view.ViewGroup

// The banner cell's pager margin in the call form GBWidgetBannerUniversalIndicator uses

/** The margin under the banner's pager dots */
internal var WidgetBannerUniversalCell.pagerBottomMargin: Int
    get() = (mPagerDotsIndicator.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    set(value) = setPagerBottomMargin(value)
