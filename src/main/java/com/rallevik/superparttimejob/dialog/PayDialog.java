/*
 * Collects a six-character payment password in a bottom sheet and hands its WzhAppUtil.getShaPwd
 * form to onFinishListener. If the user has no pay password yet, it opens PaySetActivity instead.
 * The dialog is built once and reused, and each show clears the field and resets isEntryEnd.
 * isEntryEnd tells a dismiss caused by a complete entry apart from any other dismiss, so
 * onDialogDismissListener fires only for the latter.
 */
package com.rallevik.superparttimejob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.view.PasswordView;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class PayDialog implements View.OnClickListener {
    private Dialog mPayDialog;
    private PasswordView pv;
    private Context mContext;
    private onFinishListener listener;
    private onDialogDismissListener dismissListener;

    public interface onFinishListener {
        void onFinish(String password);
    }
    public interface onDialogDismissListener {
        void onDismiss();
    }
    /**
     * This flag is set when six characters have been entered and cleared on each show. The dismiss
     * listener checks it to decide whether the dialog was abandoned.
     */
    private boolean isEntryEnd;

    public PayDialog(Context context, onFinishListener listener,onDialogDismissListener dismissListener) {
        mContext = context;
        this.dismissListener=dismissListener;
        this.listener = listener;
    }

    /**
     * This constructor leaves dismissListener null, so abandoning the dialog notifies no one.
     */
    public PayDialog(Context context, onFinishListener listener) {
        mContext = context;
        this.listener = listener;
    }




    public void showDialog() {
        // An empty stored pay password sends the user to set one up, and no dialog is created or
        // shown.
        if (TextUtils.isEmpty(MainApp.getUserModel().getPasswordPay())) {
            WzhAppUtil.startActivity(mContext, PaySetActivity.class);
        } else {
            if (mPayDialog == null) {
                mPayDialog = new Dialog(mContext, R.style.DialogBlackBgStyle);
                mPayDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // pv is assigned further down in the same build block, before the first
                        // show, so it is non-null by the time this runs. Focus and the keyboard
                        // are requested on every show.
                        pv.setFocusableInTouchMode(true);
                        WzhUiUtil.openKeyboard(pv);
                    }
                });
                mPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // This fires for the cancel icon or the back key, but not after a complete
                        // entry.
                        if (!isEntryEnd&&dismissListener!=null) {
                            dismissListener.onDismiss();
                        }
                    }
                });
                mPayDialog.setCanceledOnTouchOutside(false);
                View view = WzhUiUtil.getContentView(mContext, R.layout.dialog_pay);
                mPayDialog.setContentView(view);
                Window window = mPayDialog.getWindow();
                window.setWindowAnimations(R.style.pop_translate_up);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WzhUiUtil.getScreenWidth();
                window.setAttributes(lp);
                ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
                ivCancel.setOnClickListener(this);
                pv = (PasswordView) view.findViewById(R.id.pv_psw);
                WzhUiUtil.setEditTextInhibitInputSpace(pv);
                pv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Entry completes when the trimmed text reaches exactly six characters,
                        // for example on the sixth digit typed. isEntryEnd is set before dismiss
                        // so the dismiss listener stays silent.
                        if (charSequence.toString().trim().length() == 6) {
                            isEntryEnd=true;
                            mPayDialog.dismiss();
                            if (listener != null) {
                                listener.onFinish(WzhAppUtil.getShaPwd(pv.getText().toString().trim()));
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
            // The flag is reset before clearing the field. setText("") triggers onTextChanged with
            // length 0, which does nothing.
            isEntryEnd = false;
            pv.setText("");
            mPayDialog.show();
        }
    }
    public boolean isDialogShowing(){
       // Call this only after showDialog has built the dialog. Until then, or if the user had no
       // pay password, mPayDialog is null.
       return   mPayDialog.isShowing();
    }

    public void dismiss(){
        if(mPayDialog!=null) {
            mPayDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // isEntryEnd is still false here, so dismissing through the cancel icon notifies
            // dismissListener.
            case R.id.iv_cancel:
                mPayDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
