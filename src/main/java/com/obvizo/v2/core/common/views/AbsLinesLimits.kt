package com.obvizo.v2.core.common.views

/** Line limits of a cell's texts, by the mode the subclass picks (for example from the screen height) */
abstract class AbsLinesLimits<T : AbsLinesLimits.LimitMode> {

    lateinit var mCurrentMode: T

    /** A mode of line limits; value orders the modes from the smallest screens up */
    abstract class LimitMode(val value: Int)
}
