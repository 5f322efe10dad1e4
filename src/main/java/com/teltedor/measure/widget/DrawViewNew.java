/*
 * A SurfaceView that paints the floor plan model taken from FWApplication, plus the temporary
 * overlays the sketch touch listener sets through the many setters. refresh() locks the surface
 * canvas, fits the model to the view once, and then calls drawContents(). drawContents() paints
 * the renderer's plan first, then hints, markers, edit previews and buttons, each on top of the
 * last. refresh() and drawOn() share the canvas field under a class-level lock. Drawing needs
 * surfaceCreated() to have stored the holder and onLayout() to have stored non-zero sizes. Event
 * 26 reloads the model on the main thread.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.WallGroup;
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
import com.teltedor.measure.util.EventBus.EventData;
import com.teltedor.measure.util.EventBus.EventListener;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.draw.SketchActivity;
import com.teltedor.measure.view.draw.SketchFragment;
import com.teltedor.measure.view.draw.SketchTouchListener;

import java.util.ArrayList;

public class DrawViewNew extends SurfaceView implements SurfaceHolder.Callback,
		EventListener  {

	/**
	 * Event 26 handling is posted through this handler, so the reload runs on the thread that
	 * built the view.
	 */
	private Handler mainHandler = new Handler();// 主线程消息处理器

	private boolean isTouched = false;
	private int pendingCount = 0;
	
	private static final  String TAG  = "DrawViewNew" ; //类名 
	/**
	 * updateDrawModel() replaces only this field. setDrawModel() and the event 26 handler also
	 * hand the model to the renderer.
	 */
	private DrawModel drawModel; // 模型图
	private Handler uiHandler = new Handler();
	private int backgroundColor;
	private SurfaceHolder  surfaceHolder ; //surfaceHolder 
	/**
	 * Set only inside the class lock, by refresh() or drawOn(). drawContents() and its helpers
	 * draw into whatever it points at.
	 */
	private Canvas canvas ; //canvas
	private boolean paused = false ;
	private PlanRenderer renderer; // 绘画
	private boolean drawEnabled ;
	public SketchModelPropertyView modelPropertyView; // 属性view
	/**
	 * Passed to the close-button painter and to drawRoom. fitHouseToView() works with a local of
	 * the same name and applies its zoom to the touch listener's matrix instead.
	 */
	public float scale = 0; // 尺寸
	private SketchTouchListener touchListener ;// touch事件
	/**
	 * Set in onLayout(). While these are still zero, fitHouseToView() and addEntranceDoorIfEmpty()
	 * both return false.
	 */
	public int viewWidth;//view 的宽 
	public int  viewHeight;//高度
	/**
	 * drawCornerLabel() draws nothing unless both startPoint and endPoint are set.
	 */
	private CornerModel startPoint;// 开始point
	private PointF endPoint;// 结束point
	
	/**
	 * Flat coordinate array. It is passed to drawHighlight only when non-empty.
	 */
	private float [] asymPLine;//多边形 点
	private WallModel deleteWall; // 删除wall
	private OpeningModel tempOpeningModel; // 临时门窗
	private PointF closePoint; // close point
	/**
	 * Raw list; each element is cast to ArrayList<PointF>. Entry i becomes close button i in
	 * closeRects.
	 */
	private ArrayList tempCloseList ;
	private int currentLineLength; // current length
	/**
	 * Rebuilt while drawing when tempCloseList has entries, so a hit on rect i refers to
	 * tempCloseList entry i.
	 */
	public ArrayList<RectF> closeRects; // 封闭按钮区域
	/**
	 * Created lazily. Each quick-measure draw leaves exactly two rects here, and they stay until
	 * the next such draw or clearTempLists().
	 */
	public ArrayList<RectF> measureRects; // 测量按钮区域
	private OpeningModel editOpeningModel; // 编辑opening
	
	private BoxModel tempBoxModel; // 临时box
	private BoxModel deleteBoxModel; // 删除box
	private BoxModel editBoxModel; // 编辑box
	
	private TextModel tempTextModel; // 临时文本
	private TextModel deleteTextModel; // 删除文本
	private TextModel editTextModel; // 编辑文本
	
	private OpeningModel deleteOpeningModel; // 删除opening
	private WallModel deleteArcWall; // 删除弧形墙
	private WallModel diagonalWall; // 斜着的wall
	private WallModel tempArcWall; // 临时弧形墙
	private boolean quickRoomMode; // 快速 房间
	private boolean showQuickMeasureLine = true; 
	private RoomModel tempQuickRoom; // 临时房间
	private boolean showNumber = true; // 显示数字
	
	private SketchFragment fragment; // 草图fragment
	/**
	 * Once true, fitHouseToView() returns at once. resetSketch() sets it back to false so the next
	 * refresh refits.
	 */
	public boolean fitted = false; // 适应
	private ArrayList quickErrorWalls;
	public ArrayList<WallGroup> tWallModes;
	private ArrayList<WallModel> pillarWalls; // wall 立柱
	private RoomModel editWallOfRoom; // 编辑墙的房间
	/**
	 * Recomputed every frame. While true, the red points for openings are not drawn.
	 */
	private boolean doorHintShown;//是否显示门提示


	/**
	 * The other two constructors chain here, so init() runs exactly once per instance.
	 */
	public DrawViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public int getCurrentLineLength() {
		return currentLineLength;
	}

	public DrawViewNew(Context context) {
		this(context, null);
	}

	public DrawViewNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化view
	 */
	private void init() {
		getHolder().addCallback(this);
		// The touch listener must exist before the renderer is built, because getCurrentMatirx()
		// reads the matrix from it.
		touchListener = new SketchTouchListener(getContext(), this);
		setOnTouchListener(touchListener);
		renderer = new PlanRenderer(getContext(),
				FWApplication.getInstance().getDrawModel(),getCurrentMatirx());
		backgroundColor = getResources().getColor(
				R.color.bg_flat_layout);
		drawModel = FWApplication.getInstance().getDrawModel();
		closeRects = new ArrayList<RectF>(); 
		// Returns at once, since surfaceHolder stays null until surfaceCreated().
		refresh();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// These sizes are what fitHouseToView() and addEntranceDoorIfEmpty() measure the view by.
		this.viewWidth = getWidth();
		this.viewHeight = getHeight();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// refresh() does nothing until this holder is stored, so this is the first point at which
		// a frame can be drawn.
		surfaceHolder = holder;
		Logger.e("DrawViewNew", "surfaceCreated");
		refresh();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * 更新房间
	 * @param m
	 */
	public void updateDrawModel(DrawModel m) {
		// Repaints only when fitting succeeds or was already done. The renderer keeps its previous
		// model.
		this.drawModel = m;
		if (fitHouseToView()) {
			refresh();
		}
	}
	
	/**
	 * 适应view
	 * @return
	 */
	private boolean fitHouseToView() {
		// Example: view 1080x1920, house 400x600. scaleWidth = (1080-140)/400 = 2.35 and
		// scaleHeight = (1920-350)/600 ≈ 2.62, so the smaller, 2.35, is used.
		if (drawModel == null) { 
			return false;
		}
		if (viewWidth <= 0 || viewHeight <= 0) { 
			return false;
		}
		if (fitted) { 
			return true;
		}
		// 房间尺寸
		float[] size = drawModel.getHouseSize();
		float width = size[0]; // 宽
		float height = size[1]; // 高
		float scale = 1;
		// With width 0 and height 600, scaleWidth is 940/0, which is float +Infinity. It is not ≤
		// 0, so the minimum falls to scaleHeight.
		if(width != 0 || height != 0){
			float scaleWidth  = (this.viewWidth - 7 * 20) /  width;
			// When the view is smaller than the fixed margin, the quotient is ≤ 0, so a factor of
			// 1 is used instead.
			if(scaleWidth <= 0){
				scaleWidth = 1 ;
			}
			float scaleHeight = (this.viewHeight - 25 * 14) /  height;
			if(scaleHeight <= 0){
				scaleHeight = 1 ;
			}
			scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight ; //小的比例
		}
		
		
		float offsetX ,offsetY; // 偏移x,y
		PointF centerPt = drawModel.getCenterPoint();
		// The offset moves the model's center point onto the view's center before the zoom is
		// applied.
		offsetX = centerPt.x - (this.viewWidth / 2) ;
		offsetY = centerPt.y - (this.viewHeight / 2) ;

		//直接缩放像素
		if(width == 0 && height == 0){
			// With no extent at all, there is no ratio to compute, so a fixed zoom of 3 is used.
			scale = 3.0f;
		}
		
		// 初始化户型图
		touchListener.currentMatrix.reset();
		touchListener.translateMatrix(-offsetX, -offsetY);
		touchListener.scaleAtCenter(scale);
		fitted = true;
		return true;
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		if (surfaceHolder == null) {
			return;
		}
		// The lock is on the class, not the instance, so refresh() and drawOn() never swap the
		// canvas field mid-draw, even across instances.
		synchronized (DrawViewNew.class) {
			// lockCanvas can return null. In that case nothing is drawn and nothing is posted.
			canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(backgroundColor); // 填充背景色
				if (!fitted && drawModel == null) {
					// Every early return still posts the background-filled canvas, so each locked
					// canvas is unlocked.
					surfaceHolder.unlockCanvasAndPost(canvas);
					return;
				}
				if (!fitted && !fitHouseToView()) {
					surfaceHolder.unlockCanvasAndPost(canvas);
					return;
				}
				// The touch listener changes its matrix during pan and zoom, so the renderer is
				// handed the current one every frame.
				renderer.setMatrix(getCurrentMatirx());
				drawContents(); // 所有的图形都走这一步
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * 截图: 户型画在 surface 上, View.draw 画不到; 把它画到给定的画布上
	 */
	public void drawOn(Canvas target) {
		// No fitting and no unlock here: the caller owns the target. Afterwards the canvas field
		// points at the target until the next refresh().
		synchronized (DrawViewNew.class) {
			canvas = target;
			canvas.drawColor(backgroundColor);
			renderer.setMatrix(getCurrentMatirx());
			drawContents();
		}
	}

	/**
	 * 绘制所有内容
	 */
	private void drawContents(){
		// Draw order is back to front. The plan comes first, and the buttons and highlights near
		// the end sit on top.
		if(drawModel == null) { 
			return;
		}
		//数据变化时重置渲染器
		if(((SketchActivity)this.getContext()).isDataChanged())
		{
			// When the activity reports that data changed, the renderer is cleared before drawing.
			this.renderer.clear();
		}
		//绘制户型
		renderer.draw(canvas, false,showNumber);
		if(drawModel != null && drawModel.getWalls().size() > 0){
			// drawDoorHint() draws at most one point and reports whether it did.
			doorHintShown = drawDoorHint(canvas, drawModel.getWalls());
		}else{
			doorHintShown = false;
		}
		ArrayList<OpeningModel> openings = drawModel.getOpenings();
		
		if(null != openings  && !doorHintShown){
			for(OpeningModel opModel :openings){
				// Only openings of type 1003 or 1005 that checkIfDrawRedPoint accepts get points.
				// The points at indices 4 and 5 are mapped from model to screen space before
				// drawing.
				if(opModel.openingType == 1003 || opModel.openingType == 1005){

					if (!drawModel.checkIfDrawRedPoint(opModel)) {
						continue;
					}
					float[] entPoint1 = new float[]{opModel.points.get(4).x,opModel.points.get(4).y};
					getCurrentMatirx().mapPoints(entPoint1);
					renderer.drawPoint(canvas, entPoint1);
					
					float[] entPoint2 = new float[]{opModel.points.get(5).x,opModel.points.get(5).y};
					getCurrentMatirx().mapPoints(entPoint2);
					renderer.drawPoint(canvas, entPoint2);
				}
			}
		}
		
		//绘制名字Draw arc name
		renderer.drawArcLabels(canvas,drawModel.getWalls(),drawModel);
		
		//绘制角落和角度Draw the corners and angles
		drawCornerLabel(canvas);
		
		//绘制选择的斜墙Draw choice of the diagonal wall
		if (diagonalWall != null) {
			renderer.drawWallSelection(canvas, diagonalWall);
		}
		
		//当前点标记
		if (isTouched && endPoint != null) { 
			renderer.drawPointMarker(canvas, endPoint); //draw下一个
		}else if (startPoint != null) { 
			renderer.drawCornerMarker(canvas, new PointF(startPoint.x, startPoint.y)); //draw当前position
		}
		
		//delete wall
		if(deleteWall != null){
			renderer.drawWallLine(canvas, deleteWall);
		}
		
		//add opening
		if (tempOpeningModel != null) {
			this.renderer.drawOpening(canvas, tempOpeningModel, true, false); 
		}
		
		//delete opening
		if(deleteOpeningModel != null){
			this.renderer.drawOpening(canvas, deleteOpeningModel, false, true);
		}
		
		//edit opening
		if(editOpeningModel != null){
			this.renderer.drawOpening(canvas, editOpeningModel, true, true);
		}
		
		//临时box
		if(tempBoxModel != null){
			this.renderer.drawBox(canvas, tempBoxModel, getContext(), true, false, true);
		}
		
		//删除box
		if(deleteBoxModel != null){
			this.renderer.drawBox(canvas, deleteBoxModel, getContext(), false, true, false);
		}
		
		//编辑box
		if(editBoxModel != null){
			this.renderer.drawBox(canvas, editBoxModel, getContext(), true, true, false);
		}
		
		//临时文本
		if(tempTextModel != null){
			this.renderer.drawText(canvas, tempTextModel, false, false, -1);
		}
		
		//删除文本
		if(deleteTextModel != null){
			this.renderer.drawText(canvas, deleteTextModel, true ,true, -1);
		}
		
		//编辑文本
		if(editTextModel != null){
			this.renderer.drawText(canvas, editTextModel, true,	 true, -1);
		}
		
		//封闭线和快速测量线
		this.drawCloseRects(canvas,this.isTouched);
		if (tempArcWall != null) {
			this.renderer.drawWall(canvas, tempArcWall, true, false); //临时弧形墙
		}
		
		if(deleteArcWall != null){
			this.renderer.drawWall(canvas, deleteArcWall, false, true); //删除墙的弧
		}
		
		if(tempQuickRoom != null){
			// quickErrorWalls is passed through with the quick-room flag and the public scale.
			this.renderer.drawRoom(canvas, tempQuickRoom, quickRoomMode, scale, quickErrorWalls); //画房间
		}
		
		if(editWallOfRoom != null){
			this.renderer.drawRoomNumbers(canvas, editWallOfRoom); //画数字
		}
		
    	if(this.pillarWalls != null){
    		this.renderer.drawWallHighlight(canvas, this.pillarWalls); //画立柱
	    }
	    
	    if(this.tWallModes != null){
	    	this.renderer.drawRoomWalls(canvas, this.tWallModes);
	    }
	}
	
	/**
	 * Uses the touch listener's model, not the drawModel field. Walls are scanned from last to
	 * first, and the first type-0 wall whose end corner yields exactly one wall from
	 * getDoorBeginWallByCorner gets a point. For walls [A type 0, B type 1, C type 0], C is tried
	 * first.
	 */
	protected boolean drawDoorHint(Canvas canvas, ArrayList<WallModel>walls) {
		DrawModel recodeModel = getTouchListener().loadDrawModel2();
		if (recodeModel == null)
			return false;
		for (int i = walls.size() - 1; i >= 0; i--) {
			if (walls.get(i).type == 0) {
				CornerModel corner = walls.get(i).endCorner;
				ArrayList<WallModel> hint = recodeModel.getDoorBeginWallByCorner(corner);
				if (hint == null || hint.size() != 1)
					continue;
				float[] doorEntPoint = new float[] { corner.x, corner.y};
				getCurrentMatirx().mapPoints(doorEntPoint);
				renderer.drawPoint(canvas, doorEntPoint);
				// Returns at the first hit, so at most one hint point is drawn per frame.
				return true;
			}
		}
		return false;
	}

	/**
	 * The angle aims at closePoint when one is set, but the length is always measured to endPoint.
	 * The length is kept for getCurrentLineLength().
	 */
	private void drawCornerLabel(Canvas canvas) {
		if (endPoint == null || startPoint == null) { 
			return;
		}
	    if(closePoint != null){ //draw关闭角
	    	drawCornerAngle(canvas, new PointF(startPoint.x, startPoint.y), this.closePoint, startPoint.name);
	    	currentLineLength = renderer.drawLength(canvas, new PointF(startPoint.x, startPoint.y), this.endPoint); // draw当前长度
	    }else{
			drawCornerAngle(canvas, new PointF(startPoint.x, startPoint.y), this.endPoint, startPoint.name);
			currentLineLength = renderer.drawLength(canvas, new PointF(startPoint.x, startPoint.y), this.endPoint); // draw当前长度
		}
	    if(asymPLine != null && asymPLine.length > 0){//多边形的点
	    	renderer.drawHighlight(canvas, asymPLine);
	    }
	}
	
	/**
	 * Finds the wall touching the named corner in the touch listener's model and takes its far
	 * end. The angle is measured between that wall and the new segment, with both rays starting at
	 * startPoint, and is drawn only when positive.
	 */
	private void drawCornerAngle(Canvas canvas, PointF startPoint, PointF endPoint, String startPointName) {
		DrawModel drawModel = touchListener.loadDrawModel2();
		WallModel adjacentWall = drawModel.getWallByCornerName(startPointName);
		if (adjacentWall == null)
			return;
		PointF adjacentWallPt;
		// When the corner is the wall's start, the far end is the wall's end corner. Otherwise it
		// is the start corner.
		if (startPointName.equals(adjacentWall.startCornerName))
			adjacentWallPt = adjacentWall.endCorner.convertToPoint();
		else
			adjacentWallPt = adjacentWall.startCorner.convertToPoint();

		int angle = drawModel.getTwoLineAngle(startPoint, adjacentWallPt, startPoint, endPoint);
		if (angle > 0) {
			renderer.drawAngle(canvas, angle, new PointF(startPoint), new PointF(adjacentWallPt), new PointF(startPoint), new PointF(endPoint));
		}
	}

	/**
	 * 绘制封闭线按钮，没有封闭线时绘制最后一面墙端点的快速测量线
	 * @param canvas
	 * @param isTouched
	 */
	private void drawCloseRects(Canvas canvas, boolean isTouched) {
		// closeRects is cleared only on this branch, so it keeps its old rects when the close list
		// is empty.
		if(tempCloseList != null && tempCloseList.size() > 0){
			ArrayList<PointF> listPoint ;
			closeRects.clear();
			for(int i = 0 ; i < tempCloseList.size(); i++){
				listPoint = (ArrayList<PointF>) tempCloseList.get(i);
				listPoint = GeometryUtils.transformPoints(getCurrentMatirx(), listPoint);
				RectF rectF = FloorPlanPainter.drawPolylineWithRotatedButton(canvas, IdGenerator.convert(listPoint), scale);
				closeRects.add(rectF);
			}
		}else if(!isTouched && showQuickMeasureLine){
			ArrayList<WallModel> wallModels = null;
			if(touchListener.loadDrawModel2() != null){
				wallModels = touchListener.loadDrawModel2().getWalls();
			}
			if(wallModels == null || wallModels.size() < 1)
				return;
			if(startPoint != null){
				WallModel lastWall = wallModels.get(wallModels.size() - 1);
				// Shown only while drawing continues from the last wall's end corner and that wall
				// is not type 1.
				if(startPoint.equals(lastWall.endCorner) && lastWall.type != 1){
					// Coordinates are compared for exact equality, so a wall off by any amount
					// counts as neither vertical nor horizontal and gets no guides.
					if(lastWall.startCorner.x == lastWall.endCorner.x){//垂直 Vertical
						// A vertical wall gets horizontal guides to its left and right. A
						// horizontal wall gets vertical guides up and down.
						drawVerticalMeasure(canvas, lastWall);
					}else if(lastWall.startCorner.y == lastWall.endCorner.y){//水平 Horizontal
						drawHorizontalMeasure(canvas, lastWall);
					}
				}
			}
		}
	}
	
	private void drawVerticalMeasure(Canvas canvas, WallModel wallModel) {
		if(measureRects == null)
			measureRects = new ArrayList<RectF>();
		measureRects.clear();
		// The guide length is offset in model space before the matrix is applied, so on screen it
		// grows and shrinks with the zoom.
		int measureSize  = (int) CommonUtils.doubleDimension(100.0F, getContext());
		PointF endCorner = wallModel.endCorner.convertToPoint();
		PointF leftPoint = new PointF(endCorner.x - measureSize, endCorner.y);
		PointF rightPoint = new PointF(endCorner.x + measureSize, endCorner.y);
		GeometryUtils.transformPoint(endCorner, getCurrentMatirx());
		GeometryUtils.transformPoint(leftPoint, getCurrentMatirx());
		GeometryUtils.transformPoint(rightPoint, getCurrentMatirx());
		
		FloorPlanPainter.drawDottedLine(canvas,endCorner, leftPoint);
		// The button origin is placed in screen pixels, 50 left of and 40 above the guide's end.
		RectF leftRect = FloorPlanPainter.drawMeasureButton(canvas, leftPoint.x - 50.0F, leftPoint.y - 40.0F);
		measureRects.add(leftRect);
		
		FloorPlanPainter.drawDottedLine(canvas,endCorner, rightPoint);
		RectF rightRect = FloorPlanPainter.drawMeasureButton(canvas, rightPoint.x - 50.0F, rightPoint.y - 40.0F);
		measureRects.add(rightRect);
	}

	private void drawHorizontalMeasure(Canvas canvas, WallModel wallModel) {
		if(measureRects == null)
			measureRects = new ArrayList<RectF>();
		measureRects.clear();
		int measureSize  = (int) CommonUtils.doubleDimension(100.0F, getContext());
		PointF endCorner = wallModel.endCorner.convertToPoint();
		PointF upPoint = new PointF(endCorner.x, endCorner.y - measureSize);
		PointF downPoint = new PointF(endCorner.x, endCorner.y + measureSize);
		GeometryUtils.transformPoint(endCorner, getCurrentMatirx());
		GeometryUtils.transformPoint(upPoint, getCurrentMatirx());
		GeometryUtils.transformPoint(downPoint, getCurrentMatirx());
		
		FloorPlanPainter.drawDottedLine(canvas,endCorner, upPoint);
		RectF upRect = FloorPlanPainter.drawMeasureButton(canvas, upPoint.x - 50.0F, upPoint.y - 40.0F);
		measureRects.add(upRect);
		
		FloorPlanPainter.drawDottedLine(canvas,endCorner, downPoint);
		RectF downRect = FloorPlanPainter.drawMeasureButton(canvas, downPoint.x - 50.0F, downPoint.y - 40.0F);
		measureRects.add(downRect);
	}

	/**
	 * 获得矩阵
	 * @return
	 */
	public Matrix getCurrentMatirx() {
		// The matrix is read from the touch listener on every call and never cached, so callers
		// always see the current pan and zoom.
		return touchListener.getMatrix();
	}

	/**
	 * @return the drawModel
	 */
	public DrawModel getDrawModel() {
		return drawModel;
	}

	/**
	 * @param m
	 *            the drawModel to set
	 */
	public void setDrawModel(DrawModel m) {
		// Unlike updateDrawModel(), this hands the model to the renderer but does not repaint.
		this.drawModel = m;
		if (renderer != null) {
			renderer.setDrawModel(this.drawModel);
		}
	}
	
	/**
	 * 显示提示
	 * @param hint
	 */
	public void showToast(String hint){
		Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
	}
	
	

	@Override
	public void onEvent(int eventType, EventData eventData) {
		// The work is posted, so it runs on the main thread whatever thread fires the event.
		// fitted is not reset, so the view keeps its fitted state.
		if(eventType == 26){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					touchListener.currentMatrix.reset();
					touchListener.currentScale = 1;
					drawModel = FWApplication.getInstance().getDrawModel();
					boolean isNeedFit = false; 
					// An empty model first gets an entrance door at the screen center. The view is
					// then reset after the repaint.
					if(drawModel.getCorners().size() == 0){
						isNeedFit = addEntranceDoorIfEmpty();
					}
					renderer.setDrawModel(drawModel);
					// The app, renderer and touch listener all end up with the same model, and the
					// touch listener's history restarts from it.
					FWApplication.getInstance().setDrawModel(drawModel);
					touchListener.loadDrawModel();
					touchListener.resetHistory(drawModel); // 记录
					refresh();
					if(isNeedFit){
						touchListener.resetView();
					}
				}
			});
		}
	}
	
	/**
	 * 异步保存草图
	 */
	private void saveSketchAsync(){
		// Runs on a background thread. The touch listener's model is serialized to JSON, stored
		// under "sketch_data", and then the touch listener saves its history.
		new Thread(new Runnable(){

			@Override
			public void run() {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				if(touchListener.loadDrawModel2() != null){
					String jsonData = touchListener.loadDrawModel2().modelToJson(true).toString();
					PreferenceHelper.getInstance().putString("sketch_data",jsonData);
					touchListener.saveHistory();
				}
			}
		}).start();
	}
	
	public void resetRenderer(){
		if(this.renderer != null){
			this.renderer.clear();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// The save starts before detaching. It reads the touch listener's model on its own thread.
		saveSketchAsync();
		super.onDetachedFromWindow();
		EventBus.unregister(26, this);
		// 触摸监听在构造时注册的事件, 视图离开后不再响应
		for (int id : new int[]{1, 2, 3, 4, 6, 22, 23, 24, 25, 50, 52, 54}) {
			EventBus.unregister(id, touchListener);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		// Registers for event 26 and reloads the touch listener. If the app's model is not the one
		// this view holds, the event handler is replayed directly, which itself posts the reload.
		super.onAttachedToWindow();
		EventBus.register(26, this);
		// 户型在视图挂上之前就已载入(事件 26 已发过): 现在接手
		touchListener.loadDrawModel();
		if (drawModel != FWApplication.getInstance().getDrawModel()) {
			onEvent(26, null);
		}
	}
	
	/**
	 * Adds the door, drops the fit and the touch listener's transform, and clears the renderer
	 * cache, so this refresh refits from scratch.
	 */
	public void resetSketch(){
		addEntranceDoorIfEmpty();
		fitted = false;
		touchListener.currentMatrix.reset();
		touchListener.currentScale = 1;
		touchListener.midPoint = null;
		resetRenderer();
		refresh();
	}
	
	/**
	 * 增加入户门
	 * @return
	 */
	public boolean addEntranceDoorIfEmpty(){
		// Does not itself check for emptiness; the event handler checks the corner count before
		// calling. Returns true only when sizes are known and a model exists.
		if(viewHeight == 0 || viewWidth == 0)
			return false;
		PointF screenCenter = new PointF();
		// Integer division: a width of 1081 gives 540. The door is placed at this screen-pixel
		// point.
		screenCenter.x = viewWidth / 2;
		screenCenter.y = viewHeight / 2;
		if (drawModel != null) {
			drawModel.addEntranceDoor(screenCenter);
			return true;
		}
		return false;
	}

	/**
	 * @return the startPoint
	 */
	public CornerModel getStartPoint() {
		return startPoint;
	}

	/**
	 * @param endPoint
	 */
	public void setEndPoint(PointF endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * @return the endPoint
	 */
	public PointF getEndPoint() {
		return endPoint;
	}

	/**
	 * @param startPoint
	 */
	public void setStartPoint(CornerModel startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * @param closePoint
	 */
	public void setClosePoint(PointF closePoint) {
		this.closePoint = closePoint;
	}

	/**
	 * @return the closePoint
	 */
	public PointF getClosePoint() {
		return closePoint;
	}
	/**
	 * @param isTouched the isTouched to set
	 */
	public void setIsTouched(boolean isTouched) {
		this.isTouched = isTouched;
	}

	/**
	 * @param asymPLine the asymPLine to set
	 */
	public void setAsymPLine(float[] asymPLine) {
		this.asymPLine = asymPLine;
	}

	/**
	 * @param deleteWall the deleteWall to set
	 */
	public void setDeleteWall(WallModel deleteWall) {
		this.deleteWall = deleteWall;
	}

	/**
	 * @param tempOpeningModel the tempOpeningMode to set
	 */
	public void setTempOpendingMode(OpeningModel tempOpeningModel) {
		this.tempOpeningModel = tempOpeningModel;
	}
	
	/**
	 * @return the tempOpeningModel
	 */
	public OpeningModel getTempOpeningModel() {
		return this.tempOpeningModel;
	}
	/**
	 * @param deleteOpeningModel the deleteOpeningModel to set
	 */
	public void setDeleteOpeningModel(OpeningModel deleteOpeningModel) {
		this.deleteOpeningModel = deleteOpeningModel;
	}
	
	/**
	 * @param tempCloseList
	 */
	public void setTempCloseList(ArrayList tempCloseList) {
		this.tempCloseList = tempCloseList;
	}

	/**
	 * @return 封闭按钮区域数组
	 */
	public ArrayList<RectF> getCloseRects() {
		return closeRects;
	}
	
	/**
	 * @return
	 */
	public ArrayList<PointF> getTempCloseList(int index){
		// index must be in range. Returns null when no close list exists.
		if(this.tempCloseList != null){
			return (ArrayList<PointF>) tempCloseList.get(index);
		}
		return null ;
	}
	
	/**
	 * 清空所有临时对象
	 */
	public void clearTempLists(){
	    // Clears the lists in place, so anyone holding these references sees them empty.
	    if(this.tempCloseList != null){
	    	this.tempCloseList.clear();
	    }
	    
	    if(this.closeRects != null){
	    	this.closeRects.clear();
	    }
	    
	    if(this.measureRects != null){
	    	this.measureRects.clear();
	    }
	}
	
	public void setTempBoxMode(BoxModel boxModel){
		this.tempBoxModel =  boxModel;
	}
	
	public BoxModel getTempBoxModel(){
		return this.tempBoxModel;
	}

	/**
	 * @param deleteBoxModel
	 */
	public void setDeleteBoxModel(BoxModel deleteBoxModel) {
		this.deleteBoxModel = deleteBoxModel;
	}

	/**
	 * @param editOpeningModel
	 */
	public void setEditOpeningModel(OpeningModel editOpeningModel) {
		this.editOpeningModel = editOpeningModel;
	}

	/**
	 * @return the editOpeningModel
	 */
	public OpeningModel getEditOpeningModel() {
		return editOpeningModel;
	}

	/**
	 * @param editBoxModel
	 */
	public void setEditBoxModel(BoxModel editBoxModel) {
		this.editBoxModel = editBoxModel;
	}

	public void setTempTextMode(TextModel textModel){
		this.tempTextModel = textModel ;
	}
	
	public TextModel  getTempTextModel(){
		return this.tempTextModel ;
	}

	/**
	 * @param deleteTextModel
	 */
	public void setDeleteTextModel(TextModel deleteTextModel) {
		this.deleteTextModel = deleteTextModel;
	}

	/**
	 * @param editTextModel
	 */
	public void setEditTextModel(TextModel editTextModel) {
		this.editTextModel = editTextModel;
	}
	
	/**
	 * @return the editTextModel
	 */
	public TextModel getEditTextModel() {
		return editTextModel;
	}

	
	public SketchTouchListener getTouchListener(){
		return this.touchListener; 
	}
	
	/**
	 * @param diagoanlWall
	 */
	public void setDiagoanlWall(WallModel diagoanlWall) {
		this.diagonalWall = diagoanlWall;
	}

	/**
	 * @param tempArcWall
	 */
	public void setTempArcWall(WallModel tempArcWall) {
		this.tempArcWall = tempArcWall;
	}
	
	/**
	 * @return the tempArcWall
	 */
	public WallModel getTempArcWall() {
		return tempArcWall;
	}

	/**
	 * @param deleteArcWall
	 */
	public void setDeleteArcWall(WallModel deleteArcWall) {
		this.deleteArcWall = deleteArcWall;
	}

	/**
	 * @param tempQuickRoom
	 */
	public void setTempQuickRoom(RoomModel tempQuickRoom) {
		this.tempQuickRoom = tempQuickRoom;
	}

	/**
	 * @return the tempQuickRoom
	 */
	public RoomModel getTempQuickRoom() {
		return tempQuickRoom;
	}

	
	/**
	 * @param quickRoomMode
	 */
	public void setQuickRoomMode(boolean quickRoomMode) {
		this.quickRoomMode = quickRoomMode;
	}

	/**
	 * @param showQuickMeasureLine : true 显示， false不显示
	 */
	public void setShowQuickMeasureLine(boolean showQuickMeasureLine) {
		this.showQuickMeasureLine = showQuickMeasureLine;
	}
	/**
	 * @param quickErrorWalls the quickErrorWalls to set
	 */
	public void setQuickErrorWalls(ArrayList quickErrorWalls) {
		this.quickErrorWalls = quickErrorWalls;
	}
	/**
	 * @return the quickErrorWalls
	 */
	public ArrayList getQuickErrorWalls() {
		return quickErrorWalls;
	}

	/**
	 * 
	 * @param mPTmp
	 */
	public void addTempCloseList(ArrayList<PointF>  mPTmp) {
		// Created lazily. Each added list becomes one close button on the next draw.
		if(tempCloseList == null){
			tempCloseList = new ArrayList<>();
		}
		tempCloseList.add(mPTmp);
	}
	
	/**
	 * 设置显示数字
	 * @param showNumber
	 */
	public void setShowNumber(boolean showNumber){
		this.showNumber = showNumber ;
	}
	
	/**
	 * 设置属性view
	 * @param modelPropertyView
	 */
	public void setModelPropertyView(SketchModelPropertyView modelPropertyView){
		this.modelPropertyView = modelPropertyView;
	}
	
	/**
	 * 
	 * @return
	 */
	public WallModel getDeleteWall(){
		return this.deleteWall ;
	}
	
	/**
	 * 
	 * @return
	 */
	public WallModel getDeleteArcWall(){
		return this.deleteArcWall ;
	}
	
	/**
	 * @param room
	 */
	public void setEditWallOfRoom(RoomModel room)
	{
		this.editWallOfRoom = room ;
	}
	
	/**
	 * 
	 * @param walls
	 */
	public void setPillarWalls(ArrayList<WallModel> walls){
		this.pillarWalls  = walls ;
	}
	/**
	 * @param tWallModes
	 */
	public void setTWallModes(ArrayList<WallGroup> tWallModes) {
		this.tWallModes = tWallModes;
	}

	/**
	 * @param fragment
	 */
	public void setFragment(SketchFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * @param isVisible
	 */
	public void setNumberVisible(boolean isVisible) {
		// setFragment() must have been called first.
		this.fragment.setBottomVisible(isVisible);
	}
	
}
