// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.api.RefreshLayout (no
// registry serves the library): the members the app calls; SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the refreshing state, so a later pull down can refresh again. */
    RefreshLayout finishRefresh();

    /** Ends the loading state, so a later pull up can load more again. */
    RefreshLayout finishLoadMore();
}
