/*
 * Shows a full-width picker dialog anchored to the bottom of the screen for a list of Pickers. The
 * dialog is built on the first showDialog call and reused after that. The PicketScrollView's
 * select callback stores the current choice in mPickers. The confirm button passes that choice to
 * OnSelectListener and then dismisses the dialog; the cancel button only dismisses it. Because
 * mPickers starts as the first list entry, confirming without scrolling reports item 0.
 */
package com.rallevik.superparttimejob.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.model.Pickers;
import com.rallevik.superparttimejob.view.PicketScrollView;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.List;

public class ComScopeDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private List<Pickers> list;
    private Pickers mPickers;
    private PicketScrollView psv;
    private String title;

    private OnSelectListener listener;

    public ComScopeDialog(Context context, String title, List<Pickers> list, OnSelectListener listener) {
        mContext = context;
        this.list = list;
        this.listener = listener;
        this.title = title;
        // list.get(0) throws on an empty list, so the constructor needs at least one entry. This
        // default matches initData's setSelected(0).
        mPickers = list.get(0);
    }

    public void showDialog(boolean isSelectAddress) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.DialogBlackBgStyle);
            View view = WzhUiUtil.getContentView(mContext, R.layout.dialog_com_scope_select);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);
            TextView tvTitle=(TextView)view.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tvOk = (TextView) view.findViewById(R.id.tv_select);
            tvCancel.setOnClickListener(this);
            tvOk.setOnClickListener(this);
            // isSelectAddress is read only while the dialog is first built, so passing a different
            // flag on a later call does not change whether the title shows.
            view.findViewById(R.id.tv_title).setVisibility(isSelectAddress?View.GONE:View.VISIBLE);
            psv = (PicketScrollView) view.findViewById(R.id.psv_scope);
            psv.setOnSelectListener(new PicketScrollView.onSelectListener() {
                @Override
                public void onSelect(Pickers pickers) {
                    // Confirm reads the choice recorded here, so nothing is returned until the
                    // picker reports a selection or the default from the constructor applies.
                    mPickers = pickers;
                }
            });
            // initData runs only on the first build, and mPickers is never reset. A reopened
            // dialog therefore reports the last chosen item until the user scrolls again.
            initData();
        }
        mDialog.show();
    }

    private void initData() {
        psv.setData(list);
        psv.setSelected(0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                if (listener != null) {
                    // The listener is optional; with none set, confirm behaves like cancel.
                    listener.onSelect(mPickers);
                }
                mDialog.dismiss();
                break;
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnSelectListener {
        void onSelect(Pickers pickers);
    }
}
