package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A section's screen of pages (one a subsection) under its host's navbar: the section's background (mBackground),
 * over it the content view that the subclass fills, and the pager that the subclass hands in. Subclasses hear of
 * each change of what covers the screen (onScreenStateChanged). Written in Java so that subclasses read the
 * members both as getX() and x.
 */
public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment {
    /** How the subsections' names are shown above the pages (no template draws them yet: NONE) */
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    protected GBBackgroundViewV2 mBackground;
    private FrameLayout mContentView;
    private ViewPager mPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        mBackground = new GBBackgroundViewV2(requireContext());
        mBackground.setSettingsBackground(Settings.getGbsettingsSectionsListBackground(mSectionId));
        root.addView(mBackground, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView = new FrameLayout(requireContext());
        root.addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(getViewLifecycleOwner(), insets -> onScreenStateChanged(
                new InsetsManager.OnScreenState(insets, InsetsManager.getInsetValue(mSectionId, false, true, true, false, false))));
    }

    /** What covers the screen changed (the window's insets, or the height registered for the section) */
    public void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
    }

    /** Opens the page of the fragment's subsection */
    public void initPagerBehaviour() {
        mPager.setCurrentItem(Math.max(mSubsectionIndex, 0), false);
    }

    /** Marks the page's category as selected; there is no category view while the template is NONE */
    public void setSelection(int position) {
    }

    /** The view of the selected category, null without categories */
    public View getCurrentCategoryView() {
        return null;
    }

    /** Whether the host's navbar should be collapsed (small) over this screen */
    public boolean isNavbarCollapsed() {
        return false;
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    public ViewPager getPager() {
        return mPager;
    }

    public void setPager(ViewPager pager) {
        mPager = pager;
    }
}
