/*
 * Holds the layout and decoration settings for one cell: group and section ids, border, corner,
 * margin and padding flags, span width, position flags in the list and in its group, a click
 * listener, separator info, and a background list and spacing decorator that are worked out from
 * the rest. A fluent builder wraps one item and forwards each call to a protected setter on it, so
 * outside code can read every property but can write most of them only through the builder.
 * build() is where the derived state is computed: if a decoration config was set, the config
 * produces a background element and a spacing element, and these become backgroundList and
 * spacingDecorator, read from the item as it stands. So every flag and the UI parameters must be
 * set before build(). The public setters used after building do not recompute the derived values.
 */
package com.obvizo.v2.core.data.models.config

import android.view.View

import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.indicators.universal.helpers.GBBaseUniversalIndicatorHelper
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.background.CellDecorationBackgroundElement
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationConf
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.spacing.CellDecorationSpacingElement
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSpacingDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract

/**
 * Open so that subclasses can add fields and reuse AbsBuilder by passing their own instance. Every
 * property has a private setter, so writes go through the chaining setters below, each of which
 * returns this.
 */
open class GBCellConfigItem {

    /**
     * Both ids keep their initial values unless the builder sets them. A null section id passed to
     * the builder leaves the stored value unchanged.
     */
    var parentGroupSectionId = ""; private set
    var groupId = ""; private set
    var showBorderTop = false; private set
    var shouldApplyTopCorners = false; private set
    var showBorderBottom = false; private set
    var shouldApplyBottomCorners = false; private set
    var shouldApplyLeftCorners = false; private set
    var shouldApplyRightCorners = false; private set
    /**
     * Left and right margins start true and every other margin and padding flag starts false, so
     * the side margins stay on unless the builder turns them off.
     */
    var shouldApplyMarginLeft = true; private set
    var shouldApplyMarginRight = true; private set
    var shouldApplyMarginBottom = false; private set
    var shouldApplyMarginTop = false; private set
    var shouldApplyPaddingTop = false; private set
    var shouldApplyPaddingBottom = false; private set
    var shouldApplyPaddingRight = false; private set
    var shouldApplyPaddingLeft = false; private set
    var shouldBeginUnderNavbar = false; private set
    /**
     * Written only by setBackgroundElement during build(). It stays null when there is no
     * decoration config, or when the config yields no background element.
     */
    var backgroundList: BackgroundListAbstract<*>? = null; private set
    /**
     * Starts at 1. The builder rejects values outside 0..1, but the protected setter stores
     * whatever it is given.
     */
    var spanWidth = 1f; private set
    var isFirstItem = false; private set
    var isLastItem = false; private set
    var autoScrollAuthorized = false; private set
    var isFirstColumn = false; private set
    var isLastColumn = false; private set
    /**
     * Null until setId is called; unlike groupId, it has no non-null default.
     */
    var id: String? = null; private set
    /**
     * These two positions have public setters and no builder method, so they are assigned on the
     * item itself, typically after build().
     */
    var groupRankPosition = 0; private set
    var groupChildPosition = 0; private set
    var clickListener: View.OnClickListener? = null; private set
    var decorationConfig: CellDecorationConf? = null; private set
    var separatorInfo: UniversalSeparatorInfo? = null; private set
    /**
     * Both start at -1 and are not range-checked by their setters.
     */
    var specificWidth: Int = -1; private set
    var specificHeight: Int = -1; private set

    /**
     * These group-relative flags can be set both through the builder and through public setters on
     * the built item. None of them is read by build().
     */
    var isFirstRowInGroup = false; private set
    var isLastRowInGroup = false; private set
    var isFirstItemInGroup = false; private set
    var isLastItemInGroup = false; private set

    /**
     * The builder does not copy the item: each call changes the wrapped instance at once, and
     * build() returns that same instance. The chaining methods return AbsBuilder<E>, so a subclass
     * builder's own methods must be called before these or reached through a cast.
     */
    open class AbsBuilder<E : GBCellConfigItem>(protected val cellConfigItem: E) {

        /**
         * A null argument is ignored rather than clearing the field, so the previous value stays.
         */
        fun setParentGroupSectionId(parentGroupSectionId: String?): AbsBuilder<E> {
            parentGroupSectionId?.let { cellConfigItem.setParentGroupSectionId(it) }
            return this
        }

        fun setGroupId(groupId: String): AbsBuilder<E> {
            cellConfigItem.setGroupId(groupId)
            return this
        }

        fun setId(id: String): AbsBuilder<E> {
            cellConfigItem.setId(id)
            return this
        }

        /**
         * Both bounds are inclusive. 0 and 1 pass, while 1.5 or -0.1 throw
         * IllegalArgumentException before anything is stored.
         */
        fun setSpanWidth(spanWidth: Float): AbsBuilder<E> {
            if (spanWidth > 1F || spanWidth < 0F) {
                throw IllegalArgumentException("the span width should be a value between 0 and 1")
            }
            cellConfigItem.setSpanWidth(spanWidth)
            return this
        }

        fun setSpecificHeight(specificHeight: Int): AbsBuilder<E> {
            cellConfigItem.setSpecificHeight(specificHeight)
            return this
        }

        fun setSpecificWidth(specificWidth: Int): AbsBuilder<E> {
            cellConfigItem.setSpecificWidth(specificWidth)
            return this
        }

        /**
         * Takes only a non-null listener, so the builder cannot clear one that was already set.
         */
        fun setClickListener(clickListener: View.OnClickListener): AbsBuilder<E> {
            cellConfigItem.setClickListener(clickListener)
            return this
        }

        fun setShowBorderTop(showBorderTop: Boolean): AbsBuilder<E> {
            cellConfigItem.setShowBorderTop(showBorderTop)
            return this
        }

        fun setShouldApplyTopCorners(shouldApplyTopCorners: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyTopCorners(shouldApplyTopCorners)
            return this
        }

        fun setShowBorderBottom(showBorderBottom: Boolean): AbsBuilder<E> {
            cellConfigItem.setShowBorderBottom(showBorderBottom)
            return this
        }

        fun setShouldApplyBottomCorners(shouldApplyBottomCorners: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyBottomCorners(shouldApplyBottomCorners)
            return this
        }

        fun setShouldApplyLeftCorners(shouldApplyLeftCorners: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyLeftCorners(shouldApplyLeftCorners)
            return this
        }

        fun setShouldApplyRightCorners(shouldApplyRightCorners: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyRightCorners(shouldApplyRightCorners)
            return this
        }

        fun setShouldApplyMarginLeft(shouldApplyMarginLeft: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyMarginLeft(shouldApplyMarginLeft)
            return this
        }

        fun setShouldApplyMarginRight(shouldApplyMarginRight: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyMarginRight(shouldApplyMarginRight)
            return this
        }

        fun setShouldApplyMarginTop(shouldApplyMarginTop: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyMarginTop(shouldApplyMarginTop)
            return this
        }

        fun setShouldApplyMarginBottom(shouldApplyMarginBottom: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyMarginBottom(shouldApplyMarginBottom)
            return this
        }

        fun setShouldApplyPaddingTop(shouldApplyPaddingTop: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyPaddingTop(shouldApplyPaddingTop)
            return this
        }

        fun setShouldApplyPaddingBottom(shouldApplyPaddingBottom: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyPaddingBottom(shouldApplyPaddingBottom)
            return this
        }

        fun setShouldApplyPaddingRight(shouldApplyPaddingRight: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyPaddingRight(shouldApplyPaddingRight)
            return this
        }

        fun setShouldApplyPaddingLeft(shouldApplyPaddingLeft: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldApplyPaddingLeft(shouldApplyPaddingLeft)
            return this
        }

        fun setShouldBeginUnderNavbar(shouldBeginUnderNavbar: Boolean): AbsBuilder<E> {
            cellConfigItem.setShouldBeginUnderNavbar(shouldBeginUnderNavbar)
            return this
        }

        fun setIsFirstItem(isFirstItem: Boolean): AbsBuilder<E> {
            cellConfigItem.setIsFirstItem(isFirstItem)
            return this
        }

        fun setIsFirstColumn(isFirstColumn: Boolean): AbsBuilder<E> {
            cellConfigItem.setIsFirstColumn(isFirstColumn)
            return this
        }

        fun setIsLastItem(isLastItem: Boolean): AbsBuilder<E> {
            cellConfigItem.setIsLastItem(isLastItem)
            return this
        }

        fun setIsLastColumn(isLastColumn: Boolean): AbsBuilder<E> {
            cellConfigItem.setIsLastColumn(isLastColumn)
            return this
        }

        fun setAutoScrollAuthorized(autoScrollAuthorized: Boolean): AbsBuilder<E> {
            cellConfigItem.setAutoScrollAuthorized(autoScrollAuthorized)
            return this
        }

        /**
         * This config is what build() consults to generate the background and spacing. Without it,
         * build() leaves both derived fields untouched.
         */
        fun setDecorationConfig(decorationConfig: CellDecorationConf): AbsBuilder<E> {
            cellConfigItem.setDecorationConfig(decorationConfig)
            return this
        }

        /**
         * Unlike the listener, this accepts null, which clears any separator info set earlier.
         */
        fun setSeparatorInfo(separatorInfo: UniversalSeparatorInfo?): AbsBuilder<E> {
            cellConfigItem.setSeparatorInfo(separatorInfo)
            return this
        }

        /**
         * Must be called before build() for a spacing decorator to be produced, because
         * setSpacingElement returns null when these parameters are missing.
         */
        fun setUniversalUIParameters(universalUIParameters: UniversalUIParameters?): AbsBuilder<E> {
            cellConfigItem.setUniversalUIParameters(universalUIParameters)
            return this
        }

        fun setUniversalIndicatorHelper(universalIndicatorHelper: GBBaseUniversalIndicatorHelper?): AbsBuilder<E> {
            cellConfigItem.setUniversalIndicatorHelper(universalIndicatorHelper)
            return this
        }

        fun setIsFirstRowInGroup(isFirstRowInGroup: Boolean): AbsBuilder<E> {
            cellConfigItem.setIsFirstRowInGroup(isFirstRowInGroup)
            return this
        }

        fun setIsLastRowInGroup(isLastRowInGroup: Boolean): AbsBuilder<E> {
            cellConfigItem.setIsLastRowInGroup(isLastRowInGroup)
            return this
        }

        fun setIsFirstItemInGroup(isFirstItemInGroup: Boolean): AbsBuilder<E> {
            cellConfigItem.setIsFirstItemInGroup(isFirstItemInGroup)
            return this
        }

        fun setIsLastItemInGroup(isLastItemInGroup: Boolean): AbsBuilder<E> {
            cellConfigItem.setIsLastItemInGroup(isLastItemInGroup)
            return this
        }

        /**
         * The payload is stored as Any, so its type P is lost. Whoever reads _gbData has to cast
         * it back.
         */
        fun <P : Any> setGBData(data: P): AbsBuilder<E> {
            cellConfigItem._gbData = data
            return this
        }

        /**
         * Generates the background first and then the spacing, and both steps receive the item in
         * its current state. Calling build() again regenerates both from whatever has changed in
         * the meantime. Example: with a decoration config but no UI parameters, backgroundList is
         * filled while spacingDecorator ends up null.
         */
        open fun build(): E {
            cellConfigItem.decorationConfig?.let { decorationConfig ->
                cellConfigItem.setBackgroundElement(decorationConfig.generateBackgroundElement(cellConfigItem))
                cellConfigItem.setSpacingElement(decorationConfig.generateSpacingElement(cellConfigItem))
            }
            return cellConfigItem
        }
    }

    /**
     * Creates one fresh item per builder, so a Builder yields exactly one item. Calling its
     * setters after build() changes the item already returned.
     */
    class Builder : AbsBuilder<GBCellConfigItem>(GBCellConfigItem())

    /**
     * Protected, so only the builder and subclasses can change these values once the item exists.
     */
    protected fun setParentGroupSectionId(parentGroupSectionId: String): GBCellConfigItem {
        this.parentGroupSectionId = parentGroupSectionId
        return this
    }

    protected fun setGroupId(groupId: String): GBCellConfigItem {
        this.groupId = groupId
        return this
    }

    protected fun setId(id: String): GBCellConfigItem {
        this.id = id
        return this
    }

    /**
     * Public and outside the builder. Calling it after build() changes only this field and does
     * not regenerate backgroundList or spacingDecorator.
     */
    fun setGroupRankPosition(groupRankPosition: Int): GBCellConfigItem {
        this.groupRankPosition = groupRankPosition
        return this
    }

    fun setGroupChildPosition(groupChildPosition: Int): GBCellConfigItem {
        this.groupChildPosition = groupChildPosition
        return this
    }

    protected fun setSpanWidth(spanWidth: Float): GBCellConfigItem {
        this.spanWidth = spanWidth
        return this
    }

    protected fun setClickListener(clickListener: View.OnClickListener): GBCellConfigItem {
        this.clickListener = clickListener
        return this
    }

    protected fun setShowBorderTop(showBorderTop: Boolean): GBCellConfigItem {
        this.showBorderTop = showBorderTop
        return this
    }

    protected fun setShouldApplyTopCorners(shouldApplyTopCorners: Boolean): GBCellConfigItem {
        this.shouldApplyTopCorners = shouldApplyTopCorners
        return this
    }

    protected fun setShowBorderBottom(showBorderBottom: Boolean): GBCellConfigItem {
        this.showBorderBottom = showBorderBottom
        return this
    }

    protected fun setShouldApplyBottomCorners(shouldApplyBottomCorners: Boolean): GBCellConfigItem {
        this.shouldApplyBottomCorners = shouldApplyBottomCorners
        return this
    }

    protected fun setShouldApplyLeftCorners(shouldApplyLeftCorners: Boolean): GBCellConfigItem {
        this.shouldApplyLeftCorners = shouldApplyLeftCorners
        return this
    }

    protected fun setShouldApplyRightCorners(shouldApplyRightCorners: Boolean): GBCellConfigItem {
        this.shouldApplyRightCorners = shouldApplyRightCorners
        return this
    }

    protected fun setShouldApplyMarginLeft(shouldApplyMarginLeft: Boolean): GBCellConfigItem {
        this.shouldApplyMarginLeft = shouldApplyMarginLeft
        return this
    }

    protected fun setShouldApplyMarginRight(shouldApplyMarginRight: Boolean): GBCellConfigItem {
        this.shouldApplyMarginRight = shouldApplyMarginRight
        return this
    }

    protected fun setShouldApplyMarginTop(shouldApplyMarginTop: Boolean): GBCellConfigItem {
        this.shouldApplyMarginTop = shouldApplyMarginTop
        return this
    }

    protected fun setShouldApplyMarginBottom(shouldApplyMarginBottom: Boolean): GBCellConfigItem {
        this.shouldApplyMarginBottom = shouldApplyMarginBottom
        return this
    }

    /**
     * Public, so the top, left and bottom padding flags can also be changed on a built item. The
     * right padding flag cannot, since its setter is protected.
     */
    fun setShouldApplyPaddingTop(shouldApplyPaddingTop: Boolean): GBCellConfigItem {
        this.shouldApplyPaddingTop = shouldApplyPaddingTop
        return this
    }

    protected fun setShouldApplyPaddingRight(shouldApplyPaddingRight: Boolean): GBCellConfigItem {
        this.shouldApplyPaddingRight = shouldApplyPaddingRight
        return this
    }

    fun setShouldApplyPaddingLeft(shouldApplyPaddingLeft: Boolean): GBCellConfigItem {
        this.shouldApplyPaddingLeft = shouldApplyPaddingLeft
        return this
    }

    fun setShouldApplyPaddingBottom(shouldApplyPaddingBottom: Boolean): GBCellConfigItem {
        this.shouldApplyPaddingBottom = shouldApplyPaddingBottom
        return this
    }

    protected fun setShouldBeginUnderNavbar(shouldBeginUnderNavbar: Boolean): GBCellConfigItem {
        this.shouldBeginUnderNavbar = shouldBeginUnderNavbar
        return this
    }

    /**
     * Public like isLastItem, while the column flags can only be set through the builder.
     */
    fun setIsFirstItem(isFirstItem: Boolean): GBCellConfigItem {
        this.isFirstItem = isFirstItem
        return this
    }

    protected fun setIsFirstColumn(isFirstColumn: Boolean): GBCellConfigItem {
        this.isFirstColumn = isFirstColumn
        return this
    }

    fun setIsLastItem(isLastItem: Boolean): GBCellConfigItem {
        this.isLastItem = isLastItem
        return this
    }

    protected fun setIsLastColumn(isLastColumn: Boolean): GBCellConfigItem {
        this.isLastColumn = isLastColumn
        return this
    }

    protected fun setAutoScrollAuthorized(autoScrollAuthorized: Boolean): GBCellConfigItem {
        this.autoScrollAuthorized = autoScrollAuthorized
        return this
    }

    protected fun setDecorationConfig(decorationConfig: CellDecorationConf): GBCellConfigItem {
        this.decorationConfig = decorationConfig
        return this
    }

    /**
     * Passes this item to the element, so the flags already set shape the result. A null element
     * sets backgroundList to null rather than keeping an earlier list.
     */
    protected fun setBackgroundElement(backgroundElement: CellDecorationBackgroundElement?): GBCellConfigItem {
        this.backgroundList = backgroundElement?.generateBackgroundListInfo(this)
        return this
    }

    /**
     * Needs both the UI parameters and the spacing element. If either is null the decorator is
     * overwritten with null, even if an earlier build() had produced one.
     */
    protected fun setSpacingElement(spacingElement: CellDecorationSpacingElement?): GBCellConfigItem {
        this.spacingDecorator = universalUIParameters
                ?.let { universalUIParameters ->
                    spacingElement?.generateSpacingDecorator(this, universalUIParameters)
                }

        return this
    }

    protected fun setSeparatorInfo(separatorInfo: UniversalSeparatorInfo?): GBCellConfigItem {
        this.separatorInfo = separatorInfo
        return this
    }

    /**
     * Kept private and exposed through two getters: one casts to a caller-chosen type, the other
     * does not.
     */
    private var universalUIParameters: UniversalUIParameters? = null

    protected fun setUniversalUIParameters(universalUIParameters: UniversalUIParameters?): GBCellConfigItem {
        this.universalUIParameters = universalUIParameters
        return this
    }

    /**
     * The cast is unchecked because P is erased at run time. A mismatch between P and the stored
     * type therefore surfaces only where the caller uses the result, not in this method.
     */
    @Suppress("UNCHECKED_CAST")
    fun <P : UniversalUIParameters> getUniversalUIParameters(): P {
        return universalUIParameters as P
    }

    /**
     * Returns the nullable base type with no cast, for callers that must handle a missing value or
     * do not know the concrete parameter type.
     */
    fun getUncastedUniversalUIParameters(): UniversalUIParameters? {
        return universalUIParameters
    }

    /**
     * Stored exactly as given. build() does not read it, so the order in which it is set does not
     * matter.
     */
    var universalIndicatorHelper: GBBaseUniversalIndicatorHelper? = null
    protected fun setUniversalIndicatorHelper(universalIndicatorHelper: GBBaseUniversalIndicatorHelper?): GBCellConfigItem {
        this.universalIndicatorHelper = universalIndicatorHelper
        return this
    }

    /**
     * Has a private setter and is assigned only in setSpacingElement, so build() is the only way
     * it gets a value.
     */
    var spacingDecorator: UniversalSpacingDecorator? = null; private set
    /**
     * A public var with no type information. setGBData writes it, and it can also be assigned
     * directly.
     */
    var _gbData: Any? = null

    /**
     * Public and not validated. The -1 default stays until a caller stores a width, and any int,
     * negative or not, is accepted.
     */
    fun setSpecificWidth(specificWidth: Int): GBCellConfigItem {
        this.specificWidth = specificWidth
        return this
    }

    fun setSpecificHeight(specificHeight: Int): GBCellConfigItem {
        this.specificHeight = specificHeight
        return this
    }

    /**
     * Changes only the stored flag. Values derived in build() that depended on it are not
     * refreshed.
     */
    fun setIsFirstRowInGroup(isFirstRowInGroup: Boolean): GBCellConfigItem {
        this.isFirstRowInGroup = isFirstRowInGroup
        return this
    }

    fun setIsLastRowInGroup(isLastRowInGroup: Boolean): GBCellConfigItem {
        this.isLastRowInGroup = isLastRowInGroup
        return this
    }

    fun setIsFirstItemInGroup(isFirstItemInGroup: Boolean): GBCellConfigItem {
        this.isFirstItemInGroup = isFirstItemInGroup
        return this
    }

    fun setIsLastItemInGroup(isLastItemInGroup: Boolean): GBCellConfigItem {
        this.isLastItemInGroup = isLastItemInGroup
        return this
    }
}
