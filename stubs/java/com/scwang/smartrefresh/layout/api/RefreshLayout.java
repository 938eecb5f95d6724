// Stand-in for com.scwang.smartrefresh (SmartRefreshLayout library): the refresh layout as the
// app's screens hold it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    void setEnableLoadMore(boolean enabled);

    /** Stops the refresh indicator. */
    void finishRefresh();
}
