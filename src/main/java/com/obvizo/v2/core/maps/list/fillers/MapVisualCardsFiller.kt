/*
 * Fills a visual-card cell for a map item. The base filler fills the shared parts first; then the
 * top and bottom info lines, the title and the address are set from the GBMaps data. Info lines
 * come from templates passed through the map's replaceTagsInString. Each info and address view
 * gets its visibility set on every fill, so a reused cell shows only the lines the current item
 * has.
 */
package com.obvizo.v2.core.maps.list.fillers

import android.view.View
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.views.fillers.VisualCardsFiller
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell.VisualCardMetaCellUIParameters

class MapVisualCardsFiller  (
        cell: VisualCardMetaCell
) : VisualCardsFiller(cell) {
    /**
     * Keeps the last parameters passed to fillCellWithInfo, but the visibility checks below read
     * the cell's own uiParameters instead.
     */
    private var uiParams: VisualCardMetaCellUIParameters? = null

    /**
     * Returns null without touching anything when the base filler has no cell. Otherwise it
     * returns that cell; if the data is not a GBMaps, only the base filling runs.
     */
    override fun fillCellWithInfo(
            objectData: GBCellConfigItem,
            uiParams: VisualCardMetaCellUIParameters,
            shouldInitUI: Boolean
    ): VisualCardMetaCell? {
        this.uiParams = uiParams
        val mCell = this.mCell

        if (mCell != null) {
            // When shouldInitUI is true, initCell runs before the base fill, so both the base fill
            // and the steps below write into a freshly set up cell.
            if (shouldInitUI) initCell(objectData, uiParams, true)
            super.fillCellWithInfo(objectData, uiParams, shouldInitUI)
            val gbMaps = objectData._gbData as? GBMaps

            if (gbMaps != null) {
                mCell.apply {
                    val infosTopTemplate = uiParameters.mInfosTopTemplate
                    // Only resolved when the top infos are enabled and a template is configured
                    val infosTop = if (uiParameters.mShowInfosTop && Utils.isStringValid(infosTopTemplate))
                        gbMaps.replaceTagsInString(infosTopTemplate)
                    else null
                    mInfoTop.apply {
                        // Text is only replaced when the resolved value is valid; otherwise the
                        // old text stays but the view is hidden.
                        if (Utils.isStringValid(infosTop)) text = infosTop
                        visibility = View.VISIBLE.takeIf {
                            Utils.isStringValid(infosTop)
                        } ?: View.GONE
                    }
                    mTitleView.apply {
                        // Items open to subscription pass the configured title font size to
                        // configurePremiumItem; other items use the overload without a size.
                        if(gbMaps.isAvailableForSubscription){
                           configurePremiumItem(mCell.uiParameters.mTitleFont.size,gbMaps.title,false)
                        }
                        else configurePremiumItem(gbMaps.title,false)

                    }
                    val infosBottomTemplate = mCell.uiParameters.mInfosBottomTemplate
                    val infosBottom = if (mCell.uiParameters.mShowInfosBottom && Utils.isStringValid(infosBottomTemplate))
                        gbMaps.replaceTagsInString(infosBottomTemplate)
                    else null
                    mInfoBottom.apply {
                        if (Utils.isStringValid(infosBottom)) text = infosBottom
                        visibility = View.VISIBLE.takeIf {
                            Utils.isStringValid(infosBottom)
                        } ?: View.GONE
                    }
                    mAddressView.apply {
                        // Shown only when enabled in the cell's parameters and the map's address
                        // passes isStringValid; an enabled flag with a failing address still hides
                        // the view.
                        val showAddress = mCell.uiParameters.mShowAddress && Utils.isStringValid(gbMaps.address)
                        if (showAddress) setAddressText(gbMaps.address)
                        visibility = View.VISIBLE.takeIf {
                            showAddress
                        } ?: View.GONE
                    }

                }
            }
            return mCell
        } else return null
    }

}
