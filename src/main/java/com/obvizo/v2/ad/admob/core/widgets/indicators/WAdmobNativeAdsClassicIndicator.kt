/*
 * Shows an AdMob native ad in the classic widget cell. initCell has the cell look up its views.
 * bindViewWithAd then copies the ad's assets into those views, hides each view whose asset is
 * missing, and hands the ad to the cell's ad view.
 */
package com.obvizo.v2.ad.admob.core.widgets.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.ad.admob.core.AdmobNativeAdInfo
import com.obvizo.v2.ad.admob.core.widgets.WAdmobNativeAdsBaseIndicator
import com.obvizo.v2.ad.admob.core.widgets.WAdmobNativeAdsCommonCell
import com.obvizo.v2.ad.admob.core.widgets.views.WAdmobNativeAdsClassicCell
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd

/** A native ad in a widget's classic cell: headline, store or else advertiser, icon and call to action */
class WAdmobNativeAdsClassicIndicator(widgetItem: GBWidgetNativeAd) : WAdmobNativeAdsBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup?) = WAdmobNativeAdsClassicCell(context)

    /**
     * The sectionId argument is not used: the parameters come from the widget item's parent group
     * section and its group id.
     */
    override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters =
        WAdmobNativeAdsClassicCell.WAdmobNativeAdsClassicCellUIParams()
            .generateWidgetParameters(objectData.parentGroupSectionId, objectData.groupId)

    /**
     * The cast holds because getViewCell always makes a WAdmobNativeAdsClassicCell, and initUI
     * looks up the cell's views only on its first call.
     */
    override fun initCell(viewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        (viewHolder.view as WAdmobNativeAdsClassicCell).initUI(uiParameters as WidgetCommonBaseUIParameters)
    }

    override fun bindViewWithAd(
        cell: WAdmobNativeAdsCommonCell, uiParameters: CommonListCellBaseUIParameters, nativeAdInfo: AdmobNativeAdInfo
    ) {
        val ad = nativeAdInfo.nativeAd
        cell.mTitleView.text = ad.headline
        // Empty strings count as missing: an empty store with an advertiser set shows the
        // advertiser, and when both are null or empty the line is hidden.
        val info = ad.store?.takeUnless { it.isEmpty() } ?: ad.advertiser?.takeUnless { it.isEmpty() }
        cell.mInfoView.text = info
        cell.mInfoView.visibility = if (info == null) View.GONE else View.VISIBLE
        val icon = ad.icon?.drawable
        cell.mAppIconView.setImageDrawable(icon)
        cell.mAppIconView.visibility = if (icon == null) View.GONE else View.VISIBLE
        val callToAction = ad.callToAction?.takeUnless { it.isEmpty() }
        cell.mCallToActionButton.setText(callToAction)
        cell.mCallToActionButton.visibility = if (callToAction == null) View.GONE else View.VISIBLE
        // Needs the views that findViews set during initUI; before initCell has run, the lateinit
        // properties throw.
        cell.setNativeAd(ad)
    }
}
