package com.obvizo.v2.core.common.fragments;

import com.obvizo.v2.core.data.content.IDataManager;

/**
 * A section's list that asks for its next page by itself, as the user scrolls near its end: once a cell is drawn
 * with at most remainItemsUntilLoadMore() cells after it, while a later page holds items.
 */
public abstract class AbsAutomaticLoadMoreListFragment extends AbsBaseListFragment {

    public int remainItemsUntilLoadMore() {
        return 5;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        super.itemsRetrieved(container);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setOnLoadMoreListener(remainItemsUntilLoadMore(), container.hasMore() ? this::loadMore : null);
        }
    }
}
