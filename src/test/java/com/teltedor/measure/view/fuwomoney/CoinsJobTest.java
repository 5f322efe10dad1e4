package com.teltedor.measure.view.fuwomoney;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.view.main.MiscScreens;
import com.teltedor.measure.view.setting.InvitationJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J28 coin balance, J29 coin wallet, J30 coin rewards. The wallet has no entry on the home screen (its row's
 * listener is set to null in the first commit: the row only shows the balance), so it is opened as a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsJobTest {

    /**
     * A new account has no coin account yet, and the balance row must still read 0 rather than
     * stay empty.
     */
    @Test
    public void homeShowsZeroWithoutACoinAccount() {
        TextView balance = MiscScreens.newUserHome().findViewById(R.id.fwmoney);
        Screens.waitFor("the balance", () -> "0".equals(balance.getText().toString()));
    }

    @Test
    public void walletShowsInstructionsAndHistoryAndAnUnpaidRechargeAddsNothing() {
        // Sharing the invitation earns the 5-coin reward, so the wallet has a non-zero balance to
        // check.
        InvitationJobTest.shareInvitation(MiscScreens.newUserHome());
        Screens.waitFor("the reward", () -> MiscScreens.coinToast("邀请好友+5福币"));
        FWMoneyActivity wallet = Robolectric.buildActivity(FWMoneyActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        Screens.waitFor("the balance", () -> "5".equals(balance.getText().toString()));
        LinearLayout tips = wallet.findViewById(R.id.ll_tips);
        Screens.waitFor("the instructions", () -> tips.getChildCount() == 4);

        wallet.findViewById(R.id.tv_detail).performClick();
        RecyclerView history = wallet.findViewById(R.id.lv_money_history);
        // The history only fills after the detail tab is tapped, so it is looked up after the
        // click.
        Screens.waitFor("the history", () -> history.getAdapter().getItemCount() == 2);

        wallet.findViewById(R.id.tv_charge).performClick();
        wallet.findViewById(R.id.ll_pay_ali).performClick();
        // With the amount still empty, the prompt comes at once and no order is made, so no wait
        // is needed.
        assertEquals("请输入要充值的福币数量", ShadowToast.getTextOfLatestToast());
        ((EditText) wallet.findViewById(R.id.edt_recharge_number)).setText("100");
        wallet.findViewById(R.id.ll_pay_ali).performClick();
        Screens.waitFor("the unpaid answer", () -> "您还未支付".equals(ShadowToast.getTextOfLatestToast()));

        wallet.findViewById(R.id.ll_pay_weixin).performClick();
        // Gives the WeChat pay time to start before the callback event is posted.
        MiscScreens.runFor(500);
        EventBus.post(32); // what the WeChat pay callback would post: the order is checked, and it is unpaid
        MiscScreens.runFor(1000);
        // The balance is reloaded after the callback so the check reads the server's figure: still
        // 5, because the order was never paid.
        wallet.loadBalance();
        MiscScreens.runFor(1000);
        assertEquals("5", balance.getText().toString());
    }
}
