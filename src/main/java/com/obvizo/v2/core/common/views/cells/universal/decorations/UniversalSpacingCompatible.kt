package com.obvizo.v2.core.common.views.cells.universal.decorations

import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSpacingDecorator

/** A list cell followed by the space UniversalSpacingDecoration gives, from spacingDecorator */
interface UniversalSpacingCompatible {
    var spacingDecorator: UniversalSpacingDecorator?
}
