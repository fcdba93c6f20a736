/*
 * Maps each item to a view type, and each view type to a layout.
 */
package com.valdafen.ancientbooks.adapters.commadapter;

/**
 * 描述：为了支持多样式的Adapter
 */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
