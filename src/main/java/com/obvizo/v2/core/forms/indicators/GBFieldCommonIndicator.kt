package com.obvizo.v2.core.forms.indicators

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldDataCommon

/**
 * The base of a form section's cells: a cell holds one field's data (null for a cell that holds none, as the page
 * cell) and spans the list's width within the section's side margins, as high as its content.
 */
abstract class GBFieldCommonIndicator<V : View>(fieldData: GBFieldDataCommon?, private val formUIParameters: FormUIParameters) :
    GBRecyclerViewIndicator<V, GBFieldDataCommon?, FormUIParameters>(fieldData) {

    override fun getUIParameters(sectionId: String): FormUIParameters = formUIParameters

    override fun initCell(viewHolder: GBRecyclerViewHolder<V>?, uiParameters: FormUIParameters) {
        viewHolder?.view?.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(uiParameters.marginLeft, 0, uiParameters.marginRight, 0)
        }
    }
}
