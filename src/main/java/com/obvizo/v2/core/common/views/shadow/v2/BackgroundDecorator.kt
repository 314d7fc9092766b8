package com.obvizo.v2.core.common.views.shadow.v2

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract

/**
 * A list child that shares a background with the other children of its group: BackgroundItemDecoration draws
 * globalBackgroundHelper once behind the children whose globalBackgroundListInfo carries the same tag.
 */
interface BackgroundDecorator {
    var globalBackgroundHelper: GBUIBackgroundDrawHelper?
    var globalBackgroundListInfo: BackgroundListAbstract<out AbsBackgroundDrawingInfo>?
}
