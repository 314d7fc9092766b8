package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Stand-in for the Google Mobile Ads SDK's native ad view, which no registry serves here: the layout that holds an
 * ad's asset views. It keeps the ad it shows; it reports no impression or click.
 */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: android.view.View? = null
    var iconView: android.view.View? = null
    var storeView: android.view.View? = null
    var callToActionView: android.view.View? = null

    var nativeAd: NativeAd? = null
        private set

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}
