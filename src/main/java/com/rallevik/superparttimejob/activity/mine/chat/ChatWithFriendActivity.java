/*
 * Opens a chat screen from a URI whose query carries targetId and title. Without a targetId it
 * shows a toast and finishes; otherwise the title goes into the base title bar.
 */
package com.rallevik.superparttimejob.activity.mine.chat;

import android.text.TextUtils;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class ChatWithFriendActivity extends BaseActivity {

    String mTargetId;

    @Override
    protected int viewId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initTitleBar() {
        mTargetId = getIntent().getData().getQueryParameter("targetId");
        String title = getIntent().getData().getQueryParameter("title");
        boolean hasId = !TextUtils.isEmpty(mTargetId);
        if (!hasId) {
            WzhUiUtil.showToast("当前没法进行聊天");
            finish();
        } else {
            tvBaseCenterTitle.setText(title);
        }
    }

    @Override
    protected void initData() {

    }

}
