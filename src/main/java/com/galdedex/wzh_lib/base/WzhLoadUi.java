/*
 * Wraps a WzhLoadPagerView: addLoadView creates it once, forwards its loadData, getLoadDataStatus
 * and loadSuccess callbacks to an ILoadUiListener, and adds it to a FrameLayout at full size. The
 * caller then uses loadDataFinish or showEmptyView to switch what it shows. checkLoadData turns a
 * loaded object into a success, empty or error result for loadResult to return.
 */
package com.galdedex.wzh_lib.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdedex.wzh_lib.WzhLibMainApp;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhLoadPagerView.LoadTaskResult;

import java.util.List;

/**
 * 加载界面
 */
public class WzhLoadUi {
    private WzhLoadPagerView mWzhLoadPagerView;
    private Context mContext;

    public WzhLoadUi(Context context) {

        mContext = context;
    }

    public void addLoadView(FrameLayout frameLayout, final ILoadUiListener iLoadUiListener) {
        // Later calls are ignored, even with a different frame or listener.
        if (mWzhLoadPagerView == null) {
            mWzhLoadPagerView = new WzhLoadPagerView(mContext) {
                @Override
                protected void loadData() {
                    if (iLoadUiListener != null) {
                        iLoadUiListener.loadData();
                    }
                }

                @Override
                protected LoadTaskResult getLoadDataStatus() {
                    // With no listener, the load result is always ERROR.
                    return iLoadUiListener != null ? iLoadUiListener.loadResult()
                            : LoadTaskResult.ERROR;
                }

                @Override
                protected void loadSuccess() {
                    if (iLoadUiListener != null) {
                        iLoadUiListener.initSuccess();
                    }
                }
            };
            frameLayout.addView(mWzhLoadPagerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * Uses the Application's main-thread Handler, so WzhLibMainApp.onCreate must already have run.
     * After 200 ms the content is shown, or nothing happens if addLoadView was never called.
     */
    public void loadDataFinish() {
        //200ms后显示界面
        WzhLibMainApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWzhLoadPagerView != null) mWzhLoadPagerView.showUi();
            }
        }, 200);
    }

    /**
     * 展示空界面
     */
    public void showEmptyView() {
        if (mWzhLoadPagerView != null) mWzhLoadPagerView.showEmptyView();
    }

    /**
     * 判断加载后的数据 是 success/empty/error
     */
    public LoadTaskResult checkLoadData(Object object) {
        // Null gives ERROR, an empty List gives EMPTY, and a non-empty List or any non-List object
        // gives SUCCESS.
        LoadTaskResult result;
        if (object == null) {
            result = LoadTaskResult.ERROR;
        } else if (object instanceof List) {
            List list = (List) object;
            result = list.size() == 0 ? LoadTaskResult.EMPTY : LoadTaskResult.SUCCESS;
        } else {
            result = LoadTaskResult.SUCCESS;
        }

        return result;
    }

    /**
     * 监听是否加载Ui
     */
    public interface ILoadUiListener {

        void loadData();

        LoadTaskResult loadResult();

        void initSuccess();
    }
}
