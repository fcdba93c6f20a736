/*
 * Callback for a tapped list item, given its parent, view, data, position and view holder helper.
 */
package com.valdafen.ancientbooks.adapters.commadapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：ViewHolder的监听接口
 */
public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position, ViewHolderHelper viewHolderHelper);
}
