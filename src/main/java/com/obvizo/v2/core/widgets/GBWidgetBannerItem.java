/*
 * Holds the display options of a widget's horizontal banner row; they are set only through the
 * nested Builder and read back through the getters. The Builder writes straight into the item it
 * wraps. When no universal UI parameters were set, build() fills them in from the widget's group
 * id and parent section, then runs the base build.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper;
import com.obvizo.v2.core.data.models.config.GBCellConfigItem;

import java.util.ArrayList;
import java.util.List;

/** A horizontal row of a widget's items (type 117 or 106), or its story banner (type 124) */
public class GBWidgetBannerItem extends GBWidgetItem {

    /**
     * Starts as an empty list, not null. setWidgetItemsList stores the reference it is given, so
     * the getter returns that same list.
     */
    private List<? extends GBCellConfigItem> mWidgetItemsList = new ArrayList<>();
    private boolean mShouldCenterSingleItem;
    private int mUnderNavbarHeight;
    private boolean mDisplayPagerIndicator;
    private boolean mApplyIndicatorBottomMargin;
    private int mPagerBottomMargin;
    /** 0 lets the row wrap its items */
    private int mWidgetHeight;
    /**
     * Stays NONE unless the builder sets another effect.
     */
    private GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;
    private boolean mEnablePagerImmersiveFeedback;
    private boolean mResponsibleOfDrawingContentLayer;

    public List<? extends GBCellConfigItem> getWidgetItemsList() { return mWidgetItemsList; }
    public boolean getShouldCenterSingleItem() { return mShouldCenterSingleItem; }
    public int getUnderNavbarHeight() { return mUnderNavbarHeight; }
    public boolean isDisplayPagerIndicator() { return mDisplayPagerIndicator; }
    public boolean isApplyIndicatorBottomMargin() { return mApplyIndicatorBottomMargin; }
    public int getPagerBottomMargin() { return mPagerBottomMargin; }
    public int getWidgetHeight() { return mWidgetHeight; }
    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() { return mSwipeHorizontalEffect; }
    public boolean getEnablePagerImmersiveFeedback() { return mEnablePagerImmersiveFeedback; }
    public boolean isResponsibleOfDrawingContentLayer() { return mResponsibleOfDrawingContentLayer; }
    /** The row opens on its first item */
    public int getInitialItemPositionSelection() { return 0; }

    /**
     * Each setter writes into the item that the constructor created and returns this, so calls can
     * be chained before build().
     */
    public static class Builder extends GBWidgetItem.AbsWidgetBuilder<GBWidgetBannerItem> {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetBannerItem(), widgetId, widgetItemType);
        }

        /**
         * getCellConfigItem is typed by the builder's parameter as GBWidgetBannerItem, which lets
         * the setters reach the item's private fields directly.
         */
        private GBWidgetBannerItem item() { return getCellConfigItem(); }

        public Builder setWidgetItemsList(List<? extends GBCellConfigItem> list) { item().mWidgetItemsList = list; return this; }
        public Builder setShouldCenterSingleItem(boolean center) { item().mShouldCenterSingleItem = center; return this; }
        public Builder setUnderNavbarHeight(int height) { item().mUnderNavbarHeight = height; return this; }
        public Builder setDisplayPagerIndicator(boolean display) { item().mDisplayPagerIndicator = display; return this; }
        public Builder setApplyIndicatorBottomMargin(boolean apply) { item().mApplyIndicatorBottomMargin = apply; return this; }
        public Builder setPagerBottomMargin(int margin) { item().mPagerBottomMargin = margin; return this; }
        public Builder setWidgetHeight(int height) { item().mWidgetHeight = height; return this; }
        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect effect) { item().mSwipeHorizontalEffect = effect; return this; }
        public Builder setEnablePagerImmersiveFeedback(boolean enable) { item().mEnablePagerImmersiveFeedback = enable; return this; }
        public Builder setIsResponsibleOfDrawingContentLayer(boolean responsible) { item().mResponsibleOfDrawingContentLayer = responsible; return this; }

        /** A row with no UI parameters of its own takes those of the banner cell, from the widget's settings */
        @Override
        public GBWidgetBannerItem build() {
            // Order matters: the group id and the parent section must be set before build(),
            // because the default parameters read them here; parameters already set through
            // setUniversalUIParameters are kept.
            if (item().getUncastedUniversalUIParameters() == null) {
                setUniversalUIParameters(new WidgetBannerUniversalCell.WidgetBannerUniversalCellUIParameters(item().getGroupId(),
                        new UniversalWidgetUIParametersHelper(item().getGroupId(), item().getParentGroupSectionId())));
            }
            return super.build();
        }
    }
}
