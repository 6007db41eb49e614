package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

/**
 * Part of the small working replacement for XRefreshView: what a list's load-more footer is told.
 */
public interface IFooterCallBack {

    /** The footer is ready and loads more only when clicked: it calls xRefreshView.notifyLoadMore. */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hidefooter);

    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
