package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one widget of a home page: its items, turned by {@link #createGBWidgetItemsFromDataList} into widget items
 * ({@link #getWidgetItems()}), which the listener is told of by {@link #notifyDataRefreshed()}. The settings of the
 * widget are gbsettings.widgets.&lt;id&gt;: the section its items come from ("sectionid") and how many it shows ("nbitems").
 */
public abstract class WidgetLoader {

    public interface WidgetLoaderListener {
        /** The loader's widget items were built again */
        void onWidgetItemsRefreshed(WidgetLoader loader);
    }

    protected final Context mContext;
    protected final String mWidgetId;
    /** The section the widget's items come from, and open in */
    protected final String mParentSectionWidgetId;
    protected final int mNbItems;
    protected final List<GBWidgetItem> mWidgetItems = new ArrayList<>();
    protected boolean mIsContentFromCache = false;
    protected boolean mIsFirstWidget = false;
    protected boolean mStartBehindHeaderAllowed = false;
    private final WidgetLoaderListener mListener;

    public WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
        mContext = context;
        mWidgetId = widgetId;
        mListener = listener;
        mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
        mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(widgetId);
    }

    /** Fetches the widget's items; the listener hears of the widget items built from them */
    public abstract void loadContent();

    public abstract void createGBWidgetItemsFromDataList(List<GBItem> itemsList);

    public String getWidgetId() {
        return mWidgetId;
    }

    public List<GBWidgetItem> getWidgetItems() {
        return mWidgetItems;
    }

    /** The first widget of its page, which may begin behind the page's navbar */
    public void setIsFirstWidget(boolean isFirstWidget) {
        mIsFirstWidget = isFirstWidget;
        mStartBehindHeaderAllowed = isFirstWidget;
    }

    /** The type of the header item shown above the widget's items */
    public int getHeaderType() {
        return 119;
    }

    public boolean isSupportingGlobalBackground() {
        return false;
    }

    public boolean applyTopBorderToHeader() {
        return true;
    }

    public boolean hasLimitedWidgetItems() {
        return false;
    }

    protected void notifyDataRefreshed() {
        if (mListener != null) mListener.onWidgetItemsRefreshed(this);
    }

    protected void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) ((Activity) mContext).overridePendingTransition(enterAnim, exitAnim);
    }
}
