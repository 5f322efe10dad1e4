package com.teltedor.measure.model;

import android.content.Context;
import android.graphics.PointF;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.LineSegment;
import com.teltedor.measure.geometry.Vector2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawModel implements Serializable {

	private static Context mContext = FWApplication.getInstance();

	/**
	 * 墻组
	 */
	private ArrayList<WallModel> walls;

	private ArrayList<RoomModel> rooms;

	private ArrayList<BoxModel> boxes;

	private boolean deleteInsideWalls(ArrayList<LineSegment> lines, RoomModel room) {
		if(lines == null || lines.size() <= 1)
			return false;
		ArrayList<LineSegment> deltempLines = new ArrayList<LineSegment>();
		ArrayList<LineSegment> problemLines = new ArrayList<LineSegment>();
		//找出沒有同時與前後兩堵墻相連的墻：兩端都不相連的刪除，只有一端相連的作為問題墻
		for (int j = 0; j < lines.size(); j++) {
			boolean have1 = false;
			boolean have2 = false;
			LineSegment line0 = lines.get(j);
			LineSegment previous = lines.get((j+1)%lines.size());
			LineSegment next = lines.get((j-1+lines.size())%lines.size());
			if (previous.start.equals(line0.end) ||
					previous.end.equals(line0.end) ||
					previous.start.equals(line0.start) ||
					previous.end.equals(line0.start)) {
				have1 = true;
			}
			if (next.start.equals(line0.end) ||
					next.end.equals(line0.end) ||
					next.start.equals(line0.start) ||
					next.end.equals(line0.start)) {
				have2 = true;
			}
			if (!have1 || !have2) {
				if (have1 || have2) {
					if (!problemLines.contains(line0)) problemLines.add(line0);
				}
				else {
					if (!deltempLines.contains(line0)) deltempLines.add(line0);
				}
			}
		}
		Logger.error("problemLines", problemLines.toString());
		//問題墻與其他墻交叉時在交點處截斷，不交叉的刪除
		for (int j = 0; j < problemLines.size(); j++) {
			LineSegment l0 = problemLines.get(j);
			boolean have = false;
			for (int k = 0; k < lines.size(); k++) {
				LineSegment l1 = lines.get(k);
				PointF p = GeometryUtils.intersectLines(l0.start, l0.end, l1.start, l1.end);
				if (p.equals(0, 0) || p.equals(-1, -1))
					continue;
				if (GeometryUtils.samePoint(p, l0.start)||
						GeometryUtils.samePoint(p, l0.end) ||
						GeometryUtils.samePoint(p, l1.start) ||
						GeometryUtils.samePoint(p, l1.end))
					continue;

				Vector2D v1 = new Vector2D(l0.start.x - p.x, l0.start.y - p.y);
				Vector2D v2 = new Vector2D(l1.start.x - p.x,l1.start.y - p.y);
				float maxWidth = 30;
				float h1 = v1.length() + maxWidth;
				float h2 = v2.length() + maxWidth;
				Vector2D w1 = v1.normalized().scaled(h1);
				Vector2D w2 = v2.normalized().scaled(h2);
				PointF p1 = new PointF(p.x + w1.x, p.y + w1.y);
				PointF p2 = new PointF(p.x + w2.x, p.y + w2.y);
				if (GeometryUtils.containsPoint(room.points, p1)) {
					l0.start = p;
				}
				else {
					l0.end = p;
				}

				if (GeometryUtils.containsPoint(room.points, p2)) {
					l1.start = p;
				}
				else {
					l1.end = p;
				}
				have = true;
			}
			if (!have) {
				deltempLines.add(l0);
			}
		}

		if (deltempLines.size() > 0) {
			lines.removeAll(deltempLines);
			return true;
		}
		return false;
	}

	private boolean deleteInsideLines1(ArrayList<LineSegment> lines, RoomModel room) {
		boolean del = false;
		// 交叉截断后被切掉的端点
		ArrayList<PointF> corners = new ArrayList<PointF>();
		// 表述墻的端点落到其他线段上
		ArrayList<PointF> touchedPoints = new ArrayList<PointF>();
		ArrayList<LineSegment> touchedLines = new ArrayList<LineSegment>();
		ArrayList<LineSegment> deltempLines = new ArrayList<LineSegment>();

		if (lines != null && lines.size() > 1) {
			for (int i = 0; i < lines.size(); i++) {
				LineSegment l0 = lines.get(i);
				for (int j = 0; j < lines.size(); j++) {
					if (i == j) continue;

					LineSegment l1 = lines.get(j);

					PointF p = GeometryUtils.intersectSegments(l0.start, l0.end, l1.start, l1.end);
					if ( p.equals(-1, -1)) {
						Logger.error("line", "l0:" + l0.toString());
						Logger.error("line", "l1:" + l1.toString());
						PointF p0 = null, p1 = null;
						if (GeometryUtils.isPointOnLine(l0.start, l0.end, l1.start)) {
							p0 = l1.start;
							if (!touchedPoints.contains(p0))
								touchedPoints.add(p0);
							if (GeometryUtils.isPointOnLine(l1.start, l1.end, l0.start)) {
								p1 = l0.start;
								if (!touchedPoints.contains(p1))
									touchedPoints.add(p1);
							}
							else {
								p1 = l0.end;
								if (!touchedPoints.contains(p1))
									touchedPoints.add(p1);
							}

							l1.start = l0.end;
							if (!touchedLines.contains(l0))
								touchedLines.add(l0);
							if (!touchedLines.contains(l1))
								touchedLines.add(l1);
						}

						continue;
					}
						//交點在端點或零點
					else if (p.equals(0, 0)) {
						continue;
					}
					else if (GeometryUtils.samePoint(p, l0.start) ||
							GeometryUtils.samePoint(p, l0.end) ||
							GeometryUtils.samePoint(p, l1.start) ||
							GeometryUtils.samePoint(p, l1.end))
						continue;
					Vector2D v1 = new Vector2D(l0.start.x - p.x, l0.start.y - p.y);
					Vector2D v2 = new Vector2D(l1.start.x - p.x,l1.start.y - p.y);
					float maxWidth = 30;
					float h1 = v1.length() + maxWidth;
					float h2 = v2.length() + maxWidth;
					Vector2D w1 = v1.normalized().scaled(h1);
					Vector2D w2 = v2.normalized().scaled(h2);
					PointF p1 = new PointF(p.x + w1.x, p.y + w1.y);
					PointF p2 = new PointF(p.x + w2.x, p.y + w2.y);
					if (GeometryUtils.containsPoint(room.points, p1)) {
						if (!corners.contains(l0.start))
							corners.add(l0.start);
						l0.start = p;
					}
					else {
						if (!corners.contains(l0.end))
							corners.add(l0.end);
						l0.end = p;
					}

					if (GeometryUtils.containsPoint(room.points, p2)) {
						if (!corners.contains(l1.start))
							corners.add(l1.start);
						l1.start = p;
					}
					else {
						if (!corners.contains(l1.end))
							corners.add(l1.end);
						l1.end = p;
					}
					del = true;
				}
			}
		}

		// 删除线段start和end的値相等的线段
		// 删除start或end落在corners的线段
		// 删除start或end落在touchedPoints中，并且线段不在touchedLines里面
		ArrayList<PointF> removeTouchePoint= new ArrayList<PointF>();
		for (int i = 0; i < lines.size(); i++) {
			LineSegment l = lines.get(i);
			PointF ps = l.start;
			PointF pe = l.end;
			if (ps.equals(pe))
				deltempLines.add(l);
			else {
				for (int j = 0; j < corners.size(); j++) {
					PointF p = corners.get(j);
					if (ps.equals(p) || pe.equals(p))
						deltempLines.add(l);
				}

				for (int j = 0; j < touchedPoints.size(); j++) {
					PointF p = touchedPoints.get(j);
					if (touchedLines.contains(l))
						continue;
					if (ps.equals(p) || pe.equals(p)) {
						deltempLines.add(l);
						if (ps.equals(p))
							removeTouchePoint.add(pe);
						else
							removeTouchePoint.add(ps);
					}
				}
			}
		}
		lines.removeAll(deltempLines);
		if (removeTouchePoint.size() == 2) {
			PointF ps = removeTouchePoint.get(0);
			PointF pe = removeTouchePoint.get(1);
			lines.remove(new LineSegment(ps, pe));
		}

		return del;
	}

	/**
	 * 由墻获取Polygon的左右
	 */
	public LineSegment calcuWalls(WallModel wall, ArrayList<LineSegment> insides, ArrayList<PointF> points) {
		LineSegment l1 = null, l2 = null;
		l1 = new LineSegment(wall.topLeftPoint,wall.bottomLeftPoint);
		l2 = new LineSegment(wall.topRightPoint,wall.bottomRightPoint);
		PointF p0 = new PointF(wall.startCorner.x, wall.startCorner.y);
		PointF p1 = new PointF(wall.endCorner.x, wall.endCorner.y);
		LineSegment l0 = new LineSegment(p0, p1);
		float area1 = GeometryUtils.signedSide(p0, wall.topLeftPoint, wall.bottomLeftPoint);
		float area2 = GeometryUtils.signedSide(p0, wall.bottomRightPoint, wall.topRightPoint);
		LineSegment l = null;
		if (area1 > area2)
			l = l1;
		else
			l = l2;
		if (!insides.contains(l0)) insides.add(l0);
		if (!points.contains(l0.start))
			points.add(l0.start);
		if (!points.contains(l0.end))
			points.add(l0.end);
		return l;
	}



	public HashMap caluFlatView() {
		HashMap hmap = new HashMap();
		if (rooms.size() == 0) {
			ArrayList<LineSegment> insides = new ArrayList<LineSegment>();
			ArrayList<LineSegment> outsides = new ArrayList<LineSegment>();

			for (WallModel wall : walls) {
				float d1 = GeometryUtils.distance(wall.topLeftPoint, wall.bottomLeftPoint);
				float d2 = GeometryUtils.distance(wall.topRightPoint, wall.bottomRightPoint);
				if (d1 > d2) {
					LineSegment l0 = new LineSegment(wall.topRightPoint, wall.bottomRightPoint);
					insides.add(l0);
					LineSegment l1 = new LineSegment(wall.topLeftPoint, wall.bottomLeftPoint);
					outsides.add(l1);
				}
				else {
					LineSegment l0 = new LineSegment(wall.topRightPoint, wall.bottomRightPoint);
					outsides.add(l0);
					LineSegment l1 = new LineSegment(wall.topLeftPoint, wall.bottomLeftPoint);
					insides.add(l1);
				}
			}

			hmap.put("insideWalls", insides);
			hmap.put("outsideWalls", outsides);
		}
		// 有房間时，由各房間的外墻线合并得到外墻
		else {
			ArrayList<HashMap> rooms = calcOutsideWalls();
			HashMap ployGonInfo = handleRooms(rooms);
			ArrayList <LineSegment> lines = (ArrayList)ployGonInfo.get("outsideWalls");
			Logger.error("caluFlatView", "" + lines.size());
			hmap = ployGonInfo;
		}

		return hmap;
	}

	/**
	 * 合并各房間的外墻线，去掉落在房間内部的线段
	 */
	public HashMap handleRooms(ArrayList rooms) {
		ArrayList<LineSegment> ployLines = new ArrayList<LineSegment>();

		int roomCount = rooms.size();
		if (roomCount > 1) {
			HashMap map = (HashMap) rooms.get(0);
			for(int i = 1; i < roomCount; i++) {
				HashMap roomMap = (HashMap) rooms.get(i);
				HashMap ployGonInfo = getNewPloygon2(map, roomMap);
				ployLines = (ArrayList<LineSegment>)ployGonInfo.get("lines");
				map = ployGonInfo;
			}

			ArrayList arrays = new ArrayList();
			for (int i = 0; i < ployLines.size(); i++) {
				LineSegment l0 = ployLines.get(i);
				boolean del = deleteDupLines(l0, rooms);
				if (del)
					arrays.add(l0);
			}
			ployLines.removeAll(arrays);
		}
		else if (roomCount == 1) {
			HashMap roomMap = (HashMap) rooms.get(0);
			ployLines = (ArrayList<LineSegment>)roomMap.get("lines");
		}


		HashMap ploygonMap = new HashMap();
		ploygonMap.put("outsideWalls", ployLines);
		return ploygonMap;
	}

	public boolean deleteDupLines(LineSegment line, ArrayList rooms) {
		boolean yes = false;

		float lineL = GeometryUtils.distance(line.start, line.end);
		for (int i = 0; i < rooms.size(); i++) {
			HashMap map = (HashMap) rooms.get(i);
			ArrayList<PointF> points = (ArrayList<PointF>)map.get("points");
			PointF c = new PointF((line.start.x + line.end.x) / 2, (line.start.y + line.end.y) / 2);
			PointF c1 = new PointF(c.x + 1.5f, c.y + 1.5f);
			PointF c2 = new PointF(c.x - 1.5f, c.y - 1.5f);
			boolean yes1 = GeometryUtils.containsPoint(points, c1);
			boolean yes2 = GeometryUtils.containsPoint(points, c2);

			if (yes1 && yes2) {
				yes = true;
				break;
			}
		}

		return yes;
	}

	/**
	 * 取得空間contrast中插入房間segment後的多邊形
	 */
	public HashMap getNewPloygon(HashMap contrast, HashMap segment) {
		HashMap ployMap = new HashMap();
		ArrayList<LineSegment> conLines = (ArrayList<LineSegment>)contrast.get("lines");
		ArrayList<LineSegment> segLines = (ArrayList<LineSegment>)segment.get("lines");
		ArrayList<LineSegment> tmpLines = new ArrayList<LineSegment>();
		ArrayList<LineSegment> tmpDelLines = new ArrayList<LineSegment>();
		for (int i = 0; i < conLines.size(); i++) {
			LineSegment conLine = conLines.get(i);
			for (int j = 0; j < segLines.size(); j++) {
				LineSegment segLine = segLines.get(j);
				PointF p0 = new PointF(conLine.start.x, conLine.start.y);
				PointF p1 = new PointF(conLine.end.x, conLine.end.y);
				PointF p2 = new PointF(segLine.start.x, segLine.start.y);
				PointF p3 = new PointF(segLine.end.x, segLine.end.y);
				PointF p = GeometryUtils.intersectSegments(p0,p1,p2,p3);
				// conLine、segLine相互不相交
				if (p.equals(0, 0)) {
					if (!tmpLines.contains(conLine))
						tmpLines.add(conLine);
					if (!tmpLines.contains(segLine))
						tmpLines.add(segLine);
					continue;
				}
				// 交點與兩條線段的端點全部重合時不做處理
				else if (p.equals(conLine.start) && p.equals(conLine.end) && p.equals(segLine.start) && p.equals(segLine.end)) {
					continue;
				}
				else if (p.equals(-1, -1)) {
					PointF s = null, e = null;
					if (GeometryUtils.isPointOnLine(p0, p1, p2))
						s = p2;
					else
						s = p3;
					if (GeometryUtils.isPointOnLine(p2, p3, p0))
						e = p0;
					else
						e = p1;

					if (!GeometryUtils.samePoint(p0, s)) {
						LineSegment l = new LineSegment(p0, s);
						if (!conLines.contains(l))
							conLines.add(l);
					}
					if (!GeometryUtils.samePoint(e, s)) {
						LineSegment l = new LineSegment(s, e);
						if (!conLines.contains(l))
							conLines.add(l);
					}
					if (!GeometryUtils.samePoint(p3, e)) {
						LineSegment l = new LineSegment(p3, e);
						if (!segLines.contains(l)) {
							segLines.add(l);
							if (!tmpDelLines.contains(segLine))
								tmpDelLines.add(segLine);
						}
					}

					continue;
				}

				if (!GeometryUtils.samePoint(p0, p)) {
					LineSegment l = new LineSegment(p0, p);
					if (!conLines.contains(l))
						conLines.add(l);
					if (!tmpDelLines.contains(conLine)) {
						if (!GeometryUtils.samePoint(p1, p))
							tmpDelLines.add(conLine);
					}

				}
				if (!GeometryUtils.samePoint(p1, p)) {
					LineSegment l = new LineSegment(p, p1);
					if (!conLines.contains(l))
						conLines.add(l);
					if (!tmpDelLines.contains(conLine)) {
						if (!GeometryUtils.samePoint(p0, p))
						tmpDelLines.add(conLine);
					}

				}

				if (!GeometryUtils.samePoint(p2, p)) {
					LineSegment l = new LineSegment(p2, p);
					if (!segLines.contains(l)) {
						segLines.add(l);
					}
					if (!tmpDelLines.contains(segLine)) {
						if (!GeometryUtils.samePoint(p3, p))
							tmpDelLines.add(segLine);
					}

				}
				if (!GeometryUtils.samePoint(p, p3)) {
					LineSegment l = new LineSegment(p, p3);
					if (!segLines.contains(l)) {
						segLines.add(l);
					}
					if (!tmpDelLines.contains(segLine)) {
						if (!GeometryUtils.samePoint(p2, p))
							tmpDelLines.add(segLine);
					}

				}
			}
		}

		ArrayList<LineSegment> outsideWalls = new ArrayList<LineSegment>();
		outsideWalls.addAll(conLines);
		outsideWalls.addAll(segLines);
		for (LineSegment l0 : tmpDelLines) {
			outsideWalls.remove(l0);
		}

		ployMap.put("lines", outsideWalls);
		ployMap.put("points", "");
		return ployMap;
	}

	public HashMap getNewPloygon2(HashMap contrast, HashMap segment) {
		HashMap ployMap = new HashMap();
		ArrayList<LineSegment> conLines = (ArrayList<LineSegment>)contrast.get("lines");
		ArrayList<LineSegment> segLines = (ArrayList<LineSegment>)segment.get("lines");
		ArrayList<LineSegment> tmpDelLines = new ArrayList<LineSegment>();
		for (int i = 0; i < conLines.size(); i++) {
			LineSegment conLine = conLines.get(i);
			for (int j = 0; j < segLines.size(); j++) {
				LineSegment segLine = segLines.get(j);
				PointF p0 = new PointF(conLine.start.x, conLine.start.y);
				PointF p1 = new PointF(conLine.end.x, conLine.end.y);
				PointF p2 = new PointF(segLine.start.x, segLine.start.y);
				PointF p3 = new PointF(segLine.end.x, segLine.end.y);
				PointF p = GeometryUtils.intersectSegments(p0,p1,p2,p3);
				// conLine、segLine相互不相交
				if (p.equals(0, 0)) {
					continue;
				}
				else if (p.equals(-1, -1) || (!p0.equals(p2) && !p0.equals(p3) && !p1.equals(p2) && !p1.equals(p3))) {
					if (p.equals(-1, -1)) {
						tmpDelLines.add(conLine);
						PointF s = null, e = null;
						if (GeometryUtils.isPointOnLine(p0, p1, p2))
							s = p2;
						else
							s = p3;
						e = s;

						if (!GeometryUtils.samePoint(p0, s)) {
							LineSegment l = new LineSegment(p0, s);
							if (!conLines.contains(l))
								conLines.add(l);
						}
						if (!GeometryUtils.samePoint(p1, e)) {
							LineSegment l = new LineSegment(p1, e);
							if (!conLines.contains(l))
								conLines.add(l);
						}
					}
					else {
						if (!GeometryUtils.samePoint(p0, p)) {
							LineSegment l = new LineSegment(p0, p);
							if (!conLines.contains(l))
								conLines.add(l);
								if (!GeometryUtils.samePoint(p1, p)){
									tmpDelLines.add(conLine);
								}
						}

						if (!GeometryUtils.samePoint(p1, p)) {
							LineSegment l = new LineSegment(p, p1);
							if (!conLines.contains(l))
								conLines.add(l);
							if (!GeometryUtils.samePoint(p0, p)){
								tmpDelLines.add(conLine);
							}
						}
					}

				}
			}
		}
		for (LineSegment l0 :tmpDelLines){
			conLines.remove(l0);
		}
		tmpDelLines.clear();
		for (int i = 0; i < segLines.size(); i++) {
			LineSegment segLine = segLines.get(i);
			for (int j = 0; j < conLines.size(); j++) {
				LineSegment conLine = conLines.get(j);
				PointF p0 = new PointF(segLine.start.x, segLine.start.y);
				PointF p1 = new PointF(segLine.end.x, segLine.end.y);
				PointF p2 = new PointF(conLine.start.x, conLine.start.y);
				PointF p3 = new PointF(conLine.end.x, conLine.end.y);
				PointF p = GeometryUtils.intersectSegments(p0,p1,p2,p3);
				// conLine、segLine相互不相交
				if (p.equals(0, 0)) {
					continue;
				}
				else if (p.equals(-1, -1) || (!p0.equals(p2) && !p0.equals(p3) && !p1.equals(p2) && !p1.equals(p3))) {
					if (p.equals(-1, -1)) {
						tmpDelLines.add(segLine);
						tmpDelLines.add(conLine);
						PointF s = null, e = null;
						if (GeometryUtils.isPointOnLine(p0, p1, p2))
							s = p2;
						else
							s = p3;
						e = s;

						if (!GeometryUtils.samePoint(p0, s)) {
							LineSegment l = new LineSegment(p0, s);
							if (!segLines.contains(l))
								segLines.add(l);
						}
						if (!GeometryUtils.samePoint(p1, e)) {
							LineSegment l = new LineSegment(p1, e);
							if (!segLines.contains(l))
								segLines.add(l);
						}
					}
					else {
						if (!GeometryUtils.samePoint(p0, p)) {
							LineSegment l = new LineSegment(p0, p);
							if (!segLines.contains(l)) {
								segLines.add(l);
								tmpDelLines.add(segLine);
							}
						}

						if (!GeometryUtils.samePoint(p1, p)) {
							LineSegment l = new LineSegment(p, p1);
							if (!segLines.contains(l)) {
								segLines.add(l);
								tmpDelLines.add(segLine);
							}
						}
					}

				}
			}
		}
		for (LineSegment l0 :tmpDelLines){
			segLines.remove(l0);
		}
		ArrayList<LineSegment> outsideWalls = new ArrayList<LineSegment>();
		outsideWalls.addAll(conLines);
		outsideWalls.addAll(segLines);

		ployMap.put("lines", outsideWalls);
		ployMap.put("points", "");
		return ployMap;
	}


	/**
	 * 由點獲取選中的Box
	 */
	public BoxModel getSelectedBoxByPoint(PointF point) {
		BoxModel box = null;
		float touchR=0;
		for (BoxModel item : boxes) {
			if (item.boxesType == 2003) {
				if (!GeometryUtils.containsPoint(item.points, point))
					continue;

			}
			else if (item.boxesType == 2001 || item.boxesType == 2004) {
				touchR = CommonUtils.doubleDimension(15,mContext);//加大選中範圍
				float distance = GeometryUtils.distance(point, item.circleCentre);
				if (distance <= touchR * 2)
					box = item;
				continue;
			}
			else if (item.boxesType == 2002) {
				if(item.width > item.length){
					touchR = CommonUtils.doubleDimension(item.width * 0.05F,FWApplication.getInstance());
				}else {
					touchR = CommonUtils.doubleDimension(item.length * 0.05F,FWApplication.getInstance());
				}
				ArrayList<PointF> points = new ArrayList<>();
				points.add(item.points.get(0));
				points.add(item.points.get(1));
				points.add(item.points.get(2));
				points.add(item.points.get(3));
				float distance = GeometryUtils.distance(item.circleCentre, point);
				if (!(distance <= touchR))
					continue;
			}
			else {
				continue;
			}

			return item;
		}

		return box;
	}

	//根據點範圍獲取所選的所有Box
	public ArrayList<BoxModel> getSelectedBoxsByPoint(PointF point) {
		float touchR=0;
		ArrayList<BoxModel> list = new ArrayList<BoxModel>();
		for (BoxModel item : boxes) {
			if (item.boxesType == 2003) {
				if (!GeometryUtils.containsPoint(item.points, point))
					continue;
				list.add(item);
			}
			else if (item.boxesType == 2001 || item.boxesType == 2004) {
				touchR = CommonUtils.doubleDimension(10,mContext);
				float distance = GeometryUtils.distance(point, item.circleCentre);
				if (distance <= touchR)
					list.add(item);
			}
			else if (item.boxesType == 2002) {
				touchR=28.0f;
				float distance = GeometryUtils.distance(item.circleCentre, point);
				if (distance <= touchR)
					list.add( item);
			}
		}


		return list;
	}

	//刪除與box同名的Box
	public void removeBox(BoxModel box){
		int i;
		for( i =0;i<boxes.size();i++){
			BoxModel pojo = boxes.get(i);
			if(pojo.name.equals(box.name)){
				break;
			}
		}
		if(i==boxes.size()){
			i=-1;
		}
		if(i!=-1){
			boxes.remove(i);
		}
	}
}
