/*
 * Shows a bottom-anchored popup list of strings over a dimmed activity window and writes the
 * tapped string into a target TextView. setData must be called before show or showAt. It sets the
 * title, refills the list the adapter already holds and records the target view. Every dismissal,
 * whether by item tap, cancel or outside tap, restores the window alpha through the dismiss
 * listener.
 */
package com.teltedor.measure.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltedor.measure.R;

import java.util.ArrayList;
import java.util.List;

public class PopupSelector implements View.OnClickListener{

    private Activity activity;
    private ViewGroup parentView;
    private PopupWindow popupWindow;
    private ListView listView;
    private ListAdapter adapter;
    private TextView titleView;
    private View cancelView;


    /**
     * A single list instance shared with the ArrayAdapter. setData changes it in place rather than
     * replacing it, so the adapter always sees the current items.
     */
    private List<String> items = new ArrayList<>();

    private TextView targetView;


    public PopupSelector(Context context, ViewGroup parentView) {
        // The context must be an Activity, because its window is dimmed while the popup shows.
        activity = (Activity) context;
        this.parentView = parentView;
        initPopup();
    }

    private void initPopup() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.layout_popwin_common,
                parentView, false);
        listView = (ListView) popupView.findViewById(R.id.lv_select_content);
        titleView = (TextView) popupView.findViewById(R.id.tv_select_title);
        cancelView = popupView.findViewById(R.id.tv_select_cancel);
        cancelView.setOnClickListener(this);
        initList();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        ColorDrawable cd = new ColorDrawable(-16777216);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Being focusable with a background set, the popup takes key input and closes on a back
        // press or an outside tap, which also triggers the alpha restore.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // This second call replaces the earlier ColorDrawable, so the color resource sets the
        // popup background.
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.sketch_head_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void initList() {
        listView.setDividerHeight(1);
        adapter = new ArrayAdapter<String>(activity, R.layout.layout_popwin_common_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // targetView is null until setData runs; a tap copies the item's text into it.
                targetView.setText(items.get(position));
                popupWindow.dismiss();
                setBackgroundAlpha(1f);
            }
        });
    }

    public void setData(List<String> items, TextView targetView, String title) {
        titleView.setText(title);
        this.items.clear();
        this.items.addAll(items);
        this.targetView = targetView;
    }

    public void show(View anchor) {
        setBackgroundAlpha(0.5f);
        // The adapter is notified after showing, so items replaced by setData appear in the list.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        ((ArrayAdapter<String>) adapter).notifyDataSetChanged();
    }

    public void showAt() {
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        ((ArrayAdapter<String>) adapter).notifyDataSetChanged();
    }


    /**
     * Sets the alpha of the whole activity window, 0.5f while the popup shows and 1f to restore.
     * FLAG_DIM_BEHIND is added on every call, including restores.
     */
    private void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_select_cancel:
                popupWindow.dismiss();
                break;
        }
    }
}
