package com.obvizo.v2.core.common.views.cells.universal.decorations

import com.obvizo.v2.core.common.views.cells.universal.models.UniversalMarginInfo

/** A list cell whose outer margins UniversalMarginDecoration gives, from marginInfo */
interface UniversalMarginCompatible {
    var marginInfo: UniversalMarginInfo?
}
