package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/** A place's card in a widget's banner; the place is the item's data */
public class GBWidgetMap extends GBWidgetItem {

    public static class Builder extends GBWidgetItem.AbsWidgetBuilder<GBWidgetMap> {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetMap(), widgetId, widgetItemType);
        }
    }
}
