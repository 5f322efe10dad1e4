/*
 * Draws a scaled front view of one wall, or of a run of room walls laid side by side, with its
 * openings, dashed vent boxes, dimension marks and a total wall-area caption, and works out that
 * area. The caller supplies data through setSingalWall or setWallsInRoom and setDrawMode, and
 * clearAll resets it. onMeasure fixes the view center. onDraw then scales the canvas, builds a
 * four-sided outline around that center, and draws openings and boxes against it. Corners of the
 * outline's bottom edge and of each opening gather in the shared corners list, which splits the
 * bottom dimension into segments. Openings found while drawing also gather in the openings list,
 * which getWallArea reads after the canvas is restored.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Custom view for the wall elevation; its fields carry data between onMeasure, onDraw and the
 * helpers called from onDraw.
 */
public class WallDrawView extends View{
	private WallModel singleWall;
	private ArrayList<WallModel> wallsInRoom;
	private DrawModel drawModel;
	/**
	 * Half the measured height, refreshed on every measure pass.
	 */
	private int centerY;
	private int centerX;
	/**
	 * View center in pixels; every outline built in onDraw is centered on it, so the build methods
	 * need a prior onMeasure.
	 */
	private PointF center;
	/**
	 * Scratch list filled during one onDraw pass: the outline's bottom corners plus the bottom
	 * corners of each drawn opening; cleared before the pass ends.
	 */
	private ArrayList<CornerModel> corners=new ArrayList<CornerModel>();
	/**
	 * Openings met while drawing, kept after the pass so getWallArea can subtract their area.
	 */
	private ArrayList<OpeningModel> openings;
	public WallDrawView(Context context) {
		super(context);
		initOpenings();
	}

	public WallDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOpenings();
	}
	/**
	 * Both constructors call this so the openings list exists before any draw or clearAll.
	 */
	private void initOpenings(){
		openings=new ArrayList<OpeningModel>();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Integer halves: a 1081-pixel width gives centerX 540.
		centerY = getMeasuredHeight() / 2;
		centerX = getMeasuredWidth() / 2;
		center = new PointF(centerX, centerY);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Saves the unscaled state so the area caption after restore is drawn at normal pixel
		// size.
		canvas.save();
		ArrayList<WallModel> rect=null;
		WallModel newWall=null;
		CornerModel cModel1=null;
		CornerModel cModel2=null;
		if(singleWall!=null){
			// Single-wall mode: the scale comes from this wall's length and height alone.
			float[] scaleRatio=computeWallScale(singleWall);
			applyCanvasTransform(canvas, scaleRatio);
			rect = buildSingleWallRectangle(canvas, singleWall);			
			// Index 3 is the bottom edge; its corners are copied before any opening corners, so
			// they sit at indices 0 and 1 of the list.
			cModel1=rect.get(3).startCorner.deepCopy();
			cModel2=rect.get(3).endCorner.deepCopy();
			corners.add(cModel1);
			corners.add(cModel2);
			// drawWallOpenings also appends every opening's bottom corners to the corners list
			// through drawOpening.
			boolean isHasOpening=drawWallOpenings(canvas, singleWall, rect, false);
			drawWallBoxes(canvas, singleWall, rect);
			if(!isHasOpening){
				FloorPlanPainter.drawWallMarks(canvas, rect);
			}else{
				// With openings present, the single bottom dimension is replaced by segments
				// between consecutive sorted x values. Example: a bottom from x=100 to 500 with an
				// opening bottom at 200..260 sorts to 100,200,260,500 and yields three segments.
				rect.remove(3);
				sortCornersByX(corners);
				for (int i = 0; i < corners.size()-1; i++) {
					newWall=new WallModel();
					// Every segment uses corners.get(0).y; the sort moves x values only, so index
					// 0 still holds the wall's own bottom y.
					newWall.startCorner=new CornerModel(corners.get(i).x,corners.get(0).y);
					newWall.endCorner=new CornerModel(corners.get(i+1).x,corners.get(0).y);
					// Segment length is the on-canvas distance multiplied by 10.
					newWall.distance=GeometryUtils.distance(new PointF(corners.get(i).x,corners.get(0).y),
							new PointF(corners.get(i+1).x,corners.get(0).y))/1.0f*10;
					rect.add(newWall);
				}
				FloorPlanPainter.drawWallMarks(canvas, rect);
			}
			corners.clear();
		}

		if(wallsInRoom!=null){
			// One wall in the list is drawn exactly as in single-wall mode.
			if(wallsInRoom.size()==1){
				float[] scaleRatio=computeWallScale(wallsInRoom.get(0));
				applyCanvasTransform(canvas, scaleRatio);
				rect=buildSingleWallRectangle(canvas, wallsInRoom.get(0));
				cModel1=rect.get(3).startCorner.deepCopy();
				cModel2=rect.get(3).endCorner.deepCopy();
				corners.add(cModel1);
				corners.add(cModel2);
				boolean isHasOpening=drawWallOpenings(canvas, wallsInRoom.get(0), rect, false);
				drawWallBoxes(canvas, wallsInRoom.get(0), rect);
				if(!isHasOpening){
					FloorPlanPainter.drawWallMarks(canvas, rect);
				}else{
					rect.remove(3);
					sortCornersByX(corners);
					for (int i = 0; i < corners.size()-1; i++) {
						newWall=new WallModel();
						newWall.startCorner=new CornerModel(corners.get(i).x,corners.get(0).y);
						newWall.endCorner=new CornerModel(corners.get(i+1).x,corners.get(0).y);
						newWall.distance=GeometryUtils.distance(new PointF(corners.get(i).x,corners.get(0).y),
								new PointF(corners.get(i+1).x,corners.get(0).y))/1.0f*10;
						rect.add(newWall);
					}
					FloorPlanPainter.drawWallMarks(canvas, rect);
					corners.clear();
				}
			}else{
				// Several walls share one outline whose width is the sum of their lengths, scaled
				// by computeScale.
				float[] scaleRatio=computeScale(wallsInRoom);
				applyCanvasTransform(canvas, scaleRatio);
				rect=buildWallRectangle(canvas, wallsInRoom);
				boolean isHasOpening=false;
				int k=0;
				for (int i = 0; i < wallsInRoom.size(); i++) {
					// Multi-wall mode places openings by distance from the run's free end, not by
					// the wall's own ends.
					isHasOpening=drawWallOpenings(canvas, wallsInRoom.get(i), rect, true);
					drawWallBoxes(canvas, wallsInRoom.get(i), rect);
					if(isHasOpening){
						// k counts walls that have at least one opening; zero keeps the plain
						// bottom dimension.
						k++;
					}
				}
				if(k==0){
					FloorPlanPainter.drawWallMarks(canvas, rect);
				}else{
					// The outline's corners are added after all opening corners here, so
					// cModel1.y, not index 0, supplies the bottom y for the segments.
					cModel1=rect.get(3).startCorner.deepCopy();
					cModel2=rect.get(3).endCorner.deepCopy();
					corners.add(cModel1);
					corners.add(cModel2);
					rect.remove(3);
					sortCornersByX(corners);
					for (int i = 0; i < corners.size()-1; i++) {
						newWall=new WallModel();
						newWall.startCorner=new CornerModel(corners.get(i).x,cModel1.y);
						newWall.endCorner=new CornerModel(corners.get(i+1).x,cModel1.y);
						newWall.distance=GeometryUtils.distance(new PointF(corners.get(i).x,cModel1.y),
								new PointF(corners.get(i+1).x,cModel1.y))/1.0f*10;
						rect.add(newWall);
					}
					FloorPlanPainter.drawWallMarks(canvas, rect);
					corners.clear();
				}
			}
			corners.clear();
		}
		canvas.restore();
		// Runs after restore, so the caption is not scaled or shifted by the wall transform.
		drawWallArea(canvas);
	}
	
	private void drawWallArea(Canvas canvas) {
		float wallArea=getWallArea();
		// US symbols force a '.' decimal point, so Float.parseFloat can read the formatted string
		// back.
		DecimalFormat decimalFormat=new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		// Math.abs keeps a negative area, where openings exceed the wall, from showing a minus
		// sign.
		float roundArea=Float.parseFloat(decimalFormat.format(Math.abs(wallArea)));//format 返回的是字符串
		Path path=new Path();
		
		path.moveTo(getLeft(), getTop()-20);
		path.lineTo(getRight()-30, getTop()-20);
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(android.graphics.Color.WHITE);
		paint.setTextSize(30);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawTextOnPath("墙面面积:"+roundArea+"㎡", path, 0, 0, paint);
	}

	/**
	 * Moves and scales the canvas so the view center stays fixed. Example: width 1000 with center
	 * 500 and scale 0.8 gives dx=100, and x=500 maps to 100+0.8*500=500.
	 */
	private void applyCanvasTransform(Canvas canvas,
			float[] scaleRatio) {
		// Relies on center from onMeasure, so this must not run before a measure pass.
		float dx = -(getMeasuredWidth() * scaleRatio[0] / 2 - center.x);
		float dy = -(getMeasuredHeight() * scaleRatio[1] / 2 - center.y);
		canvas.translate(dx, dy);
		// Translate before scale, so dx and dy are in unscaled pixels.
		canvas.scale(scaleRatio[0], scaleRatio[1]);
	}

	/**
	 * Scale for a run of walls: total length across, tallest wall up; both factors are capped at
	 * 2.
	 */
	private float[] computeScale(ArrayList<WallModel> walls) {
		float sumWidth = 0;
		float maxHeight = 0;
		for (WallModel model : walls) {
			sumWidth = sumWidth + model.distance;
			maxHeight = model.height > maxHeight ? model.height : maxHeight;
		}

		// Each model length is multiplied by 0.05 and passed through CommonUtils.doubleDimension,
		// the same conversion the build methods use, so the scale matches the drawn outline.
		float xratio = (CommonUtils.doubleDimension(sumWidth *
				0.05f, FWApplication.getInstance())) ;
		float yratio = (CommonUtils.doubleDimension(maxHeight *
				0.05f, FWApplication.getInstance())) ;
		
		float[] ret = new float[2];
		// 200 pixels are held back and the result shrunk by 0.9 horizontally and 0.6 vertically.
		// Example: width 1080 with converted length 880 gives 880/880*0.9=0.9.
		ret[0] = (getWidth()-200)/xratio * 0.9f;
		ret[1] = (getHeight()-200)/yratio * 0.6f;
		if(ret[0] > 2.0f){
			ret[0] = 2.0f;
		}
		if(ret[1] > 2.0f){
			ret[1] = 2.0f;
		}
		return ret;
	}
	
	/**
	 * Same formula as computeScale for one wall. Example: height 1000 with converted wall height
	 * 400 gives 800/400*0.6=1.2, below the cap of 2.
	 */
	private float[] computeWallScale(WallModel wall){
		float[] ret = new float[2];		
		float xratio = (CommonUtils.doubleDimension(wall.distance*
				0.05f, FWApplication.getInstance())) ;
		float yratio = (CommonUtils.doubleDimension(wall.height *
				0.05f, FWApplication.getInstance())) ;
		ret[0] = (getWidth()-200)/xratio * 0.9f;
		ret[1] = (getHeight()-200)/yratio * 0.6f;
		if(ret[0] > 2.0f){
			ret[0] = 2.0f;
		}
		if(ret[1] > 2.0f){
			ret[1] = 2.0f;
		}
		return ret;
	}
	
	/**
	 * Builds the outline of a run of walls: width is the summed lengths, and height is taken from
	 * the first wall only, so the list must not be empty.
	 */
	private ArrayList<WallModel> buildWallRectangle(Canvas canvas,
			ArrayList<WallModel> walls) {
		float wallsWidth = 0;
		for (int i=0 ; i<walls.size() ; i++) {
			wallsWidth = wallsWidth + walls.get(i).distance;
		}
		float areaWidth = 0;
		float areaHeight = 0;
		float wallsHeight = walls.get(0).height;
		if (wallsWidth >= 6000) {
			areaWidth = CommonUtils.doubleDimension(
					wallsWidth * 0.05f, FWApplication.getInstance()) * 1;
		} else {
			areaWidth =  CommonUtils.doubleDimension(
					wallsWidth * 0.05f, FWApplication.getInstance()) * 1;
		}
		areaHeight = CommonUtils.doubleDimension(
				wallsHeight * 0.05f, FWApplication.getInstance()) * 1;

		// Side order is left (top to bottom), top (left to right), right (top to bottom), bottom
		// (right to left); callers depend on index 0 as left, 2 as right and 3 as bottom.
		WallModel wall1 = new WallModel();
		wall1.distance = wallsHeight;
		wall1.startCorner = new CornerModel(center.x - areaWidth / 2,
				center.y - areaHeight / 2);
		wall1.endCorner = new CornerModel(center.x - areaWidth / 2, center.y
				+ areaHeight / 2);

		WallModel wall2 = new WallModel();
		wall2.distance = wallsWidth;
		// Adjacent sides share the same CornerModel objects, so corners are not duplicated.
		wall2.startCorner = wall1.startCorner;
		wall2.endCorner = new CornerModel(center.x + areaWidth / 2, center.y
				- areaHeight / 2);

		WallModel wall3 = new WallModel();
		wall3.distance = wallsHeight;
		wall3.startCorner = wall2.endCorner;
		wall3.endCorner = new CornerModel(center.x + areaWidth / 2, center.y
				+ areaHeight / 2);

		WallModel wall4 = new WallModel();
		wall4.distance = wallsWidth;
		wall4.startCorner = wall3.endCorner;
		wall4.endCorner = wall1.endCorner;

		ArrayList<WallModel> rect = new ArrayList<WallModel>();
		rect.add(wall1);
		rect.add(wall2);
		rect.add(wall3);
		rect.add(wall4);
		return rect;
	}

	/**
	 * Same outline as buildWallRectangle for one wall's length and height.
	 */
	private ArrayList<WallModel> buildSingleWallRectangle(Canvas canvas,
			WallModel oSinglewall) {
		float wallsWidth = oSinglewall.distance;
		float wallsHeight = oSinglewall.height;
		float areaWidth = 0;
		float areaHeight = 0;
		areaWidth = CommonUtils.doubleDimension(wallsWidth * 0.05f, FWApplication.getInstance()) * 1;
		areaHeight = CommonUtils.doubleDimension(wallsHeight * 0.05f, FWApplication.getInstance()) * 1;
		WallModel wall1 = new WallModel();
		wall1.distance = wallsHeight;
		wall1.startCorner = new CornerModel(center.x - areaWidth / 2,
				center.y - areaHeight / 2);
		wall1.endCorner = new CornerModel(center.x - areaWidth / 2, center.y
				+ areaHeight / 2);

		WallModel wall2 = new WallModel();
		wall2.distance = wallsWidth;
		wall2.startCorner = wall1.startCorner;
		wall2.endCorner = new CornerModel(center.x + areaWidth / 2, center.y
				- areaHeight / 2);

		WallModel wall3 = new WallModel();
		wall3.distance = wallsHeight;
		wall3.startCorner = wall2.endCorner;
		wall3.endCorner = new CornerModel(center.x + areaWidth / 2, center.y
				+ areaHeight / 2);

		WallModel wall4 = new WallModel();
		wall4.distance = wallsWidth;
		wall4.startCorner = wall3.endCorner;
		wall4.endCorner = wall1.endCorner;

		ArrayList<WallModel> rect = new ArrayList<WallModel>();
		rect.add(wall1);
		rect.add(wall2);
		rect.add(wall3);
		rect.add(wall4);
		return rect;
	}

	/**
	 * Draws the openings of the wall and returns whether it has any.
	 */
	private boolean drawWallOpenings(Canvas canvas, WallModel wall,
			ArrayList<WallModel> rect,boolean mutilModel) {
		
		// Collects openings listed under the wall's name together with doors that
		// DrawModel.getDoorByWall ties to the wall.
		ArrayList<OpeningModel> openingsLocal=drawModel.getOpeningsWithWallName(wall.name);
		ArrayList<OpeningModel> farDoor=drawModel.getDoorByWall(wall);
		for (OpeningModel openingModel : farDoor) {
			if(!openingsLocal.contains(openingModel)){
				openingsLocal.add(openingModel);
			}
		}
		openingsLocal.addAll(farDoor);
		if(!openings.contains(openingsLocal)){
			// Adds this wall's openings to the field read by getWallArea; computeOpeningArea drops
			// repeated names, so entries gathered on later passes are not counted twice.
			openings.addAll(openingsLocal);
		}
		// A shallow copy: the list is new but holds the same WallModel objects as rect.
		ArrayList<WallModel> openingSides = new ArrayList<WallModel>();
		for (WallModel m : rect) {
			openingSides.add(m);
		}
		boolean isOpening=false;
		if (openingsLocal != null && openingsLocal.size() > 0) {
			for (int i=0 ; i<openingsLocal.size(); i++) {
				// Each opening is drawn and records its bottom corners in the corners list.
				drawOpening(canvas, openingsLocal.get(i), wall, openingSides,mutilModel);
			}
			isOpening=true;
		}
		return isOpening;
	}

	/**
	 * Draws vent boxes as pairs of vertical dashed lines; only boxes of type 2002 are drawn.
	 */
	private void drawWallBoxes(Canvas canvas, WallModel wall,
			ArrayList<WallModel> rect) {
		ArrayList<BoxModel> boxsOfWall = drawModel.getBoxsWithWallName(wall.name);
		// draw vents if has and draw boxes
		if (boxsOfWall != null && boxsOfWall.size() > 0) {
			for (BoxModel box : boxsOfWall) {
				float ventHeight = box.width;
				float ventWidth = box.height;
				float ventStep = box.step;

				// Horizontal gap between the two lines comes from box.width, after the same 0.05
				// conversion.
				float areaWidth = CommonUtils.doubleDimension(
						ventHeight * 0.05f, FWApplication.getInstance()) * 1;
				float areaHeight = CommonUtils.doubleDimension(
						ventWidth * 0.05f, FWApplication.getInstance()) * 1;
				float areaStep = CommonUtils.doubleDimension(
						ventStep * 0.05f, FWApplication.getInstance()) * 1;
				if (box.boxesType==2002) {
					float distance1 = GeometryUtils.distance(box.asymptotePoint2, new PointF(wall.startCorner.x,
							wall.startCorner.y));
					float distance2 = GeometryUtils.distance(box.asymptotePoint2, new PointF(wall.endCorner.x,
							wall.endCorner.y));
					// The box is measured from whichever wall end is nearer its asymptotePoint2:
					// the start end measures from the outline's left side.
					if(distance1<=distance2){
						WallModel ventWall1 = new WallModel();
						ventWall1.distance = areaHeight;
						// Both lines copy the left side's endpoints, shifted right by the step and
						// by step plus width.
						ventWall1.startCorner = new CornerModel(
								rect.get(0).startCorner.x+areaStep,rect.get(0).startCorner.y);
						ventWall1.endCorner = new CornerModel(
								rect.get(0).endCorner.x+areaStep, rect.get(0).endCorner.y);

						WallModel ventWall2 = new WallModel();
						ventWall2.distance = areaHeight;
						ventWall2.startCorner =  new CornerModel(
								rect.get(0).startCorner.x+areaStep+areaWidth,rect.get(0).startCorner.y);
						ventWall2.endCorner = new CornerModel(
								rect.get(0).endCorner.x+areaStep+areaWidth, rect.get(0).endCorner.y);

						ArrayList<WallModel> vents = new ArrayList<WallModel>();
						vents.add(ventWall1);
						vents.add(ventWall2);
						FloorPlanPainter.drawDashedWalls(canvas, vents);
					}else{
						WallModel ventWall1 = new WallModel();
						ventWall1.distance = areaHeight;
						ventWall1.startCorner = new CornerModel(
								rect.get(2).startCorner.x-areaStep, rect.get(2).startCorner.y);
						ventWall1.endCorner = new CornerModel(
								rect.get(2).endCorner.x-areaStep, rect.get(2).endCorner.y);

						WallModel ventWall2 = new WallModel();
						ventWall1.distance = areaHeight;
						ventWall2.startCorner = new CornerModel(
								rect.get(2).startCorner.x-areaStep-areaWidth, rect.get(2).startCorner.y);
						ventWall2.endCorner =new CornerModel(
								rect.get(2).endCorner.x-areaStep-areaWidth, rect.get(2).endCorner.y);

						ArrayList<WallModel> vents = new ArrayList<WallModel>();
						vents.add(ventWall1);
						vents.add(ventWall2);
						FloorPlanPainter.drawDashedWalls(canvas, vents);
					}
				}
			}
		}
	}
	/**
	 * Draws one opening as a rectangle placed by its step along the wall and its height above the
	 * floor, then labels it and records its bottom corners.
	 */
	private void drawOpening(Canvas canvas, OpeningModel opening,
			WallModel wall, ArrayList<WallModel> openingSides,boolean mutilModel) {
		float openingWidth = opening.width;
		float openingHeight = opening.height;
		float openingOffGround = opening.offGroundHeight;
		float openingStep = opening.step;
		
		float areaWidth = CommonUtils.doubleDimension(
				openingWidth * 0.05f, FWApplication.getInstance()) * 1;
		float areaHeight = CommonUtils.doubleDimension(
				openingHeight * 0.05f,  FWApplication.getInstance()) * 1;
		float areaOffGrond = CommonUtils.doubleDimension(
				openingOffGround * 0.05f, FWApplication.getInstance()) * 1;
		float areaStep = CommonUtils.doubleDimension(
				openingStep * 0.05f, FWApplication.getInstance()) * 1;
		
		// Multi-wall mode replaces the converted step with the distance from the run's free end
		// nearer (0,0) to the nearer of the opening's two reference points.
		if(wallsInRoom!=null&& mutilModel){
			ArrayList<CornerModel> points=getMutilWallPoints();
			if(points==null){
				return;
			}
			float distance3=0;
			float distance4=0;
			PointF base=null;
			if(GeometryUtils.distance(new PointF(points.get(0).x, points.get(0).y),
					new PointF(0,0))<GeometryUtils.distance(new PointF(points.get(1).x, points.get(1).y),
							new PointF(0,0))){
				base=new PointF(points.get(0).x, points.get(0).y);
			}else{
				base=new PointF(points.get(1).x, points.get(1).y);
			}
			// Type 1003 uses reference points 4 and 5; every other type uses points 0 and 1.
			if(opening.openingType==1003){
				distance3=GeometryUtils.distance(base, opening.points.get(4));
				distance4=GeometryUtils.distance(base, opening.points.get(5));
			}else{
				distance3=GeometryUtils.distance(base, opening.points.get(0));
				distance4=GeometryUtils.distance(base, opening.points.get(1));
			}
			areaStep=distance3<distance4?distance3:distance4;
		}
		float distance1=0;
		float distance2=0;
		// Single-wall mode compares asymptotePoint2 with the wall's two ends to pick the side the
		// step is measured from.
		if(!mutilModel){//非多墙开口模式
			distance1 = GeometryUtils.distance(opening.asymptotePoint2, new PointF(wall.startCorner.x,
					wall.startCorner.y));
			distance2 = GeometryUtils.distance(opening.asymptotePoint2, new PointF(wall.endCorner.x,
					wall.endCorner.y));
		}
		
		
		WallModel openingWall1 = new WallModel();

		if(mutilModel){
			// measured from the nearest free end, drawn from left to right
			openingWall1.distance = openingHeight;
			// Bottom-left corner: step to the right of the left side's bottom, raised by the floor
			// offset; the top corner is then areaHeight higher.
			openingWall1.endCorner = new CornerModel(
					openingSides.get(0).endCorner.x+areaStep,openingSides.get(0).endCorner.y - areaOffGrond);
			openingWall1.startCorner =new CornerModel(
					openingWall1.endCorner.x,
					openingWall1.endCorner.y-areaHeight);
		}else if(distance1<=distance2){//同面墙的开口计算距离
			openingWall1.distance = openingHeight;
			openingWall1.endCorner = new CornerModel(
					openingSides.get(0).endCorner.x+areaStep,openingSides.get(0).endCorner.y - areaOffGrond);
			openingWall1.startCorner =new CornerModel(
					openingWall1.endCorner.x,
					openingWall1.endCorner.y-areaHeight);
		}else{
			openingWall1.distance = openingHeight;
			// Measured from the right end: the bottom-left corner sits step plus width to the left
			// of the right side, so the step runs to the opening's right edge.
			openingWall1.endCorner =new CornerModel(
					openingSides.get(2).endCorner.x-areaStep - areaWidth,
					openingSides.get(2).endCorner.y - areaOffGrond);
			openingWall1.startCorner = new CornerModel(
					openingWall1.endCorner.x,
					openingWall1.endCorner.y-areaHeight);
		}

		// The remaining sides run top (left to right), right (top to bottom) and bottom (right to
		// left), sharing corners like the wall outline.
		WallModel openingWall2 = new WallModel();
		openingWall2.startCorner =openingWall1.startCorner;
		openingWall2.endCorner = new CornerModel(
				openingWall2.startCorner.x+areaWidth,
				openingWall2.startCorner.y);

		WallModel openingWall3 = new WallModel();
		openingWall3.startCorner = openingWall2.endCorner;
		openingWall3.endCorner = new CornerModel(
				openingWall3.startCorner.x,
				openingWall3.startCorner.y+areaHeight);

		WallModel openingWall4 = new WallModel();
		openingWall4.startCorner = openingWall3.endCorner;
		openingWall4.endCorner = openingWall1.endCorner;

		ArrayList<WallModel> allOpeningSides = new ArrayList<WallModel>();
		allOpeningSides.add(openingWall1);
		allOpeningSides.add(openingWall2);
		allOpeningSides.add(openingWall3);
		allOpeningSides.add(openingWall4);
		// The bottom side's corners are added to the corners list so onDraw can split the wall's
		// bottom dimension at the opening's edges.
		CornerModel cModel1=openingWall4.startCorner.deepCopy();
		CornerModel cModel2=openingWall4.endCorner.deepCopy();
		corners.add(cModel1);
		corners.add(cModel2);
		// draw name
		drawOpeningLabel(canvas, openingWall1, openingWall2, openingWall3, opening);
		FloorPlanPainter.drawWallMarks(canvas, allOpeningSides);
	}
	
	// corners that are not shared by two of the walls
	private ArrayList<CornerModel> getMutilWallPoints(){
		// A corner is added the first time it appears and removed the second time, so corners
		// shared by two walls cancel and the run's free ends remain.
		ArrayList<CornerModel> corner=new ArrayList<CornerModel>();
		if(wallsInRoom!=null){
			for (WallModel wallModel : wallsInRoom) {
				if(!corner.contains(wallModel.startCorner)){
					corner.add(wallModel.startCorner);
				}else{
					corner.remove(wallModel.startCorner);
				}
				if(!corner.contains(wallModel.endCorner)){
					corner.add(wallModel.endCorner);
				}else{
					corner.remove(wallModel.endCorner);
				}
			}
		}
		return corner;
	}

	/**
	 * Places the opening name at the rectangle center, the midpoint between the left and right
	 * side midpoints.
	 */
	private void drawOpeningLabel(Canvas canvas, WallModel openingWall1,
			WallModel openingWall2, WallModel openingWall3, OpeningModel opening) {
		final PointF op1 = new PointF((openingWall1.startCorner.x + openingWall1.endCorner.x)/2,
				(openingWall1.startCorner.y + openingWall1.endCorner.y)/2);
		final PointF op2 = new PointF((openingWall3.startCorner.x + openingWall3.endCorner.x)/2,
				(openingWall3.startCorner.y + openingWall3.endCorner.y)/2);
		PointF textPlace = new PointF((op1.x + op2.x)/2,
				(op1.y + op2.y)/2);
		
		// Type 1004 puts the label 10 units above the middle of the top side instead.
		if (opening.openingType == 1004) {
			// label just above the middle of the top side
			PointF invertPoint = new PointF((openingWall2.startCorner.x + openingWall2.endCorner.x)/2,
					(openingWall2.startCorner.y + openingWall2.endCorner.y)/2);

			textPlace = new PointF(invertPoint.x, invertPoint.y - 10);
		}

		FloorPlanPainter.drawLabelText(canvas, textPlace, opening.openingName);
	}
	/**
	 * Fades the given view, which need not be this one, from fully opaque to transparent over 500
	 * milliseconds.
	 */
	public void fadeOut(View view){
		//淡出
		AlphaAnimation aa = new AlphaAnimation(1,0);
		aa.setDuration(500);
		view.setAnimation(aa);
		aa.startNow();
	}
	
	public void setSingalWall(WallModel singalWall){
		this.singleWall = singalWall;
	}
	public void setWallsInRoom(ArrayList<WallModel> wallsInRoom){
		this.wallsInRoom = wallsInRoom;
	}
	public void setDrawMode(DrawModel drawModel) {
		this.drawModel = drawModel;
	}
	// insertion sort of the x values only; the y values stay in place
	public void sortCornersByX(ArrayList<CornerModel> array) {
		int in, out;
		int nElem = array.size();
		for (out = 1; out < nElem; out++) {
			float temp = array.get(out).x;
			in = out;
			while (in > 0 && temp < array.get(in - 1).x) {
				array.get(in).x = array.get(in - 1).x;
				in--;
			}
			array.get(in).x = temp;
		}
		Logger.e("sort", array.toString());
	}
	/**
	 * Returns a new wall spanning the extreme corners of all walls, compared by y when the first
	 * wall is vertical and by x otherwise; the list must not be empty, and the corners are copies.
	 */
	public WallModel getBoundingWall(ArrayList<WallModel> singleWallProperty) {
		WallModel wallModel=new WallModel();
		if(singleWallProperty.get(0).startCorner.x == singleWallProperty.get(0).endCorner.x){
			CornerModel start=singleWallProperty.get(0).startCorner;
			CornerModel end=singleWallProperty.get(0).endCorner;
			CornerModel maxCorner=start.y<end.y?end.deepCopy():start.deepCopy();
			CornerModel minCorner=start.y>end.y?end.deepCopy():start.deepCopy();
			for (int i = 1; i < singleWallProperty.size(); i++) {
				WallModel temp=singleWallProperty.get(i);
				if(minCorner.y>temp.startCorner.y){
					minCorner=temp.startCorner.deepCopy();
				}
				if(minCorner.y>temp.endCorner.y){
					minCorner=temp.endCorner.deepCopy();
				}
				if(maxCorner.y<temp.startCorner.y){
					maxCorner=temp.startCorner.deepCopy();
				}
				if(maxCorner.y<temp.endCorner.y){
					maxCorner=temp.endCorner.deepCopy();
				}
			}
			wallModel.startCorner=minCorner;
			wallModel.endCorner=maxCorner;
		}else{
			CornerModel start=singleWallProperty.get(0).startCorner;
			CornerModel end=singleWallProperty.get(0).endCorner;
			CornerModel maxCorner=start.x>end.x?start.deepCopy():end.deepCopy();
			CornerModel minCorner=start.x<end.x?start.deepCopy():end.deepCopy();
			for (int i = 1; i < singleWallProperty.size(); i++) {
				WallModel temp=singleWallProperty.get(i);
				if(minCorner.x>temp.startCorner.x){
					minCorner=temp.startCorner.deepCopy();
				}
				if(minCorner.x>temp.endCorner.x){
					minCorner=temp.endCorner.deepCopy();
				}
				if(maxCorner.x<temp.startCorner.x){
					maxCorner=temp.startCorner.deepCopy();
				}					
				maxCorner=maxCorner.x<temp.endCorner.x?temp.endCorner.deepCopy():maxCorner;
			}
			wallModel.startCorner=minCorner;
			wallModel.endCorner=maxCorner;
		}
		
		return wallModel;
	}

	/**
	 * Maps a corner on the drawn wall onto singleWall by length ratio. Example: drawn length 200,
	 * corner 50 from its start and a model length 4000 give x = singleWall end x + 1000, keeping
	 * the end's y.
	 */
	public CornerModel projectCorner(WallModel drawedWall,WallModel singleWall,CornerModel corner) {
		CornerModel point=null;
		float distance1Corner1Corner2=GeometryUtils.distance(new PointF(drawedWall.startCorner.x,drawedWall.startCorner.y),
				new PointF(drawedWall.endCorner.x,drawedWall.endCorner.y));
		float distanceRout1Corner2=GeometryUtils.distance(new PointF(singleWall.startCorner.x,singleWall.startCorner.y),
				new PointF(singleWall.endCorner.x,singleWall.endCorner.y));
		float distance1PC1=GeometryUtils.distance(new PointF(drawedWall.startCorner.x,drawedWall.startCorner.y),
				new PointF(corner.x,corner.y));
		float distanceX=distanceRout1Corner2*distance1PC1/distance1Corner1Corner2;
		point=new CornerModel(distanceX+singleWall.endCorner.x, singleWall.endCorner.y);
		return point;
	}
	
	/**
	 * Area of the current wall data divided by 1,000,000; the caption prints the result with a ㎡
	 * suffix.
	 */
	public float getWallArea() {
		float area=0;
	    if (singleWall!=null) {
	    	if (openings!=null) {
	    		area=computeWallArea(singleWall, openings);
	    		return area/(1000*1000);
	    	}
	    	
	    }else if(wallsInRoom!=null&&wallsInRoom.size()>0){
	    	if (openings!=null) {
	    		area=computeWallArea(wallsInRoom, openings);
	    		return area/(1000*1000);
	    	}
	    }
	    	
	    // Reached only when neither a single wall nor a non-empty wall list is set, so stale
	    // openings are dropped.
	    openings.clear();
		return 0;
	}

	/**
	 * Wraps one wall in a list so both modes share the list version.
	 */
	public float computeWallArea(WallModel singleWall,
			ArrayList<OpeningModel> openings) {
		ArrayList<WallModel> plyWall=new ArrayList<WallModel>();
		plyWall.add(singleWall);
		float area=computeWallArea(plyWall, openings);
		return area;
	}
    public float computeWallArea(ArrayList<WallModel> walls,
    		ArrayList<OpeningModel> openings){
    	float area=0;
    	for (WallModel wallModel : walls) {
    		// An arc wall counts height times the arc length from DrawModel and subtracts no
    		// openings.
    		if (wallModel.isArcwall==1) {
    			float arcLength=drawModel.getArcLength(wallModel.distance,wallModel.stretchLength);
    			float plyArea=wallModel.height*arcLength;
    			area+=plyArea;
			}else{
				// Straight walls subtract the area of the whole opening list, not only the
				// openings on that wall.
				float openingsArea=computeOpeningArea(openings);
				float plyArea=wallModel.height*wallModel.distance-openingsArea;
				area+=plyArea;
			}
		}
		return area;
    	
    }
    /**
     * Sums height times width for each distinct opening name, skipping type 1004. Example: A at
     * 1000x2000 listed twice and a 1004 opening give 2,000,000.
     */
    public float computeOpeningArea(ArrayList<OpeningModel> openings){
    	float area=0;
    	StringBuilder builder=new StringBuilder();
    	for (int i = 0; i < openings.size(); i++) {
    		OpeningModel currentOpenModel=openings.get(i);
			// Names seen so far are kept as one comma-joined string; a name found in it is
			// skipped, which drops entries repeated across draw passes.
			if (builder.toString().contains(currentOpenModel.name)) {
				continue;
			}
			builder.append(","+currentOpenModel.name);
    		// The name is recorded before this check, so a 1004 opening is never counted on a
    		// later repeat either.
    		if (currentOpenModel.openingType==1004) {
				continue;
			}
			float currentArea=currentOpenModel.height*currentOpenModel.width;
			area+=currentArea;
		}
		return area;
    	
    }
    /**
     * Clears both wall sources and the gathered openings, so the next draw shows nothing until new
     * data is set; drawModel is kept.
     */
    public void clearAll(){
		singleWall=null;
		wallsInRoom=null;
		this.openings.clear();
	}
}
