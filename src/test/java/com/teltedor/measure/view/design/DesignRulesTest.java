/*
 * Tests the rules of design orders through HouseManagerActivity and DesignActivity. DesignScreens
 * prepares the houses, demands, orders and coins, and reads back toasts, view text and server
 * data. Each test opens its own screens, and close() shuts them all after every test. Between them
 * the tests cover refusal of an unsynced house, demands that lack members or spaces, a payment
 * larger than the coins held, a free order's single action and a finished order, and a saved
 * demand's style and pictures.
 */
package com.teltedor.measure.view.design;

import static com.teltedor.measure.view.design.DesignScreens.YES;
import static com.teltedor.measure.view.design.DesignScreens.tap;
import static com.teltedor.measure.view.design.DesignScreens.text;
import static com.teltedor.measure.view.design.DesignScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.avatar.FileUploadService;
import com.teltedor.measure.view.draw.HouseManagerActivity;
import com.teltedor.measure.widget.design.DesignStyleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The rules of the design orders: who may open them, what a demand needs, what an order in each state allows. */
@RunWith(RobolectricTestRunner.class)
public class DesignRulesTest {

    @After
    public void close() {
        // Closes every screen the test opened so none of them carries into the next test.
        DesignScreens.closeAll();
    }

    @Test
    public void unsyncedHouseGetsNoDesignAndAnIncompleteDemandIsNotSent() throws Exception {
        HouseManagerActivity unsynced = DesignScreens.house(false);
        // The click is repeated on each poll until the latest toast reads 户型未同步, so a refusal that
        // arrives late is still caught.
        Screens.waitFor("the refusal", () -> {
            unsynced.findViewById(R.id.ll_design_house).performClick();
            return "户型未同步".equals(DesignScreens.toast());
        });
        // A refused house must start no activity.
        assertNull(shadowOf(unsynced).getNextStartedActivity());

        HouseManagerActivity manager = DesignScreens.house(true);
        DesignActivity design = DesignScreens.open(manager);
        Screens.waitFor("the styles", () -> ((ViewGroup) view(design, R.id.flow_layout_simple)).getChildCount() > 0);
        // tv_right submits the demand. The first attempt has no family members, so it must be
        // refused.
        tap(design, R.id.tv_right);
        assertEquals("请添加家庭成员！", DesignScreens.toast());
        tap(design, R.id.tv_family_add);
        DesignScreens.pressFragmentDialog(design, "ChooseFamilyDialog", YES);
        // With a member added, choosing the multi-room type without picking any space must still
        // be refused.
        tap(design, R.id.rl_design_type_multi_rooms);
        tap(design, R.id.tv_right);
        assertEquals("请选择需要设计的空间！", DesignScreens.toast());
        // The server still holds an empty demand_no for the house, so neither refused attempt
        // reached it.
        assertEquals("", DesignScreens.data("design/?no=" + DesignScreens.no(manager)).get("demand_no").getAsString());
    }

    @Test
    public void aPaymentTheCoinsDoNotCoverIsRefusedAndNothingTaken() throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        // A demand of type "2" gives a paid order, shown as F100. The coins are kept under 100 so
        // the payment cannot be covered.
        DesignScreens.submitted(DesignScreens.no(manager), DesignScreens.demand("2", "S01"));
        DesignScreens.earnCoins(19);
        int coins = DesignScreens.coins();
        assertTrue(coins < 100);
        DesignActivity design = DesignScreens.open(manager);
        Screens.waitFor("the order", () -> "立即支付".equals(text(design, R.id.tv_view1)));
        assertEquals("F100", text(design, R.id.order_cost));
        tap(design, R.id.tv_view1);
        DesignScreens.press(YES);
        Screens.waitFor("the answer", () -> "支付失败,请检查余额是否充足".equals(DesignScreens.toast()));
        // The balance is unchanged and the pay button is still offered, so nothing was taken.
        assertEquals(coins, DesignScreens.coins());
        assertEquals("立即支付", text(design, R.id.tv_view1));
    }

    @Test
    public void aFreeOrderIsOnlyAbandonedAndADoneDesignCannotBe() throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        // A demand of type "0" gives a free order. Its only action is 放弃订单, tv_view2 is hidden and
        // no design number exists yet.
        String orderNo = DesignScreens.submitted(DesignScreens.no(manager), DesignScreens.demand("0", "S01"));
        DesignActivity design = DesignScreens.open(manager);
        Screens.waitFor("the order", () -> "放弃订单".equals(text(design, R.id.tv_view1)));
        assertEquals("免费", text(design, R.id.order_cost));
        assertEquals(View.GONE, view(design, R.id.tv_view2).getVisibility());
        assertEquals("设计编号:  未生成", text(design, R.id.tv_design_no));

        // The server finishes the design before abandon is tapped, so the cancel is answered with
        // 订单不可以取消, the screen stays open, and reopening it offers 查看设计.
        com.teltedor.server.Design.finishDesign(orderNo);
        tap(design, R.id.tv_view1);
        DesignScreens.press(YES);
        Screens.waitFor("the answer", () -> "订单不可以取消".equals(DesignScreens.toast()));
        assertFalse(design.isFinishing());
        DesignActivity again = DesignScreens.open(manager);
        Screens.waitFor("the order", () -> "查看设计".equals(text(again, R.id.tv_view1)));
    }

    @Test
    public void aSavedDemandKeepsItsStyleAndItsPicturesCanBeRemoved() throws Exception {
        HouseManagerActivity manager = DesignScreens.house(true);
        String no = DesignScreens.no(manager);
        // Saves a demand with style S03 on the server, then uploads a three-byte file as its
        // reference picture.
        DesignModel.DesignOrderResp saved = DesignScreens.upload(no, DesignScreens.demand("0", "S03"));
        java.io.File picture = new java.io.File(manager.getCacheDir(), "wall.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The one-element array lets the callback record either the answer or the exception's
        // text; waitFor polls until one of them is set.
        String[] result = new String[1];
        FileUploadService.uploadDesignReference(picture.getPath(), DesignScreens.userId(), no, saved.demand_no,
                new com.teltedor.volley.ext.HttpCallback() {
                    public void onStart() { }
                    public void onFinish() { }
                    public void onResult(String answer) { result[0] = answer; }
                    public void onError(Exception e) { result[0] = e.toString(); }
                    public void onCancelled() { }
                    public void onLoading(long total, long current) { }
                });
        Screens.waitFor("the picture uploaded", () -> result[0] != null);

        DesignActivity design = DesignScreens.open(manager);
        ViewGroup pics = view(design, R.id.ll_pics_content);
        // With one picture uploaded the container holds two children. Deleting the one at index 1
        // leaves one child and empties the saved demand's reference_image_urls.
        Screens.waitFor("the saved demand", () -> pics.getChildCount() == 2);
        DesignStyleView style = view(design, R.id.design_style_view);
        Screens.waitFor("the styles", () -> ((ViewGroup) view(design, R.id.flow_layout_simple)).getChildCount() > 0);
        assertEquals("S03", style.getStyleNo());
        // the saved demand may come back before the styles: its style must hold all the same
        DesignStyleView early = new DesignStyleView(design, null);
        early.setDesignStyle("S02");
        ArrayList<DesignModel.DesignStyle> styles = new ArrayList<>();
        for (String styleNo : new String[]{"S01", "S02"}) {
            DesignModel.DesignStyle kind = new DesignModel.DesignStyle();
            kind.style_no = styleNo;
            kind.name = styleNo;
            styles.add(kind);
        }
        early.setData(styles);
        assertEquals("S02", early.getStyleNo());

        pics.getChildAt(1).findViewById(R.id.img_delete_pic).performClick();
        Screens.waitFor("the picture removed", () -> pics.getChildCount() == 1);
        assertTrue(DesignScreens.savedDemand(no).reference_image_urls.isEmpty());
    }
}
