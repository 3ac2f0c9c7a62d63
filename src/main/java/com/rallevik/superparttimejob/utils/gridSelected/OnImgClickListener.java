/*
 * Receives taps on grid cells, with the holder and its position.
 */
package com.rallevik.superparttimejob.utils.gridSelected;

/**
 * 图片格子的点击回调，position等于图片数时点的是"添加"格子
 */
public interface OnImgClickListener {
    void onClick(GridSelectedAdapter.ViewHolder holder, int position);
}
