/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

/**
 * A user of the app. The signed-in user is kept as the current user until logOut; its session
 * goes with every request.
 */
public class AVUser extends AVObject {
    private static AVUser currentUser;
    private String sessionToken;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    static void changeCurrentUser(AVUser user) {
        currentUser = user;
    }

    static String session() {
        return currentUser == null ? null : currentUser.sessionToken;
    }

    public static void logOut() {
        currentUser = null;
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        put("mobilePhoneNumber", mobilePhoneNumber);
    }

    @Override
    void readField(String key, Object value) {
        if ("sessionToken".equals(key)) {
            sessionToken = (String) value;
        } else {
            super.readField(key, value);
        }
    }

    /**
     * Creates the user on the server; on success it becomes the current user.
     */
    public void signUpInBackground(SignUpCallback callback) {
        final Map<String, Object> fields = new HashMap<>();
        for (String key : new String[]{"username", "password", "mobilePhoneNumber", "device"}) {
            if (get(key) != null) {
                fields.put(key, get(key));
            }
        }
        AVOSCloud.request(server -> server.signUp(fields), wire -> {
            fillFromWire((Map<?, ?>) wire);
            changeCurrentUser(this);
            return null;
        }, callback);
    }

    public static void loginByMobilePhoneNumberInBackground(final String phone, final String password, LogInCallback<AVUser> callback) {
        AVOSCloud.request(server -> server.loginByMobilePhone(phone, password), AVUser::becomeCurrent, callback);
    }

    /**
     * Signs in with a third-party account, creating the user on its first sign-in.
     */
    public static void loginWithAuthData(AVThirdPartyUserAuth auth, LogInCallback<AVUser> callback) {
        final String platform = auth.snsType;
        final Map<String, Object> authData = new HashMap<>();
        authData.put("uid", auth.userId);
        authData.put("access_token", auth.accessToken);
        authData.put("expires_in", auth.expiredAt);
        AVOSCloud.request(server -> server.loginWithAuthData(platform, authData), AVUser::becomeCurrent, callback);
    }

    private static AVUser becomeCurrent(Object wire) {
        AVUser user = (AVUser) Wire.decode(wire, true);
        changeCurrentUser(user);
        return user;
    }

    /**
     * An account of QQ ("qq"), WeChat ("weixin") or Weibo ("weibo") as its platform reported it.
     */
    public static class AVThirdPartyUserAuth {
        final String accessToken;
        final String expiredAt;
        final String snsType;
        final String userId;

        public AVThirdPartyUserAuth(String accessToken, String expiredAt, String snsType, String userId) {
            this.accessToken = accessToken;
            this.expiredAt = expiredAt;
            this.snsType = snsType;
            this.userId = userId;
        }
    }
}
