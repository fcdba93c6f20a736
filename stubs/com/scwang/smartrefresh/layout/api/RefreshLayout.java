/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by any registry): a small working replacement
 * of the members the app calls. See README.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that refreshes its content on a pull down and loads more on a pull up.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
