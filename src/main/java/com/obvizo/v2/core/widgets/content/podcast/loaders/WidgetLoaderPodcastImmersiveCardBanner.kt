/*
 * Builds a single horizontal banner row for a podcast widget. Each GBSound among the first
 * mNbItems items becomes a GBWidgetPodcast card that opens the sound detail screen, and all the
 * cards go into one GBWidgetBannerItem. createGBWidgetItemsFromDataList runs the base
 * implementation, clears mWidgetItems, adds at most that one banner, then calls
 * notifyDataRefreshed. The overrides at the end turn off the global background and the header's
 * top border, and supply a fixed header type.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import android.view.View

import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.data.Settings

import kotlin.math.min

import org.apache.commons.lang3.StringUtils

class WidgetLoaderPodcastImmersiveCardBanner(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        super.createGBWidgetItemsFromDataList(itemsList)

        // A null itemsList throws at the !!. The slice is capped at mNbItems entries.
        val itemsListToDisplay =
            itemsList!!.subList(0, min(itemsList.size, mNbItems))
        // This is a copy of the slice that each card's click listener captures, so the detail
        // screen gets the full list with the tapped card's index.
        val soundsList: MutableList<GBItem> = ArrayList(itemsListToDisplay)

        mWidgetItems.clear()

        val showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)

        // This list collects only the cards. The cards become rows only by being wrapped in the
        // banner below.
        val gbWidgetPodcastList:MutableList<GBWidgetPodcast?> = ArrayList()

        // Non-GBSound items get no card, but they still count in indexInList. The cards' first and
        // last flags therefore refer to positions in the slice, not to positions among the cards.
        for ((indexInList, item) in itemsListToDisplay.withIndex()) {
            if (item is GBSound) {
                gbWidgetPodcastList.add(
                    GBWidgetPodcast.Builder(mWidgetId, 116)
                        .setGBSound(item)
                        .setPlaylist(widgetPlaylist)
                        .setId(item.id)
                        .setIsFirstItem(indexInList == 0)
                        .setIsLastItem(indexInList == soundsList.size - 1)
                        .setParentGroupSectionId(mParentSectionWidgetId)
                        .setClickListener { v: View? ->
                            startActivityWithAnim(
                                NavigationAndDetailsFactory.createSoundDetailIntent(
                                    mParentSectionWidgetId,
                                    soundsList,
                                    indexInList,
                                    mContext,
                                    Settings.getGbsettingsSectionsService(mParentSectionWidgetId),
                                    if (StringUtils.isNumeric(mParentSectionWidgetId)) mParentSectionWidgetId.toInt() else -1,
                                    widgetId
                                ),
                                R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation
                            )
                        }
                        .build()
                )
            }
        }

        // The banner is added only when at least one card was built. If no item is a GBSound,
        // mWidgetItems stays empty. The banner is the widget's only row, so it is always last, and
        // only the header flag decides its top margin and first-row flag.
        if (gbWidgetPodcastList.isNotEmpty()) {
            mWidgetItems.add(
                GBWidgetBannerItem.Builder(
                    mWidgetId,
                    106
                )
                    .setShouldCenterSingleItem(true)
                    .setWidgetItemsList(gbWidgetPodcastList)
                    .setId(mWidgetId + "_BANNER")
                    .setParentGroupSectionId(mParentSectionWidgetId)
                    .setShouldApplyMarginTop(!showHeader)
                    .setShouldApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!showHeader)
                    .setIsLastItem(true)
                    .build()
            )
        }

        notifyDataRefreshed()
    }

    /**
     * This is always false, so this widget does not take the shared global background.
     */
    override fun isSupportingGlobalBackground(): Boolean
        = false
    /**
     * This is always false, so no top border is drawn on this widget's header.
     */
    override fun applyTopBorderToHeader(): Boolean {
        return false
    }
    /**
     * This is a fixed header type code handed to the base loader.
     */
    override fun getHeaderType(): Int
        = 98
    /**
     * This is always true, and this loader itself caps its cards at mNbItems.
     */
    override fun hasLimitedWidgetItems(): Boolean {
        return true
    }
}
