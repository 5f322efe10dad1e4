package com.teltedor.measure.model;

import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.Logger;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DrawModel implements Serializable {

  private ArrayList<RoomModel> rooms;

  /* 判断两个多边形是否有边相交或重合 */
  public boolean crossPolygon(ArrayList<PointF> roomPolygon,ArrayList<PointF> quickRoomPolygon) {
    if (roomPolygon == null || quickRoomPolygon == null ) {
      return false;
    }
    int ppSize = roomPolygon.size();
    int qqSize = quickRoomPolygon.size();
    for (int i = 0; i < ppSize ; i++) {
      PointF roomPoint1 = roomPolygon.get((i + ppSize) % ppSize);
      PointF roomPoint2 = roomPolygon.get((i + ppSize + 1) % ppSize);
      for (int j = 0; j < qqSize; j++) {
        PointF quickRoompoint1 = quickRoomPolygon.get((j + qqSize) % qqSize);
        PointF quickRoompoint2 = quickRoomPolygon.get((j + qqSize + 1) % qqSize);
        PointF cross = GeometryUtils.lineIntersection(roomPoint1, roomPoint2, quickRoompoint1, quickRoompoint2);
        if (!cross.equals(0, 0) && !cross.equals(-1, -1)) {
          boolean containCross = GeometryUtils.isPointOnSegment(roomPoint1, roomPoint2, cross) && GeometryUtils.isPointOnSegment(quickRoompoint1, quickRoompoint2, cross);
          if (containCross) {
            return true;
          }
        } else if (cross.equals(-1, -1)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean crossRoom(RoomModel roomModel,RoomModel quickRoom) {
    if (roomModel == null || quickRoom == null) {
      return false;
    }
    else if(roomModel.points != null && quickRoom.points != null) {
      return crossPolygon(roomModel.points,quickRoom.points);
    }
    return false;
  }

  public void crateWallsByQuickRoom(RoomModel r, boolean aShort,boolean neo) {

    if (r == null || r.points == null) {
      return;
    }

    CornerModel leftTopCorner = getCornerModel(r.points.get(0));
    CornerModel leftBottomCorner = getCornerModel(r.points.get(1));
    CornerModel rightBottomCorner = getCornerModel(r.points.get(2));
    CornerModel rightTopCorner = getCornerModel(r.points.get(3));

    if (getCorners().size() <= 1) {
      getCorners().clear();
      r.height = AppConfig.DEFAULT_ROOM_HEIGHT;
      r.length = AppConfig.DEFAULT_ROOM_LENGTH;
    }

    if (aShort) {
      r.distance1 = IdGenerator.pixelToLength(GeometryUtils.distance(r.points.get(0), r.points.get(1)));
      r.distance2 = IdGenerator.pixelToLength(GeometryUtils.distance(r.points.get(2), r.points.get(1)));
    }

    addCorner(leftTopCorner);
    addCorner(leftBottomCorner);
    addCorner(rightBottomCorner);
    addCorner(rightTopCorner);

    WallModel wallModel1 = new WallModel();
    wallModel1.distance = r.distance1;
    wallModel1.length = r.length;
    wallModel1.height = r.height;
    wallModel1.name = IdGenerator.newName();
    wallModel1.startCorner = leftTopCorner;
    wallModel1.endCorner = leftBottomCorner;
    wallModel1.startCornerName = leftTopCorner.name;
    wallModel1.stopCornerName = leftBottomCorner.name;
    if(neo) {
      PointF checkPoint = checkWallPoint(r.points.get(1), r.points.get(2));
      if(checkPoint != null) {
        rightBottomCorner.set(checkPoint.x, checkPoint.y);
        wallModel1.distance = (int) (GeometryUtils.distance(leftTopCorner.convertToPoint(), leftBottomCorner.convertToPoint()) * 10);
      }
    }

    WallModel wallModel2 = new WallModel();
    wallModel2.length = r.length;
    wallModel2.height = r.height;
    wallModel2.name = IdGenerator.newName();
    wallModel2.startCorner = leftBottomCorner;
    wallModel2.endCorner = rightBottomCorner;
    wallModel2.distance = (int) (GeometryUtils.distance(leftBottomCorner.convertToPoint(), rightBottomCorner.convertToPoint()) * 10);
    wallModel2.startCornerName = leftBottomCorner.name;
    wallModel2.stopCornerName = rightBottomCorner.name;
    addWall(wallModel2);

    if(neo) {
      PointF checkPoint = checkWallPoint(rightBottomCorner.convertToPoint(), r.points.get(3));
      if(checkPoint != null) {
        rightTopCorner.set(checkPoint.x, checkPoint.y);
        wallModel2.distance = (int) (GeometryUtils.distance(leftBottomCorner.convertToPoint(), rightBottomCorner.convertToPoint()) * 10);
      }
    }

    WallModel wallModel3 = new WallModel();
    wallModel3.distance = (int) (GeometryUtils.distance(rightBottomCorner.convertToPoint(), rightTopCorner.convertToPoint()) * 10);
    wallModel3.length = r.length;
    wallModel3.height = r.height;
    wallModel3.name = IdGenerator.newName();
    wallModel3.startCorner = rightBottomCorner;
    wallModel3.endCorner = rightTopCorner;
    wallModel3.startCornerName = rightBottomCorner.name;
    wallModel3.stopCornerName = rightTopCorner.name;
    addWall(wallModel3);

    if(neo) {
      PointF checkPoint = checkWallPoint(rightTopCorner.convertToPoint(), leftTopCorner.convertToPoint());
      if(checkPoint != null) {
        leftTopCorner.set(checkPoint.x, checkPoint.y);
        wallModel3.distance = (int) (GeometryUtils.distance(rightBottomCorner.convertToPoint(), rightTopCorner.convertToPoint()) * 10);
      }
    }

    WallModel wallModel4 = new WallModel();
    wallModel4.distance = (int) (GeometryUtils.distance(rightTopCorner.convertToPoint(), leftTopCorner.convertToPoint()) * 10);
    wallModel4.length = r.length;
    wallModel4.height = r.height;
    wallModel4.name = IdGenerator.newName();
    wallModel4.startCorner = rightTopCorner;
    wallModel4.endCorner = leftTopCorner;
    wallModel4.startCornerName = rightTopCorner.name;
    wallModel4.stopCornerName = leftTopCorner.name;
    addWall(wallModel4);

    if(neo) {
      PointF checkPoint = checkWallPoint(leftTopCorner.convertToPoint(), leftBottomCorner.convertToPoint());
      if(checkPoint != null) {
        leftBottomCorner.set(checkPoint.x, checkPoint.y);
        wallModel1.distance = (int) (GeometryUtils.distance(leftTopCorner.convertToPoint(), leftBottomCorner.convertToPoint()) * 10);
        wallModel2.distance = (int) (GeometryUtils.distance(leftBottomCorner.convertToPoint(), rightBottomCorner.convertToPoint()) * 10);
        wallModel4.distance = (int) (GeometryUtils.distance(rightTopCorner.convertToPoint(), leftTopCorner.convertToPoint()) * 10);
      }
    }

    addWall(wallModel1);
    r.points.get(0).set(leftTopCorner.x, leftTopCorner.y);
    r.points.get(1).set(leftBottomCorner.x, leftBottomCorner.y);
    r.points.get(2).set(rightBottomCorner.x, rightBottomCorner.y);
    r.points.get(3).set(rightTopCorner.x, rightTopCorner.y);

    float length1 = checkAndCorrectWallLength(r.points.get(0), r.points.get(1));
    if (length1 > 0) {
      wallModel1.length = length1;
    }
    float length2 = checkAndCorrectWallLength(r.points.get(1), r.points.get(2));
    if (length2 > 0) {
      wallModel2.length = length2;
    }
    float length3 = checkAndCorrectWallLength(r.points.get(2), r.points.get(3));
    if (length3 > 0) {
      wallModel3.length = length3;
    }
    float length4 = checkAndCorrectWallLength(r.points.get(3), r.points.get(0));
    if (length4 > 0) {
      wallModel4.length = length4;
    }
    if (r.door != null) {
      PointF point1 = r.door.points.get(4);
      PointF point2 = r.door.points.get(5);
      getCornerModel(point1).type = 1;
      getCornerModel(point2).type = 1;
    }
  }

  /*
   *  检测哪一个面为实体面
   *
   * @param quickroommodel
   */
  private ArrayList<ArrayList<WallModel>> checkIfCorrect(RoomModel quickroommodel) {

    ArrayList<ArrayList<WallModel>> result = null;
    ArrayList<RoomModel> checkRooms = getRooms();

    PointF leftTopPoint = quickroommodel.points.get(0);
    PointF leftBottomPoint = quickroommodel.points.get(1);
    PointF rightbottomPoint = quickroommodel.points.get(2);
    PointF righttopPoint = quickroommodel.points.get(3);

    float maxLength = quickroommodel.length;

    if (checkRooms == null || checkRooms.size() <= 0) {
      return result;
    }

    ArrayList<WallModel> topHasSameWalls = new ArrayList<WallModel>();

    ArrayList<WallModel> leftHasSameWalls = new ArrayList<WallModel>();

    ArrayList<WallModel> bottomHasSameWalls = new ArrayList<WallModel>();


    boolean topCheckFlag = true;

    boolean leftCheckFlag = true;

    boolean bottomCheckFlag = true;

    int checkRoomNumber = checkRooms.size();
    for (int i = 0; i < checkRoomNumber; i++) {

      RoomModel roomModel = checkRooms.get(i);

      ArrayList<WallModel> checkWalls = roomModel.realityWalls;
      if (checkWalls == null || checkWalls.size() <= 0) {
        continue;
      }

      int checkWallsNumber = checkWalls.size();

      for (int j = 0; j < checkWallsNumber; j++) {

        WallModel wallModel = checkWalls.get(j);

        float checkLength = wallModel.length;

        PointF pp1 = wallModel.startCorner.convertToPoint();
        PointF pp2 = wallModel.endCorner.convertToPoint();
        wallModel.roomName = roomModel.name;

        float pointDistance = IdGenerator.lengthToPixel((checkLength + maxLength) / 2);

        if (topCheckFlag) {
          int topCheckResult = checkIfErrorWall(pp1, pp2, leftBottomPoint, rightbottomPoint, pointDistance);
          if (topCheckResult != 0) {
            if (topCheckResult == 2) {
              topCheckFlag = false;
              topHasSameWalls.clear();
              topHasSameWalls.add(wallModel);
            } else {
              topHasSameWalls.add(wallModel);
            }
            continue;
          }
        }

        if (leftCheckFlag) {
          int leftCheckResult = checkIfErrorWall(pp1, pp2, leftTopPoint, righttopPoint, pointDistance);
          if (leftCheckResult != 0) {
            if (leftCheckResult == 2) {
              leftCheckFlag = false;
              leftHasSameWalls.clear();
              leftHasSameWalls.add(wallModel);
            } else {
              leftHasSameWalls.add(wallModel);
            }
            continue;
          }
        }


        if (bottomCheckFlag) {
          int bottomCheckResult = checkIfErrorWall(pp1, pp2, leftTopPoint, leftBottomPoint, pointDistance);
          if (bottomCheckResult != 0) {
            if (bottomCheckResult == 2) {
              bottomCheckFlag = false;
              bottomHasSameWalls.clear();
              bottomHasSameWalls.add(wallModel);
            } else {
              bottomHasSameWalls.add(wallModel);
            }
          }
        }
      }
    }

    if (bottomHasSameWalls.size() != 0 || topHasSameWalls.size() != 0 || leftHasSameWalls.size() != 0) {

      if (bottomHasSameWalls.size() > 1) {

        Vector2D biasVec = new Vector2D((rightbottomPoint.x + righttopPoint.x - leftTopPoint.x - leftBottomPoint.x) / 2,
            (rightbottomPoint.y + righttopPoint.y - leftTopPoint.y - leftBottomPoint.y) / 2)
            .normalized().scaled(5);
        WallModel xuanzeWall = getBestConflictWall(bottomHasSameWalls, biasVec);
        bottomHasSameWalls.clear();
        bottomHasSameWalls.add(xuanzeWall);
      }

      if (leftHasSameWalls.size() > 1) {

        Vector2D biasVec = new Vector2D((rightbottomPoint.x + leftBottomPoint.x - leftTopPoint.x - righttopPoint.x) / 2,
            (rightbottomPoint.y + leftBottomPoint.y - leftTopPoint.y - righttopPoint.y) / 2)
            .normalized().scaled(5);
        WallModel xuanzeWall = getBestConflictWall(leftHasSameWalls, biasVec);
        leftHasSameWalls.clear();
        leftHasSameWalls.add(xuanzeWall);
      }

      if (topHasSameWalls.size() > 1) {

        Vector2D biasVec = new Vector2D((leftTopPoint.x + righttopPoint.x - rightbottomPoint.x - leftBottomPoint.x) / 2,
            (leftTopPoint.y + righttopPoint.y - rightbottomPoint.y - leftBottomPoint.y) / 2)
            .normalized().scaled(5);
        WallModel xuanzeWall = getBestConflictWall(topHasSameWalls, biasVec);
        topHasSameWalls.clear();
        topHasSameWalls.add(xuanzeWall);
      }
      result = new ArrayList<ArrayList<WallModel>>();
      result.add(bottomHasSameWalls);
      result.add(topHasSameWalls);
      result.add(leftHasSameWalls);
    }
    return result;
  }

  /*
  *  检查实墙和快捷房间面是否共线或重合
  *
  *
  * */
  private int checkIfErrorWall(PointF checkRealWallStartPoint, PointF checkRealWallEndPoint, PointF quickRoomPoint1, PointF quickRoomPoint2, float checkLength) {
    int result = 0;
    boolean collinearity = GeometryUtils.isParallel(checkRealWallStartPoint, checkRealWallEndPoint, quickRoomPoint1, quickRoomPoint2);
    if (collinearity) {
      float distance = GeometryUtils.pointToLineDistance(quickRoomPoint1, checkRealWallStartPoint, checkRealWallEndPoint);
      Logger.e("disctance","dis is "+distance);
      if (distance > 0.05 && distance < checkLength) {
        int column = isParallelWallCoincide(checkRealWallStartPoint, checkRealWallEndPoint, quickRoomPoint1, quickRoomPoint2);

        if (column == 2) {
          result = 2;
        } else if (column == 1) {
          result = 1;
        }

      } else if (distance <= 0.01) {

        PointF cross = GeometryUtils.lineIntersection(checkRealWallStartPoint, checkRealWallEndPoint, quickRoomPoint1, quickRoomPoint2);
        if (cross.equals(-1, -1)) {
          result = 1;
        }
      }
    }
    return result;

  }


  private WallModel getBestConflictWall(ArrayList<WallModel> conflictWalls, Vector2D biasVec) {

    WallModel convictWall = null;

    if (conflictWalls.size() == 1) {
      convictWall = conflictWalls.get(0);
    } else {

      for (WallModel wallModel : conflictWalls) {
        Vector2D StartPointar = getWallVecInRoom(wallModel, wallModel.roomName);
        float result = StartPointar.dot(biasVec);
        if (result > 0) {
          convictWall = wallModel;
          break;
        }
      }
      if (convictWall == null) {
        convictWall = conflictWalls.get(0);
      }
    }
    return convictWall;
  }


  /* 判断两平行墙面是否重合
  *
  *
  *
  *
  * */
  private int isParallelWallCoincide(PointF checkRealWallStartPoint, PointF checkRealWallEndPoint, PointF quickRoomPoint1, PointF quickRoomPoint2) {
    int result = 0;//不重合

    float maxX, minX, maxY, minY;

    if (checkRealWallStartPoint.x < checkRealWallEndPoint.x) {
      minX = checkRealWallStartPoint.x;
      maxX = checkRealWallEndPoint.x;
    } else {
      minX = checkRealWallEndPoint.x;
      maxX = checkRealWallStartPoint.x;
    }

    if (checkRealWallStartPoint.y < checkRealWallEndPoint.y) {
      minY = checkRealWallStartPoint.y;
      maxY = checkRealWallEndPoint.y;
    } else {
      minY = checkRealWallEndPoint.y;
      maxY = checkRealWallStartPoint.y;
    }

    if (Math.abs(minX - maxX) < 0.5) {
      if ((quickRoomPoint1.y > minY && quickRoomPoint1.y < maxY) || (quickRoomPoint2.y > minY && quickRoomPoint2.y < maxY)) {
        result = 2;
      } else if (Math.abs(minY - quickRoomPoint1.y) < 55.0F ||
          Math.abs(minY - quickRoomPoint2.y) < 55.0F || Math.abs(maxY - quickRoomPoint1.y) < 55.0F ||
          Math.abs(maxY - quickRoomPoint2.y) < 55.0F) {

        result = 1;
      }

    } else if (Math.abs(minY - maxY) < 0.5) {

      if ((quickRoomPoint1.x > minX && quickRoomPoint1.x < maxX) || (quickRoomPoint2.x > minX && quickRoomPoint2.x < maxX)) {
        result = 2;
      } else if (Math.abs(minX - quickRoomPoint1.x) < 55.0F ||
          Math.abs(minX - quickRoomPoint2.x) < 55.0F || Math.abs(maxX - quickRoomPoint1.x) < 55.0F ||
          Math.abs(maxX - quickRoomPoint2.x) < 55.0F) {

        result = 1;
      }


    } else if (quickRoomPoint1.x > minX && quickRoomPoint1.x < maxX &&
        quickRoomPoint1.y > minY && quickRoomPoint1.y < maxY) {

      result = 2; //有整面墙完全在两墙中间

    } else if (quickRoomPoint2.x > minX && quickRoomPoint2.x < maxX &&
        quickRoomPoint2.y > minY && quickRoomPoint2.y < maxY) {

      result = 2; //有整面墙完全在两房间中间


    } else if (Math.abs(minY - maxY) < Math.abs(minX - maxX)) {//检测两个墙是否基本接近。

      if (Math.abs(minX - quickRoomPoint1.x) < 55.0F ||
          Math.abs(minX - quickRoomPoint2.x) < 55.0F || Math.abs(maxX - quickRoomPoint1.x) < 55.0F ||
          Math.abs(maxX - quickRoomPoint2.x) < 55.0F) {
        result = 1;
      }

    } else if (Math.abs(minY - quickRoomPoint1.y) < 55.0F ||
        Math.abs(minY - quickRoomPoint2.y) < 55.0F || Math.abs(maxY - quickRoomPoint1.y) < 55.0F ||
        Math.abs(maxY - quickRoomPoint2.y) < 55.0F) {

      result = 1;
    }

    return result;
  }



  public boolean correctQuickRoom(RoomModel quickroommodel, ArrayList resultdata) {
    if (quickroommodel == null || resultdata == null || quickroommodel.points == null) {
      return false;
    }
    ArrayList<PointF> quickPoints = quickroommodel.points;
    boolean xutiao = false;

    ArrayList<WallModel> leftChuliWalls = (ArrayList<WallModel>) resultdata.get(0);
    ArrayList<WallModel> topChuliWalls = (ArrayList<WallModel>) resultdata.get(1);
    ArrayList<WallModel> bottomChuliWalls = (ArrayList<WallModel>) resultdata.get(2);

    /*底部实墙和卷帘面重合*/
    if (leftChuliWalls != null && leftChuliWalls.size() > 0) {

      xutiao = true;
      WallModel wallModel = leftChuliWalls.get(0);
      Vector2D wallVec = wallModel.vector;
      Vector2D biasVec = new Vector2D((quickPoints.get(2).x + quickPoints.get(3).x - quickPoints.get(0).x - quickPoints.get(1).x) / 2,
          (quickPoints.get(2).y + quickPoints.get(3).y - quickPoints.get(0).y - quickPoints.get(1).y) / 2)
          .normalized();

      float distance = GeometryUtils.pointToLineDistance(quickPoints.get(0), wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
      changePointPosition(biasVec, wallVec, distance, quickPoints, wallModel, quickroommodel, 0, 1);

    }
	/*顶部实墙和卷帘面重合*/
    if (topChuliWalls != null && topChuliWalls.size() > 0) {

      xutiao = true;
      WallModel wallModel = topChuliWalls.get(0);
      Vector2D wallVec = wallModel.vector;
      Vector2D biasVec = new Vector2D((quickPoints.get(0).x + quickPoints.get(3).x - quickPoints.get(1).x - quickPoints.get(2).x) / 2,
          (quickPoints.get(0).y + quickPoints.get(3).y - quickPoints.get(1).y - quickPoints.get(2).y) / 2).normalized();

      float distance = GeometryUtils.pointToLineDistance(quickPoints.get(1), wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
      changePointPosition(biasVec, wallVec, distance, quickPoints, wallModel, quickroommodel, 1, 2);

	  boolean check = checkQuickRoomIfOutDoor(quickroommodel);
      if (!check) {
        return false;
      }

    }

	/*右侧实墙和卷帘面重合*/
    if (bottomChuliWalls != null && bottomChuliWalls.size() > 0) {

      xutiao = true;
      WallModel wallModel = bottomChuliWalls.get(0);
      Vector2D wallVec = wallModel.vector;
      Vector2D biasVec = new Vector2D((quickPoints.get(2).x + quickPoints.get(1).x - quickPoints.get(0).x - quickPoints.get(3).x) / 2,
          (quickPoints.get(2).y + quickPoints.get(1).y - quickPoints.get(0).y - quickPoints.get(3).y) / 2).normalized();

      float distance = GeometryUtils.pointToLineDistance(quickPoints.get(0), wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint());
      changePointPosition(biasVec, wallVec, distance, quickPoints, wallModel, quickroommodel, 3, 0);

	  boolean check = checkQuickRoomIfOutDoor(quickroommodel);
      if (!check) return false;
    }

    return xutiao;
  }

  /*检测修正不同方向卷帘时候会修正后与门口点相交*/
  private boolean checkQuickRoomIfOutDoor(RoomModel quickRoom) {
    OpeningModel door = quickRoom.door;
    if (door != null) {
      PointF doorPoint1 = door.points.get(4);
      PointF doorPoint2 = door.points.get(5);
      PointF checkPoint1 = quickRoom.points.get(2);
      PointF checkPoint2 = quickRoom.points.get(3);
      boolean insideResult1 = GeometryUtils.isPointOnSegment(doorPoint1, doorPoint2, checkPoint1);
      boolean insideResult2 = GeometryUtils.isPointOnSegment(doorPoint1, doorPoint2, checkPoint2);
      if (insideResult1 || insideResult2) {
        return false;
      }
    }
    return true;
  }


  public void changePointPosition(Vector2D biasVec, Vector2D wallVec, float distance, ArrayList<PointF> quickPoints, WallModel wallModel, RoomModel quickroommodel, int first, int second) {
    if (biasVec.dot(wallVec) > 0) {//和正确方向一致

      Vector2D jianWallVec = biasVec.scaled(distance);
      float needx1 = quickPoints.get(first).x + jianWallVec.x;
      float needy1 = quickPoints.get(first).y + jianWallVec.y;
      PointF tempPoint1 = new PointF(needx1, needy1);

      if (GeometryUtils.pointToLineDistance(tempPoint1, wallModel.startCorner.convertToPoint(), wallModel.endCorner.convertToPoint()) < 0.5) {
        quickroommodel.points.get(first).set(tempPoint1.x, tempPoint1.y);
        float doublex = quickPoints.get(second).x + jianWallVec.x;
        float doubley = quickPoints.get(second).y + jianWallVec.y;
        PointF temp1 = new PointF(doublex, doubley);
        quickroommodel.points.get(second).set(temp1.x, temp1.y);
      } else {

        Vector2D temp = jianWallVec.negated(jianWallVec);
        float needx = quickPoints.get(first).x + temp.x;
        float needy = quickPoints.get(first).y + temp.y;
        PointF temp1 = new PointF(needx, needy);
        quickroommodel.points.get(first).set(temp1.x, temp1.y);

        float doublex = quickPoints.get(second).x + temp.x;
        float doubley = quickPoints.get(second).y + temp.y;
        PointF temp2 = new PointF(doublex, doubley);
        quickroommodel.points.get(second).set(temp2.x, temp2.y);
      }


    } else {//需要反向跑。
      float changeDis = IdGenerator.lengthToPixel((quickroommodel.length + wallModel.length) / 2) - distance;
      Vector2D jianWallVec = biasVec.scaled(changeDis);
      if (changeDis > 0) {

        float needx1 = quickPoints.get(first).x + jianWallVec.x;
        float needy1 = quickPoints.get(first).y + jianWallVec.y;
        PointF tempPoint1 = new PointF(needx1, needy1);
        quickroommodel.points.get(first).set(tempPoint1.x, tempPoint1.y);

        float doublex1 = quickPoints.get(second).x + jianWallVec.x;
        float doubley1 = quickPoints.get(second).y + jianWallVec.y;
        PointF tempPoint2 = new PointF(doublex1, doubley1);
        quickroommodel.points.get(second).set(tempPoint2.x, tempPoint2.y);
      }
    }


  }

  /**
   * 计算自定义墙面在模板房间中的方向向量
   */
  public Vector2D getWallVecInRoom(WallModel customWall, String roomName) {

    if (customWall.vector == null || customWall.vector.equals(new Vector2D(0, 0))) {
      RoomModel roomModel = getRoomByName(roomName);
      Vector2D vec = new Vector2D((customWall.startCorner.x - customWall.endCorner.x) / 2,
          (customWall.startCorner.y - customWall.endCorner.y) / 2).normalized()
          .scaled(5).rotated(90);
      PointF testPointF = new PointF(vec.x + (customWall.startCorner.x + customWall.endCorner.x) / 2,
          vec.y + (customWall.startCorner.y + customWall.endCorner.y) / 2);
      boolean inside = GeometryUtils.isPointInPolygon(roomModel.points, testPointF);
      if (inside) {
        customWall.vector = vec;
      } else {
        customWall.vector = vec.negated(vec);
      }
      return customWall.vector;
    } else {
      return customWall.vector;
    }
  }

  public String calcuRoomlAreas() {
    String result = null;
    try {
      float allFaceArea = 0f;
      float allPerimeter = 0f;
      float allArea = 0f;
      float allTopPerimeter = 0f;
      ArrayList<RoomAreaModel> roomAreaModelList = new ArrayList<RoomAreaModel>();
      ArrayList<RoomModel> roomModelList = getRooms();
      for (int i = 0; i < roomModelList.size(); i++) {
        RoomModel roomModel = roomModelList.get(i);
        float area = getRoomArea(roomModel);
        float roomFaceArea = getRoomWallArea(roomModel);
        float perimeter = getRoomLength(roomModel);
        float topPerimeter = getRoomTopLength(roomModel);


        //保留两位小数
        DecimalFormat df = new DecimalFormat("#.##");
        area = Float.parseFloat(df.format(Math.abs(area)));
        roomFaceArea = Float.parseFloat(df.format(Math.abs(roomFaceArea)));
        perimeter = Float.parseFloat(df.format(Math.abs(perimeter)));
        topPerimeter = Float.parseFloat(df.format(Math.abs(topPerimeter)));

        roomAreaModelList.add(new RoomAreaModel(roomModel.name, roomModel.funcName, area,
            roomFaceArea, perimeter, topPerimeter));

        allArea += area;
        allPerimeter += perimeter;
        allFaceArea += roomFaceArea;
        allTopPerimeter += topPerimeter;
      }
      if (roomAreaModelList.size() > 0) {
        roomAreaModelList.add(0, new RoomAreaModel(
            "", "总面积", allArea, allFaceArea, allPerimeter, allTopPerimeter));
      }
      result = IdGenerator.getGson().toJson(roomAreaModelList);
    } catch (Throwable e) {

    }
    return result;
  }
}
