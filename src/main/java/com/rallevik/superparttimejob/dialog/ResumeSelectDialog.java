/*
 * Lets the user choose one of their resumes in a centered dialog two-thirds of the screen wide.
 * Each showDialog posts to GET_RESUME_LIST with the user id and token, then fills or refreshes a
 * RecyclerView adapter from the response. While binding, the adapter records the row marked as
 * default in defResumeId and index. Tapping a row moves the default flag to it, and confirm then
 * reads that row. A resume with an empty name is not returned; instead a DialogTip prompt offers
 * to open ResumeDetailActivity.
 */
package com.rallevik.superparttimejob.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.helper.resume.ResumeDetailActivity;
import com.rallevik.superparttimejob.model.ResumeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResumeSelectDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog mDialog;
    private RecyclerView rvResume;
    private List<ResumeModel> mResumeList;
    private ResumeAdapter adapter;
    /**
     * This and index are written only by updateItemView when it binds the default row. A tap
     * changes them only after notifyDataSetChanged rebinds the rows.
     */
    private String defResumeId;
    private int index;

    private OnSelectListener listener;

    public ResumeSelectDialog(Activity activity, OnSelectListener listener) {
        mActivity = activity;
        this.listener = listener;
    }


    public void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.DialogBlackBgStyle);
            View view = WzhUiUtil.getContentView(mActivity, R.layout.dialog_resume_select);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Integer math, for example a 1080-pixel screen gives 1080 * 2 / 3 = 720.
            lp.width = WzhUiUtil.getScreenWidth() * 2 / 3;
            window.setAttributes(lp);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the adapter on every dismiss makes the next response build a new
                    // ResumeAdapter and set the layout manager again, instead of calling
                    // refreshListData.
                    if (adapter != null) {
                        adapter = null;
                    }
                }
            });
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tvOk = (TextView) view.findViewById(R.id.tv_confirm);
            tvCancel.setOnClickListener(this);
            tvOk.setOnClickListener(this);
            rvResume = (RecyclerView) view.findViewById(R.id.rv_resume);
        }
        // The list is fetched again on every show, even when the dialog already exists, so edits
        // made in ResumeDetailActivity appear next time.
        getMyResumeList();
        mDialog.show();
    }

    private void getMyResumeList() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The wait dialog is shown while the request is in flight, and the dialog itself is shown
        // right away with its current rows.
        WzhWaitDialog.showDialog(mActivity);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_RESUME_LIST, map, new WzhRequestCallback<List<ResumeModel>>() {
            @Override
            public void onResponse(List<ResumeModel> response) {
                mResumeList = response;
                setData();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void setData() {
        // A null or empty response only shows a toast. The dialog stays open and no adapter is
        // created, so confirm does nothing.
        if (mResumeList == null || mResumeList.size() == 0) {
            WzhUiUtil.showToast("暂无简历");
        } else {
            if (adapter == null) {
                adapter = new ResumeAdapter(mResumeList);
                rvResume.setLayoutManager(new LinearLayoutManager(mActivity));
                rvResume.setHasFixedSize(true);
                rvResume.setAdapter(adapter);
            } else {
                adapter.refreshListData(mResumeList);
            }
        }
    }

    private void checkData() {
        if (adapter != null) {
            // index holds the position from the last bind of a default row. If no row was marked
            // default, it keeps its earlier value, which starts at 0.
            final ResumeModel resumeModel = adapter.getListData().get(index);
            // An unnamed resume closes this dialog and asks whether to complete it. Only a true
            // answer opens the detail screen.
            if (TextUtils.isEmpty(resumeModel.getName())) {
                mDialog.dismiss();
                DialogTip.customTip(mActivity, 2, null, "该简历信息还没完善", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        if (onClick) {
                            ResumeDetailActivity.start(mActivity, resumeModel);
                        }
                    }
                });
            } else {
                // The result is defResumeId, not resumeModel.getId(). The two match when both were
                // recorded by the same bind of the default row.
                listener.onSelect(defResumeId);
                mDialog.dismiss();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    checkData();
                }
                break;
            default:
                break;
        }
    }


    private class ResumeAdapter extends WzhBaseAdapter<ResumeModel> {

        public ResumeAdapter(List<ResumeModel> listData) {
            super(listData, R.layout.item_resume);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final ResumeModel resumeModel, final int position) {
            //设置简历名称
            holder.setText(R.id.tv_resume_name, resumeModel.getResumeName());

            //设置默认
            final CheckBox cbDef = (CheckBox) holder.getView(R.id.cb_def_resume);
            // Binding has side effects on the outer dialog: every default row that is bound
            // overwrites defResumeId and index.
            if (resumeModel.isDefResume()) {
                cbDef.setChecked(true);
                defResumeId = resumeModel.getId();
                index = position;
            } else {
                cbDef.setChecked(false);
            }


            ImageView ivDetail = (ImageView) holder.getView(R.id.iv_delete_resume);
            ivDetail.setImageResource(R.mipmap.jianli_icon_bianji);
            // The edit icon closes the picker before opening the resume detail, so returning from
            // that screen shows no dialog.
            ivDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    ResumeDetailActivity.start(mActivity, resumeModel);
                }
            });

            holder.getView(R.id.tv_def).setVisibility(View.GONE);

            Space space = (Space) holder.getView(R.id.space);
            space.setVisibility(View.GONE);

            View line = holder.getView(R.id.line);
            // A divider is drawn between rows but not after the last one. For example, with 3
            // rows, rows 0 and 1 show a line and row 2 does not.
            if (position != getListData().size() - 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View view, ResumeModel resumeModel, int position) {
            // Tapping the current default row changes nothing. Otherwise the tapped id gets
            // isDefault "1" and every other row gets "0". The rebind then lets updateItemView
            // record the new defResumeId and index.
            if (!resumeModel.isDefResume()) {
                for (int i = 0; i < getListData().size(); i++) {
                    if (getListData().get(i).getId().equals(resumeModel.getId())) {
                        getListData().get(i).setIsDefault("1");
                    } else {
                        getListData().get(i).setIsDefault("0");
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        protected void loadMoreData() {

        }
    }

    public interface OnSelectListener {
        void onSelect(String resumeId);
    }

}
