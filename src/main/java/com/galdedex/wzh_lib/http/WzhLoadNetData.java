/*
 * Holds paging state for a list filled from network pages and pushes results into a WzhBaseAdapter
 * and a SwipeRefreshLayout. requestListData posts through WzhOkHttpManager. The caller then
 * reports results with setRefreshList, which replaces the list when isLoadMore is false and
 * appends otherwise, or with setRefreshError. The caller advances mCurrentNetPage; this class only
 * steps it back when a load brings a null list.
 */
package com.galdedex.wzh_lib.http;

import android.support.v4.widget.SwipeRefreshLayout;

import com.galdedex.wzh_lib.base.WzhBaseAdapter;

import java.util.List;
import java.util.Map;

public class WzhLoadNetData<T> {
    /**
     * 请求listData的网络当前网络页数
     */
    public int mCurrentNetPage;
    /**
     * The last list passed on a refresh; load-more pages leave it unchanged.
     */
    private List<T> mRefreshList;

    public int getCurrentNetPage() {
        return mCurrentNetPage;
    }

    public void setCurrentNetPage(int currentNetPage) {
        this.mCurrentNetPage = currentNetPage;
    }

    public void stopRefresh(SwipeRefreshLayout mSwipeRefreshLayout){
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void requestListData(String oldPath, Map<String, String> params,
                                WzhRequestCallback requestCallback) {
        WzhOkHttpManager.getInstance().wzhPost(oldPath, params, requestCallback);
    }

    public void setRefreshList(List<T> refreshList, SwipeRefreshLayout mSwipeRefreshLayout,
                               WzhBaseAdapter<T> wzhBaseAdapter, boolean isLoadMore) {
        refreshListData(refreshList, wzhBaseAdapter, isLoadMore);
        if (!isLoadMore) {
            // Assigned even when refreshList is null, so a null refresh clears the stored list
            // although the adapter was not touched.
            this.mRefreshList = refreshList;
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setRefreshError(SwipeRefreshLayout mSwipeRefreshLayout,
                                WzhBaseAdapter<T> wzhBaseAdapter) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Passing null makes loadListData step the page back by one, for example from 3 to 2, but
        // never below 0.
        loadListData(null, wzhBaseAdapter);
    }

    /**
     * 刷新listData
     *
     * @param refreshList 需要刷新的数据
     * @param isLoadMore  刷新的数据是否是加载更多的数据(true是，false刷新)
     */
    private void refreshListData(List<T> refreshList, WzhBaseAdapter<T> wzhBaseAdapter,
                                 boolean isLoadMore) {
        // A null list returns before any adapter call, so there is no status change and no
        // notifyDataSetChanged, and the page counter stays as it is.
        if (refreshList == null) {
            return;
        }
        if (!isLoadMore) {
            if (wzhBaseAdapter != null) {
                wzhBaseAdapter.setLoadingStatus();
                wzhBaseAdapter.refreshListData(refreshList);
            }
        } else {
            loadListData(refreshList, wzhBaseAdapter);
        }
        if (wzhBaseAdapter != null) {
            wzhBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多数据，数据为空时回退当前页数
     *
     * @param loadList 加载的数据
     */
    private void loadListData(List<T> loadList, WzhBaseAdapter<T> wzhBaseAdapter) {
        if (wzhBaseAdapter != null) {
            // The page is rolled back only when an adapter is present and the list is null; an
            // empty non-null list keeps the page.
            if (loadList == null && mCurrentNetPage > 0) {
                mCurrentNetPage--;
            }
            wzhBaseAdapter.showLoadStatus(loadList);
        }
    }

    public List<T> getRefreshList() {
        return mRefreshList;
    }
}
