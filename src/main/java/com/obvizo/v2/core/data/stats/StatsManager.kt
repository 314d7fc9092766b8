package com.obvizo.v2.core.data.stats

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.data.models.content.GBItem

/** The app's usage statistics: each event the user causes is recorded in the app's log */
class StatsManager private constructor() {

    /** An item made a favourite in a section */
    fun trackItemFavorite(item: GBItem?, sectionId: String?, thumbnailUrl: String?) {
        GBLog.i(TAG, "item_favorite id=${item?.id} type=${item?.type} section=$sectionId thumbnail=$thumbnailUrl")
    }

    companion object {
        private val sInstance = StatsManager()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
