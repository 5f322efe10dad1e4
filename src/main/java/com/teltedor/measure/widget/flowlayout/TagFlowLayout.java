/*
 * Single-choice row of tags built on FlowParent: setAdapter rebuilds every child from a
 * TagAdapter, and a tap on a tag selects that child alone before OnTagClickListener hears of it.
 */
package com.teltedor.measure.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 单选标签的流式布局：点击标签即选中它(View.setSelected)，并通知 OnTagClickListener
 */
public class TagFlowLayout extends FlowParent {

    private OnTagClickListener listener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowParent parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        // Old tags are cleared so that a second setAdapter call replaces them rather than
        // appending to them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated first, so the listener already sees the tapped tag
                    // selected; the listener's boolean result is not used.
                    setDefaultSelectedView(position);
                    if (listener != null) {
                        listener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * 选中第 position 个标签，其余取消选中
     */
    public void setDefaultSelectedView(int position) {
        // A position with no child, such as -1, leaves every tag unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
