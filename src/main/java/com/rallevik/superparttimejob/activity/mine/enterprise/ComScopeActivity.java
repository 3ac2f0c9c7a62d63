/*
 * Shows a list screen for choosing a company's business field, inside a container managed by
 * WzhLoadUi. The activity registers itself as the WzhLoadUi listener on flList and supplies three
 * callbacks: loadData starts the request, loadResult judges mWzhLoadNetData's refresh list, and
 * initSuccess gives the RecyclerView a two-column grid. getComScope shows a wait dialog and posts
 * the user id and token to GET_COM_SCOPE, expecting a list of ComScopeModel back.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.ComScopeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择公司经营领域
 */

public class ComScopeActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;


    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<ComScopeModel> mWzhLoadNetData;

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("公司经营领域");
    }

    @Override
    protected int viewId() {
        // The recycler_list2 layout must contain fl_list, rv_list and srl_list, because the
        // BindView fields above refer to those ids.
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        // Both helper objects are created before addLoadView registers this activity, so
        // loadResult can read mWzhLoadNetData whenever it is called.
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi.addLoadView(flList,this);
    }

    @Override
    public void loadData() {
        getComScope();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Reads the refresh list held by mWzhLoadNetData, so the outcome depends on whatever that
        // object holds when checkLoadData runs.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // A span count of 2 lays the items out in two columns.
        rvList.setLayoutManager(new GridLayoutManager(this,2));
    }
    
    private void getComScope() {
        Map<String, String> map = new HashMap<>();
        // Adds the user id and token through the shared CommonUtil helper, so this request carries
        // the same credentials as other calls that use it.
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_COM_SCOPE, map, new WzhRequestCallback<List<ComScopeModel>>() {
            @Override
            public void onResponse(List<ComScopeModel> response) {

            }

            @Override
            public void onError() {

            }
        });
    }

}
