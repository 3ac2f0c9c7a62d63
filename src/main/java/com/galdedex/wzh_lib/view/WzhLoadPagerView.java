/*
 * Abstract overlay that stacks loading, error and empty pages and shows one of them according to
 * an integer status, hiding itself entirely on success. Subclasses supply loadData,
 * getLoadDataStatus and loadSuccess. The constructor builds the pages, posts a refresh and calls
 * loadData straight away, so loadData runs before any of the subclass's own field initialisers.
 * showUi moves the status through LOADING to the value the subclass reports. The retry areas on
 * the error and empty pages reset the status and call loadData again.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;

/***
 * 加载视图工具
 */
public abstract class WzhLoadPagerView extends FrameLayout implements View.OnClickListener {

    /**
     * ERROR, EMPTY and SUCCESS use the same numbers as LoadTaskResult (1, 2, 3), so getLoadResult
     * can be stored straight into mPagerStatus.
     */
    private final int LOADING_STATUS = 0;    //加载中
    private final int ERROR_STATUS = 1;      //加载错误
    public static final int EMPTY_STATUS = 2;      //加载空数据
    private final int SUCCESS_STATUS = 3;    //加载成功

    /**
     * No load attempted yet; showStatusPager treats it like LOADING and shows the loading page.
     */
    public static final int UN_LOADING = -1;

    private View mLoadingPager;   // 加载中
    private View mErrorPager;     // 加载错误
    private View mEmptyPager;     // 加载空数据

    private int mPagerStatus = UN_LOADING;

    //1.创建
    //2.数据加载
    //3.数据加载成功/失败判断对应视图显示隐藏

    private Context mContext;

    public WzhLoadPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Only stores the value; nothing is redrawn until showSafePager or showUi runs.
     */
    public void setPagerStatus(int pagerStatus) {
        mPagerStatus = pagerStatus;
    }

    public WzhLoadPagerView(Context context) {
        this(context, null);
    }

    public WzhLoadPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 给Framelayout中添加视图
     */
    private void initView() {
        mPagerStatus = UN_LOADING; // 代表什么状态都没有
        // 1.加载中
        mLoadingPager = createLoadingPager();
        if (mLoadingPager != null) {
            // Each page fills the frame; showStatusPager makes at most one of them visible.
            addView(mLoadingPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // 2.错误
        mErrorPager = createErrorPager();
        if (mErrorPager != null) {
            addView(mErrorPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // 3.空
        mEmptyPager = createEmptyPager();
        if (mEmptyPager != null) {
            addView(mEmptyPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // 0.根据当前的状态值, 来显示不同的视图
        showSafePager();

        // The status was set to UN_LOADING just above, so loadData is called on every
        // construction.
        if (mPagerStatus == UN_LOADING || mPagerStatus == LOADING_STATUS) {
            // 获取当前的状态
            loadData();
        }
    }

    /***
     * 在主线程显示对应的加载状态视图
     */
    public void showSafePager() {
        // The runnable reads mPagerStatus when it runs, not when it is posted, so several quick
        // calls all show the latest status.
        WzhUiUtil.postMainThread(new Runnable() {
            @Override
            public void run() {
                showStatusPager();
            }
        });
    }

    /**
     * 根据状态值, 显示不同的视图
     */
    private void showStatusPager() {
        // 0.当加载成功的时候, 就隐藏状态切换View
        if (mPagerStatus == SUCCESS_STATUS) {
            // loadSuccess is called every time a refresh runs with SUCCESS, not only on the first
            // one.
            loadSuccess();
            setVisibility(View.GONE);
        } else {
            // 0.当加载不成功的时候, 就显示当前View
            setVisibility(View.VISIBLE);
            // 1.显示隐藏加载中的View
            if (mLoadingPager != null) {
                // UN_LOADING also shows the loading page, so a fresh or retried view shows the
                // spinner state.
                mLoadingPager.setVisibility(
                        mPagerStatus == UN_LOADING || mPagerStatus == LOADING_STATUS ? View.VISIBLE : View.INVISIBLE);
            }
            // 2.显示隐藏错误的View
            if (mErrorPager != null) {
                mErrorPager.setVisibility(mPagerStatus == ERROR_STATUS ? View.VISIBLE : View.INVISIBLE);
            }
            // 3.显示隐藏空页面的View
            if (mEmptyPager != null) {
                mEmptyPager.setVisibility(mPagerStatus == EMPTY_STATUS ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /***
     * 创建空数据页面
     */
    private View createEmptyPager() {
        View emptyView = View.inflate(mContext, R.layout.loading_page_empty, null);
        // Making the page clickable consumes taps so they don't reach views under the overlay;
        // onClick itself does nothing.
        emptyView.setOnClickListener(this);
        LinearLayout ll_reload_empty_data = (LinearLayout) emptyView
                .findViewById(R.id.ll_reload_empty_data);
        ll_reload_empty_data.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: back to UN_LOADING, which shows the loading page, then reload.
                mPagerStatus = UN_LOADING;
                showSafePager();
                loadData();
            }
        });
        return emptyView;
    }

    /**
     * 创建错误页面
     */
    private View createErrorPager() {
        View view = View.inflate(mContext, R.layout.loading_page_error, null);
        view.setOnClickListener(this);
        LinearLayout ll_reload_error_data = (LinearLayout) view
                .findViewById(R.id.ll_reload_error_data);
        ll_reload_error_data.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPagerStatus = UN_LOADING;
                showSafePager();
                loadData();
            }
        });
        return view;
    }

    /***
     * 创建加载时的试图
     */
    private View createLoadingPager() {
        View view = View.inflate(mContext, R.layout.loading_page_loading, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A result reported by the subclass; each value maps onto the status constant with the same
     * number.
     */
    public enum LoadTaskResult {  //加载结果
        ERROR(1), EMPTY(2), SUCCESS(3);
        int value;

        LoadTaskResult(int value) {

            this.value = value;
        }

        public int getLoadResult() {
            return value;
        }
    }

    protected abstract LoadTaskResult getLoadDataStatus(); // 根据子类决定是否加载成功

    /**
     * Example starting from ERROR: the status is reset to UN_LOADING, set to LOADING and shown,
     * then set from getLoadDataStatus; if that returns EMPTY the status becomes 2 and the empty
     * page shows. A null result counts as ERROR.
     */
    public void showUi() {  //展示加载视图
        if (mPagerStatus == SUCCESS_STATUS) {
            LoadTaskResult loadTaskResult = getLoadDataStatus();
            // From SUCCESS, a refresh is posted only when the new status is EMPTY; a new SUCCESS
            // or ERROR is stored but not shown until the next showSafePager.
            mPagerStatus = loadTaskResult == null ? ERROR_STATUS : loadTaskResult.getLoadResult();
            // 2.1 既不成功也不失败时才刷新UI
            if (!(mPagerStatus == SUCCESS_STATUS || mPagerStatus == ERROR_STATUS)) {
                showSafePager();
            }
        } else {
            // 1.让状态值回归到-1
            if (mPagerStatus == ERROR_STATUS || mPagerStatus == EMPTY_STATUS) {
                mPagerStatus = UN_LOADING;
            }

            if (mPagerStatus == UN_LOADING) { // 需要加载数据
                mPagerStatus = LOADING_STATUS;
                showSafePager();
                LoadTaskResult loadTaskResult = getLoadDataStatus();
                mPagerStatus = loadTaskResult != null ? loadTaskResult.getLoadResult() : ERROR_STATUS;
                // 页面显示判断
                showSafePager();
            }
        }
    }

    /**
     * Lets the subclass or a caller force the empty page without going through getLoadDataStatus.
     */
    public void showEmptyView() { // 设置空视图
        mPagerStatus = EMPTY_STATUS;
        showSafePager();
    }

    /**
     * Called from the constructor and from both retry areas.
     */
    protected abstract void loadData(); // 加载数据

    protected abstract void loadSuccess(); //加载成功
}
