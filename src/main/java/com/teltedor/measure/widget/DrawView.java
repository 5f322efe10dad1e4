/*
 * Renders a floor-plan sketch onto a view far larger than the screen and keeps that view
 * positioned under the screen. The drawing model comes from the touch listener through
 * loadDrawModel2 on every use. onDraw rotates the whole canvas about the model's center, paints
 * the stored rooms, walls, openings, boxes and texts, and then paints the overlays that callers
 * set through the setters (temporary, delete and edit items, arc walls, quick room, close lists).
 * Layout re-applies a stored offset on each pass and does the initial centering and scaling only
 * once. Two event-bus ids are handled: one saves the sketch as JSON after a delay, the other
 * clears the sketch and resets the view.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.draw.SketchTouchListener;

import java.util.ArrayList;

/**
 * Implements the event listener so that onEvent receives the two ids registered in initView and
 * unregistered in onDetachedFromWindow.
 */
public class DrawView extends View implements EventBus.EventListener {

	/**
	 * Holds the drawing model; methods fetch the model from it each time instead of caching it.
	 */
	private SketchTouchListener touchListener;
	/**
	 * Becomes true after adjustLayout does the one-time centering and scaling; after that, layout
	 * only re-applies offsetX and offsetY.
	 */
	private boolean offsetInitialized = false;
	/**
	 * Read from the default display in initView and used both for the oversized measure and for
	 * centering math.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Cached only by getCenterPointOffset, so getCenterPoints uses whatever size was cached by the
	 * last call to that method.
	 */
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Corner that the segment being drawn starts from; drawStartCorner uses closePoint as the
	 * target when it is set, and endPoint otherwise.
	 */
	private CornerModel startPoint;
	private PointF closePoint;
	private PointF endPoint;
	/**
	 * When true, an end marker replaces the start handle and the quick measure lines are not
	 * drawn.
	 */
	private boolean isTouched = false;
	/**
	 * Each element is a list of points, drawn as a polyline with a button whose rect goes into
	 * closeRects.
	 */
	private ArrayList tempCloseList;
	/**
	 * Every draw pass adds one rect per close list, and the list is emptied only by clearRects.
	 */
	public ArrayList<RectF> closeRects;
	/**
	 * Created lazily by the measure drawers; each qualifying draw pass adds two rects.
	 */
	public ArrayList<RectF> quickMeasureRects;
	private float[] asymPLine;
	private WallModel deleteWall;
	/**
	 * Reassigned on every onDraw to the model's center, which is the pivot for the canvas
	 * rotation.
	 */
	public PointF centerPoint;
	/**
	 * The temp, delete and edit fields hold overlays that onDraw paints on top of the stored model
	 * with different guide and highlight flags.
	 */
	private TextModel tempTextModel = null;
	private TextModel deleteTextModel = null;
	private TextModel editTextModel = null;
	private OpeningModel tempOpeningModel;
	private OpeningModel deleteOpeningModel;
	private OpeningModel editOpeningModel;
	private BoxModel tempBoxModel;
	private BoxModel deleteBoxModel;
	private BoxModel editBoxModel;
	private WallModel diagonalWall;
	private WallModel tempArcWall;
	private WallModel deleteArcWall;
	private RoomModel tempQuickRoom;
	private boolean quickRoomFlag;
	private ArrayList quickErrorWalls;
	/**
	 * Written by drawWalls and read by drawOpenings, so the call order in onDraw matters.
	 */
	private boolean hasDoorBeginWall;
	/**
	 * Re-applied by adjustLayout on every layout pass, so panning survives relayout.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	private Handler handler = new Handler();
	/**
	 * Degrees applied about centerPoint; the rotate methods change it in steps of 90 with no
	 * wrapping.
	 */
	public float rotation = 0.0F;
	private boolean showQuickMeasureLine = true;
	private boolean youhuaState = false;
	int state = 0;
	private final String TAG = "DrawView";

	public DrawView(Context context) {
		super(context);
		initView();
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Attaches the touch listener, reads the screen size, creates closeRects, registers for both
	 * bus ids and then asks the listener to load its model.
	 */
	private void initView() {
		setOnTouchListener(touchListener);
		// "window" is the value of Context.WINDOW_SERVICE.
		WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
		this.screenWidth = windowManager.getDefaultDisplay().getWidth();
		this.screenHeight = windowManager.getDefaultDisplay().getHeight();
		this.closeRects = new ArrayList<>();
		EventBus.register(18, this);
		EventBus.register(26, this);
		this.touchListener.loadDrawModel();
	}

	public void refresh() {
	}

	/**
	 * Keeps the super call, then overrides the result with a fixed oversized extent; a 1080x1920
	 * screen gives 13080x14920, while a 720x1280 screen takes the smaller branch and gives
	 * 12220x14280.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.screenHeight < 1920)
			setMeasuredDimension(this.screenWidth + 11500, this.screenHeight + 13000);
		else
			setMeasuredDimension(this.screenWidth + 12000, this.screenHeight + 13000);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		adjustLayout(left, top);
	}

	/**
	 * Layout puts the view back at its laid-out position, so the saved offsets are applied again
	 * first. The early return lets the centering branch run only while it is uninitialized and at
	 * least one of left and top is zero.
	 */
	public void adjustLayout(int left, int top) {
		offsetLeftAndRight(this.offsetX);
		offsetTopAndBottom(this.offsetY);
		if ((this.offsetInitialized)
				|| ((left != 0) && (top != 0)))
			return;
		setViewOffset();
		// Half the density above 1 means a density above 2; a density of 3 gives 1.5, so an
		// unscaled view is enlarged to 1.2, while a density of 2 gives exactly 1.0 and keeps the
		// scale.
		float f = CommonUtils.getDensity(FWApplication.getInstance()) / 2.0F;
		if ((f > 1.0F) && (getScaleX() <= 1.0D)) {
			setScaleX(1.2F);
			setScaleY(1.2F);
		}
		this.offsetInitialized = true;
		// Stores the position reached after centering so that later layouts restore it.
		this.offsetX = getLeft();
		this.offsetY = getTop();
	}

	/**
	 * With no model it logs and stops; a model with corners is centered on its center point; an
	 * empty model is shifted so the middle of the view is at the middle of the screen.
	 */
	private void setViewOffset() {
		if ((this.touchListener.loadDrawModel2() == null) || (this.touchListener.loadDrawModel2().getCorners().size() != 0)) {
			if (this.touchListener.loadDrawModel2() == null) {
				Logger.e("draw", "setViewOffset -----------drawmodel is null ");
				return;
			}
			centerOnPoint();
			return;
		}
		int[] arrayOfInt = getCenterPointOffset();
		offsetLeftAndRight(-arrayOfInt[0]);
		offsetTopAndBottom(-arrayOfInt[1]);
	}

	/**
	 * Shifts the view so the model center ends up under the screen center. With left at -5000, a
	 * screen width of 1080 and center.x at 6000, f1 is 5540 and the shift is -460; the new left is
	 * -5460, so the screen center shows 5460 + 540 = 6000. The vertical step uses screenWidth as
	 * well.
	 */
	public void centerOnPoint() {
		if (this.touchListener.loadDrawModel2() == null)
			return;
		PointF center = this.touchListener.loadDrawModel2().getCenterPoint();
		float f1 = Math.abs(getLeft()) + this.screenWidth / 2;
		float f2 = Math.abs(getTop()) + this.screenWidth / 2;
		float f3 = f1 - center.x;
		float f4 = f2 - center.y;
		offsetLeftAndRight((int) f3);
		offsetTopAndBottom((int) f4);
	}

	/**
	 * A single save and restore wraps everything, so the rotation applies to every layer; the
	 * overlays are painted after the model layers, so they appear on top.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.touchListener.loadDrawModel2() == null)
			return;
		canvas.save();
		this.centerPoint = this.touchListener.loadDrawModel2().getCenterPoint();
		canvas.rotate(this.rotation, this.centerPoint.x, this.centerPoint.y);
		drawRooms(canvas);
		drawWalls(canvas);
		drawOpenings(canvas);
		drawBoxes(canvas);
		drawTexts(canvas);
		drawStartCorner(canvas);
		if (this.diagonalWall != null)
			FloorPlanPainter.drawWallPoints(canvas, this.diagonalWall);
		// While a touch has an end point, the end is marked; otherwise a handle marks the start
		// corner when there is one.
		if ((this.isTouched) && (this.endPoint != null))
			FloorPlanPainter.drawCornerMarker(canvas, this.endPoint);
		else if (this.startPoint != null)
			FloorPlanPainter.drawCornerHandle(canvas, new PointF(this.startPoint.x, this.startPoint.y));
		if (this.deleteWall != null)
			FloorPlanPainter.drawWallHighlight(canvas, this.deleteWall);
		if (this.tempOpeningModel != null)
			drawOpening(canvas, this.tempOpeningModel, true, false);
		if (this.deleteOpeningModel != null)
			drawOpening(canvas, this.deleteOpeningModel, false, true);
		if (this.editOpeningModel != null)
			drawOpening(canvas, this.editOpeningModel, true, true);
		if (this.tempBoxModel != null)
			drawBox(canvas, this.tempBoxModel, true, false, true);
		if (this.deleteBoxModel != null)
			drawBox(canvas, this.deleteBoxModel, false, true, false);
		if (this.editBoxModel != null)
			drawBox(canvas, this.editBoxModel, true, true, false);
		if (this.tempTextModel != null)
			FloorPlanPainter.drawTextCallout(canvas, this.tempTextModel, false, false, -1, this.rotation);
		if (this.deleteTextModel != null)
			FloorPlanPainter.drawTextCallout(canvas, this.deleteTextModel, true, true, -1, this.rotation);
		if (this.editTextModel != null)
			FloorPlanPainter.drawTextCallout(canvas, this.editTextModel, true, true, -1, this.rotation);
		drawCloseRects(canvas, this.isTouched);
		if (this.tempArcWall != null)
			drawWall(canvas, this.tempArcWall, true, false);
		if (this.deleteArcWall != null)
			drawWall(canvas, this.deleteArcWall, false, true);
		if (this.tempQuickRoom != null)
			FloorPlanPainter.drawRoomHighlight(canvas, this.tempQuickRoom, this.quickRoomFlag, this.rotation, this.quickErrorWalls);
		canvas.restore();
	}

	private void drawWall(Canvas canvas, WallModel wall, boolean isItemChecked, boolean highlighted) {
		FloorPlanPainter.drawWall(canvas, wall, isItemChecked, highlighted);
	}

	/**
	 * Stored texts are numbered from 1, while the overlay calls in onDraw pass -1.
	 */
	private void drawTexts(Canvas canvas) {
		ArrayList texts = this.touchListener.loadDrawModel2().getTexts();
		if (texts.size() <= 0)
			return;
		for (int j = 0; j < texts.size(); j++)
			FloorPlanPainter.drawTextCallout(canvas, (TextModel) texts.get(j), true, false, j + 1, this.rotation);
	}

	private void drawBoxes(Canvas canvas) {
		ArrayList<BoxModel> boxes = this.touchListener.loadDrawModel2().getBoxes();
		if (boxes.size() <= 0)
			return;
		for (BoxModel box : boxes) {
			drawBox(canvas, box, false, false, false);
		}
	}

	/**
	 * Close lists take priority: when any exist, they are drawn and the quick measure lines are
	 * skipped. Otherwise the measure lines are drawn only when there is no touch, they are
	 * enabled, there is a start point equal to the last wall's end corner, and that wall is not of
	 * type 1. A wall with equal x values is vertical and gets horizontal guides; a wall with equal
	 * y values gets vertical guides; a sloped wall gets none.
	 */
	private void drawCloseRects(Canvas canvas, boolean touching) {
		if ((this.tempCloseList != null) && (this.tempCloseList.size() > 0)) {
			for (int k = 0; k < this.tempCloseList.size(); k++) {
				ArrayList closeList = (ArrayList) this.tempCloseList.get(k);
				RectF closeRect = FloorPlanPainter.drawPolylineWithRotatedButton(canvas, closeList, this.rotation);
				this.closeRects.add(closeRect);
			}
			return;
		}
		if (touching)
			return;
		if (!this.showQuickMeasureLine)
			return;
		ArrayList walls = this.touchListener.loadDrawModel2().getWalls();
		if ((walls == null) || (walls.size() < 1))
			return;
		if (getStartPoint() == null)
			return;
		int i1 = walls.size() - 1;
		WallModel lastWall = (WallModel) walls.get(i1);
		if ((!getStartPoint().equals(lastWall.endCorner)) || (lastWall.type == 1))
			return;
		if (lastWall.startCorner.x == lastWall.endCorner.x)
			drawHorizontalMeasure(canvas, lastWall);
		else if (lastWall.startCorner.y == lastWall.endCorner.y)
			drawVerticalMeasure(canvas, lastWall);
	}

	/**
	 * Chooses a painter for each opening type; types 1001 and 1003 share a painter, types 1003 and
	 * 1005 also get end dots unless a door-begin corner was marked, and unlisted types draw
	 * nothing.
	 */
	private void drawOpenings(Canvas canvas) {
		ArrayList<OpeningModel> openings = this.touchListener.loadDrawModel2().getOpenings();
		if ((openings == null) || (openings.size() <= 0))
			return;
		for (OpeningModel opening : openings) {
			if (opening.openingType == 1001) {
				FloorPlanPainter.drawOpeningOutlineMirrored(canvas, opening, false, false,
						false);
			} else if (opening.openingType == 1002) {
				FloorPlanPainter.drawOpeningWithDefaults(canvas, opening, false, false,
						false);
			} else if (opening.openingType == 1004) {
				FloorPlanPainter.drawOpeningByName(canvas, opening, false, false,
						false);
			} else if (opening.openingType == 1003) {
				FloorPlanPainter.drawOpeningOutlineMirrored(canvas, opening, false, false,
						false);
				if (!this.hasDoorBeginWall)
					drawOpeningEnds(canvas, opening);
			} else if (opening.openingType == 1005) {
				FloorPlanPainter.drawWindowOutline(canvas, opening, false, false,
						false);
				if (!this.hasDoorBeginWall)
					drawOpeningEnds(canvas, opening);
			} else if (opening.openingType == 1006) {
				FloorPlanPainter.drawOpeningTicks(canvas, opening, false, false,
						false);
			}
		}
	}

	// Marks both ends of the opening unless the point in front of it lies inside a room.
	private void drawOpeningEnds(Canvas canvas, OpeningModel opening) {
		// Reads indices 0, 4 and 5, so each opening needs at least six points. With point 4 at
		// (100,0), point 5 at (200,0) and point 0 at (100,-20), the midpoint is (150,0), the
		// direction is (0,20) and the test point is (150,20).
		DrawModel drawModel = getTouchListener().loadDrawModel2();
		float f1 = opening.points.get(4).x;
		float f2 = opening.points.get(5).x;
		float f3 = (f2 + f1) / 2.0F;
		float f4 = opening.points.get(4).y;
		float f5 = opening.points.get(5).y;
		float f6 = (f5 + f4) / 2.0F;
		PointF midpoint = new PointF(f3, f6);
		float f7 = opening.points.get(4).x - opening.points.get(0).x;
		float f8 = opening.points.get(4).y - opening.points.get(0).y;
		Vector2D direction = new Vector2D(f7, f8);
		PointF frontPoint = new PointF(midpoint.x + direction.x, midpoint.y + direction.y);
		ArrayList rooms = drawModel.getRooms();
		if (rooms != null) {
			for (int i1 = 0; i1 < rooms.size(); i1++) {
				if (GeometryUtils.isPointInPolygon(((RoomModel) rooms.get(i1)).points, frontPoint))
					return;
			}
		}
		FloorPlanPainter.drawPointDot(canvas, opening.points.get(4));
		FloorPlanPainter.drawPointDot(canvas, opening.points.get(5));
	}

	/**
	 * Uses the same type-to-painter mapping as drawOpenings, but the 1004 call passes false first
	 * and moves showGuides and highlighted one argument later than the other types do.
	 */
	private void drawOpening(Canvas canvas, OpeningModel opening, boolean showGuides,boolean highlighted) {
		if (opening.openingType == 1001) {
			FloorPlanPainter.drawOpeningOutlineMirrored(canvas, opening, showGuides, highlighted, false);
			return;
		}
		if (opening.openingType == 1005) {
			FloorPlanPainter.drawWindowOutline(canvas, opening, showGuides, highlighted, false);
			return;
		}
		if (opening.openingType == 1002) {
			FloorPlanPainter.drawOpeningWithDefaults(canvas, opening, showGuides, highlighted, false);
			return;
		}
		if (opening.openingType == 1004) {
			FloorPlanPainter.drawOpeningByName(canvas, opening, false, showGuides, highlighted);
			return;
		}
		if (opening.openingType == 1003) {
			FloorPlanPainter.drawOpeningOutlineMirrored(canvas, opening, showGuides, highlighted, false);
			return;
		}
		if (opening.openingType == 1006)
			FloorPlanPainter.drawOpeningTicks(canvas, opening, showGuides, highlighted, false);
	}

	/**
	 * Type 2003 is dashed; 2001 is labelled while being placed and drawn by name otherwise; 2002
	 * is outlined while being placed and otherwise chooses a painter by its name. The third name
	 * test is a substring check against one combined string, so any name contained in it matches.
	 * Unlisted types draw nothing.
	 */
	private void drawBox(Canvas canvas, BoxModel box,
			boolean showGuides, boolean highlighted, boolean beingPlaced) {
		if (box.boxesType == 2003) {
			FloorPlanPainter.drawDashedBox(canvas, box, showGuides,
					highlighted, false);
			return;
		}
		if (box.boxesType == 2001) {
			if (beingPlaced)
				FloorPlanPainter.drawBoxWithLabel(canvas, box, showGuides,
						highlighted, false, this.touchListener.loadDrawModel2());
			else
				FloorPlanPainter.drawBoxByName(canvas, box, showGuides,
						highlighted, false, this.touchListener.loadDrawModel2());
		} else if (box.boxesType == 2002) {
			if (beingPlaced) {
				FloorPlanPainter.drawBoxOutline(canvas, box, showGuides,
						highlighted, false, false);
			} else if (("\u5706\u67f1".equals(box.boxName))
					|| ("\u88f8\u7ba1\u9053".equals(box.boxName)))
				FloorPlanPainter.drawCircularBoxWithCross(canvas, box, showGuides,
						highlighted, false, false);
			else if ("\u65b9\u67f1\u3001\u98ce\u9053\u3001\u5305\u7ba1\u9053".contains(box.boxName))
				FloorPlanPainter.drawRectangularBox(canvas, box, showGuides,
						highlighted, false, false);
			else
				FloorPlanPainter.drawBoxOutline(canvas, box, showGuides,
						highlighted, false, false);
		} else if (box.boxesType == 2004)
			FloorPlanPainter.drawBoxWithLabel(canvas, box, showGuides,
					highlighted, false, this.touchListener.loadDrawModel2());
	}

	/**
	 * Returns early without a model or rooms; each room is drawn with arcs, the model and the
	 * current rotation.
	 */
	private void drawRooms(Canvas canvas) {
		if ((this.touchListener.loadDrawModel2() == null)
				|| (this.touchListener.loadDrawModel2().getRooms().size() <= 0))
			return;
		for (RoomModel room : this.touchListener.loadDrawModel2().getRooms()) {
			FloorPlanPainter.drawRoomWithArcs(canvas, room, true, this.touchListener
					.loadDrawModel2(), this.rotation);
		}
	}

	/**
	 * Needs both a start and an end point; the angle label is drawn before the segment, and the
	 * dashed line is added only when its array is non-empty.
	 */
	private void drawStartCorner(Canvas canvas) {
		if ((this.endPoint == null) || (this.startPoint == null))
			return;
		if (this.closePoint != null) {
			drawAngle(canvas, new PointF(this.startPoint.x, this.startPoint.y),
					this.closePoint, this.startPoint.name);
			FloorPlanPainter.drawSegment(canvas, new PointF(this.startPoint.x, this.startPoint.y), this.closePoint);
		} else {
			drawAngle(canvas, new PointF(this.startPoint.x, this.startPoint.y),
					this.endPoint, this.startPoint.name);
			FloorPlanPainter.drawSegment(canvas, new PointF(this.startPoint.x, this.startPoint.y), this.endPoint);
		}
		if ((this.asymPLine == null) || (this.asymPLine.length <= 0))
			return;
		FloorPlanPainter.drawDashedSegment(canvas, this.asymPLine);
	}

	/**
	 * Finds the wall attached at the named corner and takes its far end. It then measures the
	 * angle between that wall and the new segment, and skips the label when the angle is zero or
	 * below, or when no wall matches.
	 */
	private void drawAngle(Canvas canvas, PointF corner,	PointF target, String cornerName) {
		DrawModel drawModel = this.touchListener.loadDrawModel2();
		WallModel wall = drawModel.getWallByCornerName(cornerName);
		if (wall == null)
			return;
		PointF wallEnd;
		if (cornerName.equals(wall.startCornerName))
			wallEnd = wall.endCorner.convertToPoint();
		else
			wallEnd = wall.startCorner.convertToPoint();

		int i3 = drawModel.getTwoLineAngle(corner, wallEnd,	corner, target);
		if (i3 <= 0)
			return;
		FloorPlanPainter.drawAngleLabel(canvas, i3, corner, wallEnd,
				corner, target, this.rotation);
	}

	/**
	 * The model splits each wall into segments through getNewWall before painting; only the first
	 * wall also gets drawWallLine.
	 */
	private void drawWalls(Canvas canvas) {
		ArrayList walls = this.touchListener.loadDrawModel2().getWalls();
		if ((walls == null) || (walls.size() <= 0))
			return;
		for (int i1 = 0; i1 < walls.size(); i1++) {
			ArrayList<WallModel> wallSegments = this.touchListener.loadDrawModel2().getNewWall((WallModel) walls.get(i1));
			FloorPlanPainter.drawWalls(canvas, wallSegments, this.touchListener.loadDrawModel2(), false);
			if (i1 == 0)
				FloorPlanPainter.drawWallLine(canvas, (WallModel) walls.get(i1));
		}
		this.hasDoorBeginWall = markDoorBeginCorner(canvas, walls);
	}

	// Marks the end corner of the last plain wall that begins exactly one door wall.
	protected boolean markDoorBeginCorner(Canvas canvas, ArrayList<WallModel> walls) {
		// Scans from the newest wall backwards and returns on the first type-0 wall whose end
		// corner begins exactly one door wall, so at most one dot is drawn.
		for (int i1 = walls.size() - 1; i1 >= 0; i1--) {
			if (walls.get(i1).type != 0)
				continue;
			DrawModel drawModel = getTouchListener().loadDrawModel2();
			CornerModel corner = walls.get(i1).endCorner;
			ArrayList doorWalls = drawModel.getDoorBeginWallByCorner(corner);
			if ((doorWalls != null) && (doorWalls.size() == 1)) {
				FloorPlanPainter.drawCornerDot(canvas, corner);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the offset that puts the middle of the view at the middle of the screen; 13080x14920
	 * against a 1080x1920 screen gives (6000, 6500). It also caches the measured size and logs
	 * every call.
	 */
	public int[] getCenterPointOffset() {
		this.measuredWidth = getMeasuredWidth();
		this.measuredHeight = getMeasuredHeight();
		int i1 = this.measuredWidth / 2 - this.screenWidth / 2;
		int i2 = this.measuredHeight / 2 - this.screenHeight / 2;
		Logger.e(
				"DrawView",
				new StringBuilder("offx:")
						.append(i1)
						.append(";offy")
						.append(i2).toString());

		int[] arrayOfInt = new int[2];

		arrayOfInt[0] = i1;

		arrayOfInt[1] = i2;
		return arrayOfInt;
	}

	public CornerModel getStartPoint() {
		return this.startPoint;
	}

	public void setEndPoint(PointF point) {
		this.endPoint = point;
	}

	public PointF getEndPoint() {
		return this.endPoint;
	}

	public void setStartPoint(CornerModel corner) {
		this.startPoint = corner;
	}

	public void setIsTouched(boolean touched) {
		this.isTouched = touched;
	}

	public void setAsymPLine(float[] line) {
		this.asymPLine = line;
	}

	public void setDeleteWall(WallModel wall) {
		this.deleteWall = wall;
	}

	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setClosePoint(PointF point) {
		this.closePoint = point;
	}

	public PointF getClosePoint() {
		return this.closePoint;
	}

	/**
	 * Replaces startPoint with a fresh corner at the horizontal middle of the cached measured size
	 * and 150 pixels below its vertical middle, with a new generated name and type 1.
	 */
	public void getCenterPoints() {
		CornerModel corner = new CornerModel();
		this.startPoint = corner;
		this.startPoint.x = (this.measuredWidth / 2);
		this.startPoint.y = (this.measuredHeight / 2 + 150);
		this.startPoint.name = IdGenerator.generate();
		this.startPoint.type = 1;
	}

	public void setTempOpendingMode(OpeningModel opening) {
		this.tempOpeningModel = opening;
	}

	public OpeningModel getTempOpeningModel() {
		return this.tempOpeningModel;
	}

	/**
	 * Moving by minus the offset minus left sets left to exactly minus the offset, whatever the
	 * current pan; in the example above left becomes -6000, and the screen center shows 6000 + 540
	 * = 6540, which is half of 13080.
	 */
	public void recenter() {
		int[] arrayOfInt = getCenterPointOffset();
		int i1 = getLeft();
		int i2 = getTop();
		offsetLeftAndRight(-arrayOfInt[0] - i1);
		offsetTopAndBottom(-arrayOfInt[1] - i2);
		resetScale();
		getCenterPoints();
	}

	private void resetScale() {
		ViewHelper.setScaleX(this, 1.0F);
		ViewHelper.setScaleY(this, 1.0F);
	}

	public float getScreenWidth() {
		return this.screenWidth;
	}

	public float getScreentHeight() {
		return this.screenHeight;
	}

	public void setDeleteOpeningModel(OpeningModel opening) {
		this.deleteOpeningModel = opening;
	}

	public void setTempCloseList(ArrayList closeList) {
		this.tempCloseList = closeList;
	}

	public ArrayList<RectF> getCloseRects() {
		return this.closeRects;
	}

	/**
	 * The index is not range-checked here, so an index out of range throws from ArrayList.get.
	 */
	public ArrayList<PointF> getCloseListAt(int index) {
		if (this.tempCloseList != null)
			return (ArrayList) this.tempCloseList.get(index);
		return null;
	}

	/**
	 * Empties the lists in place rather than replacing them, so holders of those references see
	 * them emptied.
	 */
	public void clearRects() {
		if (this.tempCloseList != null)
			this.tempCloseList.clear();
		if (this.closeRects != null)
			this.closeRects.clear();
		if (this.quickMeasureRects != null)
			this.quickMeasureRects.clear();
	}

	/**
	 * Drops both bus registrations and then calls registerEventListeners on the touch listener.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.unregister(18, this);
		EventBus.unregister(26, this);
		this.touchListener.registerEventListeners();
	}

	@Override
	public void onEvent(int eventType, EventBus.EventData data) {
		// The Handler is created on the thread that delivers the event, and the save runs 1200 ms
		// later.
		if (eventType == 18) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					DrawView.this.saveSketch();
				}
			}, 1200L);
			return;
		}
		if (eventType != 26)
			return;
		// Clears the listener right away, while the view reset is posted to run later on handler.
		this.touchListener.clearAll();
		this.handler.post(new Runnable() {
			public void run() {
				// An empty or missing model gets a fresh start corner near the view middle;
				// otherwise the start point is cleared.
				if ((DrawView.this.touchListener.loadDrawModel2() == null)
						|| (DrawView.this.touchListener.loadDrawModel2().getCorners().size() <= 0)) {
					DrawView.this.getCenterPoints();
				} else {
					DrawView.this.startPoint = null;
				}
				// 8 and 0 are View.GONE and View.VISIBLE.
				if (DrawView.this.getVisibility() == 8)
					DrawView.this.setVisibility(0);
				DrawView.this.touchListener.resetView();
				// Records the position after the reset so that the next layout keeps it.
				DrawView.this.offsetX = (DrawView.this.getLeft());
				DrawView.this.offsetY = (DrawView.this.getTop());
				// The flag passed to saveDrawAsync is true only when the model has corners.
				if ((DrawView.this.touchListener.loadDrawModel2() != null)
						&& (DrawView.this.touchListener.loadDrawModel2().getCorners().size() > 0)) {
					DrawView.this.touchListener.saveDrawAsync(true);
				} else {
					DrawView.this.touchListener.saveDrawAsync(false);
				}

			}

		});

	}

	/**
	 * Runs on a new thread at priority 10, Thread.MAX_PRIORITY; it serializes the model through
	 * modelToJson(true), stores it under "sketch_data" and then calls saveHistory.
	 */
	private void saveSketch() {
		new Thread(new Runnable() {
			public void run() {
				Thread.currentThread().setPriority(10);
				if (DrawView.this.touchListener.loadDrawModel2() != null) {
					String str = DrawView.this.touchListener.loadDrawModel2().modelToJson(true).toString();

					PreferenceHelper.getInstance().putString("sketch_data", str);

					DrawView.this.touchListener.saveHistory();

				}
			}
		}).start();
	}

	public void setTempBoxMode(BoxModel box) {
		this.tempBoxModel = box;
	}

	public BoxModel getTempBoxModel() {
		return this.tempBoxModel;
	}

	public void setDeleteBoxModel(BoxModel box) {
		this.deleteBoxModel = box;
	}

	public void setEditOpeningModel(OpeningModel opening) {
		this.editOpeningModel = opening;
	}

	public void setEditBoxModel(BoxModel box) {
		this.editBoxModel = box;
	}

	public void setTempTextMode(TextModel text) {
		this.tempTextModel = text;
	}

	public TextModel getTempTextModel() {
		return this.tempTextModel;
	}

	public void setDeleteTextModel(TextModel text) {
		this.deleteTextModel = text;
	}

	public void setEditTextModel(TextModel text) {
		this.editTextModel = text;
	}

	public TextModel getEditTextModel() {
		return this.editTextModel;
	}

	public SketchTouchListener getTouchListener() {
		return this.touchListener;
	}

	public void setDiagoanlWall(WallModel wall) {
		this.diagonalWall = wall;
	}

	public void setTempArcWall(WallModel wall) {
		this.tempArcWall = wall;
	}

	public WallModel getTempArcWall() {
		return this.tempArcWall;
	}

	public void setDeleteArcWall(WallModel wall) {
		this.deleteArcWall = wall;
	}

	/**
	 * True only when the corner list exists and holds at least two corners.
	 */
	public boolean hasMultipleCorners() {
		return (this.touchListener.loadDrawModel2().getCorners() != null)
				&& (this.touchListener.loadDrawModel2().getCorners().size() > 1);
	}

	/**
	 * Animates rotation over 500 ms from its current value to 90 less, so repeated calls go 0,
	 * -90, -180 without wrapping; each frame marks the button clickable and schedules a redraw,
	 * and endListener is attached to the animator.
	 */
	public void rotateLeft(final ImageView rotateButton,
			CollapseAnimator.AnimationEndListener endListener) {
		float f1 = this.rotation;
		float f2 = f1 - 90.0F;
		ValueAnimator animator = ValueAnimator.ofFloat(new float[] { f1, f2 });
		animator.setDuration(500L);
		animator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						DrawView.this.rotation = ((Float) animation
								.getAnimatedValue())
								.floatValue();
						rotateButton.setClickable(true);
						DrawView.this.postInvalidate();
					}
				});
		animator
				.addListener(endListener);
		animator.start();
	}

	/**
	 * Same as rotateLeft, but the target is 90 more.
	 */
	public void rotateRight(final ImageView rotateButton,
			CollapseAnimator.AnimationEndListener endListener) {
		float f1 = this.rotation;
		float f2 = f1 + 90.0F;
		ValueAnimator animator = ValueAnimator.ofFloat(new float[] { f1, f2 });
		animator.setDuration(500L);
		animator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						DrawView.this.rotation = ((Float) animation
								.getAnimatedValue())
								.floatValue();
						rotateButton.setClickable(true);
						DrawView.this.postInvalidate();
					}
				});
		animator
				.addListener(endListener);
		animator.start();
	}

	public float getRorate() {
		return this.rotation;
	}

	public void setTempQuickRoom(RoomModel room) {
		this.tempQuickRoom = room;
	}

	public RoomModel getTempQuickRoom() {
		return this.tempQuickRoom;
	}

	public void setQuickRoomFlag(boolean selected) {
		this.quickRoomFlag = selected;
	}

	public void rebindTouch() {
		setOnTouchListener(this.touchListener);
	}

	public void setQuickErrorWalls(ArrayList errorWalls) {
		this.quickErrorWalls = errorWalls;
	}

	public ArrayList getQuickErrorWalls() {
		return this.quickErrorWalls;
	}

	/**
	 * Draws dotted guides of length i1 to the left and right of the wall end, with a measure
	 * button at each end; the left button sits 60 left of and 20 above its line end, and rects are
	 * added left first, then right.
	 */
	private void drawHorizontalMeasure(Canvas canvas,
			WallModel wall) {
		if (this.quickMeasureRects == null)
			this.quickMeasureRects = new ArrayList<>();
		int i1 = (int) CommonUtils.doubleDimension(100.0F, getContext());
		PointF wallEnd = wall.endCorner.convertToPoint();
		PointF leftEnd = new PointF(wallEnd.x - i1,
				wallEnd.y);
		FloorPlanPainter.drawDottedLine(canvas, wallEnd, leftEnd);
		RectF leftButton = FloorPlanPainter.drawMeasureButton(canvas, wallEnd.x
				- i1 - 60.0F, wallEnd.y - 20.0F);
		this.quickMeasureRects.add(leftButton);
		PointF rightEnd = new PointF(wallEnd.x + i1,
				wallEnd.y);
		FloorPlanPainter.drawDottedLine(canvas, wallEnd, rightEnd);
		RectF rightButton = FloorPlanPainter.drawMeasureButton(canvas, i1
				+ wallEnd.x, wallEnd.y - 20.0F);
		this.quickMeasureRects.add(rightButton);
	}

	/**
	 * Draws guides above and then below the wall end; each button is 30 left of the line, with the
	 * top button 40 above its end and the bottom button starting at its end. Rects are added top
	 * first, then bottom.
	 */
	private void drawVerticalMeasure(Canvas canvas,
			WallModel wall) {
		if (this.quickMeasureRects == null)
			this.quickMeasureRects = new ArrayList<>();
		int i1 = (int) CommonUtils.doubleDimension(100.0F, getContext());
		PointF wallEnd = wall.endCorner.convertToPoint();
		PointF topEnd = new PointF(wallEnd.x,
				wallEnd.y - i1);
		FloorPlanPainter.drawDottedLine(canvas, wallEnd, topEnd);
		RectF topButton = FloorPlanPainter.drawMeasureButton(canvas,
				wallEnd.x - 30.0F, wallEnd.y - i1 - 40.0F);
		this.quickMeasureRects.add(topButton);
		PointF bottomEnd = new PointF(wallEnd.x,
				wallEnd.y + i1);
		FloorPlanPainter.drawDottedLine(canvas, wallEnd, bottomEnd);
		RectF bottomButton = FloorPlanPainter.drawMeasureButton(canvas,
				wallEnd.x - 30.0F, i1 + wallEnd.y);
		this.quickMeasureRects.add(bottomButton);
	}

	public void setShowQuickMeasureLine(boolean show) {
		this.showQuickMeasureLine = show;
	}

	public void setYouhuaState(boolean optimized) {
		this.youhuaState = optimized;
	}

	public boolean getYouhuaState() {
		return this.youhuaState;
	}

	/**
	 * Creates the outer list on first use; each added list becomes one polyline and button on the
	 * next draw.
	 */
	public void addCloseList(ArrayList<PointF> closeList) {
		if (this.tempCloseList == null)
			this.tempCloseList = new ArrayList<>();
		this.tempCloseList.add(closeList);
	}
}
