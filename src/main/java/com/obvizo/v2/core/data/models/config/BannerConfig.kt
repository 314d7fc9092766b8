/*
 * Holds a list of GBRecyclerViewIndicator items, an initial selection and pager display settings.
 * Equality, hashing and text cover all eight constructor values, private ones included, so two
 * configs are equal only when every setting matches.
 */
package com.obvizo.v2.core.data.models.config

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator

class BannerConfig(
    val itemsList: List<GBRecyclerViewIndicator<*, *, *>>,
    val initialItemPositionSelection: Int = 0,
    private val applyPagerBottomMargin: Boolean = false,
    private val swipeHorizontalEffect: GBRecyclerView.SwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE,
    private val enablePagerImmersiveFeedback: Boolean = false,
    private val shouldCenterSingleItem: Boolean = false,
    private val pagerBottomMargin: Int = 0,
    val underNavbarHeight: Int = 0,
) {
    /**
     * Adding a constructor value means updating equals, hashCode and toString together, or equal
     * configs could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerConfig) return false

        // List equality compares the items in order using each indicator's own equals, so the same
        // items in a different order make the configs unequal.
        if (this.itemsList != other.itemsList) return false
        if (this.initialItemPositionSelection != other.initialItemPositionSelection) return false
        if (this.applyPagerBottomMargin != other.applyPagerBottomMargin) return false
        if (this.swipeHorizontalEffect != other.swipeHorizontalEffect) return false
        if (this.enablePagerImmersiveFeedback != other.enablePagerImmersiveFeedback) return false
        if (this.shouldCenterSingleItem != other.shouldCenterSingleItem) return false
        if (this.pagerBottomMargin != other.pagerBottomMargin) return false
        if (this.underNavbarHeight != other.underNavbarHeight) return false

        return true
    }

    /**
     * Folds the fields in constructor order as 31 * result + next. For example, an itemsList hash
     * of 0 and an initialItemPositionSelection of 2 give 2 after the second step, because an Int
     * hashes to itself. Overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = this.itemsList.hashCode()
        result = 31 * result + this.initialItemPositionSelection.hashCode()
        result = 31 * result + this.applyPagerBottomMargin.hashCode()
        result = 31 * result + this.swipeHorizontalEffect.hashCode()
        result = 31 * result + this.enablePagerImmersiveFeedback.hashCode()
        result = 31 * result + this.shouldCenterSingleItem.hashCode()
        result = 31 * result + this.pagerBottomMargin.hashCode()
        result = 31 * result + this.underNavbarHeight.hashCode()
        return result
    }

    /**
     * Prints every field, private ones included, and uses each indicator's toString for itemsList.
     */
    override fun toString(): String {
        return "BannerConfig(itemsList=$itemsList, initialItemPositionSelection=$initialItemPositionSelection, applyPagerBottomMargin=$applyPagerBottomMargin, swipeHorizontalEffect=$swipeHorizontalEffect, enablePagerImmersiveFeedback=$enablePagerImmersiveFeedback, shouldCenterSingleItem=$shouldCenterSingleItem, pagerBottomMargin=$pagerBottomMargin, underNavbarHeight=$underNavbarHeight)"
    }
}
