/*
 * Holds the host activity, cast to BaseFragmentActivity, from onAttach until onDetach, and
 * forwards toolbar title and visibility calls to it. These calls therefore work only while the
 * fragment is attached, and attaching to any other kind of host throws ClassCastException.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;

/**
 * Base Fragment that forwards toolbar calls to its BaseFragmentActivity
 */
public class BaseFragment extends Fragment {

    protected BaseFragmentActivity baseActivity;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        baseActivity = ((BaseFragmentActivity) activity);
    }

    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }

    public void setToolbarTitle(String title) {
        baseActivity.setToolbarTitle(title);
    }

    public void setToolbarTitle(int title) {
        baseActivity.setToolbarTitle(title);
    }

    public void hideToolbar() {
        baseActivity.hideToolbar();
    }
}
