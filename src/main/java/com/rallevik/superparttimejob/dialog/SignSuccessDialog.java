/*
 * Shows a fixed sign-success dialog from dialog_sign_success, centered and as wide as the screen.
 * It is built on the first showDialog call and reused after that. No listeners are attached, and
 * no code here dismisses it.
 */
package com.rallevik.superparttimejob.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rallevik.superparttimejob.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class SignSuccessDialog {
    private Dialog mDialog;
    private Activity mActivity;
    public SignSuccessDialog(Activity activity) {
        mActivity=activity;
    }
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.DialogBlackBgStyle);
            View view = WzhUiUtil.getContentView(mActivity, R.layout.dialog_sign_success);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Unlike ResumeSelectDialog's two-thirds width, this centered dialog takes the full
            // screen width.
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);
        }
        mDialog.show();
    }
}
