/*
 * Provides a recycler cell that shows an Admob native ad. Subclasses must assign the lateinit
 * views before setNativeAd registers them as the ad's headline, icon, store and call-to-action
 * views. setCellVisible shows or hides the cell and its content together, and the cell's
 * decoration visibility follows that state.
 */
package com.obvizo.v2.ad.admob.core.cells.core

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.CellDecorationVisibility
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 *  Base cell used to display an Admob native ad with CTA, icon, title and store info
 */
abstract class AdmobNativeAdsCommonCell<T : UniversalUIParameters> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : UniversalCell<T>(context, attrs), CellDecorationVisibility {

    /**
     * Reading any of these before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mNativeAdView: NativeAdView
    lateinit var mTitleView: GBTextView
    lateinit var mAppIconView: GBImageView
    lateinit var mInfoView: GBTextView
    lateinit var mAdvertisingBadge: GBTextView
    lateinit var mCallToActionButton: GBButtonIcon

    companion object {

        val DEFAULT_BADGE_BG_COLOR : Int = Color.parseColor("#ffcc67")
    }

    /**
     * Decorations are shown only for a VISIBLE cell, so a cell hidden with GONE while it waits for
     * an ad gets none.
     */
    override fun isCellDecorationVisible() = visibility == View.VISIBLE

    open fun setNativeAd(nativeAd : NativeAd){
        mNativeAdView.headlineView = mTitleView
        mNativeAdView.iconView = mAppIconView
        mNativeAdView.storeView = mInfoView
        mNativeAdView.callToActionView = mCallToActionButton
        mNativeAdView.setNativeAd(nativeAd)
    }

    /**
     * Refreshes the RecyclerView's item decorations after the change, so they are recomputed
     * against the new value of isCellDecorationVisible.
     */
    fun setCellVisible(newIsVisible: Boolean){

        this.visibility = if (newIsVisible) View.VISIBLE else View.GONE
        this.cellContent.visibility = if (newIsVisible) View.VISIBLE else View.GONE
        (parent as? RecyclerView)?.invalidateItemDecorations()
    }
}
