/*
 * A translucent overlay that walks the user through a numbered drawing guide. initView builds a
 * start button, a guide text above it and a close icon. Button clicks, dispatched by view tag, and
 * step callbacks from a DrawGuideHelper move through steps that each change the text, a guide bar,
 * an animated gesture icon and the button. setGuideHelper must come before any click, since clicks
 * call the helper; it also registers this view as the helper's StepListener. Only the two-argument
 * constructor builds the children. addMendArea and removeTopView add and remove image views on
 * top, and touching a mend area calls the helper's enableOpening.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.view.draw.DrawGuideHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SketchCoverRL extends RelativeLayout implements View.OnClickListener, DrawGuideHelper.StepListener {
    private static final String TAG = "SketchCoverRL";
    /**
     * Default display size in pixels, used to place the guide bar and gesture icon around the
     * screen center.
     */
    private int screenWidth;
    private int screenHeight;
    private Button startButton;
    private TextView guideText;
    /**
     * Created in showFirstStep; the second, third and fifth steps assume it already exists.
     */
    private LinearLayout guideLine;
    /**
     * Shared and mutated across steps: each step adjusts the bar from the previous step's values.
     */
    private RelativeLayout.LayoutParams guideParams;
    private DrawGuideHelper guideHelper;
    private ImageView gestureView;
    private RelativeLayout.LayoutParams gestureParams;
    /**
     * Advanced only by the "next" button branch of onClick; showSixthStep sets it to 6.
     */
    private int stepIndex = 0;

    public SketchCoverRL(Context context) {
        super(context);
        Logger.e(TAG, "1");
    }

    public SketchCoverRL(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        Logger.e(TAG, "2");
        initView(context);
    }

    public SketchCoverRL(Context context, @android.support.annotation.Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.e(TAG, "3");
    }

    private void initView(Context context) {
        this.setBackgroundColor(Color.parseColor("#88000000"));
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Pixel size of the default display, not of this view.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        //startButton
        startButton = new Button(context);
        // Both minimums are zeroed so the padding alone sets the button height.
        startButton.setMinHeight(0);
        startButton.setMinimumHeight(0);
        RelativeLayout.LayoutParams startBtParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startBtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        startButton.setLayoutParams(startBtParams);
        startButton.setPadding(25, 15, 25, 15);
        startButton.setTextColor(Color.WHITE);
        startButton.setText("开始");
        // onClick dispatches on this tag, and then on the button text (开始 or 继续).
        startButton.setTag("coverBtn");
        startButton.setBackgroundColor(getResources().getColor(R.color.area_light_green));
        // View.generateViewId needs API 17; older versions use allocateViewId. The id must be set
        // before the ABOVE rule below refers to it.
        if (Build.VERSION.SDK_INT >= 17) {
            startButton.setId(View.generateViewId());
        } else {
            startButton.setId(allocateViewId());
        }
        startButton.setOnClickListener(this);

        //显示文本
        guideText = new TextView(context);
        // Id from the string's hashCode, so it is the same fixed value in every instance.
        guideText.setId("coverText".hashCode());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Logger.e(TAG, "id:" + startButton.getId());
        // Places the text above the start button, which only works because the button already has
        // its id.
        textParams.addRule(RelativeLayout.ABOVE, startButton.getId());
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.bottomMargin = CommonUtils.dpToPx(30, context);
        textParams.leftMargin = CommonUtils.dpToPx(15, context);
        textParams.rightMargin = CommonUtils.dpToPx(15, context);
        guideText.setLayoutParams(textParams);
        guideText.setTextColor(Color.WHITE);
        guideText.setText(getResources().getString(R.string.start_guide_measure));
        guideText.setPadding(0, 0, 0, CommonUtils.dpToPx(25, context));

        this.addView(startButton);
        this.addView(guideText);

        // Close icon pinned to the top right by the rules below; its "finish" tag makes onClick
        // hide the overlay and cancel drawing.
        ImageView finishButton = new WordImageView(getContext());
        finishButton.setContentDescription("关闭");
        RelativeLayout.LayoutParams finishBtParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        finishBtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//put it at right top.
        finishBtParams.topMargin = CommonUtils.dpToPx(10, getContext());
        finishBtParams.rightMargin = CommonUtils.dpToPx(20, getContext());
        finishButton.setLayoutParams(finishBtParams);
        finishButton.setImageResource(R.drawable.icon_circle_delete);
        finishButton.setTag("finish");
        finishButton.setOnClickListener(this);
        this.addView(finishButton);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void onClick(View v) {
        // Dispatch uses only the tag; clicks on views with a non-String tag are ignored.
        Object tag = v.getTag();

        if (tag instanceof String) {
            String coverTag = (String) tag;
            if ("coverBtn".equals(coverTag)) {
                // The helper advances on every coverBtn click. With text 开始 the first step is
                // shown; with 继续 the button hides and the fifth step is shown; any other text only
                // advances the helper.
                guideHelper.nextStep();
                if (((Button) v).getText().equals("开始")) {
                    showFirstStep();
                } else if (((Button) v).getText().equals("继续")) {
                    startButton.setVisibility(INVISIBLE);
                    showFifthStep();
                }
            } else if ("finish".equals(coverTag)) {
                this.setVisibility(GONE);
                guideHelper.cancelDrawing();
            } else if ("next".equals(coverTag)) {
                // From stepIndex 6, clicks give steps 7, 8, 9, 10 and then 11, which closes the
                // overlay.
                onStepChanged(++stepIndex);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only logs down and up; handling is left to RelativeLayout.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.e(TAG, "down");
                break;
            case MotionEvent.ACTION_UP:
                Logger.e(TAG, "up");
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * show what first step should show
     */
    private void showFirstStep() {
        startButton.setVisibility(INVISIBLE);
        guideText.setText(getResources().getString(R.string.draw_first_step));
        guideLine = new LinearLayout(getContext());
        // Horizontal bar 340 px wide and 20 dp high, centered vertically on screenHeight / 2 +
        // 150. E.g. 1080x1920: left margin 240, top margin 1110 minus 10 dp.
        guideParams = new RelativeLayout.LayoutParams(340, CommonUtils.dpToPx(20, getContext()));
        guideParams.leftMargin = screenWidth / 2 - 300;
        guideParams.topMargin = screenHeight / 2 + 150 - CommonUtils.dpToPx(10, getContext());
        guideLine.setLayoutParams(guideParams);
        guideLine.setBackgroundColor(Color.parseColor("#88666666"));

        gestureView = new ImageView(getContext());
        gestureParams = new RelativeLayout.LayoutParams(
                CommonUtils.dpToPx(30, getContext()), CommonUtils.dpToPx(30, getContext()));
        // The icon starts just right of center and repeatedly slides 300 px left over 2 seconds.
        gestureParams.leftMargin = screenWidth / 2 + CommonUtils.dpToPx(5, getContext());
        gestureParams.topMargin = screenHeight / 2 + 140;
        gestureView.setLayoutParams(gestureParams);
        gestureView.setImageResource(R.drawable.icon_gesture);
        this.addView(gestureView);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -300, 0, 0);
        translateAnimation.setDuration(2 * 1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        gestureView.startAnimation(translateAnimation);

        // The bar is added after the gesture icon, so it is the last child at this point.
        this.addView(guideLine);
    }

    /**
     * show the second step
     */
    private void showSecondStep() {
        guideText.setText(getResources().getString(R.string.draw_second_step));
        // Turns the bar vertical: 20 dp wide and 340 px high, shifted 10 dp left, with its bottom
        // kept at the old bar's bottom (old top + 20 dp - 340 + 340).
        guideParams.width = CommonUtils.dpToPx(20, getContext());
        guideParams.height = 340;
        guideParams.leftMargin = guideParams.leftMargin - CommonUtils.dpToPx(10, getContext());
        guideParams.topMargin = guideParams.topMargin + CommonUtils.dpToPx(20, getContext()) - 340;
        guideLine.setLayoutParams(guideParams);

        // Icon moved to line up with the vertical bar and now slides 300 px up.
        gestureParams.leftMargin = guideParams.leftMargin + CommonUtils.dpToPx(10, getContext());
        gestureView.setLayoutParams(gestureParams);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -300);
        translateAnimation.setDuration(2 * 1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        gestureView.startAnimation(translateAnimation);
    }

    /**
     * show the third step
     */
    private void showThirdStep() {
        guideText.setText(getResources().getString(R.string.draw_third_step));
        // The bar is hidden, not removed; showFifthStep shows it again.
        guideLine.setVisibility(INVISIBLE);
    }

    /**
     * show the fourth step
     */
    private void showFourthStep() {
        guideText.setText(getResources().getString(R.string.draw_fourth_step));
        // New text routes the next coverBtn click to the fifth step.
        startButton.setText("继续");
        startButton.setVisibility(VISIBLE);
    }

    /**
     * Shared by all instances; starts at 1 so 0 is never returned.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    /**
     * Lock-free loop: reads the current value, tries to store the next one and retries if another
     * thread changed it first. Returns the read value; past 0x00ffffff the next value wraps to 1,
     * e.g. returning 0x00ffffff leaves 1 stored, so ids stay in 1..0x00ffffff.
     */
    public static int allocateViewId() {
        int newId;
        int result;
        do {
            result = idGenerator.get();
            newId = result + 1;
            if (newId > 0x00ffffff) {
                newId = 1;
            }
        } while (!idGenerator.compareAndSet(result, newId));
        return result;
    }

    public void setGuideHelper(DrawGuideHelper guideHelper) {
        this.guideHelper = guideHelper;
        // From here the helper's step callbacks reach onStepChanged and onStepFinished.
        guideHelper.setStepListener(this);
    }

    @Override
    public void onStepChanged(int step) {
        Logger.e(TAG, "step:" + step);
        // Step 1 is shown only by the 开始 click; values outside 2-11 are ignored.
        switch (step) {
            case 2:
                showSecondStep();
                break;
            case 3:
                showThirdStep();
                break;
            case 4:
                showFourthStep();
                break;
            case 5:
                showFifthStep();
                break;
            case 6:
                showSixthStep();
                break;
            case 7:
                showSeventhStep();
                break;
            case 8:
                showEighthStep();
                break;
            case 9:
                showNinthStep();
                break;
            case 10:
                showTenthStep();
                break;
            case 11:
                // Same effect as the close icon.
                this.setVisibility(GONE);
                guideHelper.cancelDrawing();
                break;
        }
    }

    /**
     * show the sixth step
     */
    private void showSixthStep() {
        guideText.setText(getResources().getString(R.string.draw_sixth_step));
        startButton.setVisibility(VISIBLE);
        // Reset to 6 so the following next clicks continue at 7 whatever the helper sent before.
        stepIndex = 6;
        // Retagged so later clicks go through onClick's "next" branch instead of the helper.
        startButton.setTag("next");
        // Removes whichever child is currently last.
        removeViewAt(getChildCount() - 1);
    }

    /**
     * show the seventh step
     */
    private void showSeventhStep() {
        guideText.setText(getResources().getString(R.string.draw_seventh_step));
    }

    /**
     * show the eighth step
     */
    private void showEighthStep() {
        guideText.setText(getResources().getString(R.string.draw_eighth_step));
    }

    /**
     * show the ninth step
     */
    private void showNinthStep() {
        guideText.setText(getResources().getString(R.string.draw_ninth_step));
    }

    /**
     * show the tenth step
     */
    private void showTenthStep() {
        guideText.setText(getResources().getString(R.string.draw_tenth_step));
        // Tag is still "next"; reached through next clicks, stepIndex is 10, so one more click
        // gives 11 and closes the overlay.
        startButton.setText("完成");
        startButton.setVisibility(VISIBLE);
    }

    /**
     * show fifth step
     */
    private void showFifthStep() {
        guideText.setText(getResources().getString(R.string.draw_fifth_step));
        // Horizontal bar 200 px wide, left at center - 300 px, bottom at yCenter - 300 px. E.g.
        // 1080x1920: yCenter 1110, top margin 810 minus 20 dp, left margin 240.
        guideParams.width = 200;
        guideParams.height = CommonUtils.dpToPx(20, getContext());
        int xCenter = screenWidth / 2;
        int yCenter = screenHeight / 2 + 150;
        guideParams.topMargin = yCenter - 300 - guideParams.height;
        guideParams.leftMargin = xCenter - 300;
        guideLine.setLayoutParams(guideParams);
        guideLine.setVisibility(VISIBLE);
        startButton.setVisibility(INVISIBLE);
    }

    /**
     * 添加修补区域
     *
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void addMendArea(int left, int top, int width, int height) {
        Logger.e(TAG, "left:" + left);
        Logger.e(TAG, "top:" + top);
        // Placed at the given margins and size with 8 dp vertical padding; added last, so it draws
        // above the other children.
        ImageView mendArea = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = top;
        params.leftMargin = left;
        params.width = width;
        params.height = height;
        mendArea.setPadding(0, CommonUtils.dpToPx(8, getContext()), 0,
                CommonUtils.dpToPx(8, getContext()));
        mendArea.setLayoutParams(params);
        mendArea.setImageResource(R.drawable.mend_selector);
        mendArea.setBackgroundColor(Color.parseColor("#ffffff"));

        this.addView(mendArea);

        mendArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A down on the area tells the helper; returning false leaves the event
                        // for the view's other touch handling.
                        guideHelper.enableOpening();
                        break;
                }
                return false;
            }
        });
    }

    // 删除掉修补区域的view
    public void removeTopView() {
        // Removes the most recent mend area only if no other child was added after it.
        removeViewAt(getChildCount() - 1);
    }

    @Override
    public void onStepFinished() {
        // Expects gestureView from showFirstStep; stops its endless animation and hides it.
        gestureView.clearAnimation();
        gestureView.setVisibility(GONE);
    }
}
