/*
 * Callback for a long-pressed list item, given its parent, view, data and position.
 */
package com.valdafen.ancientbooks.adapters.commadapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：ViewHolder的长按监听接口
 */
public interface OnItemLongClickListener<T> {
    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
