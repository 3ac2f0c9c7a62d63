/*
 * A single no-argument callback, fired when the one bottom-dialog option is chosen.
 */
package com.galdedex.wzh_lib.interfaces;

/**
 * describe: 底部一个选择对话框模式
 */
public interface IOneSelectDialogListener {
    void onSelectClick();
}
