package com.mellatix.shuttleservice.ui.utils;

import android.view.View;

public interface RecyclerViewItemInterface {
    /**
     * Interface for handling Recycler click events
     *
     * @param position
     * @param v
     */
    void onItemClick(View v, int position);

    void onItemChecked(int position, Boolean isChecked);
}
