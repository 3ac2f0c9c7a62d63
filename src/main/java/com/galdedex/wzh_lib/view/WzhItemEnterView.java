/*
 * Builds a labelled row from an inflated layout: a title on the left, then either read-only text
 * or an edit box, and an optional right arrow. The constructors all end in initView, which reads
 * the XML attributes and passes each one to a public setter, so XML and code configure the row
 * through the same methods. A missing attribute arrives as -1 (or 0 for the left drawable), and
 * the setters then substitute a default colour, background or input type, or leave the view as
 * inflated.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdedex.wzh_lib.R;

/**
 * 选项功能组件
 */

public class WzhItemEnterView extends RelativeLayout {

    /**
     * Root of the inflated layout; it takes the background, so the pressed-state selector covers
     * the whole row.
     */
    private RelativeLayout mRl_item_layout;
    private TextView mTv_item_enter_title;
    private TextView mTv_item_enter_content;
    private EditText mEt_item_enter_content;
    private ImageView mIv_item_enter;

    public WzhItemEnterView(Context context) {
        this(context, null);
    }

    public WzhItemEnterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WzhItemEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        //布局View
        View view = View.inflate(getContext(), R.layout.wzh_item_enter_view, null);
        // The layout is inflated with no parent and then added, so this view gives it default
        // layout params.
        addView(view);
        mRl_item_layout = (RelativeLayout) view.findViewById(R.id.rl_item_layout);
        //选项标题
        mTv_item_enter_title = (TextView) view.findViewById(R.id.tv_item_enter_title);
        //选项内容-文本
        mTv_item_enter_content = (TextView) view.findViewById(R.id.tv_item_enter_content);
        //选项内容-右箭头
        mIv_item_enter = (ImageView) view.findViewById(R.id.iv_item_enter);
        //选项内容-编辑框
        mEt_item_enter_content = (EditText) view.findViewById(R.id.et_item_enter_content);
        //属性获取
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WzhItemEnterView);
        //---------点击背景
        int bg = typedArray.getResourceId(R.styleable.WzhItemEnterView_android_background, -1);
        // -1 means no background attribute was given, so the library's white selector is used.
        bg = bg == -1 ? R.drawable.list_white_5_selector : bg;
        mRl_item_layout.setBackgroundResource(bg);
        //---------标题
        String title = typedArray.getString(R.styleable.WzhItemEnterView_wzhIeTitle);
        setTvTitle(title);
        // -1 marks "unset"; an explicit opaque white (0xFFFFFFFF) is also -1 as an int and so ends
        // up replaced by the default too.
        int titleColor = typedArray.getColor(R.styleable.WzhItemEnterView_wzhIeTitleColor, -1);
        setTitleColor(titleColor);
        //---------选项内容
        String tvContent = typedArray.getString(R.styleable.WzhItemEnterView_wzhIeTvContent);
        setTvContent(tvContent);
        String tvContentHint = typedArray.getString(R.styleable.WzhItemEnterView_wzhIeTvHint);
        setTvHint(tvContentHint);
        int color = typedArray.getColor(R.styleable.WzhItemEnterView_wzhIeTvColor, -1);
        setTextColor(color);
        //---------编辑内容
        boolean isShowEt = typedArray.getBoolean(R.styleable.WzhItemEnterView_wzhIeShowEt, false);
        // showArrow runs after showEditText because hiding the arrow replaces the layout params of
        // both content views.
        showEditText(isShowEt);
        boolean isShowArrow = typedArray.getBoolean(R.styleable.WzhItemEnterView_wzhIeShowArrow, true);
        showArrow(isShowArrow);
        String etContent = typedArray.getString(R.styleable.WzhItemEnterView_wzhIeEtContent);
        setEtContent(etContent);
        String etHint = typedArray.getString(R.styleable.WzhItemEnterView_wzhIeEtHint);
        setEtHint(etHint);
        // -1 when absent; setEtType turns that into TYPE_CLASS_TEXT.
        int inputType = typedArray.getInteger(R.styleable.WzhItemEnterView_android_inputType, -1);
        setEtType(inputType);
        // -1 when absent; setEtMaxLength then leaves the edit box's filters alone.
        int etMaxLength = typedArray.getInteger(R.styleable.WzhItemEnterView_android_maxLength, -1);
        setEtMaxLength(etMaxLength);
        //标题左边图片
        int titleLeftImg = typedArray.getResourceId(R.styleable.WzhItemEnterView_android_drawableLeft, 0);
        setLeftDrawable(titleLeftImg);

        // Recycled only after every attribute above has been read.
        typedArray.recycle();
    }

    private void setTitleColor(int titleColor) {
        // -1 falls back to the library's black colour resource.
        titleColor = titleColor == -1 ? getResources().getColor(R.color.black) : titleColor;
        mTv_item_enter_title.setTextColor(titleColor);
    }

    /**
     * Gives callers the edit box itself, for example to attach text listeners.
     */
    public EditText getEt() {
        return mEt_item_enter_content;
    }

    public void setEtType(int inputType) {
        inputType = inputType == -1 ? InputType.TYPE_CLASS_TEXT : inputType;
        mEt_item_enter_content.setInputType(inputType);
    }

    /**
     * Replaces the whole filter array with a single length filter, e.g. 11 limits input to 11
     * characters; -1 keeps the current filters.
     */
    public void setEtMaxLength(int length) {
        if (length != -1)
            mEt_item_enter_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setEtHint(String hint) {
        mEt_item_enter_content.setHint(hint);
    }

    /**
     * The text view and the edit box are mutually exclusive: exactly one is visible after this
     * call.
     */
    public void showEditText(boolean isShowEt) {
        mTv_item_enter_content.setVisibility(isShowEt ? GONE : VISIBLE);
        mEt_item_enter_content.setVisibility(!isShowEt ? GONE : VISIBLE);
    }

    public void setTextColor(int textColor) {
        textColor = textColor == -1 ? getResources().getColor(R.color.gray_text) : textColor;
        mTv_item_enter_content.setTextColor(textColor);
    }

    /**
     * Hiding the arrow gives both content views new params: full width, vertically centred, a 10
     * px right margin. A later call with true only shows the arrow again and keeps these params.
     */
    public void showArrow(boolean isShowArrow) {
        mIv_item_enter.setVisibility(isShowArrow ? VISIBLE : GONE);
        if (!isShowArrow) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_VERTICAL);
            params.setMargins(0, 0, 10, 0);
            mTv_item_enter_content.setLayoutParams(params);
            mEt_item_enter_content.setLayoutParams(params);
        }
    }

    public void setLeftDrawable(int leftImg) {
        if (leftImg != 0) {
            // Reached only for a non-zero resource id.
            Drawable drawable = getResources().getDrawable(leftImg);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTv_item_enter_title.setCompoundDrawables(drawable, null, null,
                    null);
        }
    }

    public void setTvTitle(String title) {
        mTv_item_enter_title.setText(title);
    }

    public String getTvTitle() {
        return mTv_item_enter_title.getText().toString();
    }

    public String getTvContent() {
        return mTv_item_enter_content.getText().toString();
    }

    public void setTvContent(String content) {
        // Null is ignored, so a missing XML attribute keeps whatever text the layout already had.
        if (content != null)
            mTv_item_enter_content.setText(content);
    }

    public void setTvHint(String hint) {
        if (hint != null)
            mTv_item_enter_content.setHint(hint);
    }

    public String getEtContent() {
        // Trimmed, so input of only spaces reads as an empty string.
        return mEt_item_enter_content.getText().toString().trim();
    }

    public void setEtContent(String content) {
        if (content != null)
            mEt_item_enter_content.setText(content);
    }


}
