/*
 * Shows the signed-in user's bookshelf as a paged list fetched from the getUserBooks cloud
 * function, and lets the user reorder it by dragging. Pull-to-refresh resets page to 1 and
 * load-more advances it; both go through getData, whose callback either replaces or appends to
 * bookList, the list the adapter draws from. A menu item switches into reorder mode, where drag
 * handles start ItemTouchHelper drags; the right_txt click leaves that mode and writes the new
 * order back. When no user is signed in, paging is disabled and a login prompt is shown instead.
 */
package com.valdafen.ancientbooks.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.activities.BookInfoActivity;
import com.valdafen.ancientbooks.activities.LoginActivity;
import com.valdafen.ancientbooks.activities.MyCollectActivity;
import com.valdafen.ancientbooks.adapters.BookshelvesAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.animation.ScaleInAnimation;
import com.valdafen.ancientbooks.model.UserBook;
import com.valdafen.ancientbooks.widget.MainTabView;
import com.valdafen.ancientbooks.widget.MenuDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * 描述：书架
 */
public class BooksFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, OnItemClickListener, View.OnClickListener {

    TextView finish;
    MainTabView menu;
    TextView title;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    TextView loginTxt;
    TextView empty;

    /**
     * Shared by the adapter and the callbacks: getData fills it, onMove swaps within it, and order
     * and onItemClick read it by position.
     */
    private ArrayList<AVObject> bookList = new ArrayList<>();
    private BookshelvesAdapter adapter;
    /**
     * 1-based page number sent to the server; onRefresh sets it to 1 and onLoadmore increments it
     * before each request.
     */
    private int page = 1;

    /**
     * Allows vertical dragging only; the swipe directions are 0, so no swipe reaches onSwiped.
     * Long-press dragging is off, so a drag begins only when the adapter's drag listener calls
     * helper.startDrag.
     */
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Swaps the data before notifying the adapter, so the moved rows are rebound from the
            // swapped list; dragging row 0 onto row 1 swaps bookList[0] and bookList[1].
            Collections.swap(bookList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    };
    private ItemTouchHelper helper;

    @Override
    public void initData() {
        title.setText("书架");
        title.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        menu.setBtnRes(R.drawable.icon_more);
        menu.setOnClickListener(this);
        finish.setText("完成");
        finish.setOnClickListener(this);

        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        MaterialHeader mh = new MaterialHeader(mContext);
        mh.setShowBezierWave(false);
        smartRefreshLayout.setRefreshHeader(mh);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BookshelvesAdapter(mContext, R.layout.book_shalve_item, bookList);
        adapter.openLoadAnimation(new ScaleInAnimation());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // Signed out: refresh and load-more are disabled and the login prompt replaces the empty
        // view. Signed in: autoRefresh triggers onRefresh, which loads page 1.
        if (AVUser.getCurrentUser() == null) {
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setEnableLoadmore(false);
            loginTxt.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            loginTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            });
        } else {
            smartRefreshLayout.autoRefresh();
        }


        // Disables the refresh layout while a row is dragged so its pull gesture does not compete
        // with the drag; the right_txt click enables it again.
        adapter.setDragListener(new BookshelvesAdapter.OnDragStartListener() {
            @Override
            public void drag(RecyclerView.ViewHolder rh) {
                smartRefreshLayout.setEnabled(false);
                helper.startDrag(rh);
            }
        });
    }

    /**
     * Sends page as a string. The callback keeps bookList in step with the page: page 1 replaces
     * the list, later pages append to it.
     */
    private void getData() {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("page", page + "");
        AVCloud.rpcFunctionInBackground("getUserBooks", params, new FunctionCallback<List<UserBook>>() {
            @Override
            public void done(List<UserBook> object, AVException e) {
                if (e != null) {
                    showshortToast("请检查网络后再试");
                    // Rolls back a failed load-more so the next attempt asks for the same page: a
                    // failed request for page 3 leaves page at 2, and the next load-more asks for
                    // 3 again. Both finish calls run because the request may have come from either
                    // gesture.
                    if (page > 1) page--;
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                } else {
                    if (object != null && object.size() > 0) {
                        loginTxt.setVisibility(View.GONE);
                        empty.setVisibility(View.GONE);
                        if (page == 1) {
                            bookList.clear();
                            smartRefreshLayout.finishRefresh();
                            // A non-empty first page clears an earlier end-of-data mark so
                            // load-more works again.
                            smartRefreshLayout.setLoadmoreFinished(false);
                        } else {
                            smartRefreshLayout.finishLoadmore();
                        }
                        bookList.addAll(object);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page means the shelf is empty: the list is cleared and
                        // the empty view shown. An empty later page marks the end of the data, so
                        // load-more stops.
                        if (page == 1) {
                            bookList.clear();
                            adapter.notifyDataSetChanged();
                            smartRefreshLayout.finishRefresh();
                            empty.setVisibility(View.VISIBLE);
                            loginTxt.setVisibility(View.GONE);
                        } else {
                            showshortToast("数据全部加载完毕");
                            smartRefreshLayout.finishLoadmore();
                            smartRefreshLayout.setLoadmoreFinished(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_books;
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

    /**
     * Re-applies the signed-in state, for use after login status may have changed; unlike initData
     * it also hides or shows the refresh layout and re-enables paging before loading page 1.
     */
    public void refresh() {
        if (AVUser.getCurrentUser() == null) {
            smartRefreshLayout.setVisibility(View.GONE);
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setEnableLoadmore(false);
            loginTxt.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            loginTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            });
        } else {
            loginTxt.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            smartRefreshLayout.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setEnableLoadmore(true);
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper viewHolderHelper) {
        // Looks up the item in bookList by position rather than using the passed object; the cast
        // holds because getData fills the list with UserBook items.
        startActivity(new Intent(mContext, BookInfoActivity.class).putExtra("book", ((UserBook) bookList.get(position)).getBook()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves reorder mode: restores the menu button, hides the finish button and the drag
            // handles, saves the new order, and re-enables the refresh layout that was disabled
            // when a drag began.
            case R.id.right_txt:
                menu.setVisibility(View.VISIBLE);
                finish.setVisibility(View.GONE);
                adapter.showDragHandles(false);
                //网络排序
                order();
                smartRefreshLayout.setEnabled(true);
                break;
            case R.id.toolbar_menu:
                List<String> titles = new ArrayList<>();
                titles.add("我的收藏");
                titles.add("调整顺序");
                // Index 0 opens the collection screen and index 1 enters reorder mode, matching
                // the order of titles.
                final MenuDialog.Builder builder = new MenuDialog.Builder(getActivity(), 0);
                builder.showItem(titles, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Without a signed-in user, either item leads to the login screen instead.
                        if (AVUser.getCurrentUser() == null) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            return;
                        } else {
                            if (i == 0) {
                                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                            } else if (i == 1) {
                                menu.setVisibility(View.GONE);
                                finish.setVisibility(View.VISIBLE);
                                adapter.showDragHandles(true);
                            }
                        }
                        builder.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Stores a descending showOrder on each book, so earlier rows get higher values; with 3 books
     * the first gets 2, the second 1 and the last 0. All are then saved in the background, with no
     * result handling.
     */
    private void order() {
        for (int i = 0; i < bookList.size(); i++) {
            bookList.get(i).put("showOrder", bookList.size() - i - 1);
        }
        AVObject.saveAllInBackground(bookList);
    }
}
