package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.meta.immersive_card.StoryBannerIndicator

/**
 * The widget item is converted to a story banner config before reaching StoryBannerIndicator.
 */
class GBWidgetStoryBannerIndicator(
    widgetItem: GBWidgetItem
) : StoryBannerIndicator(widgetItem.toStoryBannerCellConfigItem()) {

}
