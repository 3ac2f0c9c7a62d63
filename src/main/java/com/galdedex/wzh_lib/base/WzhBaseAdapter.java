/*
 * RecyclerView adapter base for a list of T items bound to one item layout. It supports an
 * optional header view at position 0, an optional footer view at the last position, and a "load
 * more" row that exists only when load-more is enabled and the list holds at least 10 items.
 * Normal rows are bound through updateItemView with the header offset removed, and clicks reach
 * onItemClick through the data index stored as the row's tag. Binding the load-more row calls
 * requestLoadMore, which calls loadMoreData; the subclass reports back through showLoadStatus,
 * which updates the shared WzhMoreHolder and appends the new items.
 */
package com.galdedex.wzh_lib.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter基类
 * T 为 适配的数据类型
 */
public abstract class WzhBaseAdapter<T> extends RecyclerView.Adapter<WzhBaseViewHolder> implements View.OnClickListener {


    /*当前页面显示的Holder view*/
    private final int ITEM_NORMAL_TYPE = 0;
    /*加载跟多的view*/
    private final int ITEM_MORE_TYPE = 1;
    /*头部view*/
    private final int ITEM_HEAD_TYPE = 2;
    /*底部view*/
    private final int ITEM_FOOT_TYPE = 3;

    /*数据源*/
    private List<T> mListData;

    /*适配item布局*/
    private int mLayoutIds;

    /*是否上拉加载更多*/
    private boolean mIsLoadMore;

    private View mHeadView;
    private View mFootView;

    /**
     * Same as the three-argument constructor with load-more disabled.
     */
    public WzhBaseAdapter(List<T> listData, int layoutIds) {
        this(listData, layoutIds, false);
    }

    public WzhBaseAdapter(List<T> listData, int layoutIds, boolean isLoadMore) {
        this.mListData = listData;
        this.mLayoutIds = layoutIds;
        this.mIsLoadMore = isLoadMore;
        // A null list becomes an empty one, so size checks and appends do not start from null.
        if (this.mListData == null) {
            this.mListData = new ArrayList<>();
        }
    }


    public void addHeaderView(View view) {
        mHeadView = view;
        notifyItemInserted(0);
    }

    public void addFootView(View view) {
        mFootView = view;
        // getItemCount already counts the new footer here, so its last index is the footer's
        // position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeHeadView() {
        if (mHeadView != null) {
            notifyItemRemoved(0);
            mHeadView = null;
        }
    }

    public View getHeadView() {
        return mHeadView;
    }

    @Override
    public int getItemViewType(int position) {
        // The header wins over the footer, then the load-more row, then normal rows. With a
        // header, a footer, 10 items and load-more enabled, the count is 13: position 0 is the
        // header, 12 the footer, 11 load-more and 1 to 10 normal.
        return (mHeadView != null && position == 0)
                ? ITEM_HEAD_TYPE : ((mFootView != null && position == getItemCount() - 1) ? ITEM_FOOT_TYPE :
                (isLastLoadView(position)) ? ITEM_MORE_TYPE : ITEM_NORMAL_TYPE);
    }

    @Override
    public WzhBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WzhBaseViewHolder holder;
        if (mHeadView != null && viewType == ITEM_HEAD_TYPE) {
            holder = new WzhBaseViewHolder(mHeadView);
        } else if (mFootView != null && viewType == ITEM_FOOT_TYPE) {
            holder = new WzhBaseViewHolder(mFootView);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The load-more row inflates item_load_more; only normal rows get this adapter as
            // click listener.
            View view = inflater.inflate(viewType == ITEM_MORE_TYPE ? R.layout.item_load_more : mLayoutIds, parent, false);
            if (viewType == ITEM_NORMAL_TYPE) {
                view.setOnClickListener(this);
            }
            // Every load-more row uses the same cached WzhMoreHolder, created on first use.
            holder = viewType == ITEM_MORE_TYPE ? getCommonMoreHolder(view) : new WzhBaseViewHolder(view);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(WzhBaseViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_HEAD_TYPE
                || getItemViewType(position) == ITEM_FOOT_TYPE) {
            return;

        } else if (getItemViewType(position) == ITEM_NORMAL_TYPE) {
            /*只有头部view占用了第0个位置，需要偏移*/
            boolean flag = mHeadView != null && position > 0;
            // The data index is the adapter position minus one when a header exists; the same
            // index goes in the tag so onClick can look up the item.
            updateItemView(holder, mListData.get(flag ? (position - 1) : position), flag ? (position - 1) : position);
            holder.itemView.setTag(flag ? (position - 1) : position);

        } else if (getItemViewType(position) == ITEM_MORE_TYPE) {
            /*加载数据*/
            requestLoadMore();

        }
    }

    @Override
    public int getItemCount() {

        // Adds one slot for each header or footer view present on top of getAllCount.
        return mHeadView != null && mFootView != null ? getAllCount() + 2 :
                (mHeadView == null && mFootView == null ? getAllCount() : getAllCount() + 1);
    }

    /*获取默认的总数*/
    private int getAllCount() {
        // Adds one slot for the load-more row only when load-more is on and there are at least 10
        // items; for example, 9 items give 9 and 10 items give 11.
        return mListData == null ? 0 : (mIsLoadMore ? (mListData.size() >= 10) ? (mListData.size() + 1) :
                mListData.size() : mListData.size());
    }

    @Override
    public void onViewAttachedToWindow(WzhBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid the load-more row is made full span so it spans every column.
        if (isLastLoadView(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sGLayoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                sGLayoutParams.setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a grid the load-more row and the header take the whole row; footer and
                    // normal rows take one span.
                    return (isLastLoadView(position) || getItemViewType(position) == ITEM_HEAD_TYPE) ?
                            gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getTag() != null) {
            int position = (Integer) v.getTag();
            // The tag already holds the data index with any header offset removed.
            onItemClick(v, mListData.get(position), position);

        }
    }

    /**
     * 是否为加载更多布局
     *
     * @param position 布局索引
     * @return true为加载更多布局
     */
    private boolean isLastLoadView(int position) {
        /*有底部view时，加载更多布局在底部view之前*/
        return mIsLoadMore && position >= (getItemCount() - (mFootView != null ? 2 : 1)) && mListData != null && mListData.size() >= 10;
    }

    /**
     * 刷新数据
     */
    public void refreshListData(List<T> listData) {
        // Replaces the list reference itself and redraws everything.
        this.mListData = listData;
        super.notifyDataSetChanged();
    }

    /**
     * 返回当前的数据源
     */
    public List<T> getListData() {
        return mListData;
    }

    /*是否在拉取数据*/
    private boolean mIsLoadingData;
    /**
     * Shared holder for the load-more row; null until that row is first created.
     */
    private WzhMoreHolder mCommonMoreHolder;

    private WzhMoreHolder getCommonMoreHolder(View view) {
        if (mCommonMoreHolder == null) {
            mCommonMoreHolder = new WzhMoreHolder(this, view);
        }
        return mCommonMoreHolder;
    }

    /*请求加载更多*/
    public void requestLoadMore() {
        // Only one loadMoreData call runs at a time, and only while the holder's status is
        // LOADING, so the error and no-more states block requests until a retry resets the status.
        if (!mIsLoadingData && mCommonMoreHolder.getLoadingStatus() == WzhMoreHolder.LOADING) {
            mIsLoadingData = true;
            loadMoreData();
        }
    }

    public void setLoadingStatus() {
        if (mCommonMoreHolder != null)
            mCommonMoreHolder.showLoadMoreStatus(WzhMoreHolder.LOADING);
    }

    /**
     * 展示加载状态
     */
    public void showLoadStatus(final List<T> loadData) {
        // Runs on the main thread through WzhUiUtil.postMainThread. A null result means an error,
        // fewer than 10 items means there is nothing more to load, and otherwise the status stays
        // LOADING so the next bind can request again.
        WzhUiUtil.postMainThread(new Runnable() {
            @Override
            public void run() {
                mIsLoadingData = false;
                // The in-flight flag is cleared before this early return so a later request is not
                // blocked when the load-more row is gone.
                if (mCommonMoreHolder == null || !isLastLoadView(getItemCount() - 1)) return;
                int status;
                if (loadData == null) {
                    status = WzhMoreHolder.LOADING_ERROR;
                } else {
                    status = (loadData.size() < 10) ? WzhMoreHolder.LOADING_EMPTY : WzhMoreHolder.LOADING;
                }
                mCommonMoreHolder.showLoadMoreStatus(status);
                if (loadData != null) {
                    if (mListData == null) {
                        refreshListData(loadData);
                    } else {
                        mListData.addAll(loadData);
                    }
                }
                // A full refresh, since appending can change the count and whether the load-more
                // row exists.
                notifyDataSetChanged();
            }
        });
    }


    /**
     * 抽象方法
     */

    protected abstract void updateItemView(WzhBaseViewHolder holder, T t, int position);

    protected abstract void onItemClick(View view, T t, int position);

    protected abstract void loadMoreData();


}
