/*
 * Paged list for the tab whose state is passed in the "state" argument, driven by WzhLoadUi.
 * initData reads the argument and registers this fragment as the load listener on flList. loadData
 * makes the first request, loadResult judges it from the loader's refresh list, and initSuccess
 * builds the adapter over that list and wires pull-to-refresh. Refresh resets the page to 0, while
 * the adapter's load-more raises the page. Both go through loadInsurance with a flag saying which
 * one it is.
 */
package com.rallevik.superparttimejob.fragment.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.utils.CommonUtil;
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
 * 五险一金
 */

public class InsuranceFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;

    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<String> mWzhLoadNetData; // 访问数据类

    private InsuranceAdapter adapter;

    private String state; // 传来的状态

    @Override
    protected int viewIds() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        // getArguments() must carry a bundle here, and the state read from it is sent with every
        // request.
        state = getArguments().getString("state");
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadNetData = new WzhLoadNetData<>();
        // Must come after the two objects above exist, since the listener callbacks use both of
        // them.
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    public void loadData() {
        loadInsurance(false);
    }

    /**
     * 检查加载结果
     */
    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built on the same list that loadResult checked.
        adapter = new InsuranceAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // E.g. after two load-mores the page is 2. Pulling down sets it back to 0 and
                // requests with isLoadMore false.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadInsurance(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
    }

    private void loadInsurance(boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        // The user id and token go into the same map as the paging fields.
        CommonUtil.putUserIdWithToken(map);
        map.put("", state);
        // The page counter is sent as text, with ten rows asked per page.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("", map, new WzhRequestCallback<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                // isLoadMore is the flag of the call that issued this request, captured by the
                // callback.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // On failure the refresh layout and adapter are handed to the loader's error path.
                // In both outcomes the load UI is told the load has ended.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private class InsuranceAdapter extends WzhBaseAdapter<String> {

        public InsuranceAdapter(List<String> listData) {
            super(listData, R.layout.item_part_time, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, String s, int position) {

        }

        @Override
        protected void onItemClick(View view, String s, int position) {

        }

        @Override
        protected void loadMoreData() {
            // The page is raised before the request, so loadInsurance asks for the following page.
            mWzhLoadNetData.mCurrentNetPage++;
            loadInsurance(true);
        }
    }
}
