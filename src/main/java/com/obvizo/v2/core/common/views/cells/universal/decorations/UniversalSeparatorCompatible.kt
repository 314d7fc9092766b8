package com.obvizo.v2.core.common.views.cells.universal.decorations

import android.view.View
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo

/** A list cell along which UniversalSeparatorDecoration draws separatorInfo, placed on the anchor view */
interface UniversalSeparatorCompatible {
    var separatorInfo: UniversalSeparatorInfo?
    fun getSeparatorAnchor(): View?
}
