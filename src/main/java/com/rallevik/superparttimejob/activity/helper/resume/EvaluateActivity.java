/*
 * Edits one free-text section of a résumé. A type of 1 selects the self-introduction and any other
 * value selects the skills text; that choice sets the titles, the field loaded into the editor,
 * the field written back and the parameter posted. initData reads the ResumeModel and type from
 * the extras written by start, fills the editor and attaches a watcher that keeps a character
 * counter current. Save copies the trimmed text into the model and rejects empty text. It then
 * posts the résumé id and the one edited field to EDIT_RESUME; on a response it toasts, broadcasts
 * the returned model on the default EventBus and closes.
 */
package com.rallevik.superparttimejob.activity.helper.resume;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.ResumeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 简历评价
 */
public class EvaluateActivity extends BaseActivity {
    @BindView(R.id.tv_content_title)
    TextView tvContentTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_content_num)
    TextView tvContentNum;
    @BindView(R.id.btn_save)
    Button btnSave;
    /**
     * Résumé being edited, deserialized from the "resumeModel" extra; saveData mutates it in place
     * before the request is built from it.
     */
    private ResumeModel mResumeModel;
    /**
     * 1 means self-introduction and anything else means skills; it defaults to 1 when the extra is
     * absent.
     */
    private int type;

    /**
     * Puts type as a plain extra and the model as a Serializable extra, under the same keys
     * initData reads back.
     */
    public static void start(Context context, ResumeModel resumeModel, int type) {
        WzhAppUtil.startActivity(context, EvaluateActivity.class, new String[]{"type"},
                new Object[]{type}, new String[]{"resumeModel"}, new Serializable[]{resumeModel});
    }

    @Override
    protected void initData() {

        mResumeModel = (ResumeModel) getIntent().getSerializableExtra("resumeModel");
        type = getIntent().getIntExtra("type", 1);
        tvBaseCenterTitle.setText(type == 1 ? "自我评价" : "专业技能");
        tvContentTitle.setText(type == 1 ? "自我评价" : "专业技能");
        // The watcher is attached before setData, so setting the loaded text also fires it and the
        // counter starts at the loaded length.
        etContent.addTextChangedListener(contentWatcher);
        setData();
    }

    /**
     * Held in a field so the same instance can be removed in onDestroy.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //输入前
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //输入中
        }

        // Shows the current untrimmed length over 800; for example, 120 characters shows
        // "120/800".
        @Override
        public void afterTextChanged(Editable editable) {
            //输入后
            tvContentNum.setText((editable.length()) + "/" + "800");
        }
    };

    private void setData() {

        if (type == 1) {
            etContent.setText(mResumeModel.getSelfIntroduce());
        } else {
            etContent.setText(mResumeModel.getSelfSkills());
        }
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int viewId() {
        return R.layout.activity_evaluate;
    }

    @OnClick({R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveData();
                break;
        }
    }

    /**
     * The trimmed text goes into the model before validation, so the model holds it even when
     * editResume then rejects it as empty.
     */
    private void saveData() {
        if (type == 1) {
            mResumeModel.setSelfIntroduce(WzhAppUtil.getTextTrimContent(etContent));
        } else {
            mResumeModel.setSelfSkills(WzhAppUtil.getTextTrimContent(etContent));
        }
        editResume();
    }

    private void editResume() {
        // Whitespace-only input trims to empty and stops here with a toast, before the wait dialog
        // is shown.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etContent))) {
            WzhUiUtil.showToast("请输入内容");
            return;
        }
        // Sends the user credentials from CommonUtil, the résumé id and only the field that type
        // selects.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("resumeId", mResumeModel.getId());
        if (type == 1) {
            map.put("selfIntroduce", mResumeModel.getSelfIntroduce());
        } else {
            map.put("selfSkills", mResumeModel.getSelfSkills());
        }
        WzhWaitDialog.showDialog(this);
        // The reply is parsed as a ResumeModel, and posting it on EventBus lets subscribers
        // refresh from the server's copy before this screen finishes.
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.EDIT_RESUME, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                WzhUiUtil.showToast("保存成功");
                EventBus.getDefault().post(response);
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher from the edit text before the base class tears the activity down.
        etContent.removeTextChangedListener(contentWatcher);
        super.onDestroy();
    }
}
