/*
 * Works out the quantity of each quotation service for one room of a floor plan.
 * calculateServiceCount first fills the private measurement fields (floor, ceiling and wall area,
 * perimeter, door area and width, and the total area of all rooms) from DrawModel. It then maps
 * each service type to a public getter named "get" plus a code, calls that getter by reflection,
 * and writes the result into ServiceModel.count. The getters only read those shared fields, so
 * they must run after the fields are filled and before clearData resets them. Separate entry
 * points set counts from area values entered in the UI and build a room's default service list.
 */
package com.teltedor.measure.service.quotation;

import android.text.TextUtils;

import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.model.quotation.ServicesuitResp;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Not thread-safe: every calculation writes to the same instance fields, so two calls that overlap
 * would mix their figures.
 */
public class QuoCalculatePresenter {



    /**
     * All area fields are in square metres. Lengths and widths are in metres once the helper
     * methods have divided them down.
     */
    private float wallArea;
    private float bottomArea;
    private float topArea;
    private float openingArea;
    /**
     * clearData never resets this field, so it keeps the last total until calcuRoomsArea runs
     * again with a plan that has rooms.
     */
    private float roomsAreas;

    /**
     * Filled from data.getRoomTopLength. The getters use it as the room perimeter and multiply it
     * by a height to get a wall strip area.
     */
    private float bottomLength;

    /**
     * Summed over every wall by calculateDoorArea with +=, so it relies on clearData (or its
     * initial value) to start at 0.
     */
    private float doorArea;

    /**
     * Only openings whose offGroundHeight is 0 add to this width.
     */
    private float doorWidth;

    /**
     * Service type strings. calculateServiceCount maps each one to a getter suffix; for example
     * TYPE_BOTTOM_F1 runs getBottomF1.
     */
    private static final String TYPE_WALL_F1 = "墙面F1";
    private static final String TYPE_WALL_TOP_F1 = "墙顶面F1";
    private static final String TYPE_BOTTOM_F1 = "地面F1";
    private static final String TYPE_TOP_F1 = "顶面F1";
    private static final String TYPE_OTHER_F1 = "其它F1";
    private static final String TYPE_BOTTOM_F3 = "地面F3";
    private static final String TYPE_BOTTOM_F2 = "地面F2";
    private static final String TYPE_OTHER_F2 = "其它F2";

    /**
     * A value of -1 means the count has not been computed yet. getWCCount and getCFCount fill
     * these on first use, and clearData sets them back to -1.
     */
    private float mWCCount = -1;
    private float mCFCount = -1;


    /* 计算服务中的数量 */
    public void calculateServiceCount(String space, ArrayList<ServiceModel> serviceModels, RoomModel currentRoom, DrawModel data) {
        // Returns without touching any count when space is empty or when the list or the plan is
        // null.
        if (TextUtils.isEmpty(space) || serviceModels == null|| data == null) {
            return;
        }

        // With no current room the per-room fields keep their reset values of 0, so the room-based
        // getters give 0 or results built on a 0 perimeter.
        if (null != currentRoom){
            calculateFloorArea(currentRoom, data);
            calculateTopArea(currentRoom, data);
            calculateBottomLength(currentRoom, data);
            calculateWallArea(currentRoom, data);
            calculateDoorArea(currentRoom, data);
        }
        // Runs even without a room, because the TN getters use the total area of all rooms.
        calcuRoomsArea(data);


        for (int i = 0; i < serviceModels.size(); i++) {
            ServiceModel serviceModel = serviceModels.get(i);
            final String type = serviceModel.type;
            float count = 0;

            // Each known type string goes to a fixed getter suffix. Any other type is tried as a
            // suffix itself, so a type such as "TN1" calls getTN1.
            if (TYPE_BOTTOM_F1.equals(type)) {
                count = invokeMethod("BottomF1", currentRoom, data);
            } else if (TYPE_BOTTOM_F2.equals(type)) {
                count = invokeMethod("BottomF2", currentRoom, data);
            } else if (TYPE_BOTTOM_F3.equals(type)) {
                count = invokeMethod("BottomF3", currentRoom, data);
            } else if (TYPE_TOP_F1.equals(type)) {
                count = invokeMethod("TopF1", currentRoom, data);
            } else if (TYPE_WALL_F1.equals(type)) {
                count = invokeMethod("WallF1", currentRoom, data);
            } else if (TYPE_WALL_TOP_F1.equals(type)) {
                count = invokeMethod("WallTopF1", currentRoom, data);
            } else if (TYPE_OTHER_F1.equals(type)) {
                count = invokeMethod("OtherF1", currentRoom, data);
            } else if (TYPE_OTHER_F2.equals(type)) {
                count = invokeMethod("OtherF2", currentRoom, data);
            } else if ("其它".equals(type)) {
                count = 0;
            } else {
                count = invokeMethod(serviceModel.type, currentRoom, data);
                // invokeMethod returns -1 only when no getter with that name exists. In that case
                // the count comes from the service's unit and type instead.
                if (count == -1) {
                    count = calculateOtherTypeServiceCount(count, serviceModel, currentRoom, data);
                }
            }

            serviceModel.count = count;
        }

        // Resets the room figures and the cached counts so that the next room starts from zero.
        // Public getters called after this point see these reset values.
        clearData();

    }


    private void clearData() {
        wallArea = 0;
        bottomArea = 0;
        topArea = 0;
        openingArea = 0;
        bottomLength = 0;
        doorArea = 0;
        doorWidth = 0;
        mWCCount = -1;
        mCFCount = -1;
    }

    /**
     * Sets counts by service name rather than by type. Names not listed here fall back to
     * calculateOtherTypeServiceCount with a starting count of 0.
     */
    private void calculateRoomType1ServiceCount(String space, ArrayList<ServiceModel> serviceModels, RoomModel currentRoom, DrawModel data) {
        calculateFloorArea(currentRoom, data);
        calculateTopArea(currentRoom, data);
        calculateBottomLength(currentRoom, data);
        calculateWallArea(currentRoom, data);
        calculateDoorArea(currentRoom, data);
        calcuRoomsArea(data);
        for (ServiceModel serviceModel : serviceModels) {
            if ("涂刷界面剂".equals(serviceModel.name)) {
                serviceModel.count = wallArea - doorArea / 2;
            } else if ("墙顶面批挂腻子".equals(serviceModel.name)) {
                serviceModel.count = wallArea - doorArea / 2 + topArea;
            } else if ("墙顶面刷漆人工费".equals(serviceModel.name)) {
                serviceModel.count = wallArea - doorArea / 2 + topArea;
            } else if ("地面找平层（厚度≦30mm）".equals(serviceModel.name)) {
                serviceModel.count = bottomArea;
            } else if ("安装石膏线（60mm-100mm素线）".equals(serviceModel.name)) {
                serviceModel.count = bottomLength;
            }  else {
                serviceModel.count = calculateOtherTypeServiceCount(0, serviceModel, currentRoom, data);
            }
        }
    }

    /**
     * Like the type-1 variant, but it does not refresh roomsAreas. The waterproofing count depends
     * on which marker character appears in space.
     */
    private void calculateRoomType2ServiceCount(String space, ArrayList<ServiceModel> serviceModels, RoomModel currentRoom, DrawModel data) {
        calculateFloorArea(currentRoom, data);
        calculateTopArea(currentRoom, data);
        calculateBottomLength(currentRoom, data);
        calculateWallArea(currentRoom, data);
        calculateDoorArea(currentRoom, data);
        for (ServiceModel serviceModel : serviceModels) {
            float count = 0f;
            if ("厨卫粉砌管道（周长≦100cm)".equals(serviceModel.name)) {
                ArrayList<WallModel> replaceWallModels = currentRoom.realityWalls;
                if (null != replaceWallModels && replaceWallModels.size() > 0) {
                    WallModel firstWallModel = replaceWallModels.get(0);
                    // Wall heights are stored in millimetres, so dividing by 1000 gives metres;
                    // for example 2800 becomes 2.8.
                    count = firstWallModel.height/1000f;
                } else {
                    count = AppConfig.DEFAULT_WALL_HEIGHT / 1000f;
                }
            } else if ("墙地面防水处理".equals(serviceModel.name)) {
                // A space that contains neither marker leaves count at 0. Kitchen walls use a 0.3
                // m strip and bathroom walls a 1.8 m strip, minus the openings below that height,
                // plus the floor.
                if(space != null && space.contains("厨")){
                    float specialDoorArea = calcuSpecialDoorArea(currentRoom,data,0.3);
                    count = bottomLength * 0.3f - specialDoorArea +bottomArea;
                }else if(space != null && space.contains("卫")){
                    float specialDoorArea = calcuSpecialDoorArea(currentRoom,data,1.8);
                    count = bottomLength * 1.8f - specialDoorArea + bottomArea;
                }
            } else if ("安装大理石过门石".equals(serviceModel.name)) {
                count = 1;
            } else if ("铺地砖（300mm×300mm≦规格≤800mm×800mm）".equals(serviceModel.name)) {
                count = bottomArea;
            } else if ("贴墙砖（窄边≥300mm）".equals(serviceModel.name)) {
                count = wallArea - doorArea / 2;
            } else {
                count = calculateOtherTypeServiceCount(0, serviceModel, currentRoom, data);
            }
            serviceModel.count = count;
        }
    }

    /**
     * Same sequence as the type-2 variant. The skirting count is the perimeter minus the width of
     * the ground-level openings.
     */
    private void calculateRoomType3ServiceCount(String space, ArrayList<ServiceModel> serviceModels, RoomModel currentRoom, DrawModel data) {
        calculateFloorArea(currentRoom, data);
        calculateTopArea(currentRoom, data);
        calculateBottomLength(currentRoom, data);
        calculateWallArea(currentRoom, data);
        calculateDoorArea(currentRoom, data);
        for (ServiceModel serviceModel : serviceModels) {
            float count = 0;
            if ("涂刷界面剂".equals(serviceModel.name)) {
                serviceModel.count = wallArea - doorArea / 2;
            } else if ("墙顶面批挂腻子".equals(serviceModel.name)) {
                serviceModel.count = wallArea - doorArea / 2 + topArea;
            } else if ("墙顶面刷漆人工费".equals(serviceModel.name)) {
                serviceModel.count = wallArea - doorArea / 2 + topArea;
            } else if ("铺地砖（300mm×300mm≦规格≤800mm×800mm）".equals(serviceModel.name)) {
                serviceModel.count = bottomArea;
            } else if ("瓷砖、大理石踢脚板安装".equals(serviceModel.name)) {
                serviceModel.count = bottomLength - doorWidth;
            } else if ("安装大理石过门石".equals(serviceModel.name)) {
                serviceModel.count = 1;
            } else {
                count = calculateOtherTypeServiceCount(0, serviceModel, currentRoom, data);
                serviceModel.count = count;
            }
        }
    }

    /**
     * The count argument is always replaced. Only services whose unit is 平米 get an area, chosen
     * from the floor, wall or ceiling field by their type; every other case returns 0.
     */
    private float calculateOtherTypeServiceCount(float count, ServiceModel serviceModel, RoomModel currentRoom, DrawModel data) {
        if (serviceModel.unit.equals("平米")) {
            if ("地面".equals(serviceModel.type)) {
                count = bottomArea;
            } else if ("墙面".equals(serviceModel.type)) {
                count = wallArea;
            } else if ("顶面".equals(serviceModel.type)) {
                count = topArea;
            } else {
                count = 0;
            }
        } else {
            count = 0;
        }
        return count;
    }


    /**
     * 从用户界面拿到服务的count
     */
    public void calculateCustomServiceCount(QuoDataModel.QuotationModel quotation, ArrayList<ServiceModel> serviceModels) {
        // Leaves the counts untouched if either argument is null.
        if (serviceModels == null || quotation == null) {
            return;
        }
        float [] areaList = quotation.area_list;
        // Fewer than three entries sets every count to 0, because the mapping below reads indexes
        // 0 to 2.
        if(areaList == null || areaList.length < 3){
            for (ServiceModel serviceModel : serviceModels) {
                serviceModel.count = 0f;
            }
            return;
        }


        // The index order is 0 for the ceiling type, 1 for the floor type and 2 for the wall type.
        for (ServiceModel serviceModel : serviceModels) {
            float count = 0;
            if(serviceModel.unit.equals("平米")){
                if ("地面".equals(serviceModel.type)) {
                    count = areaList[1];
                } else if ("墙面".equals(serviceModel.type)) {
                    count = areaList[2];
                } else if ("顶面".equals(serviceModel.type)) {
                    count = areaList[0];
                } else {
                    count = 0;
                }
            }else{
                count = 0;
            }
            serviceModel.count = count;
        }
    }

    //  每个房间的地面面积
    private void calculateFloorArea(RoomModel room, DrawModel data) {
        bottomArea = data.getRoomArea(room);
    }

    //  每个房间的顶面面积
    private void calculateTopArea(RoomModel room, DrawModel data) {
        // The ceiling area is taken to equal the floor area of the same room.
        topArea = data.getRoomArea(room);
    }

    //  每个房间的地面周长
    private void calculateBottomLength(RoomModel room, DrawModel data) {
        bottomLength = data.getRoomTopLength(room);
    }

    //  每个房间的墙面面积
    private void calculateWallArea(RoomModel room, DrawModel data) {
        // A missing room or wall list gives a wall area of 0 instead of an exception.
        if(room == null || room.realityWalls == null || room.realityWalls.size() <= 0){
            wallArea = 0;
            return;
        }
        float area = 0;
        ArrayList<WallModel> replaceWallModels = room.realityWalls;
        for (WallModel replaceWallModel : replaceWallModels) {
            // Arc walls use the arc length that DrawModel derives from the chord distance and
            // stretchLength, in place of the straight distance.
            if (replaceWallModel.isArcwall == 1) {
                float arcLength = data.getArcLength(replaceWallModel.distance, replaceWallModel.stretchLength);
                area += arcLength * replaceWallModel.height;
            } else {
                float distance = replaceWallModel.distance;
                area += distance * replaceWallModel.height;
            }
        }
        // Converts square millimetres to square metres. For example, four walls of 4000 × 2800 sum
        // to 44,800,000, which becomes 44.8.
        wallArea = area/1000000;
    }

    //  计算墙面上的门面积和门宽度
    private void calculateDoorArea(RoomModel room, DrawModel data) {
        // Returns without touching doorArea or doorWidth, so they keep their earlier values.
        if(room == null || room.realityWalls == null || room.realityWalls.size() <= 0){
            return;
        }
        ArrayList<WallModel> replaceWallModels = room.realityWalls;
        for (WallModel wall : replaceWallModels) {
            getOpenAreaAndWidth(data, wall);
            // getOpenAreaAndWidth writes its result into the openArea and openWidth fields instead
            // of returning it, so these two fields must be read right after the call.
            doorArea += openArea;
            doorWidth += openWidth;
        }


    }


    /**
     * Per-wall scratch results, overwritten on each getOpenAreaAndWidth call.
     */
    float openArea;
    float openWidth;

    //  获取每一面墙的开口面积和宽度
    private void getOpenAreaAndWidth(DrawModel data, WallModel wall) {
        openArea = 0;
        openWidth = 0;
        // Joins the openings found by wall name with the doors found by wall. contains() stops a
        // door that appears in both lists from being counted twice.
        ArrayList<OpeningModel> openingModels = data.getOpeningsWithWallName(wall.name);
        List<OpeningModel> doorOpenings = data.getDoorByWall(wall);
        for (OpeningModel doorOpening : doorOpenings) {
            if(!openingModels.contains(doorOpening)){
                openingModels.add(doorOpening);
            }
        }
        for (int i = 0; i < openingModels.size(); i++) {
            OpeningModel openingModel = openingModels.get(i);
            // Openings of type 1004 add neither area nor width.
            if (openingModel.openingType == 1004) {
                continue;
            }
            float area = openingModel.height * openingModel.width;
            openArea = openArea + area;
            // Only ground-level openings add to the width, so a raised window adds area but no
            // width.
            if (openingModel.offGroundHeight == 0) {
                openWidth += openingModel.width;
            }
        }
        // Converts to square metres and metres. A 900 × 2100 door at ground level gives 1.89 and
        // 0.9.
        openArea = openArea / 1000000;
        openWidth = openWidth/1000;
    }

    /*
     *  计算特殊高度的门面积。
     *  @param height   米为单位的高度
     */
    private float calcuSpecialDoorArea(RoomModel room, DrawModel data,double height){
        // height is in metres and offGroundHeight is in millimetres, so every comparison uses
        // height*1000.
        if (room == null || room.realityWalls == null || room.realityWalls.size() <= 0) {
            return 0f;
        }
        float specialArea = 0f;
        ArrayList<WallModel> replaceWallModels = room.realityWalls;
        for (WallModel wall : replaceWallModels) {
            ArrayList<OpeningModel> openingModels = data.getOpeningsWithWallName(wall.name);
            List<OpeningModel> doorOpenings = data.getDoorByWall(wall);
            for (OpeningModel doorOpening : doorOpenings) {
                if(!openingModels.contains(doorOpening)){
                    openingModels.add(doorOpening);
                }
            }
            for (int i = 0; i < openingModels.size(); i++) {
                OpeningModel openingModel = openingModels.get(i);
                if (openingModel.openingType == 1004) {
                    continue;
                }

                // Openings that start at or above the cut-off height are skipped.
                if(openingModel.offGroundHeight >= height*1000){
                    continue;
                }

                // Openings that lie fully below the cut-off add their whole area. Otherwise only
                // the part below the cut-off is added. With a 1.8 m cut-off, a ground-level 900 ×
                // 2100 door adds 1800 × 900, and a window at 900 with size 1000 × 1200 adds 900 ×
                // 1000.
                if((openingModel.offGroundHeight + openingModel.height) <= height*1000){
                    specialArea = specialArea + openingModel.height * openingModel.width;
                }else{
                    specialArea = (float) (specialArea + (height*1000 - openingModel.offGroundHeight) * openingModel.width);
                }
            }
        }
        // Converts to square metres. The example above totals 2,520,000, which becomes 2.52.
        return specialArea/1000000;
    }

    /**
     * 获得默认的服务列表
     */
    public void getDefaultItems(String space, ArrayList<ServiceModel> showServices, ArrayList<ServiceModel> currentServices, List<ServicesuitResp.ServiceSuit> serviceSuits) {
        // Returns without changing currentServices if any input is missing or space is empty.
        if (showServices == null || currentServices == null
                || serviceSuits == null || TextUtils.isEmpty(space)) {
            return;
        }
        if (serviceSuits == null || showServices == null) {
            return;
        }

        for (ServicesuitResp.ServiceSuit s : serviceSuits) {
            // Each suit whose room_type occurs in space clears currentServices and fills it again.
            // When several suits match, the last one decides the list.
            if (space.contains(s.room_type)) {
                String[] parts = s.services;
                StringBuilder noList = new StringBuilder();
                currentServices.clear();
                for (int i = 0; i < parts.length; i++) {
                    noList.append(parts[i].toString()).append("-");
                }
                for (ServiceModel m : showServices) {
                    // Joins the service codes as "12-3-" and adds a leading dash to get "-12-3-".
                    // Matching "-" + no + "-" then finds "3" but not "2" or "1".
                    if (("-" + noList.toString()).contains("-" + m.no + "-")) {
                        currentServices.add(m.copy());

                    }
                    // Stops once the list holds as many services as the suit names.
                    if (currentServices.size() == parts.length) {
                        break;
                    }
                }
            }
        }

        // Runs even when no suit matched. In that case it only sets counts on whatever
        // currentServices already held.
        initData(space, currentServices);

    }

    private void initData(String space, ArrayList<ServiceModel> services) {
        // Only this exact space value gives a non-zero default: floor-type square-metre services
        // get roomsAreas, which holds the total from the most recent calcuRoomsArea call.
        if ("其它".equals(space)) {
            for (ServiceModel s : services) {

                if ("地面".equals(s.type)
                        && "平米".equals(s.unit)) {
                    s.count = roomsAreas;

                } else {
                    s.count = 0;
                }

            }
        } else {

            for (ServiceModel s : services) {
                s.count = 0;
            }
        }

    }

    private void calcuRoomsArea(DrawModel data) {
        // With no rooms, returns before resetting roomsAreas, so the earlier total is kept.
        if(data == null || data.getRooms().size() <= 0){
            return;
        }

        roomsAreas = 0;
        for (RoomModel room : data.getRooms()) {
            roomsAreas += data.getRoomArea(room);
        }
        // Rounds to two decimals with US symbols, so the separator is always '.' and
        // Float.parseFloat can read it; for example 23.456 becomes 23.46. Math.abs makes the total
        // non-negative.
        DecimalFormat df   =   new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        roomsAreas = Float.parseFloat(df.format(Math.abs(roomsAreas)));
    }

    /**
     * Returns the room perimeter, not an area.
     */
    public float getTopF1(RoomModel room, DrawModel data) {
        return bottomLength;
    }

    /**
     * Takes off half of the door area, so 44.8 m² of wall with a 1.89 m² door gives 43.855.
     */
    public float getWallF1(RoomModel room, DrawModel data) {
        return wallArea - doorArea / 2;
    }

    public float getWallTopF1(RoomModel room, DrawModel data) {
        return wallArea - doorArea / 2 + topArea;
    }

    /**
     * A 1.8 m wall strip around the perimeter, minus the openings below 1.8 m, plus the floor
     * area. The null check lets it run when no room is selected.
     */
    public float getBottomF1(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        if (room != null && data != null) {
            specialArea = calcuSpecialDoorArea(room, data, 1.8);
        }
        return bottomLength * 1.8f - specialArea + bottomArea;
    }

    public float getBottomF2(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        if (room != null && data != null) {
            specialArea = calcuSpecialDoorArea(room, data, 0.3);
        }
        return bottomLength * 0.3f - specialArea + bottomArea;
    }

    /**
     * Same skirting figure as in the type-3 variant: perimeter minus ground-level opening width.
     */
    public float getBottomF3(RoomModel room, DrawModel data) {
        return bottomLength - doorWidth;
    }

    /* 房间相关数据
    * */
//    函数为 服务编码TN##
    public float getTN1(RoomModel room, DrawModel data) {
        // The total area of all rooms times 2.8.
        return roomsAreas * 2.8f;
    }

    public float getTN2(RoomModel room, DrawModel data) {
        return roomsAreas;
    }
    public float getTN3(RoomModel room, DrawModel data) {
        if (data == null){
            return 0;
        }
        return getCFCount(data);
    }
    public float getTN4(RoomModel room, DrawModel data) {
        if (data == null){
            return 0;
        }
        return getWCCount(data);
    }
    public float getTN5(RoomModel room, DrawModel data) {
        if (data == null){
            return 0;
        }
        // Each count is computed once per calculateServiceCount run and then read from its cache
        // field.
        float wcCount = getWCCount(data);
        float cfCount = getCFCount(data);
        return  wcCount + cfCount;
    }


    /* 净空
    * */
    public float getDS1(RoomModel room, DrawModel data) {
        return 0;
    }
    public float getDS2(RoomModel room, DrawModel data) {
        return 1;
    }

    /**
     * DS3 returns DS3_VALUE (2.4), DS4 returns 2.5 and DS5 returns 2.6.
     */
    public float getDS3(RoomModel room, DrawModel data) {
        return DS3_VALUE;
    }

    public float getDS4(RoomModel room, DrawModel data) {
        return DS2_VALUE;
    }

    public float getDS5(RoomModel room, DrawModel data) {
        return DS1_VALUE;
    }
    /*  天花相关服务
    * */

    public float getT1(RoomModel room, DrawModel data) {
        return 1;
    }

    public float getT2(RoomModel room, DrawModel data) {
        return 0;
    }
    public float getT3(RoomModel room, DrawModel data) {
        return 0;
    }
    public float getT4(RoomModel room, DrawModel data) {
        // Adds the widths from getRoomDoors, converted from millimetres to metres.
        float gatePassWidth = 0; //门总宽
        if (room != null){
           List<OpeningModel> openingModels = getRoomDoors(room,data);
            if (openingModels != null && !openingModels.isEmpty()){
                for (OpeningModel model:openingModels) {
                    gatePassWidth += model.width / 1000f;
                }
            }
        }

        return gatePassWidth;
    }
    public float getT5(RoomModel room, DrawModel data) {
        return 0;
    }
    public float getT6(RoomModel room, DrawModel data) {
        return 0;
    }
    public float getT7(RoomModel room, DrawModel data) {
        return AppConfig.DEFAULT_WALL_HEIGHT / 1000f;
    }

    /*  地面相关服务
* */
    public float getD1(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        // The labelled block skips the opening deduction when there is no room, so the result uses
        // only the shared fields.
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,1.8);

        }

        return bottomLength * 1.8f - specialArea + bottomArea;
    }

    public float getD2(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        float ggd = bottomLength * 0.3f;

        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,0.3);

        }
        return ggd -  specialArea + bottomArea;
    }

    public float getD3(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        float ggd = bottomLength * 1.8f;

        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,1.8);

        }
        return ggd - specialArea;
    }

    public float getD4(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        float handler = bottomLength * 0.6f;

        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,0.6f);

        }
        return handler - specialArea;
    }

    public float getD5(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        float handler = bottomLength * 0.9f;

        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,0.9f);

        }
        return handler - specialArea + bottomArea;
    }

    public float getD6(RoomModel room, DrawModel data) {
        float ggd = bottomLength * 1.8f;

        return ggd + bottomArea;
    }

    public float getD7(RoomModel room, DrawModel data) {
        float handlerLength = bottomLength * 0.5f;

        return handlerLength + bottomArea;
    }

    public float getD8(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,1.8f);
        }
        // Takes off only half of the opening area below 1.8 m. getD11 is the 0.3 m form that takes
        // off the full area.
        return bottomLength * 1.8f - specialArea/2 + bottomArea;
    }

    public float getD9(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,0.3f);
        }
        return bottomLength * 0.3f - specialArea/2 + bottomArea;
    }

    public float getD10(RoomModel room, DrawModel data) {
        float ggd = bottomLength * 1.8f;

        return ggd + bottomArea;
    }

    public float getD11(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,0.3f);
        }
        return bottomLength * 0.3f - specialArea + bottomArea;
    }

    public float getD(RoomModel room, DrawModel data) {
        return bottomArea;
    }


/*  墙面相关服务
* */
    public float getQ(RoomModel room, DrawModel data) {

        return wallArea;
    }

    public float getQ1(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,2.8);
        }
        // Uses a 2.8 m cut-off and half the opening area below it.
        return wallArea - specialArea/2;
    }

    public float getQ2(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,2.8);
        }
        return wallArea + topArea - specialArea/2;
    }

    public float getQ3(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,2.8);
        }
        return wallArea + bottomArea - specialArea/2;
    }

    public float getQ4(RoomModel room, DrawModel data) {

        return wallArea + topArea;
    }
    /*  地墙相关服务
* 8个服务
* */

    public float getDZ1(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,2.4f);
        }
        // The DZ strip formulas build the wall area from the perimeter times a fixed height rather
        // than from wallArea.
        return bottomLength * 2.4f - specialArea/2;
    }

    public float getDZ2(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,2.5);
        }
        return bottomLength * 2.5f - specialArea/2;
    }

    public float getDZ3(RoomModel room, DrawModel data) {

        return bottomLength * 2.6f;
    }

    public float getDZ4(RoomModel room, DrawModel data) {
        // Built from the same door list as getT4.
        float gatePassWidth = 0; //门总宽
        if (room != null){
            List<OpeningModel> openingModels = getRoomDoors(room,data);
            if (openingModels != null && !openingModels.isEmpty()){
                for (OpeningModel model:openingModels) {
                    gatePassWidth += model.width / 1000f;
                }
            }
        }


        // Perimeter minus the door widths; for example 16 m minus 0.9 m gives 15.1.
        return bottomLength - gatePassWidth;
    }

    public float getDZ5(RoomModel room, DrawModel data) {

        return bottomLength;
    }

    public float getDZ6(RoomModel room, DrawModel data) {

        return bottomLength * 1.1f;
    }

    public float getDZ7(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,2.5);
        }
        return bottomLength * 2.5f - specialArea/2;
    }

    public float getDZ8(RoomModel room, DrawModel data) {
        float specialArea = 0f;
        time:{
            if (room == null ){
                break time;
            }

            specialArea = calcuSpecialDoorArea(room,data,1.8f);
        }
        return bottomLength * 1.8f - specialArea;
    }
    /**
     * Returns an empty list, never null, when the room, its walls, the plan or its openings are
     * missing.
     */
    private ArrayList<OpeningModel> getRoomDoors(RoomModel room, DrawModel data){
        ArrayList<OpeningModel> modelArrayList = new ArrayList<>();
        if (room == null || room.realityWalls == null || data == null){
            return modelArrayList;
        }

        if (data.getOpenings() == null){
            return modelArrayList;
        }

        // Builds a space-separated string of wall names and tests membership with contains(),
        // which is a substring match, so a wall name that occurs inside another name also matches.
        String wallNames = "";

        for (int i = 0; i < room.realityWalls.size(); i++) {
            wallNames = wallNames + room.realityWalls.get(i).name+" ";
        }

        for (OpeningModel openingModel:data.getOpenings()) {
            // Only openings of type 1003 count here.
            if (openingModel.openingType == 1003 && wallNames.contains(openingModel.wallName)){
                modelArrayList.add(openingModel);
            }
        }

        return modelArrayList;
    }
    /*  其他相关服务
    2个
    */

    public float getOtherF1(RoomModel room, DrawModel data) {
        // The height of the room's first wall in metres, or the configured default when there is
        // no room or no walls.
        if (room == null) {
            return AppConfig.DEFAULT_WALL_HEIGHT / 1000f;
        } else {
            ArrayList<WallModel> replaceWallModels = room.realityWalls;
            if (null != replaceWallModels && replaceWallModels.size() > 0) {
                WallModel firstWallModel = replaceWallModels.get(0);
                return firstWallModel.height / 1000f;
            } else {
                return AppConfig.DEFAULT_WALL_HEIGHT / 1000f;
            }
        }

    }

    public float getOtherF2(RoomModel room, DrawModel data) {
        return 1;
    }

    private float getCFCount(DrawModel data){
        // -1 means not yet counted. Room function names have their digits removed and are counted
        // when the result occurs inside the literal string of names.
        if (mCFCount == -1){
            if (data != null && data.getRooms().size() > 0){
                mCFCount = 0;
                for (RoomModel room:data.getRooms()) {
                    String functionName = room.funcName;
                    functionName = functionName.replaceAll("[0-9]" , "");
                    if ("厨房中厨西厨".contains(functionName)){
                        mCFCount ++;
                    }
                }
            }else{
                mCFCount = 0;
            }
        }


        return mCFCount;
    }
    /**
     * Same caching and matching as getCFCount, against a different literal string of names.
     */
    private float getWCCount(DrawModel data){
        if (mWCCount == -1){
            if (data != null && data.getRooms().size() > 0){
                mWCCount = 0;
                for (RoomModel room:data.getRooms()) {
                    String functionName = room.funcName;
                    functionName = functionName.replaceAll("[0-9]" , "");
                    if ("客卫次卫主卫卫生间".contains(functionName)){
                        mWCCount ++;
                    }
                }
            }else{
                mWCCount = 0;
            }
        }


        return mWCCount;
    }
    private static final float DS1_VALUE = 2.6f;
    private static final float DS2_VALUE = 2.5f;
    private static final float DS3_VALUE = 2.4f;
    //通过反射调用方法
    public float invokeMethod(String method, RoomModel room, DrawModel data) {
        // -1 tells the caller that no getter exists.
        float count = -1;
        // The code is turned into a getter name; for example "WallF1" becomes "getWallF1". The
        // lookup asks for parameters (RoomModel, DrawModel).
        String methodName = "get" + method;
        try {
            Class<? extends QuoCalculatePresenter> aClass = this.getClass();
            Method declaredMethod = aClass.getDeclaredMethod(methodName, RoomModel.class, DrawModel.class);
            count = (float) declaredMethod.invoke(this, room, data);
        } catch (NoSuchMethodException e) {
        } catch (Throwable throwable) {
            // Any other failure, including an exception thrown inside the getter, gives a count of
            // 0 rather than -1, so no fallback is tried.
            count = 0;
        }

        return count;
    }
}
