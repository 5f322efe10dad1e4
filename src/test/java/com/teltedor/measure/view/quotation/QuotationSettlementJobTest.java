/*
 * Tests the settlement page's total for the sample house's quotation, as described in the class
 * comment. The tests open each input dialog, enter a value and compare the total shown at the
 * bottom. Inputs out of range must be refused with a toast while the dialog stays open. A further
 * check confirms that the discount and fees are saved into the stored quotation when the screen is
 * left. The private helpers wrap the tap-and-wait-for-dialog and type-and-confirm steps.
 */
package com.teltedor.measure.view.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.model.quotation.QuoDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job Q8: 结算. Total = rooms' (price + material) x count, then the one-off price or base x discount, x (1 + foreman %),
 * + platform and supervision fees. The sample house's base quotation comes to 3879.20:
 * 客厅 2991.20 (石膏线 14m, 地砖 12㎡, 踢脚板 14m, 界面剂 39.2㎡, 腻子 + 刷漆 51.2㎡), 水电 540, 拆建 252, 其它 96.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationSettlementJobTest {

    /** Taps the view that opens a dialog and returns the dialog once it shows. */
    private static AlertDialog dialog(View settlement, int id) {
        // The dialog showing before the tap is recorded so the wait ends only on a newly created
        // dialog, not on one left from an earlier step.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        settlement.findViewById(id).performClick();
        Screens.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog enter(AlertDialog dialog, int input, String value) {
        ((EditText) dialog.findViewById(input)).setText(value);
        // The dialog is returned even after confirming, so a caller can check that it stayed open
        // when the input was refused.
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    /**
     * The bottom view holds the total line, which reads 工程总价：…元 with two decimals.
     */
    private static String total(View settlement) {
        return QuoScreens.text(settlement, R.id.bottom);
    }

    @Test
    public void totalTakesDiscountAndFeesWhichAreSavedWithTheQuotation() {
        String no = QuoScreens.houseWithBaseData();
        QuotationActivity quotation = QuoScreens.openQuotation(no);
        View settlement = QuoScreens.settle(quotation);
        assertEquals("工程总价：3879.20元", total(settlement));
        AlertDialog discount = dialog(settlement, R.id.et_discount);
        discount.findViewById(R.id.radio_btn2).performClick();
        enter(discount, R.id.et_input_discount2, "9");
        // Choosing the second radio button switches to a discount, and 9 means 90%: 3879.20 × 0.9
        // = 3491.28.
        assertEquals("工程总价：3491.28元", total(settlement));
        enter(dialog(settlement, R.id.tv_xjservice), R.id.et_input_rate, "10");
        // A foreman share of 10% multiplies the total by 1.1: 3491.28 × 1.1 = 3840.408, shown as
        // 3840.41.
        assertEquals("工程总价：3840.41元", total(settlement));
        enter(dialog(settlement, R.id.tv_pt), R.id.et_input_rate, "200");
        // The platform fee is added as a plain amount: 3840.41 + 200 = 4040.41.
        assertEquals("工程总价：4040.41元", total(settlement));

        // Leaving the settlement page and then the quotation saves it. The wait also checks for
        // the 0.9 discount so that an earlier save without the settlement values is not taken.
        settlement.findViewById(R.id.tv_quotation_back).performClick();
        quotation.onBackPressed();
        Screens.waitFor("the quotation saved", () -> QuoScreens.stored(no).getQuotationData() != null
                && QuoScreens.stored(no).getQuotationData().contains("discount\":0.9"));
        QuoDataModel saved = new Gson().fromJson(QuoScreens.stored(no).getQuotationData(), QuoDataModel.class);
        // The 10 typed as a percentage is stored as the fraction 0.1, while the platform fee keeps
        // its amount of 200.
        assertEquals(0.1f, saved.service_charge.supervisor, 0.0001f);
        assertEquals(200f, saved.service_charge.platform, 0f);
    }

    @Test
    public void oneOffPriceReplacesTheDiscountAndOutOfRangeInputsAreRefused() {
        View settlement = QuoScreens.settle(QuoScreens.openQuotation(QuoScreens.houseWithBaseData()));
        // A one-off price of 4000 is above the 3879.20 base, so it is refused and the dialog stays
        // open for another try.
        AlertDialog price = enter(dialog(settlement, R.id.et_discount), R.id.et_input_discount1, "4000");
        assertEquals("超出原价，请重设！", ShadowToast.getTextOfLatestToast());
        assertTrue(price.isShowing());
        enter(price, R.id.et_input_discount1, "3000");
        assertEquals("工程总价：3000.00元", total(settlement));
        // The range message shows that 100 itself counts as outside the accepted range.
        AlertDialog foreman = enter(dialog(settlement, R.id.tv_xjservice), R.id.et_input_rate, "100");
        assertEquals("输入数值超出范围(0-100)", ShadowToast.getTextOfLatestToast());
        enter(foreman, R.id.et_input_rate, "10");
        enter(dialog(settlement, R.id.tv_jlservice), R.id.et_input_rate, "500");
        assertEquals("工程总价：3800.00元", total(settlement)); // 3000 x 1.1 + 500

        AlertDialog discount = dialog(settlement, R.id.et_discount);
        discount.findViewById(R.id.radio_btn2).performClick();
        // A discount of 10 is refused, while 8 is accepted and replaces the one-off price of 3000
        // as the base.
        enter(discount, R.id.et_input_discount2, "10");
        assertEquals("您输入的折扣有误！", ShadowToast.getTextOfLatestToast());
        enter(discount, R.id.et_input_discount2, "8");
        assertEquals("8折(打折)", QuoScreens.text(settlement, R.id.et_discount));
        assertEquals("工程总价：3913.70元", total(settlement)); // 3879.20 x 0.8 x 1.1 + 500
    }
}
