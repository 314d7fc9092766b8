package com.obvizo.v2.ads.core

import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import java.util.UUID

/**
 * The native ads that were loaded, and the cells that wait for one. A loaded ad goes to the oldest waiting consumer,
 * else to the pool. A cell takes an ad from the pool, or registers as a consumer and observes consumerQueueLiveData
 * (consumer id to ad id, "" while it waits) until an ad is handed to it. Used on the main thread.
 */
object AdsNativeManager {

    private val mAds = HashMap<String, AbsNativeAdsInfo>()
    private val mPool = ArrayDeque<String>()
    private val mConsumers = LinkedHashMap<String, String>()

    val consumerQueueLiveData = MutableLiveData<HashMap<String, String>>(mConsumers)

    /** Takes a loaded ad (the ad network's loader hands them in; none is served here) */
    fun addNativeAd(ad: AbsNativeAdsInfo) {
        mAds[ad.id] = ad
        val waiting = mConsumers.entries.firstOrNull { it.value.isEmpty() }
        if (waiting == null) {
            mPool.addLast(ad.id)
        } else {
            waiting.setValue(ad.id)
            consumerQueueLiveData.value = mConsumers
        }
    }

    fun getAdById(id: String): AbsNativeAdsInfo? = mAds[id]

    /** The id of a pooled ad, which leaves the pool; null when it is empty */
    fun getNativeAdFromPool(): String? = mPool.removeFirstOrNull()

    /** A new consumer's id; it waits for the next loaded ad */
    fun registerConsumer(): String = UUID.randomUUID().toString().also { mConsumers[it] = "" }

    /** The ad handed to the consumer, null while it waits */
    fun getAdIdByConsumerId(consumerId: String): String? = mConsumers[consumerId]?.takeIf { it.isNotEmpty() }

    fun unregisterConsumer(consumerId: String) {
        mConsumers.remove(consumerId)
    }

    /** Whether the section's lists and widgets show native ads */
    fun shouldDisplayNativeAds(sectionId: String?) = Settings.getGbsettingsSectionsNativeadsEnabled(sectionId)

    /**
     * How many ads a list of listSize items takes: the first before item index - 1 (index counts from 1), then one
     * every frequency positions of the list with its ads, each before an item. Example: 5 items, index 2 and
     * frequency 3 give ads before items 1 and 3 (positions 1 and 4), so 2.
     */
    fun getNumberOfAdsForList(listSize: Int, index: Int, frequency: Int): Int =
        if (index < 1 || index > listSize) 0 else 1 + (listSize - index) / (frequency - 1).coerceAtLeast(1)
}
