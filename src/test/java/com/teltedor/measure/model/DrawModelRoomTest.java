/*
 * Checks DrawModel's room rules by drawing a 4000 by 3000 mm room one wall at a time, in the same
 * steps the sketch's touch handling uses. drawRoom places the entrance door and calls drawWall
 * three times, with each call's end corner becoming the next start. It then closes the loop from E
 * back to A and calls rebuildRoom, and the tests read rooms, walls, corners and lengths back from
 * that same model. Under the test's density one canvas px is 10 mm, so A to B, 80 px, is the 800
 * mm door.
 */
package com.teltedor.measure.model;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.geometry.GeometryUtils;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 草图的房间规则：按画墙的步骤围成 4000x3000 的房间，再删墙。
 * 步骤照 SketchTouchListener 的做法调用 DrawModel（毫米长度，画布 px = doubleDimension(mm*0.05)）。
 */
@RunWith(RobolectricTestRunner.class)
public class DrawModelRoomTest {

    /**
     * The points run around the room in screen coordinates: the north edge A to C at y 100, east C
     * to D, south D to E, and west E back to A. At 10 mm per px these edges are 4000, 3000, 4000
     * and 3000 mm.
     */
    private static final PointF A = new PointF(100, 100); // 入户门左端
    private static final PointF B = new PointF(180, 100); // 入户门右端，800mm
    private static final PointF C = new PointF(500, 100);
    private static final PointF D = new PointF(500, 400);
    private static final PointF E = new PointF(100, 400);

    @Test
    public void closedLoopMakesRoom() {
        DrawModel model = new DrawModel();
        // drawRoom returns the closing wall E to A, which the room must include.
        WallModel last = drawRoom(model);

        assertEquals(1, model.getRooms().size());
        RoomModel room = model.getRooms().get(0);
        // 门洞墙和同一直线上的墙合并成 4000 的北墙，门的右端点 B 不再是角点
        assertSamePoints(Arrays.asList(A, C, D, E), room.points);
        // Five walls were added (the door wall, three drawn walls and the closing wall) and five
        // points were drawn. Four of each remaining shows the merge also dropped B from the
        // model's corner list, not only from the outline.
        assertEquals(4, room.realityWalls.size());
        assertEquals(4, model.getWalls().size());
        assertEquals(4, model.getCorners().size());
        assertTrue(room.realityWalls.contains(last));
        // The entrance opening's wallName leads to the merged wall: 800 mm of door plus 3200 mm
        // drawn gives 4000.
        WallModel north = model.getWallByName(model.getOpenings().get(0).wallName);
        assertTrue(room.realityWalls.contains(north));
        assertEquals(4000f, north.distance, 0.5f);
        assertSamePoints(Arrays.asList(A, C), Arrays.asList(north.startCorner.convertToPoint(), north.endCorner.convertToPoint()));
        // Pins the scale every point relies on: 4000 times 0.05 is 200, and doubleDimension turns
        // that into 400 px, exactly the distance from A to C.
        assertEquals(400f, CommonUtils.doubleDimension(4000 * 0.05f, FWApplication.getInstance()), 0f);
        // HouseAreaFragment 的读法：地面 12㎡，顶面周长 14m，地面周长减去入户门 0.8m
        assertEquals(12f, model.getRoomArea(room), 0.001f);
        // The arithmetic behind the three values: 4 × 3 = 12, 2 × (4 + 3) = 14, and 14 − 0.8 =
        // 13.2.
        assertEquals(14f, model.getRoomTopLength(room), 0.001f);
        assertEquals(13.2f, model.getRoomLength(room), 0.001f);
    }

    @Test
    public void aWallKeepsItsDismantleFlagThroughItsJson() {
        WallModel wall = new WallModel();
        // A default wall serialised with wallModelToJson(0) and read back through the String
        // constructor must still report isDismantle true.
        assertTrue(new WallModel(wall.wallModelToJson(0).toString()).isDismantle);
    }

    @Test
    public void deletingRoomWallRemovesRoom() {
        DrawModel model = new DrawModel();
        WallModel wall = drawRoom(model);
        // 草图上长按房间的墙会被拒绝（"当前墙不可以删除"）
        assertTrue(model.isRoomWall(wall));

        // 墙被删掉（SketchTouchListener.removeWall 的步骤）后重建房间：不再围合的房间被移除
        ArrayList rooms = model.getRoomsWithWall(wall);
        // The closing wall belongs to exactly the one room drawn. The steps that follow keep the
        // order removeWall uses: detach the wall from its rooms, drop its corners, remove it from
        // the wall list, and only then rebuild.
        assertEquals(1, rooms.size());
        model.removeWallFromRooms(rooms, wall);
        model.removeCornerFromWall(wall);
        model.getWalls().remove(wall);
        model.rebuildRoom();
        assertEquals(0, model.getRooms().size());
        // The three walls left no longer enclose anything, so no remaining wall counts as a room
        // wall.
        assertFalse(model.isRoomWall(model.getWalls().get(0)));

        // 长按删除房间：房间连同它的墙一起删掉，入户门的两个角点留下
        model = new DrawModel();
        drawRoom(model);
        RoomModel room = model.getRooms().get(0);
        assertTrue(model.isDelateableRoom(room));
        assertTrue(model.deleteRoom(room));
        assertEquals(0, model.getRooms().size());
        assertEquals(0, model.getWalls().size());
        assertEquals(2, model.getCorners().size());
    }

    /**
     * Compares the lists as sets: equal size plus every expected point present, so the order in
     * which the room lists its points does not matter.
     */
    private static void assertSamePoints(List<PointF> expected, List<PointF> actual) {
        assertEquals(expected.size(), actual.size());
        assertTrue(actual.toString(), actual.containsAll(expected));
    }

    /**
     * 从入户门右端起画 3200、3000、4000 三面墙，再用封口把终点连回门的左端；返回封口的墙
     */
    private WallModel drawRoom(DrawModel model) {
        model.addEntranceDoor(A);
        CornerModel start = model.getCornerModel(B);
        // Type 3 marks B as a door end; drawWall checks this type to decide whether it must build
        // the door wall first.
        assertEquals(3, start.type);
        // The toward point gives only a direction. The 3200 mm length puts the end at C (500,100),
        // 320 px from B, short of (600,100).
        start = drawWall(model, start, new PointF(600, 100), 3200);
        assertEquals(C, start.convertToPoint());
        start = drawWall(model, start, new PointF(500, 600), 3000);
        assertEquals(D, start.convertToPoint());
        // D and E are likewise reached by length alone: (500,600) and (0,400) only point the way.
        start = drawWall(model, start, new PointF(0, 400), 4000);
        assertEquals(E, start.convertToPoint());
        // The three drawn walls leave the outline open, so no room exists yet.
        assertEquals(0, model.getRooms().size());

        // SketchTouchListener.highlightCloseCorner：终点和门左端之间的封口
        HashMap close = model.getCloseCornerPoints(new PointF(start.x, start.y));
        // Type "1" marks the offer of a closing segment; its first point list runs from the last
        // end point E to the door's left end A.
        assertEquals("1", close.get("type"));
        ArrayList<PointF> line = (ArrayList<PointF>) ((ArrayList) close.get("pointLists")).get(0);
        assertEquals(Arrays.asList(E, A), line);

        // 点封口：SketchTouchListener.applyKeyboardInput 两点封口 -> addWallSegment -> rebuildRoom
        CornerModel a = model.getCornerModel(line.get(0));
        CornerModel b = model.getCornerModel(line.get(1));
        WallModel wall = new WallModel();
        wall.startCorner = a;
        wall.endCorner = b;
        wall.name = IdGenerator.generate();
        wall.startCornerName = a.name;
        wall.stopCornerName = b.name;
        // The 300 px from E to A is converted back to mm: halfDimension gives 150, and 150 / 0.05
        // = 3000, rounded to a whole number.
        wall.distance = Math.round(CommonUtils.halfDimension(GeometryUtils.distance(line.get(0), line.get(1)), FWApplication.getInstance()) / 0.05f);
        wall.height = AppConfig.DEFAULT_WALL_HEIGHT;
        wall.length = AppConfig.DEFAULT_WALL_THICK;
        // A positive result from checkAndCorrectWallLength replaces the default thickness; zero or
        // less keeps it.
        float checked = model.checkAndCorrectWallLength(line.get(0), line.get(1));
        if (checked > 0) {
            wall.length = checked;
        }
        model.addWall(wall);
        model.addCorner(wall.startCorner);
        model.addCorner(wall.endCorner);
        // The vector runs from a to b, here E to A, which is (0, −300) px.
        wall.vector = new Vector2D(b.x - a.x, b.y - a.y);
        assertEquals(3000f, wall.distance, 0f);
        model.rebuildRoom();
        return wall;
    }

    /**
     * SketchTouchListener.drawWallWithLength：向 toward 方向量出 mm 长的墙（addWallByKeyboard），返回新的起点
     */
    private CornerModel drawWall(DrawModel model, CornerModel start, PointF toward, int mm) {
        // A "flag" of "1" means the model accepted the segment. The map then gives the end point
        // as "centerPoint" and the thickness the new wall may take as "newWallLength".
        Map maps = model.drawLineConfirm(toward, new PointF(start.x, start.y), mm, 0, AppConfig.DEFAULT_WALL_THICK, true);
        assertEquals("1", maps.get("flag"));
        PointF target = (PointF) maps.get("centerPoint");
        float thick = (Float) maps.get("newWallLength");
        // Only the first call starts on the door corner; every later start is a corner that an
        // earlier call set to type 1.
        if (start.type == 3) {
            // createWallFromDoor：门洞本身成为一面 type 1 的墙
            HashMap<String, Object> door = model.getDoorByCorner(start);
            OpeningModel opening = (OpeningModel) door.get("open");
            WallModel doorWall = new WallModel();
            doorWall.name = IdGenerator.generate();
            doorWall.distance = opening.width;
            doorWall.startCorner = start;
            doorWall.endCorner = model.getCornerModel((PointF) door.get("centerPoint"));
            doorWall.startCornerName = doorWall.startCorner.name;
            doorWall.stopCornerName = doorWall.endCorner.name;
            doorWall.height = AppConfig.DEFAULT_WALL_HEIGHT;
            doorWall.length = opening.thick;
            doorWall.type = 1;
            doorWall.vector = new Vector2D(doorWall.endCorner.x - start.x, doorWall.endCorner.y - start.y);
            model.addWall(doorWall);
            // The opening records the door wall's name so it can find the wall that carries it.
            opening.ownWallName = doorWall.name;
        }
        assertFalse(model.isBuildNewWall(start, target));

        WallModel wall = new WallModel();
        wall.startCorner = start;
        wall.startCornerName = start.name;
        CornerModel end = model.getCornerModel(target);
        end.type = 1;
        wall.endCorner = end;
        wall.stopCornerName = end.name;
        // The length is derived from the placed points rather than copied from mm, so the final
        // assertion checks where the end landed. For example, 320 px becomes 160, and 160 / 0.05 =
        // 3200.
        wall.distance = CommonUtils.halfDimension(GeometryUtils.distance(start.convertToPoint(), target), FWApplication.getInstance()) / 0.05f;
        wall.height = AppConfig.DEFAULT_WALL_HEIGHT;
        // The thickness never exceeds the default, even when the model would allow more.
        wall.length = Math.min(AppConfig.DEFAULT_WALL_THICK, thick);
        wall.name = IdGenerator.generate();
        wall.vector = new Vector2D(end.x - start.x, end.y - start.y);
        model.addWall(wall);
        model.addCorner(wall.startCorner);
        model.addCorner(wall.endCorner);
        assertEquals(mm, wall.distance, 0.5f);
        return end;
    }
}
