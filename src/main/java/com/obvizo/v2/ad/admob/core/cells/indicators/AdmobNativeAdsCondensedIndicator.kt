/*
 * Fills a condensed native-ad cell from a loaded AdMob native ad. The base indicator supplies the
 * cell through getViewCell and then hands it, with the condensed UI parameters and the ad info, to
 * bindViewWithAd. That method writes the headline, one info line, the icon and the call-to-action
 * button. It hides each optional view whose asset is missing, and registers the ad with the cell
 * last.
 */
package com.obvizo.v2.ad.admob.core.cells.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.ad.admob.core.AdmobNativeAdInfo
import com.obvizo.v2.ad.admob.core.cells.core.AdmobNativeAdsBaseIndicator
import com.obvizo.v2.ad.admob.core.cells.views.AdmobNativeAdsCondensedCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell

class AdmobNativeAdsCondensedIndicator(cellConfigItem: GBCellConfigItem) :
    AdmobNativeAdsBaseIndicator<CondensedMetaCell.CondensedMetaCellUIParameters, AdmobNativeAdsCondensedCell>(cellConfigItem) {

    /**
     * The UI parameters are not read here. The condensed layout has no body line, so only the
     * headline, info line, icon and button are bound.
     */
    override fun bindViewWithAd(
        cell: AdmobNativeAdsCondensedCell,
        uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters,
        nativeAdInfo: AdmobNativeAdInfo
    ) {
        // The store-or-advertiser chain below works because each apply returns the non-null view,
        // so the elvis only moves on when a value is null or empty. For example, store "" and
        // advertiser "X" shows "X".
        val admobNativeAd = nativeAdInfo.nativeAd

        // Title
        cell.mTitleView.text = admobNativeAd.headline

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
            // Reached only when both the store and the advertiser are null or empty.
            cell.mInfoView.visibility = View.GONE
        }

        // Icon
        val icon = admobNativeAd.icon?.drawable
        // The icon is shown only when it has a drawable, and hidden otherwise.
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

        // Called after every asset view has been filled or hidden.
        cell.setNativeAd(admobNativeAd)
    }

    /**
     * The parent is ignored, and a new cell is built from the context alone.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?) = AdmobNativeAdsCondensedCell(context)
}
