/*
 * Watches layout passes of the activity's window to tell when the soft keyboard opens or closes,
 * and reports only the changes to one listener. Each pass measures how much of the root view lies
 * below the window's visible area and compares it with a quarter of the root height. The field
 * shown holds the last known state, so repeated passes in the same state stay silent. The listener
 * is set after construction, and a change that happens while no listener is set is recorded but
 * never reported later.
 */
package com.teltedor.measure.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起(根据窗口可见区域高度判断)
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private KeyboardListener listener;
    /**
     * Starts false, so a first layout pass with the keyboard already closed reports nothing.
     */
    private boolean shown;

    public KeyboardHelper(Activity activity) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = rootView.getRootView().getHeight();
                // The covered part is the root height minus the bottom of the visible frame; with
                // a root of 1920 px and a visible bottom of 1100 px it is 820 px, above 1920 / 4 =
                // 480, so the keyboard counts as open.
                int keyboardHeight = screenHeight - visible.bottom;
                // 被遮挡超过屏幕 1/4 视为键盘弹出
                boolean nowShown = keyboardHeight > screenHeight / 4;
                // Only a change of state goes on, because layout passes fire many times while the
                // state stays the same.
                if (nowShown == shown) {
                    return;
                }
                // Updated before the listener check, so a change seen with no listener set is used
                // up and not replayed.
                shown = nowShown;
                if (listener == null) {
                    return;
                }
                if (nowShown) {
                    listener.onKeyboardShown(keyboardHeight);
                } else {
                    // On closing, the height passed is what is still covered, usually 0 or a small
                    // bottom strip, not the keyboard's former height.
                    listener.onKeyboardHidden(keyboardHeight);
                }
            }
        });
    }

    public void setKeyboardListener(Activity activity, KeyboardListener listener) {
        this.listener = listener;
    }
}
