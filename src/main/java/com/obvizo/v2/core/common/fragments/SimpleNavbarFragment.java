package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.obvizo.v2.core.common.navbar.NavbarHost;

/**
 * A section's fragment shown under its host's navbar: it follows the navbar's height, which its content keeps
 * free at the top. Its section and subsection are its arguments (createBundle), read back in onCreate.
 */
public class SimpleNavbarFragment extends Fragment {
    private static final String EXTRA_SECTION_ID = "sectionId";
    private static final String EXTRA_SUBSECTION_INDEX = "subsectionIndex";

    protected String mSectionId;
    /** -1: no subsection chosen, the whole section */
    protected int mSubsectionIndex = -1;

    private final MediatorLiveData<Integer> mUnderNavbarHeightLiveData = new MediatorLiveData<>(0);
    private boolean mFollowsNavbar;

    /** Puts the section and subsection into the fragment's arguments, which recoverBundle reads back */
    public Bundle createBundle(String sectionId, int subsectionIndex) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SECTION_ID, sectionId);
        bundle.putInt(EXTRA_SUBSECTION_INDEX, subsectionIndex);
        setArguments(bundle);
        return bundle;
    }

    protected void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString(EXTRA_SECTION_ID);
            mSubsectionIndex = bundle.getInt(EXTRA_SUBSECTION_INDEX, -1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!mFollowsNavbar && context instanceof NavbarHost) {
            mFollowsNavbar = true;
            mUnderNavbarHeightLiveData.addSource(((NavbarHost) context).getNavbar().getNavbarHeightLiveData(), mUnderNavbarHeightLiveData::setValue);
        }
    }

    public LiveData<Integer> getUnderNavbarHeightLiveData() {
        return mUnderNavbarHeightLiveData;
    }
}
