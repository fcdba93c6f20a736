/*
 * Base for the app's fragments: onCreateView takes the hosting activity as mContext, inflates the
 * layout from getLayoutId, binds ButterKnife views to that layout, and only then calls initData,
 * so subclasses may use their bound views there. The binding is released in onDestroy. Both toast
 * helpers do nothing when mContext is null.
 */
package com.valdafen.ancientbooks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 描述：Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    public View mView;
    public Context mContext;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mView);
        initData();
        return mView;
    }

    public void showLongToast(String s) {
        if (mContext != null) {
            Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
        }
    }

    public void showshortToast(String s) {
        if (mContext != null) {
            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
        }
    }

    public abstract int getLayoutId();

    public abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
