/*
 * Shows a page titled by the "title" extra, with the "content" extra either loaded as a URL or
 * rendered as inline HTML. start packs both extras, initTitleBar reads the title, and initData
 * picks the mode from the content prefix.
 */
package com.rallevik.superparttimejob.activity.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.galdedex.wzh_lib.util.WzhAppUtil;

/**
 * 网页：标题显示在标题栏；内容以http开头时打开网址，否则当作HTML文本显示（协议、头条内容）
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.wv_content)
    WebView wvContent;

    public static void start(Context context, String title, String content) {
        WzhAppUtil.startActivity(context, WebViewActivity.class,
                new String[]{"title", "content"}, new Object[]{title, content}, null, null);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected int viewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData() {
        String content = getIntent().getStringExtra("content");
        // A missing extra becomes empty text, so startsWith cannot throw and the HTML branch is
        // taken.
        if (content == null) {
            content = "";
        }
        // 链接在本页打开，不跳到浏览器
        wvContent.setWebViewClient(new WebViewClient());
        if (content.startsWith("http")) {
            wvContent.loadUrl(content);
        } else {
            // With a null base URL, relative links in the HTML have no page address to resolve
            // against.
            wvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still exists.
        wvContent.destroy();
        super.onDestroy();
    }
}
