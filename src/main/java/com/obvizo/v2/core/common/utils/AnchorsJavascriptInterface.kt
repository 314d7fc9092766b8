package com.obvizo.v2.core.common.utils

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.obvizo.v2.core.common.utils.ui.UiUtils

/**
 * The page's bridge for its own anchors, registered as [NAME]. A page in a list cell does not scroll by itself, so
 * PluginWebView.handleAnchors makes a tap on a "#name" link call [onAnchorClicked] with the anchor's top (CSS px from
 * the top of the page); the listener gets it in screen px, on the main thread, to scroll the list that holds the page.
 */
class AnchorsJavascriptInterface(private val anchorClickListener: AnchorClickListener) {

    interface AnchorClickListener {
        fun onAnchorClicked(topPx: Int)
    }

    private val mHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun onAnchorClicked(top: Float) {
        mHandler.post { anchorClickListener.onAnchorClicked(UiUtils.convertDpToPixel(top)) }
    }

    companion object {
        const val NAME = "AnchorsInterface"
    }
}
