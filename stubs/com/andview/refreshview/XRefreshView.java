/*
 * Lays a header above one RecyclerView and calls onRefresh when a refresh starts: once after
 * attach with auto refresh, or on a downward pull of at least 60dp from the list's top. It calls
 * onLoadMore when notifyLoadMore is called, and moves the header and the adapter's footer through
 * their states.
 */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * Small working replacement for the XRefreshView pull-to-refresh container, which no registry
 * serves. It stacks a header over one list, refreshes once on entry when auto refresh is on and
 * whenever the list is pulled down from its top, and loads more when the footer of its list's
 * BaseRecyclerAdapter calls notifyLoadMore.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        /**
         * This listener's onRelease and onHeaderMove are never called in this stub, unlike
         * XRefreshView, which reports them while the header is pulled and let go.
         */
        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private XRefreshViewListener listener;
    private IHeaderCallBack header;
    private boolean pullRefresh = true;
    private boolean pullLoad = true;
    private boolean autoLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    private int pinnedTime;
    private float downY;
    private boolean pulling;

    /** Back to rest once a refresh or a load has been shown: "click for more" under the list. */
    private final Runnable ready = new Runnable() {
        @Override
        public void run() {
            if (header != null && !refreshing) {
                header.onStateNormal();
            }
            IFooterCallBack footer = footer();
            if (footer == null || !pullLoad || loadingMore || loadComplete) {
                return;
            }
            if (!autoLoadMore) {
                footer.callWhenNotAutoLoadMore(XRefreshView.this);
            }
            footer.onStateReady();
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** The refresh on entry runs once the view is attached, when the listener is in place. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    public void setCustomHeaderView(View headerView) {
        header = (IHeaderCallBack) headerView;
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void startRefresh() {
        if (refreshing || !pullRefresh || listener == null) {
            return;
        }
        refreshing = true;
        loadComplete = false;
        if (header != null) {
            header.onStateRefreshing();
        }
        listener.onRefresh();
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header != null) {
            header.onStateFinish(success);
        }
        postDelayed(ready, pinnedTime);
    }

    public void notifyLoadMore() {
        if (!pullLoad || loadingMore || loadComplete || listener == null) {
            return;
        }
        loadingMore = true;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateRefreshing();
        }
        // isSilence is always false here, unlike XRefreshView, which passes true for silent
        // load-more.
        listener.onLoadMore(false);
    }

    public void stopLoadMore(boolean success) {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        IFooterCallBack footer = footer();
        if (footer != null && loadComplete) {
            footer.onStateComplete();
        } else if (footer != null) {
            footer.onStateFinish(success);
            postDelayed(ready, pinnedTime);
        }
    }

    /** With nothing more to load, the footer says so and no longer loads. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        IFooterCallBack footer = footer();
        if (footer != null && complete) {
            footer.onStateComplete();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPull(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (pulling && ev.getY() - downY >= 60 * getResources().getDisplayMetrics().density) {
                startRefresh();
            }
            pulling = false;
        }
        return true;
    }

    /** A pull is a move down, past the touch slop, while the list shows its top. */
    private boolean trackPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            RecyclerView list = list();
            pulling = list == null || !list.canScrollVertically(-1);
        }
        return pulling;
    }

    private RecyclerView list() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) getChildAt(i);
            }
        }
        return null;
    }

    private IFooterCallBack footer() {
        RecyclerView list = list();
        if (list != null && list.getAdapter() instanceof BaseRecyclerAdapter) {
            View footer = ((BaseRecyclerAdapter) list.getAdapter()).getCustomLoadMoreView();
            if (footer instanceof IFooterCallBack) {
                return (IFooterCallBack) footer;
            }
        }
        return null;
    }
}
