/*
 * Builds and shows the library's dialogs in one call each: a standard confirm dialog, a bottom
 * list sheet, a two-choice sheet, an offline notice and a single-item dialog. The three
 * showNormalDialog overloads all lead into the one that takes an icon id, which builds an
 * AlertDialog. The custom dialogs inflate a layout into a Dialog with the DialogBlackBgStyle theme
 * and then size and position its window. Choices are reported through listener callbacks, and the
 * custom dialogs close themselves before calling the listener. No state is kept between calls.
 */
package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.interfaces.IBottomTypeDialogListener;
import com.galdedex.wzh_lib.interfaces.IMeasuredViewListener;
import com.galdedex.wzh_lib.interfaces.INormalDialogListener;
import com.galdedex.wzh_lib.interfaces.IOneSelectDialogListener;
import com.galdedex.wzh_lib.interfaces.ISelectIosDialogListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class WzhDialogUtil {


    /**
     * 显示
     *
     * @param activity
     * @param title
     * @param message
     */
    public static void showNormalDialog(
            final Activity activity,
            String title,
            String message,
            INormalDialogListener iNormalDialogListener
    ) {
        int appIcon = WzhSystemUtil.getAppIcon(activity);
        // Passing null button texts makes the icon variant fall back to the default labels 取消 and
        // 确定; the app icon is used as the dialog icon.
        showNormalDialog(activity, appIcon, title, message, null, null, iNormalDialogListener);
    }

    /**
     * 显示Dialog
     *
     * @param activity
     * @param title
     * @param message
     * @param cancelText
     * @param okText
     * @param iNormalDialogListener
     */
    public static void showNormalDialog(
            final Activity activity,
            String title,
            String message,
            String cancelText,
            String okText,
            final INormalDialogListener iNormalDialogListener
    ) {
        int appIcon = WzhSystemUtil.getAppIcon(activity);
        // Same as above, but the caller's button texts are passed on; a null text still falls back
        // to the default label.
        showNormalDialog(activity, appIcon, title, message, cancelText, okText, iNormalDialogListener);
    }

    /**
     * 显示Dialog
     *
     * @param activity
     * @param title
     * @param message
     * @param cancelText
     * @param okText
     * @param iNormalDialogListener
     */
    public static void showNormalDialog(
            final Activity activity,
            int iconIds,
            String title,
            String message,
            String cancelText,
            String okText,
            final INormalDialogListener iNormalDialogListener
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // An icon id of 0 means no icon, so setIcon is skipped.
        if (iconIds != 0) {
            builder.setIcon(iconIds);
        }
        builder.setTitle(WzhFormatUtil.changeTextNotNull(title));
        builder.setMessage(WzhFormatUtil.changeTextNotNull(message));
        // The buttons are added and show() is called only inside this branch, so with a null
        // listener nothing is displayed.
        if (iNormalDialogListener != null) {
            builder.setNegativeButton(WzhFormatUtil.changeTextNotNull(cancelText, "取消"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A click on the negative button reports onCancel; the AlertDialog closes on a
                    // button click.
                    iNormalDialogListener.onCancel();
                }
            });

            builder.setPositiveButton(WzhFormatUtil.changeTextNotNull(okText, "确定"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    iNormalDialogListener.onOk();
                }
            });

            // The dialog is shown here once both buttons are set, so callers get a visible dialog
            // only on this path.
            builder.show();
        }

    }


    /**
     * 显示选择类型的View
     *
     * @param activity
     * @param typeList
     */
    public static void showBottomTypeDialog(final Activity activity, List<String> typeList, final IBottomTypeDialogListener iBottomTypeDialogListener) {
        final Dialog dialog = new Dialog(activity, R.style.DialogBlackBgStyle);
        View view = View.inflate(activity, R.layout.dialog_list, null);
        final SwipeMenuRecyclerView rv_dialog_type = view.findViewById(R.id.rv_dialog_type);
        // Once the list has been measured, its height is capped at half the screen height plus
        // 20dp. For example, on a 1920px screen at density 3 the cap is 960 + 60 = 1020px: a list
        // measured at 1500px is set to 1020px and scrolls, while an 800px list is left as it is.
        WzhAppUtil.getViewWidthHeight(rv_dialog_type, new IMeasuredViewListener() {
            @Override
            public void onMeasureWH(int w, int h) {
                if (h - (WzhUiUtil.getScreenHeight() / 2 + WzhUiUtil.dip2px(activity, 20)) > 0) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            WzhUiUtil.getScreenHeight() / 2 + WzhUiUtil.dip2px(activity, 20));
                    rv_dialog_type.setLayoutParams(lp);
                    rv_dialog_type.requestLayout();
                }
            }
        });
        dialog.setContentView(view);

        // The layout manager and animator are set before the footer and adapter are attached.
        rv_dialog_type.setLayoutManager(new LinearLayoutManager(activity));
        rv_dialog_type.setItemAnimator(new DefaultItemAnimator());

        View footView = WzhUiUtil.getContentView(activity, R.layout.item_foot_text);
        TextView tv_item_ft_cancel = footView.findViewById(R.id.tv_item_ft_cancel);
        // The cancel footer only dismisses the dialog and never calls the listener, so the caller
        // cannot tell a cancel apart from the user dismissing the dialog.
        tv_item_ft_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The footer is added before setAdapter, so the cancel row appears under the items.
        rv_dialog_type.addFooterView(footView);

        WzhBaseAdapter<String> wzhBaseAdapter = new WzhBaseAdapter<String>(typeList, R.layout.item_text) {
            @Override
            protected void updateItemView(WzhBaseViewHolder holder, String o, int position) {
                holder.setText(R.id.tv_item_text, o);
            }

            @Override
            protected void onItemClick(View view, String s, int position) {
                // The dialog is already closed when the listener receives the clicked position as
                // given by WzhBaseAdapter.
                dialog.dismiss();
                if (iBottomTypeDialogListener != null) {
                    iBottomTypeDialogListener.onTypeItemClick(position);
                }
            }

            // Left empty because the list is the fixed typeList, with no further pages to load.
            @Override
            protected void loadMoreData() {

            }
        };
        rv_dialog_type.setAdapter(wzhBaseAdapter);


        Window window = dialog.getWindow();
        // Bottom gravity together with the slide-up animation makes the dialog behave as a sheet
        // that rises from the screen edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.pop_translate_up);
        //消除边距
        WindowManager.LayoutParams wl = window.getAttributes();
        // Setting the width to the full screen width removes the window's default side margins.
        wl.width = WzhUiUtil.getScreenWidth();
        window.setAttributes(wl);
        dialog.show();
    }


    /**
     * 显示Ios选择的Dialog
     *
     * @param context
     * @param firstSelectName
     * @param secondSelectName
     * @param iSelectIosDialogListener
     */
    public static void showIosSelectDialog(final Activity context,
                                           String firstSelectName,
                                           String secondSelectName,
                                           final ISelectIosDialogListener iSelectIosDialogListener
    ) {

        final Dialog dialog = new Dialog(context, R.style.DialogBlackBgStyle);
        View view = View.inflate(context, R.layout.dialog_ios_select, null);
        dialog.setContentView(view);

        Button btn_dialog_first_select = view.findViewById(R.id.btn_dialog_first_select);
        Button btn_dialog_second_select = view.findViewById(R.id.btn_dialog_second_select);
        View v_dialog_line = view.findViewById(R.id.v_dialog_line);
        Button btn_dialog_cancel = view.findViewById(R.id.btn_dialog_cancel);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.pop_translate_up);

        //Dialog宽度为屏幕宽度减去两侧边距
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is the screen width minus 10dp.
        attributes.width = WzhUiUtil.getScreenWidth() - WzhUiUtil.dip2px(context, 10);
        window.setAttributes(attributes);


        // An empty first name keeps whatever text the layout gives that button.
        if (!TextUtils.isEmpty(firstSelectName)) {
            btn_dialog_first_select.setText(firstSelectName);
        }
        // The second button and its divider line are shown only when a second name is given;
        // otherwise both are GONE, leaving one choice plus cancel.
        if (!TextUtils.isEmpty(secondSelectName)) {
            v_dialog_line.setVisibility(View.VISIBLE);
            btn_dialog_second_select.setVisibility(View.VISIBLE);
            btn_dialog_second_select.setText(secondSelectName);
        } else {
            btn_dialog_second_select.setVisibility(View.GONE);
            v_dialog_line.setVisibility(View.GONE);
        }


        // Cancel only closes the dialog; the listener gets no callback for it.
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_dialog_first_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closed when
                // onFirstSelect or onSecondSelect runs.
                dialog.dismiss();
                if (iSelectIosDialogListener != null) {
                    iSelectIosDialogListener.onFirstSelect();
                }
            }
        });

        btn_dialog_second_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iSelectIosDialogListener != null) {
                    iSelectIosDialogListener.onSecondSelect();
                }
            }
        });

        dialog.show();
    }


    /**
     * 显示用户被挤下线
     *
     * @param activity
     */
    public static void showOffLineDialog(final Activity activity) {
        // Both callbacks are empty, so either button just closes the notice; a non-null listener
        // is still needed, because showNormalDialog shows nothing without one.
        WzhDialogUtil.showNormalDialog(activity, "账号下线", "您的账号在别处登录或者登录过期", new INormalDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
    }


    /**
     * Shows one line of text as the only choice: tapping it closes the dialog and calls
     * onSelectClick if a listener was given.
     */
    public static void showOneSelectDialog(final Activity activity, String content, final IOneSelectDialogListener iOneSelectDialogListener) {
        final Dialog dialog = new Dialog(activity, R.style.DialogBlackBgStyle);
        View view = WzhUiUtil.getContentView(activity, R.layout.dialog_one_select);

        final TextView tv_dialog_os_content = view.findViewById(R.id.tv_dialog_os_content);
        dialog.setContentView(view);

        // Null or empty content is shown as an empty string.
        tv_dialog_os_content.setText(TextUtils.isEmpty(content) ? "" : content);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is the screen width minus 50dp, which leaves a visible margin around the
        // dialog.
        attributes.width = WzhUiUtil.getScreenWidth() - WzhUiUtil.dip2px(activity, 50);
        window.setAttributes(attributes);
        tv_dialog_os_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iOneSelectDialogListener != null) {
                    iOneSelectDialogListener.onSelectClick();
                }
            }
        });

        dialog.show();
    }
}
