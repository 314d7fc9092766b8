package com.obvizo.recyclerindicator

import android.content.Context

/** A plain list (one column) of the indicators handed in, for the section */
class GBIndicatorsAdapter(context: Context, sectionId: String?) : GBBaseRecyclerAdapter<GBRecyclerViewIndicator<*, *, *>>(context, sectionId) {
    override fun addListData(listData: List<GBRecyclerViewIndicator<*, *, *>>?, cleanListBefore: Boolean) = addGBListIndicators(listData, cleanListBefore)

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1
}
