/*
 * Shows the latest books from the getLatestBooks cloud function as a paged list with
 * pull-to-refresh and load-more, and opens a book's detail screen on click. initData wires the
 * refresh layout and adapter around mDataSet, then autoRefresh starts the first load. onRefresh
 * and onLoadmore set page and call getDatas, whose callback replaces mDataSet for page 1 or
 * appends for later pages.
 */
package com.valdafen.ancientbooks.fragments;

import android.support.v7.widget.LinearLayoutManager;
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
import com.valdafen.ancientbooks.activities.BookInfoActivity;
import com.valdafen.ancientbooks.adapters.FindContentAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.animation.ScaleInAnimation;
import com.valdafen.ancientbooks.model.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内容
 */
public class FindContentFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, OnItemClickListener {

    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;

    /**
     * The adapter draws from this same list, so getDatas changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Book> mDataSet = new ArrayList<>();
    private FindContentAdapter adapter;
    /**
     * 1-based page number; onRefresh resets it to 1 and onLoadmore increments it before each
     * request.
     */
    private int page = 1;

    @Override
    public void initData() {
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        MaterialHeader mh = new MaterialHeader(mContext);
        mh.setShowBezierWave(false);
        smartRefreshLayout.setRefreshHeader(mh);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FindContentAdapter(mContext, R.layout.find_content_item, mDataSet);
        adapter.openLoadAnimation(new ScaleInAnimation());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Triggers onRefresh, so the first page loads as soon as the view is set up.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_content;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getDatas();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        page++;
        getDatas();
    }

    private void getDatas() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page + "");
        AVCloud.rpcFunctionInBackground("getLatestBooks", params, new FunctionCallback<List<Book>>() {
            @Override
            public void done(List<Book> object, AVException e) {
                // A failed request keeps the list. A failed load-more's page is rolled back, so a
                // retry asks for the same page again.
                if (e != null) {
                    showshortToast("请检查网络后再试");
                    if (page > 1) page--;
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    return;
                }
                if (object != null && object.size() > 0) {
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh();
                        // A non-empty first page lifts any end-of-data mark left by an earlier
                        // empty response.
                        smartRefreshLayout.setLoadmoreFinished(false);
                        mDataSet.clear();
                    } else {
                        smartRefreshLayout.finishLoadmore();
                    }
                    mDataSet.addAll(object);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null result on any page is treated as the end: both finish calls
                    // run and load-more is marked finished. On page 1 the old items are kept, and
                    // the mark stays until a later refresh returns items. page is not rolled back
                    // here.
                    showshortToast("数据全部加载完毕");
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    smartRefreshLayout.setLoadmoreFinished(true);
                }
            }
        });
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper viewHolderHelper) {
        // Passes the clicked row's book_cover view along with the book at that position in
        // mDataSet.
        BookInfoActivity.startAction(mContext, viewHolderHelper.getView(R.id.book_cover), mDataSet.get(position));
    }
}
