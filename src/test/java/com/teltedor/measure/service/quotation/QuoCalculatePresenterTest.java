package com.teltedor.measure.service.quotation;

import static org.junit.Assert.assertEquals;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.OpeningModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.model.quotation.ServiceModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/** The quantity formulas by formula code, as QuotationFragment asks them for a drawn room, a group, and a room typed in. */
@RunWith(RobolectricTestRunner.class)
public class QuoCalculatePresenterTest {

    /** The sample drawing (客厅 4m x 3m, walls 2.8m) with a 900 x 2000 door in its 4m north wall, and a 1㎡ kitchen. */
    private static DrawModel house() throws Exception {
        // The \A delimiter makes the whole asset one token.
        String sample = new Scanner(FWApplication.getInstance().getAssets().open("data2.json"), "UTF-8").useDelimiter("\\A").next();
        DrawModel house = new DrawModel(new JSONObject(sample).getString("data"));
        for (WallModel wall : house.getRooms().get(0).realityWalls) {
            // The door goes on the wall lying along y = 0, the 4m north wall.
            if (wall.startCorner.y == 0 && wall.endCorner.y == 0) {
                OpeningModel door = new OpeningModel();
                door.openingType = 1003;
                door.wallName = wall.name;
                door.width = 900;
                door.height = 2000;
                door.points = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    // Six points along y = 0, from x 150 to 240.
                    door.points.add(new PointF(150 + i * 18, 0));
                }
                house.getOpenings().add(door);
            }
        }
        RoomModel kitchen = new RoomModel();
        kitchen.funcName = "厨房";
        // A 100 x 100 px square; at 10 mm per px that is the 1 m² kitchen.
        kitchen.points = new ArrayList<>(Arrays.asList(new PointF(0, 400), new PointF(100, 400), new PointF(100, 500), new PointF(0, 500)));
        house.getRooms().add(kitchen);
        return house;
    }

    /** Items of the given formula codes ("code/unit"), counted by the presenter. */
    private static ArrayList<ServiceModel> items(String... codes) {
        ArrayList<ServiceModel> items = new ArrayList<>();
        for (String code : codes) {
            ServiceModel item = new ServiceModel();
            item.no = code;
            // The part before the slash is the formula code and the rest the unit; a code without
            // a slash throws ArrayIndexOutOfBoundsException.
            item.type = code.split("/")[0];
            item.unit = code.split("/")[1];
            items.add(item);
        }
        return items;
    }

    private static float[] counts(ArrayList<ServiceModel> items) {
        float[] counts = new float[items.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = items.get(i).count;
        }
        return counts;
    }

    @Test
    public void drawnRoomCountsFromItsFloorWallsAndDoor() throws Exception {
        DrawModel house = house();
        ArrayList<ServiceModel> items = items("地面/平米", "顶面F1/米", "地面F3/米", "墙面F1/平米", "墙顶面F1/平米", "地面F1/平米",
                "地面F2/平米", "其它F1/米", "其它F2/块", "T4/米", "墙面/平米", "墙面/项", "其它/项");
        // The counts are written into each item's count field.
        new QuoCalculatePresenter().calculateServiceCount("客厅", items, house.getRooms().get(0), house);
        // floor 12, perimeter 14 (less the door 0.9), walls 39.2 less half the door's 1.8, waterproofing up 1.8m / 0.3m
        // less the door below that height, wall height, one threshold, door width, walls, and nothing to count
        float[] expected = {12f, 14f, 13.1f, 38.3f, 50.3f, 35.58f, 15.93f, 2.8f, 1f, 0.9f, 39.2f, 0f, 0f};
        // Rounded to three decimals first, since float sums such as 35.58 are not exact.
        assertEquals(Arrays.toString(expected), Arrays.toString(round(counts(items))));
    }

    @Test
    public void groupWithoutRoomCountsTheWholeHouse() throws Exception {
        ArrayList<ServiceModel> items = items("TN2/平米", "TN1/平米", "TN3/套", "TN4/套", "TN5/间", "其它F1/米", "地面/平米");
        // A null room makes the counts cover the whole house.
        new QuoCalculatePresenter().calculateServiceCount("水电", items, null, house());
        // rooms' floors 13, x 2.8, kitchens 1, bathrooms 0, both 1, the default wall height, no floor of its own
        float[] expected = {13f, 36.4f, 1f, 0f, 1f, 2.8f, 0f};
        assertEquals(Arrays.toString(expected), Arrays.toString(round(counts(items))));
    }

    @Test
    public void roomTypedInCountsFromTheAreasGiven() {
        QuoDataModel.QuotationModel room = new QuoDataModel().new QuotationModel();
        room.area_list = new float[]{5f, 6f, 20f, 0f}; // top, floor, walls: as QuotationFragment keeps them
        ArrayList<ServiceModel> items = items("地面/平米", "墙面/平米", "顶面/平米", "地面F1/平米", "地面/米");
        QuoCalculatePresenter presenter = new QuoCalculatePresenter();
        presenter.calculateCustomServiceCount(room, items);
        // 地面F1 and 地面 by the metre count 0 here; only plain floor, wall and top areas are taken
        // from area_list.
        assertEquals(Arrays.toString(new float[]{6f, 20f, 5f, 0f, 0f}), Arrays.toString(counts(items)));
        room.area_list = null;
        // With no areas every count is set back to 0, not kept from the previous call.
        presenter.calculateCustomServiceCount(room, items);
        assertEquals(Arrays.toString(new float[5]), Arrays.toString(counts(items)));
    }

    private static float[] round(float[] counts) {
        for (int i = 0; i < counts.length; i++) {
            // Half-up to three decimals, so 35.5799 becomes 35.58.
            counts[i] = Math.round(counts[i] * 1000) / 1000f;
        }
        return counts;
    }
}
