package com.obvizo.v2.core.data.stats

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * The app's usage statistics: each event the user causes is recorded in the app's log, and handed to the providers
 * of the active stats modules.
 */
class StatsManager private constructor() {

    private val mProviders = LinkedHashSet<AbsBaseStatsProvider>()

    /** Starts the active stats modules (Firebase) and takes their providers */
    fun initProviders() {
        if (sFirebaseStatsModule.isModuleActivated()) {
            val bridge = sFirebaseStatsModule.getBridgeImplementation()
            bridge.initFirebaseProvider()
            mProviders.add(bridge.getFirebaseStatsManager())
        }
    }

    /** An item made a favourite in a section */
    fun trackItemFavorite(item: GBItem?, sectionId: String?, thumbnailUrl: String?) {
        GBLog.i(TAG, "item_favorite id=${item?.id} type=${item?.type} section=$sectionId thumbnail=$thumbnailUrl")
        mProviders.forEach {
            it.trackEvent("item_favorite", mapOf("id" to item?.id, "type" to item?.type, "section" to sectionId, "thumbnail" to thumbnailUrl))
        }
    }

    companion object {
        private val sInstance = StatsManager()

        private val sFirebaseStatsModule = object : AbsBaseModuleManager<IFirebaseStatsModuleInterface>() {
            override fun getModuleName() = "GBFirebaseStatsModule"

            override fun getBridgeClassName() = "com.obvizo.v2.gbfirebasestatsmodule.module.GBFirebaseStatsModuleBridge"
        }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
