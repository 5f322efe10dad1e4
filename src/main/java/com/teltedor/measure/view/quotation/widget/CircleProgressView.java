/*
 * Progress indicator made of a rotating image and a percent label, both inflated into this
 * RelativeLayout from custom_progress. startSpinner starts an endless rotation and stopSpinner
 * cancels it; setPercent updates the number shown independently of the spinning. stopSpinner
 * relies on startSpinner having created the animation first.
 */
package com.teltedor.measure.view.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;

public class CircleProgressView extends RelativeLayout {

    /**
     * Set only by initViews, which only the two-argument constructor calls.
     */
    private View rootView;
    private ImageView spinnerView;
    private TextView percentText;
    private int percent = 0;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleProgressView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        rootView = LayoutInflater.from(this.getContext()).inflate(
                R.layout.custom_progress, this);
        percentText = (TextView) rootView.findViewById(R.id.tv_percent);
        spinnerView = (ImageView) rootView.findViewById(R.id.iv_cicle);
        // Shows the initial 0%.
        percentText.setText(percent + "%");
    }

    private RotateAnimation rotateAnimation;

    public void startSpinner() {
        // Pivots at the image's own centre and makes one full turn every 3000 ms. The linear
        // interpolator keeps the speed even across repeats.
        rotateAnimation = new RotateAnimation(0,
                360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        spinnerView.startAnimation(rotateAnimation);
    }

    /**
     * The animation field is only created in startSpinner, so this must be called after it.
     */
    public void stopSpinner() {
        rotateAnimation.cancel();
    }

    /**
     * The label shows the raw integer plus "%". No range is applied, so 150 shows "150%".
     */
    public void setPercent(int percent) {
        this.percent = percent;
        percentText.setText(this.percent + "%");
    }

    public int getPercent() {
        return this.percent;
    }

}
