/*
 * Shows the user's own comments as a paged list loaded from the server. initData builds a paging
 * data holder and a load UI on the list frame, and registers this activity as its ILoadUiListener;
 * loadData, loadResult and initSuccess are that listener's callbacks. getMyComment posts the
 * credentials added by CommonUtil.putUserIdWithToken with a page number and a page size of 10.
 * Success and error both pass the outcome to the holder, end the load UI's loading and stop the
 * refresh spinner. Pull to refresh resets the page to 0, and the adapter's load-more raises it by
 * one and asks for an append.
 */
package com.rallevik.superparttimejob.activity.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.ComCommentModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评论
 */

public class MyCommentActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;

    /**
     * Holds the fetched list and the current page number, which refresh, load-more and the adapter
     * all share.
     */
    private WzhLoadNetData<ComCommentModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;

    private CommentAdapter adapter;

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("我的评价");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }


    @Override
    public void loadData() {
        // The first load passes false, so the page is not treated as an append.
        getMyComment(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Judges the load outcome from the list that the last response stored in the holder.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter gets the holder's list, and the same adapter is later handed back to the
        // holder in setRefreshList and setRefreshError.
        adapter = new CommentAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        //下拉刷新
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 is restored before the request, because getMyComment reads the page
                // number from the holder.
                mWzhLoadNetData.setCurrentNetPage(0);
                getMyComment(false);
            }
        });
    }

    //我的评价列表
    private void getMyComment(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The page is sent as text, so after two load-more calls starting from 0 it sends "2".
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_MY_COMMENT, map,
                new WzhRequestCallback<List<ComCommentModel>>() {
                    @Override
                    public void onResponse(List<ComCommentModel> response) {
                        mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                        mWzhLoadUi.loadDataFinish();
                        // The spinner is stopped on success and on error alike.
                        srlList.setRefreshing(false);
                    }

                    @Override
                    public void onError() {
                        mWzhLoadNetData.setRefreshError(srlList, adapter);
                        mWzhLoadUi.loadDataFinish();
                        srlList.setRefreshing(false);
                    }
                });
    }

    //评价
    private class CommentAdapter extends WzhBaseAdapter<ComCommentModel> {
        public CommentAdapter(List<ComCommentModel> listData) {
            super(listData, R.layout.item_my_comment, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, ComCommentModel comCommentModel, int position) {
            holder.setText(R.id.tv_date, comCommentModel.getCreateDate());    //时间
            holder.setText(R.id.tv_name, comCommentModel.getNickName());      //名字
            holder.setText(R.id.tv_content, comCommentModel.getContent());    //评论内容
            holder.setText(R.id.tv_work_name, comCommentModel.getWorkName());
        }

        @Override
        protected void onItemClick(View view, ComCommentModel comCommentModel, int position) {
        }

        //加载更多
        @Override
        protected void loadMoreData() {
            // The public page field is raised before the request reads it, so page 0 becomes 1 for
            // this call.
            mWzhLoadNetData.mCurrentNetPage++;
            getMyComment(true);
        }
    }

}
