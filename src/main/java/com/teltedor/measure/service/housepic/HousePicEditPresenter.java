/*
 * Writes a picture's new name to its database row matched by no, then in a second update sets
 * isModify to 1 on the same row.
 */
package com.teltedor.measure.service.housepic;

import android.content.ContentValues;

import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.model.HousePicModel;

public class HousePicEditPresenter {
    private GenericDao<HousePicModel> dao = new GenericDao<>();
    private static final String TAG = "HousePicEditPresenter";

    public void updatePicName(HousePicModel model) {
        ContentValues values = new ContentValues();
        values.put("picName", model.getPicName());
        dao.updateByField(HousePicModel.class, values, "no", model.getNo());

        // Setting isModify makes the merge with server records keep this local row over the server
        // one.
        ContentValues values2 = new ContentValues();
        values2.put("isModify", 1);
        dao.updateByField(HousePicModel.class, values2, "no", model.getNo());
    }

}
