/*
 * Ensures the cellConfigItem of each subclassed widget indicator has a universal indicator helper:
 * at construction a new GBUniversalIndicatorHelper is created only when none is set, so an
 * existing one is kept.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell

abstract class GBWidgetUniversalGrenadineIndicator<T : GBWidgetItem, P : UniversalUIParameters, V : UniversalCell<P>>(gbItem: T) :
        WidgetBaseIndicator2<T, P, V>(gbItem) {

    init {
        if (this.cellConfigItem.universalIndicatorHelper == null) {
            this.cellConfigItem.universalIndicatorHelper = GBUniversalIndicatorHelper()
        }
    }

}
