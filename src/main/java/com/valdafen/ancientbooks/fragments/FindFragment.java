/*
 * Hosts two child fragments, the latest-books list and the topic list, in a ViewPager with
 * TabLayout tabs, plus a search button that opens SearchActivity. initData creates the fragments,
 * hands them with arrTitles to a BaseFragmentAdapter built on the child fragment manager, then
 * styles the tabs and links them to the pager.
 */
package com.valdafen.ancientbooks.fragments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.activities.SearchActivity;
import com.valdafen.ancientbooks.adapters.BaseFragmentAdapter;
import com.valdafen.ancientbooks.widget.MainTabView;

import java.util.ArrayList;

/**
 * 描述：在线阅读查找界面
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

    ViewPager viewPager;
    TabLayout tabLayout;
    MainTabView search;

    private BaseFragmentAdapter adapter;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Titles are matched to fragments by index: the first to contentFragment and the second to
     * topicFragment, so both must stay in the same order.
     */
    private final String[] arrTitles = new String[]{"最新", "专题"};
    private FindContentFragment contentFragment;
    private FindTopicFragment topicFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initData() {
        tabLayout.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        search.setBtnRes(R.drawable.icon_search);
        search.setOnClickListener(this);//搜索

        contentFragment = new FindContentFragment();
        fragments.add(contentFragment);
        topicFragment = new FindTopicFragment();
        fragments.add(topicFragment);
        // getChildFragmentManager is used because the pages are nested inside this fragment.
        adapter = new BaseFragmentAdapter(getChildFragmentManager(), fragments, arrTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabTextColors(getResources().getColor(R.color.c_a7a7a7), getResources().getColor(R.color.c_app));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the toolbar_menu id is handled; clicks from any other view do nothing.
            case R.id.toolbar_menu:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
        }
    }
}
