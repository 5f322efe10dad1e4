/*
 * Draws the plan held by the application's draw model onto a SurfaceView and lets the user pan and
 * pinch-zoom it. A tap on a small marker beside a room edge or a free-standing wall opens the side
 * view for the walls behind that marker. init and the event-bus reload call loadOutlines, which
 * fills the outline cache on the model (on a worker thread if it is empty) and then runs
 * buildOutlines on the main thread to rebuild the parallel marker and wall lists. draw locks the
 * surface, fits the plan to the view once its size is known, and hands currentMatrix to the
 * renderer. Touches rebuild currentMatrix from a snapshot taken when each gesture starts, and taps
 * go through GestureListener to hitTest.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class FacadeViewNew extends SurfaceView implements SurfaceHolder.Callback, EventBus.EventListener {

    private final static String TAG = "FacadeViewNew";
    private final static int MODE_NONE = 0;
    private final static int MODE_DRAG = 1;
    private final static int MODE_ZOOM = 2;
    /**
     * Limits for the pinch gesture: onTouchEvent clamps startZoom * scaleFactor to this range.
     */
    private float minZoom = 0.000001F;
    private float maxZoom = 3000.0F;
    /**
     * Screen position of pointer 0 when a drag or zoom starts; drag offsets are measured from it.
     */
    private PointF touchDownPoint = new PointF();
    private int touchMode = MODE_NONE;
    /**
     * Copy of currentMatrix taken on each finger-down; every ACTION_MOVE rebuilds currentMatrix
     * from this copy, so one move event's offset or scale is not added on top of the previous one.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Maps plan coordinates to screen pixels; getCurrentMatirx hands out this same object, so the
     * renderer and hitTest see every pan and zoom.
     */
    private Matrix currentMatrix = new Matrix();
    /**
     * Total scale applied so far; zoomTo divides by it, so it must stay in step with the scale
     * inside currentMatrix.
     */
    private float currentZoom = 1.0F;
    private float startZoom = 0F;
    private float startDistance;
    private float currentDistance;
    private Bitmap bitmap;
    private PointF middlePoint;
    private GestureDetector gestureDetector;
    private GestureDetector backupGestureDetector;
    private PlanRenderer renderer;
    /**
     * Set once fitView succeeds and never cleared, so later draws and model changes keep the
     * user's pan and zoom instead of refitting.
     */
    private boolean initialized = false;

    private int viewWidth;
    private int viewHeight;

    private SurfaceHolder holder;
    private int backgroundColor;
    private DrawModel drawModel;
    private Canvas canvas;
    private Handler handler = new Handler();
    private boolean isFlat = false;

    /**
     * Index i here lines up with roomWalls[i], and wallOutlines[i] with wallModels[i]; hitTest
     * returns these indices and onSingleTapUp uses them to look up the walls.
     */
    private ArrayList<ArrayList<PointF>> roomOutlines = new ArrayList<>();
    private ArrayList<ArrayList<PointF>> wallOutlines = new ArrayList<>();
    private ArrayList<ArrayList<WallModel>> roomWalls = new ArrayList<>();

    /**
     * Walls left over after buildOutlines removes every wall that belongs to a room.
     */
    private ArrayList<WallModel> wallsList = new ArrayList<>();

    private SideViewNew sideView;
    private ImageView sideViewIcon;
    HashMap spareMap;
    /**
     * True from the start of loadOutlines until buildOutlines finishes; a second loadOutlines call
     * in between returns at once.
     */
    private boolean loading;
    private ArrayList<WallModel> wallModels = new ArrayList<>();

    public FacadeViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public FacadeViewNew(Context context) {
        this(context, null);
        init();
    }

    public FacadeViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    /**
     * onDown returns true so the detector keeps following the gesture and can report
     * onSingleTapUp.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        GestureListener() {
            super();
        }

        public boolean onDown(MotionEvent event) {
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        /**
         * The tap is passed to hitTest in raw screen coordinates. A room-edge marker shows every
         * wall returned for that edge, and a free-wall marker shows that single wall. Any
         * exception from the lookups is caught and ignored after the side view has already been
         * made visible.
         */
        public boolean onSingleTapUp(MotionEvent event) {
            PointF pointF = new PointF(event.getX(), event.getY());
            HashMap map = hitTest(pointF);
            if (map != null && sideView != null && sideView != null) {
                fadeIn(sideView);
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_lmt_ck");
                sideView.setVisibility(View.VISIBLE);
                sideViewIcon.setVisibility(View.VISIBLE);
                try {
                    if (map.containsKey("room")) {
                        int index = (int) map.get("room");
                        sideView.setWalls(roomWalls.get(index));
                    } else if (map.containsKey("wall")) {
                        int index = (int) map.get("wall");
                        sideView.setWall(wallModels.get(index));
                    }
                } catch (Exception e) {

                }
            }
            return true;
        }
    }

    /**
     * The renderer receives the live currentMatrix rather than a copy. loadOutlines runs here, but
     * its draw calls do nothing until surfaceCreated has stored the holder.
     */
    private void init() {
        getHolder().addCallback(this);
        renderer = new PlanRenderer(getContext(), FWApplication.getInstance().getDrawModel(), getCurrentMatirx());
        backgroundColor = getResources().getColor(R.color.bg_flat_layout);
        drawModel = FWApplication.getInstance().getDrawModel();

        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        loadOutlines();
    }

    /**
     * The saved size is what fitView checks; until the first layout both fields are 0 and fitting
     * is put off.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * Before this callback holder is null and draw returns at once, so this is the first frame
     * that can actually be shown.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        Logger.e(TAG, "surfaceCreated");
        draw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The redraw happens only when fitView can run, which needs a laid-out view. Because
     * initialized stays true, a new model is drawn with the current pan and zoom.
     */
    public void setDrawModel(DrawModel drawModel) {
        this.drawModel = drawModel;
        if (fitView()) {
            draw();
        }
    }

    /**
     * Fits the house into the view minus 440 px of horizontal and 350 px of vertical padding,
     * using the smaller axis scale. Example: a 1080x1920 view and an 800x1200 house give scaleX =
     * 640/800 = 0.8 and scaleY = 1570/1200 ≈ 1.31, so the scale is 0.8. A view smaller than its
     * padding falls back to scale 1 on that axis.
     */
    private boolean fitView() {
        if (drawModel == null) return false;
        if (viewWidth <= 0 || viewHeight <= 0) return false;
        if (initialized) return true;
        float[] houseSize = drawModel.getHouseSize();
        float houseWidth = houseSize[0];
        float houseHeight = houseSize[1];
        float defaultPadding = 220 * 2;
        float yPadding = 175 * 2;
        float scaleX = (viewWidth * 1f - (defaultPadding)) / houseWidth;
        if (scaleX <= 0) scaleX = 1f;
        float scaleY = (viewHeight * 1f - (yPadding)) / houseHeight;
        if (scaleY <= 0) scaleY = 1f;
        float scale = scaleX < scaleY ? scaleX : scaleY;
        PointF centerPoint = drawModel.getCenterPoint();
        Logger.e(TAG, "viewwidth: " + viewWidth + ", viewHeight:" + viewHeight);
        // Integer halves of the view size. With centre (500, 700) in a 1080x1920 view, the deltas
        // are (-40, -260), and translating by (40, 260) moves the centre to (540, 960).
        float detalX = centerPoint.x - (viewWidth / 2);
        float detalY = centerPoint.y - (viewHeight / 2);
        Logger.e(TAG, "detalX: " + detalX + ", detalY: " + detalY);

        // The matrix and currentZoom are reset together so that zoomTo's ratio z / currentZoom
        // equals the absolute scale. The scale is then applied about the view centre, where the
        // plan centre now sits.
        currentMatrix.reset();
        currentZoom = 1;
        translate(-detalX, -detalY);
        setCurrentZoom(scale);
        initialized = true;
        return true;
    }

    /**
     * draw is called from both the main thread and the worker thread in loadOutlines, so the class
     * lock keeps the shared canvas field and the lock/post pair from interleaving. Every path
     * after a successful lockCanvas unlocks and posts, so the surface is never left locked.
     */
    private void draw() {
        if (holder == null) return;
        synchronized (FacadeViewNew.class) {
            canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(backgroundColor);
            // With nothing to draw, the background fill is still posted so the surface is not left
            // blank.
            if (!initialized && drawModel == null) {
                holder.unlockCanvasAndPost(canvas);
                return;
            }
            if (!initialized) {
                if (!fitView()) {
                    holder.unlockCanvasAndPost(canvas);
                    return;
                }
            }
            renderer.setMatrix(getCurrentMatirx());
            drawScene();
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Outlines are drawn first and the plan on top of them. In flat mode arc labels come from the
     * model's walls; otherwise area labels use the marker outlines built by buildOutlines.
     */
    private void drawScene() {
        if (drawModel == null) return;
        renderer.drawOutLines(canvas, drawModel);
        renderer.draw(canvas, true, true);
        if (isFlat) {
            renderer.drawArcLabels(canvas, drawModel.getWalls(), drawModel);
        } else {
            renderer.drawAreaLabels(canvas, roomOutlines, wallOutlines);
        }
    }

    /**
     * Touches are ignored until the plan has been fitted. Every event that gets past that check is
     * also fed to the gesture detector, whose result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!initialized) return false;
        boolean result = false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(currentMatrix);
                touchDownPoint.set(e.getX(), e.getY());
                touchMode = MODE_DRAG;
                break;
            // When a second finger lands, the zoom is anchored at the midpoint of the first two
            // pointers. During moves, the scale factor is pointer 0's current distance to this
            // fixed midpoint divided by its distance at the start.
            case MotionEvent.ACTION_POINTER_DOWN:
                savedMatrix.set(currentMatrix);
                if (e.getPointerCount() == 2) {
                    touchMode = MODE_ZOOM;
                    touchDownPoint.set(e.getX(0), e.getY(0));
                    startZoom = currentZoom;
                    middlePoint = midPoint(e);
                    startDistance = distanceToPoint(e, middlePoint);
                }
                break;
            // Lifting one finger stops both zoom and drag; moves with the remaining finger only
            // redraw until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = MODE_NONE;
                draw();
                break;
            // Example clamp: with startZoom 2 and a raw factor of 2000, 2 * 2000 = 4000 > 3000, so
            // the factor becomes 1500 and currentZoom becomes 3000. The scale is applied to the
            // snapshot about the stored midpoint.
            case MotionEvent.ACTION_MOVE: {
                float scaleFactor = 1f;
                if (touchMode == MODE_ZOOM) {
                    currentDistance = distanceToPoint(e, middlePoint);
                    scaleFactor = currentDistance / startDistance;
                    if ((startZoom * scaleFactor) < minZoom) {
                        scaleFactor = minZoom / startZoom;
                    } else if ((startZoom * scaleFactor) > maxZoom) {
                        scaleFactor = maxZoom / startZoom;
                    }

                    currentZoom = startZoom * scaleFactor;
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postScale(scaleFactor, scaleFactor, middlePoint.x, middlePoint.y);
                    Logger.e(TAG, "action_zoom : " + currentZoom);
                } else if (touchMode == MODE_DRAG) {
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(e.getX() - touchDownPoint.x, e.getY() - touchDownPoint.y);
                }
                draw();
            }
        }
        result = gestureDetector.onTouchEvent(e);
        return result;
    }

    /**
     * Uses only pointers 0 and 1, so the caller must have at least two pointers.
     */
    private PointF midPoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        return GeometryUtils.midPoint(x0, y0, x1, y1);
    }

    private float distanceToPoint(MotionEvent event, PointF pointF) {
        float javaDistance = GeometryUtils.distance(event.getX(0), event.getY(0), pointF.x, pointF.y);
        return javaDistance;
    }


    /**
     * Post-multiplying applies the shift in screen pixels after the existing transform.
     */
    public void translate(float x, float y) {
        currentMatrix.postTranslate(x, y);
    }

    public void setCurrentZoom(float z) {
        zoomTo(z, getWidth() / 2, getHeight() / 2);
    }

    /**
     * Scales by the ratio to the current zoom so the result equals z. Example: with currentZoom
     * 0.8 and z 1.6, the matrix is scaled by 2 about (x, y).
     */
    public void zoomTo(float z, float x, float y) {
        currentMatrix.postScale(z / currentZoom, z / currentZoom, x, y);
        currentZoom = z;
    }

    /**
     * Returns the live matrix, so any change a caller makes to it moves the view.
     */
    public Matrix getCurrentMatirx() {
        return currentMatrix;
    }


    public DrawModel getDrawModel() {
        return this.drawModel;
    }

    /**
     * 获取两个手指的中间点
     */
    public PointF getMiddlePoint() {
        return middlePoint;
    }


    /**
     * Maps a screen point back into plan coordinates. If the matrix cannot be inverted, inv stays
     * the identity and the point comes back unchanged.
     */
    public float[] transformPointXY(Matrix matrix, float x, float y) {
        Matrix inv = new Matrix();
        float[] pts = {x, y};
        matrix.invert(inv);
        inv.mapPoints(pts);
        return pts;
    }

    /**
     * Maps the other way, from plan coordinates to screen coordinates.
     */
    public float[] transformPointF(Matrix matrix, PointF pt) {
        float[] pts = {pt.x, pt.y};
        matrix.mapPoints(pts);
        return pts;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void showToast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent(int eventType, EventBus.EventData eventData) {
        // event 26 reloads the current draw model
        if (eventType == 26) {
            // Posting runs the reload on the handler's thread, the one that built the view, since
            // buildOutlines and the side view are touched from there.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    drawModel = FWApplication.getInstance().getDrawModel();
                    loadOutlines();
                }
            });
        }
    }

    /**
     * The side view gets the current model now; loadOutlines pushes it again whenever the model is
     * reloaded.
     */
    public void bindSideView(SideViewNew sideView, ImageView sideviewIcon) {
        this.sideView = sideView;
        this.sideViewIcon = sideviewIcon;
        sideView.setDrawMode(drawModel);
    }

    /**
     * The outline list is cached on the model, so later loads take the synchronous branch.
     * Returning on a null model happens before the loading flag is set, so the flag cannot get
     * stuck.
     */
    public void loadOutlines() {
        if (drawModel == null) return;
        if (loading) return;
        loading = true;
        if (drawModel.outLines == null || drawModel.outLines.size() <= 0) {
            // Outlines are computed off the main thread. This thread stores them, draws, and then
            // posts buildOutlines back to the handler's thread, which finally clears loading.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<LineSegment> outLines = drawModel.getRoomOutLines();
                    drawModel.outLines = outLines;
                    if (sideView != null) {
                        sideView.setDrawMode(drawModel);
                    }

                    renderer.setDrawModel(drawModel);
                    draw();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            buildOutlines();
                        }
                    });
                }
            }).start();
        } else {
            if (sideView != null) {
                sideView.setDrawMode(drawModel);
            }

            renderer.setDrawModel(drawModel);
            draw();
            buildOutlines();
        }
    }

    /**
     * Rebuilds all four lists from scratch. Each room edge that has walls gets a marker, and walls
     * that belong to no room get their own marker; walls of type 1 are skipped. The redraw shows
     * the new area labels, and clearing loading here allows the next loadOutlines to run.
     */
    private void buildOutlines() {
        roomOutlines.clear();
        wallOutlines.clear();
        roomWalls.clear();
        wallModels.clear();
        ArrayList<RoomModel> rooms = drawModel.getRooms();
        // The candidate free walls are taken from a deep copy of the model; removeWall then drops
        // every wall that sits on a room edge.
        wallsList = drawModel.deepCopy().getWalls();
        if (rooms.size() > 0) {
            for (RoomModel room : rooms) {
                ArrayList<PointF> points = room.points;
                addRoomOutlines(points, room);
                ArrayList<WallModel> walls = drawModel.getWallModelsWithPoints(points);
                for (WallModel wall : walls) {
                    removeWall(wallsList, wall);
                }
            }
        }
        if (wallsList.size() > 0) {
            for (WallModel wall : wallsList) {
                if (wall.type == 1) continue;
                addWallOutline(wall);
            }
        }
        draw();
        loading = false;
    }

    /**
     * No room is passed, so the marker side is not checked. Adding the outline and the wall
     * together keeps wallOutlines and wallModels index-aligned.
     */
    private void addWallOutline(WallModel wallModel) {

        ArrayList<PointF> outline = computeOutline(
                new PointF(wallModel.startCorner.x, wallModel.startCorner.y),
                new PointF(wallModel.endCorner.x, wallModel.endCorner.y),
                null);
        wallOutlines.add(outline);
        wallModels.add(wallModel);
    }

    // Builds the four corner points of the clickable marker beside the segment
    private ArrayList<PointF> computeOutline(PointF startPoint, PointF endPoint, RoomModel room) {
        // Midpoint of the segment: start minus half of (start - end).
        float px = startPoint.x - (startPoint.x - endPoint.x) / 2;
        float py = startPoint.y - (startPoint.y - endPoint.y) / 2;
        PointF centerPoint = new PointF(px, py);
        Logger.e("centerpoint", "px:" + centerPoint.x + ";py:" + centerPoint.y);
        PointF point = new PointF();
        Vector2D linevec = new Vector2D(startPoint.x - centerPoint.x, startPoint.y - centerPoint.y);
        // The marker is offset sideways from the segment by a fixed device-scaled distance,
        // derived from AppConfig.BASE_UNIT * 0.05.
        Vector2D v2 = linevec.normalized().rotated(90).scaled(CommonUtils.doubleDimension(AppConfig.BASE_UNIT * 0.05f, FWApplication.getInstance()));
        PointF p1 = new PointF(centerPoint.x + v2.x, centerPoint.y + v2.y);
        PointF p2 = new PointF(startPoint.x + v2.x, startPoint.y + v2.y);
        PointF p3 = new PointF(endPoint.x + v2.x, endPoint.y + v2.y);
        // point is one unit step from p1 along the perpendicular built from p1->p2; it decides
        // which side of the offset the marker is placed on.
        Vector2D vec90 = new Vector2D(p2.x - p1.x, p2.y - p1.y).normalized().rotated(90);
        point.x = p1.x + vec90.x;
        point.y = p1.y + vec90.y;
        if (room != null) { // flip the direction when the point lies outside the room
            boolean isIn = drawModel.isInRoomWithPoint(point, room);
            if (!isIn) {
                vec90 = vec90.rotated(180);
                point.x = p1.x + vec90.x;
                point.y = p1.y + vec90.y;
            }
        }

        Vector2D vec0 = new Vector2D(p1.x - point.x, p1.y - point.y);
        vec0.normalized();
        // The corner pairs lie 60 plan units either side of point and of degPoint4.
        Vector2D vec1 = vec0.scaled(60);
        Vector2D vec2 = vec1.rotated(90);
        PointF degPoint2 = new PointF(point.x + vec2.x, point.y + vec2.y);
        vec2 = vec1.rotatedBack(90);
        PointF degPoint3 = new PointF(point.x + vec2.x, point.y + vec2.y);
        Vector2D vec3 = vec1.negated(vec1.rotated(180));
        PointF degPoint4 = new PointF(point.x - vec3.x, point.y - vec3.y);
        Vector2D vec4 = vec3.normalized().scaled(60);
        Vector2D vec5 = vec4.rotated(90);
        PointF degPoint5 = new PointF(degPoint4.x + vec5.x, degPoint4.y + vec5.y);
        vec5 = vec4.rotatedBack(90);
        PointF degPoint6 = new PointF(degPoint4.x + vec5.x, degPoint4.y + vec5.y);
        // Corners are listed as 2, 3, 6, 5 so consecutive points go around the quad; hitTest's
        // polygon check depends on this order.
        ArrayList<PointF> points = new ArrayList<PointF>();
        points.add(degPoint2);
        points.add(degPoint3);
        points.add(degPoint6);
        points.add(degPoint5);
        return points;
    }

    /**
     * Walls are matched by name because the list holds copies that are different objects. Only the
     * first match is removed, and a missing name leaves the list unchanged.
     */
    private void removeWall(ArrayList<WallModel> walls, WallModel wall) {
        int index = -1;
        for (int i = 0; i < walls.size(); i++) {
            WallModel wallModel = walls.get(i);
            if (wallModel.name.equals(wall.name)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            walls.remove(index);
        }
    }

    /**
     * Walks every edge of the closed polygon, wrapping the last point to the first: points A, B,
     * C, D give edges AB, BC, CD and DA. Edges for which getRoomWall finds no walls get no marker,
     * so roomOutlines and roomWalls stay aligned.
     */
    private void addRoomOutlines(ArrayList<PointF> points, RoomModel room) {
        for (int i = 0; i < points.size(); i++) {
            PointF startPoint = points.get(i);
            PointF endPoint;
            if (i == points.size() - 1) {
                endPoint = points.get(0);
            } else {
                endPoint = points.get(i + 1);
            }
            ArrayList<PointF> outline = computeOutline(startPoint, endPoint, room);
            ArrayList<WallModel> wallModels = drawModel.getRoomWall(startPoint, endPoint, room);
            if (wallModels.size() > 0) {
                roomOutlines.add(outline);
                roomWalls.add(wallModels);
            }
        }
    }

    /**
     * Room markers are tested first and in screen space; free-wall markers are tested in plan
     * space. The first hit wins and is returned as a one-entry map, and null means nothing was
     * hit.
     */
    private HashMap<String, Integer> hitTest(PointF pointF) {
        if (roomOutlines.size() > 0) {
            for (int i = 0; i < roomOutlines.size(); i++) {
                ArrayList<PointF> outline = roomOutlines.get(i);
                Matrix reverseM = new Matrix(getCurrentMatirx());
                // Entries 0 and 4 are used as the x and y scale, the scale positions in Android's
                // Matrix value layout.
                float[] rdata = IdGenerator.getMatrixValues(getCurrentMatirx());
                float scaleX = rdata[0];
                float scaleY = rdata[4];
                float[] pts = GeometryUtils.mapPoints(reverseM, outline);
                // Centre of the first two corners, which is the marker's anchor point.
                PointF centerPoint = new PointF((pts[0] + pts[2]) / 2, (pts[1] + pts[3]) / 2);
                reverseM.reset();
                // When zoomed past 1.5, the on-screen marker is shrunk about its anchor by 1.1 /
                // scale, so the tap area grows only a little. Example: at scaleX 3 the factor is
                // about 0.367, so a 120-unit marker that spans 360 px shrinks to about 132 px.
                if (scaleX > 1.5) {
                    reverseM.postScale((1 / scaleX) * 1.1f, 1, centerPoint.x, centerPoint.y);
                }
                if (scaleY > 1.5) {
                    reverseM.postScale(1, (1 / scaleY) * 1.1f, centerPoint.x, centerPoint.y);
                }
                reverseM.mapPoints(pts);
                if (GeometryUtils.isPointInPolygon(pts, pointF)) {
                    HashMap map = new HashMap();
                    map.put("room", i);
                    return map;
                }
            }
        }
        if (wallOutlines.size() > 0) {
            for (int i = 0; i < wallOutlines.size(); i++) {
                // The tap is mapped back into plan coordinates and tested against the unscaled
                // outline, so wall markers keep their plan size at any zoom.
                float[] pts = transformPointXY(currentMatrix, pointF.x, pointF.y);
                if (GeometryUtils.isPointInPolygon(wallOutlines.get(i), new PointF(pts[0], pts[1]))) {
                    HashMap map = new HashMap();
                    map.put("wall", i);
                    return map;
                }
            }
        }
        return null;
    }

    /**
     * Fades the side view from transparent to opaque over 500 ms, starting immediately.
     */
    private void fadeIn(SideViewNew sideView) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        sideView.setAnimation(alphaAnimation);
        alphaAnimation.startNow();
    }



    /**
     * The listener is removed on detach, so a view that has left the window receives no more
     * reload events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(26, this);
    }

    /**
     * The listener for event 26 is held only while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(26, this);
    }

    /**
     * Only picks which label kind drawScene uses; the change appears on the next draw.
     */
    public void setIsFlat(boolean isflat) {
        this.isFlat = isflat;
    }

}
