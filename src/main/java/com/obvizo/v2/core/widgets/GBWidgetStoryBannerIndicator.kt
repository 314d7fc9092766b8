/*
 * Shows a banner widget through StoryBannerIndicator by converting it first. The extension builds
 * indicators for the widget's child items, packs them with its pager settings into a BannerConfig,
 * and returns a new GBWidgetItem carrying that config as data.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.data.models.config.BannerConfig
import com.obvizo.v2.core.meta.immersive_card.StoryBannerIndicator

class GBWidgetStoryBannerIndicator(
    widgetItem: GBWidgetItem
) : StoryBannerIndicator(widgetItem.toStoryBannerCellConfigItem()) {

}

/**
 * Builds a copy of this banner widget item carrying its [BannerConfig] as data.
 */
internal fun GBWidgetItem.toStoryBannerCellConfigItem(): GBWidgetItem {
    // The receiver must be a GBWidgetBannerItem, and the factory must return a non-null list
    // because of the !!.
    val gbWidgetItem = this as GBWidgetBannerItem
    val config = BannerConfig(
        WidgetIndicatorFactory.getGBWidgetIndicatorsList(gbWidgetItem.widgetItemsList)!!,
        gbWidgetItem.initialItemPositionSelection,
        gbWidgetItem.isApplyIndicatorBottomMargin,
        gbWidgetItem.swipeHorizontalEffect,
        gbWidgetItem.enablePagerImmersiveFeedback,
        gbWidgetItem.shouldCenterSingleItem,
        gbWidgetItem.pagerBottomMargin,
        gbWidgetItem.underNavbarHeight
    )
    return GBWidgetItem.Builder(
        gbWidgetItem,
        gbWidgetItem.groupId,
        gbWidgetItem.widgetItemType
    ).setGBData(config).build()
}
