package com.obvizo.v2.core.common.views.grenadine.immersive

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.AbsLinesLimits

/**
 * Line limits of the immersive cards' texts (top info, title, first bottom info). The mode follows the real
 * screen height on first access: up to 799 px 1, 2 and 1 lines; up to 1599 px 1, 3 and 2; taller 2, 4 and 2.
 */
object ImmersiveCardBannerLinesLimits : AbsLinesLimits<ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode>() {

    init {
        mCurrentMode = UiUtils.getRealScreenDimensions(GBApplication.getAppContext()).y.let { height ->
            ImmersiveCardLimitMode.MODES.first { height <= it.maxHeight }
        }
    }

    fun infoTopLines() = mCurrentMode.infoTopLines

    fun titleLines() = mCurrentMode.titleLines

    fun infoBottom1Lines() = mCurrentMode.infoBottom1Lines

    class ImmersiveCardLimitMode private constructor(
        value: Int, val maxHeight: Int, val infoTopLines: Int, val titleLines: Int, val infoBottom1Lines: Int
    ) : LimitMode(value) {
        companion object {
            val MODES = listOf(
                ImmersiveCardLimitMode(0, 799, 1, 2, 1),
                ImmersiveCardLimitMode(1, 1599, 1, 3, 2),
                ImmersiveCardLimitMode(2, Int.MAX_VALUE, 2, 4, 2)
            )
        }
    }
}
