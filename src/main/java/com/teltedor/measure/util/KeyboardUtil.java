/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager, convert dp to
 * pixels, and scale an animation time by the system animator duration setting.
 */
package com.teltedor.measure.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏及尺寸换算
 */
public class KeyboardUtil {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used, so the keyboard is still
        // hidden for this window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        // Focus comes first because showSoftInput acts on the view that will receive the text.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // 界面刚建立、输入框还未显示时也能弹出键盘
    public static void showKeyboard(Activity activity, EditText editText) {
        // Setting the window's soft input state makes the keyboard come up when the window gains
        // focus, even if the immediate show request comes too early.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        showKeyboard(editText);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11 dp at density 1.5 gives
        // 16.5 + 0.5 = 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 按系统"动画时长缩放"调整动画时间
    public static float getAnimationDuration(Context context, float duration) {
        // Defaults to 1.0 when the setting is missing; a scale of 0 turns any duration into 0.
        float scale = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        return duration * scale;
    }
}
