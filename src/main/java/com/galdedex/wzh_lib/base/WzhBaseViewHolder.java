/*
 * A RecyclerView view holder that finds child views of its item by id and caches them in a
 * SparseArray, so a recycled item that is bound again skips the findViewById search. setText and
 * setImageResource read views through that cache and return the holder, so calls can be chained.
 */
package com.galdedex.wzh_lib.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder基类
 */
public class WzhBaseViewHolder extends RecyclerView.ViewHolder {

    /*缓存item中的view*/
    private SparseArray<View> mViews;

    public WzhBaseViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    /**
     * 获取item中的view
     *
     * @param viewId view的id
     * @return 找不到时为null
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // The view is stored even when findViewById returned null. SparseArray.get then hands
            // back that null, so the search runs again on the next call for that id.
            mViews.put(viewId, view);
        }
        // The cast is unchecked. The caller's target type must match the real view class, or a
        // ClassCastException is thrown at the caller's assignment.
        return (T) view;
    }

    /**
     * 设置文字
     */
    public WzhBaseViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 设置图片
     */
    public WzhBaseViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }
}
