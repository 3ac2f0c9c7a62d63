/*
 * Callbacks for the first and second options of a bottom selection dialog.
 */
package com.galdedex.wzh_lib.interfaces;

/**
 * 描述：底部对话框回调
 */
public interface ISelectIosDialogListener {
    void onFirstSelect();
    void onSecondSelect();
}
