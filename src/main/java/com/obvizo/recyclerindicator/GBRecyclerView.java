package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that lays out a {@link GBBaseRecyclerAdapter} as it asks (list or grid, in its configured
 * orientation) and can page horizontally: with a pager effect, a fling moves one item in its direction and a
 * scroll always comes to rest with an item centred. An outside snap helper set on the view takes precedence.
 */
public class GBRecyclerView extends RecyclerView {

    public enum SwipeHorizontalEffect {NONE, PAGER_EFFECT, CAROUSEL_PAGER_EFFECT}

    private GBBaseRecyclerAdapter<?> mGBAdapter;
    private SwipeHorizontalEffect mSwipeHorizontalEffect = SwipeHorizontalEffect.NONE;
    /** Only computes snap targets; never attached, so the view's fling listener stays free. */
    private final PagerSnapHelper mPagerSnap = new PagerSnapHelper();

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GBBaseRecyclerAdapter<?> getGBAdapter() {
        return mGBAdapter;
    }

    public void setGBAdapter(GBBaseRecyclerAdapter<?> adapter) {
        mGBAdapter = adapter;
        int orientation = adapter.mAdapterConfigs.getLayoutManagerOrientation();
        if (adapter.getLayoutManagerType() == GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            GridLayoutManager grid = new GridLayoutManager(getContext(), adapter.getGBColumnsCount(), orientation, false);
            grid.setSpanSizeLookup(adapter.mSpanSizeLookup);
            setLayoutManager(grid);
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
        setAdapter(adapter);
    }

    public SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
        mSwipeHorizontalEffect = effect;
    }

    private boolean isPaging() {
        LayoutManager lm = getLayoutManager();
        return mSwipeHorizontalEffect != SwipeHorizontalEffect.NONE && lm != null && lm.canScrollHorizontally()
                && getOnFlingListener() == null;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!isPaging()) return super.fling(velocityX, velocityY);
        int target = mPagerSnap.findTargetSnapPosition(getLayoutManager(), velocityX, velocityY);
        if (target == NO_POSITION) return false;
        View view = getLayoutManager().findViewByPosition(target);
        if (view == null) smoothScrollToPosition(target);
        else snapTo(view);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && isPaging()) {
            View view = mPagerSnap.findSnapView(getLayoutManager());
            if (view != null) snapTo(view);
        }
    }

    private void snapTo(View view) {
        int[] distance = mPagerSnap.calculateDistanceToFinalSnap(getLayoutManager(), view);
        if (distance[0] != 0 || distance[1] != 0) smoothScrollBy(distance[0], distance[1]);
    }
}
