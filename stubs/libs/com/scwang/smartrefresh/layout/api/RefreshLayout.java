// Stand-in for the SmartRefreshLayout library (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * A layout that refreshes its content when pulled down and loads more when pulled up.
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    /**
     * Ends a refresh in progress; does nothing when none is.
     */
    RefreshLayout finishRefresh();

    /**
     * Ends a load-more in progress; does nothing when none is.
     */
    RefreshLayout finishLoadmore();

    /**
     * Starts a refresh as if the user had pulled; false when refresh is off or one is running.
     */
    boolean autoRefresh();

    /**
     * Starts a load-more as if the user had pulled up; false when load-more is off or one is
     * running.
     */
    boolean autoLoadmore();
}
