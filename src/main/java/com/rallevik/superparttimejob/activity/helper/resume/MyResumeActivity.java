/*
 * Manages the user's resume list: it fetches the list from the server on start, shows it in a
 * RecyclerView, and lets the user add, delete, set as default or open each resume. Every server
 * call sends the user id and token and shows a wait dialog. On success it replaces or edits
 * mResumeList, then calls setData, which keeps the button and adapter in step with the list.
 * Changes posted as ResumeModel events on EventBus replace the matching entry in place.
 * Registration happens in initData and is undone in onDestroy.
 */
package com.rallevik.superparttimejob.activity.helper.resume;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.model.ResumeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的简历
 */
public class MyResumeActivity extends BaseActivity {

    @BindView(R.id.rv_resume)
    RecyclerView rvResume;
    @BindView(R.id.btn_new_resume)
    Button btnNewResume;

    /**
     * Handed to the adapter when it is created, so in-place changes here are what the adapter
     * renders. It stays null until the first list or add response arrives.
     */
    private List<ResumeModel> mResumeList;
    /**
     * Created by setData on the first non-empty list and reused after that.
     */
    private ResumeAdapter adapter;

    @Override
    protected void initData() {
        getMyResumeList();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("我的简历");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_my_resume;
    }


    @Subscribe
    public void refreshResume(ResumeModel resumeModel) {
        // Nothing is updated before the list has loaded or while it is empty.
        if (mResumeList == null || mResumeList.size() <= 0) return;
        for (int i = 0; i < mResumeList.size(); i++) {
            // Matches by id and replaces only the first hit, and an event whose id matches no
            // entry is ignored. Passing the model as payload lets the adapter rebind just that
            // row.
            if (mResumeList.get(i).getId().equals(resumeModel.getId())) {
                mResumeList.set(i, resumeModel);
                adapter.notifyItemChanged(i, resumeModel);
                return;
            }
        }
    }

    /**
     * Runs after every successful response. A null or empty list only shows a toast. Otherwise the
     * create button is hidden when exactly two resumes exist: size 2 hides it, while size 1 or 3
     * shows it. The adapter is built on first use or handed the new list after that.
     */
    private void setData() {
        if (mResumeList == null || mResumeList.size() == 0) {
            WzhUiUtil.showToast("暂无简历");
        } else {
            if (mResumeList.size() == 2) btnNewResume.setVisibility(View.GONE);
            else btnNewResume.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new ResumeAdapter(mResumeList);
                rvResume.setLayoutManager(new LinearLayoutManager(this));
                rvResume.setHasFixedSize(true);
                rvResume.setAdapter(adapter);
            } else adapter.refreshListData(mResumeList);
        }
    }

    /**
     * 获取简历列表
     */
    private void getMyResumeList() {
        // The request carries only the user id and token, and the returned full list becomes
        // mResumeList.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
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

    /**
     * 添加简历
     */
    private void addResume() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SAVE_RESUME, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                // The list may still be null if the first fetch has not succeeded, so it is
                // created before the new resume returned by the server is appended.
                if (mResumeList == null) mResumeList = new ArrayList<>();
                mResumeList.add(response);
                setData();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 删除简历
     */
    private void delResume(String id, final ResumeModel resumeModel) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The server finds the resume by resumeId. Locally, the captured model object is removed,
        // so that removal depends on how ResumeModel compares for equality.
        map.put("resumeId", id);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.DEL_RESUME, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                mResumeList.remove(resumeModel);
                setData();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 设置默认简历
     */
    private void defResume(String id) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("resumeId", id);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SET_RESUME, map, new WzhRequestCallback<List<ResumeModel>>() {
            @Override
            public void onResponse(List<ResumeModel> response) {
                // The whole list returned by the server replaces mResumeList, so every row's
                // default flag comes from the server.
                mResumeList = response;
                setData();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Creates a new resume on the server straight away, with no form. setData hides this button
     * while the list holds two resumes.
     */
    @OnClick(R.id.btn_new_resume)
    public void onViewClicked() {
        addResume();
    }

    /**
     * 简历列表adapter
     */
    private class ResumeAdapter extends WzhBaseAdapter<ResumeModel> {

        public ResumeAdapter(List<ResumeModel> listData) {
            super(listData, R.layout.item_resume);
        }

        /**
         * Binds one row and attaches fresh listeners on every bind, each one capturing this row's
         * model.
         */
        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final ResumeModel resumeModel, int position) {
            holder.setText(R.id.tv_resume_name, resumeModel.getResumeName());
            final CheckBox cbDef = holder.getView(R.id.cb_def_resume);
            cbDef.setChecked(resumeModel.isDefResume());
            ImageView ivDelete = holder.getView(R.id.iv_delete_resume);
            // The default resume has no delete icon. Any other resume asks for confirmation before
            // it is deleted.
            if (resumeModel.isDefResume()) ivDelete.setVisibility(View.GONE);
            else {
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogTip.customTip(MyResumeActivity.this, 2, null, "确定删除吗？", new DialogTip.TipCallback() {
                            @Override
                            public void tipCallback(boolean onClick) {
                                // Deletion runs only when the dialog reports a confirming click.
                                if (onClick) delResume(resumeModel.getId(), resumeModel);
                            }
                        });
                    }
                });
            }
            holder.getView(R.id.tv_def).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the label sets this resume as default only when its box is not
                    // already checked.
                    if (!cbDef.isChecked()) defResume(resumeModel.getId());
                }
            });
            cbDef.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled by the time the click arrives, so a checked box
                    // means it was just checked. Unchecking it sends no request.
                    if (cbDef.isChecked()) defResume(resumeModel.getId());
                }
            });
        }

        @Override
        protected void loadMoreData() {
        }

        @Override
        protected void onItemClick(View view, ResumeModel listDataItem, int position) {
            // Opens the detail screen for the tapped resume.
            ResumeDetailActivity.start(MyResumeActivity.this, listDataItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter reference and unregisters from EventBus, matching the registration in
        // initData.
        if (adapter != null) adapter = null;
        EventBus.getDefault().unregister(this);
    }
}
