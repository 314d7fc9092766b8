/*
 * Chooses how many text lines the visual card banner's top info, title and bottom info rows get,
 * based on the screen height. The mode is chosen once, when the object is first used, from the
 * real screen dimensions. It is not re-read afterwards.
 */
package com.obvizo.v2.core.common.views.grenadine.visual

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.AbsLinesLimits

object VisualCardsBannerLinesLimits :
    AbsLinesLimits<VisualCardsBannerLinesLimits.VisualCardsLimitMode>() {

    init {
        // Picks the mode whose height range contains the real screen height
        mCurrentMode = UiUtils.getRealScreenDimensions(GBApplication.getAppContext()).y.let {
            // Ranges are checked from small to big. Any height not matched by the first two,
            // including values above 900, falls to ModeBig.
            if (VisualCardsLimitMode.ModeSmall.matches(it)) VisualCardsLimitMode.ModeSmall
            else if (VisualCardsLimitMode.ModeMedium.matches(it)) VisualCardsLimitMode.ModeMedium
            else VisualCardsLimitMode.ModeBig
        }
    }

    fun infoTopLines() = mCurrentMode.infoTopLines()

    fun titleLines() = mCurrentMode.titleLines()

    fun infoBottom1Lines() = mCurrentMode.infoBottom1Lines()

    /**
     * Each mode covers an inclusive height range and fixes three line counts. value is passed on
     * to LimitMode.
     */
    sealed class VisualCardsLimitMode(private val minHeight: Int, private val maxHeight: Int, value: Int) :
        LimitMode(value) {
        abstract fun infoTopLines(): Int

        abstract fun titleLines(): Int

        abstract fun infoBottom1Lines(): Int

        // Heights 0 to 799 give 1 top line, 2 title lines and 1 bottom line.
        object ModeSmall : VisualCardsLimitMode(0, 799, 0) {
            override fun infoTopLines(): Int {
                return 1
            }

            override fun titleLines(): Int {
                return 2
            }

            override fun infoBottom1Lines(): Int {
                return 1
            }
        }

        // Example: a height of 850 fails ModeSmall, because 850 > 799, and matches 800..900. The
        // title then gets 3 lines.
        object ModeMedium : VisualCardsLimitMode(800, 900, 1) {
            override fun infoTopLines(): Int {
                return 1
            }

            override fun titleLines(): Int {
                return 3
            }

            override fun infoBottom1Lines(): Int {
                return 1
            }
        }

        object ModeBig : VisualCardsLimitMode(901, Int.MAX_VALUE, 2) {
            override fun infoTopLines(): Int {
                return 2
            }

            override fun titleLines(): Int {
                return 3
            }

            override fun infoBottom1Lines(): Int {
                return 2
            }
        }

        // Both ends are inclusive, so 799, 800, 900 and 901 each fall in exactly one mode.
        fun matches(screenHeight: Int) = minHeight <= screenHeight && screenHeight <= maxHeight
    }
}
