package com.andview.refreshview.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Part of the small working replacement for XRefreshView.
 */
public class Utils {

    /** Whether the list's rows fill it, so that it scrolls. */
    public static boolean isRecyclerViewFullscreen(RecyclerView recyclerView) {
        return recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1);
    }
}
