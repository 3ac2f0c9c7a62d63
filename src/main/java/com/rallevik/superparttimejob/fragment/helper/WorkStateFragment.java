/*
 * Paged list of the user's jobs in one work state, with deletion of some orders and a route to
 * reviewing finished ones. initData reads "state", creates the loader, registers on flList and
 * subscribes to EventBus. loadData, loadResult and initSuccess then fetch, judge and show the
 * list. loadWorkState is the single request path for first load, pull-to-refresh, load-more and
 * EventBus refreshes. Its isShowDialog flag lets only the EventBus path show a wait dialog, and
 * the subscription lasts from initData until onDestroy.
 */
package com.rallevik.superparttimejob.fragment.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.helper.CommentActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.model.WorkStateModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WorkStateFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;

    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<WorkStateModel> mWzhLoadNetData; // 访问数据类

    private WorkStateAdapter adapter;

    private String state; // 传来的状态
    /**
     * Set only by refreshStatus and cleared in both request callbacks, so pull-to-refresh and
     * load-more run without the wait dialog.
     */
    private boolean isShowDialog = false; // 是否显示进度圈

    @Override
    protected int viewIds() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        state = getArguments().getString("state");
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi.addLoadView(flList, this);

        // Paired with the unregister in onDestroy; without it refreshStatus is never called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        loadWorkState(false);
    }

    /**
     * 检查加载结果
     */
    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Subscribe
    public void refreshStatus(PartTimeModel partTimeModel) {
        // Any posted PartTimeModel reaches this method, but only the tabs with state "0" or "5"
        // reload; the event's content is not read.
        if (state.equals("0") || state.equals("5")) {
            isShowDialog = true;
            // Reloads from page 0 with isLoadMore false, as a pull-to-refresh would.
            mWzhLoadNetData.setCurrentNetPage(0);
            loadWorkState(false);
        }
    }

    @Override
    public void initSuccess() {
        adapter = new WorkStateAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWzhLoadNetData.setCurrentNetPage(0);
                loadWorkState(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        // Unregistering here stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载工作状态
     */
    private void loadWorkState(boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", state);
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        // Read at call time, so it must be set before loadWorkState is called, and the request
        // callbacks clear it.
        if (isShowDialog)
            WzhWaitDialog.showDialog(getActivity());

        // Coordinates come from shared preferences and fall back to empty strings when none are
        // stored.
        map.put("lng", WzhSpUtil.getSp().getString("longitude", ""));
        map.put("lat", WzhSpUtil.getSp().getString("latitude", ""));
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_STATE_LIST, map, new WzhRequestCallback<List<WorkStateModel>>() {
            @Override
            public void onResponse(List<WorkStateModel> response) {
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
                isShowDialog = false;
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
                isShowDialog = false;
            }
        });
    }

    /**
     * Sends the order id. On success it removes that model from the adapter's list by equals and
     * refreshes the whole list. A failed request leaves the row in place.
     */
    private void delOrder(final WorkStateModel workStateModel) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("orderId", workStateModel.getId());

        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.DEL_CEN_ORDER, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (adapter == null) return; // 页面已销毁
                adapter.getListData().remove(workStateModel);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        });
    }

    private class WorkStateAdapter extends WzhBaseAdapter<WorkStateModel> {

        public WorkStateAdapter(List<WorkStateModel> listData) {
            super(listData, R.layout.item_part_time, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final WorkStateModel workStateModel, int position) {
            holder.setText(R.id.tv_store_name, workStateModel.getTitle());
            holder.setText(R.id.tv_push_date, "发布于" + workStateModel.getPushDate());

            // Rows are recycled, so each branch sets the visibility of tv_money explicitly. A row
            // that once showed a delete button hides it again for other statuses.
            if (workStateModel.getStatus().equals("0")) {
                holder.getView(R.id.tv_money).setVisibility(View.VISIBLE);
                // For status "0" the tv_money view is reused as a delete button.
                holder.setText(R.id.tv_money, "删除");
                holder.getView(R.id.tv_money).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order is deleted only when the tip callback reports true.
                        DialogTip.customTip(getContext(), 2, null, "确定删除吗？", new DialogTip.TipCallback() {
                            @Override
                            public void tipCallback(boolean onClick) {
                                if (onClick) {
                                    delOrder(workStateModel);
                                }
                            }
                        });
                    }
                });
            } else {
                holder.getView(R.id.tv_money).setVisibility(View.GONE);
            }

            // 签约单位
            holder.getView(R.id.tv_sign_enterprise)
                    .setVisibility(workStateModel.isComCooperate() ? View.VISIBLE : View.GONE);

            // 隐藏下半部分
            holder.getView(R.id.ll_pt_info).setVisibility(View.GONE);
            // Starts from the model's state text and resets the click handling before the status
            // "5" case may change both.
            TextView tvTop = (TextView) holder.getView(R.id.tv_top);
            tvTop.setText(workStateModel.getStateStr()); // 设置状态
            tvTop.setOnClickListener(null); // 复用的行不再带着评价的点击
            // setOnClickListener makes a View clickable even when given null. Clickability is
            // switched off afterwards so the label does not take taps on rows without a review
            // action.
            tvTop.setClickable(false);
            if (workStateModel.getStatus().equals("5")) { // 已完成
                // A finished job shows "已评价" when isComment is "1". Any other value shows "评价" and
                // opens CommentActivity with getComId, getName and getId, the same id that
                // delOrder sends as orderId.
                if (workStateModel.getIsComment().equals("1")) {
                    tvTop.setText("已评价");
                } else {
                    tvTop.setText("评价");
                    tvTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentActivity.start(getContext(), workStateModel.getComId()
                                    , workStateModel.getName(), workStateModel.getId());
                        }
                    });
                }
            }

        }

        @Override
        protected void onItemClick(View view, WorkStateModel workStateModel, int position) {
            // Opens the detail page by objectId rather than the row's id, together with comId.
            JobDetailActivity2.start(getContext(), workStateModel.getObjectId(),
                    workStateModel.getComId(), false);
        }

        @Override
        protected void loadMoreData() {
            // Raises the page before requesting, so the appended rows come from the next page.
            mWzhLoadNetData.mCurrentNetPage++;
            loadWorkState(true);
        }
    }


}
