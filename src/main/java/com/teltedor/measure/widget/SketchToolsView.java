/*
 * A palette of thirteen tool icons for the sketch screen. On a touch down, each icon's on-screen
 * rectangle is tested in a fixed order. The first match is marked selected, its numeric type is
 * stored and an analytics event is logged for most icons, and the type is then posted on the event
 * bus as event 6. The view also listens for bus events 5 and 8. Both clear every selection, and 5
 * also hides the palette, posts 7 and makes the fragment's tools clickable again.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.view.draw.SketchFragment;

public class SketchToolsView extends LinearLayout implements EventBus.EventListener {

    private View rootView;

    private Context context;

    public ImageView doorsView;
    private ImageView beamsView;
    private ImageView straightWindowView;
    private ImageView waveWindowView;
    private ImageView stinkpotView;
    private ImageView specificWayView;
    private ImageView weakBoxView;
    private ImageView highBoxView;
    private ImageView arcWallView;
    private ImageView passView;
    private ImageView roomView;
    private ImageView arcWindowView;
    private ImageView cornerWindowView;

    /**
     * Type code of the last matched tool; a touch that misses every icon leaves it unchanged, and
     * it is only posted after a match.
     */
    private int selectedType;

    private SketchFragment fragment;

    /**
     * When false, touches still arrive but nothing is hit-tested, selected or posted.
     */
    private boolean touchEnabled = true;

    /**
     * Inflates nothing; the icon fields are bound only by the two-argument constructor.
     */
    public SketchToolsView(Context context) {
        super(context);
    }

    public SketchToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // and inflate then returns this view, so rootView is the view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_sketch_tools, this);
        setOnLongClickListener(null);
        bindViews();
    }

    private void bindViews() {
        doorsView = (ImageView) rootView.findViewById(R.id.tv_doors);
        beamsView = (ImageView) rootView.findViewById(R.id.tv_beams);
        straightWindowView = (ImageView) rootView.findViewById(R.id.tv_straight_window);
        waveWindowView = (ImageView) rootView.findViewById(R.id.tv_wave_window);
        stinkpotView = (ImageView) rootView.findViewById(R.id.tv_stinkpot);
        specificWayView = (ImageView) rootView.findViewById(R.id.tv_specific_way);
        weakBoxView = (ImageView) rootView.findViewById(R.id.tv_weak_box);
        highBoxView = (ImageView) rootView.findViewById(R.id.tv_high_box);
        arcWallView = (ImageView) rootView.findViewById(R.id.tv_arc_wall);
        passView = (ImageView) rootView.findViewById(R.id.tv_pass);
        roomView = (ImageView) rootView.findViewById(R.id.iv_room);
        arcWindowView = (ImageView) rootView.findViewById(R.id.tv_arc_window);
        cornerWindowView = (ImageView) rootView.findViewById(R.id.tv_corner_window);

        // Subscribes to bus events 5 and 8, which onEvent handles.
        EventBus.register(5, this);
        EventBus.register(8, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
        }
        // Returning false leaves the down event unconsumed, so later events of the same gesture
        // are not delivered here; only the down is ever used.
        return false;
    }

    private void handleTouchDown(MotionEvent event) {
        if (touchEnabled) {
            // Raw screen coordinates are needed because isPointInView builds its rectangles from
            // getLocationOnScreen.
            float x = event.getRawX();
            float y = event.getRawY();
            ImageView touchedView = findTouchedTool(new PointF(x, y));

            // Earlier selections are left in place; they are cleared only by bus events 5 and 8.
            if (touchedView != null) {
                touchedView.setSelected(true);
                EventBus.ModeEventData data = new EventBus.ModeEventData();
                data.mode = selectedType;
                EventBus.post(6, data);
            }
        }
    }

    // 根据屏幕坐标找到按下的工具，并记录对应的类型
    private ImageView findTouchedTool(PointF point) {
        // The first rectangle that contains the point wins, so the order only matters where icons
        // overlap. A touch inside beamsView stores 2003 and logs its event. The arc-window and
        // corner-window icons set a type without logging, and a miss returns null.
        ImageView matchedView;

        if (isPointInView(beamsView, point)) {
            trackEvent("hxgl_ct_gjnr_fl");
            selectedType = 2003;
            matchedView = beamsView;
        } else if (isPointInView(straightWindowView, point)) {
            trackEvent("hxgl_ct_gjnr_zc");
            selectedType = 1001;
            matchedView = straightWindowView;
        } else if (isPointInView(waveWindowView, point)) {
            trackEvent("hxgl_ct_gjnr_pc");
            selectedType = 1002;
            matchedView = waveWindowView;
        } else if (isPointInView(stinkpotView, point)) {
            trackEvent("hxgl_ct_gjnr_db");
            selectedType = 2001;
            matchedView = stinkpotView;
        } else if (isPointInView(specificWayView, point)) {
            trackEvent("hxgl_ct_gjnr_zz");
            selectedType = 2002;
            matchedView = specificWayView;
        } else if (isPointInView(weakBoxView, point)) {
            trackEvent("hxgl_ct_gjnr_wb");
            selectedType = 3001;
            matchedView = weakBoxView;
        } else if (isPointInView(highBoxView, point)) {
            trackEvent("hxgl_ct_gjnr_qb");
            selectedType = 1004;
            matchedView = highBoxView;
        } else if (isPointInView(doorsView, point)) {
            trackEvent("hxgl_ct_gjnr_md");
            selectedType = 1003;
            matchedView = doorsView;
        } else if (isPointInView(passView, point)) {
            trackEvent("hxgl_ct_gjnr_pass");
            selectedType = 1005;
            matchedView = passView;
        } else if (isPointInView(arcWallView, point)) {
            trackEvent("hxgl_ct_gjnr_hxq");
            selectedType = 3002;
            matchedView = arcWallView;
        } else if (isPointInView(roomView, point)) {
            trackEvent("hxgl_ct_gjnr_fj");
            selectedType = 4001;
            matchedView = roomView;
        } else if (isPointInView(arcWindowView, point)) {
            selectedType = 1006;
            matchedView = arcWindowView;
        } else if (isPointInView(cornerWindowView, point)) {
            selectedType = 1007;
            matchedView = cornerWindowView;
        } else {
            matchedView = null;
        }

        return matchedView;
    }

    private void trackEvent(String event) {
        Analytics.getInstance(FWApplication.getInstance()).onEvent(event);
    }

    /**
     * The drawing rect supplies the size, since its right and bottom are the scroll offset plus
     * width and height, and the on-screen origin shifts it into place. A 48x48 icon at screen
     * position (100, 600) with no scroll gives the rectangle [100, 600, 148, 648].
     */
    private boolean isPointInView(ImageView imageView, PointF point) {
        Rect outRect = new Rect();
        imageView.getDrawingRect(outRect);

        int[] location = new int[2];
        imageView.getLocationOnScreen(location);

        outRect.left = location[0];
        outRect.top = location[1];
        outRect.right += location[0];
        outRect.bottom += location[1];

        // Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges,
        // so (148, 620) misses the icon above.
        return outRect.contains((int) point.x, (int) point.y);
    }

    @Override
    public void onEvent(int type, EventBus.EventData data) {
        // Event 5 resets the palette. It is hidden with INVISIBLE, so it keeps its layout space,
        // and then event 7 is posted.
        if (type == 5) {
            clearSelection();
            setVisibility(INVISIBLE);

            EventBus.post(7);

            if (fragment != null) {
                fragment.setToolsClickable(true);
            }
        } else if (type == 8) {
            clearSelection();
        }
    }

    private void clearSelection() {
        doorsView.setSelected(false);
        beamsView.setSelected(false);
        straightWindowView.setSelected(false);
        waveWindowView.setSelected(false);
        stinkpotView.setSelected(false);
        specificWayView.setSelected(false);
        weakBoxView.setSelected(false);
        highBoxView.setSelected(false);
        arcWallView.setSelected(false);
        passView.setSelected(false);
        roomView.setSelected(false);
        arcWindowView.setSelected(false);
        cornerWindowView.setSelected(false);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Optional; when it is null, event 5 still hides the palette but skips the fragment call.
     */
    public void setFragment(SketchFragment fragment) {
        this.fragment = fragment;
    }
}
