/*
 * Keeps the signed-in user for the whole process. onCreate restores it from shared preferences as
 * JSON, and the static getters and setters read or replace it. removeUserModel clears it together
 * with the RongIM session. The class also registers itself with WzhOkHttpManager, so a logout
 * signal from the HTTP layer runs the same clearing path with offline handling.
 */
package com.rallevik.superparttimejob;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.service.AppInitService;
import com.galdedex.wzh_lib.WzhLibMainApp;
import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.other.AppManager;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;

public class MainApp extends WzhLibMainApp implements WzhOkHttpManager.IAccountLogoutListener {

    private static UserModel sUserModel;

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitService.start(this);
        // setContext runs before the logout listener is registered, so the static getContext that
        // removeUserModel uses is set before any logout callback can arrive.
        setContext(this);
        initUserModel();
        WzhOkHttpManager.getInstance().setIAccountLogoutListener(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // on platforms without built-in multidex support.
        MultiDex.install(this);
    }

    private void xiaomi() {
        if (shouldInit()) {}
    }


    private void initUserModel() {
        String userModelJson = WzhSpUtil.getSp().getString("userModel", "");
        if (!TextUtils.isEmpty(userModelJson)) {
            sUserModel = WzhGson.fromJson(userModelJson, UserModel.class);
        }
    }

    public static UserModel getUserModel() {
        // With no stored user, each call returns a new empty UserModel that is not kept, so
        // changes made to it are lost.
        return sUserModel == null ? new UserModel() : sUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        MainApp.sUserModel = userModel;
    }

    public static void saveUserModel(UserModel userModel) {
        // A null model is ignored. Otherwise the model is kept in memory and written as JSON under
        // the same key initUserModel reads.
        if (userModel != null) {
            sUserModel = userModel;
            WzhSpUtil.putSp("userModel", WzhGson.toJson(userModel));
        }
    }

    public static void removeUserModel(boolean offLine) {
        WzhSpUtil.removeSp("userModel");
        WzhSpUtil.removeSp("rongToken");
        sUserModel = new UserModel();
        //退出融云
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();
        if (offLine) {
            AppManager.getInstance().finishActivities();
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("offline", true);
            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        // Subscribers receive the fresh empty model with the refresh flag set, whether or not
        // offLine was true.
        sUserModel.setNeedRefreshList(true);
        EventBus.getDefault().post(sUserModel);
    }

    public static void logout() {
    }

    public static String getId() {
        return sUserModel == null ? "" : sUserModel.getId();
    }

    @Override
    public void onLogout() {
        removeUserModel(true);
    }
}
