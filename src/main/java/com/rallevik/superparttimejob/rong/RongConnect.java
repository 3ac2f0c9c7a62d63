/*
 * Connects the app to the RongIM chat service and opens a customer-service chat. connect either
 * reuses a given token or first posts to HttpUrl.GET_RONGYUN_TOKEN, stores the returned token
 * under the "rongToken" key and then calls setRongConnect. Connection results reach the caller
 * only through IRongConnectListener. setRongConnect also registers a user-info provider, whose
 * lookups send an HTTP request that later refreshes RongIM's cache, and a status listener that
 * calls MainApp.removeUserModel when another client logs the account in. The stored token is
 * removed when RongIM rejects it.
 */
package com.rallevik.superparttimejob.rong;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RongConnect {
	/**
	 * Gets the user id RongIM returns on success, or a bare failure for a connection error or a
	 * rejected token; a failed or empty token request only shows a toast and calls neither method.
	 */
	public interface IRongConnectListener{
		void onConnectSuccess(String userid);
		void onConnectFail();
	}

	private void setRongConnect(String token, final IRongConnectListener iRongConnectListener){
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String s) {
				// The listener is optional; a null one means results are dropped while the
				// connection still proceeds.
				if(iRongConnectListener!=null){
					iRongConnectListener.onConnectSuccess(s);
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				if(iRongConnectListener!=null){
					iRongConnectListener.onConnectFail();
				}
			}

			@Override
			public void onTokenIncorrect() {
				//令牌失效:清掉存的令牌,下次连接重新获取
				WzhSpUtil.removeSp("rongToken");
				if(iRongConnectListener!=null){
					iRongConnectListener.onConnectFail();
				}
			}
		});
		// Registered again on each setRongConnect call; the true flag tells RongIM to cache the
		// UserInfo this provider supplies.
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String s) {
				System.out.println("s:"+s);
				return getRongUserInfo(s);
			}
		},true);
		RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(ConnectionStatus connectionStatus) {
				// Only KICKED_OFFLINE_BY_OTHER_CLIENT is acted on; every other status change is
				// ignored.
				switch (connectionStatus){
					case KICKED_OFFLINE_BY_OTHER_CLIENT:
						MainApp.removeUserModel(true);
						break;
				}
			}
		});
	}
	//异步请求用户信息并刷新融云缓存,当前直接返回null
	private UserInfo getRongUserInfo(String s){
		Map<String, String> map = new HashMap<>();
		CommonUtil.putUserIdWithToken(map);
		WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO,map,new WzhRequestCallback<UserModel>(){
			@Override
			public void onResponse(UserModel userModel) {
				String userId = userModel.getId();
				String userName = userModel.getNickname();
				String avatar = userModel.getAvatar();
				// An empty id skips the refresh because UserInfo is keyed by it; an empty avatar
				// becomes a null Uri instead of parsing "".
				if(!TextUtils.isEmpty(userId)){
					UserInfo userInfo = new UserInfo(userId, userName, TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar));
					RongIM.getInstance().refreshUserInfoCache(userInfo);
				}
			}

			@Override
			public void onError() {

			}
		});
		// Returns null at once; RongIM receives the data later through refreshUserInfoCache when
		// the request succeeds, and an error response leaves the cache unchanged.
		return null;
	}
	private void getRongToken(final String userId, final IRongConnectListener iRongConnectListener){
		Map<String, String> map = new HashMap<>();
		map.put("userId",userId);
		map.put("tokenAPP",MainApp.getToken());
		WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_RONGYUN_TOKEN,map,new WzhRequestCallback<String>(){
			@Override
			public void onResponse(String entityJson) {
				// An empty body shows a retry toast. A body with no token key, or one that fails
				// to parse, only prints a stack trace, and no connection is attempted.
				if(TextUtils.isEmpty(entityJson)){
					WzhUiUtil.showToast("获取失败,请重试");
				}else{
					try {
						String tokenName = "token";
						JSONObject jsonObject = new JSONObject(entityJson);
						if(jsonObject.has(tokenName)){
							String tokenContent = jsonObject.optString(tokenName);
							// Saved under the same key that onTokenIncorrect removes, before
							// connecting with it.
							WzhSpUtil.putSp("rongToken",tokenContent);
							setRongConnect(tokenContent, iRongConnectListener);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError() {
				WzhUiUtil.showToast("获取失败");
			}
		});
	}

	public void connect(boolean isRequestToken,String token,String userId,IRongConnectListener iRongConnectListener){
		// isRequestToken forces a fresh token fetch; otherwise a non-empty token connects directly
		// and an empty or null one falls back to fetching.
		if(isRequestToken){
			getRongToken(userId,iRongConnectListener);
		}else{
			if(!TextUtils.isEmpty(token)){
				setRongConnect(token, iRongConnectListener);
			}else{
				getRongToken(userId,iRongConnectListener);
			}
		}
	}
	public void startCustomChat(Context context){
		String appName = context.getResources().getString(R.string.app_name);
		CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
		CSCustomServiceInfo csInfo = csBuilder.nickName(appName).build();
		// Opens RongIM's customer-service chat titled with the app name plus 在线客服, with the app
		// name also set as the nickname in the service info.
		RongIM.getInstance().startCustomerServiceChat(context, "KEFU_ID_PLACEHOLDER", appName+"在线客服", csInfo);
	}
}
