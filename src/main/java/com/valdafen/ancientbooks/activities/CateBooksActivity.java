/*
 * Shows a paged list of books for either a tag or a topic taken from the launching intent, fetched
 * through a cloud function into a RecyclerView inside a pull-to-refresh layout. initData reads the
 * intent, sets the title and listeners, installs the adapter and then starts a refresh, which
 * reaches onRefresh. onRefresh resets page to 1 and onLoadmore increments it, and both call
 * getDatas. getDatas picks the function and parameters from tag versus topic, and its callback
 * either replaces mDataSet (page 1, heading first) or appends to it. The page counter and mDataSet
 * are shared by these callbacks.
 */
package com.valdafen.ancientbooks.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.CataBooksAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.animation.ScaleInAnimation;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.model.Topic;
import com.valdafen.ancientbooks.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateBooksActivity extends AcbBaseActivity implements OnLoadmoreListener, OnItemClickListener, OnRefreshListener {
    private CataBooksAdapter adapter;

    SmartRefreshLayout smartRefreshLayout;

    RecyclerView recyclerView;

    TextView title;

    LinearLayout back;
    /**
     * Mixed list: after a first page loads, index 0 holds the heading String (the tag or topic
     * name) and later entries are Book objects. The same list is handed to the adapter, which is
     * told to redraw after each change.
     */
    private List<Object> mDataSet = new ArrayList<Object>();

    /**
     * When tag is non-empty it wins over topic, both for the title and for which cloud function is
     * called.
     */
    private String tag;


    private Topic topic;
    /**
     * 1-based page number sent to the server. It is reset on refresh, raised on load-more, and
     * stepped back when a load-more request fails.
     */
    private int page = 1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_cate_books;
    }

    @Override
    public void initData() {
        tag = getIntent().getStringExtra("tag");
        topic = getIntent().getParcelableExtra("topic");
        // With neither a tag nor a topic there is nothing to query, so setup stops here and no
        // listeners, adapter or refresh are installed.
        if(TextUtils.isEmpty(tag)&&topic==null){
            return;
        }
         if (TextUtils.isEmpty(tag)){
             title.setText(topic.getName());
         }else{
             title.setText(tag);
         }

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps the list in place while the refresh header is pulled down, instead of sliding the
        // content with it.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new CataBooksAdapter(this,mDataSet);
        adapter.openLoadAnimation(new ScaleInAnimation());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                title.setVisibility(View.VISIBLE);
                // Fades the title in as the list scrolls, using 50dp and 100dp converted to
                // pixels. For example, a scroll of 100dp gives (100 - 50) / 100 = 0.5, and 150dp
                // gives 1.
                float alpha = (float) (getScrollYDistance() - ScreenUtils.dip2px(CateBooksActivity.this, 50)) / ScreenUtils.dip2px(CateBooksActivity.this, 100);
                title.setAlpha(alpha);
            }
        });
        // Triggers the first load through the refresh path, so page 1 is requested without user
        // action.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getDatas();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page is raised before the request, and the failure branch in the callback lowers it
        // again.
        page++;
        getDatas();
    }

    private void getDatas() {
        Map<String,String> params = new HashMap<>();

        String fun = null;
        // A tag query calls getBooksByTag with the tag text. Otherwise getTopicBooks is called
        // with the topic's object id, which relies on topic being non-null here.
        if (TextUtils.isEmpty(tag)){
            params.put("topicId",topic.getObjectId());
            fun = "getTopicBooks";
        }else{
            params.put("tag",tag);
            fun = "getBooksByTag";
        }
        // The parameter map holds only Strings, so the page number is sent as text, for example
        // "2".
        params.put("page", page + "");
        AVCloud.rpcFunctionInBackground(fun, params, new FunctionCallback<List<Book>>() {
            @Override
            public void done(List<Book> object, AVException e) {
                // The reply can arrive after unbind has nulled the views. A null refresh layout is
                // taken as that case, and the result is dropped.
                if (smartRefreshLayout == null) {
                    return;
                }
                // A failed request keeps the list, and a failed load-more is rolled back.
                if (e != null) {
                    showshortToast("请检查网络后再试");
                    if (page > 1) page--;
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    return;
                }

                if (object != null && object.size() > 0) {
                    // A first page replaces everything: it stops the refresh spinner, re-enables
                    // load-more after an earlier end, and puts the heading back at index 0.
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.setLoadmoreFinished(false);
                        mDataSet.clear();
                        if(TextUtils.isEmpty(tag)){
                            mDataSet.add(topic.getName());
                        }else{
                            mDataSet.add(tag);
                        }

                    } else {
                        // Later pages only stop the load-more spinner, and their books are
                        // appended after the existing rows.
                        smartRefreshLayout.finishLoadmore();

                    }
                    mDataSet.addAll(object);
                    adapter.notifyDataSetChanged();

                } else {
                    // A null or empty reply ends paging: both indicators stop and load-more is
                    // switched off until a first page comes back again.
                    showshortToast("数据全部加载完毕");
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    smartRefreshLayout.setLoadmoreFinished(true);
                }

            }
        });
    }


    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper vh) {
        // Row 0 is the heading String, not a Book, so the cast below would fail there.
        if (position==0)
            return;
        // Passes the clicked row's cover view together with the Book at the same index of
        // mDataSet.
        BookInfoActivity.startAction(this, vh.getView(R.id.book_cover), (Book) mDataSet.get(position));
    }
    /**
     * Estimates the total scroll offset by assuming every row is as tall as the first visible one.
     * For example, first visible position 3, height 200px and top -50px give 3 * 200 + 50 = 650px.
     */
    private int getScrollYDistance() {
        int position;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisibleChildView.getHeight();
        return position * itemHeight - firstVisibleChildView.getTop();
    }
}
