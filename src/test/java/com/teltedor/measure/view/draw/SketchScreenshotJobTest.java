/*
 * Checks that the sketch screenshot is saved to the pictures folder and shows the plan, with real
 * rendering from native graphics mode. It clicks the save button, decodes the JPEG from disk, and
 * compares the red channel on the north wall with the floor inside the living room.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.teltedor.measure.R;
import com.teltedor.measure.layout.HouseLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * 截图: 草图页的截图存进相册, 图里有户型. 图要真的画出来 (native graphics), 这些测试有自己的 sandbox;
 * 服务器的端口在其他测试的 sandbox 里, 所以这里不开服务器 (截图不需要).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchScreenshotJobTest {

    @Test
    public void screenshotGoesToTheAlbumWithThePlan() {
        String no = HouseLayout.loadFromAssets(RuntimeEnvironment.getApplication(), "data2.json", "18").getNo();
        SketchScreen s = SketchScreen.open(no);
        s.click(R.id.img_screen_save);
        assertEquals("图片已生成,请到相册进行查看", ShadowToast.getTextOfLatestToast());

        // The file goes into a folder named after the house number, as number.jpg.
        Bitmap shot = BitmapFactory.decodeFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), no + "/" + no + ".jpg").getPath());
        int[] root = new int[2]; // 截的是草图 fragment 的根 view
        s.activity.getSupportFragmentManager().findFragmentByTag("SketchFragment").getView().getLocationInWindow(root);
        float[] wall = s.screen(200, 0), floor = s.screen(100, 75); // 北墙中间, 客厅里
        int darkest = 255;
        // Takes the darkest red of seven pixels across the wall line, so a line slightly off the
        // mapped row still counts.
        for (int d = -3; d <= 3; d++) {
            darkest = Math.min(darkest, Color.red(shot.getPixel((int) wall[0] - root[0], (int) wall[1] - root[1] + d)));
        }
        int light = Color.red(shot.getPixel((int) floor[0] - root[0], (int) floor[1] - root[1]));
        // The floor must be more than 100 brighter than the wall.
        assertTrue("a dark wall on a light floor: " + darkest + " / " + light, light - darkest > 100);
        s.close();
    }
}
