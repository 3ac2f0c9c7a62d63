/*
 * Shows a paged, pull-to-refresh list of headline items from HttpUrl.GET_INDEX_LIST, each with an
 * image and a title, and opens an item's title and content in WebViewActivity when it is tapped.
 * initData attaches WzhLoadUi to the FrameLayout with this activity as listener, which is how
 * loadData, loadResult and initSuccess get called. Pull-to-refresh resets the page to 0, and the
 * adapter's load-more hook moves to the next page. Both reach the server through getIndexList,
 * whose callbacks pass the result to mWzhLoadNetData and then tell WzhLoadUi that loading ended.
 */
package com.rallevik.superparttimejob.activity.home.headline;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.web.WebViewActivity;
import com.rallevik.superparttimejob.model.IndexListModel;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadlineActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    private HeadlineAdapter adapter;
    /**
     * Holds the current page number and the list the adapter is built from; refresh, load-more and
     * both response callbacks all work on this one object.
     */
    private WzhLoadNetData<IndexListModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("超职头条");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }


    @Override
    public void loadData() {
        getIndexList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The load view's result comes from whatever list mWzhLoadNetData holds once a fetch has
        // finished.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the list held by mWzhLoadNetData, the same list that the
        // response callbacks hand to setRefreshList.
        adapter = new HeadlineAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 before fetching makes a refresh ask for the first page again, not
                // the page that load-more last reached.
                mWzhLoadNetData.setCurrentNetPage(0);
                getIndexList(false);
            }
        });
    }




    private void getIndexList(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        // The page goes out as a string; for example, two load-more calls after a refresh send
        // "2". The page size is fixed at 10.
        map.put("page", "" + mWzhLoadNetData.getCurrentNetPage());
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_INDEX_LIST, map, new WzhRequestCallback<List<IndexListModel>>() {
            @Override
            public void onResponse(List<IndexListModel> response) {
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                // Both success and error end with loadDataFinish, so WzhLoadUi is told the request
                // ended either way.
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private class HeadlineAdapter extends WzhBaseAdapter<IndexListModel> {
        public HeadlineAdapter(List<IndexListModel> listData) {
            super(listData, R.layout.item_headline, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, IndexListModel indexListModel, int position) {
            ImageView iv =(ImageView) holder.getView(R.id.iv_bg);

            // The item's image URL is loaded into iv_bg, with R.drawable.default_bg passed as the
            // default image.
            WzhUiUtil.loadImage(HeadlineActivity.this, indexListModel.getImg(),  iv,R.drawable.default_bg);
            holder.
                    setText(R.id.tv_title, indexListModel.getTitle());

        }

        @Override
        protected void onItemClick(View view, IndexListModel indexListModel, int position) {
            WebViewActivity.start(HeadlineActivity.this,indexListModel.getTitle(),indexListModel.getContent());
        }

        @Override
        protected void loadMoreData() {
            // The page field is raised directly before the fetch, so the request sends the new
            // page with isLoadMore true.
            mWzhLoadNetData.mCurrentNetPage++;
            getIndexList(true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter reference when the activity is destroyed.
        if (adapter!=null){
            adapter=null;
        }
    }
}
