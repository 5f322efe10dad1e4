/*
 * A vertical white panel of text rows: the first string is a green heading, and each later string
 * follows a thin divider. showProperties and showPropertiesAnimated rebuild all children from the
 * given list, make the panel visible and slide it in from the right. hideProperties hides it and
 * clears measureDatas, the list that getMeasureDatas hands to callers and whose size decides
 * whether showProperties animates.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.CommonUtils;

import java.util.ArrayList;

public class SketchModelPropertyView extends LinearLayout {

    /**
     * Created in initView and cleared in hideProperties; getMeasureDatas returns this same list
     * for callers to fill.
     */
    private ArrayList<String> measureDatas;

    public SketchModelPropertyView(Context context) {
        super(context);
        initView();
    }

    public SketchModelPropertyView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SketchModelPropertyView(Context context, @android.support.annotation.Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.white));
        this.setPadding(0, CommonUtils.dpToPx(5, getContext()), 0, CommonUtils.dpToPx(5, getContext()));

        measureDatas = new ArrayList<>();
    }

    public void showProperties(ArrayList<String> properties) {
        // A null or empty list returns at once, leaving the current rows and visibility untouched.
        if (properties == null || properties.size() <= 0) {
            return;
        }
        // Old rows are dropped so repeated calls replace the content instead of appending.
        removeAllViews();
        TextView tip = new TextView(getContext());
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = CommonUtils.dpToPx(6, getContext());
        params.rightMargin = CommonUtils.dpToPx(8, getContext());
        tip.setLayoutParams(params);
        tip.setTextColor(getContext().getResources().getColor(R.color.area_light_green));
        // setTextSize(float) is in sp, so the heading ends at 16 sp, overriding the 13 sp set
        // above.
        tip.setTextSize(16);
        tip.setText(properties.get(0));
        this.addView(tip);

        // Starts at index 1, since index 0 is the heading; N strings give 2N - 1 children, e.g. 3
        // strings give 5.
        for (int i = 1; i < properties.size(); i++) {

            View line = new View(getContext());
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            params.leftMargin = CommonUtils.dpToPx(10, getContext());
            params.rightMargin = CommonUtils.dpToPx(10, getContext());
            params.topMargin = CommonUtils.dpToPx(2, getContext());
            params.bottomMargin = CommonUtils.dpToPx(3, getContext());
            line.setLayoutParams(params);
            line.setBackgroundColor(getResources().getColor(R.color.draw_bg));
            this.addView(line);

            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = CommonUtils.dpToPx(6, getContext());
            params.rightMargin = CommonUtils.dpToPx(8, getContext());
            text.setLayoutParams(params);
            text.setTextColor(getContext().getResources().getColor(R.color.c999));
            text.setText(properties.get(i));
            text.setTextSize(13);
            this.addView(text);
        }
        setVisibility(VISIBLE);
        // Animates only while measureDatas has at most one entry, e.g. right after hideProperties
        // cleared it.
        if (measureDatas.size() <= 1) {
            // Type 1 is Animation.RELATIVE_TO_SELF: x goes from one full width to 0 with y fixed,
            // sliding in from the right over 200 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(1,
                    1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
            translateAnimation.setDuration(200);
            startAnimation(translateAnimation);
        }
    }


    /**
     * Same rows as showProperties, but the heading stays at 13 sp, later rows are green instead of
     * grey, and the slide-in always runs.
     */
    public void showPropertiesAnimated(ArrayList<String> properties) {
        if (properties == null || properties.size() <= 0) {
            return;
        }
        removeAllViews();
        TextView tip = new TextView(getContext());
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = CommonUtils.dpToPx(6, getContext());
        params.rightMargin = CommonUtils.dpToPx(8, getContext());
        tip.setLayoutParams(params);
        tip.setTextColor(getContext().getResources().getColor(R.color.area_light_green));
        tip.setText(properties.get(0));
        this.addView(tip);
        for (int i = 1; i < properties.size(); i++) {
            View line = new View(getContext());
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            params.leftMargin = CommonUtils.dpToPx(10, getContext());
            params.rightMargin = CommonUtils.dpToPx(10, getContext());
            params.topMargin = CommonUtils.dpToPx(2, getContext());
            params.bottomMargin = CommonUtils.dpToPx(3, getContext());
            line.setLayoutParams(params);
            line.setBackgroundColor(getResources().getColor(R.color.draw_bg));
            this.addView(line);

            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = CommonUtils.dpToPx(6, getContext());
            params.rightMargin = CommonUtils.dpToPx(8, getContext());
            text.setLayoutParams(params);
            text.setTextColor(getContext().getResources().getColor(R.color.area_light_green));
            text.setText(properties.get(i));
            this.addView(text);
        }
        setVisibility(VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(1,
                1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
        translateAnimation.setDuration(200);
        startAnimation(translateAnimation);

    }

    public void hideProperties() {
        setVisibility(GONE);
        // Clearing the list means the next showProperties call animates again.
        measureDatas.clear();
    }

    public ArrayList<String> getMeasureDatas() {
        return measureDatas;
    }
}
