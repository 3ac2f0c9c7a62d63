/*
 * Hosts the shared BillFragment as the income and expense list, passing "type" = "2" in its
 * arguments. initData adds the fragment into ll_fragment of the generic fragment root layout.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise.wallet;

import android.os.Bundle;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.fragment.mine.wallet.BillFragment;

/**
 * 收支明细
 */
public class WagesDetailActivity extends BaseActivity {
    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "2");
        BillFragment fragment = new BillFragment();
        fragment.setArguments(bundle);
        // add, not replace, is used, so each run of initData stacks another fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().add(R.id.ll_fragment, fragment).commit();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("收支明细");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_fragment_root;
    }
}
