/*
 * Base class for horizontal widget indicators. It installs a GBHorizontalUniversalIndicatorHelper
 * on the config item at construction, but only when none is set, so an existing helper is kept.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell

abstract class GBWidgetHorizontalUniversalIndicator<T : GBWidgetItem, P : UniversalUIParameters, V : UniversalCell<P>>(
    gbItem: T
) : WidgetBaseIndicator2<T, P, V>(gbItem) {
    init {
        if (cellConfigItem.universalIndicatorHelper == null) {
            cellConfigItem.universalIndicatorHelper = GBHorizontalUniversalIndicatorHelper()
        }
    }
}
