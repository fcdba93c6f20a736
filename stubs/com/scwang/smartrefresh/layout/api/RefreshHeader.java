/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by any registry): a small working replacement
 * of the members the app calls. See README.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The view shown above the content while a refresh runs.
 */
public interface RefreshHeader {
    View getView();
}
