/*
 * Shows a centered popup that lists lines of white 14sp text, one TextView per message, stacked in
 * the inflated root layout with 8dp below each. Every call builds a new PopupWindow and keeps no
 * reference to it, so the caller learns that it closed only through dismissListener.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.CommonUtils;

public class MessagePopup {
    private final Context context;
    private ViewGroup anchor;

    public MessagePopup(Context context, ViewGroup anchor) {
        this.context = context;
        this.anchor = anchor;
    }


    public void showMessages(PopupWindow.OnDismissListener dismissListener, String ... messages) {
        LinearLayout popRootView = (LinearLayout) View.inflate(context, R.layout.layout_toast_view, null);

        final PopupWindow popMsgTitle = new PopupWindow(popRootView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popMsgTitle.setFocusable(true);
        popMsgTitle.setTouchable(true);
        popMsgTitle.setOutsideTouchable(true);
        // A background drawable, even an empty one, lets this focusable, outside-touchable popup
        // close when touched outside its bounds.
        popMsgTitle.setBackgroundDrawable(new BitmapDrawable());
        // With no messages the loop adds nothing, and an empty popup is still shown.
        for(String message : messages){
            TextView msgText = new TextView(context);
            msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            msgText.setTextColor(context.getResources().getColor(R.color.white));
            msgText.setPadding(0, 0, 0, CommonUtils.dpToPx(8f, context));
            msgText.setText(message);
            popRootView.addView(msgText);
        }
        popMsgTitle.setOnDismissListener(dismissListener);
        popMsgTitle.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
