/*
 * A widget item for one event card. The Builder creates the item, and setGBEvent stores the event
 * in it through getCellConfigItem. getGbEvent returns null if the builder never set an event.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/** An event's card in a widget's banner */
public class GBWidgetEvent extends GBWidgetItem {

    private GBEvent mGBEvent;

    public GBEvent getGbEvent() { return mGBEvent; }

    public static class Builder extends GBWidgetItem.AbsWidgetBuilder<GBWidgetEvent> {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetEvent(), widgetId, widgetItemType);
        }

        public Builder setGBEvent(GBEvent event) { getCellConfigItem().mGBEvent = event; return this; }
    }
}
