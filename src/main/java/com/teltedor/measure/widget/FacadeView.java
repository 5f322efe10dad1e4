/*
 * Draws a floor plan from the application's shared DrawModel on a view far larger than the screen,
 * and lets the user pan it, pinch-zoom it and tap numbered markers to open a bound side view.
 * refreshFlatView rebuilds derived data on a worker thread, then posts the final zoom and redraw
 * to the main thread and sets loaded so that onDraw starts painting. Markers live in two pairs of
 * index-aligned lists, one for room sides and one for free walls, and drawing, hit testing and the
 * tap handler all index them the same way. bindSideView must run before touch events or a
 * data-changed event 26 arrive, because those paths use the side view.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.TextModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class FacadeView extends View implements EventBus.EventListener{
	private final static float MAX_SCALE = 3.0f; // 默认最大缩放倍数
	private final static float MIN_SCALE = 0.3f; // 默认最小缩放倍数
	/**
	 * Accumulated view scale: each zoom step multiplies it, and refreshFlatView resets it to 1
	 * before applying the model's own scale.
	 */
	private float currentScale = 1.0f;
	//layout
	private int measuredWidth;
	private int measuredHeight;
	private int screenWidth;
	private int screenHeight;
	
	//drawing
	private DrawModel drawModel;
	/**
	 * Stays false until the first background rebuild finishes, so onDraw paints nothing before
	 * then.
	 */
	private boolean loaded;
	private SideViewNew sideView;
	
	/**
	 * Result of caluFlatView, written on the worker thread and passed to FloorPlanPainter when
	 * walls are drawn.
	 */
	HashMap  flatView;
	//direct manipulation
	private boolean pendingCenter = true;
	private int savedLeft;
	private int savedTop;
	
	private static final int DRAG_MODE = 2;
	private static final int ZOOM_MODE = 3;
	
	/**
	 * -1 means no gesture; a second finger going down sets ZOOM_MODE, and a one-finger scroll sets
	 * DRAG_MODE.
	 */
	private int touchMode = -1;
	/**
	 * Finger distance at the previous zoom step; each move scales by the ratio of the new distance
	 * to this one.
	 */
	private float lastDistance ;
	/**
	 * Factor passed to the last applyZoom call, which setZoomMatrix uses to notice when a pinch
	 * changes direction.
	 */
	private float lastScale;
	/**
	 * Pivot of the current pinch, fixed at the first zoom step and cleared when a pointer lifts,
	 * so one pinch keeps one pivot.
	 */
	private com.teltedor.measure.model.PointF zoomCenter;
	
	private GestureDetector gestureDetector;
	
	//all walls
	private ArrayList<WallModel> wallList = new ArrayList<WallModel>();
	/**
	 * Room-side markers; entry i pairs with entry i of roomWallLists.
	 */
	private ArrayList<ArrayList<com.teltedor.measure.model.PointF>> roomPolygons = new ArrayList<ArrayList<com.teltedor.measure.model.PointF>>();
	/**
	 * Free-wall markers; entry i pairs with entry i of wallModels.
	 */
	private ArrayList<ArrayList<com.teltedor.measure.model.PointF>> wallPolygons = new ArrayList<ArrayList<com.teltedor.measure.model.PointF>>();
	
	private ArrayList<WallModel> wallModels = new ArrayList<WallModel>();
	
	private ArrayList<ArrayList<WallModel>> roomWallLists = new ArrayList<ArrayList<WallModel>>();
	
	private ImageView sideIndicator;
	private Handler handler = new Handler();
	
	/*===============================================================================*\
	 * @protocol  Constructors
	 *  
	\*===============================================================================*/
	
	public FacadeView(Context context)
	{
		super(context);
		
		initView();
	}

	public FacadeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initView();
		
		Logger.e("facade", "init");
	}
	
	/*===============================================================================*\
	 * @protocol Level 0 
	\*===============================================================================*/
	
	private void initView()
	{
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);  
		screenWidth = wm.getDefaultDisplay().getWidth();  
		screenHeight = wm.getDefaultDisplay().getHeight(); 
		
		// Receives every event that onTouchEvent passes on and drives taps and drags through
		// GestureListener.
		gestureDetector = new GestureDetector(this.getContext(),new GestureListener());
		
		drawModel = FWApplication.getInstance().getDrawModel();
		
		refreshFlatView();
		
	}
	
	/**
	 * Does nothing when there is no model. Reconstruction, plane calculation, wall recalculation
	 * and the flat view run off the main thread, while buildWallPolygons only posts its work to
	 * the main handler, so the marker lists are changed on the main thread.
	 */
	public void refreshFlatView(){
		if(drawModel != null){
			new Thread(new Runnable(){
				
				@Override
				public void run() {
					DrawModel tempDrawModel = FacadeView.this.drawModel.getReconstructionDrawModleWithDrawModel(drawModel);
					
					tempDrawModel.calculatePlane();
					
					buildWallPolygons();
				    tempDrawModel.reCalculRoomWalls();
					flatView = tempDrawModel.caluFlatView();
					
				    // The last steps go back to the main thread because they change the view's
				    // scale and request a redraw.
				    handler.post(new Runnable() {
						
						@Override
						public void run() {
	
						    FacadeView.this.loaded = true;
						    
							// Reset first so that the model's stored scale becomes the absolute
							// scale instead of multiplying the previous one.
							FacadeView.this.currentScale = 1.0f;
							float scale = drawModel.getScale();
							PointF center = drawModel.getCenterPoint();
							FacadeView.this.applyZoom(scale, center);
							
							FacadeView.this.invalidate();
						}
					});
				}
			}).start();
		}
	
	 }
	

	
	/*===============================================================================*\
	 * @protocol Level 1 
	\*===============================================================================*/
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Makes the view thousands of pixels larger than the screen, so the plan can be panned by
		// moving the view itself; screens under 1920 px high get 500 px less width. For example, a
		// 1080x1920 screen measures 13080x14920.
		if(screenHeight < 1920){
			setMeasuredDimension(screenWidth + 11500, screenHeight + 13000); 
		}else{
			setMeasuredDimension(screenWidth + 12000, screenHeight + 13000); 
		}
		
		Logger.e("facade", "onMeasure");
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		//initial centering
			if (left == 0 || (top == 0 && sideIndicator.getVisibility() == View.INVISIBLE))
		    {
				centerOnPlan();	
		    
		}
	}
	
	private void centerOnPlan()
	{
		if (drawModel != null)
		{
			// With no corners, moves the view so that its own middle meets the screen middle; for
			// example, a measured width of 13080 on a 1080 screen gives an offset of
			// 6540-540=6000, so the view shifts 6000 px left.
			if (drawModel.getCorners().size()==0)
			{
				int offset[] = getCenterPointOffset();
				offsetLeftAndRight(-offset[0]);
				offsetTopAndBottom(-offset[1]);
			}else{
				// Otherwise shifts the view so the model's center point lands mid-screen
				// horizontally and 200 px above mid-screen vertically; Math.abs assumes left and
				// top are zero or negative. For example, left -5750, width 1080 and center x 6000
				// give 5750+540-6000=290, a new left of -5460, which puts x 6000 at screen x 540.
				PointF center_point = drawModel.getCenterPoint();
				float x_offset = Math.abs(getLeft()) + (this.screenWidth)/2 - center_point.x;
				float y_offset = Math.abs(getTop()) + (this.screenHeight) /2 -200- center_point.y;
				offsetLeftAndRight((int)x_offset);
				offsetTopAndBottom((int)y_offset);
			}
		}
	}
	

	
	@Override
	protected void onDraw(Canvas canvas)
	{	
		super.onDraw(canvas);
		
		// Paints back to front (rooms, walls, boxes, openings, markers, texts), so texts sit on
		// top.
		if (loaded)
		{
		    drawRooms(canvas);
		    FloorPlanPainter.drawWallsWithOutline(canvas, drawModel, flatView, false);
		    FloorPlanPainter.drawBoxes(canvas, drawModel.getBoxes(), drawModel);
		    drawOpenings(canvas);
		    drawWallPolygons(canvas);
		    drawTexts(canvas);
		}

		
	}
	
	private void drawRooms(Canvas canvas){
		ArrayList<RoomModel> rooms = drawModel.getRooms();
		for(RoomModel room: rooms){
			FloorPlanPainter.drawRoomWithArcs(canvas, room, false, drawModel, 0f);
		}
	}
	
	private void drawTexts(Canvas canvas){
		ArrayList<TextModel> texts = drawModel.getTexts();
		if(texts.size() >0){
			  for (int i = 0; i < texts.size(); i++)
			  {
				  // Callouts are numbered from 1 in list order.
				  FloorPlanPainter.drawTextCallout(canvas, texts.get(i), true, false, i+1, 0f);
			  }
		}
	}
	
	/*
	 * draw the numbered markers of room sides and free walls
	 */
	private void drawWallPolygons(Canvas canvas){
		int room_count = roomPolygons.size();
		if(room_count > 0){
			for(int i=0;i<roomPolygons.size();i++){
				FloorPlanPainter.drawViewButton(canvas, roomPolygons.get(i), i+1, 1.0f);
			}
		}
		
		// Free-wall markers continue the numbering after the room sides; for example, 4 room sides
		// and 2 free walls give labels 1-4 and 5-6. Label minus one equals the index that hitTest
		// returns within each list.
		int wall_count = wallPolygons.size();
		if(wall_count > 0){
			for(int i=0;i<wall_count;i++){
				FloorPlanPainter.drawViewButton(canvas, wallPolygons.get(i), room_count +i +1, 1.0f);
			}
		}

	}
	
	
	/**
	 * Rebuilds all four marker lists together on the main thread, which keeps the index pairs
	 * aligned; it reads drawModel, which refreshFlatView has already checked for null.
	 */
	private void buildWallPolygons(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				roomPolygons.clear();
				wallPolygons.clear();
				wallModels.clear();
				roomWallLists.clear();
				ArrayList<RoomModel> rooms = drawModel.getRooms();
				// Room walls are removed from this list below, leaving only the free walls.
				wallList = drawModel.deepCopy().getWalls();
				
				if(rooms.size() > 0){
					for(RoomModel room:rooms){
						buildRoomWalls(room.points, room);
						ArrayList<WallModel> room_walls = drawModel.getWallModelsWithPoints(room.points);
						for(WallModel room_wall: room_walls){
							removeWall(wallList, room_wall);
						}
					}
				}
				
				Logger.e("tempWalls", wallList.toString());
				
				if(wallList.size() > 0){
					for(WallModel	 onewall:wallList){
						// Walls of type 1 get no marker.
						if (onewall.type == 1) {
							continue;
						}
						addWallPolygon(onewall);
					}
				}
				
				// Redraws so the new markers and numbering show.
				invalidate();
			}
		});
		
	}

	/**
	 * Free walls pass no room, so the marker side is not checked against a room interior.
	 */
	private void addWallPolygon(WallModel wall){
		ArrayList<com.teltedor.measure.model.PointF> polygon = computeWallPolygon(new com.teltedor.measure.model.PointF(wall.startCorner.x, wall.startCorner.y), 
				new com.teltedor.measure.model.PointF(wall.endCorner.x, wall.endCorner.y), null);
		wallPolygons.add(polygon);
		wallModels.add(wall);
	}
	
	/**
	 * Each point pairs with the next one and the last wraps to the first, so a room with n points
	 * gives up to n sides.
	 */
	private void buildRoomWalls(ArrayList<com.teltedor.measure.model.PointF> room_points, RoomModel room){
		for(int i=0;i<room_points.size(); i++){

				com.teltedor.measure.model.PointF start_point = room_points.get(i);
				com.teltedor.measure.model.PointF end_point = null;
				if(i==room_points.size() -1){
					end_point = room_points.get(0);
				}else{
					end_point = room_points.get(i+1);
				}
				ArrayList<com.teltedor.measure.model.PointF> couple_polygon = computeWallPolygon(start_point, end_point, room);
				
				ArrayList<WallModel> connected_walls = drawModel.getRoomWall(start_point, end_point, room);
				// A side's marker is kept only when getRoomWall finds walls for it, so
				// roomPolygons and roomWallLists grow together.
				if(connected_walls.size() > 0){
					roomPolygons.add(couple_polygon);
					roomWallLists.add(connected_walls);
				}
				
			
		}
		
		Logger.e("wallwithroom", roomWallLists.toString());
	}
	
	/*
	 * builds the four-point marker placed beside the middle of a wall segment;
	 * with a room given, the marker is turned to the inside of the room
	 */
	private ArrayList<com.teltedor.measure.model.PointF> computeWallPolygon(com.teltedor.measure.model.PointF start, com.teltedor.measure.model.PointF end, RoomModel room){
		
		// Midpoint of the segment; for example, start (0,0) and end (100,0) give (50,0).
		float px = start.x -(start.x -end.x)/2;
		float py = start.y -(start.y -end.y)/2;
		com.teltedor.measure.model.PointF p1 = new com.teltedor.measure.model.PointF(px, py);
		Logger.e("centerpoint", "px:"+p1.x +";"+"py:"+p1);

		Vector2D ab = new Vector2D(start.x -p1.x ,start.y-p1.y);
		// Unit vector perpendicular to the wall, which is then scaled to a device-scaled fraction
		// of AppConfig.BASE_UNIT; adding it to the midpoint and the ends shifts the wall line
		// sideways.
		ab = ab.normalized().rotated(90);
		
		ab = ab.scaled(CommonUtils.doubleDimension(AppConfig.BASE_UNIT * 0.05f, FWApplication.getInstance()));
		
		float p1_translate_x = ab.x+p1.x;
		float p1_translate_y = ab.y+p1.y;
		com.teltedor.measure.model.PointF p1_translate = new com.teltedor.measure.model.PointF(p1_translate_x, p1_translate_y);
		
		
		float p2_translate_x = ab.x+start.x;
		float p2_translate_y = ab.y+start.y;
		com.teltedor.measure.model.PointF p2_translate = new com.teltedor.measure.model.PointF(p2_translate_x, p2_translate_y);
		
		float p3_translate_x = ab.x+end.x;
		float p3_translate_y = ab.y+end.y;
		com.teltedor.measure.model.PointF p3_translate = new com.teltedor.measure.model.PointF(p3_translate_x, p3_translate_y);
	
		// Unit perpendicular to the shifted line; pc is one step off the shifted midpoint along it
		// and decides which side the marker takes.
		Vector2D direction = new Vector2D(p2_translate.x -p1_translate.x, p2_translate.y-p1_translate.y).normalized();
		Vector2D verticalDirection = direction.rotated(90);
		float pc_x = p1_translate.x + verticalDirection.x;
		float pc_y = p1_translate.y +  verticalDirection.y;
		com.teltedor.measure.model.PointF pc = new com.teltedor.measure.model.PointF(pc_x, pc_y);
		
		// With a room, pc must fall inside it, otherwise the direction is flipped so the marker
		// faces into the room; without a room, the side is kept as computed.
		if(room != null){
			if(!(drawModel.isInRoomWithPoint(pc,room))){
				verticalDirection = verticalDirection.rotated(180);
				pc_x = p1_translate.x + verticalDirection.x;
				pc_y = p1_translate.y +  verticalDirection.y;
				pc = new com.teltedor.measure.model.PointF(pc_x, pc_y);
			}
		}
		
		Vector2D cpDirection = new Vector2D(p1_translate.x -pc.x, p1_translate.y-pc.y);
		cpDirection.normalized();
		
		// n is based on the direction from pc to the shifted midpoint and scaled by 60 to size the
		// marker.
		Vector2D n = cpDirection.scaled(60);
		
		Vector2D v = n.rotated(90);
		// p4 and p5 sit on either side of pc, perpendicular to n.
		float p4_translate_x = v.x +pc.x;
		float p4_translate_y = v.y +pc.y;
		com.teltedor.measure.model.PointF p4_translate = new com.teltedor.measure.model.PointF(p4_translate_x, p4_translate_y);
		
		Vector2D w = n.rotatedBack(90);
		float p5_translate_x = w.x +pc.x;
		float p5_translate_y = w.y +pc.y;
		com.teltedor.measure.model.PointF p5_translate = new com.teltedor.measure.model.PointF(p5_translate_x, p5_translate_y);
		
		
		// cp1_translate is a second center offset from pc by cp1; p6 and p7 sit on either side of
		// it.
		Vector2D cp1 = n.negated(n.rotated(180)) ;
		float cp1_translate_x = pc.x - cp1.x; 
		float cp1_translate_y = pc.y - cp1.y; 
		com.teltedor.measure.model.PointF cp1_translate = new com.teltedor.measure.model.PointF(cp1_translate_x, cp1_translate_y);
		
		
		Vector2D pp1 = cp1.normalized();
		pp1 = pp1.scaled(60);
		
		Vector2D pp2 = pp1.rotated(90);
		float p6_translate_x = pp2.x +cp1_translate.x;
		float p6_translate_y = pp2.y +cp1_translate.y;
		com.teltedor.measure.model.PointF p6_translate = new com.teltedor.measure.model.PointF(p6_translate_x, p6_translate_y);
		
		Vector2D pp3 = pp1.rotatedBack(90);
		float p7_translate_x = pp3.x +cp1_translate.x;
		float p7_translate_y = pp3.y +cp1_translate.y;
		com.teltedor.measure.model.PointF p7_translate = new com.teltedor.measure.model.PointF(p7_translate_x, p7_translate_y);

		
		// The corners go in the order p4, p5, p7, p6, which is the outline drawn and the one
		// tested in hitTest.
		ArrayList<com.teltedor.measure.model.PointF> couplePolygon = new ArrayList<com.teltedor.measure.model.PointF>();
	    couplePolygon.add(p4_translate);
		couplePolygon.add(p5_translate);
		couplePolygon.add(p7_translate);
		couplePolygon.add(p6_translate);
		
		
		return couplePolygon;
	}
	
	private void drawOpenings(Canvas canvas)
	{
			ArrayList<OpeningModel> openings = drawModel.getOpenings();
			// Opening types other than the five handled are not drawn; windows and type 1003 share
			// the mirrored outline painter.
			if (openings!=null && openings.size() > 0)
			{
				for (OpeningModel opening : openings)
				{
					if (opening.openingType==1001)   //window
				    {
						FloorPlanPainter.drawOpeningOutlineMirrored(canvas,opening,false,false,true);
				    }else if (opening.openingType==1002){   //door
				      FloorPlanPainter.drawOpeningWithDefaults(canvas, opening, false, false,true);	
				    }else if (opening.openingType==1004){  //outsidedoor
				    	FloorPlanPainter.drawOpeningByName(canvas, opening, true, false,false);
				    }else if(opening.openingType == 1003){    //飘窗
				    	FloorPlanPainter.drawOpeningOutlineMirrored(canvas, opening, false, false, true);
				    }else if(opening.openingType == 1006){//梁开口
				    	FloorPlanPainter.drawOpeningTicks(canvas, opening,  false, false, true);
				    }
				}
			}
	}
	
	
	
	/*===============================================================================*\
	 * @protocol Events 
	\*===============================================================================*/
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)  
	{
		// Touches are handled only while the side view is hidden; otherwise false is returned and
		// the gesture is not consumed. sideView must be bound, or isSideViewHidden fails.
		boolean ret = false;
		
		if(isSideViewHidden()){
			switch (ev.getActionMasked()) {
				
			case MotionEvent.ACTION_DOWN:
					Logger.e("test3","ACTION_DOWN");
				break;
			case MotionEvent.ACTION_MOVE:
				
				Logger.e("test3","ACTION_MOVE");
				
					// Zoom also applies whenever two pointers are present, even if
					// ACTION_POINTER_DOWN set no mode.
					if ((touchMode==ZOOM_MODE) || ev.getPointerCount()==2)
					{    
						setZoomMatrix(ev);
					}
	
				break;
				
			case MotionEvent.ACTION_UP:
					touchMode = -1;
					zoomCenter=null;
					    
			        break;
			case MotionEvent.ACTION_CANCEL:
					
					zoomCenter = null;
				    touchMode = -1;
	            	lastDistance = 0;
	                break;
			case MotionEvent.ACTION_POINTER_DOWN:
				    // A second finger starts a pinch and sets the base distance that the first
				    // move divides by.
				    touchMode = ZOOM_MODE;
					lastDistance = spacing(ev);
					break;
					
			case MotionEvent.ACTION_POINTER_UP:
					 // Clearing the pivot lets a later pinch pick a fresh midpoint; touchMode
					 // stays ZOOM_MODE until ACTION_UP, so onScroll keeps ignoring drags.
					 zoomCenter=null;
		        	 lastDistance = 0;
		        	 break;
			}
			// The detector sees every event, including zoom moves; onScroll ignores those with
			// several pointers.
			ret = gestureDetector.onTouchEvent(ev);
		}
		
		
		return ret;
	}

	
	private void centerOnce()
	{
		if (pendingCenter)
		{
			centerContent();
			pendingCenter = false;
		}
	}
	
	private void centerContent()
	{
		int[] offset = getCenterPointOffset();
		offsetLeftAndRight(-offset[0]);
		offsetTopAndBottom(-offset[1]);
		
		if (drawModel != null)   //center to model point
		{
			PointF center_point = drawModel.getCenterPoint();
			float x_offset = Math.abs(getLeft()) + (this.screenWidth)/2 - center_point.x;
			float y_offset = Math.abs(getTop()) + (this.screenWidth)/2 - center_point.y;
			offsetLeftAndRight((int)x_offset);
			offsetTopAndBottom((int)y_offset);
		}
	}
	
	/**
	 * Returns how far the view's middle is from the screen's middle on each axis and refreshes
	 * measuredWidth and measuredHeight; the result is only meaningful after measuring.
	 */
	public int[] getCenterPointOffset(){
		measuredWidth = this.getMeasuredWidth();
		measuredHeight = this.getMeasuredHeight();

		 int[] offset = {measuredWidth/2 - this.screenWidth/2, measuredHeight/2 - this.screenHeight/2};
		 
		 return offset;
	}
	
	
    private void setZoomMatrix(MotionEvent event) {
    	// 至少有2个触摸点
        if (event.getPointerCount() >= 2) {
			float dist = spacing(event);
        	// 大于10像素认为有效移动，否则认为是一次点击事件
            if (dist > 10) {
		        // The ratio is incremental; for example, fingers moving from 200 to 220 px apart
		        // give 1.1, which is multiplied onto the current scale.
		        float scale = dist / lastDistance;
	            // If the last step grew and this one shrinks, or the reverse, this step is skipped
	            // with scale 1; the new distance is still stored, and the next step proceeds
	            // because lastScale becomes 1.
	            if ((lastScale > 1 && scale < 1) || (lastScale < 1 && scale > 1)) {
	                scale = 1f;
	            }
	            
	            lastDistance = dist;
				scale=clampScale(scale);
	            
				if(zoomCenter ==null){
					 // The pivot is the midpoint of the first two pointers; for example, (100,200)
					 // and (300,400) give (200,300).
					 float px =(event.getX(1) + event.getX(0)) / 2.0f;
					 float py = (event.getY(1)+event.getY(0)) / 2.0f;
					 zoomCenter = new PointF(px,py);
				}
					
				applyZoom(scale, zoomCenter);
				
				
			}
        }
    }
    

	
	private void applyZoom(float scale, PointF centerPoint)
	{
		// Sets the pivot and the absolute view scale through ViewHelper; the whole view scales, so
		// drawing stays in unscaled plan coordinates.
		com.nineoldandroids.view.ViewHelper.setPivotX(this, centerPoint.x);
		com.nineoldandroids.view.ViewHelper.setPivotY(this, centerPoint.y);
		
		com.nineoldandroids.view.ViewHelper.setScaleX(this, currentScale*scale);
		com.nineoldandroids.view.ViewHelper.setScaleY(this, currentScale*scale);
		
		currentScale = currentScale * scale;

		lastScale = scale;
	}
	
	/**
	 * 限制缩放比例，最大为MAX_SCALE，最小为MIN_SCALE
	 */
	private float clampScale(float scale) {
	    // Keeps the product within the limits; for example, current 2.5 and scale 1.4 give 3.5, so
	    // the scale becomes 3/2.5=1.2, and current 0.4 with scale 0.5 gives 0.2, so the scale
	    // becomes 0.3/0.4=0.75.
	    if (currentScale * scale >= MAX_SCALE) {
            scale = MAX_SCALE / currentScale;
        } else if (currentScale * scale <= MIN_SCALE) {
            scale = MIN_SCALE / currentScale;
        }
		Logger.e("scaletest", "--------"+scale);
		return scale;
	}
	
	private float spacing(MotionEvent event)
	{
		// Distance between the first two pointers, for example (0,0) and (30,40) give 50; callers
		// need at least two pointers.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
	    return (float)Math.sqrt(x * x + y * y);
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		//singletap
		public boolean onSingleTapUp(MotionEvent e) {
		 	// The tap position is tested in view coordinates, the same space the markers were
		 	// built in.
		 	HashMap<String, Integer>  hitTest_result = hitTest(new com.teltedor.measure.model.PointF(e.getX(), e.getY()));
		     
		     // A tap that misses every marker, or one that comes before bindSideView, does nothing
		     // but still consumes the tap.
		     if(hitTest_result == null||sideView == null)
		     	return true;
		     if(sideView!=null&&sideView!=null){
		     	fadeInSideView(sideView);
		     	Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_lmt_ck");
				sideView.setVisibility(View.VISIBLE);
				sideIndicator.setVisibility(View.VISIBLE);
		     }
		    
		     	
		     	// Room sides pass their wall list and free walls their single wall; any exception
		     	// here is ignored and the side view stays visible.
		     	try {
		     		if(hitTest_result.containsKey("room")){
		     			int position = hitTest_result.get("room");
		     			sideView.setWalls(roomWallLists.get(position));
		     		}else if(hitTest_result.containsKey("wall")){
		     			int position = hitTest_result.get("wall");
		     			sideView.setWall(wallModels.get(position));
		     		}
				} catch (Exception e2) {
				}
	
		   return true;
		}
		
		//scroll
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float disX, float disY) {
	    	
	    	// Drags are ignored during a pinch and after it until ACTION_UP resets touchMode.
	    	if(touchMode == ZOOM_MODE||e1.getPointerCount()>=2||e2.getPointerCount()>=2){
	    		return true;
	    	}
	    	touchMode = DRAG_MODE;
	    	// The offset runs from the first down event to the current one, not from the last
	    	// scroll step, and is multiplied by currentScale before moving.
	    	float offx = e1.getX() -e2.getX();
	    	float offy = e1.getY()-e2.getY();
	    	Logger.e("transalte", "disX:"+disX+"; disY:"+disY+"-------offx:"+offx+";offy:"+offy);
	    	
	    	if(currentScale <= 0){
	    		currentScale = 1;
	    	}
	    	moveBy(offx*currentScale, offy*currentScale);

	    	return true;
	    }
	    
	    //doubletap
	    public boolean onDoubleTap(MotionEvent e)
	    {
	    	return super.onDoubleTap(e);
	    }
	    
	    //down
	    public boolean onDown(MotionEvent e)
	    {
			// Returning true makes onTouchEvent return true for ACTION_DOWN, so the view keeps
			// receiving the rest of the gesture.
			return true;
	    }
	 	
	    //onFling
	    
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	    {
	    	return super.onFling(e1, e2, velocityX, velocityY);
	    }

		@Override
		public void onLongPress(MotionEvent arg0) {
			
		}
	}
	
	/**
	 * Must run before touch handling or event 26, which use sideView and sideIndicator; it also
	 * hands the current model to the side view.
	 */
	public  void bindSideView(SideViewNew side,ImageView indicator){
		sideView = side;
		sideIndicator = indicator;
		side.setDrawMode(drawModel);

	}
	
    private  void fadeInSideView(SideViewNew svn){ 	    	
		// Fades the side view from transparent to opaque over 500 ms.
		AlphaAnimation action1=new AlphaAnimation(0.0f,1.0f);   
		action1.setDuration(500);   
	    svn.setAnimation(action1);
	    action1.startNow();
		
	}
	
	private void moveBy(float dx, float dy)
	{
		// Moves opposite to the finger offset; for example, dragging 50 px right gives offx -50,
		// so the view shifts 50 px right.
		offsetLeftAndRight((int)-dx);
		offsetTopAndBottom((int)-dy);
		
		savedLeft = getLeft();
		savedTop = getTop();
	}
	
	private HashMap<String, Integer> hitTest(com.teltedor.measure.model.PointF point){
         
         // Room-side markers are tested before free-wall markers and the first containing polygon
         // wins; the result holds one key, "room" or "wall", with its list index, or is null when
         // nothing is hit.
         if(roomPolygons.size() > 0){
        	 for(int i=0;i<roomPolygons.size();i++){
        		 if(GeometryUtils.isPointInPolygon(roomPolygons.get(i), point)){
        			 HashMap<String, Integer> result = new HashMap<String, Integer>();
        			 result.put("room", i);
        			 return result;
        		 }
        	 }
         }
         
         if(wallPolygons.size() > 0){
        	 for(int i=0;i<wallPolygons.size();i++){
        		 if(GeometryUtils.isPointInPolygon(wallPolygons.get(i), point)){
        			 HashMap<String, Integer> result = new HashMap<String, Integer>();
        			 result.put("wall", i);
        			 return result;
        		 }
        	 }
         }
		
		
		return null;
	}
	
	private void removeWall(ArrayList<WallModel> remove_list, WallModel remove_wall){
		// Removes only the first wall with a matching name; no match leaves the list unchanged.
		int position = -1;
		for(int i=0;i<remove_list.size();i++){
			if(remove_list.get(i).name.equals(remove_wall.name)){
			   position = i;
			   break;
			}
		}
		if(position != -1){
			remove_list.remove(position);
		}
	}
	
	//eventbus onDataChanged
	@Override
	public void onEvent(int eventId, EventBus.EventData data)
	{
		// Only event 26 is acted on; on the main thread it reloads drawModel from the application,
		// passes it to the side view, requests layout and rebuilds.
		if (eventId==26)
			handler.post(new Runnable() {
				
				@Override
				public void run() {
		
					FacadeView.this.drawModel = FWApplication.getInstance().getDrawModel();

					FacadeView.this.sideView.setDrawMode(drawModel);
					FacadeView.this.requestLayout();
					refreshFlatView();
					
				}
			});
		
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		// Listening for event 26 is tied to attachment: it is registered on attach and removed
		// here on detach.
		EventBus.unregister(26, this);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		EventBus.register(26, this);
	}
	/**
	 * True for both INVISIBLE and GONE.
	 */
	public boolean isSideViewHidden() {
		return this.sideView.getVisibility() != View.VISIBLE;
	}
	

}
