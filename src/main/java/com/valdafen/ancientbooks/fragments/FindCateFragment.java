/*
 * Lists book categories from a fixed JSON string and opens CateBooksActivity for the clicked one.
 * initData parses cateStr into BookCate objects, gives that list to FindCataAdapter, and sets up
 * the RecyclerView with a divider and a linear layout. onItemClick reads the same list by position
 * and passes the category name as the tag extra.
 */
package com.valdafen.ancientbooks.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.activities.CateBooksActivity;
import com.valdafen.ancientbooks.adapters.FindCataAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.animation.ScaleInAnimation;
import com.valdafen.ancientbooks.model.BookCate;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.widget.DividerDecoration;

import java.util.List;

/**
 * 描述：Fragment 类别的Fragment
 */
public class FindCateFragment extends BaseFragment implements OnItemClickListener {

    RecyclerView recyclerView;

    /**
     * Each entry holds a name and a num, which fastjson maps onto BookCate when initData calls
     * toJavaList.
     */
    final String cateStr = "[{'name':'艺术','num':114},{'name':'文学','num':31},{'name':'史地','num':26},{'name':'社会科学','num':22},{'name':'自然科学','num':21},{'name':'应用科学','num':18},{'name':'宗教玄学','num':17},{'name':'哲学','num':2},]";
    private FindCataAdapter findCataAdapter;
    private List<BookCate> cateList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_cate;
    }

    @Override
    public void initData() {
        JSONArray parse = (JSONArray) JSONArray.parse(cateStr);
        cateList = parse.toJavaList(BookCate.class);
        findCataAdapter = new FindCataAdapter(mContext, R.layout.find_cata_item, cateList);
        findCataAdapter.openLoadAnimation(new ScaleInAnimation());
        findCataAdapter.setOnItemClickListener(this);
        // The second argument is 15 dp converted to pixels for this screen.
        recyclerView.addItemDecoration(new DividerDecoration(mContext, ScreenUtils.dip2px(mContext, 15), 2));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(findCataAdapter);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper viewHolderHelper) {
        // Reads cateList, the list the adapter was built from, so positions line up; the name is
        // sent under the key tag.
        startActivity(new Intent(mContext, CateBooksActivity.class).putExtra("tag", cateList.get(position).getName()));
    }
}
