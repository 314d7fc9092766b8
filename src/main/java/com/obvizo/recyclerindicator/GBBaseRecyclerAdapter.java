package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of {@link GBRecyclerViewIndicator}s. A subclass turns its data (T) into indicators in
 * {@link #addListData} and hands them to {@link #addGBListIndicators}; {@link GBRecyclerView#setGBAdapter} lays it
 * out as a list or as a grid of {@link #getGBColumnsCount()} columns, each item spanning its indicator's view width.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    public enum GBRecyclerLayoutManagerType {LINEAR_LAYOUT, GRID_LAYOUT}

    public interface OnClickRecyclerAdapterViewListener {
        void onItemClick(View view, GBRecyclerViewIndicator<?, ?, ?> viewIndicator, int listIndicatorPosition);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected Context mContext;
    protected String mSectionId;
    final GBBaseAdapterConfigs mAdapterConfigs;
    private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();
    /** View type of each kind of indicator; types are never handed out twice, so pooled holders stay right. */
    private final Map<String, Integer> mViewTypes = new HashMap<>();
    /** The latest indicator of each view type, which makes and inits that type's holders. */
    private final Map<Integer, GBRecyclerViewIndicator> mTypeIndicators = new HashMap<>();
    private final Map<Integer, Object> mUIParameters = new HashMap<>();
    private OnClickRecyclerAdapterViewListener mOnClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int mRemainItemsUntilLoadMore;
    private boolean mLoadMoreAsked;

    final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int columns = getGBColumnsCount();
            return Math.max(1, Math.min(columns, Math.round(mIndicators.get(position).getViewWidth() * columns)));
        }
    };

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs) {
        this(context, adapterConfigs, "");
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        mContext = context;
        // Indicators take the section id as non-null (a list outside any section has "").
        mSectionId = sectionId != null ? sectionId : "";
        mAdapterConfigs = adapterConfigs;
    }

    public abstract void addListData(List<T> listData, boolean cleanListBefore);

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    public abstract int getGBColumnsCount();

    /** Appends the indicators (a null list counts as empty), after removing the current ones if cleanListBefore. */
    public void addGBListIndicators(List<? extends GBRecyclerViewIndicator<?, ?, ?>> indicators, boolean cleanListBefore) {
        int start = cleanListBefore ? 0 : mIndicators.size();
        if (cleanListBefore) mIndicators.clear();
        if (indicators != null) {
            for (GBRecyclerViewIndicator indicator : indicators) {
                String key = indicator.isViewAllowedReuse()
                        ? indicator.getClass().getName() + '|' + indicator.getUIParamsId() : "#" + mViewTypes.size();
                Integer viewType = mViewTypes.get(key);
                if (viewType == null) mViewTypes.put(key, viewType = mViewTypes.size());
                indicator.setViewType(viewType);
                mTypeIndicators.put(viewType, indicator);
                mIndicators.add(indicator);
            }
        }
        // Asked again only once the list has changed, so an empty last page does not ask forever.
        if (cleanListBefore || mIndicators.size() > start) mLoadMoreAsked = false;
        if (cleanListBefore) notifyDataSetChanged();
        else notifyItemRangeInserted(start, mIndicators.size() - start);
    }

    public int getGBItemsCount() {
        return mIndicators.size();
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mOnClickListener = listener;
    }

    /** The listener is asked for more items once a bound item has at most remainItemsUntilLoadMore items after it. */
    public void setOnLoadMoreListener(int remainItemsUntilLoadMore, OnLoadMoreListener listener) {
        mRemainItemsUntilLoadMore = remainItemsUntilLoadMore;
        mOnLoadMoreListener = listener;
        mLoadMoreAsked = false;
    }

    @Override
    public int getItemCount() {
        return mIndicators.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mIndicators.get(position).getViewType();
    }

    @NonNull
    @Override
    public GBRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mTypeIndicators.get(viewType);
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(indicator.getViewCell(mContext, parent));
        indicator.initCell(holder, uiParameters(indicator));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GBRecyclerViewHolder holder, int position) {
        GBRecyclerViewIndicator indicator = mIndicators.get(position);
        Object uiParameters = uiParameters(indicator);
        int column = getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT
                ? mSpanSizeLookup.getSpanIndex(position, getGBColumnsCount()) : 0;
        // Set first, so that an indicator's own click listener replaces it.
        if (mOnClickListener != null) {
            holder.itemView.setOnClickListener(v -> mOnClickListener.onItemClick(v, indicator, holder.getBindingAdapterPosition()));
        }
        indicator.refreshCell(holder, this, uiParameters, position, column);
        indicator.onPostRefreshCell(holder, this, uiParameters, position, column);
        if (mOnLoadMoreListener != null && !mLoadMoreAsked && position >= getItemCount() - 1 - mRemainItemsUntilLoadMore) {
            mLoadMoreAsked = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /** UI parameters are asked for once per view type, so a holder is always refreshed with those it was inited with. */
    private Object uiParameters(GBRecyclerViewIndicator indicator) {
        Integer viewType = indicator.getViewType();
        if (!mUIParameters.containsKey(viewType)) mUIParameters.put(viewType, indicator.getUIParameters(mSectionId));
        return mUIParameters.get(viewType);
    }
}
