/*
 * Maps the config items of a widget page to the indicators that draw them. An item must be a
 * GBWidgetItem, and its widgetItemType picks the indicator class. getGBWidgetIndicatorsList
 * applies this to each item and drops every null result, so the output keeps the input's order but
 * can be shorter. Two of the types build their indicator through the ads module's bridge, which
 * can be absent.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleImmersiveCardSlideshowIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleImmersiveCardStoryIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListCondensedIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListEnrichedIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleVisualCardsIndicator
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.events.list.indicators.EventVisualCardsIndicator
import com.obvizo.v2.core.maps.list.indicators.MapListEnrichedIndicator
import com.obvizo.v2.core.maps.list.indicators.MapVisualCardsIndicator
import com.obvizo.v2.core.photos.list.indicators.PhotoVisualCardsIndicator
import com.obvizo.v2.core.sounds.list.indicators.SoundListCondensedIndicator
import com.obvizo.v2.core.sounds.list.indicators.SoundListEnrichedIndicator
import com.obvizo.v2.core.sounds.list.indicators.SoundListVisualCardsIndicator
import com.obvizo.v2.core.videos.list.indicators.VideoListCondensedIndicator
import com.obvizo.v2.core.videos.list.indicators.VideoListEnrichedIndicator
import com.obvizo.v2.core.videos.list.indicators.VideoListVisualCardsIndicator
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetV7HeaderIndicator
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventImmersiveCardBannerIndicator
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastImmersiveCardBannerIndicator
import com.obvizo.v2.modules.ads.AdsModuleManager

/** The indicator that draws a widget item, by the item's type (the types the widget loaders give their items) */
object WidgetIndicatorFactory {

    /** One indicator per item of a known type, in order; null for a null list */
    fun getGBWidgetIndicatorsList(items: List<GBCellConfigItem>?): List<GBRecyclerViewIndicator<*, *, *>>? =
        items?.mapNotNull { getGBWidgetIndicator(it) }

    /** Null for an item of no known type, or a native ad slot without the ads module */
    fun getGBWidgetIndicator(item: GBCellConfigItem): GBRecyclerViewIndicator<*, *, *>? {
        // An item that is not a GBWidgetItem returns null before its type is read, so it never
        // reaches a branch below.
        val widgetItem = item as? GBWidgetItem ?: return null
        return when (widgetItem.widgetItemType) {
            // 119 is also the header type that WidgetLoader.getHeaderType returns unless a loader
            // overrides it, and 98 shares the same header indicator.
            98, 119 -> GBWidgetV7HeaderIndicator(widgetItem)
            // The list-module indicators are handed the original item, while the widget-specific
            // indicators are handed the cast widgetItem.
            77 -> PhotoVisualCardsIndicator(item)
            // Several types share one indicator class. A type with no branch here falls to null,
            // and its items disappear from the page.
            96, 125 -> MapVisualCardsIndicator(item)
            105 -> ArticleVisualCardsIndicator(item)
            106, 117 -> GBWidgetBannerUniversalIndicator(widgetItem)
            112 -> GBWidgetEventImmersiveCardBannerIndicator(widgetItem)
            116 -> GBWidgetPodcastImmersiveCardBannerIndicator(widgetItem)
            118 -> ArticleListEnrichedIndicator(item)
            120 -> ArticleListCondensedIndicator(item)
            // With no bridge implementation, ?. yields null and the slot is dropped by mapNotNull,
            // so the items around it close up with no gap.
            121 -> AdsModuleManager.getInstance().bridgeImplementation?.buildCondensed(item)
            122 -> AdsModuleManager.getInstance().bridgeImplementation?.buildEnriched(item)
            123 -> ArticleImmersiveCardStoryIndicator(item)
            124 -> GBWidgetStoryBannerIndicator(widgetItem)
            126 -> EventVisualCardsIndicator(item)
            127 -> SoundListVisualCardsIndicator(item)
            128 -> MapListEnrichedIndicator(item)
            129 -> SoundListEnrichedIndicator(item)
            130 -> VideoListEnrichedIndicator(item)
            131 -> VideoListCondensedIndicator(item)
            132 -> VideoListVisualCardsIndicator(item)
            134 -> SoundListCondensedIndicator(item)
            135 -> ArticleImmersiveCardSlideshowIndicator(item)
            else -> null
        }
    }
}
