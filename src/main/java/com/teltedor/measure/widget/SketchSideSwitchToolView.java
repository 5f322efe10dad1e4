/*
 * A side tool panel that shifts left by the right edge of its floor-height image, leaving the
 * switcher button visible, and slides back and forth with animation on each switcher click.
 * setupViews inflates the panel and applies the first offset once the view has been laid out.
 * onClick builds two translationX animators from the measured distance the first time it runs,
 * picks one by the expanded flag and then flips that flag.
 */
package com.teltedor.measure.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teltedor.measure.R;

public class SketchSideSwitchToolView extends LinearLayout implements View.OnClickListener {

    /**
     * Starts true, but the posted setup sets it to false; while it is true, a click runs
     * showAnimator.
     */
    private boolean expanded = true;

    private float slideDistance;

    private View panelView, switchView;

    private ObjectAnimator showAnimator, hideAnimator;

    public SketchSideSwitchToolView(Context context) {
        super(context);
    }

    /**
     * Only this constructor builds the panel; the other two leave panelView and switchView null.
     */
    public SketchSideSwitchToolView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public SketchSideSwitchToolView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupViews() {
        panelView = LayoutInflater.from(getContext()).inflate(R.layout.sketch_side_tool, this, false);
        addView(panelView);
        switchView = panelView.findViewById(R.id.switcher);
        switchView.setOnClickListener(this);
        // Kept invisible until the offset is applied, so the panel is not shown in its unshifted
        // position.
        panelView.setVisibility(View.INVISIBLE);
        // 布局完成后将面板移出，只留下切换按钮
        switchView.post(new Runnable() {
            @Override
            public void run() {
                float distance = panelView.findViewById(R.id.img_floor_height).getRight();
                panelView.setTranslationX(-distance);
                expanded = false;
                panelView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The distance needs a laid-out child, so it is measured on the first click; if the
        // measured right edge is below 1 pixel it is measured again on the next click. A right
        // edge of 120 gives animators 0 to -120 and -120 to 0.
        if (slideDistance < 1f) {
            slideDistance = panelView.findViewById(R.id.img_floor_height).getRight();
            showAnimator = ObjectAnimator.ofFloat(panelView, "translationX", 0, -slideDistance);
            hideAnimator = ObjectAnimator.ofFloat(panelView, "translationX", -slideDistance, 0);
        }

        if (v.getId() == R.id.switcher) {
            if (expanded) {
                showAnimator.start();
                switchView.setSelected(true);
            } else {
                hideAnimator.start();
                switchView.setSelected(false);
            }
            // Flipping after starting the animator makes the next click run the opposite
            // animation.
            expanded = !expanded;
        }

    }
}
