/*
 * Builds and shows a new tip dialog on every call, using the dialog_recommended layout. count
 * chooses between zero, one or two buttons. The pressed button is reported to TipCallback as true
 * for confirm and false for cancel, and every button cancels the dialog after the callback runs.
 * The short overload passes null button labels, so the default texts are used.
 */
package com.rallevik.superparttimejob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallevik.superparttimejob.R;

/**
 * 弹窗提示
 */
public class DialogTip {

    /**
     * @param count       对话框布局
     * @param title          对话框标题
     * @param tip         提示内容
     * @param yes         对话框确定按钮  为空默认显示
     * @param no          对话框取消按钮  为空默认显示
     * @param isKeyBack   未使用
     * @param keyBackTip  未使用
     * @param callback    回调函数
     */

    public static void customTip(Context mContext, int count, String title, String tip, String yes, String no, boolean isKeyBack, String
            keyBackTip, final TipCallback callback) {
        final Dialog dlg = new Dialog(mContext, R.style.dialogTheme);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View window = inflater.inflate(R.layout.dialog_recommended, null);
        dlg.setContentView(window);
        // The dialog is shown before its views are filled in. The text and visibility changes
        // below still apply because they act on the live views.
        dlg.show();

        TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);

        TextView tv_recommended_not = (TextView) window.findViewById(R.id.tv_recommended_not);
        //内容两个按钮确认按钮
        TextView tv_recommended_yes = (TextView) window.findViewById(R.id.tv_recommended_yes);
        //警告语
        TextView tv_dialog_content = (TextView) window.findViewById(R.id.tv_dialog_content);
        //内容一个按钮的确定按钮
        TextView tv_upload_one = (TextView) window.findViewById(R.id.tv_upload_one);

        LinearLayout ll_dialog_two = (LinearLayout) window.findViewById(R.id.ll_dialog_two);
        LinearLayout ll_dialog_one = (LinearLayout) window.findViewById(R.id.ll_dialog_one);
        View line = window.findViewById(R.id.line_dialog);

        // Only 0, 1 and 2 are handled. Any other count leaves the layout's default visibility and
        // never sets the tip text. With 0, no button in the layout can close the dialog.
        if (count == 0) {
            //无按钮
            line.setVisibility(View.GONE);
            ll_dialog_two.setVisibility(View.GONE);
            ll_dialog_one.setVisibility(View.GONE);
            tv_dialog_content.setText(tip);
        } else if (count == 1) {
            //显示一个按钮的
            ll_dialog_two.setVisibility(View.GONE);
            ll_dialog_one.setVisibility(View.VISIBLE);
            tv_dialog_content.setText(tip);
            // A null or empty label falls back to the default text. For example, the short
            // overload's null yes gives "确定".
            if (TextUtils.isEmpty(yes)) {
                tv_upload_one.setText("确定");
            } else {
                tv_upload_one.setText(yes);
            }
        } else if (count == 2) {
            //显示两个按钮
            ll_dialog_two.setVisibility(View.VISIBLE);
            ll_dialog_one.setVisibility(View.GONE);
            if (TextUtils.isEmpty(yes)) {
                tv_recommended_yes.setText("确定");
            } else {
                tv_recommended_yes.setText(yes);
            }
            // As with yes, a null or empty no gives "取消".
            if (TextUtils.isEmpty(no)) {
                tv_recommended_not.setText("取消");
            } else {
                tv_recommended_not.setText(no);
            }
            tv_dialog_content.setText(tip);
        }

        // An empty title hides the title row entirely. ResumeSelectDialog uses this by passing
        // null.
        if (!TextUtils.isEmpty(title)) {
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_dialog_title.setText(title);
        } else {
            tv_dialog_title.setVisibility(View.GONE);
        }


        // This is the only button for count 1. It reports true exactly like the two-button
        // confirm.
        tv_upload_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击确认
                if (callback != null) {
                    callback.tipCallback(true);
                }

                dlg.cancel();
            }
        });
        // This is the only path that reports false. Closing the dialog any other way calls no
        // callback.
        tv_recommended_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击取消
                if (callback != null) {
                    callback.tipCallback(false);
                }
                dlg.cancel();
            }
        });
        tv_recommended_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确认
                if (callback != null) {
                    callback.tipCallback(true);
                }
                dlg.cancel();
            }
        });
    }


    /**
     * Forwards with null yes and no labels. The two unused flags are set to false and null.
     */
    public  static void customTip(Context mContext,int count,String title,String tip, TipCallback callback) {
        customTip(mContext, count, title, tip,null, null, false, null, callback);
    }


    public  interface TipCallback {
        void tipCallback(boolean onClick);
    }

}
