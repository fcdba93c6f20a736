/*
 * Shows the signed-in user's collected books as a list with pull-to-refresh and load-more. Each
 * gesture sets the page counter and calls getData. getData asks the cloud function for that page
 * and, in its callback, either replaces or extends bookList, which the adapter displays. The
 * callback also stops the refresh indicators and controls the empty view. Tapping a row opens that
 * book's detail page.
 */
package com.valdafen.ancientbooks.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FunctionCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.BookshelvesAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.animation.ScaleInAnimation;
import com.valdafen.ancientbooks.model.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyCollectActivity extends AcbBaseActivity implements OnRefreshListener, OnLoadmoreListener, OnItemClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @BindView(R.id.toobar_title)
    TextView title;
    @BindView(R.id.toolbar_back)
    LinearLayout back;
    @BindView(R.id.books_smart)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.books_recy)
    RecyclerView recyclerView;
    @BindView(R.id.empty)
    TextView empty;

    private List<AVObject> bookList = new ArrayList<>();
    private BookshelvesAdapter adapter;
    /**
     * The 1-based page number sent with the next request. Refresh resets it to 1 and load-more
     * adds one before each request.
     */
    private int page = 1;

    @Override
    public void initData() {
        title.setText("我的收藏");
        title.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Keeps the list still while the header shows, and turns off the header's wave effect.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookshelvesAdapter(this, R.layout.book_shalve_item, bookList);
        adapter.openLoadAnimation(new ScaleInAnimation());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Starts a refresh as soon as the page opens, which goes through onRefresh, so the first
        // load takes the same path as a pull.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Sends the current page as a string, for example {"page": "3"}, and handles the reply on the
     * callback.
     */
    private void getData() {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + page);
        AVCloud.rpcFunctionInBackground("getUserLikedBooks", params, new FunctionCallback<List<Book>>() {
            @Override
            public void done(List<Book> list, AVException e) {
                // The request does not record which gesture started it, so both indicators are
                // stopped on error. A failed load-more is rolled back so its page is asked again.
                if (e != null) {
                    showshortToast("请检查网络后再试");
                    if (page > 1) page--;
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    return;
                }
                // A non-empty page-1 result replaces the list, and a later page is appended. For
                // example, page 1 returning 10 books leaves 10 rows, and page 2 returning 10 more
                // leaves 20.
                if (list != null && list.size() > 0) {
                    empty.setVisibility(View.GONE);
                    if (page == 1) {
                        bookList.clear();
                        smartRefreshLayout.finishRefresh();
                        // Turns load-more back on, in case an earlier empty page had marked the
                        // list as complete.
                        smartRefreshLayout.setLoadmoreFinished(false);
                    } else {
                        smartRefreshLayout.finishLoadmore();
                    }
                    bookList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page clears any old rows and shows the empty view.
                    if (page == 1) {
                        bookList.clear();
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh();
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        showshortToast("数据全部加载完毕");
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.setLoadmoreFinished(true);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        page++;
        getData();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper viewHolderHelper) {
        // position indexes bookList, the same list the adapter shows, so the row tapped is the
        // object passed under the extra "book".
        startActivity(new Intent(this, BookInfoActivity.class).putExtra("book", bookList.get(position)));
    }
}
