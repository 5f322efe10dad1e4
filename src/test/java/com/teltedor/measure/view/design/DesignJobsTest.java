/*
 * Runs the design service of a house end to end under Robolectric, from the design demand form to
 * the finished design pictures. Each test gets a synced house from DesignScreens.house and opens
 * DesignActivity. It then works the form, dialogs and order pages, and checks what the server kept
 * through DesignScreens helpers such as savedDemand, coins and data. Orders in a given state are
 * set up on the server first, through upload, submitted, earnCoins and Design.finishDesign, so the
 * page opens in that state. The Gallery provider answers the picture picker's Uri with a file
 * path, and close runs DesignScreens.closeAll after every test.
 */
package com.teltedor.measure.view.design;

import static com.teltedor.measure.view.design.DesignScreens.YES;
import static com.teltedor.measure.view.design.DesignScreens.tap;
import static com.teltedor.measure.view.design.DesignScreens.text;
import static com.teltedor.measure.view.design.DesignScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.view.draw.HouseManagerActivity;
import com.teltedor.measure.widget.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs D1-D9: the design service of a house, from the demand to the design pictures. */
@RunWith(RobolectricTestRunner.class)
public class DesignJobsTest {

    @After
    public void close() {
        // Runs after each test, passed or failed.
        DesignScreens.closeAll();
    }

    /**
     * The room grid has no id of its own; it is found as the first GridView among the children of
     * the type view's first child, and a missing grid fails the test with an AssertionError.
     */
    private static GridView roomGrid(View form) {
        ViewGroup types = (ViewGroup) ((ViewGroup) form.findViewById(R.id.design_type_choose_view)).getChildAt(0);
        for (int i = 0; i < types.getChildCount(); i++) {
            if (types.getChildAt(i) instanceof GridView) {
                return (GridView) types.getChildAt(i);
            }
        }
        throw new AssertionError("no room grid");
    }

    @Test
    public void designTileOpensANewDemandWithTheServersStyles() throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        DesignActivity design = DesignScreens.open(manager);
        assertTrue(DesignScreens.top(design) instanceof DesignServiceFragment);
        assertEquals("设计服务", text(design, R.id.tv_title));
        TagFlowLayout styles = view(design, R.id.flow_layout_simple);
        Screens.waitFor("the styles", () -> styles.getChildCount() > 0);
        // The server offers four styles, and the first is selected before the user picks one.
        assertEquals(4, styles.getChildCount());
        assertTrue(styles.getChildAt(0).isSelected());
    }

    @Test
    public void filledDemandIsSentAndPricedOnTheCommitPage() throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        DesignActivity design = DesignScreens.open(manager);
        TagFlowLayout styles = view(design, R.id.flow_layout_simple);
        Screens.waitFor("the styles", () -> styles.getChildCount() > 0);
        // The second style is picked, which the demand sent later records as S02.
        styles.getChildAt(1).performClick();
        tap(design, R.id.rl_design_type_multi_rooms);
        GridView rooms = roomGrid(DesignScreens.top(design).getView());
        // Position 0 of the room grid is the room that comes back in the sent demand as the first
        // design space.
        View room = rooms.getAdapter().getView(0, null, rooms);
        ((CheckBox) room.findViewById(R.id.radiobutton)).performClick();
        tap(design, R.id.tv_family_add);
        // Confirming the family dialog adds a family member, which the demand needs before it can
        // be sent.
        DesignScreens.pressFragmentDialog(design, "ChooseFamilyDialog", YES);
        ((EditText) view(design, R.id.et_design_deman)).setText("客厅要亮");
        tap(design, R.id.tv_right);
        DesignScreens.waitForPage(design, CommitOrderFragment.class);
        assertEquals("多空间", text(design, R.id.tv_design_style));
        assertEquals("F20", text(design, R.id.tv_price));
        assertEquals("锦绣苑小区", text(design, R.id.tv_address));
        // The demand is read back from the server for this house's number, so the checks cover
        // what was sent and not only what the page shows.
        DesignModel.DesignDemand sent = DesignScreens.savedDemand(DesignScreens.no(manager));
        assertEquals("S02", sent.style_no);
        assertEquals("客厅", sent.design_spaces.get(0).name);
        assertEquals("客厅要亮", sent.special_demand);
    }

    /** The phone's gallery: a picture's row has its file path in column 1. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Set by the test before the provider is created, and returned in the _data column of
         * every query.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            // Whatever the Uri, projection or selection, the cursor has one row with _id 1 and the
            // current path.
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_id", "_data"});
            rows.addRow(new Object[]{1, path});
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void pickedReferencePictureIsUploadedWithTheDemand() throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        DesignActivity design = DesignScreens.open(manager);
        java.io.File picture = new java.io.File(design.getCacheDir(), "sofa.jpg");
        java.nio.file.Files.write(picture.toPath(), "a picture of a sofa".getBytes("UTF-8"));
        Gallery.path = picture.getAbsolutePath();
        org.robolectric.Robolectric.buildContentProvider(Gallery.class).create("media");
        ViewGroup pics = view(design, R.id.ll_pics_content);
        pics.getChildAt(0).findViewById(R.id.img_show).performClick();
        // Tapping the first picture slot starts a picker for a result; the test answers that same
        // intent with RESULT_OK and a media Uri.
        android.content.Intent pick = shadowOf(design).getNextStartedActivityForResult().intent;
        shadowOf(design).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        // After the pick the picture row holds two children.
        assertEquals(2, pics.getChildCount());
        TagFlowLayout styles = view(design, R.id.flow_layout_simple);
        Screens.waitFor("the styles", () -> styles.getChildCount() > 0);
        tap(design, R.id.tv_family_add);
        DesignScreens.pressFragmentDialog(design, "ChooseFamilyDialog", YES);
        tap(design, R.id.tv_right);
        DesignScreens.waitForPage(design, CommitOrderFragment.class);
        // The upload toast shows that the picture was sent while the demand was submitted.
        assertEquals("图片上传成功", DesignScreens.toast());
        String url = DesignScreens.savedDemand(DesignScreens.no(manager)).reference_image_urls.get(0).url;
        // The part of the stored URL from "design/" on is fetched from the server, and its body
        // must equal the bytes written to the file.
        assertEquals("a picture of a sofa", DesignScreens.get(url.substring(url.indexOf("design/"))));
    }

    @Test
    public void savedDemandReopensAndIsOrderedAsARushDesign() throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        // The demand is on the server before the page opens, so the form is filled from it.
        DesignScreens.upload(DesignScreens.no(manager), DesignScreens.demand("0", "S03"));
        DesignActivity design = DesignScreens.open(manager);
        Screens.waitFor("the saved demand", () -> "采光好".equals(((EditText) view(design, R.id.et_design_deman)).getText().toString()));
        assertEquals(1, ((ViewGroup) view(design, R.id.ll_family_content)).getChildCount());
        tap(design, R.id.tv_right);
        DesignScreens.waitForPage(design, CommitOrderFragment.class);
        // The saved demand is priced F0 on the commit page until the rush option is taken.
        assertEquals("F0", text(design, R.id.tv_price));
        tap(design, R.id.tv_urgent);
        // The rush dialog is looked up by tag in the activity's fragment manager, and it must be
        // there before it can be confirmed.
        Screens.waitFor("the rush offer", () -> design.getFragmentManager().findFragmentByTag("ChooseUrgentDialog") != null);
        DesignScreens.pressFragmentDialog(design, "ChooseUrgentDialog", YES);
        // Accepting the rush raises the price from F0 to F30, and the rush label shows it.
        assertEquals("F30", text(design, R.id.tv_price));
        assertEquals("加急设计中", text(design, R.id.tv_urgent));
        tap(design, R.id.tv_commit);
        DesignScreens.waitForPage(design, OrderDetailFragment.class);
        assertEquals("提交成功", DesignScreens.toast());
        // The new order is unpaid, so its first action is the pay button, and it keeps the rushed
        // price.
        Screens.waitFor("the order", () -> "立即支付".equals(text(design, R.id.tv_view1)));
        assertEquals("F30", text(design, R.id.order_cost));
    }

    @Test
    public void orderIsPaidWithTheAccountsCoinsAndAbandonedForARefund() throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        DesignScreens.submitted(DesignScreens.no(manager), DesignScreens.demand("1", "S01"));
        // earnCoins(4) is run before the balance is read, and the balance is read before the page
        // opens, so the payment of 20 is measured from that point.
        DesignScreens.earnCoins(4);
        int coins = DesignScreens.coins();
        DesignActivity design = DesignScreens.open(manager);
        Screens.waitFor("the order", () -> "立即支付".equals(text(design, R.id.tv_view1)));
        tap(design, R.id.tv_view1);
        assertEquals("需支付福币:20", shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle());
        DesignScreens.press(YES);
        Screens.waitFor("the payment", () -> "放弃订单".equals(text(design, R.id.tv_view1)));
        assertEquals("支付成功", DesignScreens.toast());
        // The payment takes exactly 20 coins, the amount in the dialog title.
        assertEquals(coins - 20, DesignScreens.coins());
        tap(design, R.id.tv_view1);
        assertEquals("放弃后福币将自动返还您的账户", shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage());
        DesignScreens.press(YES);
        // Abandoning a paid order closes the activity and gives the 20 coins back, so the balance
        // returns to its value before payment.
        Screens.waitFor("the order abandoned", design::isFinishing);
        assertEquals("订单取消成功", DesignScreens.toast());
        assertEquals(coins, DesignScreens.coins());
    }

    /** The pictures page of a free design a designer has finished for a new user's house. */
    private static DesignActivity designPictures(String[] orderNo) throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        orderNo[0] = DesignScreens.submitted(DesignScreens.no(manager), DesignScreens.demand("0", "S02"));
        com.teltedor.server.Design.finishDesign(orderNo[0]);
        DesignActivity design = DesignScreens.open(manager);
        Screens.waitFor("the order", () -> "查看设计".equals(text(design, R.id.tv_view1)));
        tap(design, R.id.tv_view1);
        DesignScreens.waitForPage(design, DesignPicFragment.class);
        ImageView plan = view(design, R.id.iv_flat);
        Screens.waitFor("the plan picture", () -> plan.getDrawable() instanceof BitmapDrawable);
        return design;
    }

    @Test
    public void finishedDesignShowsItsPicturesAndOneIsSavedToThePhone() throws Exception {
        DesignActivity design = designPictures(new String[1]);
        tap(design, R.id.iv_flat);
        DesignScreens.waitForPage(design, DesignPicDetailFragment.class);
        assertEquals("平面图", text(design, R.id.tv_name));
        // With one picture, the counter shows 1 of 1.
        assertEquals("1/1", text(design, R.id.tv_count));
        tap(design, R.id.download_img);
        Screens.waitFor("the download", () -> "下载成功".equals(DesignScreens.toast()));
        design.onBackPressed();
        DesignScreens.waitForPage(design, DesignPicFragment.class);
        tap(design, R.id.iv_play);
        // The play button starts PanoramaActivity with the panorama address in its "url" extra.
        android.content.Intent panorama = shadowOf(design).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), panorama.getComponent().getClassName());
        assertTrue(panorama.getStringExtra("url").startsWith("http://3d.panorama.example/"));
    }

    @Test
    public void designIsSharedWithItsLink() throws Exception {
        String[] orderNo = new String[1];
        DesignActivity design = designPictures(orderNo);
        // A share target is registered for ACTION_SEND with text/plain, so the share dialog has an
        // item at position 0 to click.
        android.content.pm.ResolveInfo wechat = new android.content.pm.ResolveInfo();
        wechat.activityInfo = new android.content.pm.ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "ShareImgUI";
        shadowOf(design.getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain"), wechat);
        tap(design, R.id.iv_share);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.content.Intent chooser = shadowOf(design).getNextStartedActivity();
        // The started intent is a chooser; the real send intent is in its EXTRA_INTENT.
        android.content.Intent sent = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        // The text itself is the failure message. It must end with the share path for this order
        // number and version 2.0.
        assertTrue(sent.getStringExtra(android.content.Intent.EXTRA_TEXT),
                sent.getStringExtra(android.content.Intent.EXTRA_TEXT).endsWith("design/share/?no=" + orderNo[0] + "&version=2.0"));
    }

    @Test
    public void designIsRatedOnceAndTheRatingKept() throws Exception {
        String[] orderNo = new String[1];
        DesignActivity design = designPictures(orderNo);
        View evaluate = view(design, R.id.iv_evaluate);
        // The rating button is shown only once the pictures page knows the design has not been
        // rated.
        Screens.waitFor("the rating offer", () -> evaluate.getVisibility() == View.VISIBLE);
        tap(design, R.id.iv_evaluate);
        DesignScreens.waitForPage(design, DesignEvaluateFragment.class);
        ((android.widget.RatingBar) view(design, R.id.ratebar_design_do_evalute)).setRating(4);
        ((EditText) view(design, R.id.et_evalute_input)).setText("方案很实用");
        tap(design, R.id.btn_evalute_commit);
        Screens.waitFor("the rating sent", () -> "提交成功！".equals(DesignScreens.toast()));
        DesignScreens.waitForPage(design, DesignPicFragment.class);
        // After one rating the button is hidden, so the design cannot be rated again.
        Screens.waitFor("the offer gone", () -> evaluate.getVisibility() == View.GONE);
        // The rating is read back under the order number with its first character replaced by "D".
        // The value is a JSON string with the remarks and the rank of 4 set in the form.
        String kept = DesignScreens.data("designevaluate/download/?no=D" + orderNo[0].substring(1)).get("designevaluate").getAsString();
        assertEquals("{\"remarks\":\"方案很实用\",\"rank\":4}", kept);
    }

    @Test
    public void serviceIntroductionListsTheKindsOfDesign() throws Exception {
        DesignActivity design = DesignScreens.open(DesignScreens.house(true));
        tap(design, R.id.tv_design_type_introduce);
        DesignScreens.waitForPage(design, DesignInstructionFragment.class);
        ViewGroup content = view(design, R.id.ll_instruction_content);
        // More than one child means content was added besides the tv_fail view that is inside the
        // container.
        Screens.waitFor("the introduction", () -> content.getChildCount() > 1);
        assertEquals(View.GONE, content.findViewById(R.id.tv_fail).getVisibility());
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        content.findViewsWithText(found, "多空间设计", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the multi-space design text, so that kind is listed once.
        assertEquals(1, found.size());
    }
}
