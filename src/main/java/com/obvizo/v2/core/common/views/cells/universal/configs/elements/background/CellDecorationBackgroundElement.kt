package com.obvizo.v2.core.common.views.cells.universal.configs.elements.background

import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundGridInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/**
 * Places a cell in the background its group shares (the cells of one group id): as a row of a list, or as a cell
 * of a grid, whose first and last columns also bound the background.
 */
class CellDecorationBackgroundElement(private val isGrid: Boolean) {
    fun generateBackgroundListInfo(cellConfigItem: GBCellConfigItem): BackgroundListAbstract<*> = with(cellConfigItem) {
        if (isGrid) BackgroundGridInfo(groupId, isFirstItem, isLastItem, isFirstColumn, isLastColumn)
        else BackgroundListInfo(groupId, isFirstItem, isLastItem)
    }
}
