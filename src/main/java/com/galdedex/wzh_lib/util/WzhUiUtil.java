/*
 * Static UI helpers: thread-aware toasts, density conversions, layout inflation, showing and
 * hiding the soft keyboard, blocking spaces in an EditText, Glide image loading, screen and
 * status-bar sizes, and a bitmap snapshot of a view. postMainThread compares the calling thread's
 * id with the main-thread id held by WzhLibMainApp. When they differ it posts to the app's
 * handler, which lets showToast be called from background callbacks.
 */
package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdedex.wzh_lib.WzhLibMainApp;

/**
 * UI相关的工具类
 * The no-context methods use WzhLibMainApp.getContext().
 */
public class WzhUiUtil {

    /**
     * 显示Toast，可在子线程调用
     *
     * @param msg 提示内容
     */
    public static void showToast(final String msg) {
        // The toast is always built on the main thread, and it uses the application context, so it
        // does not depend on any activity.
        postMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WzhLibMainApp.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 在主线程执行
     * Runs at once on the main thread; from any other thread it is posted to the main handler.
     */
    public static void postMainThread(Runnable runnable) {
        if (Process.myTid() == WzhLibMainApp.getMainThreadId()) {
            runnable.run();
        } else {
            WzhLibMainApp.getHandler().post(runnable);
        }
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value instead of truncating. For
        // example, 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转px
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting. The result is rounded the same way
        // as in dip2px.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 加载布局
     */
    public static View getContentView(Context context, int layoutId) {
        // Inflated without a parent, so the root's layout params take effect only once it is added
        // to a container.
        return View.inflate(context, layoutId, null);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token names the whole window, so the keyboard closes whichever
        // view in it has focus.
        View view = activity.getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开软键盘
     */
    public static void openKeyboard(View view) {
        // The view takes focus first, since showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 禁止EditText输入空格
     * The filter is added to the ones already set (e.g. maxLength from XML).
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only input that is exactly one space is replaced by "". Pasted text such as "a
                // b" passes unchanged, and returning null keeps the input as typed.
                return " ".equals(source.toString()) ? "" : null;
            }
        };
        InputFilter[] oldFilters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        // The existing filters are copied in order and the new one is appended last, so limits
        // such as maxLength still apply.
        newFilters[oldFilters.length] = filter;
        editText.setFilters(newFilters);
    }

    /**
     * 加载网络图片
     *
     * @param placeholderRes 加载中及加载失败时显示的图片
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return WzhLibMainApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return WzhLibMainApp.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        int resourceId = WzhLibMainApp.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimen is not found, and the height is then 0.
        return resourceId > 0 ? WzhLibMainApp.getContext().getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 获取view的截图
     */
    public static Bitmap getViewShotBitmap(View view) {
        // Uses the view's current size, so it needs a laid-out view. A zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
