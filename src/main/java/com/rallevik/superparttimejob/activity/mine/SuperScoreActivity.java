/*
 * Shows either the personal or the company credit score, chosen by the "type" extra, with a
 * count-up animation on two round progress bars and a text tier. start launches the screen with
 * that extra. initData picks the score from MainApp's user model and then calls runAdd, which
 * re-posts itself on MainApp's handler until the counter passes the score.
 */
package com.rallevik.superparttimejob.activity.mine;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.view.RoundProgressBar;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class SuperScoreActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title_root)
    RelativeLayout rlTitleRoot;
    @BindView(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    @BindView(R.id.roundProgressBar2)
    RoundProgressBar roundProgressBar2;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_tip_title)
    TextView tvTipTitle;
    @BindView(R.id.tv_credit)
    TextView tvCredit;
    private int score;
    private int type;
    /**
     * Next value the animation will display; it counts up from 1 and is reset to 1 when the
     * animation ends.
     */
    private int startScore = 1;

    public static void start(Context context, int type) {
        WzhAppUtil.startActivity(context, SuperScoreActivity.class, new String[]{"type"}, new Object[]{type}, null, null);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_super_score;
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        CommonUtil.setStatusBar(this, false);
        // On KitKat and later, the custom title row gets a top margin equal to the status bar
        // height, applied after CommonUtil.setStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlTitleRoot.getLayoutParams();
            lp.setMargins(0, WzhUiUtil.getStatusBarHeight(), 0, 0);
        }
        // Type 1, which is also the default when the extra is missing, selects the personal score;
        // any other value selects the company score.
        type = getIntent().getIntExtra("type", 1);

        if (type == 1) {
            tvTipTitle.setText(getResources().getString(R.string.string_user_score_tip));
            score = MainApp.getUserModel().getPerScore();
            tvTip.setText(getResources().getString(R.string.score_mine));
        } else {
            tvTipTitle.setText(getResources().getString(R.string.string_center_score_tip));
            score = MainApp.getUserModel().getComScore();
            tvTip.setText(getResources().getString(R.string.score_center));
        }
        tvCredit.setText(getCredit());

        runAdd();
    }

    /**
     * Each step shows startScore on both bars and in the text, then schedules the next step 5 ms
     * later, so a score of 80 takes 80 steps and at least 400 ms. A score of 0 or less shows
     * nothing, because the first check fails and startScore is simply reset.
     */
    private void runAdd() {
        MainApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (startScore <= score) {
                    roundProgressBar.setProgress(startScore);
                    roundProgressBar2.setProgress(startScore);
                    tvScore.setText("" + startScore);
                    startScore++;
                    runAdd();
                } else {
                    startScore = 1;
                }
            }
        }, 5);
    }

    /**
     * Tiers: 60 and below is the lowest, 61 to 89 the middle, and 90 and above the highest; for
     * example, 90 fails both checks and reaches the last return.
     */
    private String getCredit() {
        if (score <= 60) return "信用一般";
        if (score > 60 && score < 90) return "信用良好";
        return "信用极好";
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
