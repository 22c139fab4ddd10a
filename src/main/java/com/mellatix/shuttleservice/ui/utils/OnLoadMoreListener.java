/*
 * Callback to load more items, given an int reset value and a progress flag.
 */
package com.mellatix.shuttleservice.ui.utils;

public interface OnLoadMoreListener {
    void onLoadMore(int reset,  Boolean isProgress);
}
