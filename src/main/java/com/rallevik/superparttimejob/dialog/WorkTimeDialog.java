/*
 * Popup that lets the user enter the hours worked on one date and hands the trimmed text back
 * through OnSelectListener. showDialog builds the view once and preloads the given hour. onClick
 * either closes the popup, or checks that the entry is non-empty and at most 24 before calling the
 * listener and closing.
 */
package com.rallevik.superparttimejob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.utils.L;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhFormatUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class WorkTimeDialog implements View.OnClickListener {
    private Dialog mDialog;
    private EditText etTime;

    private String date;
    private String hour;

    private Context mContext;

    private OnSelectListener listener;

    /**
     * Receives the hours as the trimmed text from the input, not as a parsed number.
     */
    public interface OnSelectListener {
        void onSelect(String hour);
    }

    public WorkTimeDialog(Context context, String date, String hour,
                          OnSelectListener listener) {
        this.mContext = context;
        this.date = date;
        this.hour = hour;
        this.listener = listener;
    }

    public void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.DialogBlackBgStyle);
            View rootView = WzhUiUtil.getContentView(mContext, R.layout.dialog_work_time);
            mDialog.setContentView(rootView);

            // 设置弹窗进入动画
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up); //设置窗口动画
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Two thirds of the screen width in integer math, e.g. 1080 px gives 720 px.
            lp.width = WzhUiUtil.getScreenWidth() * 2 / 3;
            window.setAttributes(lp);

            TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
            TextView tvOk = rootView.findViewById(R.id.tv_select);
            TextView tvDate = rootView.findViewById(R.id.tv_date);
            tvCancel.setOnClickListener(this);
            tvOk.setOnClickListener(this);
            // Prepends the date and a tab to the label's layout text. This runs only while
            // building, so a second showDialog does not prepend it again.
            tvDate.setText(date + "\t" + tvDate.getText());

            etTime = rootView.findViewById(R.id.et_work_time);

            WzhFormatUtil.printf1Point(etTime);
            // Set after printf1Point, so the preloaded hour goes into an already configured field.
            etTime.setText(hour);
        }
        mDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_select:
                // The trimmed text is read again for each check, so leading and trailing spaces
                // never count. Exactly 24 passes the next check, while 24.5 is rejected with a
                // toast and the dialog stays open.
                if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etTime))) {
                    WzhUiUtil.showToast("工作时长不能为空");
                } else if (Double.parseDouble(WzhAppUtil.getTextTrimContent(etTime)) > 24) {
                    L.i("" + Double.parseDouble(WzhAppUtil.getTextTrimContent(etTime)));
                    WzhUiUtil.showToast("工作时长不能超过24小时");
                } else {
                    if (listener != null) {
                        listener.onSelect(WzhAppUtil.getTextTrimContent(etTime));
                        L.i("onClick>>>>>>>" + WzhAppUtil.getTextTrimContent(etTime));
                    }
                    // Dismisses even when no listener was given, so a valid entry always closes
                    // the popup.
                    mDialog.dismiss();
                }
                break;
        }
    }
}
