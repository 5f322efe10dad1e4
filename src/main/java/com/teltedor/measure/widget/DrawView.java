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

public class DrawView extends View implements EventBus.EventListener {

	private SketchTouchListener touchListener;
	private boolean offsetInitialized = false;
	private int screenWidth;
	private int screenHeight;
	private int measuredWidth;
	private int measuredHeight;
	private CornerModel startPoint;
	private PointF closePoint;
	private PointF endPoint;
	private boolean isTouched = false;
	private ArrayList tempCloseList;
	public ArrayList<RectF> closeRects;
	public ArrayList<RectF> quickMeasureRects;
	private float[] asymPLine;
	private WallModel deleteWall;
	public PointF centerPoint;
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
	private boolean hasDoorBeginWall;
	private int offsetX = 0;
	private int offsetY = 0;
	private Handler handler = new Handler();
	public float rotation = 0.0F;
	private boolean showQuickMeasureLine = true;
	private boolean youhuaState = false;
	int state = 0;
	private final String TAG = "DrawView";

	public DrawView(Context paramContext) {
		super(paramContext);
		initView();
	}

	public DrawView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initView();
	}

	private void initView() {
		setOnTouchListener(touchListener);
		WindowManager localDisplay = (WindowManager) getContext().getSystemService("window");
		this.screenWidth = localDisplay.getDefaultDisplay().getWidth();
		this.screenHeight = localDisplay.getDefaultDisplay().getHeight();
		this.closeRects = new ArrayList<>();
		EventBus.register(18, this);
		EventBus.register(26, this);
		this.touchListener.loadDrawModel();
	}

	public void refresh() {
	}

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		if (this.screenHeight < 1920)
			setMeasuredDimension(this.screenWidth + 11500, this.screenHeight + 13000);
		else
			setMeasuredDimension(this.screenWidth + 12000, this.screenHeight + 13000);
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		adjustLayout(paramInt1, paramInt2);
	}

	public void adjustLayout(int paramInt1, int paramInt2) {
		offsetLeftAndRight(this.offsetX);
		offsetTopAndBottom(this.offsetY);
		if ((this.offsetInitialized)
				|| ((paramInt1 != 0) && (paramInt2 != 0)))
			return;
		setViewOffset();
		float f = CommonUtils.getDensity(FWApplication.getInstance()) / 2.0F;
		if ((f > 1.0F) && (getScaleX() <= 1.0D)) {
			setScaleX(1.2F);
			setScaleY(1.2F);
		}
		this.offsetInitialized = true;
		this.offsetX = getLeft();
		this.offsetY = getTop();
	}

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

	public void centerOnPoint() {
		if (this.touchListener.loadDrawModel2() == null)
			return;
		PointF localPointF = this.touchListener.loadDrawModel2().getCenterPoint();
		float f1 = Math.abs(getLeft()) + this.screenWidth / 2;
		float f2 = Math.abs(getTop()) + this.screenWidth / 2;
		float f3 = f1 - localPointF.x;
		float f4 = f2 - localPointF.y;
		offsetLeftAndRight((int) f3);
		offsetTopAndBottom((int) f4);
	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		if (this.touchListener.loadDrawModel2() == null)
			return;
		paramCanvas.save();
		this.centerPoint = this.touchListener.loadDrawModel2().getCenterPoint();
		paramCanvas.rotate(this.rotation, this.centerPoint.x, this.centerPoint.y);
		drawRooms(paramCanvas);
		drawWalls(paramCanvas);
		drawOpenings(paramCanvas);
		drawBoxes(paramCanvas);
		drawTexts(paramCanvas);
		drawStartCorner(paramCanvas);
		if (this.diagonalWall != null)
			FloorPlanPainter.drawWallPoints(paramCanvas, this.diagonalWall);
		if ((this.isTouched) && (this.endPoint != null))
			FloorPlanPainter.drawCornerMarker(paramCanvas, this.endPoint);
		else if (this.startPoint != null)
			FloorPlanPainter.drawCornerHandle(paramCanvas, new PointF(this.startPoint.x, this.startPoint.y));
		if (this.deleteWall != null)
			FloorPlanPainter.drawWallHighlight(paramCanvas, this.deleteWall);
		if (this.tempOpeningModel != null)
			drawOpening(paramCanvas, this.tempOpeningModel, true, false);
		if (this.deleteOpeningModel != null)
			drawOpening(paramCanvas, this.deleteOpeningModel, false, true);
		if (this.editOpeningModel != null)
			drawOpening(paramCanvas, this.editOpeningModel, true, true);
		if (this.tempBoxModel != null)
			drawBox(paramCanvas, this.tempBoxModel, true, false, true);
		if (this.deleteBoxModel != null)
			drawBox(paramCanvas, this.deleteBoxModel, false, true, false);
		if (this.editBoxModel != null)
			drawBox(paramCanvas, this.editBoxModel, true, true, false);
		if (this.tempTextModel != null)
			FloorPlanPainter.drawTextCallout(paramCanvas, this.tempTextModel, false, false, -1, this.rotation);
		if (this.deleteTextModel != null)
			FloorPlanPainter.drawTextCallout(paramCanvas, this.deleteTextModel, true, true, -1, this.rotation);
		if (this.editTextModel != null)
			FloorPlanPainter.drawTextCallout(paramCanvas, this.editTextModel, true, true, -1, this.rotation);
		drawCloseRects(paramCanvas, this.isTouched);
		if (this.tempArcWall != null)
			drawWall(paramCanvas, this.tempArcWall, true, false);
		if (this.deleteArcWall != null)
			drawWall(paramCanvas, this.deleteArcWall, false, true);
		if (this.tempQuickRoom != null)
			FloorPlanPainter.drawRoomHighlight(paramCanvas, this.tempQuickRoom, this.quickRoomFlag, this.rotation, this.quickErrorWalls);
		paramCanvas.restore();
	}

	private void drawWall(Canvas paramCanvas, WallModel paramWallModel, boolean isItemChecked, boolean paramBoolean) {
		FloorPlanPainter.drawWall(paramCanvas, paramWallModel, isItemChecked, paramBoolean);
	}

	private void drawTexts(Canvas paramCanvas) {
		ArrayList localArrayList = this.touchListener.loadDrawModel2().getTexts();
		if (localArrayList.size() <= 0)
			return;
		for (int j = 0; j < localArrayList.size(); j++)
			FloorPlanPainter.drawTextCallout(paramCanvas, (TextModel) localArrayList.get(j), true, false, j + 1, this.rotation);
	}

	private void drawBoxes(Canvas paramCanvas) {
		ArrayList<BoxModel> localArrayList = this.touchListener.loadDrawModel2().getBoxes();
		if (localArrayList.size() <= 0)
			return;
		for (BoxModel localBoxModel : localArrayList) {
			drawBox(paramCanvas, localBoxModel, false, false, false);
		}
	}

	private void drawCloseRects(Canvas paramCanvas, boolean paramBoolean) {
		if ((this.tempCloseList != null) && (this.tempCloseList.size() > 0)) {
			for (int k = 0; k < this.tempCloseList.size(); k++) {
				ArrayList localArrayList = (ArrayList) this.tempCloseList.get(k);
				RectF localRectF = FloorPlanPainter.drawPolylineWithRotatedButton(paramCanvas, localArrayList, this.rotation);
				this.closeRects.add(localRectF);
			}
			return;
		}
		if (paramBoolean)
			return;
		if (!this.showQuickMeasureLine)
			return;
		ArrayList localArrayList3 = this.touchListener.loadDrawModel2().getWalls();
		if ((localArrayList3 == null) || (localArrayList3.size() < 1))
			return;
		if (getStartPoint() == null)
			return;
		int i1 = localArrayList3.size() - 1;
		WallModel localWallModel = (WallModel) localArrayList3.get(i1);
		if ((!getStartPoint().equals(localWallModel.endCorner)) || (localWallModel.type == 1))
			return;
		if (localWallModel.startCorner.x == localWallModel.endCorner.x)
			drawHorizontalMeasure(paramCanvas, localWallModel);
		else if (localWallModel.startCorner.y == localWallModel.endCorner.y)
			drawVerticalMeasure(paramCanvas, localWallModel);
	}

	private void drawOpenings(Canvas paramCanvas) {
		ArrayList<OpeningModel> localArrayList = this.touchListener.loadDrawModel2().getOpenings();
		if ((localArrayList == null) || (localArrayList.size() <= 0))
			return;
		for (OpeningModel localOpeningModel : localArrayList) {
			if (localOpeningModel.openingType == 1001) {
				FloorPlanPainter.drawOpeningOutlineMirrored(paramCanvas, localOpeningModel, false, false,
						false);
			} else if (localOpeningModel.openingType == 1002) {
				FloorPlanPainter.drawOpeningWithDefaults(paramCanvas, localOpeningModel, false, false,
						false);
			} else if (localOpeningModel.openingType == 1004) {
				FloorPlanPainter.drawOpeningByName(paramCanvas, localOpeningModel, false, false,
						false);
			} else if (localOpeningModel.openingType == 1003) {
				FloorPlanPainter.drawOpeningOutlineMirrored(paramCanvas, localOpeningModel, false, false,
						false);
				if (!this.hasDoorBeginWall)
					drawOpeningEnds(paramCanvas, localOpeningModel);
			} else if (localOpeningModel.openingType == 1005) {
				FloorPlanPainter.drawWindowOutline(paramCanvas, localOpeningModel, false, false,
						false);
				if (!this.hasDoorBeginWall)
					drawOpeningEnds(paramCanvas, localOpeningModel);
			} else if (localOpeningModel.openingType == 1006) {
				FloorPlanPainter.drawOpeningTicks(paramCanvas, localOpeningModel, false, false,
						false);
			}
		}
	}

	// Marks both ends of the opening unless the point in front of it lies inside a room.
	private void drawOpeningEnds(Canvas paramCanvas, OpeningModel paramOpeningModel) {
		DrawModel localDrawModel1 = getTouchListener().loadDrawModel2();
		float f1 = paramOpeningModel.points.get(4).x;
		float f2 = paramOpeningModel.points.get(5).x;
		float f3 = (f2 + f1) / 2.0F;
		float f4 = paramOpeningModel.points.get(4).y;
		float f5 = paramOpeningModel.points.get(5).y;
		float f6 = (f5 + f4) / 2.0F;
		PointF localPointF1 = new PointF(f3, f6);
		float f7 = paramOpeningModel.points.get(4).x - paramOpeningModel.points.get(0).x;
		float f8 = paramOpeningModel.points.get(4).y - paramOpeningModel.points.get(0).y;
		Vector2D localVector2D = new Vector2D(f7, f8);
		PointF localPointF2 = new PointF(localPointF1.x + localVector2D.x, localPointF1.y + localVector2D.y);
		ArrayList localArrayList = localDrawModel1.getRooms();
		if (localArrayList != null) {
			for (int i1 = 0; i1 < localArrayList.size(); i1++) {
				if (GeometryUtils.isPointInPolygon(((RoomModel) localArrayList.get(i1)).points, localPointF2))
					return;
			}
		}
		FloorPlanPainter.drawPointDot(paramCanvas, paramOpeningModel.points.get(4));
		FloorPlanPainter.drawPointDot(paramCanvas, paramOpeningModel.points.get(5));
	}

	private void drawOpening(Canvas paramCanvas, OpeningModel paramOpeningModel, boolean paramBoolean1,boolean paramBoolean2) {
		if (paramOpeningModel.openingType == 1001) {
			FloorPlanPainter.drawOpeningOutlineMirrored(paramCanvas, paramOpeningModel, paramBoolean1, paramBoolean2, false);
			return;
		}
		if (paramOpeningModel.openingType == 1005) {
			FloorPlanPainter.drawWindowOutline(paramCanvas, paramOpeningModel, paramBoolean1, paramBoolean2, false);
			return;
		}
		if (paramOpeningModel.openingType == 1002) {
			FloorPlanPainter.drawOpeningWithDefaults(paramCanvas, paramOpeningModel, paramBoolean1, paramBoolean2, false);
			return;
		}
		if (paramOpeningModel.openingType == 1004) {
			FloorPlanPainter.drawOpeningByName(paramCanvas, paramOpeningModel, false, paramBoolean1, paramBoolean2);
			return;
		}
		if (paramOpeningModel.openingType == 1003) {
			FloorPlanPainter.drawOpeningOutlineMirrored(paramCanvas, paramOpeningModel, paramBoolean1, paramBoolean2, false);
			return;
		}
		if (paramOpeningModel.openingType == 1006)
			FloorPlanPainter.drawOpeningTicks(paramCanvas, paramOpeningModel, paramBoolean1, paramBoolean2, false);
	}

	private void drawBox(Canvas paramCanvas, BoxModel paramBoxModel,
			boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
		if (paramBoxModel.boxesType == 2003) {
			FloorPlanPainter.drawDashedBox(paramCanvas, paramBoxModel, paramBoolean1,
					paramBoolean2, false);
			return;
		}
		if (paramBoxModel.boxesType == 2001) {
			if (paramBoolean3)
				FloorPlanPainter.drawBoxWithLabel(paramCanvas, paramBoxModel, paramBoolean1,
						paramBoolean2, false, this.touchListener.loadDrawModel2());
			else
				FloorPlanPainter.drawBoxByName(paramCanvas, paramBoxModel, paramBoolean1,
						paramBoolean2, false, this.touchListener.loadDrawModel2());
		} else if (paramBoxModel.boxesType == 2002) {
			if (paramBoolean3) {
				FloorPlanPainter.drawBoxOutline(paramCanvas, paramBoxModel, paramBoolean1,
						paramBoolean2, false, false);
			} else if (("\u5706\u67f1".equals(paramBoxModel.boxName))
					|| ("\u88f8\u7ba1\u9053".equals(paramBoxModel.boxName)))
				FloorPlanPainter.drawCircularBoxWithCross(paramCanvas, paramBoxModel, paramBoolean1,
						paramBoolean2, false, false);
			else if ("\u65b9\u67f1\u3001\u98ce\u9053\u3001\u5305\u7ba1\u9053".contains(paramBoxModel.boxName))
				FloorPlanPainter.drawRectangularBox(paramCanvas, paramBoxModel, paramBoolean1,
						paramBoolean2, false, false);
			else
				FloorPlanPainter.drawBoxOutline(paramCanvas, paramBoxModel, paramBoolean1,
						paramBoolean2, false, false);
		} else if (paramBoxModel.boxesType == 2004)
			FloorPlanPainter.drawBoxWithLabel(paramCanvas, paramBoxModel, paramBoolean1,
					paramBoolean2, false, this.touchListener.loadDrawModel2());
	}

	private void drawRooms(Canvas paramCanvas) {
		if ((this.touchListener.loadDrawModel2() == null)
				|| (this.touchListener.loadDrawModel2().getRooms().size() <= 0))
			return;
		for (RoomModel localRoomModel : this.touchListener.loadDrawModel2().getRooms()) {
			FloorPlanPainter.drawRoomWithArcs(paramCanvas, localRoomModel, true, this.touchListener
					.loadDrawModel2(), this.rotation);
		}
	}

	private void drawStartCorner(Canvas paramCanvas) {
		if ((this.endPoint == null) || (this.startPoint == null))
			return;
		if (this.closePoint != null) {
			drawAngle(paramCanvas, new PointF(this.startPoint.x, this.startPoint.y),
					this.closePoint, this.startPoint.name);
			FloorPlanPainter.drawSegment(paramCanvas, new PointF(this.startPoint.x, this.startPoint.y), this.closePoint);
		} else {
			drawAngle(paramCanvas, new PointF(this.startPoint.x, this.startPoint.y),
					this.endPoint, this.startPoint.name);
			FloorPlanPainter.drawSegment(paramCanvas, new PointF(this.startPoint.x, this.startPoint.y), this.endPoint);
		}
		if ((this.asymPLine == null) || (this.asymPLine.length <= 0))
			return;
		FloorPlanPainter.drawDashedSegment(paramCanvas, this.asymPLine);
	}

	private void drawAngle(Canvas paramCanvas, PointF paramPointF1,	PointF paramPointF2, String paramString) {
		DrawModel localDrawModel = this.touchListener.loadDrawModel2();
		WallModel localWallModel = localDrawModel.getWallByCornerName(paramString);
		if (localWallModel == null)
			return;
		PointF localPointF;
		if (paramString.equals(localWallModel.startCornerName))
			localPointF = localWallModel.endCorner.convertToPoint();
		else
			localPointF = localWallModel.startCorner.convertToPoint();

		int i3 = localDrawModel.getTwoLineAngle(paramPointF1, localPointF,	paramPointF1, paramPointF2);
		if (i3 <= 0)
			return;
		FloorPlanPainter.drawAngleLabel(paramCanvas, i3, paramPointF1, localPointF,
				paramPointF1, paramPointF2, this.rotation);
	}

	private void drawWalls(Canvas paramCanvas) {
		ArrayList localArrayList1 = this.touchListener.loadDrawModel2().getWalls();
		if ((localArrayList1 == null) || (localArrayList1.size() <= 0))
			return;
		for (int i1 = 0; i1 < localArrayList1.size(); i1++) {
			ArrayList<WallModel> localWallModel1 = this.touchListener.loadDrawModel2().getNewWall((WallModel) localArrayList1.get(i1));
			FloorPlanPainter.drawWalls(paramCanvas, localWallModel1, this.touchListener.loadDrawModel2(), false);
			if (i1 == 0)
				FloorPlanPainter.drawWallLine(paramCanvas, (WallModel) localArrayList1.get(i1));
		}
		this.hasDoorBeginWall = markDoorBeginCorner(paramCanvas, localArrayList1);
	}

	// Marks the end corner of the last plain wall that begins exactly one door wall.
	protected boolean markDoorBeginCorner(Canvas paramCanvas, ArrayList<WallModel> paramArrayList) {
		for (int i1 = paramArrayList.size() - 1; i1 >= 0; i1--) {
			if (paramArrayList.get(i1).type != 0)
				continue;
			DrawModel localDrawModel = getTouchListener().loadDrawModel2();
			CornerModel localCornerModel = paramArrayList.get(i1).endCorner;
			ArrayList localArrayList = localDrawModel.getDoorBeginWallByCorner(localCornerModel);
			if ((localArrayList != null) && (localArrayList.size() == 1)) {
				FloorPlanPainter.drawCornerDot(paramCanvas, localCornerModel);
				return true;
			}
		}
		return false;
	}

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

	public void setEndPoint(PointF paramPointF) {
		this.endPoint = paramPointF;
	}

	public PointF getEndPoint() {
		return this.endPoint;
	}

	public void setStartPoint(CornerModel paramCornerModel) {
		this.startPoint = paramCornerModel;
	}

	public void setIsTouched(boolean paramBoolean) {
		this.isTouched = paramBoolean;
	}

	public void setAsymPLine(float[] paramArrayOfFloat) {
		this.asymPLine = paramArrayOfFloat;
	}

	public void setDeleteWall(WallModel paramWallModel) {
		this.deleteWall = paramWallModel;
	}

	public void setOffset(int paramInt1, int paramInt2) {
		this.offsetX = paramInt1;
		this.offsetY = paramInt2;
	}

	public void setClosePoint(PointF paramPointF) {
		this.closePoint = paramPointF;
	}

	public PointF getClosePoint() {
		return this.closePoint;
	}

	public void getCenterPoints() {
		CornerModel localCornerModel = new CornerModel();
		this.startPoint = localCornerModel;
		this.startPoint.x = (this.measuredWidth / 2);
		this.startPoint.y = (this.measuredHeight / 2 + 150);
		this.startPoint.name = IdGenerator.generate();
		this.startPoint.type = 1;
	}

	public void setTempOpendingMode(OpeningModel paramOpeningModel) {
		this.tempOpeningModel = paramOpeningModel;
	}

	public OpeningModel getTempOpeningModel() {
		return this.tempOpeningModel;
	}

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

	public void setDeleteOpeningModel(OpeningModel paramOpeningModel) {
		this.deleteOpeningModel = paramOpeningModel;
	}

	public void setTempCloseList(ArrayList paramArrayList) {
		this.tempCloseList = paramArrayList;
	}

	public ArrayList<RectF> getCloseRects() {
		return this.closeRects;
	}

	public ArrayList<PointF> getCloseListAt(int paramInt) {
		if (this.tempCloseList != null)
			return (ArrayList) this.tempCloseList.get(paramInt);
		return null;
	}

	public void clearRects() {
		if (this.tempCloseList != null)
			this.tempCloseList.clear();
		if (this.closeRects != null)
			this.closeRects.clear();
		if (this.quickMeasureRects != null)
			this.quickMeasureRects.clear();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.unregister(18, this);
		EventBus.unregister(26, this);
		this.touchListener.registerEventListeners();
	}

	@Override
	public void onEvent(int paramInt, EventBus.EventData paramEventData) {
		if (paramInt == 18) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					DrawView.this.saveSketch();
				}
			}, 1200L);
			return;
		}
		if (paramInt != 26)
			return;
		this.touchListener.clearAll();
		this.handler.post(new Runnable() {
			public void run() {
				if ((DrawView.this.touchListener.loadDrawModel2() == null)
						|| (DrawView.this.touchListener.loadDrawModel2().getCorners().size() <= 0)) {
					DrawView.this.getCenterPoints();
				} else {
					DrawView.this.startPoint = null;
				}
				if (DrawView.this.getVisibility() == 8)
					DrawView.this.setVisibility(0);
				DrawView.this.touchListener.resetView();
				DrawView.this.offsetX = (DrawView.this.getLeft());
				DrawView.this.offsetY = (DrawView.this.getTop());
				if ((DrawView.this.touchListener.loadDrawModel2() != null)
						&& (DrawView.this.touchListener.loadDrawModel2().getCorners().size() > 0)) {
					DrawView.this.touchListener.saveDrawAsync(true);
				} else {
					DrawView.this.touchListener.saveDrawAsync(false);
				}

			}

		});

	}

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

	public void setTempBoxMode(BoxModel paramBoxModel) {
		this.tempBoxModel = paramBoxModel;
	}

	public BoxModel getTempBoxModel() {
		return this.tempBoxModel;
	}

	public void setDeleteBoxModel(BoxModel paramBoxModel) {
		this.deleteBoxModel = paramBoxModel;
	}

	public void setEditOpeningModel(OpeningModel paramOpeningModel) {
		this.editOpeningModel = paramOpeningModel;
	}

	public void setEditBoxModel(BoxModel paramBoxModel) {
		this.editBoxModel = paramBoxModel;
	}

	public void setTempTextMode(TextModel paramTextModel) {
		this.tempTextModel = paramTextModel;
	}

	public TextModel getTempTextModel() {
		return this.tempTextModel;
	}

	public void setDeleteTextModel(TextModel paramTextModel) {
		this.deleteTextModel = paramTextModel;
	}

	public void setEditTextModel(TextModel paramTextModel) {
		this.editTextModel = paramTextModel;
	}

	public TextModel getEditTextModel() {
		return this.editTextModel;
	}

	public SketchTouchListener getTouchListener() {
		return this.touchListener;
	}

	public void setDiagoanlWall(WallModel paramWallModel) {
		this.diagonalWall = paramWallModel;
	}

	public void setTempArcWall(WallModel paramWallModel) {
		this.tempArcWall = paramWallModel;
	}

	public WallModel getTempArcWall() {
		return this.tempArcWall;
	}

	public void setDeleteArcWall(WallModel paramWallModel) {
		this.deleteArcWall = paramWallModel;
	}

	public boolean hasMultipleCorners() {
		return (this.touchListener.loadDrawModel2().getCorners() != null)
				&& (this.touchListener.loadDrawModel2().getCorners().size() > 1);
	}

	public void rotateLeft(final ImageView paramImageView,
			CollapseAnimator.AnimationEndListener paramAnimationEndListener) {
		float f1 = this.rotation;
		float f2 = f1 - 90.0F;
		ValueAnimator localq = ValueAnimator.ofFloat(new float[] { f1, f2 });
		localq.setDuration(500L);
		localq
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator paramAnonymousq) {
						DrawView.this.rotation = ((Float) paramAnonymousq
								.getAnimatedValue())
								.floatValue();
						paramImageView.setClickable(true);
						DrawView.this.postInvalidate();
					}
				});
		localq
				.addListener(paramAnimationEndListener);
		localq.start();
	}

	public void rotateRight(final ImageView paramImageView,
			CollapseAnimator.AnimationEndListener paramAnimationEndListener) {
		float f1 = this.rotation;
		float f2 = f1 + 90.0F;
		ValueAnimator localq = ValueAnimator.ofFloat(new float[] { f1, f2 });
		localq.setDuration(500L);
		localq
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator paramAnonymousq) {
						DrawView.this.rotation = ((Float) paramAnonymousq
								.getAnimatedValue())
								.floatValue();
						paramImageView.setClickable(true);
						DrawView.this.postInvalidate();
					}
				});
		localq
				.addListener(paramAnimationEndListener);
		localq.start();
	}

	public float getRorate() {
		return this.rotation;
	}

	public void setTempQuickRoom(RoomModel paramRoomModel) {
		this.tempQuickRoom = paramRoomModel;
	}

	public RoomModel getTempQuickRoom() {
		return this.tempQuickRoom;
	}

	public void setQuickRoomFlag(boolean paramBoolean) {
		this.quickRoomFlag = paramBoolean;
	}

	public void rebindTouch() {
		setOnTouchListener(this.touchListener);
	}

	public void setQuickErrorWalls(ArrayList paramArrayList) {
		this.quickErrorWalls = paramArrayList;
	}

	public ArrayList getQuickErrorWalls() {
		return this.quickErrorWalls;
	}

	private void drawHorizontalMeasure(Canvas paramCanvas,
			WallModel paramWallModel) {
		if (this.quickMeasureRects == null)
			this.quickMeasureRects = new ArrayList<>();
		int i1 = (int) CommonUtils.doubleDimension(100.0F, getContext());
		PointF localPointF1 = paramWallModel.endCorner.convertToPoint();
		PointF localPointF2 = new PointF(localPointF1.x - i1,
				localPointF1.y);
		FloorPlanPainter.drawDottedLine(paramCanvas, localPointF1, localPointF2);
		RectF localRectF = FloorPlanPainter.drawMeasureButton(paramCanvas, localPointF1.x
				- i1 - 60.0F, localPointF1.y - 20.0F);
		this.quickMeasureRects.add(localRectF);
		PointF localPointF3 = new PointF(localPointF1.x + i1,
				localPointF1.y);
		FloorPlanPainter.drawDottedLine(paramCanvas, localPointF1, localPointF3);
		RectF localRectF1 = FloorPlanPainter.drawMeasureButton(paramCanvas, i1
				+ localPointF1.x, localPointF1.y - 20.0F);
		this.quickMeasureRects.add(localRectF1);
	}

	private void drawVerticalMeasure(Canvas paramCanvas,
			WallModel paramWallModel) {
		if (this.quickMeasureRects == null)
			this.quickMeasureRects = new ArrayList<>();
		int i1 = (int) CommonUtils.doubleDimension(100.0F, getContext());
		PointF localPointF1 = paramWallModel.endCorner.convertToPoint();
		PointF localPointF2 = new PointF(localPointF1.x,
				localPointF1.y - i1);
		FloorPlanPainter.drawDottedLine(paramCanvas, localPointF1, localPointF2);
		RectF localRectF = FloorPlanPainter.drawMeasureButton(paramCanvas,
				localPointF1.x - 30.0F, localPointF1.y - i1 - 40.0F);
		this.quickMeasureRects.add(localRectF);
		PointF localPointF3 = new PointF(localPointF1.x,
				localPointF1.y + i1);
		FloorPlanPainter.drawDottedLine(paramCanvas, localPointF1, localPointF3);
		RectF localRectF1 = FloorPlanPainter.drawMeasureButton(paramCanvas,
				localPointF1.x - 30.0F, i1 + localPointF1.y);
		this.quickMeasureRects.add(localRectF1);
	}

	public void setShowQuickMeasureLine(boolean paramBoolean) {
		this.showQuickMeasureLine = paramBoolean;
	}

	public void setYouhuaState(boolean paramBoolean) {
		this.youhuaState = paramBoolean;
	}

	public boolean getYouhuaState() {
		return this.youhuaState;
	}

	public void addCloseList(ArrayList<PointF> paramArrayList) {
		if (this.tempCloseList == null)
			this.tempCloseList = new ArrayList<>();
		this.tempCloseList.add(paramArrayList);
	}
}
