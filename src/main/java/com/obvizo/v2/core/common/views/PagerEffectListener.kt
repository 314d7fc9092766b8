package com.obvizo.v2.core.common.views

import android.view.View

/** Told of a paged list's moves: a swipe past the middle of a page, and a new page settled on */
interface PagerEffectListener {
    fun onPageChanged(view: View, newPage: Int)

    fun onPageHalfScrolled(view: View)
}
