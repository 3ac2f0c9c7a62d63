/*
 * Shows the signed-in user's expenditure ledger as a paged list with pull-to-refresh. initData
 * sets up WzhLoadUi over flList with this fragment as its listener. loadData, loadResult and
 * initSuccess are that listener's callbacks, and all of them read or fill the one list held by
 * mWzhLoadNetData. Every fetch goes through loadExpenditure, which posts the current page to
 * GET_LOG_USER with type -1. Pull-to-refresh and PayMoneyModel events reset the page to 0, while
 * the adapter's load-more hook moves it forward.
 */
package com.rallevik.superparttimejob.fragment.mine.wallet;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.rallevik.superparttimejob.model.LedgerModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.pay.PayMoneyModel;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 钱包：支出列表
 */
public class ExpenditureFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;

    private ExpenditureAdapter adapter;
    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<LedgerModel> mWzhLoadNetData;
    private String type;

    @Override
    protected int viewIds() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        // getArguments() is null unless the fragment was created with a Bundle, so callers must
        // supply one; this "type" string is later sent unchanged as userType.
        type = getArguments().getString("type");

        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi.addLoadView(flList, this);
        // Paired with the unregister call in onDestroy, so refresh receives PayMoneyModel events
        // only between these two points.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        loadExpenditure(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The load state is judged from the same list that initSuccess later hands to the adapter,
        // so both work on one data set.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built on the list that mWzhLoadNetData fills, so later responses reach
        // the screen through it.
        adapter = new ExpenditureAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Goes back to the first page before reloading; passing false marks this as a
                // reload rather than a next page.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadExpenditure(false);
            }
        });
    }

    /**
     * Any PayMoneyModel posted on the default EventBus triggers the same page-0 reload as
     * pull-to-refresh; the event's contents are not read.
     */
    @Subscribe
    public void refresh(PayMoneyModel payMoneyModel) {
        mWzhLoadNetData.setCurrentNetPage(0);
        loadExpenditure(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        // Without this call a destroyed fragment would stay registered and keep receiving refresh
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 支出
     */
    private void loadExpenditure(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // userType comes from the fragment arguments, while type is fixed to -1 so the shared
        // GET_LOG_USER endpoint returns only expenditure entries.
        map.put("userType", type);
        //-1:为支出
        //  1:为收入
        map.put("type", "-1");
        // Pages count from 0, which is where refresh resets them, so with pageSize 10, page 2 asks
        // for the third block of ten rows.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_LOG_USER, map, new WzhRequestCallback<List<LedgerModel>>() {
            @Override
            public void onResponse(List<LedgerModel> ledgerModelList) {
                // isLoadMore is passed through so setRefreshList can tell a next page from a
                // reload; the swipe layout and adapter are handed over with it.
                mWzhLoadNetData.setRefreshList(ledgerModelList, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // On failure the error is reported through the same swipe layout and adapter, and
                // loadDataFinish follows just as on success.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * 列表适配器
     */
    private class ExpenditureAdapter extends WzhBaseAdapter<LedgerModel> {

        public ExpenditureAdapter(List<LedgerModel> listData) {
            super(listData, R.layout.item_payments, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, LedgerModel item, int position) {
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_date, item.getCreateDate());
            TextView textView = (TextView) holder.getView(R.id.tv_money);
            // The amount gets a fixed color on every bind, so a recycled row never keeps a color
            // from an earlier binding.
            textView.setTextColor(Color.parseColor("#0FBFA8"));
            // Shows "-¥" followed by getTotal() as it stands, so a total of 12.5 reads "-¥12.5".
            textView.setText("-¥" + item.getTotal());
            // tv_start_date shows the entry's content text, not a date.
            holder.setText(R.id.tv_start_date, item.getContent());
        }

        /**
         * Taps on rows do nothing.
         */
        @Override
        protected void onItemClick(View view, LedgerModel item, int position) {

        }

        @Override
        protected void loadMoreData() {
            // Raises the shared page counter before fetching, so the request reads the next page;
            // after page 0 has loaded, this call asks for page 1.
            mWzhLoadNetData.mCurrentNetPage++;
            loadExpenditure(true);
        }
    }
}
