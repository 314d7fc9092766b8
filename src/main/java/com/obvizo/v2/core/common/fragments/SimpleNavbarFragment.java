package com.obvizo.v2.core.common.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.obvizo.v2.core.common.navbar.NavbarHost;

/**
 * A section's fragment shown under its host's navbar: it follows the navbar's height, which its content keeps
 * free at the top.
 */
public class SimpleNavbarFragment extends Fragment {

    private final MediatorLiveData<Integer> mUnderNavbarHeightLiveData = new MediatorLiveData<>(0);
    private boolean mFollowsNavbar;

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
