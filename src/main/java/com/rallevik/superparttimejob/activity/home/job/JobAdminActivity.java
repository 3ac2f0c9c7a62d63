/*
 * Lets a user manage the jobs they posted. It fetches their paged job list from
 * HttpUrl.GET_MY_WORK_LIST using their user id, token and stored coordinates, and shows each job's
 * type icon, status, total, applicant count and location. Loading follows the WzhLoadUi cycle:
 * loadData fetches, loadResult checks the held list, and initSuccess sets up the swipe-menu
 * RecyclerView, its click listeners and pull-to-refresh. A right-swipe delete item and a per-row
 * button lead to three server calls: delete removes the row, cancel marks it status "-1", and pay
 * replaces it with the returned model. Each of these updates mWzhLoadNetData's list and the
 * adapter together.
 */
package com.rallevik.superparttimejob.activity.home.job;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import torvotor.xgh.com.selector.utils.DataHelper;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.dialog.PayDialog;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobAdminActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    private WzhLoadNetData<PartTimeModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private JobAdapter adapter;

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("职位管理");
        // The right title text is shown only on this screen; taps on it are handled in onClick.
        tvBaseRight.setVisibility(View.VISIBLE);
        tvBaseRight.setText("发布新职位");
    }


    @Override
    protected int viewId() {
        return R.layout.recycler_list;
    }

    @Override
    public void loadData() {
        getPartTimeList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        adapter = new JobAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setSwipeMenuCreator(mSwipeMenuCreator);
        rvList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A row tap opens JobDetailActivity2 with the job's id, its user id and true,
                // which is the same call the adapter's onItemClick makes.
                JobDetailActivity2.start(JobAdminActivity.this, adapter.getListData().get(position).getId(), adapter.getListData().get(position).getUserId(), true);

            }
        });
        rvList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // The model is looked up by adapter position before the dialog opens and kept as
                // final, so the confirm callback deletes the model that was swiped.
                final PartTimeModel partTimeModel = adapter.getListData().get(adapterPosition);
                // Only status "-1" or "1" may be deleted. For example, a job in status "2" only
                // gets a toast, and no request is sent.
                if (partTimeModel.getStatus().equals("-1") || partTimeModel.getStatus().equals("1")) {
                    DialogTip.customTip(JobAdminActivity.this, 2, null, "确定删除订单吗？", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                // The delete request goes out only when the user confirms the
                                // dialog.
                                delCelWork(partTimeModel, adapterPosition);
                            }
                        }
                    });
                } else {

                    WzhUiUtil.showToast("此订单不能删除");
                }

            }
        });

        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 0, with isLoadMore false.
                mWzhLoadNetData.setCurrentNetPage(0);
                getPartTimeList(false);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance that receives a new intent reloads from the first page.
        mWzhLoadNetData.setCurrentNetPage(0);
        getPartTimeList(false);
    }

    private void getPartTimeList(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        // The user id and token are added first, then paging and location; lng and lat come from
        // the stored "longitude" and "latitude" values, or empty strings if none are stored.
        CommonUtil.putUserIdWithToken(map);
        map.put("page", "" + mWzhLoadNetData.getCurrentNetPage());
        map.put("pageSize", "10");
        map.put("lng", WzhSpUtil.getSp().getString("longitude", ""));
        map.put("lat", WzhSpUtil.getSp().getString("latitude", ""));
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_MY_WORK_LIST, map, new WzhRequestCallback<List<PartTimeModel>>() {
            @Override
            public void onResponse(List<PartTimeModel> response) {
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The item is 70dp wide, converted to pixels, and MATCH_PARENT tall so it fills the
            // row's height.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 各种文字和图标属性设置。
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(JobAdminActivity.this)
                    .setBackgroundColorResource(R.color.red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            // This one item is the only one added, and only to the right menu, so the menu click
            // listener handles every menu click as a delete request.
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Cancels a job on the server. On success it marks the local model "-1", puts it back at pos
     * and redraws only that row, which then shows as cancelled without a reload.
     */
    private void comCelWork(final PartTimeModel partTimeModel, final int pos) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("workId", partTimeModel.getId());
        WzhWaitDialog.showDialog(JobAdminActivity.this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.COM_CEL_WORK, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                partTimeModel.setStatus("-1");
                // set replaces the entry at pos, so pos must still be this model's index in the
                // list; it comes from the row that was bound.
                mWzhLoadNetData.getRefreshList().set(pos, partTimeModel);

                adapter.notifyItemChanged(pos, partTimeModel);
                WzhUiUtil.showToast("取消成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Deletes a job on the server, then removes the model from the list by identity rather than by
     * index and hands the whole list to refreshListData to redraw.
     */
    private void delCelWork(final PartTimeModel partTimeModel, final int pos) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("workId", partTimeModel.getId());
        WzhWaitDialog.showDialog(JobAdminActivity.this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.DEL_CEL_WORK, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                mWzhLoadNetData.getRefreshList().remove(partTimeModel);
                adapter.refreshListData(mWzhLoadNetData.getRefreshList());
                WzhUiUtil.showToast("删除成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Sends the job id and payment password; on success the job returned by the server replaces
     * the entry at pos, and only that row is redrawn.
     */
    private void payWork(String pwd, String id, final int pos) {

        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        CommonUtil.putUserIdWithToken(map);
        map.put("workId", id);
        map.put("passwordPay", pwd);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.PAY_WORK, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                mWzhLoadNetData.getRefreshList().set(pos, response);
                adapter.notifyItemChanged(pos, response);
                WzhUiUtil.showToast("支付成功");

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Base click handling runs first; then a tap on the right title opens PushJobSelectActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_base_right:
                WzhAppUtil.startActivity(this, PushJobSelectActivity.class);
                break;
        }
    }

    private class JobAdapter extends WzhBaseAdapter<PartTimeModel> {
        /**
         * Turns city and district ids into names for the address line; one helper is created per
         * adapter and reused for every row.
         */
        private DataHelper addressHelper;

        public JobAdapter(List<PartTimeModel> listData) {
            super(listData, R.layout.item_new_part_time, true);
            addressHelper = new DataHelper(JobAdminActivity.this);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final PartTimeModel partTimeModel, final int position) {
            holder.setText(R.id.tv_store_name, partTimeModel.getTitle());
            // tv_top is hidden on every row of this screen.
            holder.getView(R.id.tv_top).setVisibility(View.GONE);


            holder.setText(R.id.tv_push_date, partTimeModel.getCreateDate());
            // Types "2" and "3" get their own icons; any other type value falls back to
            // icon_tx_jianzhi.
            if (partTimeModel.getType().equals("2")) {
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_shixi);
            } else if (partTimeModel.getType().equals("3")) {
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jiagong);
            } else {
                holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jianzhi);
            }
            TextView tvBtn = (TextView) holder.getView(R.id.tv_btn);
            // Visibility is reset on each bind because holders are recycled, and a holder that
            // last showed a finished job would otherwise keep its button hidden.
            tvBtn.setVisibility(View.VISIBLE);
            TextView tvState = (TextView) holder.getView(R.id.tv_state);
            tvState.setVisibility(View.VISIBLE);

       /* 状态：-1 已取消，1 待支付，2 招聘中，3、4 显示为已结束 */
            if (TextUtils.equals(partTimeModel.getStatus(), "-1")
                    || TextUtils.equals(partTimeModel.getStatus(), "4")
                    || TextUtils.equals(partTimeModel.getStatus(), "3")) {
                // Statuses "-1", "3" and "4" are shown in gray with no button; "-1" gets the
                // cancelled text and the other two the ended text.
                tvState.setTextColor(getResources().getColor(R.color.gray_text));
                tvState.setText(TextUtils.equals(partTimeModel.getStatus(), "-1") ? "已取消" : "已结束");
                tvBtn.setVisibility(View.GONE);
            } else {
                tvState.setTextColor(getResources().getColor(R.color.red));
                tvBtn.setVisibility(View.VISIBLE);
                tvBtn.setTextColor(Color.WHITE);
                tvBtn.setBackgroundResource(R.drawable.yellow_round_5dp);
                // Status "1" gets a pay button; "2" and "3" get a cancel button.
                switch (partTimeModel.getStatus()) {
                    case "1":
                        tvBtn.setText("付款");
                        tvState.setText("待支付");
                        break;
                    case "2":
                        tvBtn.setText("取消");
                        tvState.setText("招聘中");
                        break;
                    case "3":
                        tvBtn.setText("取消");
                        tvState.setText("工作中");
                        break;
                }
                // The listener is set again on every bind, bound to this row's model and position,
                // and it reads the status when tapped, so the status after any update decides
                // between paying and cancelling.
                holder.getView(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.equals(partTimeModel.getStatus(), "1")) {

                            // The pay dialog collects the password and passes it to payWork along
                            // with the job id and the bound position.
                            PayDialog dialog = new PayDialog(JobAdminActivity.this, new PayDialog.onFinishListener() {
                                @Override
                                public void onFinish(String psw) {
                                    payWork(psw, partTimeModel.getId(), position);
                                }
                            });
                            dialog.showDialog();
                        } else {
                            // Any status other than "1" that shows the button leads to a cancel
                            // confirmation, and comCelWork runs only if the user confirms.
                            DialogTip.customTip(JobAdminActivity.this, 2, null, "确定取消这个兼职吗？", new DialogTip.TipCallback() {
                                @Override
                                public void tipCallback(boolean onClick) {
                                    if (onClick) {
                                        comCelWork(partTimeModel, position);
                                    }

                                }
                            });
                        }
                    }
                });
            }

            // The total is shown after a label and currency sign; for example, a total of "200"
            // shows as "总计¥200".
            holder.setText(R.id.tv_money, "总计¥" + partTimeModel.getTotal());

            holder.getView(R.id.tv_sign_enterprise).setVisibility(partTimeModel.isCooperate() ? View.VISIBLE : View.GONE);
            // The city name and district name are joined with no separator.
            holder.setText(R.id.tv_address, addressHelper.getCityName(partTimeModel.getCityId()) + addressHelper.getDistrictName(partTimeModel.getDistId()));
            // For example, applyNum 3 and totalNum 10 show as "3/10人".
            holder.setText(R.id.tv_num_total, partTimeModel.getApplyNum() + "/" + partTimeModel.getTotalNum() + "人");

        }


        @Override
        protected void onItemClick(View view, PartTimeModel partTimeModel, int position) {
            JobDetailActivity2.start(JobAdminActivity.this, partTimeModel.getId(), partTimeModel.getUserId(), true);
        }

        @Override
        protected void loadMoreData() {
            // Raises the page directly, then fetches with isLoadMore true so the request sends the
            // next page.
            mWzhLoadNetData.mCurrentNetPage++;
            getPartTimeList(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter reference when the activity is destroyed.
        if (adapter != null) {
            adapter = null;
        }
    }
}
