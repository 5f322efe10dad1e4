/*
 * Keeps the signed-in user's state in the private preferences file "LFB_CONFIG": the user id, a
 * JSON copy of the profile, a login flag, an active flag, the tokens, per-user guide flags, expiry
 * and type. saveUserInfo writes the profile and its parts, marks the user logged in and registers
 * a Umeng push alias whose type follows the active flag. logout removes that alias, using the
 * stored active value, before a background thread blanks the id, flag and token. User type and
 * expiry are held in fields as well as in preferences.
 */
package com.teltedor.measure.service.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.crypto.IdGenerator;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class UserManager {
    /**
     * updatePushAlias and removePushAlias pick ACTIVED_ALIAS for active state 1 and
     * NO_ACTIVE_ALIAS for any other value, with the user id as the alias.
     */
    public static final String NO_ACTIVE_ALIAS = "IFUWO_LFB_NO_ACTIVE";//注册,未开通
    public static final String ACTIVED_ALIAS = "IFUWO_LFB_ACTIVED";//注册,有效会员
    private static final String USER_ID_KEY = "user_id";
    private static final String USER_INFO_KEY = "user_info";
    private static final String LOGIN_FLAG_KEY = "login_flag";//是否已经登录
    private static final String USER_ACTIVE_KEY = "user_active";//是否有效会员:1-有效
    private static final String LOGIN_TOKEN_KEY = "login_token";
    private static final String DEVICE_TOKEN_KEY = "device_token";
    private static final String LOG_TAG = "UserManager";

    private SharedPreferences prefs;
    /**
     * A negative value means not loaded yet, so getUserType reads preferences once and caches the
     * result.
     */
    private int userType = -1;
    private Context appContext;
    /**
     * Starts at 0 in each new instance and is only set by setUserExpire; isUserExpired reads the
     * stored value instead of this field.
     */
    private int expire;

    public UserManager(Context context) {
        // The application context is kept so logoutOnceForVersion can read the installed version
        // code.
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("LFB_CONFIG",
                Context.MODE_PRIVATE);
    }


    /**
     * 获取本地保存的用户ID
     */
    public String getUserId() {
        return prefs.getString(USER_ID_KEY, "");
    }

    /**
     * 设置本地保存的用户ID
     */
    public void setUserId(String userId) {
        prefs.edit().putString(USER_ID_KEY, userId).apply();
    }

    //存储用户信息
    public void saveUserInfo(UserInfo userInfo) {
        // A null profile is ignored. Each key is written by its own apply, so an exception partway
        // leaves the earlier keys written, and the exception is dropped.
        if (userInfo != null) {
            try {
                Gson gson = new Gson();
                String userInfoJson = gson.toJson(userInfo);
                prefs.edit().putString(USER_INFO_KEY, userInfoJson).apply();
                setUserId(userInfo.getUserId());
                // Also stored under "userId", the key that the fallback in getUserInfo reads.
                prefs.edit().putString("userId", userInfo.getUserId()).apply();
                // This stored flag later decides which alias logout removes.
                prefs.edit().putInt(USER_ACTIVE_KEY, userInfo.if_active).apply();
                prefs.edit().putString(LOGIN_TOKEN_KEY, userInfo.token).apply();
                prefs.edit().putString("avatar", userInfo.avatar_url).apply();

                markLoggedIn();

                // Runs after setUserId, because apply updates the in-memory values at once, so
                // updatePushAlias sees the new id.
                updatePushAlias(userInfo.if_active);
            } catch (Exception e) {

            }
        }
    }

    public UserInfo getUserInfo() {
        UserInfo fwUserInfo = null;
        try {
            String userInfoJson = prefs.getString(USER_INFO_KEY, "");
            // With no cached JSON, a profile is built from older single keys and their defaults
            // (sex "M", city id "-1"). It is then cached as JSON, so later calls parse it instead.
            if (TextUtils.isEmpty(userInfoJson)) {
                fwUserInfo = new UserInfo();
                fwUserInfo.mobile = prefs.getString("mobile", "");
                fwUserInfo.email = prefs.getString("email", "");
                fwUserInfo.first_name = prefs.getString("name", "量房网友");
                fwUserInfo.province_name = prefs.getString("province", "");
                fwUserInfo.city = prefs.getString("city", "");
                fwUserInfo.sex = prefs.getString("sex", "M");
                fwUserInfo.user_id = prefs.getString("userId", "");
                fwUserInfo.city_id = prefs.getString("cityId", "-1");
                prefs.edit().putString(USER_INFO_KEY, new Gson().toJson(fwUserInfo)).apply();

            } else {
                Gson gson = new Gson();
                fwUserInfo = gson.fromJson(userInfoJson, UserInfo.class);
            }
        } catch (Exception e) {
            // Only a failure here returns null; an empty cache still yields a filled default
            // profile.
            fwUserInfo = null;
            e.printStackTrace();
        }
        return fwUserInfo;
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        // The flag is stored as the string "1" or "0"; a missing key counts as logged out.
        return "1".equals(prefs.getString(LOGIN_FLAG_KEY, "0"));
    }

    public void markLoggedIn() {
        try {
            prefs.edit().putString(LOGIN_FLAG_KEY, "1").apply();
        } catch (Exception e) {

        }
    }

    /**
     * 清理登录状态
     */
    public void logout() {
        // The alias is removed first, on the calling thread, while the user id and active flag are
        // still stored. The thread then clears the id, login flag, token and refresh time; the
        // profile JSON and active flag remain.
        removePushAlias(getUserActive());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(USER_ID_KEY, "");
                    editor.putString(LOGIN_FLAG_KEY, "0");
                    editor.putLong("last_refresh_time", 0L);
                    editor.putString(LOGIN_TOKEN_KEY, "");
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 是否是会员账号(账号类型为2或3)
     */
    public boolean isMemberUser() {
        int userType = getUserType();
        // getUserType defaults to 1, so with nothing stored the user is not a member.
        return userType == 2 || userType == 3;
    }

    public int getUserActive() {
        // Returns -1 when never saved; because that is not 1, alias calls treat it as the inactive
        // type.
        return prefs.getInt(USER_ACTIVE_KEY, -1);
    }

    public void activate() {
        setUserActive(1);
    }

    public void setUserActive(int userActive) {
        // commit writes synchronously, unlike the apply calls elsewhere.
        prefs.edit().putInt(USER_ACTIVE_KEY, userActive).commit();
    }

    public void ensureUuid() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread; an id is generated only when "uuid" is empty, so an
                // existing value is kept.
                if (TextUtils.isEmpty(getUuid())) {
                    String uuid = IdGenerator.generate();
                    prefs.edit().putString("uuid", uuid).apply();
                }
            }
        }).start();
    }

    private String getUuid() {
        return prefs.getString("uuid", "");
    }

    public String getLoginToken() {
        return prefs.getString(LOGIN_TOKEN_KEY, "");
    }

    //新手lead页
    public void setSketchGuideShown() {
        // The key includes the user id, for example "sketch_guide_42" for user "42". Each account
        // has its own flag, and with no user id all signed-out use shares "sketch_guide_".
        prefs.edit().putBoolean("sketch_guide_" + getUserId(), true).apply();
    }

    public boolean isSketchGuideShown() {
        return prefs.getBoolean("sketch_guide_" + getUserId(), false);
    }


    //======>>户型表是否已经创建
    public boolean isHouseLayoutTableCreated() {
        // Uses the same per-user key scheme as the guide flag, with prefix
        // "house_layout_table_create_".
        return prefs.getBoolean("house_layout_table_create_" + getUserId(), false);
    }

    //======>>设置户型表已经被创建
    public void setHouseLayoutTableCreated() {
        prefs.edit().putBoolean("house_layout_table_create_" + getUserId(), true).apply();
    }

    public void setDeviceToken(String token) {
        // A null or empty token is ignored, leaving any earlier token in place.
        if (!TextUtils.isEmpty(token)) {
            prefs.edit().putString(DEVICE_TOKEN_KEY, token).apply();
        }
    }

    //设置umeng推送别名,改变别名,推送消息格式不同
    public void updatePushAlias(int activateState) {
        final String userId = getUserId();
        //防止出现登陆过程userId为null的情况,对于此情况进行捕捉,而不执行下列方法
        if (userId == null) {
            Logger.debug(LOG_TAG, "userId is null when setAlias ");
            return;
        }
        PushAgent mPushAgent = PushAgent.getInstance(FWApplication.getInstance());
        // For user "42" with state 1 this adds alias "42" of type ACTIVED_ALIAS; the callback only
        // logs the result.
        mPushAgent.addAlias(userId, activateState == 1 ? ACTIVED_ALIAS : NO_ACTIVE_ALIAS, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Logger.e(LOG_TAG, "umeng callback :" + s);
            }
        });
    }

    /**
     * 清除之前设置的别名
     */
    public void removePushAlias(int activateState) {
        final String userId = getUserId();
        //防止出现登陆过程userId为null的情况,对于此情况进行捕捉,而不执行下列方法
        if (userId == null) {
            Logger.debug(LOG_TAG, "userId is null when removeAlias ");
            return;
        }
        PushAgent mPushAgent = PushAgent.getInstance(FWApplication.getInstance());
        // The alias type comes from activateState, so passing the state used when the alias was
        // added targets that same alias.
        mPushAgent.removeAlias(userId, activateState == 1 ? ACTIVED_ALIAS : NO_ACTIVE_ALIAS, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Logger.e(LOG_TAG, "umeng callback :" + s);
            }
        });
    }

    public String getDeviceToken() {
        return prefs.getString(DEVICE_TOKEN_KEY, "");
    }

    /**
     * 修改无效会员为有效会员,只处理别名的修改
     */
    public void switchAliasToActive() {
        final String userId;
        try {
            userId = getUserId();
            //防止出现登陆过程userId为null的情况,对于此情况进行捕捉,而不执行下列方法
            if (userId == null) {
                Logger.debug(LOG_TAG, "userId is null when removeAlias ");
            } else {
                PushAgent mPushAgent = PushAgent.getInstance(FWApplication.getInstance());
                // Removes the inactive alias, then adds the active one from inside the callback,
                // whatever the success flag b reports. The stored active flag is not changed here;
                // activate does that.
                mPushAgent.removeAlias(userId, NO_ACTIVE_ALIAS, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Logger.e(LOG_TAG, "umeng callback :" + s);
                        updatePushAlias(1);
                    }
                });
            }
        } catch (Exception e) {

        }

    }

    public void logoutOnceForVersion(int versionCode) {
        int currentVersionCode = AppUtil.getVersionCode(appContext);
        // With version 120 installed and versionCode 130 the method returns at once. At 130 or
        // later, logout runs once and "hasLogout_130" is set, so later calls skip it.
        if (currentVersionCode < versionCode) return;
        String hasLogoutFlag = "hasLogout_" + versionCode;
        if (!prefs.getBoolean(hasLogoutFlag, false)) {
            logout();
            prefs.edit().putBoolean(hasLogoutFlag, true).apply();
        }
    }

    //<============================会员到期状态===========================>
    public void setUserExpire(int expire) {
        this.expire = expire;
        // Updates both the in-memory field read by getUserExpire and the stored value read by
        // isUserExpired.
        prefs.edit().putInt("USER_EXPIRE", expire).apply();
    }

    public boolean isUserExpired() {
        //1:已过期
        int expire = prefs.getInt("USER_EXPIRE", -1);
        // Only 1 means expired; the default -1 and any other value count as not expired.
        return expire == 1;
    }

    public int getUserExpire() {
        return this.expire;
    }

    //<============================会员到期状态===========================>

    public void setUserType(int userType) {
        this.userType = userType;
        // The cache is updated alongside the synchronous commit, so getUserType returns this value
        // without reading preferences.
        prefs.edit().putInt("USER_TYPE", userType).commit();

    }

    public int getUserType() {
        // Any value of 0 or more is returned from the cache; a negative value makes the next call
        // read preferences again.
        if (userType >= 0) {
            return userType;
        }
        // Defaults to 1 when no type has been stored.
        userType = prefs.getInt("USER_TYPE", 1);
        return userType;
    }

}
