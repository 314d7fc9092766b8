package com.obvizo.v2.core.widgets

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetV7HeaderIndicator
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastImmersiveCardBannerIndicator

/** The indicator that draws a widget item, by the item's type (the types the widget loaders give their items) */
object WidgetIndicatorFactory {

    /** One indicator per item of a known type, in order; null for a null list */
    fun getGBWidgetIndicatorsList(items: List<GBCellConfigItem>?): List<GBRecyclerViewIndicator<*, *, *>>? =
        items?.mapNotNull { getGBWidgetIndicator(it) }

    /** Null for an item of no known type, or a native ad slot while no ads module is active */
    fun getGBWidgetIndicator(item: GBCellConfigItem): GBRecyclerViewIndicator<*, *, *>? {
        val widgetItem = item as? GBWidgetItem ?: return null
        return when (widgetItem.widgetItemType) {
            98, 119 -> GBWidgetV7HeaderIndicator(widgetItem)
            106, 117 -> GBWidgetBannerUniversalIndicator(widgetItem)
            116 -> GBWidgetPodcastImmersiveCardBannerIndicator(widgetItem)
            else -> null
        }
    }
}
