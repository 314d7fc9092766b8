/*
 * Shows an Admob native ad in a recycler cell for the ad slot held in the cell's config data. Each
 * refresh first ends any earlier wait on the cell, then reuses the slot's ad if it is usable.
 * Otherwise it takes an ad from the manager's pool, and failing that it registers a consumer for
 * the slot and observes the manager's consumer queue until an ad is assigned. Every newly bound
 * ad's id is written back to the slot. Subclasses supply bindViewWithAd, and the cell stays hidden
 * while no Admob ad is bound.
 */
package com.obvizo.v2.ad.admob.core.cells.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.ad.admob.core.AdmobNativeAdInfo
import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.common.utils.ui.removeObserverForView
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot

abstract class AdmobNativeAdsBaseIndicator<P : UniversalUIParameters,
        V : AdmobNativeAdsCommonCell<P>>(cellConfigItem: GBCellConfigItem):
        UniversalIndicator<GBCellConfigItem, P, V>(cellConfigItem){

        override fun refreshCell(viewHolder: GBRecyclerViewHolder<V>?,
                                 adapter: GBBaseRecyclerAdapter<*>?,
                                 uiParameters: P, position: Int, columnPosition: Int) {

                super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

                //Get nativeAd info

                viewHolder?.view?.let { cellView ->
                        // The cell may have waited for an ad for the slot it showed before: that
                        // wait ends here.
                        AdsNativeManager.consumerQueueLiveData.removeObserverForView(cellView)

                        // When the data is not a GBNativeAdSlot, the rest is skipped: the cell is
                        // neither bound nor shown or hidden beyond what the super refresh did.
                        val nativeAdSlot = getObjectData()._gbData as? GBNativeAdSlot
                                ?: return@let

                        var nativeAdInfo =
                                AdsNativeManager.getAdById(nativeAdSlot.adId)

                        //Check validity
                        when {
                                // A null isExpired counts as usable here, but the pool check below
                                // accepts only isExpired == false, so an ad with unknown expiry is
                                // kept from the slot yet refused from the pool.
                                nativeAdInfo == null || nativeAdInfo.isExpired == true -> {
                                        val adId = AdsNativeManager.getNativeAdFromPool()
                                        nativeAdInfo = AdsNativeManager.getAdById(adId ?: "")

                                        //successfully got a valid nativeAd
                                        if (nativeAdInfo != null && nativeAdInfo.isExpired == false) {
                                                //Update adId with new nativeAd
                                                if (nativeAdInfo is AdmobNativeAdInfo) {
                                                        // Writing the new id into the slot lets the next
                                                        // refresh of this position find the same ad through
                                                        // getAdById instead of drawing another one from the
                                                        // pool.
                                                        nativeAdSlot.adId = nativeAdInfo.id
                                                        bindViewWithAd(cellView, uiParameters, nativeAdInfo)
                                                        cellView.setCellVisible(true)
                                                } else {
                                                        cellView.setCellVisible(false)
                                                }
                                        } else {
                                                //register a consumer to AdnativeManager to get a valid nativeAd
                                                if (!Utils.isStringValid(nativeAdSlot.consumerId))
                                                        // A consumer id is registered only when the slot has
                                                        // none, so repeated refreshes of a waiting slot
                                                        // reuse one id instead of registering again.
                                                        nativeAdSlot.consumerId = AdsNativeManager.registerConsumer()

                                                //Observe livedata as the nativeAd might not be available right away
                                                AdsNativeManager.consumerQueueLiveData.observeForView(cellView, cellView.context as LifecycleOwner, object : Observer<HashMap<*, *>> {
                                                        // Runs on each change of the consumer queue and acts
                                                        // only when the slot's consumer id maps to an ad
                                                        // whose info is an AdmobNativeAdInfo; otherwise it
                                                        // keeps waiting. The observer is bound to the cell's
                                                        // context, which must be a LifecycleOwner or the
                                                        // cast throws.
                                                        override fun onChanged(value: HashMap<*, *>) {
                                                                AdsNativeManager.getAdIdByConsumerId(nativeAdSlot.consumerId)?.let { adId ->
                                                                        AdsNativeManager.getAdById(adId)?.let { adInfo ->
                                                                                (adInfo as? AdmobNativeAdInfo)?.let {

                                                                                        //stop listening to changes of consumer list
                                                                                        AdsNativeManager.unregisterConsumer(nativeAdSlot.consumerId)
                                                                                        // The cell's one observer removes itself once
                                                                                        // served.
                                                                                        AdsNativeManager.consumerQueueLiveData.removeObserver(this)

                                                                                        // As on the pool path, the slot keeps the delivered
                                                                                        // ad's id so later refreshes rebind it directly.
                                                                                        nativeAdSlot.adId = it.id
                                                                                        bindViewWithAd(cellView, uiParameters, it)
                                                                                        cellView.setCellVisible(true)
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                })
                                                // The cell stays hidden while it waits; the observer
                                                // shows it again once it has bound an ad.
                                                cellView.setCellVisible(false)
                                        }
                                }
                                // A usable slot ad is rebound as it is, while a non-Admob ad falls
                                // to the else branch and hides the cell.
                                nativeAdInfo is AdmobNativeAdInfo -> {
                                        bindViewWithAd(cellView, uiParameters, nativeAdInfo)
                                        cellView.setCellVisible(true)
                                }
                                else -> cellView.setCellVisible(false)
                        }
                }
         }

        /**
         * Receives the cell, its parameters and an Admob ad; the queue observer passes its ad
         * without any expiry check.
         */
        abstract fun bindViewWithAd(cell: V, uiParameters: P, nativeAdInfo: AdmobNativeAdInfo)


}
