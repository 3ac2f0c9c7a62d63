/*
 * Shows work-state pages in a ViewPager linked to a TabLayout, with one WorkStateFragment per
 * title in R.array.tab_work_state. The adapter builds each page with a "state" argument chosen by
 * its position. Positions 3 and 4 send "4" and "5", so no page sends "3". The page count and the
 * titles both come from tabStr, which initData fills before setting the adapter.
 */
package com.rallevik.superparttimejob.activity.helper;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.fragment.helper.WorkStateFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作状态
 */
public class WorkStateActivity extends BaseActivity {
    @BindView(R.id.tl_wallet)
    TabLayout tlWallet;
    @BindView(R.id.vp_wallet)
    ViewPager vpWallet;

    private String[] tabStr;

    private WorkStateAdapter adapter;

    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();

    @Override
    protected void initData() {
        // Must be loaded before setAdapter, because getCount and getPageTitle read it.
        tabStr = getResources().getStringArray(R.array.tab_work_state);
        adapter = new WorkStateAdapter(getSupportFragmentManager());
        vpWallet.setAdapter(adapter);
        // The tab titles are taken from the adapter's getPageTitle.
        tlWallet.setupWithViewPager(vpWallet);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("工作状态");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_base_tablayout_vp;
    }

    private class WorkStateAdapter extends FragmentPagerAdapter {
        public WorkStateAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment already in mFragmentMap is returned as is; otherwise a new one is built
            // with its state argument.
            Fragment fragment = mFragmentMap.get(position);
            if (fragment == null) {
                Bundle bundle = new Bundle();
                // Positions past 4 get an empty bundle, so their fragment receives no "state".
                switch (position) {
                    case 0:
                        bundle.putString("state", "0");
                        break;
                    case 1:
                        bundle.putString("state", "1");
                        break;
                    case 2:
                        bundle.putString("state", "2");
                        break;
                    // The state codes skip "3": the fourth tab sends "4" and the fifth sends "5".
                    case 3:
                        bundle.putString("state", "4");
                        break;
                    case 4:
                        bundle.putString("state", "5");
                        break;
                }
                fragment = new WorkStateFragment();
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count follows the array length; entries past the fifth would give pages with
            // no state argument.
            return tabStr.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabStr[position];
        }
    }
}
