/*
 * Shows topics in a two-column grid, loaded page by page from the "getAllTopics" cloud function,
 * with pull-to-refresh and load-more. initData wires the refresh layout and adapter and then calls
 * autoRefresh, which leads to onRefresh. onRefresh resets page to 1 and onLoadmore advances it;
 * both then call getDatas. The callback either replaces or extends mDataSet in place and notifies
 * the adapter built on that list. A tap opens CateBooksActivity with the tapped Topic.
 */
package com.valdafen.ancientbooks.fragments;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.activities.CateBooksActivity;
import com.valdafen.ancientbooks.adapters.FindTopicAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.animation.ScaleInAnimation;
import com.valdafen.ancientbooks.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindTopicFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, OnItemClickListener {
    private FindTopicAdapter adapter;
    private List<Topic> mDataSet = new ArrayList<>();
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page to request next: set to 1 by refresh, raised by load-more and lowered again
     * when a load-more fails.
     */
    private int page = 1;

    @Override
    public void initData() {
        // Keeps the list still while the header is pulled down, so only the Material header shows
        // the pull.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        // Two columns, so row index and list position differ, but the adapter position still
        // indexes mDataSet directly.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        adapter = new FindTopicAdapter(mContext, R.layout.find_topic_item, mDataSet);
        adapter.openLoadAnimation(new ScaleInAnimation());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Starts the first load through the refresh listener, so page 1 goes through the same path
        // as a manual pull.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getDatas();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Raised before the request, for example from 2 to 3, so the callback sees the page being
        // fetched.
        page++;
        getDatas();
    }

    private void getDatas() {
        Map<String, String> data = new HashMap<String, String>();
        // Sent as a decimal string, for example page 3 becomes "3".
        data.put("page", page + "");
        AVCloud.rpcFunctionInBackground("getAllTopics", data, new FunctionCallback<List<Topic>>() {
            @Override
            public void done(List<Topic> object, AVException e) {
                // page is read when the response arrives, not when the request was sent. A failed
                // request keeps the list, and a failed load-more is rolled back.
                if (e != null) {
                    showshortToast("请检查网络后再试");
                    // For example a failed request for page 3 drops page back to 2, so the next
                    // load-more asks for 3 again; a failed refresh stays at 1.
                    if (page > 1) page--;
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    return;
                }
                // A null or empty result ends paging: both indicators stop and load-more is
                // switched off until a first page comes back again.
                if (object != null && object.size() > 0) {
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh();
                        // Turns load-more back on after an earlier empty page switched it off.
                        smartRefreshLayout.setLoadmoreFinished(false);
                        mDataSet.clear();
                    } else {
                        // A later page is appended after the rows already shown, in server order.
                        smartRefreshLayout.finishLoadmore();
                    }
                    mDataSet.addAll(object);
                    adapter.notifyDataSetChanged();
                } else {
                    showshortToast("数据全部加载完毕");
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    smartRefreshLayout.setLoadmoreFinished(true);
                }
            }
        });
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper helper) {
        // The position maps straight into mDataSet, which holds the same rows the adapter shows.
        startActivity(new Intent(mContext, CateBooksActivity.class).putExtra("topic",mDataSet.get(position)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_topic;
    }
}
