/*
 * Shows a drop-down popup with a flat tab and a 3D tab and reports which one the user picks. The
 * constructor inflates the layout, marks the starting tab by its pressed state and wires both tabs
 * to this object's click handler. A click marks the chosen tab, passes its index to the listener
 * if one is set, then dismisses the popup. Touching down on the 3D tab first clears the pressed
 * state of both tabs.
 */
package com.teltedor.measure.view.flat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltedor.measure.R;

import java.util.ArrayList;

class FlatModePopup implements View.OnClickListener, View.OnTouchListener {
    /**
     * These indices match the order in which setupView adds the tabs to the list, so 0 is the flat
     * tab and 1 is the 3D tab.
     */
    static final int FLAT_TAB = 0;
    static final int THREE_D_TAB = 1;

    private PopupWindow popupWindow;
    private Context context;
    private TextView flatTab;
    private TextView threeDTab;
    private ArrayList<TextView> tabs = new ArrayList<>();
    private OnTabSelectListener listener;

    /**
     * The tab argument indexes the tab list, so any value other than 0 or 1 makes the ArrayList
     * lookup throw.
     */
    FlatModePopup(Context context, int tab) {
        this.context = context;
        setupView(tab);
    }

    private void setupView(int tab) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_flat_popupwindow, null);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        Drawable bg = context.getResources().getDrawable(R.drawable.popup_item_bg_selector_last);
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        flatTab = (TextView) contentView.findViewById(R.id.tv_fg_pingmian);
        threeDTab = (TextView) contentView.findViewById(R.id.tv_fg_3d);
        // Only the 3D tab gets a touch listener, so only touching it clears the starting
        // highlight.
        threeDTab.setOnTouchListener(this);

        flatTab.setOnClickListener(this);
        threeDTab.setOnClickListener(this);

        tabs = new ArrayList<>();
        tabs.add(flatTab);
        tabs.add(threeDTab);
        // The starting tab is marked with the pressed state rather than the selected state, and
        // that mark stays until clearHighlights runs.
        highlightTab(tabs.get(tab));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The y offset is cut to an int before use, so 12.7 becomes 12.
     */
    void showAt(View anchor, int x, float y) {
        popupWindow.showAsDropDown(anchor, x, (int) y);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fg_pingmian:
                highlightTab(flatTab);
                notifyTabSelected(FLAT_TAB);
                break;
            case R.id.tv_fg_3d:
                highlightTab(threeDTab);
                notifyTabSelected(THREE_D_TAB);
                break;
            default:
                break;
        }
        // Runs after every click, even one whose id matches neither tab.
        dismissPopup();
    }

    private void highlightTab(TextView tab) {
        tab.setPressed(true);
    }

    private void clearHighlights() {
        flatTab.setPressed(false);
        threeDTab.setPressed(false);
    }

    private void notifyTabSelected(int tab) {
        if (listener != null) {
            listener.createStatusBarView(tab);
        }
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Drop the pre-selected highlight as soon as the 3D tab is touched
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            clearHighlights();
        }
        // Returning false leaves the touch unconsumed, so the click listener still fires for the
        // same gesture.
        return false;
    }

    interface OnTabSelectListener {
        void createStatusBarView(int tab);
    }
}
