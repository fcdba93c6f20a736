/*
 * Shows the user's recharge history in a paged list with pull-to-refresh and load-more. Both
 * gestures set page and then call getConsumeList. That method asks the getUserRechargeRecords
 * cloud function for the page and either replaces the list (page 1) or appends to it; an empty
 * result marks loading as finished. The list, adapter and page counter are shared by the refresh
 * and load-more paths, and the first load starts from autoRefresh at the end of initData.
 */
package com.valdafen.ancientbooks.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.valdafen.ancientbooks.adapters.RechargeAdapter;
import com.valdafen.ancientbooks.animation.ScaleInAnimation;
import com.valdafen.ancientbooks.model.RechargeRecord;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeRecordActivity extends AcbBaseActivity implements OnRefreshListener, OnLoadmoreListener {

    TextView title;
    LinearLayout back;
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;

    private RechargeAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<RechargeRecord> datas = new ArrayList<>();
    /**
     * One-based page being requested; the gesture handlers change it before the call, not after
     * the response.
     */
    private int page = 1;

    @Override
    public void initData() {
        title.setVisibility(View.VISIBLE);
        title.setText("充值记录");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeRecordActivity.this.finish();
            }
        });
        // Keeps the list still while the refresh header is pulled, instead of pushing the content
        // down.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, ScreenUtils.dip2px(this, 15),
                LinearLayoutManager.VERTICAL));
        adapter = new RechargeAdapter(this, R.layout.recharge_item, datas);
        adapter.openLoadAnimation(new ScaleInAnimation());
        recyclerView.setAdapter(adapter);
        // Fires onRefresh through the listener set above, which performs the first page-1 fetch.
        smartRefreshLayout.autoRefresh();
    }

    private void getConsumeList() {
        Map map = new HashMap();
        // Sent as a string; for example, the third load-more after a refresh sends "4".
        map.put("page", page + "");
        AVCloud.rpcFunctionInBackground("getUserRechargeRecords", map, new FunctionCallback<List<RechargeRecord>>() {
            @Override
            public void done(List<RechargeRecord> list, AVException avException) {
                // A failed request keeps the list. A failed load-more's page is rolled back so the
                // next load-more asks for the same page again.
                if (avException != null) {
                    showshortToast("请检查网络后再试");
                    if (page > 1) page--;
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    return;
                }
                // A non-empty page 1 clears the old rows and re-enables load-more, while a later
                // page just appends. An empty or null result on any page stops both animations and
                // disables load-more until a refresh returns rows again.
                if (list != null && list.size() > 0) {
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.setLoadmoreFinished(false);
                        datas.clear();
                    } else smartRefreshLayout.finishLoadmore();
                    datas.addAll(list);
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
    public int getLayoutId() {
        return R.layout.activity_recharge_record;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset to 1 so the callback treats the result as a replacement rather than an append.
        page = 1;
        getConsumeList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Incremented before the request; the failure branch of the callback undoes this.
        page = page + 1;
        getConsumeList();
    }
}
