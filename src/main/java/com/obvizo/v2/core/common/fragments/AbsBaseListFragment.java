package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.views.GBSwipeLayout;
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalMarginDecoration;
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSeparatorDecoration;
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingDecoration;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * A section's list of items under its host's navbar: a GBRecyclerView in a GBSwipeLayout, drawn by the adapter that
 * the subclass generates, from the section's first page of items (DataManager). A pull from the top asks for the
 * first page again and a pull from the end for the next page, where enabled. Written in Java so that subclasses
 * read the members both as mSectionId and sectionId, and override with or without nullable types.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbsBaseListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener {
    /** The height under the host's navbar (its value when the adapter is generated, then followed) */
    protected int mUnderNavbarHeight;
    protected GBSwipeLayout mSwipeLayout;
    protected GBRecyclerView mRecyclerView;
    protected GBBaseRecyclerAdapter mRecyclerAdapter;
    private final ArrayList<GBItem> mItemsList = new ArrayList<>();

    /** The list's adapter, built once its view is created */
    public abstract GBBaseRecyclerAdapter<?> generateAdapter(Context context, String sectionId);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnderNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRecyclerView = new GBRecyclerView(requireContext());
        mSwipeLayout = new GBSwipeLayout(requireContext());
        mSwipeLayout.addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeLayout.setBackgroundColor(Settings.getGbsettingsSectionsListBackground(mSectionId).getColor());
        return mSwipeLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getUnderNavbarHeightLiveData().observe(getViewLifecycleOwner(), height -> {
            if (height > 0) mUnderNavbarHeight = height;
        });
        mRecyclerAdapter = generateAdapter(requireContext(), mSectionId);
        for (RecyclerView.ItemDecoration decoration : getRecyclerItemDecoration()) mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setGBAdapter(mRecyclerAdapter);
        manageStartBelowNavbar();
        mSwipeLayout.setOnRefreshListener(() -> DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false));
        mSwipeLayout.setOnLoadMoreListener(this::loadMore);
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(getViewLifecycleOwner(), insets -> onChangedBottomInset());
        // A view made again (a pager's page back on screen) shows the items it had
        if (mItemsList.isEmpty()) DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
        else mRecyclerAdapter.addListData(new ArrayList<>(mItemsList), true);
    }

    /** Universal margins, spacings and separators around the cells, as their configurations ask */
    public RecyclerView.ItemDecoration[] getRecyclerItemDecoration() {
        return new RecyclerView.ItemDecoration[]{new UniversalMarginDecoration(), new UniversalSpacingDecoration(), new UniversalSeparatorDecoration()};
    }

    /** Whether the first cell may begin under the navbar; otherwise the list starts below it */
    public boolean canStartBehindHeader() {
        return false;
    }

    /**
     * Keeps the navbar's height free at the top of the list unless it may start behind it (its expected height until
     * the navbar is laid out, so that the first cell does not move then); cells scroll under it.
     */
    public void manageStartBelowNavbar() {
        mRecyclerView.setClipToPadding(false);
        if (canStartBehindHeader()) return;
        getUnderNavbarHeightLiveData().observe(getViewLifecycleOwner(), height -> mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                height > 0 ? height : mUnderNavbarHeight, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom()));
    }

    /** The window's insets changed: the list keeps the bottom one free below its last item */
    public void onChangedBottomInset() {
        mSwipeLayout.setmBottomInset(InsetsManager.getInsetValue(mSectionId));
    }

    public void recyclerViewScrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /** Asks for the page after the last one received */
    protected void loadMore() {
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    /** The first page replaces the list's items, a later one is added after them */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        boolean firstPage = container.getPage() <= 1;
        if (firstPage) mItemsList.clear();
        if (container.getItems() != null) mItemsList.addAll(container.getItems());
        if (mRecyclerAdapter != null) mRecyclerAdapter.addListData(container.getItems(), firstPage);
    }

    /** The list keeps what it shows */
    @Override
    public void itemsNotRetrieved() {
    }

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getSubsectionIndex() {
        return mSubsectionIndex;
    }

    public GBSwipeLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        return mRecyclerAdapter;
    }
}
