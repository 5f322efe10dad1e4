/*
 * Shows a Bluetooth connection status banner that expands with a message, stays for two seconds,
 * then fades and is removed from layout. setState picks a background color and a text for one of
 * four state codes and passes the text to showMessage. showMessage creates the single TextView
 * child if needed, runs the expand animation to 140 pixels and, when that ends, posts hide on the
 * main-thread handler. hide runs the fade animation and sets the view GONE when it finishes.
 */
package com.teltedor.measure.view.draw;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.util.CommonUtils;

public class BleConnectStateView extends LinearLayout {

    public static final int STATE_CONNECTED = 1;
    public static final int STATE_NOT_FOUND = 2;
    public static final int STATE_ERROR     = 3;
    public static final int STATE_SCANNING  = 4;

    /**
     * Static, so every instance posts its delayed hide to the same main-looper handler, which runs
     * the runnables on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * -1 matches none of the state codes, so the first setState call always shows a message.
     */
    private int mState = -1;

    public BleConnectStateView(Context context) {
        super(context);
    }

    public BleConnectStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BleConnectStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Repeating the current state does nothing, so the banner is not re-shown for it; a code
     * outside 1 to 4 is still stored but shows no message and leaves the color as it was.
     */
    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        if (mState == STATE_CONNECTED) {
            setBackgroundColor(Color.parseColor("#73c789"));
            showMessage("蓝牙已连接成功,开始测量吧!");
        } else if (mState == STATE_NOT_FOUND) {
            setBackgroundColor(Color.parseColor("#f15d55"));
            showMessage("未扫描到设备，请打开手机蓝牙,定位和测距仪");
        } else if (state == STATE_ERROR) {
            setBackgroundColor(Color.parseColor("#f15d55"));
            showMessage("连接异常,请重新开机并连接蓝牙");
        } else if (state == STATE_SCANNING) {
            setBackgroundColor(Color.parseColor("#73c789"));
            showMessage("正在扫描测距仪...");
        }
    }

    private void showMessage(String msg) {
        // The TextView is built only for the first message and reused afterwards as child 0; its
        // 140 pixel height matches the expand target below.
        if (getChildCount() == 0) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 140));
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv.setPadding(CommonUtils.dpToPx(15, getContext()),0,0,0);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(15);
            addView(tv);
        }
        ((TextView) getChildAt(0)).setText(msg);

        // Full opacity and visibility are restored before expanding, because hide leaves the view
        // GONE after its fade.
        setAlpha(1);
        setVisibility(VISIBLE);
        Animator ah = CollapseAnimator.createExpandAnimator(this, 140);
        ah.addListener(new CollapseAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each message schedules its own hide two seconds after its expand animation ends.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 2000);
            }
        });
        ah.start();
    }

    private void hide() {
        Animator ah = CollapseAnimator.createFadeAnimator(this);
        ah.addListener(new CollapseAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.GONE);
            }
        });
        ah.start();
    }

}
