/*
 * Shows two insurance lists as swipeable tabs. initData loads the tab titles from a string array,
 * attaches a FragmentPagerAdapter to the pager and links the tab bar to it, so the page count and
 * the titles both come from that array. Each page is an InsuranceFragment whose "state" argument
 * is chosen by its position.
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
import com.rallevik.superparttimejob.fragment.helper.InsuranceFragment;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 兼职保险
 */

public class InsuranceActivity extends BaseActivity {
    @BindView(R.id.tl_wallet)
    TabLayout tlWallet;
    @BindView(R.id.vp_wallet)
    ViewPager vpWallet;
    private String[] tabStr;
    private InsuranceAdapter adapter;
    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();

    @Override
    protected void initData() {
        tabStr = getResources().getStringArray(R.array.tab_insurance);
        adapter=new InsuranceAdapter(getSupportFragmentManager());
        vpWallet.setAdapter(adapter);
        tlWallet.setupWithViewPager(vpWallet);
        // Both sizes are a twelfth of the screen width; for example, a screen 1080 px wide gives
        // 1080/2/6 = 90 px for each.
        CommonUtil.setTabLine(tlWallet,WzhUiUtil.getScreenWidth()/2/6,WzhUiUtil.getScreenWidth()/2/6);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("兼职保险");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_base_tablayout_vp;
    }

    private class InsuranceAdapter extends FragmentPagerAdapter {
        public InsuranceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The map is checked first; on a miss a new fragment is built and its arguments are
            // set before it is returned.
            Fragment fragment = mFragmentMap.get(position);
            if (fragment == null) {
                Bundle bundle = new Bundle();
                // Position 0 gets state "1" and position 1 gets state "2"; any further position
                // from a longer title array would get an empty bundle with no state.
                switch (position) {
                    case 0:
                        bundle.putString("state", "1");
                        break;
                    case 1:
                        bundle.putString("state", "2");
                        break;
                }
                fragment = new InsuranceFragment();
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // tabStr must be loaded in initData before the pager asks for the count.
            return tabStr.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabStr[position];
        }
    }

}
