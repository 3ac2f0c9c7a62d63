/*
 * Lists the comments on one company, given by the comId extra, ten per page inside a loading frame
 * around flList. The activity is the WzhLoadUi listener: loadData starts the first request,
 * loadResult checks the list held by mWzhLoadNetData, and initSuccess builds the adapter over that
 * list and wires pull-to-refresh. Each fetch runs through getComComment, which reads the shared
 * page counter in mWzhLoadNetData. Refresh resets that counter to 0, while the adapter's
 * loadMoreData advances it, so both paths request pages through the same counter.
 */
package com.rallevik.superparttimejob.activity.home.com;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComCommentActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;

    private String comId;
    private CommentAdapter adapter;
    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<ComCommentModel> mWzhLoadNetData;

    public static void start(Context context, String comId) {
        // Puts comId under the "comId" key that initData reads back.
        WzhAppUtil.startActivity(context, ComCommentActivity.class, new String[]{"comId"}, new Object[]{comId}, null, null);
    }

    @Override
    protected void initData() {
        comId = getIntent().getStringExtra("comId");
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        // Registers this activity as the ILoadUiListener for flList, whose callbacks are loadData,
        // loadResult and initSuccess below.
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("公司评价");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        // The first load is never a load-more, so the flag is false.
        getComComment(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Reports on the list mWzhLoadNetData holds, the same list initSuccess later hands to the
        // adapter.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        adapter = new CommentAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 first makes a pull-to-refresh ask for the first page again,
                // whatever page loadMoreData had reached.
                mWzhLoadNetData.setCurrentNetPage(0);
                getComComment(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
    }

    /**
     * Sends the user id and token, comId, the current page and a page size of 10; after two
     * load-more calls the page sent is "2". The isLoadMore flag is only forwarded to
     * setRefreshList together with the swipe layout and adapter.
     */
    private void getComComment(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("comId", comId);
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_COMMENT_LIST_BY_COMID, map, new WzhRequestCallback<List<ComCommentModel>>() {
            @Override
            public void onResponse(List<ComCommentModel> response) {
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
                // Success and error both close the loading state and stop the swipe spinner, so a
                // failed refresh does not leave it spinning.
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

    private class CommentAdapter extends WzhBaseAdapter<ComCommentModel> {

        public CommentAdapter(List<ComCommentModel> listData) {
            super(listData, R.layout.item_com_comment, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, ComCommentModel comCommentModel, int position) {
            // The model supplies no avatar address, so every row is given the mipmap resource as
            // its fallback image.
            WzhUiUtil.loadImage(ComCommentActivity.this, "", (ImageView) holder.getView(R.id.wciv_avatar), R.mipmap.yggl_icon_tx);
            holder.setText(R.id.tv_date, comCommentModel.getCreateDate());
            holder.setText(R.id.tv_name, comCommentModel.getNickName());
            holder.setText(R.id.tv_content, comCommentModel.getContent());
        }

        @Override
        protected void onItemClick(View view, ComCommentModel comCommentModel, int position) {

        }

        @Override
        protected void loadMoreData() {
            // Advances the shared page counter directly, then requests that page as a load-more.
            mWzhLoadNetData.mCurrentNetPage++;
            getComComment(true);
        }
    }
}
