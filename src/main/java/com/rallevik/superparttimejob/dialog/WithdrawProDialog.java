/*
 * Shows a centered popup with the progress dates and outcome of a single withdrawal record or
 * ledger entry. Each constructor stores one of the two models. showDialog builds the window once,
 * finds the icon, date and status views, and fills them through setInfo. Values are therefore read
 * from the model only on the first call, and later calls show the same dialog again.
 */
package com.rallevik.superparttimejob.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.model.LedgerModel;
import com.rallevik.superparttimejob.model.WithdrawRecordModel;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class WithdrawProDialog {

    private WithdrawRecordModel mWithdrawRecordModel;
    private LedgerModel mLedgerModel;
    private Activity mActivity;
    private Dialog mDialog;


    private ImageView ivIcon;
    private TextView tvDate1, tvDate2, tvDate3, tvStatus;

    /**
     * Only the withdrawal record is set here, so setInfo takes its first branch.
     */
    public WithdrawProDialog(Activity activity, WithdrawRecordModel withdrawRecordModel) {
        this.mActivity = activity;
        this.mWithdrawRecordModel = withdrawRecordModel;
    }

    /**
     * Only the ledger model is set here, and setInfo reaches it only when no withdrawal record is
     * held.
     */
    public WithdrawProDialog(Activity activity, LedgerModel ledgerModel) {
        this.mActivity = activity;
        this.mLedgerModel = ledgerModel;
    }

    public void showDialog() {
        // The dialog and its views are created on the first call and reused afterwards, so a
        // non-null mDialog means setInfo has already run.
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.DialogBlackBgStyle);
            View rootView = WzhUiUtil.getContentView(mActivity, R.layout.dialog_progress);
            mDialog.setContentView(rootView);

            // 设置弹窗进入动画
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up); //设置窗口动画
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Integer math on the screen width: 1080 px gives 1080 * 4 / 5 = 864 px. Multiplying
            // before dividing keeps 4 / 5 from truncating to zero.
            lp.width = WzhUiUtil.getScreenWidth() * 4 / 5;
            window.setAttributes(lp);

            ivIcon = rootView.findViewById(R.id.iv_icon);
            tvDate1 = rootView.findViewById(R.id.tv_date1);
            tvDate2 = rootView.findViewById(R.id.tv_date2);
            tvDate3 = rootView.findViewById(R.id.tv_date3);
            tvStatus = rootView.findViewById(R.id.tv_status);

            // Must follow the findViewById calls, since setInfo writes straight into those fields.
            setInfo();
        }
        mDialog.show();
    }

    private void setInfo() {
        // Both models are handled the same way. The status must be non-null because equals is
        // called on it. Any status other than "-1" or "2" leaves the icon, status text and third
        // date as inflated from the layout.
        if (mWithdrawRecordModel != null) {
            tvDate1.setText(mWithdrawRecordModel.getProgressDate());
            // The same progress date fills both the first and the second line.
            tvDate2.setText(mWithdrawRecordModel.getProgressDate());
            if (mWithdrawRecordModel.getStatus().equals("-1")) { // 失败
                ivIcon.setImageResource(R.mipmap.icon_error);
                tvStatus.setText("审核失败");
                tvStatus.setTextColor(Color.parseColor("#FB6573"));
                tvDate3.setVisibility(View.VISIBLE);
                tvDate3.setText(mWithdrawRecordModel.getEndDate());
            } else if (mWithdrawRecordModel.getStatus().equals("2")) { // 成功
                // Unlike the failure case, the status text is left as it is and only its color
                // changes. The third date line is shown with the end date.
                ivIcon.setImageResource(R.mipmap.icon_ture);
                tvStatus.setTextColor(Color.parseColor("#6FCBFF"));
                tvDate3.setVisibility(View.VISIBLE);
                tvDate3.setText(mWithdrawRecordModel.getEndDate());
            }
        } else if (mLedgerModel != null) {
            tvDate1.setText(mLedgerModel.getProgressDate());
            tvDate2.setText(mLedgerModel.getProgressDate());
            if (mLedgerModel.getStatus().equals("-1")) { // 失败
                ivIcon.setImageResource(R.mipmap.icon_error);
                tvStatus.setText("审核失败");
                tvStatus.setTextColor(Color.parseColor("#FB6573"));
                tvDate3.setVisibility(View.VISIBLE);
                tvDate3.setText(mLedgerModel.getEndDate());
            } else if (mLedgerModel.getStatus().equals("2")) { // 成功
                ivIcon.setImageResource(R.mipmap.icon_ture);
                tvStatus.setTextColor(Color.parseColor("#6FCBFF"));
                tvDate3.setVisibility(View.VISIBLE);
                tvDate3.setText(mLedgerModel.getEndDate());
            }
        }
    }
}
