/*
 * A callback pair that a dialog invokes for its confirm and cancel actions.
 */
package com.galdedex.wzh_lib.interfaces;

public interface INormalDialogListener {
    void onOk();
    void onCancel();
}
