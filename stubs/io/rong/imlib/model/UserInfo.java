/*
 * Stand-in for RongCloud IM (io.rong.imlib, not served here). No setting: a chat user's id,
 * name and portrait, as the app hands them to RongIM.refreshUserInfoCache; no chat screen here
 * shows users, so nothing reads them back.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
