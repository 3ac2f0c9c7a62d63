/*
 * Runs a keyword search over part-time job listings and shows the results in a paged list. A
 * search tap posts the keyword, city, coordinates and a page number (ten items per page) to the
 * search endpoint. The WzhLoadUi helper is wired to this activity through the ILoadUiListener
 * callbacks loadData, loadResult and initSuccess. On the first round, loadSearch skips the request
 * and loadResult reports SUCCESS while clearing isFirst, so the empty list is built before any
 * keyword exists. After that, search taps restart from page 0, and the adapter's loadMoreData
 * advances the page and appends.
 */
package com.rallevik.superparttimejob.activity.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import torvotor.xgh.com.selector.utils.DataHelper;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.model.PartTimeModel;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-搜索
 */
public class IndexSearchActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.et_search_content)
	EditText etSearchContent;
	@BindView(R.id.tv_search)
	TextView tvSearch;
	@BindView(R.id.fl_list)
	FrameLayout flList;
	@BindView(R.id.srl_list)
	WzhSwipeRefreshLayout srlList;
	@BindView(R.id.rv_list)
	RecyclerView rvList;
	
	private WzhLoadUi mWzhLoadUi;
	private WzhLoadNetData<PartTimeModel> mWzhLoadNetData;
	private PartTimeAdapter adapter;
	private String keyword;
	private boolean isFirst = true;

	@Override
	protected void initData() {
		// Pull-to-refresh is switched off, so new results come only from the search button or from
		// the adapter's loadMoreData.
		srlList.setEnabled(false);
		mWzhLoadNetData = new WzhLoadNetData<>();
		mWzhLoadUi = new WzhLoadUi(this);
		// Registers this activity as the listener for the load-state views placed inside flList.
		mWzhLoadUi.addLoadView(flList, this);
		// Touching the list area hides the soft keyboard; returning false leaves the touch
		// unconsumed, so scrolling and item clicks still work.
		flList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				WzhUiUtil.closeKeyboard(IndexSearchActivity.this);
				return false;
			}
		});
	}
	
	@Override
	protected void initTitleBar() {
		rlBaseTitle.setVisibility(View.GONE);
	}

	@Override
	protected int viewId() {
		return R.layout.activity_index_search;
	}

	@OnClick({R.id.iv_back, R.id.tv_search})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_search:
				// The keyword is kept in a field because later page loads from loadMoreData reuse
				// it; text is trimmed, so input of only spaces counts as empty.
				keyword = WzhAppUtil.getTextTrimContent(etSearchContent);
				if (TextUtils.isEmpty(keyword)) {
					WzhUiUtil.showToast("关键词不能为空");
					return;
				}
				//收起键盘
				WzhUiUtil.closeKeyboard(this);
				//点击搜索
				mWzhLoadNetData.setCurrentNetPage(0);
				loadSearch(false);
				break;
		}
	}

	@Override
	public void loadData() {
		loadSearch(false);
	}

	@Override
	public WzhLoadPagerView.LoadTaskResult loadResult() {
		// On the first round no request has been made, so SUCCESS is returned to build the list;
		// every later round is judged by the fetched list.
		if (isFirst) {
			isFirst = false;
			return WzhLoadPagerView.LoadTaskResult.SUCCESS;
		}
		return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
	}

	@Override
	public void initSuccess() {
		rvList.setLayoutManager(new LinearLayoutManager(this));
		// The adapter is built over mWzhLoadNetData.getRefreshList(), and each response later
		// hands this adapter to setRefreshList.
		adapter = new PartTimeAdapter(mWzhLoadNetData.getRefreshList());
		rvList.setAdapter(adapter);
	}

	private void loadSearch(final boolean isLoadMore) {
		// While isFirst is still set, the round is ended at once without a request, which lets
		// loadResult take its first-round path.
		if (isFirst) {
			mWzhLoadUi.loadDataFinish();
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("keyword", keyword);//关键词搜索
		// Sends the current page counter, which is 0 after a search tap and goes 1, 2 and so on as
		// loadMoreData increments it.
		map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
		map.put("pageSize", "10");
		// A missing or empty stored cityId falls back to the fixed id "198".
		if (TextUtils.isEmpty(WzhSpUtil.getSp().getString("cityId", ""))) {
			map.put("cityId", "198");
		} else {
			map.put("cityId", WzhSpUtil.getSp().getString("cityId", ""));
		}
		// Coordinates come from shared preferences and are sent as empty strings if none were
		// stored.
		map.put("lng", WzhSpUtil.getSp().getString("longitude", ""));
		map.put("lat", WzhSpUtil.getSp().getString("latitude", ""));
		WzhWaitDialog.showDialog(this);
		WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SEARCH, map, new WzhRequestCallback<List<PartTimeModel>>() {
			@Override
			public void onResponse(List<PartTimeModel> response) {
				// isLoadMore is false for a search tap or the initial load, and true only when
				// called from loadMoreData.
				mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
				mWzhLoadUi.loadDataFinish();
			}

			@Override
			public void onError() {
				// Success and error both end with loadDataFinish, so the load UI is told the round
				// is over either way.
				mWzhLoadNetData.setRefreshError(srlList, adapter);
				mWzhLoadUi.loadDataFinish();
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

	private class PartTimeAdapter extends WzhBaseAdapter<PartTimeModel> {
		/**
		 * Turns the city and district ids of each listing into names for the address line.
		 */
		private DataHelper addressHelper = new DataHelper(IndexSearchActivity.this);

		public PartTimeAdapter(List<PartTimeModel> listData) {
			super(listData, R.layout.item_new_part_time, true);
		}

		@Override
		protected void updateItemView(WzhBaseViewHolder holder, PartTimeModel partTimeModel, int position) {
			holder.setText(R.id.tv_store_name, partTimeModel.getTitle());
			holder.setText(R.id.tv_push_date, partTimeModel.getCreateDate());//发布时间
			holder.getView(R.id.tv_top).setVisibility(View.GONE);
			//2=实习, 3=加工, 其他=兼职
			if (partTimeModel.getType().equals("2")) {
				holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/月");//兼职钱
				holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_shixi);//兼职图标
			} else if (partTimeModel.getType().equals("3")) {
				// For type "3", a non-empty subTitle replaces the wage text; for example, wages 15
				// with an empty subTitle shows ¥15元/小时.
				if (TextUtils.isEmpty(partTimeModel.getSubTitle())) {
					holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/小时");//兼职钱
				} else {
					holder.setText(R.id.tv_money, "¥" + partTimeModel.getSubTitle());
				}
				holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jiagong);//兼职图标
			} else {
				holder.setText(R.id.tv_money, "¥" + partTimeModel.getWages() + "元/天");//兼职钱
				holder.setImageResource(R.id.iv_icon, R.mipmap.icon_tx_jianzhi);//兼职图标
			}
			// The signed-enterprise badge shows only for listings where isCooperate() is true.
			holder.getView(R.id.tv_sign_enterprise).setVisibility(partTimeModel.isCooperate() ? View.VISIBLE : View.GONE);//签约企业
			// The address reads as city name, district name, "/", then distance, all joined
			// directly.
			holder.setText(R.id.tv_address,
					addressHelper.getCityName(partTimeModel.getCityId())
							+ addressHelper.getDistrictName(partTimeModel.getDistId())
							+ "/" + partTimeModel.getDistance());//地址
			// Shows applicants over places, e.g. applyNum 3 and totalNum 10 gives 3/10人.
			holder.setText(R.id.tv_num_total, partTimeModel.getApplyNum() + "/" + partTimeModel.getTotalNum() + "人");
		}

		@Override
		protected void onItemClick(View itemView, PartTimeModel partTimeModel, int position) {
			// Opens the job detail using the listing id and the publishing user's id.
			JobDetailActivity2.start(IndexSearchActivity.this, partTimeModel.getId(), partTimeModel.getUserId(), false);
		}

		@Override
		protected void loadMoreData() {
			// The page is incremented before the request, so loadSearch(true) fetches the next
			// page for appending.
			mWzhLoadNetData.mCurrentNetPage++;
			loadSearch(true);
		}
	}
}
