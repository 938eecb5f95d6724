// Stand-in for com.scwang.smartrefresh (SmartRefreshLayout library): pull-to-refresh handed on to
// the support library's SwipeRefreshLayout. Like it, it takes one scrolling child. (Inside this
// class the name OnRefreshListener means SwipeRefreshLayout's own, hence the full name below.)
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(
            final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    /** This layout only refreshes from the top; it never loads more, so there is nothing to switch. */
    @Override
    public void setEnableLoadMore(boolean enabled) {
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }
}
