/*
 * Shows text collapsed to a maximum number of lines, with a toggle row that animates the height
 * between the collapsed size and the full size. init inflates the layout, applies the XML
 * attributes and registers a measurement callback. Once the text is laid out, that callback sets
 * the collapsed height and decides whether the toggle row is needed. The toggle's click handler
 * flips isExpand and animates from the current height to line height × (full line count or
 * mMaxLine) over 250 ms, rotating the icon either way.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.interfaces.IMeasuredViewListener;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

/**
 * 文本展开收起组件
 */

public class WzhMoreTextView extends LinearLayout {


    private TextView mTv_mt_content;
    private TextView mTv_mt_expand;
    private LinearLayout mLl_mt_expand;
    private ImageView mIv_mt_expand;
    /**
     * Collapsed line count; 3 unless the maxLine attribute says otherwise.
     */
    private int mMaxLine;

    public WzhMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WzhMoreTextView(Context context) {
        this(context, null);
    }

    public WzhMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        View view = WzhUiUtil.getContentView(context, R.layout.wzh_more_text_view);
        mTv_mt_content = (TextView) view.findViewById(R.id.tv_mt_content);
        mTv_mt_expand = (TextView) view.findViewById(R.id.tv_mt_expand);
        mLl_mt_expand = (LinearLayout) view.findViewById(R.id.ll_mt_expand);
        mIv_mt_expand = (ImageView) view.findViewById(R.id.iv_mt_expand);
        this.addView(view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WzhMoreTextView);
        final int textColor = typedArray.getColor(R.styleable.WzhMoreTextView_textColor, Color.BLACK);
        // The 14sp default is converted to pixels, then applied with COMPLEX_UNIT_PX, so the size
        // is not scaled a second time.
        final int textSize = typedArray.getDimensionPixelSize(R.styleable.WzhMoreTextView_textSize, WzhUiUtil.sp2px(context, 14.0F));
        mMaxLine = typedArray.getInt(R.styleable.WzhMoreTextView_maxLine, 3);
        String text = typedArray.getString(R.styleable.WzhMoreTextView_text);
        int expandTextColor = typedArray.getColor(R.styleable.WzhMoreTextView_wzhExpandTextColor, Color.BLACK);
        int imgId = typedArray.getResourceId(R.styleable.WzhMoreTextView_wzhExpandImg, R.drawable.icon_expand);

        typedArray.recycle();

        mTv_mt_content.setText(text);
        mTv_mt_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTv_mt_content.setTextColor(textColor);
        mTv_mt_expand.setTextColor(expandTextColor);
        mIv_mt_expand.setImageResource(imgId);

        //根据行数与最大行数的关系对是否展开显示进行设置
        WzhAppUtil.getViewWidthHeight(mTv_mt_content, new IMeasuredViewListener() {
            @Override
            public void onMeasureWH(int w, int h) {
                if (mTv_mt_content.getLineCount() >= mMaxLine) {
                    mTv_mt_content.setHeight(mTv_mt_content.getLineHeight() * mMaxLine);
                } else {
                    mTv_mt_content.setHeight(mTv_mt_content.getLineHeight() * mTv_mt_content
                            .getLineCount());
                }
                //数据刷新以后再来判断是否应该显示全文
                mLl_mt_expand.setVisibility(mTv_mt_content.getLineCount() > mMaxLine ? VISIBLE : GONE);
            }
        });

        expandClick();
    }

    /**
     * Only replaces the text; the height and toggle visibility set by the measurement callback are
     * not recomputed here.
     */
    public void setText(String text) {
        mTv_mt_content.setText(text);
    }

    public TextView getContentView() {
        return mTv_mt_content;
    }

    /**
     * Starts collapsed; flipped on every toggle click.
     */
    boolean isExpand = false;

    private void expandClick() {  //处理展开和收起
        mLl_mt_expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                //停止文本动画
                mTv_mt_content.clearAnimation();
                //获取文本高度
                final int startValue = mTv_mt_content.getHeight();
                //获取需要改动的高度
                //全文状态
                int endValue = 0;
                //定义变换值
                final int delta;
                if (isExpand) {
                    //当前为根据高度或者行数的状态
                    mTv_mt_expand.setText("收起");
                    //需要相差的数值
                    endValue = mTv_mt_content.getLineHeight() * mTv_mt_content.getLineCount();
                    delta = endValue - startValue;
                    WzhAppUtil.startRotate180(mIv_mt_expand);
                } else {
                    //当前为全文状态，
                    mTv_mt_expand.setText("全文");
                    // Collapsing goes back to exactly mMaxLine lines, even if the text has fewer
                    // lines.
                    endValue = mTv_mt_content.getLineHeight() * mMaxLine;
                    delta = endValue - startValue;
                    WzhAppUtil.endRotate180(mIv_mt_expand);
                }
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // 当前高度 = 起始值 + 已经改变的值
                        int translatedValue = (int) (startValue + (delta * interpolatedTime));
                        mTv_mt_content.setHeight(translatedValue);
                    }
                };
                //设置动画的执行时长
                animation.setDuration(250);
                //开始执行
                mTv_mt_content.startAnimation(animation);
            }
        });
    }

}
