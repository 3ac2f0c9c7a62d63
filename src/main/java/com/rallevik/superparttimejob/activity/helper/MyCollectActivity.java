/*
 * Lists the user's saved companies and public-welfare items page by page, with a filter for all
 * items, companies only or welfare only. WzhLoadUi drives the first load through the
 * ILoadUiListener callbacks: loadData fetches, loadResult checks the fetched list, and initSuccess
 * builds the adapter and the pull-to-refresh handler. Every fetch goes through getMyCollect, which
 * sends the current page, a page size of 10, the saved location and the type filter. It then hands
 * the result to WzhLoadNetData to be merged into the list. Choosing a filter, pulling to refresh
 * or receiving a CollectModel event resets the page to 0 and refetches; scrolling to the end
 * increments the page and appends.
 */
package com.rallevik.superparttimejob.activity.helper;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.home.com.EnterpriseInfoActivity;
import com.rallevik.superparttimejob.activity.home.welfare.PublicWelfareDetailActivity;
import com.rallevik.superparttimejob.model.CollectModel;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的收藏
 */

public class MyCollectActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.ll_select_type)
    LinearLayout llSelectType;
    private WzhLoadUi mWzhLoadUi;
    /**
     * Holds the current page number and the list the adapter is built over, and every fetch path
     * uses it.
     */
    private WzhLoadNetData<CollectModel> mWzhLoadNetData;
    private CollectAdapter adapter;
    /**
     * A new popup is created each time the filter opens; onClick dismisses whichever one was shown
     * last.
     */
    private PopupWindow window;
    private String type="";//空为全部 1为企业 2为公益

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
        srlList.setEnabled(false);
        // This registration pairs with the unregister in onDestroy and lets refreshList receive
        // CollectModel events posted elsewhere.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void refreshList(CollectModel collectModel){
        // Returning to page 0 with isLoadMore false requests the first page again, so the list is
        // refreshed rather than extended.
        mWzhLoadNetData.setCurrentNetPage(0);
        getMyCollect(false);
    }
    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("我的收藏");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_my_collect;
    }


    @Override
    public void loadData() {
        getMyCollect(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // WzhLoadUi chooses the load view state from the list WzhLoadNetData holds after the
        // request started in loadData.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built over the list returned by getRefreshList, and each later response
        // is passed to the same WzhLoadNetData together with this adapter.
        adapter = new CollectAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWzhLoadNetData.setCurrentNetPage(0);
                getMyCollect(false);
            }
        });
    }

    /**
     * 获取我的收藏
     */
    private void getMyCollect(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // An empty type means all items, so the parameter is left out instead of being sent blank.
        if (!TextUtils.isEmpty(type)){
            map.put("type",type);
        }
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", 10 + "");
        // The location comes from shared preferences; when none has been saved, both values are
        // sent as empty strings.
        map.put("lng", WzhSpUtil.getSp().getString("longitude", ""));
        map.put("lat", WzhSpUtil.getSp().getString("latitude", ""));
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_COLLECT_LIST, map, new WzhRequestCallback<List<CollectModel>>() {
            @Override
            public void onResponse(List<CollectModel> response) {
                // isLoadMore tells WzhLoadNetData whether the response extends the current list or
                // replaces it; the captured final flag is the one the caller passed in.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }

            @Override
            public void onError() {
                // On failure the same three steps run through the error path, so the load view
                // finishes and the refresh spinner still stops.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }
        });
    }

    private void showSelectDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_collect_select, null, false);
        TextView tvAll = (TextView) contentView.findViewById(R.id.tv_all);
        // The popup's three options and its background all send their clicks to this activity's
        // onClick, which tells them apart by view id.
        tvAll.setOnClickListener(this);
        TextView tvCom = (TextView) contentView.findViewById(R.id.tv_com);
        tvCom.setOnClickListener(this);
        TextView tvWeal = (TextView) contentView.findViewById(R.id.tv_weal);
        tvWeal.setOnClickListener(this);
        View viewBg = contentView.findViewById(R.id.view_bg);
        viewBg.setOnClickListener(this);
        window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Before Android N the popup is shown at its wrap-content height; from N on, its height is
        // first set to the space below the filter bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            window.showAsDropDown(llSelectType, 0, llSelectType.getLayoutParams().height + WzhUiUtil.dip2px(this, 1));
        } else {
            Rect visibleFrame = new Rect();
            llSelectType.getGlobalVisibleRect(visibleFrame);
            // This is the screen height left below the bar; for example, a 1920 px display with
            // the bar's visible bottom at 400 px gives 1520 px.
            int height = llSelectType.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            window.setHeight(height);
            // In both branches the vertical offset is the bar's layout height plus 1 dp.
            window.showAsDropDown(llSelectType, 0, llSelectType.getLayoutParams().height + WzhUiUtil.dip2px(this, 1));
        }
    }

    @OnClick({R.id.ll_select_type})
    @Override
    public void onClick(View view) {
        // The annotation binds only ll_select_type; the other ids arrive through the listeners set
        // in showSelectDialog, so window has already been assigned whenever they fire.
        switch (view.getId()) {
            case R.id.ll_select_type:
                showSelectDialog();
                break;
            case R.id.tv_all:
                // Each filter choice stores its type, updates the label, resets to page 0 and
                // refetches before closing the popup; for example, choosing companies sends type
                // "1" with page 0.
                type="";
                tvType.setText("全部");
                mWzhLoadNetData.setCurrentNetPage(0);
                getMyCollect(false);
                window.dismiss();
                break;
            case R.id.tv_com:
                type="1";
                tvType.setText("企业");
                mWzhLoadNetData.setCurrentNetPage(0);
                getMyCollect(false);
                window.dismiss();
                break;
            case R.id.tv_weal:
                type="2";
                tvType.setText("公益");
                mWzhLoadNetData.setCurrentNetPage(0);
                getMyCollect(false);
                window.dismiss();
                break;
            case R.id.view_bg:
                window.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        // Unregistering stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    private class CollectAdapter extends WzhBaseAdapter<CollectModel> {
        public CollectAdapter(List<CollectModel> listData) {
            super(listData, R.layout.item_collect, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final CollectModel collectModel, int position) {
            // Which of com and weal is set decides the row layout: welfare-only rows show the
            // welfare block and company-only rows show the company block, while a row with both or
            // neither set gets no binding here.
            if (collectModel.getCom() == null && collectModel.getWeal() != null) {
                holder.getView(R.id.rl_com_info_root).setVisibility(View.GONE);
                holder.getView(R.id.rl_weal_root).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_weal_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PublicWelfareDetailActivity.start(MyCollectActivity.this, collectModel.getWeal());
                    }
                });
                WzhUiUtil.loadImage(MyCollectActivity.this, collectModel.getWeal().getImg(), (ImageView) holder.getView(R.id.iv_weal_icon), R.drawable.default_bg);
                holder.setText(R.id.tv_weal_name, collectModel.getWeal().getTitle());
                holder.setText(R.id.tv_weal_date, collectModel.getWeal().getCreateDate());
            } else if (collectModel.getCom() != null && collectModel.getWeal() == null) {
                holder.getView(R.id.rl_com_info_root).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_weal_root).setVisibility(View.GONE);
                holder.getView(R.id.rl_com_info_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The company screen takes a PartTimeModel, so the company id is carried
                        // in its userId field.
                        PartTimeModel pm = new PartTimeModel();
                        pm.setUserId(collectModel.getCom().getId());
                        EnterpriseInfoActivity.start(MyCollectActivity.this, pm);
                    }
                });
                WzhUiUtil.loadImage(MyCollectActivity.this, collectModel.getCom().getComLogo(), (ImageView) holder.getView(R.id.iv_icon), R.drawable.default_bg);
                holder.setText(R.id.tv_com_name, collectModel.getCom().getComName());
                holder.setText(R.id.tv_sincerity_score, "诚信积分：" + String.valueOf(collectModel.getCom().getComScore()));
                holder.setText(R.id.tv_service_type, collectModel.getCom().getComScope());
                holder.setText(R.id.tv_scale, "规模" + collectModel.getCom().getComSize());
                holder.getView(R.id.tv_auth_enterprise).setVisibility(collectModel.getCom().isAuth() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        protected void loadMoreData() {
            // The page is advanced before the request so that getMyCollect sends the next page,
            // and passing true makes the result be appended.
            mWzhLoadNetData.mCurrentNetPage++;
            getMyCollect(true);
        }

        @Override
        protected void onItemClick(View v, CollectModel collectModel, int position) {
        }
    }


}
