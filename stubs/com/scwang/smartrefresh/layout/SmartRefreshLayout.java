// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout) under the
// scrambled member names the program calls, built on the served SmartRefreshLayout 2
// (com.scwang.smart.refresh.layout), which does the pulling, header, footer and listener calls:
// a(d_2) / a(b_2) set the refresh / load-more listener, b(enable) / a(enable) switch refresh / load more,
// e(enable) switches loading more when the list end is reached, a(ms, success) finishes a refresh and
// a(ms, success, noMoreData) finishes a load.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d_2;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements j {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(final d_2 listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                listener.b(SmartRefreshLayout.this);
            }
        });
    }

    public void a(final b_2 listener) {
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                listener.a(SmartRefreshLayout.this);
            }
        });
    }

    public void a(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    public void b(boolean enabled) {
        setEnableRefresh(enabled);
    }

    public void e(boolean enabled) {
        setEnableAutoLoadMore(enabled);
    }

    public void a(int delayed, boolean success) {
        finishRefresh(delayed, success, null);
    }

    public void a(int delayed, boolean success, boolean noMoreData) {
        finishLoadMore(delayed, success, noMoreData);
    }
}
