/*
 * A banner pager that shows Glide-loaded images from a list of sources, advances one page every
 * three seconds, mirrors the current page in a row of dot views and reports short taps. The
 * adapter and page listener are attached only inside initDot. initDot runs whenever the image
 * list, dot container or dot drawable is set, and does nothing until a dot container exists.
 * Auto-scroll is a Handler loop: startAutoScrollPager posts a delayed page change whose message
 * calls it again, and stopAutoScrollPager or a touch breaks the loop.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class WzhAutoScrollViewPager extends ViewPager {
	
	/**
	 * Drawable shown as the single page when the image list is empty.
	 */
	private int dePgId;

	public void setDePgId(int dePgId) {
		this.dePgId = dePgId;
	}
	
	public List<String> getImageIds() {
		return mImageIds;
	}

	private List<String> mImageIds = new ArrayList<String>();   //轮播图片
	private LinearLayout mLinearLayout;		//点的容器
    private int mChangeDotImgIds;			//点的默认的图片Id
	
	private int mLastPosition;		//记录上一个点的位置
	
	public WzhAutoScrollViewPager(Context context) {
		this(context,null);
	}

	public WzhAutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//初始化
	@SuppressWarnings("unused")
	private void init() {
		AutoScrollPagerAdapter autoScrollPagerAdapter = new AutoScrollPagerAdapter();
		setAdapter(autoScrollPagerAdapter);
		setOnPageChangeListener(new AutoScrollPagerChangeListener());
	}
	private boolean hasImg = true;
	/**
	 * 设置图片，必须要设置，否则不能开始轮询
	 * @param imageIds
	 */
	public void setImageIds(List<String> imageIds) {
		// An empty list makes the adapter show one placeholder page of dePgId.
		if (imageIds.size()==0) {
			hasImg = false;
		} else {
			hasImg = true;
		}
		this.mImageIds = imageIds;
		initDot(mImageIds.size());
	}
	
	
	/**
	 * 获取点的容器
	 * @return LinearLayout
	 */
	public LinearLayout getLinearLayout() {
		return mLinearLayout;
	}
	
	/**
	 * 设置点的容器
	 * @param mLinearLayout LinearLayout
	 */
	public void setLinearLayout(LinearLayout mLinearLayout) {
		this.mLinearLayout = mLinearLayout;
		initDot(mImageIds.size());
	}
	
	public int getChangeDotImgIds() {
		return mChangeDotImgIds;
	}

	/**
	 * 设置轮播点选中和非选中的图片（selector）
	 * @param mChangeDotImgIds 选择器Id
	 */
	public void setChangeDotImgIds(int mChangeDotImgIds) {
		this.mChangeDotImgIds = mChangeDotImgIds;
		initDot(mImageIds.size());
		
	}
	
	/**
	 *  初始化点数  数目由图片数量决定
	 *  备注：必须先设置mLinearLayout 和 图片集合
	 */
	private void initDot(int count) {
		if (mLinearLayout != null) {		
			// Rebuilds the dots from scratch, one ImageView per image with the selector drawable
			// and a 20 px right margin, and then selects the first dot.
			mLinearLayout.removeAllViews();
			for (int i = 0; i < count; i++) {
				//点图片
				ImageView dotImg = new ImageView(getContext());
				//设置默认图片
				if (mChangeDotImgIds != 0) {
					dotImg.setImageResource(mChangeDotImgIds);					
				}
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
						(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.rightMargin = 20;
				dotImg.setLayoutParams(lp);
				mLinearLayout.addView(dotImg);
			}	
			mLastPosition = 0;
			//设置第一个点为选中
			if (count > 0) {
				mLinearLayout.getChildAt(mLastPosition).setSelected(true);			
			}
			
			// A new adapter is set each time so the page count follows the current list.
			AutoScrollPagerAdapter autoScrollPagerAdapter = new AutoScrollPagerAdapter();
			setAdapter(autoScrollPagerAdapter);
			setOnPageChangeListener(new AutoScrollPagerChangeListener());
		}
		
	}
	
	private class AutoScrollPagerChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * 切换相应的点为选中
		 */
		@Override
		public void onPageSelected(int page) {
			if (mLinearLayout != null) {
				// The modulo maps the page index onto a dot index.
				int position = page % mImageIds.size();//保证不会超出 集合容器范围
				// Selects the new dot and clears the previous one, so the selector shows a single
				// highlighted dot.
				mLinearLayout.getChildAt(position).setSelected(true);
				mLinearLayout.getChildAt(mLastPosition).setSelected(false);
				mLastPosition = position;
			}
		}
		
	}
	/**
	 * 自动轮询handler
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			startAutoScrollPager();
		};
	};
	
	/**
	 * 开始轮询
	 */
	public void startAutoScrollPager(){
		// Stopping first keeps only one pending step. With one image or none, nothing is
		// scheduled.
		stopAutoScrollPager();
		if (mImageIds.size() > 1) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					int currentItem = getCurrentItem();
					// Wraps from the last page back to the first.
					if (currentItem == mImageIds.size() - 1) {
						setCurrentItem(0);						
					} else {
						setCurrentItem(currentItem + 1);
					}
					// This message reaches handleMessage, which calls startAutoScrollPager and
					// schedules the next step three seconds later.
					mHandler.sendEmptyMessage(0);
				}
			}, 3000);			
		}
	}
	
	/**
	 * 停止轮询
	 */
	public void stopAutoScrollPager(){
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 点击轮播图某一项
	 */
	//记录点击的时间
	private long startMillis = 0;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Scrolling pauses while a finger is down or moving and resumes on lift or cancel.
		case MotionEvent.ACTION_DOWN:
			stopAutoScrollPager();
			startMillis = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			startAutoScrollPager();
			long stopMillis = System.currentTimeMillis();
			if (mOnAutoScrollPagerItemClickListener != null && !mImageIds.isEmpty()) {
				long diff = stopMillis - startMillis;
				// Only a press released within 100 ms counts as a tap. The reported index is the
				// current page modulo the image count.
				if (diff <= 100) {
					mOnAutoScrollPagerItemClickListener.onItemClick(getCurrentItem() % mImageIds.size());
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			stopAutoScrollPager();
			break;
		case MotionEvent.ACTION_CANCEL:
			startAutoScrollPager();
			break;
		}
		
		
		// Events are always passed on, so the pager still swipes.
		return super.onTouchEvent(ev);
	}
	
	private OnAutoScrollPagerItemClickListener mOnAutoScrollPagerItemClickListener;
	/**
	 * 得到点击某一项的监听器
	 * @return OnAutoScrollPagerItemClickListener
	 */
	public OnAutoScrollPagerItemClickListener getOnAutoScrollPagerItemClickListener() {
		return mOnAutoScrollPagerItemClickListener;
	}
	/**
	 * 点击某一项的监听器
	 * @param onAutoScrollPagerItemClickListener
	 */
	public void setOnAutoScrollPagerItemClickListener(
			OnAutoScrollPagerItemClickListener onAutoScrollPagerItemClickListener) {
		this.mOnAutoScrollPagerItemClickListener = onAutoScrollPagerItemClickListener;
	}


	/**
	 * 点击轮播项监听器
	 */
	public interface OnAutoScrollPagerItemClickListener{
		void onItemClick(int position);
	}
	
	/**
	 * 轮播数据适配器
	 */
	private class AutoScrollPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			
			// Reports one page for an empty list so the placeholder can show.
			return mImageIds.size() == 0 ? 1 : mImageIds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, which destroyItem removes again.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());	
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (!hasImg) {
				RequestOptions options = new RequestOptions();
				options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				options.override(imageView.getWidth() / 2, imageView.getHeight() / 2);
				Glide.with(getContext()).load(dePgId).apply(options).into(imageView);
			} else {
				
				RequestOptions options = new RequestOptions();
				options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				options.override(imageView.getWidth() / 2, imageView.getHeight() / 2);
				// The position modulo the list size picks the image source for this page.
				Glide.with(getContext()).load(mImageIds.get(position % mImageIds.size())).apply(options).into(imageView);
				
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	}
}
