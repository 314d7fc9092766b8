package com.obvizo.v2.ad.admob.core.widgets

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.ad.admob.core.AdmobNativeAdInfo
import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.common.utils.ui.removeObserverForView
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd

abstract class WAdmobNativeAdsBaseIndicator(widgetItem: GBWidgetNativeAd) :
    WidgetBaseIndicator(widgetItem) {
    abstract fun bindViewWithAd(
        cell: WAdmobNativeAdsCommonCell, uiParameters: CommonListCellBaseUIParameters,
        nativeAdInfo: AdmobNativeAdInfo
    )

    override fun getObjectData(): GBWidgetNativeAd = super.getObjectData() as GBWidgetNativeAd

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // The holder's view must be a WAdmobNativeAdsCommonCell.
        val cell = viewHolder.view as WAdmobNativeAdsCommonCell
        val manager: AdsNativeManager = AdsNativeManager
        // The cell may have waited for an ad for the item it showed before: that wait ends here.
        manager.consumerQueueLiveData.removeObserverForView(cell)

        var adInfo: AbsNativeAdsInfo?

        // If there was already an ad registered and this ad is still valid, use it right away.
        adInfo = manager.getAdById(objectData.adId)
        // Lookup order: the widget's own ad, then an ad from the pool, then waiting on the
        // consumer queue.
        if (adInfo == null || adInfo.isExpired()) {
            adInfo = manager.getAdById(manager.getNativeAdFromPool() ?: "")
            if (adInfo == null || adInfo.isExpired()) {
                // One consumer id is registered per widget and kept across refreshes.
                if (!Utils.isStringValid(objectData.consumerId)) {
                    objectData.consumerId = manager.registerConsumer()
                }
                // We register the manager to receive a callback when the queue is populated.
                // Then we let the cell hidden.
                manager.consumerQueueLiveData.observeForView(cell, cell.context as LifecycleOwner, object : Observer<HashMap<String, String>> {
                    override fun onChanged(value: HashMap<String, String>) {
                        // We check if this cell has been registered.
                        val consumedAdId: String? = manager.getAdIdByConsumerId(objectData.consumerId)
                        if (consumedAdId != null) {
                            // We remove the current consumer and fill the widget.
                            val ad: AbsNativeAdsInfo = manager.getAdById(consumedAdId) ?: return
                            // An ad of another type leaves both the consumer and the observer
                            // registered.
                            if (ad is AdmobNativeAdInfo) {
                                // Unregistering before binding means one queued ad fills this
                                // widget only once.
                                manager.unregisterConsumer(objectData.consumerId)
                                manager.consumerQueueLiveData.removeObserver(this)
                                // The id is stored so the next refresh finds this ad on the first
                                // lookup.
                                objectData.adId = ad.id
                                bindViewWithAd(cell, uiParameters, ad)
                                cell.cellVisible = true
                            }
                        }
                    }
                })
                // Hide the cell until a suitable native ad has been fetched and is bound
                // to this cell.
                cell.cellVisible = false
                return
            }
            // The ad comes from the pool: remember it for this widget.
            if (adInfo is AdmobNativeAdInfo) {
                objectData.adId = adInfo.id
            }
        }

        // An ad that is not an AdmobNativeAdInfo keeps the cell hidden.
        when (adInfo) {
            is AdmobNativeAdInfo -> {
                bindViewWithAd(cell, uiParameters, adInfo)
                cell.cellVisible = true
            }
            else -> cell.cellVisible = false
        }
    }
}
