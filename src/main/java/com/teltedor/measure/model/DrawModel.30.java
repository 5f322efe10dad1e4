package com.teltedor.measure.model;

import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Polygon;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.crypto.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {
	// 所有墙体
	private ArrayList<WallModel> walls;
	/**
	 * 两个重合面 的轮廓合并
	 */
	private ArrayList<Polygon> mergeRoomOutLines(HashMap headPointsHash,HashMap tailPointsHash,boolean isInner) {
		if (headPointsHash == null || tailPointsHash == null) {
			return null;
		}
		// 获取所有轮廓线
		ArrayList<LineSegment> headOtherAllLines = (ArrayList<LineSegment>) tailPointsHash.get("lines");
		ArrayList<LineSegment> headAllLines = (ArrayList<LineSegment>) headPointsHash.get("lines");
		ArrayList<PointF> pointsTail = (ArrayList<PointF>) tailPointsHash.get("points");
		ArrayList<PointF> pointsHead = (ArrayList<PointF>) headPointsHash.get("points");
		
		if (pointsHead == null) {
			pointsHead = new ArrayList<PointF>();
		}
		//extraAllPOS 添加所有要分割的轮廓点
		ArrayList<Float> extraAllPosX = new ArrayList<Float>();
		ArrayList<Float> extraAllPosY = new ArrayList<Float>();
		for (PointF point:pointsHead) {
			if (!extraAllPosX.contains(point.x)) {
				extraAllPosX.add(point.x);
			}
			if (!extraAllPosY.contains(point.y)) {
				extraAllPosY.add(point.y);
			}
		}
		//将重合面 添加到线段中一起分割
		for (LineSegment segment:headOtherAllLines) {
			hasSampleX(extraAllPosX, segment.startPoint);
			hasSampleY(extraAllPosY, segment.startPoint);
			hasSampleX(extraAllPosX, segment.endPoint);
			hasSampleY(extraAllPosY, segment.endPoint);
		}
		for (PointF point:pointsTail) {
			hasSampleX(extraAllPosX, point);
			hasSampleY(extraAllPosY, point);
		}
		
		//内面的重叠线段
		int size = headAllLines.size();
		int sizeTail = headOtherAllLines.size();
		
		ArrayList<LineSegment> headNewAdd= new ArrayList<LineSegment>();
		ArrayList<LineSegment> tailNewAdd = new ArrayList<LineSegment>();
		
		for (int i = 0; i < size; i++) {
			LineSegment headLine = headAllLines.get(i);
			if(headNewAdd.contains(headLine)){
				continue;
			}
			PointF pStart = headLine.startPoint;
			PointF pEnd = headLine.endPoint;
			
			for(int j = 0;j<sizeTail;j++){
				LineSegment line = headOtherAllLines.get(j);
				if(tailNewAdd.contains(line)){
					continue;
				}
				PointF pStartStart = line.startPoint;
				PointF pStartEnd = line.endPoint;
				
				PointF valueCirtain = GeometryUtils.segmentIntersection(pStart, pEnd, pStartStart,pStartEnd);
				
				if(valueCirtain.equals(-1, -1)){
					
					if((GeometryUtils.arePointsClose(pStart, pStartStart, 0.08F)
							&& GeometryUtils.arePointsClose(pEnd, pStartEnd, 0.08F)) ||
							(GeometryUtils.arePointsClose(pStart, pStartEnd, 0.08F)
									&& GeometryUtils.arePointsClose(pEnd, pStartStart, 0.08F))){
						//重合 
					}else if(GeometryUtils.containsSegment(headLine, line)){
						//包含关系
						if(GeometryUtils.distance(pStart, pStartStart) < GeometryUtils.distance(pStart,pStartEnd)){
							LineSegment pointLine1 = new LineSegment(pStart,pStartStart);
							if(this.addLineInRoom(headAllLines, pointLine1)){
								size+=1;
							}
							if(this.addLineInRoom(headAllLines,line)){
								size+=1;
							}
							
							LineSegment pointLine2 = new LineSegment(pStartEnd,pEnd);
							if(this.addLineInRoom(headAllLines,pointLine2)){
								size+=1;
							}
							tailNewAdd.add(line);
							headNewAdd.add(headLine);
							break;
						}else{
							LineSegment pointLine1 = new LineSegment(pStart,pStartEnd);
							if(this.addLineInRoom(headAllLines,pointLine1)){
								size+=1;
							}
							
							LineSegment pointLine2 = new LineSegment(pStartEnd,pStartStart);
							if(this.addLineInRoom(headAllLines, pointLine2)){
								size+=1;
							}
							
							LineSegment pointLine3 = new LineSegment(pStartStart,pEnd);
							if(this.addLineInRoom(headAllLines,pointLine3)){
								size+=1;
							}
							
							tailNewAdd.add(line);
							headNewAdd.add(headLine);
							break;
						}
					}else if(GeometryUtils.containsSegment(line, headLine)){
						// line 包括了 headLine
						if(GeometryUtils.distance(pStartStart, pStart) < GeometryUtils.distance(pStartStart, pEnd)){
							
							LineSegment pointLine1 = new LineSegment(pStartStart,pStart);
							if(this.addLineInRoom(headOtherAllLines,pointLine1)){
								sizeTail+=1;
							}
							if(this.addLineInRoom(headOtherAllLines,headLine)){
								sizeTail+=1;
							}
							LineSegment pointLine3 = new LineSegment(pEnd,pStartEnd);
							if(this.addLineInRoom(headOtherAllLines,pointLine3)){
								sizeTail+=1;
							}
							
							headNewAdd.add(headLine);
							tailNewAdd.add(line);
							break;
						}else{
							LineSegment pointLine1 = new LineSegment(pStartStart,pEnd);
							if(this.addLineInRoom(headOtherAllLines,pointLine1)){
								sizeTail+=1;
							}
							LineSegment pointLine2 = new LineSegment(pEnd,pStart);
							if(this.addLineInRoom(headOtherAllLines,pointLine2)){
								sizeTail+=1;
							}
							LineSegment pointLine3 = new LineSegment(pStart,pStartEnd);
							if(this.addLineInRoom(headOtherAllLines,pointLine3)){
								sizeTail+=1;
							}
							headNewAdd.add(headLine);
							tailNewAdd.add(line);
							break;
						}
					}else{
						//两线段重叠
						if(GeometryUtils.distance(pStart, pStartStart) < GeometryUtils.distance(pStart,pStartEnd)){
							if(!GeometryUtils.arePointsClose(pEnd, pStartStart, 0.08F)){
								LineSegment pointLine1 = new LineSegment(pStart,pStartStart);
								if(this.addLineInRoom(headAllLines, pointLine1)){
									size+=1;
								}
								LineSegment pointLine2 = new LineSegment(pStartStart,pEnd);
								if(this.addLineInRoom(headAllLines, pointLine2)){
									size+=1;
								}
								LineSegment pointLine3 = new LineSegment(pEnd,pStartEnd);
								if(this.addLineInRoom(headOtherAllLines, pointLine3)){
									sizeTail+=1;
								}
								
								headNewAdd.add(headLine);
								tailNewAdd.add(line);
							}
							break;
						}else{
							
							if(!GeometryUtils.arePointsClose(pEnd, pStartEnd, 0.08F)){
								LineSegment pointLine1 = new LineSegment(pStart,pStartEnd);
								if(this.addLineInRoom(headAllLines, pointLine1)){
									size+=1;
								}
								LineSegment pointLine2 = new LineSegment(pStartEnd,pEnd);
								if(this.addLineInRoom(headAllLines, pointLine2)){
									size+=1;
								}
								LineSegment pointLine3 = new LineSegment(pEnd,pStartStart);
								if(this.addLineInRoom(headOtherAllLines,pointLine3)){
									sizeTail+=1;
								}
								
								headNewAdd.add(headLine);
								tailNewAdd.add(line);
							}
							break;
						}
					}
				}else if(!valueCirtain.equals(0, 0)){
					
					boolean isMajourAdd = false;
					boolean isTailAdd = false;
					if(GeometryUtils.isOnSegment(pStart, pEnd, valueCirtain)){
						LineSegment start2End1 = new LineSegment(pStart,valueCirtain);
						if(this.addLineInRoom(headAllLines, start2End1)){
							isMajourAdd = true;
							size+=1;
						}
						LineSegment end2End2 = new LineSegment(valueCirtain,pEnd);
						if(this.addLineInRoom(headAllLines, end2End2)){
							isMajourAdd = true;
							size+=1;
						}
					}
					if(GeometryUtils.isOnSegment(pStartStart,pStartEnd,valueCirtain)){
						LineSegment start2End3 = new LineSegment(pStartStart,valueCirtain);
						if(this.addLineInRoom(headOtherAllLines, start2End3)){
							isTailAdd = true;
							sizeTail+=1;
						}
						LineSegment end2End4 = new LineSegment(valueCirtain,pStartEnd);
						if(this.addLineInRoom(headOtherAllLines,end2End4)){
							isTailAdd = true;
							sizeTail+=1;
						}
					}
					if(isMajourAdd){
						headNewAdd.add(headLine);
					}
					if(isTailAdd){
						tailNewAdd.add(line);
					}
				}
			}
		}
		headAllLines.removeAll(headNewAdd);
		headOtherAllLines.removeAll(tailNewAdd);
		
		// 先找到一根线段开始
		LineSegment start = null;
		for (LineSegment line:headAllLines) {
			if (!GeometryUtils.containsPoint(pointsTail, line.startPoint)&&!GeometryUtils.containsPoint(pointsTail,line.endPoint)) {
				start = line;
				break;
			}
		}
		if (start != null) {
			headAllLines.remove(start);
			headAllLines.add(0,start);
		}
		ArrayList<LineSegment> combinLines = mergeLines(headAllLines,headOtherAllLines);
		pointsHead.clear();
		for (int i = 0; i < combinLines.size(); i++) {
			pointsHead.add(combinLines.get(i).startPoint);
		}
		headPointsHash.put("points", pointsHead);
		headPointsHash.put("lines", combinLines);
		
		return null;
	}
	/**
	 * 按顺序查找线段  将一个封闭图形的轮廓首先算出来
	 */
	private ArrayList<LineSegment> mergeLines(ArrayList<LineSegment> A,ArrayList<LineSegment> B){
		ArrayList<LineSegment> resultLines = new ArrayList<LineSegment>();
		if(A.size()>0&&B.size()>0){
			LineSegment currentLine = A.get(0);
			resultLines.add(currentLine);
			
			ArrayList<LineSegment> arr1 = null;
			ArrayList<LineSegment> arr2 = null;
			A.remove(0);
			while(!A.isEmpty()||!B.isEmpty()){
				PointF currentPoint = currentLine.endPoint;
				arr1 = this.getCYLineWithSaveStartPoint(currentPoint,A);
				arr2 = this.getCYLineWithSaveStartPoint(currentPoint, B);
				arr1.addAll(arr2);
				if(arr1.size()==0){
					//中断
					currentLine = null;
				}else if(arr1.size()==1){
					currentLine = arr1.get(0);
				}else if(arr1.size()>1){
					//多条候选线段 取最右侧的一条
					currentLine = this.getRightLine(currentLine, arr1);
				}
				if(currentLine!=null){
					resultLines.add(currentLine);
				}else{
					break;
				}
				A.removeAll(arr1);
				B.removeAll(arr2);
			}
			
		}
		
		return resultLines;
	}
	/**
	 * 在重叠的线段中  得到下一条线段
	 */
	private LineSegment getRightLine(LineSegment line,ArrayList<LineSegment> allLines){
		LineSegment resultLine = null;
		float lastAngle = -100000000f;
		Vector2D baseVexor = new Vector2D(line.endPoint.x - line.startPoint.x,line.endPoint.y - line.startPoint.y);
		for (LineSegment l:allLines){
			Vector2D itemVector = new Vector2D(l.endPoint.x - l.startPoint.x, l.endPoint.y - l.startPoint.y);
			//基准向量使用右手坐标系
			if(baseVexor.cross(itemVector)>=0){
				float itemAngle = baseVexor.angleTo(itemVector);
				if(itemAngle>lastAngle){
					resultLine = l;
					lastAngle = itemAngle;
				}
			}
		}
		
		return resultLine;
	}
	/**
	 * 查找所有起始点为point 的轮廓线
	 */
	private ArrayList<LineSegment> getCYLineWithSaveStartPoint(PointF point,ArrayList<LineSegment> allLines){
		ArrayList<LineSegment> items = new ArrayList<LineSegment>();
		for (LineSegment line:allLines){
			if(line.startPoint!=null&&Math.abs(line.startPoint.x-point.x)<=0.08&&Math.abs(line.startPoint.y-point.y)<=0.08){
				if(!items.contains(line)){
					items.add(line);
				}
			}
		}
		
		return items;
	}
	
	/**
	 * 查找房间的轮廓点集合
	 */
	public HashMap<String,Object> getRoomOutPoints(RoomModel room){
		if(room==null||room.points==null){
			return null;
		}
		int count = room.tempRealityWalls.size();
		ArrayList<LineSegment> wallsLine = new ArrayList<LineSegment>();
		for(int i = 0;i<count;i++){
			WallModel eachWall = room.tempRealityWalls.get(i);
			LineSegment line = GeometryUtils.createWallLine(24.0F, eachWall.startCorner.convertToPoint(), 
					eachWall.endCorner.convertToPoint(), 1);
			wallsLine.add(line);
		}
		ArrayList<PointF> points = new ArrayList<PointF>();
		int edgeCount = wallsLine.size();
		for(int i = 0;i<edgeCount;i++){
			LineSegment line1 = wallsLine.get((i + edgeCount) % edgeCount);
			LineSegment line2 = wallsLine.get((i + 1 + edgeCount) % edgeCount);
			PointF point = GeometryUtils.cornerBetween(line1, line2);
			points.add(point);
		}
		
		int pointCount = points.size();
		wallsLine.clear();
		for (int i = 0;i<pointCount;i++) {
			LineSegment line1 = new LineSegment();
			line1.startPoint = points.get((i + pointCount) % pointCount);
			line1.endPoint = points.get((i + 1 + pointCount) % pointCount);
			wallsLine.add(line1);
		}
		
		HashMap<String,Object> hash = new HashMap<String,Object>();
		hash.put("points", points);
		hash.put("lines", wallsLine);
		return hash;
	}
	/**
	 * 查找线段终点可以对齐的墙体
	 * @param startPoint  线段起点
	 * @param endPoint    线段终点
	 */
	public WallModel getAlignWall(PointF startPoint,PointF endPoint){
		WallModel wall = null;
		
		boolean isHorAlign = false;
		boolean isVerAlign = false;
		
		if(startPoint!=null&&endPoint!=null){
			if(Math.abs(startPoint.x - endPoint.x)<=1.0F){
				isVerAlign = true;
			}
			if(Math.abs(startPoint.y - endPoint.y)<=1.0F){
				isHorAlign = true;
			}
			if(isHorAlign||isVerAlign){

				PointF point = null;
				if(isVerAlign){
					//垂直对齐
					point = new PointF(endPoint.x-100.0F,endPoint.y);
				}else{
					//水平对齐
					point = new PointF(endPoint.x,endPoint.y-100.0F);
				}
				
				for(int i = 0;i < walls.size();i++){
					WallModel w = walls.get(i);
					if(GeometryUtils.intersectsSegment(w.startCorner.convertToPoint(), w.endCorner.convertToPoint(), endPoint, point)){
						PointF p = this.getAlignPoint(endPoint, w);
						if(GeometryUtils.distance(p, endPoint)<=15.0F){
							//可以移动到范围内  
							wall = w;
							break;
						}
					}
				}
			}
		}
		
		return wall;
	}
	
	/**
	 * 得到渐近线对
	 * @param alignType    1 表示垂直对齐   0 表示水平对齐
	 */
	public float[] getAsynptoresOfAlignLine(PointF point,int alignType){
		if(point ==null){
			return null;
		}
		float[] asyn = null;
		if(alignType == 1){
			//垂直对齐   渐近线平行于Y轴
			asyn = new float[4];
			asyn[0] = point.x;asyn[1] = point.y - 1000000f;
			asyn[2] = point.x;asyn[3] = point.y + 1000000f;
		}else if(alignType == 0){
			//水平对齐
			asyn = new float[4];
			asyn[0] = point.x - 1000000f;asyn[1] = point.y;
			asyn[2] = point.x + 1000000f;asyn[3] = point.y;
		}
		return asyn;
	}
	
	/**
	 * 获取点在水平或垂直墙体上的对齐点
	 */
	public PointF getAlignPoint(PointF point,WallModel w){
		PointF result = null;
		if(point == null || w == null){
			return null;
		}
		PointF startP = w.startCorner.convertToPoint();
		PointF endP = w.endCorner.convertToPoint();
		if(startP == null || endP == null){
			return null;
		}
		boolean isVerAlign = Math.abs(startP.x - endP.x)<=1.0F;
		boolean isHorAlign = Math.abs(startP.y - endP.y)<=1.0F;
		if(isVerAlign){
			//线段垂直对齐    取与点同一高度的线上点
			result = new PointF(startP.x,point.y);
		}else if(isHorAlign){
			result = new PointF(point.x,startP.y);
		}
		
		return result;
	}
	
	/**
	 * 判断墙体线段类型   1 垂直墙体  0 水平墙体  -1 其他
	 */
	public int getWallLineType(WallModel wall){
		int lineType = -1;
		if (wall != null) {
			PointF startP = wall.startCorner.convertToPoint();
			PointF endP = wall.endCorner.convertToPoint();
			if (startP != null && endP != null) {
				boolean isVerAlign = Math.abs(startP.x - endP.x) <= 1.0F;
				boolean isHorAlign = Math.abs(startP.y - endP.y) <= 1.0F;
				if (isVerAlign) {
					lineType = 1;
				}else if(isHorAlign){
					lineType = 0;
				}
			}
		}
		
		return lineType;
	}
	
	/**
	 * 获取房间的 可以转换为柱子的 墙体集合
	 */
	public ArrayList<Object> getRoomPillarWall(RoomModel room){
		ArrayList<Object> result = new ArrayList<Object>();
		if(room==null||room.realityWalls==null){
			return result;
		}
		
		int count = room.realityWalls.size();
		if(count>4){
			//需要多于4 面墙
			Vector2D vecWall1 = new Vector2D();
			Vector2D vecWall2 = new Vector2D();
			Vector2D vecWall3 = new Vector2D();
			for(int i = 0;i<count;i++){
				WallModel wall1 = room.realityWalls.get((i + count) % count);
				WallModel wall2 = room.realityWalls.get((i + 1 + count) % count);
				if(wall1 != null && wall2 != null){
					int type1 = getWallLineType(wall1);
					int type2 = getWallLineType(wall2);
					if(isHororVecOfWallType(type1) && isHororVecOfWallType(type2)){
						vecWall1.set(wall1.endCorner.x - wall1.startCorner.x, wall1.endCorner.y - wall1.startCorner.y);
						vecWall2.set(wall2.endCorner.x - wall2.startCorner.x, wall2.endCorner.y - wall2.startCorner.y);
						if(vecWall1.cross(vecWall2)>0 && Math.abs(wall1.distance - wall2.distance)<=600 
								&& Math.max(wall1.distance, wall2.distance)<=1000){
							ArrayList<WallModel> wallItems = new ArrayList<WallModel>();
							wallItems.add(wall1);
							wallItems.add(wall2);
							result.add(wallItems);
							i++;
							WallModel wall3 = room.realityWalls.get((i + 1 + count) % count);
							if(wall3!=null && isHororVecOfWallType(getWallLineType(wall3))){
								vecWall3.set(wall3.endCorner.x - wall3.startCorner.x, wall3.endCorner.y - wall3.startCorner.y);
								if(vecWall2.cross(vecWall3)>0){
									if(Math.abs(wall1.distance - wall3.distance) == 0){
										wallItems.add(wall3);
										i++;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 将墙壁转换为柱子
	 */
	public BoxModel convertWallsToPillars(RoomModel room,ArrayList<WallModel> strongWalls) {
		BoxModel box = null;
		if(strongWalls==null||room == null||room.realityWalls==null||strongWalls==null||strongWalls.size()<=0){
			return null;
		}
		int index = room.realityWalls.indexOf(strongWalls.get(0));
		if(index<0){
			return null;
		}
		if( strongWalls.size() == 2){
			box = this.convertWallOfPillar2(room, strongWalls, index);
		}else if(strongWalls.size() == 3){
			box = this.convertWallOfPillar3(room, strongWalls, index);
		}
		
		return box;
	}
	
	/**
	 * 重新编辑模型内的 墙到柱子的距离
	 */
	public void changePillarStep(ArrayList<BoxModel> boxes){
		for (BoxModel box:boxes) {
			if(box.referWall1!=null){
				PointF startP = box.referWall1.startCorner.convertToPoint();
				PointF endP = box.referWall1.endCorner.convertToPoint();
				float distnce1 = GeometryUtils.distance(startP, box.points.get(0));
				float distnce2 = GeometryUtils.distance(endP, box.points.get(0));
				if(distnce1<=distnce2){
					box.step = (int) (distnce1*10);
					box.asymptotePoint2.set(box.asymptotePoint1.x+startP.x-box.points.get(0).x,
							box.asymptotePoint1.y+startP.y-box.points.get(0).y);
				}else{
					box.step = (int) (distnce2*10);
					box.asymptotePoint2.set(box.asymptotePoint1.x+endP.x-box.points.get(0).x,
							box.asymptotePoint1.y+endP.y-box.points.get(0).y);
				}
			}
		}
	}
	
	/**
	 * 三面墙体转换为方柱  两边有墙  只显示最小距离
	 */
	private BoxModel convertWallOfPillar3(RoomModel room,ArrayList<WallModel> strongWalls,int beginIndex){
		int count = room.realityWalls.size();
		WallModel wallFront = room.realityWalls.get((beginIndex - 1 + count) % count);
		
		//后面两面墙
		WallModel wall1 = room.realityWalls.get((beginIndex + 2 + count) % count);
		WallModel wall2 = room.realityWalls.get((beginIndex + 3 + count) % count);
		
		PointF intersectionPoint = GeometryUtils.lineIntersection(wallFront.startCorner.convertToPoint(), 
				wallFront.endCorner.convertToPoint(), 
				wall1.startCorner.convertToPoint(), 
				wall1.endCorner.convertToPoint());
		
		if(intersectionPoint.equals(0, 0) || intersectionPoint.equals(-1, -1)){ 
			//两墙所在直线没有有效交点
			return null;
		}
		
		BoxModel boxModel = null;
		PointF point1 = new PointF(strongWalls.get(0).startCorner.x,strongWalls.get(0).startCorner.y);
		PointF point2 = new PointF(strongWalls.get(0).endCorner.x,strongWalls.get(0).endCorner.y);
		
		PointF point3 = new PointF(strongWalls.get(1).endCorner.x,strongWalls.get(1).endCorner.y);
		
		PointF point4 = new PointF(strongWalls.get(2).endCorner.x,strongWalls.get(2).endCorner.y);
		
		float dis1 = wallFront.distance; 
		float dis2 = wall2.distance;
		
		//略过wallFront 和 wall2 以及 中间的墙体  重新设置wallFront
		wallFront.endCorner = wall2.endCorner;
		wallFront.stopCornerName = wall2.stopCornerName;
		wallFront.distance = (int)(GeometryUtils.cornerDistance(wallFront.startCorner, wallFront.endCorner)*10);
		this.removeWall(strongWalls.get(0));
		this.removeWall(strongWalls.get(1));
		this.removeWall(strongWalls.get(2));
		this.removeWall(wall2);
		
		room.realityWalls.remove(strongWalls.get(0));
		room.realityWalls.remove(strongWalls.get(1));
		room.realityWalls.remove(strongWalls.get(2));
		room.realityWalls.remove(wall2);
		
		this.removeCornerByName(strongWalls.get(0).startCornerName);
		this.removeCornerByName(strongWalls.get(0).endCorner.name);
		this.removeCornerByName(strongWalls.get(1).endCorner.name);
		this.removeCornerByName(strongWalls.get(2).endCorner.name);
		
		//重新对room点集合赋值
		ArrayList<PointF> points = this.getRoomPointsByRealityWalls(room.realityWalls);
		if(points!=null){
			room.points.clear();
			room.points.addAll(points);
		}
		boxModel = new BoxModel(2002);
		boxModel.name = IdGenerator.generate();
		boxModel.boxName = "方柱";
		boxModel.roomName = room.name;
		boxModel.points = new ArrayList<PointF>();
		if(dis1<dis2){
			boxModel.points.add(point1);
			boxModel.points.add(point4);
			boxModel.points.add(point3);
			boxModel.points.add(point2);
			boxModel.step = dis1;
			boxModel.asymptotePoint1 = new PointF((point2.x+point1.x)/2,(point2.y+point1.y)/2);
			if(point1.x==point2.x){
				boxModel.width = (int) (GeometryUtils.distance(point1, point2)*10);
				boxModel.length = (int) (GeometryUtils.distance(point4, point1)*10);
			}else{
				boxModel.length = (int) (GeometryUtils.distance(point1, point2)*10);
				boxModel.width = (int) (GeometryUtils.distance(point4, point1)*10);
			}
			boxModel.circleCentre = new PointF((point1.x+point2.x+point3.x+point4.x)/4,
					(point1.y+point4.y+point2.y+point3.y)/4);
		}else{
			boxModel.points.add(point4);
			boxModel.points.add(point1);
			boxModel.points.add(point2);
			boxModel.points.add(point3);
			boxModel.step = dis2;
			boxModel.asymptotePoint1 = new PointF((point4.x+point3.x)/2,(point4.y+point3.y)/2);
			if(point4.x==point3.x){
				boxModel.width = (int) (GeometryUtils.distance(point4, point3)*10);
				boxModel.length = (int) (GeometryUtils.distance(point4, point1)*10);
			}else{
				boxModel.length = (int) (GeometryUtils.distance(point4, point3)*10);
				boxModel.width = (int) (GeometryUtils.distance(point4, point1)*10);
			}
			
			boxModel.circleCentre = new PointF((point1.x+point2.x+point3.x+point4.x)/4,
					(point1.y+point4.y+point2.y+point3.y)/4);
		}
		// 计算渐近线的第二个点  投影到前一面墙上
		int index1 = room.realityWalls.indexOf(wallFront);
		if(index1>=0){
			WallModel wallFront1 = room.realityWalls.get((index1 - 1 + room.realityWalls.size())%room.realityWalls.size());
			if(wallFront1!=null){
				PointF tempV = GeometryUtils.projectOntoLine(boxModel.asymptotePoint1, wallFront1.startCorner.convertToPoint(), 
						wallFront1.endCorner.convertToPoint());
				if(tempV!=null){
					boxModel.asymptotePoint2 = tempV;
				}
			}
		}else{
			boxModel.asymptotePoint2 = new PointF(boxModel.asymptotePoint1);
		}
		
		boxModel.referWall1 = wallFront;
		this.addBoxModel(boxModel);
		return boxModel;
	}
}
