/*
 * Extends the single-layout adapter to several row layouts. getItemViewType asks
 * MultiItemTypeSupport for each item's type, and onCreateViewHolder inflates the layout mapped to
 * that type. Click wiring and convert still come from the parent.
 */
package com.valdafen.ancientbooks.adapters.commadapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * 描述：多布局的通用 Adapter，布局由 MultiItemTypeSupport 按类型给出
 */
public abstract class MultiItemRecycleViewAdapter<T> extends CommonRecycleViewAdapter<T> {
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemRecycleViewAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        // The parent's layout id is never used here, because onCreateViewHolder below picks the
        // layout for each type.
        super(context, -1, datas);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
    }

    @Override
    public ViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderHelper holder = ViewHolderHelper.get(mContext, parent, mMultiItemTypeSupport.getLayoutId(viewType));
        setListener(parent, holder);
        return holder;
    }
}
