/*
 * Binds a visual card cell to a config item. On init it optionally builds the cell UI and applies
 * the item's thumb format and width. On fill it sizes the cell's media view so it can extend under
 * the navbar, or undoes that sizing when the item no longer asks for it.
 */
package com.obvizo.v2.core.common.views.fillers

import androidx.core.view.doOnPreDraw

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell

abstract class VisualCardsFiller(cell: VisualCardMetaCell) :
    CellContentFiller<VisualCardMetaCell, GBCellConfigItem, VisualCardMetaCell.VisualCardMetaCellUIParameters>(
        cell
    ) {
    override fun initCell(objectData: GBCellConfigItem, uiParams: VisualCardMetaCell.VisualCardMetaCellUIParameters, shouldInitUI: Boolean) {
        super.initCell(objectData, uiParams, shouldInitUI)

        // Nothing more can be set up when there is no cell, even though the base class has already
        // run.
        if (mCell == null) return

        if (shouldInitUI) {
            mCell!!.initUI(uiParams)
        }

        // This local shadows the argument, so the thumb format uses the parameters the cell holds
        // after initUI, not the ones passed in.
        val uiParams = mCell!!.uiParameters

        // Setting custom thumb & image ratios
        mCell!!.applyThumbFormat(uiParams, objectData.specificWidth)
    }

    override fun fillCellWithInfo(objectData: GBCellConfigItem, uiParams: VisualCardMetaCell.VisualCardMetaCellUIParameters, shouldInitUI: Boolean): VisualCardMetaCell? {
        mCell?.let {
            val mediaElementView = it.mMediaElementView
            mediaElementView?.let {
                // A height of 0 means the view is not yet extended. The new height waits for
                // pre-draw, when measuredHeight is known. For example, a measured 300 plus a
                // navbar of 56 gives 356.
                if (objectData.shouldBeginUnderNavbar && mediaElementView.layoutParams.height == 0) {
                    mCell?.doOnPreDraw {
                        val calcHeightWithStatusBar =
                            mediaElementView.measuredHeight + NavbarUtils.getNavbarHeight(uiParams.mId)
                        if (calcHeightWithStatusBar > 0) {
                            mediaElementView.layoutParams.height = calcHeightWithStatusBar
                            mediaElementView.requestLayout()
                        }
                    }
                } else if (!objectData.shouldBeginUnderNavbar && mediaElementView.layoutParams.height > 0) {
                    mediaElementView.layoutParams.height = 0
                    mediaElementView.requestLayout()
                }
            }
        }
        return mCell
    }
}
