/*
 * Lists the user's purchase records page by page from a cloud function, in a pull-to-refresh
 * RecyclerView, and opens the book behind a tapped record. initData sets the fixed title and back
 * button, routes refresh and load-more to this activity, installs a divider and an adapter over
 * datas, and then starts a refresh. onRefresh sets page to 1 and onLoadmore raises it, and both
 * call getConsumeList. Its callback replaces datas on page 1, appends on later pages, and marks
 * paging finished when a reply is null or empty.
 */
package com.valdafen.ancientbooks.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.valdafen.ancientbooks.adapters.ConsumeAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.animation.ScaleInAnimation;
import com.valdafen.ancientbooks.model.PurchaseRecord;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumeRecordActivity extends AcbBaseActivity implements OnRefreshListener, OnLoadmoreListener, OnItemClickListener {
    /**
     * The same list is handed to the adapter. It is cleared and refilled on page 1 and appended to
     * on later pages.
     */
    private List<PurchaseRecord> datas = new ArrayList<>();
    TextView title;
    LinearLayout back;
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    private ConsumeAdapter adapter;
    /**
     * 1-based page number sent as the only request parameter. It is stepped back when a later page
     * fails.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_consume_record;
    }

    @Override
    public void initData() {
        title.setVisibility(View.VISIBLE);
        title.setText("消费记录");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, ScreenUtils.dip2px(this, 15), 1));
        // Rows are inflated from consum_item, and each row shows the record at the same index of
        // datas.
        adapter = new ConsumeAdapter(this, R.layout.consum_item, datas);
        adapter.setOnItemClickListener(this);
        adapter.openLoadAnimation(new ScaleInAnimation());
        recyclerView.setAdapter(adapter);
        // Starts the first load through the refresh path, which sets page to 1.
        smartRefreshLayout.autoRefresh();
    }

    private void getConsumeList() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        AVCloud.rpcFunctionInBackground("getUserPurchaseRecords", params, new FunctionCallback<List<PurchaseRecord>>() {
            @Override
            public void done(List<PurchaseRecord> object, AVException e) {
                // A failed request keeps the list; a failed load-more is undone so the next one asks
                // for the same page again.
                if (e != null) {
                    showshortToast("请检查网络后再试");
                    if (page > 1) page--;
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    return;
                }
                if (object != null && object.size() > 0) {
                    // Page 1 replaces the old records and re-enables load-more, in case an earlier
                    // empty reply had switched it off.
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.setLoadmoreFinished(false);
                        datas.clear();

                    } else {
                        // Later pages keep the existing records and only stop the load-more
                        // spinner before appending.
                        smartRefreshLayout.finishLoadmore();

                    }
                    datas.addAll(object);
                    adapter.notifyDataSetChanged();

                } else {
                    // A null or empty page ends paging: both indicators stop and load-more is
                    // turned off until a first page comes back again.
                    showshortToast("数据全部加载完毕");
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    smartRefreshLayout.setLoadmoreFinished(true);
                }
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getConsumeList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Raised before the request so the callback knows this is a later page. A failure lowers
        // it again.
        page++;
        getConsumeList();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper vh) {
        // The adapter hands back the clicked record itself, so no index into datas is needed.
        PurchaseRecord record = (PurchaseRecord) o;
        Intent intent = new Intent(this, BookInfoActivity.class);
        // Only the record's book is passed on, under the extra key "book".
        intent.putExtra("book", record.getBook());
        startActivity(intent);
    }
}
