package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

/** Draws one widget item in a cell of its own kind, with the item's click listener on it */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

    private final GBWidgetItem mWidgetItem;

    public WidgetBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
        mWidgetItem = widgetItem;
        setViewWidth(widgetItem.getSpanWidth());
        setGroupId(widgetItem.getGroupId());
    }

    public GBWidgetItem getWidgetItem() {
        return mWidgetItem;
    }

    /** Its UI parameters come from its widget's settings: the cells of two widgets are not shared */
    @Override
    public String getUIParamsId() {
        return mWidgetItem.getGroupId();
    }

    /** The widget items own their cells: a recycled holder is shown again and takes this item's click listener */
    @Override
    @SuppressWarnings("rawtypes")
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.itemView.setOnClickListener(mWidgetItem.getClickListener());
    }
}
