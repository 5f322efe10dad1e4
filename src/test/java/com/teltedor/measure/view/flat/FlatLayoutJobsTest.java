/*
 * Runs the furniture layout jobs end to end, starting from the house screen. Each test makes a
 * fresh house with house(), which overwrites the stored row's flatData with the given JSON. Most
 * tests reach the layout screen through open(), which taps the flat tile and declines the 3D pack
 * prompt. FlatScreens then gives the draw view a 1080 by 1600 canvas and turns model points into
 * touches. The tests cover loading saved furniture, dropping and snapping new pieces, the edit
 * tools and their history, saving on leaving, fetching and unpacking the model pack, and handing
 * the house to the 3D engine.
 */
package com.teltedor.measure.view.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.FurnitureModel;
import com.teltedor.measure.threeDView.OpenglesView;
import com.teltedor.measure.view.draw.Dimension3Fragment;
import com.teltedor.measure.view.draw.HouseManagerActivity;
import com.teltedor.measure.view.main.HouseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Jobs F1-F7: the furniture layout of a house, its 3D model pack and its 3D view. */
@RunWith(RobolectricTestRunner.class)
public class FlatLayoutJobsTest {

    /** The layout screen of a new house of a new user, opened from the house screen (3D pack declined). */
    private static FLDisplayActivity open(HouseLayout house) {
        // manager drops the activities the house screen started, so Screens.next below sees only
        // the one the flat tile starts.
        HouseManagerActivity manager = FlatScreens.manager(house);
        // The flat tile first asks about the 3D model pack in confirmFragment; the negative button
        // goes on without the pack.
        FlatScreens.press(FlatScreens.tapFlatTile(manager, "confirmFragment"), DialogInterface.BUTTON_NEGATIVE);
        return Screens.next(manager);
    }

    private static HouseLayout house(String flatData) throws Exception {
        HouseScreens.home();
        // The house is created normally and only its flatData column is rewritten afterwards; a
        // null argument is put as null.
        HouseLayout house = HouseScreens.house("翠湖苑", true);
        new com.teltedor.measure.layout.GenericDao<HouseLayout>().updateByField(HouseLayout.class,
                contentValues("flatData", flatData), "no", house.getNo());
        return house;
    }

    private static android.content.ContentValues contentValues(String key, String value) {
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put(key, value);
        return cv;
    }

    @Test
    public void flatTileOpensTheHouseWithItsSavedFurniture() throws Exception {
        // The saved bed sits at model point 200, 150 with length 2300 and width 1800, and must
        // load at scale 1.
        HouseLayout house = house("{\"houseNo\":\"x\",\"type\":1,\"models\":[{\"no\":\"bed1\",\"type\":10008,"
                + "\"name\":\"双人床\",\"centerPoint\":{\"x\":200,\"y\":150},\"length\":2300,\"width\":1800}]}");
        FLDisplayActivity flat = open(house);
        FLDrawView view = FlatScreens.shown(flat);
        assertEquals("平面布局", ((TextView) flat.findViewById(R.id.tv_title)).getText().toString());
        // The created house is drawn as a single room.
        assertEquals(1, view.getDrawModel().getRooms().size());
        FurnitureModel bed = view.getLifeManager().getModels().get(0);
        assertEquals("双人床", bed.name);
        assertEquals(1f, bed.scaleLength, 0f);
        // A tap at the bed's centre selects it and makes the edit bar edit_ll visible.
        FlatScreens.tapAt(view, 200, 150);
        assertEquals(View.VISIBLE, flat.findViewById(R.id.edit_ll).getVisibility());
    }

    @Test
    public void pickedFurnitureIsDroppedWhereTheFingerLeavesItAndSnapsToTheWall() throws Exception {
        FLDisplayActivity flat = open(house(null));
        FLDrawView view = FlatScreens.shown(flat);
        FlatScreens.pick(flat, "双人沙发");
        // the sofa (128 x 70 cm) is drawn 80 px up-left of the finger; dropped 6 cm off the top wall
        float[] drop = FlatScreens.onView(view, 200, 41);
        // The finger goes down 40 px right of and below the drop point and is released at drop +
        // 80; since the piece is drawn 80 px up-left of the finger, its centre lands on the drop
        // point.
        FlatScreens.dragOnView(view, drop[0] + 40, drop[1] + 40, drop[0] + 80, drop[1] + 80);
        FurnitureModel sofa = view.getLifeManager().getModels().get(0);
        assertEquals("双人沙发", sofa.name);
        assertEquals(200f, sofa.centerPoint.x, 0.5f);
        // Centre y 41 minus half the 70 cm depth puts the top edge at 6; the snap makes it flush,
        // so the centre becomes 35.
        assertEquals(35f, sofa.centerPoint.y, 0.01f);
        // The dropped piece records the room it lands in; roomNo must equal that room's name
        // field.
        assertEquals(view.getDrawModel().getRooms().get(0).name, sofa.roomNo);
    }

    /**
     * One chair, 830 by 700, centred at 200, 150; it is shared by the edit, history and 3D tests.
     */
    private static final String CHAIR = "{\"houseNo\":\"x\",\"type\":1,\"models\":[{\"no\":\"chair1\",\"type\":10001,"
            + "\"name\":\"单人沙发\",\"centerPoint\":{\"x\":200,\"y\":150},\"length\":830,\"width\":700}]}";

    @Test
    public void selectedFurnitureIsMovedTurnedMirroredCopiedAndDeleted() throws Exception {
        FLDisplayActivity flat = open(house(CHAIR));
        FLDrawView view = FlatScreens.shown(flat);
        FlatScreens.tapAt(view, 200, 150);
        // The selected chair follows the finger 50 to the right, to x 250.
        FlatScreens.drag(view, 200, 150, 250, 150);
        FurnitureModel chair = view.getLifeManager().getModels().get(0);
        assertEquals(250f, chair.centerPoint.x, 0.5f);
        flat.findViewById(R.id.tv_fl_rotate_right).performClick();
        flat.findViewById(R.id.tv_fl_mirror).performClick();
        // One right turn adds 15 to rotate; mirror is a flag, so one click sets it.
        assertEquals(15f, chair.rotate, 0f);
        assertTrue(chair.mirror);
        flat.findViewById(R.id.tv_fl_copy).performClick();
        FurnitureModel copy = view.getLifeManager().getModels().get(1);
        // The copy is placed 20 to the right of the original and keeps its rotation.
        assertEquals(chair.centerPoint.x + 20, copy.centerPoint.x, 0.5f);
        assertEquals(15f, copy.rotate, 0f);
        // Delete leaves one piece and hides the edit bar.
        flat.findViewById(R.id.tv_fl_delete).performClick();
        assertEquals(1, view.getLifeManager().getModels().size());
        assertEquals(View.GONE, flat.findViewById(R.id.edit_ll).getVisibility());
    }

    @Test
    public void undoRedoAndResetWalkTheEditsBackAndForth() throws Exception {
        FLDisplayActivity flat = open(house(CHAIR));
        FLDrawView view = FlatScreens.shown(flat);
        FlatScreens.tapAt(view, 200, 150);
        // A left turn makes rotate -15, as the redo below shows.
        flat.findViewById(R.id.tv_fl_rotate_left).performClick();
        FurnitureModel chair = view.getLifeManager().getModels().get(0);
        flat.findViewById(R.id.tv_fl_undo).performClick();
        assertEquals(0f, chair.rotate, 0f);
        // The history holds only the turn, so a second undo is refused with a toast.
        flat.findViewById(R.id.tv_fl_undo).performClick();
        assertEquals("不可以撤销", ShadowToast.getTextOfLatestToast());
        flat.findViewById(R.id.tv_fl_redo).performClick();
        assertEquals(-15f, chair.rotate, 0f);
        // Reset empties the layout and ends the redo chain, so the next redo is refused.
        flat.findViewById(R.id.tv_fl_reset).performClick();
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(view.getLifeManager().getModels().isEmpty());
        flat.findViewById(R.id.tv_fl_redo).performClick();
        assertEquals("不可以恢复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheLayoutSavesItIntoTheHouse() throws Exception {
        HouseLayout house = house(null);
        FLDisplayActivity flat = open(house);
        FLDrawView view = FlatScreens.shown(flat);
        FlatScreens.pick(flat, "马桶");
        float[] at = FlatScreens.onView(view, 300, 200);
        FlatScreens.dragOnView(view, at[0] + 40, at[1] + 40, at[0] + 80, at[1] + 80);
        // Back finishes the screen and saves the layout into the house row.
        flat.findViewById(R.id.iv_back).performClick();
        assertTrue(flat.isFinishing());
        HouseLayout stored = HouseScreens.stored(house.getNo());
        // The stored JSON is the assertion message, so a failure shows what was saved; the piece
        // picked above must appear with type 10112.
        assertTrue(stored.getFlatData(), stored.getFlatData().contains("\"type\":10112"));
        assertEquals(0, stored.getYunFlag());
    }

    @Test
    public void modelPackIsDownloadedFromTheServerAndUnpacked() throws Exception {
        HouseLayout house = house(null);
        HouseManagerActivity manager = FlatScreens.manager(house);
        // This time the pack prompt is accepted.
        FlatScreens.press(FlatScreens.tapFlatTile(manager, "confirmFragment"), DialogInterface.BUTTON_POSITIVE);
        if (manager.getFragmentManager().findFragmentByTag("fragment") != null) { // not on Wi-Fi: asked again
            FlatScreens.press((AlertDialog) ((android.app.DialogFragment) manager.getFragmentManager()
                    .findFragmentByTag("fragment")).getDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        assertTrue(Screens.next(manager) instanceof FLDisplayActivity);
        // Android's download service fetches the pack and reports it done
        DownloadManager downloads = (DownloadManager) manager.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager service = shadowOf(downloads);
        // The id of the queued download is read from preferences under
        // ModelDownloadManager.DOWNLOAD_ID_KEY and locates the request in the shadow download
        // manager.
        long id = com.teltedor.measure.util.PreferenceHelper.getInstance().getLong(ModelDownloadManager.DOWNLOAD_ID_KEY, 0);
        ShadowDownloadManager.ShadowRequest request = shadowOf(service.getRequest(id));
        // The request must point at the pack URL from resources.
        assertEquals(manager.getString(R.string.download_3dmodel_url), request.getUri().toString());
        // Robolectric's download manager fetches nothing, so the test fetches the URL itself and
        // writes the bytes to the request's destination.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its id
        // lets the app react to the finished download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        manager.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        File obj = new File(manager.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "obj");
        // Unpacking is polled for instead of asserted at once, since it need not be complete when
        // the broadcast returns.
        Screens.waitFor("the pack unpacked", () -> new File(obj, "danrenshafa.obj").exists());
        assertTrue(new ModelDownloadManager(manager).ensureModelReady());
        // With the pack in place, a second tap on the tile goes straight to the layout screen.
        manager.findViewById(R.id.ll_flat_layout).performClick();
        assertTrue(Screens.next(manager) instanceof FLDisplayActivity);
    }

    @Test
    public void threeDTabHandsTheHouseToTheEngineOnItsGlThread() throws Exception {
        FLDisplayActivity flat = open(house(CHAIR));
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // OpenGL ES 2.0 is reported, as in the sketch 3D test.
        shadowOf((android.app.ActivityManager) flat.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // With this preference and an existing obj folder, the 3D tab is expected to open rather
        // than report the pack missing.
        com.teltedor.measure.util.PreferenceHelper.getInstance().putInt("model_3d_key", 1);
        new File(flat.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "obj").mkdirs();
        // Tapping the title opens the view menu, which is reached as the shadow application's
        // latest popup.
        flat.findViewById(R.id.tv_title).performClick();
        PopupWindow popup = shadowOf(flat.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_fg_3d).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("3D效果", ((TextView) flat.findViewById(R.id.tv_title)).getText().toString());
        OpenglesView gl = flat.findViewById(R.id.gl_view);
        // Calling onSurfaceCreated directly plays the GL thread's part; the house JSON must then
        // reach Dimension3Fragment.lastHouseJson.
        gl.onSurfaceCreated(null, null);
        assertTrue(Dimension3Fragment.lastHouseJson.contains("客厅"));
        // The furniture is kept apart from the house JSON, in the activity's flat data JSON.
        assertTrue(flat.getFlatDataJson().contains("chair1"));
    }
}
