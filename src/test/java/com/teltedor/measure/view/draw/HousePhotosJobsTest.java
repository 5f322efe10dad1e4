/*
 * Drives the house photo screens end to end under Robolectric, from a new house through a
 * simulated camera capture to the photo grid, the stored HousePicModel row and the toasts shown.
 * photos() opens the manager for a house and blocks until its loading dialog has come and gone.
 * takePhoto() clicks through the camera button and popup, then writes a JPEG where the capture
 * intent asked before returning RESULT_OK. stored() reads back the first database row for the
 * house. The three tests cover marking a measured length on a photo, uploading and re-downloading
 * after the local row is removed, and deleting a selected photo both locally and from the cloud.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.HousePicModel;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.view.main.HouseScreens;
import com.teltedor.measure.widget.imgview.MeasureImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Job 28 and screen J39: house photos taken, marked with measurements, synced to the cloud and back, deleted. */
@RunWith(RobolectricTestRunner.class)
public class HousePhotosJobsTest {

    /**
     * The house is identified to the manager only by its number, passed as the "houseNo" extra.
     */
    private static HousePicManagerActivity photos(HouseLayout house) {
        Intent intent = new Intent(FWApplication.getInstance(), HousePicManagerActivity.class).putExtra("houseNo", house.getNo());
        HousePicManagerActivity manager = Robolectric.buildActivity(HousePicManagerActivity.class, intent).setup().get();
        long shown = SystemClock.uptimeMillis() + 1000; // the progress shows a second after opening, until loaded
        // The time check stops the wait from ending before the progress dialog has had its second
        // to appear, and a null latest dialog keeps it waiting.
        Screens.waitFor("the photos loaded", () -> SystemClock.uptimeMillis() > shown
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return manager;
    }

    /**
     * The adapter's item count is the number of photos the screen shows.
     */
    private static RecyclerView grid(Activity manager) {
        return manager.findViewById(R.id.house_pic_recycle);
    }

    /** Android's media scanner as a camera intent consults it (app target below R): the photo keeps its file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Every call gets a bundle whose EXTRA_STREAM is a file Uri of the given path, so the
         * caller gets back the file it named; method and extras are ignored.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * Returning true lets the provider start; the other overrides only return null or 0.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The camera button, and the camera app writing its photo where the screen asked. */
    private static void takePhoto(HousePicManagerActivity manager) throws Exception {
        // Permission is granted before the camera button is clicked, so the screen's permission
        // check passes.
        shadowOf(FWApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // Registers MediaScanner under the media store authority, so calls made to that authority
        // reach it.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        manager.findViewById(R.id.ll_house_pic_get).performClick();
        // The camera option lives in the popup opened by the previous click, so it is found
        // through the latest popup window and not the activity.
        shadowOf(FWApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen chooses the output file through EXTRA_OUTPUT, and the test writes a 480x640
        // black JPEG there as a camera app would.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result carries no data intent, so the screen must read the photo from the file it
        // asked for.
        shadowOf(manager).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Returns null when the house has no photo row; with several rows only the first is seen.
     */
    private static HousePicModel stored(String houseNo) {
        List<HousePicModel> found = new GenericDao<HousePicModel>().queryByEq(HousePicModel.class, "houseNo", houseNo);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Sends a down, five evenly spaced moves 20 ms apart and an up 120 ms after the down; from
     * (60, 100) to (200, 100) the moves land at x = 88, 116, 144, 172 and 200.
     */
    private static void drag(MeasureImageView image, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Takes one photo, marks a 2350 length on it, then checks the stored description, the modified
     * flag and the drawn copy on disk.
     */
    @Test
    public void photoIsMarkedWithTheMetersLength() throws Exception {
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("翠湖苑", true);
        HousePicManagerActivity manager = photos(house);
        takePhoto(manager);
        assertEquals(1, grid(manager).getAdapter().getItemCount());
        // The row can appear after the grid updates, so the test waits for it before reading its
        // number.
        Screens.waitFor("the photo saved", () -> stored(house.getNo()) != null);
        String no = stored(house.getNo()).getNo();

        // The grid is measured and laid out by hand so it has a child view to click.
        grid(manager).measure(0, 0);
        grid(manager).layout(0, 0, 1080, 1920);
        grid(manager).getChildAt(0).performClick();
        // The click only records the started intent; the edit activity is built from that intent
        // here.
        ActivityController<HousePicEditActivity> editing = Robolectric.buildActivity(HousePicEditActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup();
        HousePicEditActivity edit = editing.get();
        MeasureImageView image = edit.findViewById(R.id.img_edit);
        Screens.waitFor("the photo shown", () -> image.getDataModel() != null);

        edit.findViewById(R.id.ll_mark_length).performClick();
        // A horizontal 140 pixel line drawn across the photo after the length-marking tool is
        // chosen.
        drag(image, 60, 100, 200, 100);
        EditText length = edit.findViewById(R.id.et_pic_line_input);
        // The length is not typed: it arrives as a StringEvent, and the input field is expected to
        // fill from it.
        EventBus.StringEvent reading = new EventBus.StringEvent();
        reading.value = "2350";
        EventBus.post(17, reading); // the meter's reading
        Screens.waitFor("the reading", () -> "2350".contentEquals(length.getText()));
        edit.findViewById(R.id.img_pic_line_commit).performClick();
        edit.findViewById(R.id.iv_back).performClick();
        // The edit screen goes through pause, stop and destroy so the work tied to those steps
        // runs before the stored row is checked.
        editing.pause().stop().destroy();

        assertTrue(stored(house.getNo()).getDescFile(), stored(house.getNo()).getDescFile().contains("2350"));
        // An isModify of 1 marks a change not yet synced; the sync test below waits for it to go
        // back to 0.
        assertEquals(1, stored(house.getNo()).getIsModify());
        assertTrue(FileUtils.getHouseImageFile(no + "-drawn.jpg").exists());
    }

    /**
     * Uploads one photo, removes the local row and reopens the screen, expecting the same photo
     * number back from the cloud with a non-empty downloaded file.
     */
    @Test
    public void photosGoToTheCloudAndComeBackOnAnotherPhone() throws Exception {
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("翠湖苑", true);
        HousePicManagerActivity manager = photos(house);
        takePhoto(manager);
        manager.findViewById(R.id.tv_right_2).performClick();
        Screens.waitFor("the upload", () -> ShadowToast.showedToast("图片同步成功！"));
        Screens.waitFor("the photo marked synced", () -> stored(house.getNo()).getIsModify() == 0);
        String no = stored(house.getNo()).getNo();

        // Only the database rows are deleted, so the reopened screen has to list the photo from
        // the cloud.
        new GenericDao<HousePicModel>().deleteByField(HousePicModel.class, "houseNo", house.getNo());
        HousePicManagerActivity again = photos(house);
        Screens.waitFor("the photo from the cloud", () -> grid(again).getAdapter().getItemCount() == 1);
        Screens.waitFor("the picture downloaded", () -> stored(house.getNo()) != null
                && stored(house.getNo()).getLocalUrl() != null && new File(stored(house.getNo()).getLocalUrl()).length() > 0);
        assertEquals(no, stored(house.getNo()).getNo());
        // A photo that was never named comes back with the screen's default name.
        assertEquals("未命名", stored(house.getNo()).getPicName());
    }

    /**
     * Sync is checked with no photos, after an upload and once more when nothing changed, each
     * giving its own toast; delete is checked first with nothing selected and then with the one
     * photo selected.
     */
    @Test
    public void selectedPhotoIsDeletedHereAndInTheCloud() throws Exception {
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("翠湖苑", true);
        HousePicManagerActivity manager = photos(house);
        manager.findViewById(R.id.tv_right_2).performClick();
        assertEquals("没有图片可以同步", ShadowToast.getTextOfLatestToast());
        takePhoto(manager);
        manager.findViewById(R.id.tv_right_2).performClick();
        Screens.waitFor("the upload", () -> ShadowToast.showedToast("图片同步成功！"));
        manager.findViewById(R.id.tv_right_2).performClick();
        assertEquals("图片已同步！", ShadowToast.getTextOfLatestToast());

        TextView delete = manager.findViewById(R.id.tv_right);
        // tv_right is clicked before the delete bar is used, and a delete with nothing selected
        // must only warn.
        delete.performClick();
        manager.findViewById(R.id.ll_house_pic_delete).performClick();
        assertEquals("请先选择要删除的图片", ShadowToast.getTextOfLatestToast());
        grid(manager).measure(0, 0);
        grid(manager).layout(0, 0, 1080, 1920);
        // The grid holds one photo, so child 0 is the photo just uploaded.
        grid(manager).getChildAt(0).performClick();
        manager.findViewById(R.id.ll_house_pic_delete).performClick();
        Screens.waitFor("the deletion", () -> ShadowToast.showedToast("删除成功"));
        assertEquals(0, grid(manager).getAdapter().getItemCount());
        assertEquals(null, stored(house.getNo()));

        // The reopened screen reloads from the cloud, so an empty grid shows the remote copy is
        // gone as well.
        HousePicManagerActivity again = photos(house);
        assertEquals(0, grid(again).getAdapter().getItemCount());
    }
}
