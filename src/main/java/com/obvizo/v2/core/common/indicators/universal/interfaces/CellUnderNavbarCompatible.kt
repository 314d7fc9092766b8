package com.obvizo.v2.core.common.indicators.universal.interfaces

/**
 * Implemented by cells that can switch between a standard layout and an under-navbar layout.
 */
interface CellUnderNavbarCompatible  {

    fun initStandardMode()
    fun initUnderNavbarMode()
    fun isUnderNavbar():Boolean?
    fun setUnderNavbar(underNavbar:Boolean?)
}
