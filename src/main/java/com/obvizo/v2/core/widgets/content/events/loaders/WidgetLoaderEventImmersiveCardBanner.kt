/*
 * Turns a loaded item list into one horizontal banner of event cards for a widget.
 * createGBWidgetItemsFromDataList caps the list at mNbItems, wraps each GBEvent in a GBWidgetEvent
 * whose click opens the event detail screen, then replaces mWidgetItems with a single
 * GBWidgetBannerItem holding those cards and calls notifyDataRefreshed. The overrides turn off the
 * global background and the header top border, and report a fixed header type.
 */
package com.obvizo.v2.core.widgets.content.events.loaders

import android.content.Context
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent

class WidgetLoaderEventImmersiveCardBanner(context : Context, widgetId : String,
                                           listener : WidgetLoader.WidgetLoaderListener) :
        BaseWidgetLoaderEvent(context, widgetId, listener) {

    override fun isSupportingGlobalBackground(): Boolean {
        return false
    }

    override fun applyTopBorderToHeader(): Boolean {
        return false
    }

    override fun getHeaderType(): Int {
        return 98
    }

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>) {
        // Keeps at most mNbItems entries from the front: 8 items with mNbItems 5 keeps indices 0
        // to 4, and 3 items with mNbItems 5 keeps all 3.
        val filteredList = itemsList.subList(0, Math.min(itemsList.size, mNbItems))
        // subList is only a view of the caller's list, so it is copied here; the click listeners
        // below hold on to this copy.
        val workingList = ArrayList(filteredList)
        mWidgetItems.clear()
        val isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        val widgetItemsList = ArrayList<GBWidgetItem>()
        // i counts every item in the capped list, not only events, so the first and last flags and
        // the position passed to createEventDetailIntent are positions in the full working list.
        for (i in workingList.indices) {
            if (workingList[i] is GBEvent) {
                val item = workingList[i] as GBEvent
                val widgetItem = GBWidgetEvent.Builder(mWidgetId, 112)
                        .setGBEvent(item)
                        .setSpanWidth(1.0f)
                        .setId(item.id)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == workingList.size - 1)
                        .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(View.OnClickListener { v ->
                            startActivityWithAnim(NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, workingList, i, mContext),
                                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        })
                        .build()
                widgetItemsList.add(widgetItem)
            }
        }

        // If the list holds no events, no banner is added and mWidgetItems stays empty, but
        // listeners are still notified below.
        if (!widgetItemsList.isEmpty()) {
            // The top margin is applied and the banner is marked as the first item only when the
            // widget header is disabled, so the spacing above it depends on whether a header is
            // shown.
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 106)
                    .setShouldCenterSingleItem(true)
                    .setWidgetItemsList(widgetItemsList)
                    .setId("${mWidgetId}_BANNER")
                    .setParentGroupSectionId(mParentSectionWidgetId)
                    .setShouldApplyMarginTop(!isHeaderEnabled)
                    .setShouldApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!isHeaderEnabled)
                    .setIsLastItem(true)
                    .build())
        }

        notifyDataRefreshed()
    }

}
