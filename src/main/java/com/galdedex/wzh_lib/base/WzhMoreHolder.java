/*
 * ViewHolder for the adapter's load-more row. It holds a status that starts as LOADING, so the
 * first bind of the row can trigger a request. showLoadMoreStatus records the status and shows
 * only the matching child layout among loading, failed and no more. Tapping the failed layout sets
 * the status back to LOADING and asks the owning adapter to load more.
 */
package com.galdedex.wzh_lib.base;

import android.view.View;
import android.widget.LinearLayout;

import com.galdedex.wzh_lib.R;

/**
 * 加载更多ViewHolder
 */

public class WzhMoreHolder extends WzhBaseViewHolder {

    /*加载中*/
    public static final int LOADING = 1;
    /*加载空*/
    public static final int LOADING_EMPTY = 2;
    /*加载异常*/
    public static final int LOADING_ERROR = 3;
    /*加载状态*/
    private int mLoadingStatus = LOADING;

    private WzhBaseAdapter mWzhBaseAdapter;

    public WzhMoreHolder(WzhBaseAdapter wzhBaseAdapter, View itemView) {
        super(itemView);

        this.mWzhBaseAdapter = wzhBaseAdapter;
    }

    public int getLoadingStatus() {
        return mLoadingStatus;
    }

    public void setLoadingStatus(int loadingStatus) {
        mLoadingStatus = loadingStatus;
    }

    /**
     * Each layout is looked up by id and skipped if absent, so a custom item_load_more may omit
     * any of them.
     */
    public void showLoadMoreStatus(int status) {
        setLoadingStatus(status);

        LinearLayout ll_load_more = getView(R.id.ll_load_more);
        LinearLayout ll_load_fail = getView(R.id.ll_load_fail);
        LinearLayout ll_load_no_more = getView(R.id.ll_load_no_more);

        if (ll_load_more != null) {
            ll_load_more.setVisibility(status == LOADING ? View.VISIBLE : View.GONE);
        }
        if (ll_load_fail != null) {
            ll_load_fail.setVisibility(status == LOADING_ERROR ? View.VISIBLE : View.GONE);
            // The listener is set again on every call. The status must become LOADING before
            // requestLoadMore, because that method only proceeds in that status; the layouts stay
            // unchanged until the next showLoadMoreStatus.
            ll_load_fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingStatus(LOADING);
                    mWzhBaseAdapter.requestLoadMore();
                }
            });
        }
        if (ll_load_no_more != null) {
            ll_load_no_more.setVisibility(status == LOADING_EMPTY ? View.VISIBLE : View.GONE);
        }

    }

}
