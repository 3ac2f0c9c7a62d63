/*
 * Shows a grid of image paths loaded with Glide. While showSelect is on and the list holds fewer
 * than maxCount paths, it adds one add cell at the end. Taps on any cell go to the
 * OnImgClickListener with the holder's current position, so a position equal to the path count
 * means the add cell. The constructor keeps the caller's list itself, so the owner's edits to it
 * appear after a notify call.
 */
package com.rallevik.superparttimejob.utils.gridSelected;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallevik.superparttimejob.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图片格子：显示图片路径（网络地址或本地文件），setShowSelect(true)且不满maxCount张时最后加一个"添加"格子
 */
public class GridSelectedAdapter extends RecyclerView.Adapter<GridSelectedAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> photoPaths;
    private int maxCount;
    private boolean showSelect = true;
    private OnImgClickListener onImgClickListener;

    public GridSelectedAdapter(Context context, ArrayList<String> photoPaths, int maxCount) {
        mContext = context;
        this.photoPaths = photoPaths;
        this.maxCount = maxCount;
    }

    public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    /**
     * 是否显示"添加"格子
     */
    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        notifyDataSetChanged();
    }

    private boolean hasAddItem() {
        return showSelect && photoPaths.size() < maxCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position < photoPaths.size()) {
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(photoPaths.get(position)).into(holder.ivPhoto);
        } else {
            // Cancels any load still pending on a recycled view, so a late photo cannot replace
            // the add icon.
            Glide.with(mContext).clear(holder.ivPhoto);
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivPhoto.setImageResource(android.R.drawable.ic_input_add);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgClickListener != null) {
                    // getAdapterPosition is read at tap time because the bound position goes stale
                    // once items are added or removed; it is NO_POSITION while a layout is
                    // pending.
                    onImgClickListener.onClick(holder, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example with maxCount 9 and showSelect on: 3 paths give 4 items, the last being the add
        // cell, and 9 paths give exactly 9 items.
        return photoPaths.size() + (hasAddItem() ? 1 : 0);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
