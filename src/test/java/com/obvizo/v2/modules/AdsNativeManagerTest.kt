package com.obvizo.v2.modules

import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native ads core that the ad cells of lists and widgets and the widget loaders rest on */
@RunWith(RobolectricTestRunner::class)
class AdsNativeManagerTest {

    @Test
    fun aLoadedAdGoesToTheOldestWaitingConsumerElseToThePool() {
        val manager = AdsNativeManager
        val first = manager.registerConsumer()
        val second = manager.registerConsumer()
        val notified = ArrayList<String?>()
        val observer = androidx.lifecycle.Observer<HashMap<String, String>> { notified.add(it[first]) }
        manager.consumerQueueLiveData.observeForever(observer)
        val a = object : AbsNativeAdsInfo("a") {}
        manager.addNativeAd(a)
        assertEquals(listOf("", "a"), notified)
        assertEquals("a" to null, manager.getAdIdByConsumerId(first) to manager.getAdIdByConsumerId(second))
        assertNull(manager.getNativeAdFromPool())
        manager.unregisterConsumer(second)
        manager.addNativeAd(object : AbsNativeAdsInfo("b") {})
        assertEquals("b", manager.getNativeAdFromPool())
        assertNull(manager.getNativeAdFromPool())
        assertSame(a, manager.getAdById("a"))
        manager.consumerQueueLiveData.removeObserver(observer)
        manager.unregisterConsumer(first)
    }

    @Test
    fun adSlotsOfAList() {
        // index 2, frequency 3: ads at positions 1 and 4 of the list with its ads, then 7 once a sixth item is there
        assertEquals(listOf(2, 3), listOf(5, 6).map { AdsNativeManager.getNumberOfAdsForList(it, 2, 3) })
        assertEquals(listOf(0, 0, 1), listOf(0 to 3, 6 to 3, 5 to 3).map { (index, frequency) ->
            AdsNativeManager.getNumberOfAdsForList(5, index, frequency) })
    }
}
