/*
 * Shows a paged wallet ledger for the user type passed in the "type" argument, with a popup filter
 * for all, expense or income entries. WzhLoadUi wraps flList and drives loading through this
 * listener: loadData starts the first request, loadResult judges the list, and initSuccess builds
 * the adapter and pull-to-refresh. loadBill posts the user id and token, userType, the optional
 * filter, the current page and a page size of 10. It hands the result list or the error to
 * WzhLoadNetData, which holds the page counter and list shared with the adapter. A filter change
 * or pull-to-refresh resets the page to 0, and the adapter's load-more increments it and requests
 * with isLoadMore true. Each row's icon, title, subtitle and amount are chosen by the entry's
 * mark.
 */
package com.rallevik.superparttimejob.fragment.mine.wallet;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.dialog.WithdrawProDialog;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.LedgerModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhSystemUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rl_select_type)
    RelativeLayout rlSelectType;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    private PopupWindow window;
    Unbinder unbinder;
    /**
     * An empty or null value means no filter, and the "type" key is then left out of the request.
     */
    private String type;//1.收入 -1.支出
    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<LedgerModel> mWzhLoadNetData;
    private BillAdapter adapter;
    /**
     * Comes from the fragment arguments and is sent as "userType", separate from the
     * income/expense filter in type.
     */
    private String userType;
    Unbinder unbinder1;

    @Override
    protected int viewIds() {
        return R.layout.activity_bill;
    }

    @Override
    protected void initData() {
        // Arguments must be set before this runs; getArguments() returning null would throw here.
        userType=getArguments().getString("type");
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadNetData = new WzhLoadNetData<>();
        // Registers this fragment as the load listener, so the loading view calls back into
        // loadData, loadResult and initSuccess.
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    public void loadData() {
        loadBill(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The pager state is decided from the list WzhLoadNetData has collected so far.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter exists only from here on; the first loadBill response therefore reaches
        // setRefreshList or setRefreshError with a null adapter.
        adapter = new BillAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset to 0 and isLoadMore is false, so the reply is handed over as a
                // first page, not as an extra page.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadBill(false);
            }
        });
    }

    private void loadBill(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("userType", userType);
        // The "all" choice sets type to "", so the filter key is omitted instead of being sent
        // empty.
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        // Pages count from 0; a reset sends "0", and each adapter load-more sends the next number
        // (1, 2, ...) with 10 entries requested per page.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_LOG_USER, map, new WzhRequestCallback<List<LedgerModel>>() {
            @Override
            public void onResponse(List<LedgerModel> ledgerModels) {
                mWzhLoadNetData.setRefreshList(ledgerModels, srlList, adapter, isLoadMore);
                // loadDataFinish is called on both success and error, so the WzhLoadUi loading
                // state always completes.
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * One handler serves the ButterKnife-bound rl_select_type and, through setOnClickListener in
     * showSelectDialog, the popup's views. The popup cases can use window because it is created
     * before those views can be tapped.
     */
    @Override
    @OnClick(R.id.rl_select_type)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_type:
                showSelectDialog();
                break;
            case R.id.tv_all:
                // Each filter choice sets type and its label, shows the wait dialog, resets to
                // page 0, reloads, and closes the popup.
                type = "";
                tvType.setText("全部");
                WzhWaitDialog.showDialog(getActivity());
                mWzhLoadNetData.setCurrentNetPage(0);
                loadBill(false);
                window.dismiss();
                break;
            case R.id.tv_com:
                type = "-1";
                tvType.setText("支出");
                WzhWaitDialog.showDialog(getActivity());
                mWzhLoadNetData.setCurrentNetPage(0);
                loadBill(false);
                window.dismiss();
                break;
            case R.id.tv_weal:
                type = "1";
                tvType.setText("收入");
                WzhWaitDialog.showDialog(getActivity());
                mWzhLoadNetData.setCurrentNetPage(0);
                loadBill(false);
                window.dismiss();
                break;
            case R.id.view_bg:
                // A tap on the backdrop only closes the popup; the filter and list stay as they
                // were.
                window.dismiss();
                break;
        }
    }

    private void showSelectDialog() {
        // A fresh view and PopupWindow are built on every open, replacing the previous window.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_collect_select, null, false);
        TextView tvAll = (TextView) view.findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
        TextView tvExpenditure = (TextView) view.findViewById(R.id.tv_com);
        tvExpenditure.setText("支出");
        tvExpenditure.setOnClickListener(this);
        TextView tvIncome = (TextView) view.findViewById(R.id.tv_weal);
        tvIncome.setText("收入");
        tvIncome.setOnClickListener(this);
        View viewBg = view.findViewById(R.id.view_bg);
        viewBg.setOnClickListener(this);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The y offset is the anchor's layout height plus 1dp; below API 24 the popup keeps
            // WRAP_CONTENT height.
            window.showAsDropDown(rlSelectType, 0, rlSelectType.getLayoutParams().height + WzhUiUtil.dip2px(getContext(), 1));
        } else {
            Rect visibleFrame = new Rect();
            rlSelectType.getGlobalVisibleRect(visibleFrame);
            // From API 24 the height is set to the space below the anchor on screen, e.g. a 1920px
            // display with the anchor ending at 300px gives 1620px, so view_bg fills the rest of
            // the screen.
            int height = rlSelectType.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            window.setHeight(height);
            window.showAsDropDown(rlSelectType, 0, rlSelectType.getLayoutParams().height + WzhUiUtil.dip2px(getContext(), 1));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds this fragment's fields to the view made by BaseFragment and keeps the Unbinder for
        // onDestroyView.
        unbinder1 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView once the view is gone.
        unbinder1.unbind();
    }

    private class BillAdapter extends WzhBaseAdapter<LedgerModel> {


        public BillAdapter(List<LedgerModel> listData) {
            super(listData, R.layout.item_payments, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, LedgerModel ledgerModel, int position) {
            ImageView ivIcon = (ImageView) holder.getView(R.id.wciv_icon);

            // For mark "1", moneyType "3" shows the app's own icon, "1" shows xixian_icon_zfb, and
            // anything else xixian_icon_wechat. Mark "2" decides by getType and mark "3" by
            // getPayType. Any other mark leaves whatever icon the reused holder last showed.
            if (ledgerModel.getMark().equals("1")) {
                if (ledgerModel.getMoneyType().equals("3")) {
                    ivIcon.setImageResource(WzhSystemUtil.getAppIcon(BillFragment.this.getContext()));
                } else {
                    ivIcon.setImageResource(ledgerModel.getMoneyType().equals("1") ? R.mipmap.xixian_icon_zfb : R.mipmap.xixian_icon_wechat);
                }
            } else if (ledgerModel.getMark().equals("2")) {
                ivIcon.setImageResource(ledgerModel.getType().equals("1") ? R.mipmap.xixian_icon_zfb : R.mipmap.xixian_icon_wechat);
            } else if (ledgerModel.getMark().equals("3")) {
                ivIcon.setImageResource(ledgerModel.getPayType().equals("1") ? R.mipmap.xixian_icon_zfb : R.mipmap.xixian_icon_wechat);
            }
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            // tv_start_date is made visible for mark "1" and hidden for marks "2" and "3", because
            // recycled holders keep their previous visibility.
            if (ledgerModel.getMark().equals("1")) {
                tvTitle.setText(ledgerModel.getTitle());
                holder.getView(R.id.tv_start_date).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_start_date, ledgerModel.getContent());
            } else if (ledgerModel.getMark().equals("2")) {
                tvTitle.setText("提现到" + (ledgerModel.getType().equals("1") ? "支付宝" : "微信"));
                holder.getView(R.id.tv_start_date).setVisibility(View.GONE);
            } else if (ledgerModel.getMark().equals("3")) {
                tvTitle.setText("预支薪金到" + (ledgerModel.getPayType().equals("1") ? "支付宝" : "微信"));
                holder.getView(R.id.tv_start_date).setVisibility(View.GONE);
            }

            holder.setText(R.id.tv_date, ledgerModel.getCreateDate());

            // Mark "1" shows getTotal and the other marks show getAmount, always with a "¥"
            // prefix.
            String money = ledgerModel.getMark().equals("1") ? String.valueOf(ledgerModel.getTotal()) : String.valueOf(ledgerModel.getAmount());
            holder.setText(R.id.tv_money, "¥" + money);

        }

        @Override
        protected void onItemClick(View itemView, LedgerModel model, int position) {
            // Only entries whose mark is not "1" open WithdrawProDialog with the tapped model;
            // taps on mark "1" rows do nothing.
            if (!model.getMark().equals("1")) {
                WithdrawProDialog dialog = new WithdrawProDialog(BillFragment.this.getActivity(), model);
                dialog.showDialog();
            }
        }

        @Override
        protected void loadMoreData() {
            // The page field is bumped directly before loading, so the request asks for the next
            // page and isLoadMore true hands the reply to WzhLoadNetData as an added page.
            mWzhLoadNetData.mCurrentNetPage++;
            loadBill(true);
        }
    }

}
