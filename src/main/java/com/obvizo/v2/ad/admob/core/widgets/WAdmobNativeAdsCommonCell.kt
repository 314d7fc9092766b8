package com.obvizo.v2.ad.admob.core.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters

/**
 * Base of a widget's native ad cell: its layout goes into mContent, whose views findViews() looks up on the first
 * initUI. Hidden (GONE) while it has no ad.
 */
abstract class WAdmobNativeAdsCommonCell(context: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context, attrs, defStyle) {

    val mContent = FrameLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    lateinit var mNativeAdView: NativeAdView
    lateinit var mTitleView: GBTextView
    lateinit var mThumbBackgroundView: GBBackgroundViewV2
    lateinit var mAppIconView: ImageView
    lateinit var mAdvertisingBadge: GBTextView
    lateinit var mInfoView: GBTextView
    lateinit var mCallToActionButton: GBButtonIcon

    private var mViewsFound = false

    var cellVisible: Boolean
        get() = visibility == View.VISIBLE
        set(value) {
            visibility = if (value) View.VISIBLE else View.GONE
        }

    abstract fun findViews()

    open fun initUI(uiParameters: WidgetCommonBaseUIParameters) {
        if (!mViewsFound) {
            findViews()
            mViewsFound = true
        }
    }

    /** Shows the ad in the ad view, its asset views registered first */
    fun setNativeAd(nativeAd: NativeAd) {
        mNativeAdView.headlineView = mTitleView
        mNativeAdView.iconView = mAppIconView
        mNativeAdView.storeView = mInfoView
        mNativeAdView.callToActionView = mCallToActionButton
        mNativeAdView.setNativeAd(nativeAd)
    }

    companion object {
        val DEFAULT_BADGE_BG_COLOR: Int = Color.parseColor("#ffcc67")
    }
}
