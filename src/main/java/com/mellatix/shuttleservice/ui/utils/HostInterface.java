package com.mellatix.shuttleservice.ui.utils;

import android.os.Bundle;

public interface HostInterface {

    /**
     * Method to change drawer item selection.
     *
     * @param position selected drawer item index.
     */
    void changeDrawerItem(int position);

    /**
     * Method to change current fragment to selected fragment.
     *
     * @param position selected fragment position.
     * @param bundle   selected fragment bundle.
     */
    void changeCurrentFragmentTo(int position, Bundle bundle);

    /**
     * Method to set the Toolbar title with a given resource.
     *
     * @param res resource of title.
     */
    void setToolbarTitle(int res);

    /**
     * Method to set the Toolbar title.
     *
     * @param title title String.
     */
    void setToolbarTitle(String title);

}
