// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.listener.OnLoadMoreListener.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    /**
     * Called once per pull-up at the end of the content; the layout keeps its footer until
     * finishLoadMore.
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
