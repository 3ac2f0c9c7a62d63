/*
 * Shows a paged salary leaderboard. Each request posts a page number and a page size of 10 to the
 * rank endpoint. WzhLoadUi drives the first load through the ILoadUiListener callbacks: loadData
 * fetches, loadResult picks the page state from the fetched list, and initSuccess builds the
 * adapter and pull-to-refresh. Refresh restarts at page 0 and replaces the list, while the
 * adapter's loadMoreData advances the page and appends. Rows show the 1-based rank, nickname and
 * revenue, and the top three rows also get a medal icon.
 */
package com.rallevik.superparttimejob.activity.home;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.PartTimeRankModel;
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
 * 首页-排行榜
 */
public class RankActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
	@BindView(R.id.fl_list)
	FrameLayout flList;
	@BindView(R.id.srl_list)
	WzhSwipeRefreshLayout srlList;
	@BindView(R.id.rv_list)
	RecyclerView rvList;
	
	private WzhLoadUi mWzhLoadUi;
	private WzhLoadNetData<PartTimeRankModel> mWzhLoadNetData;
	private RankAdapter adapter;
	
	@Override
	protected void initData() {
		mWzhLoadNetData = new WzhLoadNetData<>();
		mWzhLoadUi = new WzhLoadUi(this);
		// Registers this activity as the listener for the load-state views placed inside flList.
		mWzhLoadUi.addLoadView(flList, this);
		rvList.setBackgroundColor(Color.WHITE);
	}
	
	@Override
	protected void initTitleBar() {
		tvBaseCenterTitle.setText("薪金排行榜");
	}
	
	@Override
	protected int viewId() {
		return R.layout.activity_rank;
	}
	
	@Override
	public void loadData() {
		getRankList(false);
	}
	
	@Override
	public WzhLoadPagerView.LoadTaskResult loadResult() {
		// Unlike the search screen, there is no first-round skip, so the page state always comes
		// from the list returned by the first request.
		return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
	}
	
	@Override
	public void initSuccess() {
		rvList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new RankAdapter(mWzhLoadNetData.getRefreshList());
		rvList.setAdapter(adapter);
		// The refresh listener is attached only here, after the adapter exists, since getRankList
		// passes the adapter to setRefreshList.
		srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh goes back to page 0, and the false flag marks a replace rather than an
				// append.
				mWzhLoadNetData.setCurrentNetPage(0);
				getRankList(false);
			}
		});
		
	}
	
	private void getRankList(final boolean isLoadMore) {
		Map<String, String> map = new HashMap<>();
		// Sends the current page counter, 0 for the first load or a refresh and higher after
		// loadMoreData.
		map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
		map.put("pageSize", "10");
		WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_RANK_LIST, map, new WzhRequestCallback<List<PartTimeRankModel>>() {
			@Override
			public void onResponse(List<PartTimeRankModel> response) {
				// isLoadMore is false for the initial load and refresh, and true only from
				// loadMoreData.
				mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
				mWzhLoadUi.loadDataFinish();
			}
			
			@Override
			public void onError() {
				// Both outcomes call loadDataFinish, so the load UI is told the round has ended
				// even on failure.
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
	
	private class RankAdapter extends WzhBaseAdapter<PartTimeRankModel> {
		public RankAdapter(List<PartTimeRankModel> listData) {
			super(listData, R.layout.item_rank, true);
		}
		
		@Override
		protected void updateItemView(WzhBaseViewHolder holder, PartTimeRankModel partTimeRankModel, int position) {
			ImageView ivRankIcon = (ImageView) holder.getView(R.id.iv_rank);
			// Rows are recycled, so positions 3 and up must hide the icon explicitly, or a reused
			// view could keep a medal from a top-three row.
			if (position < 3) {
				ivRankIcon.setVisibility(View.VISIBLE);
				switch (position) {
					case 0:
						ivRankIcon.setImageResource(R.mipmap.phb_icon_wg1);
						break;
					case 1:
						ivRankIcon.setImageResource(R.mipmap.phb_icon_wg2);
						break;
					case 2:
						ivRankIcon.setImageResource(R.mipmap.phb_icon_wg3);
						break;
				}
			} else {
				ivRankIcon.setVisibility(View.GONE);
			}
			// The rank shown is 1-based: position 0 displays "1", position 9 displays "10".
			holder.setText(R.id.tv_rank, String.valueOf((position + 1)));
			holder.setText(R.id.tv_rank_name, partTimeRankModel.getNickname());
			holder.setText(R.id.tv_rank_revenue, "¥" + partTimeRankModel.getRevenue());
		}
		
		@Override
		protected void onItemClick(View itemView, PartTimeRankModel partTimeRankModel, int position) {
		
		}
		
		@Override
		protected void loadMoreData() {
			// The page is incremented before the request, so getRankList(true) fetches the
			// following page for appending.
			mWzhLoadNetData.mCurrentNetPage++;
			getRankList(true);
		}
	}
}
