package com.teltedor.measure.model;

import android.graphics.Matrix;

import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {

	private ArrayList<OpeningModel> openings;
	private ArrayList<RoomModel>rooms;
	private ArrayList<BoxModel>boxes;

	/*
	 * 修改与输入的房间中墙体相连接的非共墙墙体
	 */
	public boolean changeWallDistance(WallModel inWall, float changeDis, RoomModel inRoom){
		if(inRoom == null){
			return true;
		}
		if(inWall == null || changeDis<=0){
			return false;
		}
		if(inRoom.realityWalls == null){
			return false;
		}
		// 获取 输入墙体在已选房间中的位置
		int wallPosition = -1;
		int count = inRoom.realityWalls.size();
		for(int idx=0;idx<count;idx++){
			WallModel wall = inRoom.realityWalls.get(idx);
			if(wall.name.equals(inWall.name)){
				wallPosition = idx;
				break;
			}
		}
		if(wallPosition==-1){
			return false;
		}
		int nextWallPosition = (wallPosition+1+count)%count;
		WallModel nextWall = inRoom.realityWalls.get(nextWallPosition);
		int nextnextWallPosition = (wallPosition+2+count)%count;
		WallModel nextnextWall = inRoom.realityWalls.get(nextnextWallPosition);
		if(nextWall == null || nextnextWall == null){
			return false;
		}
		float changeWallDistance = inWall.distance;
		float changeNextWallDistance = nextWall.distance;
		float changeNextNextWallDistance = nextnextWall.distance;

		PointF wallNextStartPoint = inWall.endCorner.convertToPoint();
		PointF nextWallNextStartPoint = nextWall.endCorner.convertToPoint();
		ArrayList<OpeningModel> wallOpenings = getDoorByWall(nextWall);

		// 1.沿输入墙体方向，按输入距离计算输入墙体新终点
		float cornerOffsetX = inWall.endCorner.x - inWall.startCorner.x;
		float cornerOffsetY = inWall.endCorner.y - inWall.startCorner.y;
		Vector2D changedVector = new Vector2D(cornerOffsetX, cornerOffsetY).normalize().scale(changeDis/10);
		float newPointXInCurWall = inWall.startCorner.x + changedVector.x;
		float newPointYInCurWall = inWall.startCorner.y + changedVector.y;
		PointF newPointInCurWall = new PointF(newPointXInCurWall, newPointYInCurWall);

		// 2.沿下一面墙体方向的长向量 (大于任何一个墙体的长度)
		float vectorLen = 1000000;
		float nextOffsetX = nextWall.endCorner.x - nextWall.startCorner.x;
		float nextOffsetY = nextWall.endCorner.y - nextWall.startCorner.y;
		Vector2D nextVector = new Vector2D(nextOffsetX, nextOffsetY).normalize().scale(vectorLen);
		PointF newEndPointInCurWall = new PointF(newPointInCurWall.x+nextVector.x,
				newPointInCurWall.y+nextVector.y);

		// 3.与下下一面墙体的交点计算
		PointF intersection = GeometryUtils.lineIntersection(nextnextWall.startCorner.convertToPoint(),
				nextnextWall.endCorner.convertToPoint(), newPointInCurWall, newEndPointInCurWall);
		if(GeometryUtils.pointsEqual(intersection, new PointF(0,0))){
			return false;
		}
		if(GeometryUtils.pointsEqual(intersection, new PointF(-1,-1))){
			return false;
		}

		// 更新三面墙体端点
		inWall.endCorner.set(newPointInCurWall.x, newPointInCurWall.y);
		nextWall.startCorner.set(newPointInCurWall.x, newPointInCurWall.y);
		nextWall.endCorner.set(intersection.x, intersection.y);
		nextnextWall.startCorner.set(intersection.x, intersection.y);
		// 更新对应Corner坐标
		changeCornerPosition(inWall.endCorner.name, newPointInCurWall.x, newPointInCurWall.y);
		changeCornerPosition(nextWall.endCorner.name, intersection.x, intersection.y);
		// 更新对应墙体distance
		inWall.distance = (int) (GeometryUtils.distance(inWall.startCorner.convertToPoint(), inWall.endCorner.convertToPoint()) * 10);
		nextWall.distance = (int) (GeometryUtils.distance(nextWall.startCorner.convertToPoint(), nextWall.endCorner.convertToPoint()) * 10);
		nextnextWall.distance = (int) (GeometryUtils.distance(nextnextWall.startCorner.convertToPoint(), nextnextWall.endCorner.convertToPoint()) * 10);
		// 更新房间边缘点
		inRoom.points.get((nextWallPosition+count)%count).set(newPointInCurWall.x, newPointInCurWall.y);
		inRoom.points.get((nextnextWallPosition+count)%count).set(intersection.x, intersection.y);

		// 更新孔列表
		changeOpengsOnWall(inWall, changeWallDistance, 0, wallNextStartPoint);
		Vector2D adjustLine = changeOpengsOnWall(nextWall, changeNextWallDistance, 1, nextWallNextStartPoint);
		changeOpengsOnWall(nextnextWall, changeNextNextWallDistance, 2, nextWallNextStartPoint);

		// 更新房间相关信息
		// 更新房间标签位置
		inRoom.changeRoomLabelPosition();
		// 重绘房间飘窗
		changeCornerWindowOfRoom(inRoom);
		// 更新房间内间隔box
		changeBoxesOfRoom(inRoom, inWall, nextWall, nextnextWall);
		// 更新其它与该房间邻接的房间位置
		changeLinkRooms(inRoom, nextWall, wallOpenings, adjustLine);

		return true;
	}

	/**
	 * 重绘房间飘窗
	 * @param inRoom
	 */
	private void changeCornerWindowOfRoom(RoomModel inRoom){
		if(inRoom==null){
			return;
		}
		for(OpeningModel opening : openings){
			if(opening.openingType==1007
					&&inRoom.name.equals(opening.roomName)){
				drawCornerWindow(opening,false);
			}
		}
	}

	/**
	 * 更新房间间隔box
	 * @param inRoom
	 * @param inWall
	 * @param nextWall
	 * @param nextnextWall
	 */
	private void changeBoxesOfRoom(RoomModel inRoom, WallModel inWall, WallModel nextWall, WallModel nextnextWall){
		if(inRoom == null){
			return;
		}
		for(BoxModel box : boxes){
			if(box.boxesType == 2002){
				if(box.droopPoint==null||box.droopPoint.equals(new PointF(0, 0))){
					// 获取需要调整的box边
					WallModel boxWall = box.referWall1;
					if(boxWall==null||box.asymptotePoint1==null){
						continue;
					}
					if(box.step<0){
						continue;
					}
					if(!inWall.name.equals(boxWall.name)
							&&!nextWall.name.equals(boxWall.name)){
						if(nextnextWall.name.equals(boxWall.name)){
							PointF closedPoint = GeometryUtils.projectOntoLine(box.asymptotePoint1, boxWall.startCorner.convertToPoint(),boxWall.endCorner.convertToPoint());
							if(GeometryUtils.pointsEqual(closedPoint,box.points.get(0))){
								float stepOffSet = GeometryUtils.distance(box.points.get(0), boxWall.endCorner.convertToPoint())*10-box.step;
								if(Math.abs(stepOffSet)<1){
									continue;
								}
								// 逆向step，更新asymptotePoint2 及 step
								PointF boxPoint1 = GeometryUtils.projectOntoLine(boxWall.startCorner.convertToPoint(), box.asymptotePoint1, box.asymptotePoint2);
								if(boxPoint1!=null){
									box.asymptotePoint2 = boxPoint1;
									box.step = GeometryUtils.distance(boxWall.startCorner.convertToPoint(), box.points.get(0))*10;
								}
							}else{
								float stepOffSet = GeometryUtils.distance(box.points.get(1), boxWall.endCorner.convertToPoint())*10-box.step;
								if(Math.abs(stepOffSet)<1){
									continue;
								}
								// 逆向step，更新asymptotePoint2 及 step
								PointF boxPoint1 = GeometryUtils.projectOntoLine(boxWall.startCorner.convertToPoint(), box.asymptotePoint1, box.asymptotePoint2);
								if(boxPoint1!=null){
									box.asymptotePoint2 = boxPoint1;
									box.step = GeometryUtils.distance(boxWall.startCorner.convertToPoint(), box.points.get(1))*10;
								}
							}
						}
						continue;
					}
					PointF closedPoint = GeometryUtils.projectOntoLine(box.asymptotePoint1, boxWall.startCorner.convertToPoint(),boxWall.endCorner.convertToPoint());
					if(GeometryUtils.pointsEqual(closedPoint,box.points.get(0))){
						float stepOffSet = GeometryUtils.distance(box.points.get(0), boxWall.startCorner.convertToPoint())*10-box.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF boxPoint1 = GeometryUtils.projectOntoLine(boxWall.endCorner.convertToPoint(), box.asymptotePoint1, box.asymptotePoint2);
						if(boxPoint1!=null){
							box.asymptotePoint2 = boxPoint1;
							box.step = GeometryUtils.distance(boxWall.endCorner.convertToPoint(), box.points.get(0))*10;
						}
					}else{
						float stepOffSet = GeometryUtils.distance(box.points.get(1), boxWall.startCorner.convertToPoint())*10-box.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF boxPoint1 = GeometryUtils.projectOntoLine(boxWall.endCorner.convertToPoint(), box.asymptotePoint1, box.asymptotePoint2);
						if(boxPoint1!=null){
							box.asymptotePoint2 = boxPoint1;
							box.step = GeometryUtils.distance(boxWall.endCorner.convertToPoint(), box.points.get(1))*10;
						}
					}
				}else{
					PointF droopPoint = getBoxMinDistanceInRoom(box.circleCentre, inRoom, 1);
					PointF contraryPoint = getBoxMinDistanceInRoom(box.circleCentre, inRoom, 2);
					if(droopPoint!=null&&contraryPoint!=null){
						box.droopPoint = droopPoint;
						box.contraryPoint = contraryPoint;
						box.droopDistance = (int)(GeometryUtils.distance(droopPoint,box.circleCentre)*10-box.length/2.0f);
						box.contraryDistance = (int)(GeometryUtils.distance(contraryPoint,box.circleCentre)*10-box.width/2.0f);
					}
				}
			}else if(box.boxesType == 2001){
				if(box.droopPoint!=null&&!box.droopPoint.equals(new PointF(0, 0))
						&&box.contraryPoint!=null&&!box.contraryPoint.equals(new PointF(0, 0))){
					PointF droopPoint = getBoxMinDistanceInRoom(box.circleCentre, inRoom, 1);
					PointF contraryPoint = getBoxMinDistanceInRoom(box.circleCentre, inRoom, 2);
					if(droopPoint!=null&&contraryPoint!=null){
						box.droopPoint = droopPoint;
						box.contraryPoint = contraryPoint;
						box.droopDistance = (int)(GeometryUtils.distance(droopPoint,box.circleCentre)*10);
						box.contraryDistance = (int)(GeometryUtils.distance(contraryPoint,box.circleCentre)*10);
					}
				}
			}
		}
	}

	/**
	 * 获取当前房间所有飘窗
	 * @param roomName
	 * @return
	 */
	public ArrayList<OpeningModel> getRoomCornerWindows(String roomName){
		ArrayList<OpeningModel> resultWindows = new ArrayList<>();
		for(OpeningModel opening : this.openings){
			if(opening.roomName!=null&&opening.openingType == 1007&&opening.roomName.equals(roomName)){
				resultWindows.add(opening);
			}
		}
		return resultWindows;
	}

	/**
	 * 临边调整影响的邻接房间位置变更
	 * @param inRoom
	 * @param adjcentWall
	 * @param adjcentRoomOpenings
	 * @param adjcentOffSet
	 */
	private void changeLinkRooms(RoomModel inRoom, WallModel adjcentWall,ArrayList<OpeningModel> adjcentRoomOpenings, Vector2D adjcentOffSet){
		if(adjcentRoomOpenings==null){
			return;
		}
		ArrayList<RoomModel> adjcentRooms = new ArrayList<>();
		for(OpeningModel opening : adjcentRoomOpenings){
			if(opening.openingType!= 1003
					&&opening.openingType!= 1005){
				continue;
			}
			if(opening.wallName.equals(adjcentWall.name)){
				WallModel adjcentWall1 = getWallByName(opening.connectWallName);
				if(adjcentWall1!=null){
					RoomModel adjcentRoom = getRoomByName(adjcentWall1.roomName);
					if(adjcentRoom!=null&&!adjcentRooms.contains(adjcentRoom)){
						adjcentRooms.add(adjcentRoom);
					}
				}
			}else if(adjcentWall.name.equals(opening.connectWallName)){
				WallModel adjcentWall1 = getWallByName(opening.wallName);
				if(adjcentWall1!=null){
					RoomModel adjcentRoom = getRoomByName(adjcentWall1.roomName);
					if(adjcentRoom!=null&&!adjcentRooms.contains(adjcentRoom)){
						adjcentRooms.add(adjcentRoom);
					}
				}
				if(adjcentOffSet == null){
					PointF suppoortPoint = GeometryUtils.projectOntoLine(opening.points.get(4),adjcentWall.startCorner.convertToPoint(), adjcentWall.endCorner.convertToPoint());
					adjcentOffSet = new Vector2D(suppoortPoint.x-opening.points.get(4).x, suppoortPoint.y-opening.points.get(4).y);
				}
			}
		}

		if(adjcentRooms.size()>0&&adjcentOffSet != null){
			findChangedRoom(inRoom, adjcentRooms, adjcentRooms);
			if(adjcentRooms.size()>0){
				for(RoomModel room : adjcentRooms){
					// 将房间边缘和新增的边缘点坐标更新
					if(room.name.equals(inRoom.name)){
						continue;
					}
					if(adjcentOffSet != null){
						changeRoomPosition(room, adjcentOffSet.x, adjcentOffSet.y);
					}
				}
			}
		}
	}

	/**
	 * 临边调整影响的邻接---邻邻边邻接房间更新
	 * @param inRoom
	 * @param sourceRooms
	 * @param moveRooms
	 */
	private void findChangedRoom(RoomModel inRoom, ArrayList<RoomModel> sourceRooms, ArrayList<RoomModel> moveRooms){
		ArrayList<RoomModel> nextSourceRooms = new ArrayList<>();
		for(RoomModel sourceRoom :sourceRooms){
			if(sourceRoom.name.equals(inRoom.name)){
				continue;
			}
			for(WallModel tempWall : sourceRoom.realityWalls){
				ArrayList<OpeningModel> tempOpenings = getOpeningsWithWallName(tempWall.name);
				if(tempOpenings==null){
					continue;
				}
				for(OpeningModel tempOpening : tempOpenings){
					if(tempOpening.openingType!= 1003
							&&tempOpening.openingType!= 1005){
						continue;
					}
					WallModel tempLinkWall = getWallByName(tempOpening.connectWallName);
					if(tempLinkWall==null){
						continue;
					}
					RoomModel linkRoom = getRoomByName(tempLinkWall.roomName);
					if(linkRoom==null){
						continue;
					}

					if(!inRoom.name.equals(linkRoom.name)&&!moveRooms.contains(linkRoom)){
						nextSourceRooms.add(linkRoom);
					}
				}
			}
		}
		if(nextSourceRooms.size()>0){
			moveRooms.addAll(nextSourceRooms);
			findChangedRoom(inRoom, nextSourceRooms, moveRooms);
		}
	}

	/**
	 * 房间位置变更及房间属性变更
	 * @param inRoom
	 * @param offSetX
	 * @param offSetY
	 */
	private void changeRoomPosition(RoomModel inRoom, float offSetX, float offSetY){
		if(inRoom==null){
			return;
		}
		for(PointF cornerPos : inRoom.points){
			CornerModel corner = getCornerModel(cornerPos);
			corner.x += offSetX;
			corner.y += offSetY;
			cornerPos.x += offSetX;
			cornerPos.y += offSetY;
		}
		// 房间内box变化
		for(BoxModel box :this.boxes){
			if(box.roomName.equals(inRoom.name)){
				box.changeBoxPosition(offSetX, offSetY);
			}
		}
		// 房间内非飘窗变化
		ArrayList<OpeningModel> adjcentRoomOpenings = getRoomOpenings(inRoom);
		if(adjcentRoomOpenings!=null){
			for(OpeningModel opening : adjcentRoomOpenings){
				opening.changeOpenPosition(offSetX, offSetY);
			}
		}
		// 房间内飘窗变化
		ArrayList<OpeningModel> corWins = getRoomCornerWindows(inRoom.name);
		for(OpeningModel opening : corWins){
			opening.changeOpenPosition(offSetX, offSetY);
		}

		// 房间标签变化
		inRoom.changeRoomLabelPosition();
	}

	/**
	 * 移动开孔
	 * @param moveWall 移动开孔所在的Wall
	 * @param originDis 该墙体调整前的distance
	 * @param changedIndex 改变序号：0-当前墙，1-邻接Wall，2-与邻接wall相邻Wall
	 * @param wallNextStartPoint 墙体调整前的终点
	 * @return 开孔的偏移向量，未偏移时为null
	 */
	public Vector2D changeOpengsOnWall(WallModel moveWall, float originDis, int changedIndex, PointF wallNextStartPoint){
		ArrayList<OpeningModel> adjOpenings = getOpeningsWithWallName(moveWall.name);
		Vector2D adjustVector = null;
		if(adjOpenings == null || adjOpenings.size()<=0){
			return adjustVector;
		}
		for(OpeningModel adjOpening : adjOpenings){
			// 开孔已不在墙体上时，按投影偏移移回墙体
			if(GeometryUtils.distanceToLine(adjOpening.points.get(0),moveWall.startCorner.convertToPoint(), moveWall.endCorner.convertToPoint())>=0.1){
				if (adjustVector == null) {
					PointF suppoortPoint = GeometryUtils.projectOntoLine(adjOpening.points.get(0),moveWall.startCorner.convertToPoint(), moveWall.endCorner.convertToPoint());
					float offSetX = suppoortPoint.x-adjOpening.points.get(0).x;
					float offSetY = suppoortPoint.y-adjOpening.points.get(0).y;
					adjustVector = new Vector2D(offSetX, offSetY);
				}
				adjOpening.changeOpenPosition(adjustVector.x, adjustVector.y);
			}
			if(adjOpening.openingType == 1006 && moveWall.isArcwall == 1){
				if(adjOpening.openingType == 1006 && adjOpening.width!=moveWall.distance){
					// 圆弧墙调整端点位置
					float controlPointXOffset = (moveWall.startCorner.x+moveWall.endCorner.x)/2 - (adjOpening.points.get(0).x+adjOpening.points.get(1).x)/2;
					float controlPointYOffset = (moveWall.startCorner.y+moveWall.endCorner.y)/2 - (adjOpening.points.get(0).y+adjOpening.points.get(1).y)/2;
					adjustVector = new Vector2D(controlPointXOffset, controlPointYOffset);
					moveWall.arcControlPoint.x += adjustVector.x;
					moveWall.arcControlPoint.y += adjustVector.y;
					// 移动
					Matrix matrix = new Matrix();
					matrix.setTranslate(adjustVector.x, adjustVector.y);
					GeometryUtils.applyMatrix(matrix,adjOpening.points);
					// 缩放
					float scallVal = moveWall.distance/adjOpening.width;
					matrix.reset();
					matrix.setScale(scallVal,1,(moveWall.startCorner.x+moveWall.endCorner.x)/2,(moveWall.startCorner.y+moveWall.endCorner.y)/2);
					GeometryUtils.applyMatrix(matrix,adjOpening.points);
					adjOpening.width = moveWall.distance;
				}
			}else if(adjOpening.openingType!=1007
					&&adjOpening.asymptotePoint1!=null&&adjOpening.asymptotePoint2!=null
					&&moveWall.distance!=originDis){
				if(changedIndex==0||changedIndex==1){
					// 整合投影点
					PointF closedPoint = GeometryUtils.projectOntoLine(adjOpening.asymptotePoint1,moveWall.startCorner.convertToPoint(), moveWall.endCorner.convertToPoint());
					if(GeometryUtils.pointsEqual(closedPoint,adjOpening.points.get(0))){
						float stepOffSet = GeometryUtils.distance(adjOpening.points.get(0), moveWall.startCorner.convertToPoint())*10-adjOpening.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF openingPoint1 = GeometryUtils.projectOntoLine(moveWall.endCorner.convertToPoint(), adjOpening.asymptotePoint1, adjOpening.asymptotePoint2);
						if(openingPoint1!=null){
							adjOpening.asymptotePoint2 = openingPoint1;
							adjOpening.step = GeometryUtils.distance(moveWall.endCorner.convertToPoint(), adjOpening.points.get(0))*10;
						}
					}else{
						float stepOffSet = GeometryUtils.distance(adjOpening.points.get(1), moveWall.startCorner.convertToPoint())*10-adjOpening.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF openingPoint1 = GeometryUtils.projectOntoLine(moveWall.endCorner.convertToPoint(), adjOpening.asymptotePoint1, adjOpening.asymptotePoint2);
						if(openingPoint1!=null){
							adjOpening.asymptotePoint2 = openingPoint1;
							adjOpening.step = GeometryUtils.distance(moveWall.endCorner.convertToPoint(), adjOpening.points.get(1))*10;
						}
					}
				}else if(changedIndex==2){
					PointF closedPoint = GeometryUtils.projectOntoLine(adjOpening.asymptotePoint1,moveWall.startCorner.convertToPoint(), moveWall.endCorner.convertToPoint());
					if(GeometryUtils.pointsEqual(closedPoint,adjOpening.points.get(0))){
						float stepOffSet = GeometryUtils.distance(adjOpening.points.get(0), moveWall.endCorner.convertToPoint())*10-adjOpening.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF openingPoint1 = GeometryUtils.projectOntoLine(moveWall.startCorner.convertToPoint(), adjOpening.asymptotePoint1, adjOpening.asymptotePoint2);
						if(openingPoint1!=null){
							adjOpening.asymptotePoint2 = openingPoint1;
							adjOpening.step = GeometryUtils.distance(moveWall.startCorner.convertToPoint(), adjOpening.points.get(0))*10;
						}
					}else{
						float stepOffSet = GeometryUtils.distance(adjOpening.points.get(1), moveWall.endCorner.convertToPoint())*10-adjOpening.step;
						if(Math.abs(stepOffSet)<1){
							continue;
						}
						// 逆向step，更新asymptotePoint2 及 step
						PointF openingPoint1 = GeometryUtils.projectOntoLine(moveWall.startCorner.convertToPoint(), adjOpening.asymptotePoint1, adjOpening.asymptotePoint2);
						if(openingPoint1!=null){
							adjOpening.asymptotePoint2 = openingPoint1;
							adjOpening.step = GeometryUtils.distance(moveWall.startCorner.convertToPoint(), adjOpening.points.get(1))*10;
						}
					}
				}
			}
		}
		return adjustVector;
	}

	/**
	 * 房间开孔列表获取
	 * @param inRoom 输入房间
	 * @return
	 */
	public ArrayList<OpeningModel> getRoomOpenings(RoomModel inRoom){
		ArrayList<OpeningModel> resultOpenings = null;
		if(inRoom != null){
			resultOpenings = new ArrayList<>();
			if(inRoom.realityWalls!=null){
				for(WallModel wall : inRoom.realityWalls){
					ArrayList<OpeningModel> tempOpenings = getOpeningsWithWallName(wall.name);
					resultOpenings.addAll(tempOpenings);
				}
			}
		}
		return resultOpenings;
	}

	/**
	 * 修改corner在所有集合中的点位置
	 * @param cornerName
	 * @param cornerX
	 * @param cornerY
	 */
	public void changeCornerPosition(String cornerName, float cornerX, float cornerY){
		CornerModel corner = getCornerByName(cornerName);
		if(null != corner) {
			corner.set(cornerX, cornerY);
		}
	}

	/**
	 * 合并各房间边缘线段，获取户型外边界线段
	 * @return 边界线段集合，无房间时为null
	 */
	public ArrayList<LineSegment> getHouseOutPoints(){
		if(rooms==null||rooms.isEmpty()){
			return null;
		}
		ArrayList<LineSegment> resultLines = null;
		DrawModel drawModle = getReconstructionDrawModleWithDrawModel(this);
		ArrayList<HashMap<String, Object>> allRoomLines = new ArrayList<>();
		// 组合各房间边缘点，合并可以拼接的线段集合
		for(RoomModel room : drawModle.rooms){
			HashMap<String, Object> tempLine = getRoomOutPoints(room);
			if(tempLine != null){
				allRoomLines.add(tempLine);
			}
		}
		if(allRoomLines.size()==1){
			resultLines = (ArrayList<LineSegment>)allRoomLines.get(0).get("lines");
		}else if(allRoomLines.size()>1){
			HashMap<String, Object> tempLines = allRoomLines.get(0);
			for(int idx=1;idx<allRoomLines.size();idx++){
				HashMap<String, Object> tempLines1 = allRoomLines.get(idx);
				mergeRoomOutLines(tempLines, tempLines1,  idx== allRoomLines.size()-1);
			}
			resultLines = (ArrayList<LineSegment>)tempLines.get("lines");
		}
		return resultLines;
	}

	/**
	 * 添加线段——不含过短或重复的线段
	 * @param lines
	 * @param line
	 */
	private boolean addLineInRoom(ArrayList<LineSegment> lines, LineSegment line){
		boolean isSuccessed = false;
		if(lines!=null&&line!=null&&line.start!=null&&line.end!=null
				&&!GeometryUtils.isDegenerate(line.start, line.end, 0.08f)
				&&!lines.contains(line)){
			lines.add(line);
			isSuccessed =  true;
		}
		return isSuccessed;
	}

	private void hasSampleX(ArrayList<Float> sampleXs, PointF addPoint){
		for( float sampleX : sampleXs) {
			Logger.e("DrawModel", "hasSampleX : " + Math.abs(sampleX - addPoint.x));
			if(Math.abs(sampleX - addPoint.x) <=1){
				addPoint.x = sampleX;
				return;
			}
		}
	}

	private void hasSampleY(ArrayList<Float> sampleYs, PointF addPoint){
		for( float sampleY : sampleYs){
			if(Math.abs(sampleY - addPoint.y) <=1){
				addPoint.y = sampleY;
				return;
			}
		}
	}
}
