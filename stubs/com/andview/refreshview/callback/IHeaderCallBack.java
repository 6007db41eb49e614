package com.andview.refreshview.callback;

/**
 * Part of the small working replacement for XRefreshView: what its refresh header is told.
 */
public interface IHeaderCallBack {

    void onStateNormal();

    void onStateRefreshing();

    void onStateFinish(boolean success);
}
