package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable

/**
 * Stand-in for the Google Mobile Ads SDK's native ad, which no registry serves here: only the assets the app reads.
 * No ad is ever loaded; a test may make one.
 */
abstract class NativeAd {
    abstract val headline: String?
    abstract val body: String?
    abstract val store: String?
    abstract val advertiser: String?
    abstract val callToAction: String?
    abstract val icon: Image?

    abstract class Image {
        abstract val drawable: Drawable?
    }
}
