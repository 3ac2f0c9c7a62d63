/*
 * An EditText that draws its own six-cell grid instead of text. init limits input to at most six
 * digits, uses a numeric password keyboard and hides the cursor. onDraw strokes the cells and
 * fills one dot per entered character, so the typed digits can only be read through getText.
 */
package com.rallevik.superparttimejob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位支付密码输入框：画出6个格子，每输入一位在对应格子里画一个圆点；只能输入数字，最多6位
 */
public class PasswordView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private Paint mBorderPaint;
    private Paint mDotPaint;
    private RectF mRect = new RectF();

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The border is 1 dp thick on any screen density.
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.parseColor("#CCCCCC"));
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.parseColor("#333333"));

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画原文字和光标，只画格子和圆点
        float half = mBorderPaint.getStrokeWidth() / 2;
        // The frame is inset by half the stroke so the border is not clipped at the edges. For
        // example, a 600 px wide view with a 3 px stroke gives a width of 597 px and cells 99.5 px
        // wide.
        float width = getWidth() - half * 2;
        float height = getHeight() - half * 2;
        float boxWidth = width / PASSWORD_LENGTH;
        mRect.set(half, half, half + width, half + height);
        canvas.drawRect(mRect, mBorderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = half + boxWidth * i;
            canvas.drawLine(x, half, x, half + height, mBorderPaint);
        }
        int length = Math.min(getText().length(), PASSWORD_LENGTH);
        // The radius is an eighth of the cell's shorter side: cells 99.5 px wide and 97 px high
        // give 12.125 px.
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < length; i++) {
            // Dot i sits at the centre of cell i.
            canvas.drawCircle(half + boxWidth * i + boxWidth / 2, half + height / 2, radius, mDotPaint);
        }
    }
}
