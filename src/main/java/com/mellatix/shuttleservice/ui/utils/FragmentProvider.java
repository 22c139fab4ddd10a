/*
 * Contract for serializable providers that give a tag and build a BaseFragment from a Bundle, plus
 * two shared key strings.
 */
package com.mellatix.shuttleservice.ui.utils;

import android.os.Bundle;

import com.mellatix.shuttleservice.ui.fragment.BaseFragment;

import java.io.Serializable;

public interface FragmentProvider extends Serializable {

    String EXTRA_FRAGMENT_PROVIDER = "com.talrono.extra.FragmentProvider";
    String EXTRA_BUNDLE = "com.talrono.extra.Bundle";

    String getTag();

    BaseFragment createFragment(Bundle bundle);
}
