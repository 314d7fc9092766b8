/*
 * Kotlin setters for the header cell's widget background. Each one assigns the property that the
 * cell's Java get/set pair forms, so the cell's own setter runs.
 */
package com.obvizo.v2.core.widgets.common.header.indicators

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.views.shadow.v2.AbsBackgroundDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell

// The header cell's BackgroundDecorator properties, set in the call form its indicator uses

internal fun WGrenadineHeaderCell.setGlobalBackgroundHelper(helper: GBUIBackgroundDrawHelper?) {
    // For the helper, the cell's setter also copies any stored non-zero border colour and size
    // onto it.
    globalBackgroundHelper = helper
}

internal fun WGrenadineHeaderCell.setGlobalBackgroundListInfo(info: BackgroundListAbstract<out AbsBackgroundDrawingInfo>?) {
    globalBackgroundListInfo = info
}
