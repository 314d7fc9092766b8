package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;

/**
 * A widget whose items are the first page of its section's items (or of the subsection its settings name), fetched
 * by {@link DataManager}.
 */
public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

    public WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void loadContent() {
        DataManager.instance().getItems(this, mParentSectionWidgetId,
                Integer.parseInt(WidgetUtils.getWidgetSubCategoryIndex(mWidgetId)), false);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        createGBWidgetItemsFromDataList(container.getItems());
    }

    @Override
    public void itemsNotRetrieved() {
    }
}
