/*
 * Builds a shared page shell for each activity. initView inflates activity_base with its title
 * bar, then inflates the subclass layout named by viewId. It binds that layout with ButterKnife
 * and adds it to the content area, where it fills the space. Subclasses fill in the title through
 * initTitleBar and receive clicks on the right-hand icon and text through the activity's own click
 * listener.
 */
package com.rallevik.superparttimejob.activity.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rallevik.superparttimejob.R;
import com.galdedex.wzh_lib.base.WzhBaseActivity;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public abstract class BaseActivity extends WzhBaseActivity {

    public Unbinder unbinder;
    public ImageView ivBaseBack;
    public TextView tvBaseCenterTitle;
    public ImageView ivBaseRight;
    public TextView tvBaseRight;
    public RelativeLayout rlBaseTitle;
    public LinearLayout llBaseContent;


    @Override
    protected Context getAppContext() {
        return this;
    }

    @Override
    protected View initView() {
        View view = WzhUiUtil.getContentView(this, R.layout.activity_base);
        ivBaseBack = view.findViewById(R.id.iv_back);
        tvBaseCenterTitle = view.findViewById(R.id.tv_center_title);
        ivBaseRight = view.findViewById(R.id.iv_base_right);
        tvBaseRight = view.findViewById(R.id.tv_base_right);
        rlBaseTitle = view.findViewById(R.id.rl_base_title);
        llBaseContent = (LinearLayout) view.findViewById(R.id.ll_base_content);
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both right-hand views take the activity itself as their listener, so their clicks arrive
        // in the activity's onClick.
        ivBaseRight.setOnClickListener(this);
        tvBaseRight.setOnClickListener(this);
        // initTitleBar runs before contentView binds ButterKnife, so subclass fields bound by
        // ButterKnife are still unset inside it.
        initTitleBar();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llBaseContent.addView(contentView(), params);
        return view;
    }

    private View contentView() {
        View view = WzhUiUtil.getContentView(this, viewId());
        // The binding targets the subclass layout only, not the title bar views found above, and
        // its Unbinder is kept in the public field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    protected abstract void initTitleBar();

    protected abstract int viewId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
