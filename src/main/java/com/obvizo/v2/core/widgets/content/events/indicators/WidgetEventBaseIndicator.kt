/*
 * Base class for event card indicators. After the shared refresh, it reads the item's event and
 * fills four protected text fields through the date helpers. The fields use the bullet display
 * read from settings when the indicator is built. Subclasses read these fields after calling this
 * refreshCell.
 */
package com.obvizo.v2.core.widgets.content.events.indicators

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent

/** An event's card: each refresh gives the subclass the event's day, month, time text and time, in the widget's bullet display */
abstract class WidgetEventBaseIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {
    /**
     * Read once at construction, keyed by the item's groupId, and reused for every refresh.
     */
    protected val mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetItem.groupId)
    protected var dayEvent: String? = null
    protected var monthEvent: String? = null
    protected var timeText: String? = null
    protected var eventTime: String? = null

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: CommonListCellBaseUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        // The cast throws if the item is not a GBWidgetEvent.
        val event = (widgetItem as GBWidgetEvent).gbEvent
        val values = Utils.getDateIndicatorsValues(event, mBulletDisplay)
        // A key missing from the map leaves its field null, which replaces the value from the
        // previous refresh.
        dayEvent = values["day_event"]
        monthEvent = values["month_event"]
        timeText = values["timeText"]
        eventTime = Utils.getEventFormattedHour(event, mBulletDisplay)
    }
}
