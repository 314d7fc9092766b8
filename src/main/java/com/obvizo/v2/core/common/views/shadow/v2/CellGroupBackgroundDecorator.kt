/*
 * Lets a child provide a group background beside its global one. BackgroundItemDecoration stores
 * it under the group tag plus a suffix.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract

interface CellGroupBackgroundDecorator : BackgroundDecorator {
    fun getGroupBackgroundListInfo(): BackgroundListAbstract<out AbsBackgroundDrawingInfo>?
    fun getGroupBackgroundHelper(): GBUIBackgroundDrawHelper?
}
