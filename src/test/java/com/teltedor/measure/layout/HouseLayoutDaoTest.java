/*
 * Round-trips a house layout through GenericDao: create, read back by number, update one column,
 * then load the sample from assets and page through the user's rows.
 */
package com.teltedor.measure.layout;

import android.content.ContentValues;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 户型经 DatabaseHelper / GenericDao 存入后读回
 */
@RunWith(RobolectricTestRunner.class)
public class HouseLayoutDaoTest {

    @Test
    public void savedHouseIsReadBack() throws Exception {
        GenericDao<HouseLayout> dao = new GenericDao<>();
        HouseLayout house = new HouseLayout();
        house.setNo("dao-h1");
        house.setUserId(7);
        house.setName("张三");
        house.setLouName("阳光小区");
        house.setHouseType(4);
        house.setDrawJson("{\"rooms\":[]}");
        house.setUpdateTime("20240101120000");
        // create reports one row written.
        assertEquals(1, dao.create(house));

        List<HouseLayout> found = dao.queryByEq(HouseLayout.class, "no", "dao-h1");
        assertEquals(1, found.size());
        assertEquals("张三", found.get(0).getName());
        assertEquals("阳光小区", found.get(0).getLouName());
        assertEquals(4, found.get(0).getHouseType());
        // The JSON set with setDrawJson comes back through getData.
        assertEquals("{\"rooms\":[]}", found.get(0).getData());
        // yunFlag was never set, so it reads 0 until the update below.
        assertEquals(0, found.get(0).getYunFlag());

        ContentValues values = new ContentValues();
        values.put("yun_flag", 1);
        // Sets yun_flag on the rows whose no is dao-h1; 1 is the count changed.
        assertEquals(1, dao.updateByField(HouseLayout.class, values, "no", "dao-h1"));
        assertEquals(1, dao.queryByEq(HouseLayout.class, "no", "dao-h1").get(0).getYunFlag());

        // 样板间：assets/data2.json，编号以用户 id 结尾
        HouseLayout sample = HouseLayout.loadFromAssets(RuntimeEnvironment.getApplication(), "data2.json", "7");
        assertEquals("sample7", sample.getNo());
        // Two rows for user 7 mean loadFromAssets also stored the sample; with the false flag on
        // modify_time, dao-h1 comes first and the sample, whose JSON holds one room, second.
        List<HouseLayout> mine = dao.queryPage(HouseLayout.class, "user_id", "7", "modify_time", false, 0, 10);
        assertEquals(2, mine.size());
        assertEquals("dao-h1", mine.get(0).getNo());
        assertEquals(1, new JSONObject(mine.get(1).getData()).getJSONArray("rooms").length());
    }
}
