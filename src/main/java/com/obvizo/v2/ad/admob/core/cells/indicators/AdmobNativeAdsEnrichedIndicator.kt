/*
 * Fills an enriched native-ad cell from a loaded AdMob native ad. Binding follows the condensed
 * indicator: headline, a store-or-advertiser info line, the icon and the call-to-action button,
 * each hidden when its asset is missing. It adds a bottom info line carrying the ad body. That
 * line depends on the enriched UI parameters as well as on the ad. The ad is registered with the
 * cell after all views are set.
 */
package com.obvizo.v2.ad.admob.core.cells.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.ad.admob.core.AdmobNativeAdInfo
import com.obvizo.v2.ad.admob.core.cells.core.AdmobNativeAdsBaseIndicator
import com.obvizo.v2.ad.admob.core.cells.views.AdmobNativeAdsEnrichedCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell

class AdmobNativeAdsEnrichedIndicator(cellConfigItem: GBCellConfigItem) :
    AdmobNativeAdsBaseIndicator<EnrichedMetaCell.EnrichedMetaCellUIParameters, AdmobNativeAdsEnrichedCell>(cellConfigItem) {

    /**
     * Unlike the condensed binding, this one reads uiParameters to decide whether the body line
     * appears.
     */
    override fun bindViewWithAd(
        cell: AdmobNativeAdsEnrichedCell,
        uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters,
        nativeAdInfo: AdmobNativeAdInfo
    ) {
        val admobNativeAd = nativeAdInfo.nativeAd

        // Title
        cell.mTitleView.text = admobNativeAd.headline

        // Body
        val body = admobNativeAd.body
        cell.mInfoBottom.run {
            // Both conditions must hold. With mShowInfosBottom false, a non-empty body is still
            // hidden, and with it true, a null or empty body hides the line.
            if (uiParameters.mShowInfosBottom && !body.isNullOrEmpty()) {
                visibility = View.VISIBLE
                text = body
            } else {
                visibility = View.GONE
            }
        }

        // Store, or advertiser when there is no store
        admobNativeAd.store?.takeUnless { it.isEmpty() }?.run {
            cell.mInfoView.apply {
                text = this@run
                visibility = View.VISIBLE
            }
        } ?: admobNativeAd.advertiser?.takeUnless { it.isEmpty() }?.run {
            cell.mInfoView.apply {
                text = this@run
                visibility = View.VISIBLE
            }
        } ?: run {
            // Neither store nor advertiser has text, so the info line takes no space.
            cell.mInfoView.visibility = View.GONE
        }

        // Icon
        val icon = admobNativeAd.icon?.drawable
        // A null icon or a null drawable both hide the icon view.
        cell.mAppIconView.run {
            if (icon != null) {
                setImageDrawable(icon)
                visibility = View.VISIBLE
            }
            else visibility = View.GONE
        }

        // Call to action
        admobNativeAd.callToAction?.takeUnless { it.isEmpty() }?.run {
            cell.mCallToActionButton.apply {
                visibility = View.VISIBLE
                text = this@run
            }
        } ?: run {
            cell.mCallToActionButton.visibility = View.GONE
        }

        // Runs last, after every asset view has been filled or hidden.
        cell.setNativeAd(admobNativeAd)
    }

    override fun getViewCell(context: Context, parent: ViewGroup?) = AdmobNativeAdsEnrichedCell(context)
}
