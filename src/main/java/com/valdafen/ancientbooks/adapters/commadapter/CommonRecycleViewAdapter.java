/*
 * Gives RecyclerView lists one shared row flow. onCreateViewHolder inflates mLayoutId through
 * ViewHolderHelper and attaches the click listener. onBindViewHolder hands each item to the
 * subclass's convert. onViewAttachedToWindow plays an optional entrance animation. mDatas is the
 * list passed in, kept without copying, so callers change that list and then notify the adapter.
 */
package com.valdafen.ancientbooks.adapters.commadapter;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valdafen.ancientbooks.animation.BaseAnimation;

import java.util.List;

/**
 * 描述：单一布局的通用 RecyclerView Adapter；子类只需在 convert 中绑定数据
 */
public abstract class CommonRecycleViewAdapter<T> extends RecyclerView.Adapter<ViewHolderHelper> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    private OnItemClickListener<T> mOnItemClickListener;
    private BaseAnimation mAnimation;
    /**
     * Highest position that has played the load animation; each row animates once, on its first
     * appearance.
     */
    private int mLastPosition = -1;

    public CommonRecycleViewAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderHelper holder = ViewHolderHelper.get(mContext, parent, mLayoutId);
        // The listener is attached once per holder, not on each bind, and reads the position when
        // clicked.
        setListener(parent, holder);
        return holder;
    }

    protected void setListener(final ViewGroup parent, final ViewHolderHelper holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows can move after binding.
                // NO_POSITION means the row is being removed or not yet laid out, so the click is
                // dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position, holder);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolderHelper holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolderHelper holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // For example, rows 0 to 5 animate on first display. After row 9 has shown, scrolling back
        // to row 2 plays nothing, since 2 is not above mLastPosition 9.
        if (mAnimation != null && position > mLastPosition) {
            for (Animator animator : mAnimation.getAnimators(holder.itemView)) {
                // Each animator of the set runs for 300 ms, and all start together.
                animator.setDuration(300).start();
            }
            mLastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(ViewHolderHelper helper, T t, int position);

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void openLoadAnimation(BaseAnimation animation) {
        mAnimation = animation;
    }
}
