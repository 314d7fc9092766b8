package com.obvizo.v2.core.common.indicators.universal.helpers

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/**
 * The helper of list cells: on each refresh it gives the cell what its config item sets (margins, paddings, the
 * corners its content shape rounds, the sides its content border draws, spacing, separator and shared group
 * background), then runs the rest of the chain: the under-navbar helper unless the first flag is false (widgets
 * pass false and apply their own navbar rule), then indicatorHelper. The flags keep the names some callers give
 * them; the second is taken in the place callers pass it and changes nothing.
 */
class GBUniversalIndicatorHelper(
    isFavorite: Boolean = true,
    @Suppress("UNUSED_PARAMETER") isViewed: Boolean = true,
    indicatorHelper: GBBaseUniversalIndicatorHelper? = null,
) : GBBaseUniversalIndicatorHelper(if (isFavorite) GBUnderNavbarIndicatorHelper(indicatorHelper) else indicatorHelper) {

    override fun <P : UniversalUIParameters, V : UniversalCell<P>> refreshCell(cellConfigItem: GBCellConfigItem,
                                                                               viewHolder: GBRecyclerViewHolder<V>?,
                                                                               adapter: GBBaseRecyclerAdapter<*>?,
                                                                               uiParameters: P,
                                                                               position: Int,
                                                                               columnPosition: Int) {
        viewHolder?.view?.apply {
            with(cellConfigItem) {
                applyMargins(shouldApplyMarginLeft, shouldApplyMarginRight, shouldApplyMarginTop, shouldApplyMarginBottom)
                // Without root paddings in the parameters the cell keeps the padding initUI gave it.
                if (uiParameters.hasRootPadding()) {
                    applyPaddings(shouldApplyPaddingLeft, shouldApplyPaddingRight, shouldApplyPaddingTop, shouldApplyPaddingBottom)
                }
                manageContentShape(uiParameters.mContentShape, GBBackgroundShapeInfo(
                    shouldApplyTopCorners && shouldApplyLeftCorners, shouldApplyTopCorners && shouldApplyRightCorners,
                    shouldApplyBottomCorners && shouldApplyLeftCorners, shouldApplyBottomCorners && shouldApplyRightCorners))
                manageContentBorder(uiParameters.contentBorder, GBBorderInfo(drawTop = showBorderTop, drawBottom = showBorderBottom))
                setCellSpacing(spacingDecorator)
                setCellSeparator(separatorInfo)
                globalBackgroundListInfo = backgroundList
            }
            invalidate()
        }
        // The chain runs last, so its helpers can change what was set here (the ghost hides the cell).
        super.refreshCell(cellConfigItem, viewHolder, adapter, uiParameters, position, columnPosition)
    }
}
