package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item of a {@link GBBaseRecyclerAdapter}: it holds the item's data, makes the item's view (V) and fills it with
 * its UI parameters (P). The adapter gives each kind of indicator a view type, makes one holder per view type with
 * {@link #getViewCell} and {@link #initCell}, and calls {@link #refreshCell} then {@link #onPostRefreshCell} for every
 * item it binds.
 */
public abstract class GBRecyclerViewIndicator<V extends View, T, P> {

    private T mObjectData;
    private int mViewType;
    /** Fraction of a grid row the item takes (1 = the whole row). */
    private float mViewWidth = 1f;
    private String mGroupId;
    private int mRankPositionList;
    private int mRankChildListPosition;

    public GBRecyclerViewIndicator() {
    }

    public GBRecyclerViewIndicator(T objectData) {
        mObjectData = objectData;
    }

    public abstract V getViewCell(Context context, ViewGroup parent);

    /** Called once for each holder made for this indicator's view type. */
    public abstract void initCell(GBRecyclerViewHolder<V> viewHolder, P uiParameters);

    /** Called each time the holder shows this item, at the adapter position and grid column given. */
    public abstract void refreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter<?> adapter, P uiParameters,
                                     int position, int columnPosition);

    public void onPostRefreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter<?> adapter, P uiParameters,
                                  int position, int columnPosition) {
    }

    public abstract P getUIParameters(String sectionId);

    /** Indicators of one class and one UI parameters id share a view type, so their holders are reused among them. */
    public String getUIParamsId() {
        return "";
    }

    /** False gives this indicator a view type, and so holders, of its own. */
    public boolean isViewAllowedReuse() {
        return true;
    }

    public T getObjectData() {
        return mObjectData;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public float getViewWidth() {
        return mViewWidth;
    }

    public void setViewWidth(float viewWidth) {
        mViewWidth = viewWidth;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setRankPositionList(int rankPositionList) {
        mRankPositionList = rankPositionList;
    }

    public void setRankChildListPosition(int rankChildListPosition) {
        mRankChildListPosition = rankChildListPosition;
    }
}
