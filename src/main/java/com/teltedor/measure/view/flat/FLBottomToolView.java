/*
 * Bottom toolbar of the flat layout editor: it inflates its buttons and registers itself as the
 * click handler for all thirteen ids in BUTTON_IDS. The add button opens the furniture panel
 * through the fragment and works even with no listener; every other button calls one
 * EditActionListener method. Delete and done also hide the edit row, which this class only ever
 * hides.
 */
package com.teltedor.measure.view.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teltedor.measure.R;

/**
 * 平面布局底部工具栏：添加家具、撤销、恢复、重置、居中；选中家具时显示编辑行 edit_ll
 */
public class FLBottomToolView extends LinearLayout implements View.OnClickListener {

    /**
     * Every id here must exist in layout_fl_bottom_tool, because the constructor registers each of
     * them without a null check.
     */
    private static final int[] BUTTON_IDS = {
            R.id.tv_fl_add, R.id.tv_fl_undo, R.id.tv_fl_redo, R.id.tv_fl_reset, R.id.tv_fl_center,
            R.id.tv_fl_delete, R.id.tv_fl_rotate_left, R.id.tv_fl_rotate_right, R.id.tv_fl_mirror,
            R.id.tv_fl_copy, R.id.tv_fl_layer_up, R.id.tv_fl_layer_down, R.id.tv_fl_done
    };

    private FlatFragment fragment;
    private EditActionListener listener;
    /**
     * The edit row with the per-item buttons; another class shows it when an item is selected.
     */
    private View editLayout;

    public interface EditActionListener {
        void onUndo();

        void onRedo();

        void onReset();

        void onCenter();

        void onDelete();

        void onRotateAnticlockwise();

        void onRotateClockwise();

        void onMirror();

        void onZoomIn();

        void onZoomOut();

        void onTvZoomOut();

        void onCopy();
    }

    public FLBottomToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the edit row stacks with the main tool row.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_fl_bottom_tool, this);
        editLayout = findViewById(R.id.edit_ll);
        for (int id : BUTTON_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setFragment(FlatFragment fragment) {
        this.fragment = fragment;
    }

    public void setHandleEditModelListener(EditActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Handled before the listener check, so adding furniture works even when no listener is
        // set.
        if (v.getId() == R.id.tv_fl_add) {
            if (fragment != null) {
                fragment.togglePanel(true);
            }
            return;
        }
        // Without a listener the other buttons do nothing, and the edit row stays visible.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_fl_undo:
                listener.onUndo();
                break;
            case R.id.tv_fl_redo:
                listener.onRedo();
                break;
            case R.id.tv_fl_reset:
                listener.onReset();
                break;
            case R.id.tv_fl_center:
                listener.onCenter();
                break;
            case R.id.tv_fl_delete:
                listener.onDelete();
                // Hidden after the callback, since after a delete no item is left to edit.
                editLayout.setVisibility(GONE);
                break;
            case R.id.tv_fl_rotate_left:
                listener.onRotateAnticlockwise();
                break;
            case R.id.tv_fl_rotate_right:
                listener.onRotateClockwise();
                break;
            case R.id.tv_fl_mirror:
                listener.onMirror();
                break;
            case R.id.tv_fl_copy:
                listener.onCopy();
                break;
            // The layer-up button is routed to onZoomIn and layer-down to onZoomOut.
            case R.id.tv_fl_layer_up:
                listener.onZoomIn();
                break;
            case R.id.tv_fl_layer_down:
                listener.onZoomOut();
                break;
            // The done button calls onTvZoomOut and then closes the edit row.
            case R.id.tv_fl_done:
                listener.onTvZoomOut();
                editLayout.setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
