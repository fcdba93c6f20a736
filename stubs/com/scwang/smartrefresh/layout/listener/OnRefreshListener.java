/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by any registry): a small working replacement
 * of the members the app calls. See README.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
