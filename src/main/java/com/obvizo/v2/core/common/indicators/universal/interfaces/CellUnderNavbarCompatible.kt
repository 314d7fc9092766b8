/*
 * Defines cells that switch between a standard layout and one drawn under the collapsed navbar,
 * and sizes a view for either mode.
 */
package com.obvizo.v2.core.common.indicators.universal.interfaces

import android.view.View

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils

interface CellUnderNavbarCompatible  {

    fun initStandardMode()
    fun initUnderNavbarMode()
    fun isUnderNavbar():Boolean?
    fun setUnderNavbar(underNavbar:Boolean?)
}

fun CellUnderNavbarCompatible.setupUnderNavbar(underNavbarView: View, sectionId:String, standardHeight:Int, isUnderNavbarSize:Boolean) {
    val layoutParams = underNavbarView.layoutParams
    // For example, standardHeight 100 with a collapsed navbar height of 56 for sectionId gives
    // 156; otherwise it stays 100.
    val viewHeight = if (isUnderNavbarSize){
        standardHeight + NavbarUtils.getCollapsedNavbarHeight(sectionId)
    } else {
        standardHeight
    }
    layoutParams.height = viewHeight
    underNavbarView.layoutParams = layoutParams
}
