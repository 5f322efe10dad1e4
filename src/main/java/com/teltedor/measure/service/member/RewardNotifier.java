/*
 * Tells the server that the current user performed a rewarded action and, when the server grants
 * coins, shows a toast naming the reward and the amount. Each reward type is an int code from 2 to
 * 16, and the static block maps every code to the label shown to the user. grantReward sends the
 * code through FcoinApi.syncBehavior with the user id from UserManager. Only a non-null reply with
 * code "10000" leads to the toast and a log line; other codes and network errors are dropped
 * without notice.
 */
package com.teltedor.measure.service.member;

import android.content.Context;
import android.util.SparseArray;

import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserIntegrate;
import com.teltedor.measure.service.fcoin.FcoinApi;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.widget.MoneyToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 部分奖励获得反馈
 */
public class RewardNotifier {

    /** 注册成功 */
    public static final int REWARD_REG_SUCCESS = 2;
    /** 完善个人信息 */
    public static final int REWARD_COMPLETE_PROFILE = 3;
    /** 登录成功 */
    public static final int REWARD_LOGIN = 4;
    /** 连续3天登录 */
    public static final int REWARD_LOGIN_CONTINUE_3DAYS = 5;
    /** 连续7天登录 */
    public static final int REWARD_LOGIN_CONTINUE_7DAYS = 6;
    /** 分享报价单 */
    public static final int REWARD_FC_ADD_SCHEDULE = 7;
    /** 分享户型 */
    public static final int REWARD_FC_COMPLETE_SCHEDULE = 8;
    /** 完善户型详情 */
    public static final int REWARD_MD_COMPLETE_MODEL = 9;
    /** 同步户型 */
    public static final int REWARD_MD_CREATE = 10;
    /** 案场记录 */
    public static final int REWARD_F_SIGNIN = 11;
    /** 邀请好友 */
    public static final int REWARD_F_NATIVE_AUD_SUCC = 12;
    /** 注册成功 */
    public static final int REWARD_F_PIC_ADD = 13;
    /** 设置日程 */
    public static final int REWARD_F_PROBE_EXP = 14;
    /** 活动奖励 */
    public static final int REWARD_SHARE_DRAW = 15;
    /** 邀请的好友注册成功 */
    public static final int REWARD_SHARE_INVITE_COMPLETE = 16;

    private static final String TAG = RewardNotifier.class.getSimpleName();
    /** 用于DEBUG */
    private static final boolean isDebug = true;

    /**
     * Label table keyed by reward code, read when a success reply is shown.
     */
    private static SparseArray<String> taskNames = new SparseArray<String>();

    static {
        // Keys are appended in ascending order, which is the case SparseArray.append handles by
        // adding at the end.
        taskNames.append(REWARD_REG_SUCCESS, "注册成功");
        taskNames.append(REWARD_COMPLETE_PROFILE, "完善个人信息");
        taskNames.append(REWARD_LOGIN, "登录成功");
        taskNames.append(REWARD_LOGIN_CONTINUE_3DAYS, "连续3天登录");
        taskNames.append(REWARD_LOGIN_CONTINUE_7DAYS, "连续7天登录");
        taskNames.append(REWARD_FC_ADD_SCHEDULE, "分享报价单");
        taskNames.append(REWARD_FC_COMPLETE_SCHEDULE, "分享户型");
        taskNames.append(REWARD_MD_COMPLETE_MODEL, "完善户型详情");
        taskNames.append(REWARD_MD_CREATE, "同步户型");
        taskNames.append(REWARD_F_SIGNIN, "案场记录");
        taskNames.append(REWARD_F_NATIVE_AUD_SUCC, "邀请好友");
        taskNames.append(REWARD_F_PIC_ADD, "注册成功");
        taskNames.append(REWARD_F_PROBE_EXP, "设置日程");
        taskNames.append(REWARD_SHARE_DRAW, "活动奖励");
        taskNames.append(REWARD_SHARE_INVITE_COMPLETE, "邀请的好友注册成功");
    }

    /**
     * 触发某项奖励奖励
     *
     * @param context 上下文对象
     * @param type    奖励类型
     */
    public static void grantReward(final Context context, final int type) {
        // The user id is read through UserManager on the application context, while the toast
        // later uses the context passed in.
        FcoinApi.syncBehavior(new UserManager(context.getApplicationContext()).getUserId(), type,
                new Response.Listener<ResultMsg<UserIntegrate>>() {
                    @Override
                    public void onResponse(ResultMsg<UserIntegrate> objResultMsg) {
                        if (objResultMsg != null && "10000".equals(objResultMsg.getcode())) {
                            // The message joins the label, "+", the granted amount and 福币. For
                            // example, type 4 with amount 5 gives "登录成功+5福币". A code with no label
                            // yields "null" in place of the label.
                            String message = taskNames.get(type) + "+" + objResultMsg.getdata().amount + "福币";
                            showToast(context, message);
                            Logger.e(TAG, "app money integrate is add ,type is " + taskNames.get(type));
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored: no toast and no log.
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
    }

    /**
     * Every reward message goes through MoneyToast with the caller's context.
     */
    private static void showToast(final Context context, final String message) {
        MoneyToast.show(context, message);
    }
}
