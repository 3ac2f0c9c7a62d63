package com.galdedex.wzh_lib.interfaces;

/**
 * 描述: 相册选择接口
 */
public interface IBottomTypeDialogListener {
    /**
     * 选择
     * @param position 点击的条目位置
     */
    void onTypeItemClick(int position);
}
