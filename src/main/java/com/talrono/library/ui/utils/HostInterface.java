package com.talrono.library.ui.utils;

import android.os.Bundle;

/*** This interface should be implemented by activity to which fragment is attached. ***/

public interface HostInterface {
    void changeCurrentFragmentTo(int position, Bundle bundle);
    void changeDrawerItem(int position);
    void setToolbarTitle(String title);
    /**
     * Takes a string resource id instead of literal text.
     */
    void setToolbarTitle(int titleId);
}
