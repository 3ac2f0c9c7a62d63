/*
 * Keeps one static wait dialog. showDialog builds a new dialog for the given activity, 70dp high
 * and not cancelled by outside taps. It then posts a runnable that dismisses the previous dialog
 * if it is still showing and shows the new one. hideDialog posts a dismissal of whichever dialog
 * sDialog refers to when that runnable runs.
 */
package com.galdedex.wzh_lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;

/**
 * 等待对话框
 */
public class WzhWaitDialog {

    /**
     * The only reference to the dialog; it always points at the one built by the latest showDialog
     * call.
     */
    private static Dialog sDialog;

    private WzhWaitDialog() {

    }

    public static void showDialog(Activity activity) {
        // A null activity leaves the current dialog untouched.
        if (activity != null) {
            // Captured before sDialog is replaced, so the posted runnable can still dismiss it.
            final Dialog lastDialog = sDialog;
            //创建dialog对象
            sDialog = new Dialog(activity, R.style.DialogWhiteBgStyle);
            View view = WzhUiUtil.getContentView(activity, R.layout.dialog_wait);
            sDialog.setContentView(view);
            //设置点击外部不能取消
            sDialog.setCanceledOnTouchOutside(false);
            Window window = sDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The height is converted from 70dp to pixels; the width is left as the style sets it.
            lp.height = WzhUiUtil.dip2px(activity, 70);
            window.setAttributes(lp);
            WzhUiUtil.postMainThread(new Runnable() {
                @Override
                public void run() {
                    //关闭上一个还在显示的dialog
                    if (lastDialog != null && lastDialog.isShowing()) {
                        lastDialog.dismiss();
                    }
                    // Reads sDialog when it runs, so two quick calls both show the newest dialog.
                    sDialog.show();
                }
            });
        }
    }

    public static void hideDialog() {
        WzhUiUtil.postMainThread(new Runnable() {
            @Override
            public void run() {
                // Null before the first showDialog; a dismissed dialog stays referenced here.
                if (sDialog != null) {
                    sDialog.dismiss();
                }
            }
        });
    }


}
