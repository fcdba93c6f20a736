/*
 * Searches books by keyword and lists them. The search button and the keyboard's search action
 * both call search(). search() checks and trims the keyword, hides the keyboard and calls the
 * cloud function in the background. On success, done refills mDataSet and notifies the adapter. A
 * tapped row opens BookInfoActivity with the book and its cover view.
 */
package com.valdafen.ancientbooks.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.FindContentAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.utils.SoftkeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches books by keyword with the searchBooks cloud function and lists them as on 发现.
 */
public class SearchActivity extends AcbBaseActivity implements OnItemClickListener {
    private EditText searchEdit;
    /**
     * The adapter holds this same list, so results are changed in place here and never swapped for
     * a new list.
     */
    private List<Book> mDataSet = new ArrayList<>();
    private FindContentAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData() {
        searchEdit = findViewById(R.id.search_edit);
        RecyclerView recyclerView = findViewById(R.id.search_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FindContentAdapter(this, R.layout.find_content_item, mDataSet);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions lets the
                // editor process them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Trimming makes a keyword of only spaces count as empty, so "  " becomes "" and shows the
        // prompt toast.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showshortToast("请输入要搜索的内容");
            return;
        }
        SoftkeyboardUtils.closeSoftWareInput(this);
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        AVCloud.rpcFunctionInBackground("searchBooks", params, new FunctionCallback<List<Book>>() {
            @Override
            public void done(List<Book> books, AVException e) {
                // On a failed call the previous results stay on screen and only the network toast
                // shows.
                if (e != null) {
                    showshortToast("请检查网络后再试");
                    return;
                }
                // Clearing before adding means a null or empty result leaves an empty list, not
                // the earlier books.
                mDataSet.clear();
                if (books != null) {
                    mDataSet.addAll(books);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper viewHolderHelper) {
        // The position indexes mDataSet directly, and the cover view goes to startAction along
        // with the book.
        BookInfoActivity.startAction(this, viewHolderHelper.getView(R.id.book_cover), mDataSet.get(position));
    }
}
