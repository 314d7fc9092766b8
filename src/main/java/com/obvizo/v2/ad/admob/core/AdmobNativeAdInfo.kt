package com.obvizo.v2.ad.admob.core

import com.google.android.gms.ads.nativead.NativeAd
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo

/** An AdMob native ad */
class AdmobNativeAdInfo(id: String, val nativeAd: NativeAd) : AbsNativeAdsInfo(id)
