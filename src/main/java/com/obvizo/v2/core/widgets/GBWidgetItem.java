/*
 * Base cell configuration for home-page widget items, carrying a widget item type and a display
 * type next to the fields of GBCellConfigItem. AbsWidgetBuilder sets the type, and the widget id
 * as group id, when it is constructed, and subclass builders such as the banner row's build on it.
 * Builder either starts a fresh item or, through its copying constructor, starts one with a new
 * group and type and then copies the source item's other settings onto it.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.data.models.config.GBCellConfigItem;

/**
 * One item of a home-page widget: a cell configuration with the widget's id as group id and an integer type that
 * {@link WidgetIndicatorFactory} turns into the indicator drawing it.
 */
public class GBWidgetItem extends GBCellConfigItem {

    /**
     * Written only in the builder's constructor; nothing changes it afterwards.
     */
    private int mWidgetItemType;
    /** How the widget lays out the items below its header (114 grid, 115 list) */
    private int mWidgetDisplayType;

    public int getWidgetItemType() {
        return mWidgetItemType;
    }

    public int getWidgetDisplayType() {
        return mWidgetDisplayType;
    }

    /** Builds an item of type widgetItemType for the widget, or of a subclass of GBWidgetItem */
    public static class AbsWidgetBuilder<E extends GBWidgetItem> extends GBCellConfigItem.AbsBuilder<E> {

        /**
         * The cast lets the builder set the private field on any subclass item E. The group id is
         * set here, so a later setGroupId on the builder would replace the widget id.
         */
        public AbsWidgetBuilder(E item, String widgetId, int widgetItemType) {
            super(item);
            ((GBWidgetItem) item).mWidgetItemType = widgetItemType;
            setGroupId(widgetId);
        }

        /**
         * Returns AbsWidgetBuilder, so a chain continued after this call loses the subclass
         * builder's type.
         */
        public AbsWidgetBuilder<E> setDisplayType(int displayType) {
            ((GBWidgetItem) getCellConfigItem()).mWidgetDisplayType = displayType;
            return this;
        }
    }

    public static class Builder extends AbsWidgetBuilder<GBWidgetItem> {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetItem(), widgetId, widgetItemType);
        }

        /** A new item of the given group and type with everything else of the given item */
        public Builder(GBWidgetItem item, String groupId, int widgetItemType) {
            // Delegating first creates a fresh item with the new group and type, so those two are
            // never taken from the source item.
            this(groupId, widgetItemType);
            // The display type and the payload are written onto the new item directly, while most
            // other fields go through the builder's setters.
            GBWidgetItem copy = getCellConfigItem();
            copy.mWidgetDisplayType = item.mWidgetDisplayType;
            copy.set_gbData(item.get_gbData());
            setParentGroupSectionId(item.getParentGroupSectionId());
            // The id, the click listener and the decoration config are copied only when the source
            // has them, so a null in the source leaves the new item's own defaults in place.
            if (item.getId() != null) setId(item.getId());
            setSpanWidth(item.getSpanWidth());
            setSpecificWidth(item.getSpecificWidth());
            setSpecificHeight(item.getSpecificHeight());
            if (item.getClickListener() != null) setClickListener(item.getClickListener());
            setShowBorderTop(item.getShowBorderTop());
            setShowBorderBottom(item.getShowBorderBottom());
            setShouldApplyTopCorners(item.getShouldApplyTopCorners());
            setShouldApplyBottomCorners(item.getShouldApplyBottomCorners());
            setShouldApplyLeftCorners(item.getShouldApplyLeftCorners());
            setShouldApplyRightCorners(item.getShouldApplyRightCorners());
            setShouldApplyMarginLeft(item.getShouldApplyMarginLeft());
            setShouldApplyMarginRight(item.getShouldApplyMarginRight());
            setShouldApplyMarginTop(item.getShouldApplyMarginTop());
            setShouldApplyMarginBottom(item.getShouldApplyMarginBottom());
            setShouldApplyPaddingTop(item.getShouldApplyPaddingTop());
            setShouldApplyPaddingBottom(item.getShouldApplyPaddingBottom());
            setShouldApplyPaddingLeft(item.getShouldApplyPaddingLeft());
            setShouldApplyPaddingRight(item.getShouldApplyPaddingRight());
            setShouldBeginUnderNavbar(item.getShouldBeginUnderNavbar());
            setIsFirstItem(item.isFirstItem());
            setIsLastItem(item.isLastItem());
            setIsFirstColumn(item.isFirstColumn());
            setIsLastColumn(item.isLastColumn());
            setAutoScrollAuthorized(item.getAutoScrollAuthorized());
            if (item.getDecorationConfig() != null) setDecorationConfig(item.getDecorationConfig());
            setSeparatorInfo(item.getSeparatorInfo());
            setUniversalUIParameters(item.getUncastedUniversalUIParameters());
            setUniversalIndicatorHelper(item.getUniversalIndicatorHelper());
            setIsFirstRowInGroup(item.isFirstRowInGroup());
            setIsLastRowInGroup(item.isLastRowInGroup());
            setIsFirstItemInGroup(item.isFirstItemInGroup());
            setIsLastItemInGroup(item.isLastItemInGroup());
            // The group rank and child positions are also written on the new item directly, after
            // all the builder setters have run.
            copy.setGroupRankPosition(item.getGroupRankPosition());
            copy.setGroupChildPosition(item.getGroupChildPosition());
        }
    }
}
