package com.teltedor.measure.model;

import android.content.Context;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 测绘模型，用于保存户型模型数据，绘制前操作
 */
public class DrawModel implements Serializable {
	private ArrayList<RoomModel> rooms;// 存每个房间模型
	private ArrayList<OpeningModel> openings;// 存门窗洞模型
	private static Context mContext = FWApplication.getInstance();

	/**
	 * 计算门窗洞的位置，根据门窗洞相对于墙底边的步长来确定位置
	 */
	private void calculateOpening() {
		PointF p1;
		PointF p2;
		// 该门窗洞依附于墙的信息
		WallModel wall;
		// 该门窗洞所在房间的信息
		RoomModel roomModel;
		for (int i = 0; i < openings.size(); i++) {
			OpeningModel opening = openings.get(i);
			p1 = opening.points.get(0);
			p2 = opening.points.get(1);
			wall = getWallByName(opening.wallName);
			if (wall == null) {
				continue;
			}
			switch (opening.openingType) {
			// 门、窗
			case 1001:
			case 1003: {
				PointF[] pp = new PointF[6];
				if (GeometryUtils.projectOntoLine(p1, wall.bottomLeftPoint, wall.topLeftPoint).equals(0f, 0f)) {
					// 投影不在左边线上时，取与左边线的交点
					pp[3] = GeometryUtils.intersectWithLine(p1, wall.bottomLeftPoint, wall.topLeftPoint);
					pp[5] = GeometryUtils.projectOntoLine(pp[3], wall.bottomRightPoint, wall.topRightPoint);
					float g1 = (pp[3].x + pp[5].x) / 2.0f;
					float h1 = (pp[3].y + pp[5].y) / 2.0f;
					pp[0] = new PointF(g1, h1);
				} else {
					// 以右边线的交点为垂线依据
					pp[5] = GeometryUtils.intersectWithLine(p1, wall.bottomRightPoint, wall.topRightPoint);
					pp[3] = GeometryUtils.projectOntoLine(pp[5], wall.bottomLeftPoint, wall.topLeftPoint);
					float g1 = (pp[3].x + pp[5].x) / 2.0f;
					float h1 = (pp[3].y + pp[5].y) / 2.0f;
					pp[0] = new PointF(g1, h1);
				}
				if (GeometryUtils.projectOntoLine(p2, wall.bottomLeftPoint, wall.topLeftPoint).equals(0f, 0f)) {
					// 投影不在左边线上时，取与左边线的交点
					pp[2] = GeometryUtils.intersectWithLine(p2, wall.bottomLeftPoint, wall.topLeftPoint);
					pp[4] = GeometryUtils.projectOntoLine(pp[2], wall.bottomRightPoint, wall.topRightPoint);
					float g1 = (pp[2].x + pp[4].x) / 2.0f;
					float h1 = (pp[2].y + pp[4].y) / 2.0f;
					pp[1] = new PointF(g1, h1);
				} else {
					// 以右边线的交点为垂线依据
					pp[4] = GeometryUtils.intersectWithLine(p2, wall.bottomRightPoint, wall.topRightPoint);
					pp[2] = GeometryUtils.projectOntoLine(pp[4], wall.bottomLeftPoint, wall.topLeftPoint);
					float g1 = (pp[2].x + pp[4].x) / 2.0f;
					float h1 = (pp[2].y + pp[4].y) / 2.0f;
					pp[1] = new PointF(g1, h1);
				}
				if (opening.step < wall.length / 2.0f) {
					Vector2D moveVector = new Vector2D(pp[1].x - pp[0].x, pp[1].y - pp[0].y).normalized();
					Vector2D scaledVector = moveVector.scaled(CommonUtils.doubleDimension(opening.step * 0.05f, mContext));
					if (opening.tempPoints != null) {
						opening.tempPoints.clear();
					}
					for (int j = 0; j < pp.length; j++) {
						PointF finalP1 = new PointF(scaledVector.x + pp[j].x, pp[j].y + scaledVector.y);
						opening.tempPoints.add(finalP1);
					}
				} else {
					if (opening.tempPoints != null) {
						opening.tempPoints.clear();
					}
					for (int j = 0; j < pp.length; j++) {
						opening.tempPoints.add(pp[j]);
					}
				}
				break;
			}
			// 装饰洞口
			case 1002: {
				float one = (wall.bottomLeftPoint.x + wall.topLeftPoint.x) / 2.0f;
				float two = (wall.bottomLeftPoint.y + wall.topLeftPoint.y) / 2.0f;
				PointF p3 = new PointF(one, two);
				float depth = CommonUtils.doubleDimension(22.5f, mContext);
				float offset = CommonUtils.doubleDimension(5f, mContext);
				float inset = CommonUtils.doubleDimension(5f, mContext);
				PointF[] pointFs = new PointF[8];
				String holeRoomName = (String) isInRoomWithPoint(p3, rooms).get("roomName");
				if (!"".equals(holeRoomName) && opening.roomName.equals(holeRoomName)) {
					one = (p1.x + p2.x) / 2.0f;
					two = (p1.y + p2.y) / 2.0f;
					PointF center = new PointF(one, two);
					// 中点到左边线的垂足，确定洞口朝向
					PointF point3 = GeometryUtils.projectOntoLine(center, wall.bottomLeftPoint, wall.topLeftPoint);
					Vector2D normalV = new Vector2D(center.x - point3.x, center.y - point3.y).normalized();
					PointF centerPointM = GeometryUtils.projectOntoLine(p1, wall.bottomLeftPoint, wall.topLeftPoint);
					if (centerPointM.equals(0f, 0f)) {
						centerPointM = GeometryUtils.intersectWithLine(p1, wall.bottomLeftPoint, wall.topLeftPoint);
					}
					PointF p11 = new PointF(centerPointM.x, centerPointM.y);
					pointFs[0] = centerPointM;
					centerPointM = GeometryUtils.projectOntoLine(p2, wall.bottomLeftPoint, wall.topLeftPoint);
					if (centerPointM.equals(0f, 0f)) {
						centerPointM = GeometryUtils.intersectWithLine(p2, wall.bottomLeftPoint, wall.topLeftPoint);
					}
					PointF p12 = new PointF(centerPointM.x, centerPointM.y);
					pointFs[1] = centerPointM;
					Vector2D vector2D = new Vector2D(p11.x - p12.x, p11.y - p12.y).normalized();
					Vector2D vector2D1 = new Vector2D(p12.x - p11.x, p12.y - p11.y).normalized();
					PointF p21 = new PointF(p11.x + vector2D1.x * offset, vector2D1.y * offset + p11.y);
					pointFs[2] = p21;
					PointF p22 = new PointF(p12.x + vector2D.x * offset, vector2D.y * offset + p12.y);
					pointFs[3] = p22;
					pointFs[4] = new PointF(p11.x + normalV.x * depth, p11.y + normalV.y * depth);
					pointFs[5] = new PointF(p12.x + normalV.x * depth, p12.y + normalV.y * depth);
					pointFs[6] = new PointF(p21.x + normalV.x * (depth - inset), p21.y + normalV.y * (depth - inset));
					pointFs[7] = new PointF(p22.x + normalV.x * (depth - inset), p22.y + (depth - inset) * normalV.y);
				} else {
					one = (p1.x + p2.x) / 2.0f;
					two = (p1.y + p2.y) / 2.0f;
					PointF center = new PointF(one, two);
					// 中点到右边线的垂足，确定洞口朝向
					PointF point3 = GeometryUtils.projectOntoLine(center, wall.bottomRightPoint, wall.topRightPoint);
					Vector2D normalV = new Vector2D(center.x - point3.x, center.y - point3.y).normalized();
					PointF centerPointM = GeometryUtils.projectOntoLine(p1, wall.bottomRightPoint, wall.topRightPoint);
					if (centerPointM.equals(0f, 0f)) {
						centerPointM = GeometryUtils.intersectWithLine(p1, wall.bottomRightPoint, wall.topRightPoint);
					}
					PointF p11 = new PointF(centerPointM.x, centerPointM.y);
					pointFs[0] = centerPointM;
					centerPointM = GeometryUtils.projectOntoLine(p2, wall.bottomRightPoint, wall.topRightPoint);
					if (centerPointM.equals(0f, 0f)) {
						centerPointM = GeometryUtils.intersectWithLine(p2, wall.bottomRightPoint, wall.topRightPoint);
					}
					PointF p12 = new PointF(centerPointM.x, centerPointM.y);
					pointFs[1] = centerPointM;
					Vector2D vector2D = new Vector2D(p11.x - p12.x, p11.y - p12.y).normalized();
					Vector2D vector2D1 = new Vector2D(p12.x - p11.x, p12.y - p11.y).normalized();
					PointF p21 = new PointF(p11.x + vector2D1.x * offset, vector2D1.y * offset + p11.y);
					pointFs[2] = p21;
					PointF p22 = new PointF(p12.x + vector2D.x * offset, vector2D.y * offset + p12.y);
					pointFs[3] = p22;
					pointFs[4] = new PointF(p11.x + normalV.x * depth, p11.y + normalV.y * depth);
					pointFs[5] = new PointF(p12.x + normalV.x * depth, p12.y + normalV.y * depth);
					pointFs[6] = new PointF(p21.x + normalV.x * (depth - inset), p21.y + normalV.y * (depth - inset));
					pointFs[7] = new PointF(p22.x + normalV.x * (depth - inset), p22.y + (depth - inset) * normalV.y);
				}
				if (opening.step < (wall.length / 2.0f)) {
					Vector2D moveVector = new Vector2D(pointFs[1].x - pointFs[0].x, pointFs[1].y - pointFs[0].y).normalized();
					Vector2D scaledVector = moveVector.scaled(CommonUtils.doubleDimension(opening.step * 0.05f, mContext));
					if (opening.tempPoints != null) {
						opening.tempPoints.clear();
					}
					for (int j = 0; j < pointFs.length; j++) {
						PointF finalP1 = new PointF(scaledVector.x + pointFs[j].x, pointFs[j].y + scaledVector.y);
						opening.tempPoints.add(finalP1);
					}
				} else {
					if (opening.tempPoints != null) {
						opening.tempPoints.clear();
					}
					for (int j = 0; j < pointFs.length; j++) {
						opening.tempPoints.add(pointFs[j]);
					}
				}
				break;
			}
			/**
			 * 设备
			 */
			case 1004: {
				PointF p1tmp, p2tmp;
				float thickness;
				if ("强电箱".equals(opening.openingName) || "弱电箱".equals(opening.openingName)) {
					thickness = CommonUtils.doubleDimension(opening.height * 0.05f, mContext);
				} else {
					thickness = CommonUtils.doubleDimension(20f, mContext);
				}

				// 重新构造wall对象
				roomModel = getRoomByName(opening.roomName);
				PointF p3m;
				PointF p4m;
				ArrayList<WallModel> tempWalls;
				HashMap<String, Object> hashMapValue;
				// 重新构建合并后的墙对象
				if (roomModel != null) {
					hashMapValue = rebuildWall(roomModel, wall);
					wall = (WallModel) hashMapValue.get("tempWall");
					p3m = (PointF) hashMapValue.get("p1");
					p4m = (PointF) hashMapValue.get("p2");
					tempWalls = (ArrayList<WallModel>) hashMapValue.get("walls");
					if (p3m != null) {
						wall = calcTempWallCorners(p3m, p4m, tempWalls, wall);
					}
				}
				// 左上
				PointF leftTopPointM;
				// 左下
				PointF leftBottomPointM;
				p1tmp = opening.points.get(0);
				p2tmp = opening.points.get(1);
				CommonUtils.doubleDimension(opening.width * 0.05f, mContext);
				float asymptotePoint_x = (wall.bottomLeftPoint.x + wall.topLeftPoint.x) / 2.0f;
				float asymptotePoint_y = (wall.bottomLeftPoint.y + wall.topLeftPoint.y) / 2.0f;

				HashMap hashMap_Name1 = isInRoomWithPoint(new PointF(asymptotePoint_x, asymptotePoint_y), rooms);
				String roomName = (String) hashMap_Name1.get("roomName");
				float distance = CommonUtils.doubleDimension(opening.step * 0.05f, mContext);
				if (opening.tempPoints != null) {
					opening.tempPoints.clear();
				}
				if (opening.roomName.equals(roomName)) {
					PointF p1_m = GeometryUtils.projectOntoLine(p1tmp, wall.bottomLeftPoint, wall.topLeftPoint);
					PointF p2_m = GeometryUtils.projectOntoLine(p2tmp, wall.bottomLeftPoint, wall.topLeftPoint);
					if (p1_m.equals(0f, 0f) || p2_m.equals(0f, 0f)) {
						if (GeometryUtils.distanceBetween(opening.asymptotePoint2, wall.bottomLeftPoint) < GeometryUtils.distanceBetween(opening.asymptotePoint2, wall.topLeftPoint)) {
							float dx = wall.topLeftPoint.x - wall.bottomLeftPoint.x;
							float dy = wall.topLeftPoint.y - wall.bottomLeftPoint.y;
							Vector2D normalV = new Vector2D(dx, dy).normalized().scaled(distance);
							leftTopPointM = new PointF((normalV.x + wall.bottomLeftPoint.x), (normalV.y + wall.bottomLeftPoint.y));
							opening.tempPoints.add(leftTopPointM);
							float dx1 = leftTopPointM.x - p1tmp.x;
							float dy1 = leftTopPointM.y - p1tmp.y;
							Vector2D normalV1 = new Vector2D(dx1, dy1);
							for (int j = 1; j < 6; j++) {
								PointF source = opening.points.get(j);
								PointF moved = new PointF((normalV1.x + source.x), (source.y + normalV1.y));
								opening.tempPoints.add(moved);
							}
						} else {
							float dx = wall.bottomLeftPoint.x - wall.topLeftPoint.x;
							float dy = wall.bottomLeftPoint.y - wall.topLeftPoint.y;
							Vector2D normalV = new Vector2D(dx, dy).normalized().scaled(distance);
							leftBottomPointM = new PointF((normalV.x + wall.topLeftPoint.x), (normalV.y + wall.topLeftPoint.y));
							opening.tempPoints.add(leftBottomPointM);
							float dx1 = leftBottomPointM.x - p1tmp.x;
							float dy1 = leftBottomPointM.y - p1tmp.y;
							Vector2D normalV1 = new Vector2D(dx1, dy1);
							for (int j = 1; j < 6; j++) {
								PointF source = opening.points.get(j);
								PointF moved = new PointF((normalV1.x + source.x), (source.y + normalV1.y));
								opening.tempPoints.add(moved);
							}
						}
					} else {
						float one_m = (p1tmp.x + p2tmp.x) / 2.0f;
						float two_m = (p1tmp.y + p2tmp.y) / 2.0f;
						PointF p5m = new PointF(one_m, two_m);
						PointF p6m = GeometryUtils.projectOntoLine(p5m,
								wall.bottomLeftPoint, wall.topLeftPoint);
						float dx = (p6m.x - p5m.x);
						float dy = (p6m.y - p5m.y);
						// 指向墙线的单位方向向量
						Vector2D normalV = new Vector2D(dx, dy).normalized();

						PointF startM = GeometryUtils.projectOntoLine(p1tmp,
								wall.bottomLeftPoint, wall.topLeftPoint);
						if (startM.equals(0f, 0f)) {
							startM = GeometryUtils.intersectWithLine(p1tmp,
									wall.bottomLeftPoint, wall.topLeftPoint);
						}
						opening.tempPoints.add(startM);
						PointF startCopy = new PointF(startM.x, startM.y);
						PointF endM = GeometryUtils.projectOntoLine(p2tmp,
								wall.bottomLeftPoint, wall.topLeftPoint);
						if (endM.equals(0f, 0f)) {
							endM = GeometryUtils.intersectWithLine(p2tmp,
									wall.bottomLeftPoint, wall.topLeftPoint);
						}
						opening.tempPoints.add(endM);
						PointF endCopy = new PointF(endM.x, endM.y);

						opening.tempPoints.add(new PointF(endCopy.x + normalV.x * thickness / 2.0f,
								endCopy.y + normalV.y * thickness / 2.0f));
						opening.tempPoints.add(new PointF(startCopy.x + normalV.x * thickness / 2.0f,
								startCopy.y + normalV.y * thickness / 2.0f));
						opening.tempPoints.add(new PointF(endCopy.x + normalV.x * thickness,
								endCopy.y + normalV.y * thickness));
						opening.tempPoints.add(new PointF(startCopy.x + normalV.x * thickness,
								startCopy.y + normalV.y * thickness));
					}
				} else {
					PointF p1_m = GeometryUtils.projectOntoLine(p1tmp, wall.bottomRightPoint, wall.topRightPoint);
					PointF p2_m = GeometryUtils.projectOntoLine(p2tmp, wall.bottomRightPoint, wall.topRightPoint);
					if (p1_m.equals(0f, 0f) || p2_m.equals(0f, 0f)) {
						if (GeometryUtils.distanceBetween(opening.asymptotePoint2, wall.bottomRightPoint) < GeometryUtils.distanceBetween(opening.asymptotePoint2, wall.topRightPoint)) {
							float dx = wall.topRightPoint.x - wall.bottomRightPoint.x;
							float dy = wall.topRightPoint.y - wall.bottomRightPoint.y;
							Vector2D normalV = new Vector2D(dx, dy).normalized().scaled(distance);
							leftTopPointM = new PointF((normalV.x + wall.bottomRightPoint.x), (normalV.y + wall.bottomRightPoint.y));
							opening.tempPoints.add(leftTopPointM);
							float dx1 = leftTopPointM.x - p1tmp.x;
							float dy1 = leftTopPointM.y - p1tmp.y;
							Vector2D normalV1 = new Vector2D(dx1, dy1);
							for (int j = 1; j < 6; j++) {
								PointF source = opening.points.get(j);
								PointF moved = new PointF((normalV1.x + source.x), (source.y + normalV1.y));
								opening.tempPoints.add(moved);
							}
						} else {
							float dx = wall.bottomRightPoint.x - wall.topRightPoint.x;
							float dy = wall.bottomRightPoint.y - wall.topRightPoint.y;
							Vector2D normalV = new Vector2D(dx, dy).normalized().scaled(distance);
							leftBottomPointM = new PointF((normalV.x + wall.topRightPoint.x), (normalV.y + wall.topRightPoint.y));
							opening.tempPoints.add(leftBottomPointM);
							float dx1 = leftBottomPointM.x - p1tmp.x;
							float dy1 = leftBottomPointM.y - p1tmp.y;
							Vector2D normalV1 = new Vector2D(dx1, dy1);
							for (int j = 1; j < 6; j++) {
								PointF source = opening.points.get(j);
								PointF moved = new PointF((normalV1.x + source.x), (source.y + normalV1.y));
								opening.tempPoints.add(moved);
							}
						}
					} else {
						float one_m = (p1tmp.x + p2tmp.x) / 2.0f;
						float two_m = (p1tmp.y + p2tmp.y) / 2.0f;
						PointF p5m = new PointF(one_m, two_m);
						PointF p6m = GeometryUtils.projectOntoLine(p5m,
								wall.bottomRightPoint, wall.topRightPoint);
						float dx = (p6m.x - p5m.x);
						float dy = (p6m.y - p5m.y);
						// 指向墙线的单位方向向量
						Vector2D normalV = new Vector2D(dx, dy).normalized();

						PointF startM = GeometryUtils.projectOntoLine(p1tmp,
								wall.bottomRightPoint, wall.topRightPoint);
						if (startM.equals(0f, 0f)) {
							startM = GeometryUtils.intersectWithLine(p1tmp,
									wall.bottomRightPoint, wall.topRightPoint);
						}
						opening.tempPoints.add(startM);
						PointF startCopy = new PointF(startM.x, startM.y);
						PointF endM = GeometryUtils.projectOntoLine(p2tmp,
								wall.bottomRightPoint, wall.topRightPoint);
						if (endM.equals(0f, 0f)) {
							endM = GeometryUtils.intersectWithLine(p2tmp,
									wall.bottomRightPoint, wall.topRightPoint);
						}
						PointF endCopy = new PointF(endM.x, endM.y);
						opening.tempPoints.add(endM);

						opening.tempPoints.add(new PointF(endCopy.x + normalV.x * thickness / 2.0f,
								endCopy.y + normalV.y * thickness / 2.0f));
						opening.tempPoints.add(new PointF(startCopy.x + normalV.x * thickness / 2.0f,
								startCopy.y + normalV.y * thickness / 2.0f));
						opening.tempPoints.add(new PointF(endCopy.x + normalV.x * thickness,
								endCopy.y + normalV.y * thickness));
						opening.tempPoints.add(new PointF(startCopy.x + normalV.x * thickness,
								startCopy.y + normalV.y * thickness));
					}
				}
				break;
			}
			default:
				break;
			}
		}

	}

}
