/*
 * Hosts the design screens in design_container and picks the first fragment from the
 * "design_state" extra. It also takes image-pick results, turns the picked content URI into a
 * local file path, and posts that path through EventBus. On destroy it clears the application's
 * shared draw model.
 */
package com.teltedor.measure.view.design;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.view.quotation.BaseActivity;

public class DesignActivity extends BaseActivity {

    /**
     * onActivityResult acts only on results for this request code.
     */
    public static final int REQUEST_PICK_IMAGE = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String no = (String) bundle.get("no");
            // getInt returns 0 when the key is absent, so a missing state falls through to
            // OrderDetailFragment.
            int designState = bundle.getInt("design_state");
            // 100001 opens DesignServiceFragment with a null value. 100003 passes design_value,
            // defaulting to "". Every other state opens OrderDetailFragment with the whole extras
            // bundle.
            if (designState == 100001) {
                replaceFragment(R.id.design_container,
                        DesignServiceFragment.newInstance(no, null));
            } else if (designState == 100003) {
                String value = bundle.getString("design_value", "");
                replaceFragment(R.id.design_container,
                        DesignServiceFragment.newInstance(no, value));
            } else {
                // Writes design_value back with "" as a default, so OrderDetailFragment always
                // finds a string under that key.
                bundle.putString("design_value", bundle.getString
                        ("design_value", ""));
                replaceFragment(R.id.design_container,
                        OrderDetailFragment.newInstance(bundle));
            }
        }
        // Called whether or not the intent carried extras.
        onPageSelected(Color.parseColor("#40000000"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            handleImageResult(data);
        }
    }

    private void handleImageResult(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            try {
                // Reads the file path from the DATA column of the first row. Any exception in this
                // block only shows a retry toast.
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null, null);
                cursor.moveToFirst();
                String absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();
                EventBus.ImageEvent imageEvent = new EventBus.ImageEvent();
                imageEvent.imageUrl = new DesignModel.ImageUrl();
                imageEvent.imageUrl.localPath = absolutePath;
                // Listeners posted with code 30 receive the ImageEvent whose imageUrl holds only
                // the local path.
                EventBus.post(30, imageEvent);
            } catch (Exception e) {
                Toast.makeText(FWApplication.getInstance(), "获取图片异常,请重新选择", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "图片不存在,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application-wide draw model so it does not outlive this activity.
        FWApplication.getInstance().setDrawModel((DrawModel) null);
    }
}
