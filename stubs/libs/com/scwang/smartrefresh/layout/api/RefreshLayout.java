// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void finishRefresh();

    void finishLoadMore();

    /** Ends the load-more and stops offering more until setNoMoreData(false). */
    void finishLoadMoreWithNoMoreData();

    void setNoMoreData(boolean noMoreData);
}
