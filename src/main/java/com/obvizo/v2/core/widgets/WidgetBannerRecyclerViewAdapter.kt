package com.obvizo.v2.core.widgets

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/** The row of a widget's banner: its items, each drawn by the indicator of its type */
class WidgetBannerRecyclerViewAdapter(context: Context, configs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<GBCellConfigItem>(context, configs, sectionId) {

    /** The widget whose items the row shows */
    private var mCurrentWidgetId = ""

    fun getCurrentWidgetId() = mCurrentWidgetId

    fun setCurrentWidgetId(widgetId: String) {
        mCurrentWidgetId = widgetId
    }

    override fun addListData(listData: List<GBCellConfigItem>?, cleanListBefore: Boolean) =
        addGBListIndicators(WidgetIndicatorFactory.getGBWidgetIndicatorsList(listData), cleanListBefore)

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1
}
