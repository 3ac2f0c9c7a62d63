/*
 * Stand-in for RongCloud IM (io.rong.imlib, not served here); there is no chat service. No
 * setting: connect succeeds for a non-empty token and fails (onError) for an empty one. The user
 * id it reports is the token's part before the first ':', or the whole token when it has none.
 * Callbacks and status changes are posted to the main looper. State: the connection status and
 * the connected user id. stubKickedOffline() is for tests only: it plays the service signing this
 * user out because another device signed in.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RongIMClient {
    private static RongIMClient sInstance;

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private ConnectionStatusListener statusListener;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    /**
     * Called by RongIM.connect.
     */
    public void connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) callback.onError(ErrorCode.PARAMETER_ERROR);
                    return;
                }
                int end = token.indexOf(':');
                currentUserId = end < 0 ? token : token.substring(0, end);
                changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) callback.onSuccess(currentUserId);
            }
        });
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * 断开连接，保留当前用户
     */
    public void disconnect() {
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * 断开连接并清除当前用户
     */
    public void logout() {
        currentUserId = null;
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * @return null when nobody is connected or after logout
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Tests only: the service signs the connected user out (another device signed in).
     */
    public static void stubKickedOffline() {
        RongIMClient client = getInstance();
        client.currentUserId = null;
        client.changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    private void changeStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) return;
        status = newStatus;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) statusListener.onChanged(newStatus);
            }
        });
    }

    public enum ErrorCode {
        PARAMETER_ERROR
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        /**
         * This stub never calls it; RongCloud calls it when the server rejects the token.
         */
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}
