/*
 * Shows a pop-up tab menu whose nine text entries each map to one of the TAB_ index constants. The
 * constructor inflates the layout and marks the starting tab as pressed. It routes every entry's
 * clicks and touches back to this object. A touch-down first clears the highlight, then the click
 * presses the chosen entry, reports its index to the registered SelectionListener and closes the
 * popup. Two entries are refused with a toast unless the menu was built as activated.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;

import java.util.ArrayList;

/**
 * Serves as the click and touch listener for all of its own tab views, so a single onClick switch
 * on the view id handles every tab.
 */
public class SketchPopupWindow implements View.OnClickListener, View.OnTouchListener {

    private Context context;
    private PopupWindow popupWindow;
    private TextView sketchText;
    private TextView areaText;
    private TextView detailText;
    private TextView faceText;
    private TextView planeText;
    private TextView threeDText;
    private TextView quotationText;
    private TextView designText;
    private TextView designNewText;

    /**
     * The values match the order in which initViews adds views to tabViews, so
     * tabViews.get(TAB_PLANE) is planeText at index 2.
     */
    public static final int TAB_SKETCH = 0;
    public static final int TAB_THREE_D = 1;
    public static final int TAB_PLANE = 2;
    public static final int TAB_FACE = 3;
    public static final int TAB_AREA = 4;
    public static final int TAB_DETAIL = 5;
    public static final int TAB_DESIGN = 6;
    public static final int TAB_QUOTATION = 7;
    public static final int TAB_DESIGN_NEW = 8;
    private int selectedIndex = 0;
    private GestureDetector gestureDetector;
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    /**
     * Toast text shown when the face or area entry is tapped while activated is false.
     */
    private static final String LOCKED_MESSAGE = "您还未激活,暂不可使用该功能";
    private boolean activated;


    /**
     * currentTab must be 0 to 8, because initViews indexes tabViews with it; for example 9 throws
     * IndexOutOfBoundsException. activated is assigned after initViews, which is fine because only
     * onClick reads it.
     */
    public SketchPopupWindow(Context context, int currentTab, boolean activated) {
        this.context = context;
        initViews(currentTab);
        this.activated = activated;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    private void initViews(int currentTab) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_sketch_popupwindow, null);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus while shown. The background drawable set
        // below lets a tap outside the window close it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.sketch_head_bg));

        sketchText = (TextView) contentView.findViewById(R.id.tv_fg_sketch);
        areaText = (TextView) contentView.findViewById(R.id.tv_fg_area);
        detailText = (TextView) contentView.findViewById(R.id.tv_fg_detail);
        faceText = (TextView) contentView.findViewById(R.id.tv_fg_limian);
        planeText = (TextView) contentView.findViewById(R.id.tv_fg_pingmian);
        threeDText = (TextView) contentView.findViewById(R.id.tv_fg_3d);
        quotationText = (TextView) contentView.findViewById(R.id.tv_fg_quotation);
        designText = (TextView) contentView.findViewById(R.id.tv_fg_design);
        designNewText= (TextView)contentView.findViewById(R.id.tv_fg_design_new);

        sketchText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        faceText.setOnClickListener(this);
        planeText.setOnClickListener(this);
        quotationText.setOnClickListener(this);
        designText.setOnClickListener(this);
        designNewText.setOnClickListener(this);
        threeDText.setOnClickListener(this);

        sketchText.setOnTouchListener(this);
        areaText.setOnTouchListener(this);
        detailText.setOnTouchListener(this);
        faceText.setOnTouchListener(this);
        planeText.setOnTouchListener(this);
        quotationText.setOnTouchListener(this);
        designText.setOnTouchListener(this);
        threeDText.setOnTouchListener(this);
        designNewText.setOnTouchListener(this);

        // Insertion order defines the index of each tab and must stay aligned with the TAB_
        // constants.
        tabViews = new ArrayList<TextView>();
        tabViews.add(sketchText);
        tabViews.add(threeDText);
        tabViews.add(planeText);
        tabViews.add(faceText);
        tabViews.add(areaText);
        tabViews.add(detailText);
        tabViews.add(designText);
        tabViews.add(quotationText);
        tabViews.add(designNewText);
        selectedIndex = currentTab;
        // Highlights the starting entry before the popup is shown, so the current tab is visible
        // when it opens.
        tabViews.get(currentTab).setPressed(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * y is truncated, not rounded, when passed on; for example 12.7f becomes a 12 pixel offset.
     */
    public void showAsDropDown(View view, int x, float y) {
        popupWindow.showAsDropDown(view, x, (int) y);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onClick(View v) {
        // Each case presses the matching view and then reports the matching TAB_ constant.
        switch (v.getId()) {
            case R.id.tv_fg_sketch:
                pressView(sketchText);
                notifySelected(TAB_SKETCH);
                break;
            case R.id.tv_fg_3d:
                pressView(threeDText);
                notifySelected(TAB_THREE_D);
                break;
            case R.id.tv_fg_pingmian:
                pressView(planeText);
                notifySelected(TAB_PLANE);
                break;
            case R.id.tv_fg_limian:
                // When not activated, the break leaves the switch before pressView and
                // notifySelected. dismissPopup below still runs, so the menu closes after the
                // toast.
                if (!activated) {
                    showToast(LOCKED_MESSAGE);
                    break;
                }
                pressView(faceText);
                notifySelected(TAB_FACE);
                break;
            case R.id.tv_fg_area:
                if (!activated) {
                    showToast(LOCKED_MESSAGE);
                    break;
                }
                pressView(areaText);
                notifySelected(TAB_AREA);
                break;
            case R.id.tv_fg_detail:
                pressView(detailText);
                notifySelected(TAB_DETAIL);
                break;
            case R.id.tv_fg_design:
                pressView(designText);
                notifySelected(TAB_DESIGN);
                break;
            case R.id.tv_fg_quotation:
                pressView(quotationText);
                notifySelected(TAB_QUOTATION);
                break;
            case R.id.tv_fg_design_new:
                pressView(designNewText);
                notifySelected(TAB_DESIGN_NEW);
                break;
            default:
                break;
        }
        // Runs for every click, including unknown ids and refused tabs, so any tap on an entry
        // closes the menu.
        dismissPopup();
    }

    private void pressView(TextView v) {
        v.setPressed(true);
    }

    /**
     * Resets the pressed state on seven of the nine tab views; designText and quotationText are
     * not touched here.
     */
    private void clearPressed() {
        sketchText.setPressed(false);
        areaText.setPressed(false);
        detailText.setPressed(false);
        faceText.setPressed(false);
        planeText.setPressed(false);
        designNewText.setPressed(false);
        threeDText.setPressed(false);
    }

    /**
     * With no listener registered, the tap still highlights the entry and closes the popup, but no
     * index is delivered.
     */
    private void notifySelected(int index) {
        if (selectionListener != null) {
            selectionListener.createStatusBarView(index);
        }
    }

    /**
     * Receives the TAB_ constant of the entry the user chose, one call per accepted click.
     */
    public interface SelectionListener {
        void createStatusBarView(int index);
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }


    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 内部类：手势监听器
     */
    private class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            clearPressed();
            return false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                clearPressed();
                break;
        }
        return false;
    }
}
