/*
 * Forwards an online picker page's empty or non-empty state to the callback of the pager adapter
 * that created the listener.
 */
package com.applovin.impl;

import app.quabeno.OnlinePickerFragment;

/**
 * The empty-state listener of one online picker page: the page at position of the pager tells the
 * pager's own listener, which shows or hides the category tabs.
 */
public final class dt implements OnlinePickerFragment.ImageGridFragment.EmptyStateListener {

    public final OnlinePickerFragment.CategoryPagerAdapter adapter;
    public final OnlinePickerFragment.ImageGridFragment fragment;
    public final int position;

    public dt(OnlinePickerFragment.CategoryPagerAdapter adapter, OnlinePickerFragment.ImageGridFragment fragment, int position) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onEmptyStateChanged(boolean isEmpty) {
        // The callback is fetched from the adapter on every change, so a callback swapped in later
        // still receives updates; the flag is passed unchanged, and fragment and position are not
        // consulted here.
        adapter.getPageCallback().onEmptyStateChanged(isEmpty);
    }
}
