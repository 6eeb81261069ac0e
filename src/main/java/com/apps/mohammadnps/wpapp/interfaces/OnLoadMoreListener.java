package com.apps.mohammadnps.wpapp.interfaces;

/**
 * Callback type with one no-argument method, onLoadMore, returning nothing.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
