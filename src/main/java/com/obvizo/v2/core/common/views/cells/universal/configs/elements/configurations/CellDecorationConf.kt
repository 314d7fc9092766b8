package com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations

import com.obvizo.v2.core.common.views.cells.universal.configs.elements.background.CellDecorationBackgroundElement
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.spacing.CellDecorationSpacingElement
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.spacing.CellDecorationSpacingHorizontalElement
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.spacing.CellDecorationSpacingVerticalElement
import com.obvizo.v2.core.data.models.config.GBCellConfigItem

/**
 * How the cells of a list are decorated: the background their group shares and the spacing between them.
 * GBCellConfigItem's build() asks for both.
 */
abstract class CellDecorationConf {
    abstract fun generateBackgroundElement(cellConfigItem: GBCellConfigItem): CellDecorationBackgroundElement?
    abstract fun generateSpacingElement(cellConfigItem: GBCellConfigItem): CellDecorationSpacingElement?
}

/** A vertical list: one background per group, spacing under each cell but the last */
class CellDecorationVerticalConf : CellDecorationConf() {
    override fun generateBackgroundElement(cellConfigItem: GBCellConfigItem) = CellDecorationBackgroundElement(false)
    override fun generateSpacingElement(cellConfigItem: GBCellConfigItem) = CellDecorationSpacingVerticalElement()
}

/** A grid: one background per group, bounded by its first and last columns; spacing under each cell but the last */
class CellDecorationGridConf : CellDecorationConf() {
    override fun generateBackgroundElement(cellConfigItem: GBCellConfigItem) = CellDecorationBackgroundElement(true)
    override fun generateSpacingElement(cellConfigItem: GBCellConfigItem) = CellDecorationSpacingVerticalElement()
}

/** A horizontal list (a banner): spacing after each cell but the last; no shared background */
class CellDecorationHorizontalConf : CellDecorationConf() {
    override fun generateBackgroundElement(cellConfigItem: GBCellConfigItem): CellDecorationBackgroundElement? = null
    override fun generateSpacingElement(cellConfigItem: GBCellConfigItem) = CellDecorationSpacingHorizontalElement()
}
