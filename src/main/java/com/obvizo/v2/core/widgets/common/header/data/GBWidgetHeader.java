package com.obvizo.v2.core.widgets.common.header.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/** The header item above a widget's items: its title, and the "more" button, which share the item's click listener */
public class GBWidgetHeader extends GBWidgetItem {

    private String mTitle = "";
    /** The header draws the widget's background under the items that follow it */
    private boolean mManagesGlobalBackground;

    public String getTitle() { return mTitle; }

    public static class Builder extends GBWidgetItem.AbsWidgetBuilder<GBWidgetHeader> {

        public Builder(String widgetId, int headerType) {
            super(new GBWidgetHeader(), widgetId, headerType);
        }

        public Builder setTitle(String title) { getCellConfigItem().mTitle = title; return this; }
        public Builder setManagesGlobalBackground(boolean manages) { getCellConfigItem().mManagesGlobalBackground = manages; return this; }
    }
}
