/*
 * Fills a visual card cell with an event's details after the base filler's generic fill. It sets
 * the top hour line, the title, a bottom info line built from a template, and the address. Each
 * optional line is shown only when its setting is on and a valid string results, and is hidden
 * otherwise.
 */
package com.obvizo.v2.core.events.list.fillers

import androidx.core.view.isVisible

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.fillers.VisualCardsFiller
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell.VisualCardMetaCellUIParameters

class EventVisualCardsFiller(cell: VisualCardMetaCell) : VisualCardsFiller(cell) {

    override fun fillCellWithInfo(
        objectData: GBCellConfigItem,
        uiParams: VisualCardMetaCellUIParameters,
        shouldInitUI: Boolean
    ): VisualCardMetaCell? {
        // Without a bound cell there is nothing to fill, so null is returned and no view is
        // touched.
        val mCell = mCell ?: return null

        if (shouldInitUI) {
            initCell(objectData, uiParams, true)
        }

        // The event-specific writes below come after the base fill, so they are the final values
        // for these views in this call.
        super.fillCellWithInfo(objectData, uiParams, shouldInitUI)

        // For data that is not a GBEvent, only the base fill applies.
        val event = objectData._gbData as? GBEvent

        if (event != null) {

            //Local date infos view
            mCell.mInfoTop.apply {
                var result = false
                if (mCell.uiParameters.mShowDate) {
                    Utils.getEventFormattedHour(event, mCell.uiParameters.mBulletDisplay)?.takeIf { Utils.isStringValid(it) }?.let {
                        mCell.mInfoTop.text = it
                        result = true
                    }
                }
                // Hidden whenever no valid hour was produced; the earlier text is not cleared in
                // that case, so hiding is what keeps it out of view.
                isVisible =  result
            }

            //Title view
            mCell.mTitleView.apply {
                // Items available for subscription use the overload that also takes the title font
                // size.
                if (event.isAvailableForSubscription) {
                    configurePremiumItem(mCell.uiParameters.mTitleFont.size , event.title, false)
                } else {
                    configurePremiumItem(event.title, false)
                }
            }

            //Desc infos view
            val infosTemplate = mCell.uiParameters.mInfosBottomTemplate
            mCell.mInfoBottom.apply {
                var result = false
                if (mCell.uiParameters.mShowInfosBottom && Utils.isStringValid(infosTemplate)) {
                    // The template's tags are replaced with this event's values; an invalid result
                    // leaves the line hidden.
                    event.replaceTagsInString(infosTemplate)?.takeIf { Utils.isStringValid(it) }?.let {
                        text = it
                        result = true
                    }
                }
                isVisible = result
            }

            //Address view
            mCell.mAddressView.apply {
                if (mCell.uiParameters.mShowAddress && Utils.isStringValid(event.address)) {
                    setAddressText(event.address)
                    isVisible = true
                } else {
                    isVisible = false
                }
            }
        }

        return mCell
    }
}
