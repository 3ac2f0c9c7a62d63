/*
 * Lets the user rate a finished job with a thumbs-up or thumbs-down plus text, and sends the
 * rating to the server. start passes the company id, job name and order id as string extras.
 * initData reads them back, preselects the praise option and attaches the length counter. The two
 * rating views act as a pair where at most one is selected, and addComment turns that choice into
 * a status code. On success it posts a PartTimeModel event on the default EventBus, shows a toast
 * and closes.
 */
package com.rallevik.superparttimejob.activity.helper;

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
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 评价
 */

public class CommentActivity extends BaseActivity {

    @BindView(R.id.tv_praise)
    TextView tvPraise;
    @BindView(R.id.tv_bad)
    TextView tvBad;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.tv_count)
    TextView tvCount;

    private String comId;
    private String workName;
    private String orderId;

    /**
     * These keys must match the names read in initData; all three values travel as plain extras
     * rather than serializable ones.
     */
    public static void start(Context context, String comId, String workName, String orderId) {
        WzhAppUtil.startActivity(context, CommentActivity.class,
                new String[]{"comId", "workName", "orderId"},
                new Object[]{comId, workName, orderId},
                null,
                null);
    }

    @Override
    protected void initData() {
        comId = getIntent().getStringExtra("comId");
        workName = getIntent().getStringExtra("workName");
        orderId = getIntent().getStringExtra("orderId");
        // Praise starts selected, so submitting without touching the choice sends status "1".
        tvPraise.setSelected(true);
        etContent.addTextChangedListener(contentWatcher);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("评价");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_add_comment;
    }

    @OnClick({R.id.tv_praise, R.id.tv_bad, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_praise:
                // Tapping toggles the view; selecting one side clears the other, while deselecting
                // leaves both off. For example, with praise selected, tapping bad selects bad and
                // clears praise; tapping bad again leaves neither selected, which addComment
                // rejects.
                tvPraise.setSelected(!tvPraise.isSelected());
                if (tvPraise.isSelected()) {
                    tvBad.setSelected(false);
                }
                break;
            case R.id.tv_bad:
                tvBad.setSelected(!tvBad.isSelected());
                if (tvBad.isSelected()) {
                    tvPraise.setSelected(false);
                }
                break;
            case R.id.btn_commit:
                addComment();
                break;
        }
    }

    private void addComment() {
        // Both unselected is the only rating state rejected here, since the toggle logic in
        // onViewClicked never lets both be selected at once.
        if (!tvPraise.isSelected() && !tvBad.isSelected()) {
            WzhUiUtil.showToast("请点赞或吐槽");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etContent))) {
            WzhUiUtil.showToast("请输入评价内容");
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("comId", comId);
        // Praise maps to "1" and bad to "2"; the check above guarantees exactly one is selected,
        // so the else branch always means bad.
        map.put("status", tvPraise.isSelected() ? "1" : "2");
        map.put("workName", workName);
        map.put("orderId", orderId);
        map.put("content", WzhAppUtil.getTextTrimContent(etContent));
        WzhWaitDialog.showDialog(CommentActivity.this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.ADD_COMMENT, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The posted model is freshly constructed with no fields set; subscribers
                // registered for PartTimeModel events receive it once the comment is accepted.
                EventBus.getDefault().post(new PartTimeModel());
                WzhUiUtil.showToast("评价成功");
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the length against 150, e.g. 10 characters gives "10/150".
            tvCount.setText(s.length() + "/150");
        }
    };

    @Override
    protected void onDestroy() {
        etContent.removeTextChangedListener(contentWatcher);
        super.onDestroy();
    }
}
