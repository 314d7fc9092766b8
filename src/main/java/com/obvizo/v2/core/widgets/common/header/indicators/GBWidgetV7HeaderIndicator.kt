/*
 * Creates and binds the header cell of a widget: getViewCell makes a new WGrenadineHeaderCell,
 * getUIParameters builds header parameters from the item's parent section and group id, initCell
 * applies one-time drawing such as shadow, background, border and shape, and refreshCell binds
 * per-item data such as title, click listeners, margins, group background info and shapes. Both
 * binding methods cast the view to WGrenadineHeaderCell and the parameters to
 * WGrenadineHeaderUIParams, so other types throw ClassCastException.
 * WidgetUtils.measureWidgetHeaderHeight drives this same sequence off-screen to measure a header.
 */
package com.obvizo.v2.core.widgets.common.header.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundGridInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListInfo
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell.WGrenadineHeaderUIParams

class GBWidgetV7HeaderIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem)
{
    override fun getViewCell(context: Context, parent: ViewGroup?): WGrenadineHeaderCell
    {
        // The parent is ignored, and each call returns a new cell.
        return WGrenadineHeaderCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters)
    {
        gbRecyclerViewHolder.itemView.apply {
            (this as WGrenadineHeaderCell).apply {
                // initUI gets the parameters before the draw helper reads their shadow, shape and
                // border values.
                initUI(uiParameters as WGrenadineHeaderUIParams)

                //Drawing Helper
                GBUIBackgroundDrawHelper().apply {
                    // A shadow is only set when shadowOnWidget is on, and it uses the background
                    // shape as its outline.
                    if (uiParameters.shadowOnWidget) {
                        setShadow(uiParameters.mShadow.toGBUIShadow(), uiParameters.mBackgroundShape.toGBUIShape())
                    }

                    setBackground(uiParameters.widgetBackground.toGBUIBackgroundV2())
                    setBorderColor(uiParameters.widgetBorder.color)
                    // The border size is converted to pixels with getPx, while the color is passed
                    // as stored.
                    setBorderSize(uiParameters.widgetBorder.size.getPx())

                    if (uiParameters.shapeOnWidget) {
                        setShape(uiParameters.mBackgroundShape.toGBUIShape())
                    }
                    // Here this is the draw helper, not the cell, so the configured helper is
                    // handed to the cell as its global background helper.
                    setGlobalBackgroundHelper(this)
                }
            }
        }
    }

    /**
     * The sectionId argument is ignored; the parameters come from the widget item's parent group
     * section and group id.
     */
    override fun getUIParameters(sectionId:String): WGrenadineHeaderUIParams = WGrenadineHeaderUIParams(widgetItem.parentGroupSectionId, widgetItem.groupId)

    @Suppress( "UNCHECKED_CAST" )
    override fun getObjectData(): GBWidgetHeader = widgetItem as GBWidgetHeader

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int)
    {
        viewHolder.getView().apply {
            (this as WGrenadineHeaderCell).apply {

                setTitle(getObjectData().title)

                // The same click listener is set on both the more button and the title, so tapping
                // either one triggers the same action.
                moreButton.setOnClickListener(widgetItem.clickListener)
                title.setOnClickListener(widgetItem.clickListener)
                //Margins
                setWidgetMargins(uiParameters.mMarginLeft, uiParameters.mMarginTop, uiParameters.mMarginRight, 0)

                //Other way for background view
                (uiParameters as WGrenadineHeaderUIParams).also { uiParam ->

                    when (widgetItem.widgetDisplayType)
                    {
                        //Background info depending on the widget display type
                        114     -> setGlobalBackgroundListInfo(BackgroundGridInfo(widgetItem.groupId, true, widgetItem.isLastItem, true, true))
                        // Display type 115, which measureWidgetHeaderHeight uses, gets list
                        // background info with the group id and isLastItem; 114 above gets grid
                        // info, and any other type clears it with null.
                        115     -> setGlobalBackgroundListInfo(BackgroundListInfo(widgetItem.groupId, true, widgetItem.isLastItem))
                        else    -> setGlobalBackgroundListInfo(null)
                    }

                    // Set empty background color
                    cellBackgroundView.setBgColor(0)

                    // shapeOnWidget is checked first, so it wins when both flags are set; its last
                    // and dropShadow values both follow isLastItem.
                    val backgroundShapeInfo = when
                    {
                        uiParam.shapeOnWidget -> GBBackgroundShapeInfo(last = widgetItem.isLastItem, dropShadow = widgetItem.isLastItem)
                        uiParam.shapeOnHeader -> GBBackgroundShapeInfo()
                        else                  -> GBBackgroundShapeInfo.getAsNoShape()
                    }

                    // The same shape info drives both the widget shape here and the cell shape
                    // below.
                    manageWidgetShape(uiParam.mBackgroundShape, backgroundShapeInfo)

                    // Without shape flags, the cell shape falls back to a sharp shape built with a
                    // null first argument, instead of the settings shape.
                    manageCellShape(when
                    {
                        //For border calc
                        uiParam.shapeOnHeader || uiParam.shapeOnWidget -> uiParam.mBackgroundShape
                        else                                           -> GBSettingsShape(null, GBUIShape.ShapeType.SHARP)
                    }, backgroundShapeInfo)

                    // Set the section header settings bg
                    setSettingsBackground(uiParam.mHeaderBackground)
                }
            }
        }
    }
}
