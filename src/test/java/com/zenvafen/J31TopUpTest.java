/*
 * Tests the top-up page started from the wallet. pay() opens it, picks a payment channel, types an
 * amount and presses the pay button, leaving host and root set for the checks. The WeChat case
 * passes when the loading dialog closes with no toast and the SDK has logged a pay request. The
 * other channel case expects the unpaid toast, and in both payment cases the page stays open.
 * Amount validation is checked for an empty field and for zero.
 */
package com.zenvafen;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class J31TopUpTest extends ChargeTests {

    /**
     * Set by pay(); tests read them after it returns, so pay() must run first.
     */
    private DefaultActivity host;
    private View root;

    private void pay(String amount, int channel) throws Exception {
        openFromMine("13800000001", R.id.mine_wallet).findViewById(R.id.wallet_charge_money).performClick();
        host = openStartedPage();
        root = page(host).getView();
        root.findViewById(channel).performClick();
        ((TextView) root.findViewById(R.id.wallet_input)).setText(amount);
        root.findViewById(R.id.cash_btn_ctrl).performClick();
    }

    @Test
    public void wechatGetsThePayRequest() throws Exception {
        pay("100", R.id.cash_pay_weixin);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        // A null latest toast means no error message was shown along the way.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The request is detected through the SDK's own log line naming the pay command type.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.equals("sendReq, req type = " + ConstantsAPI.COMMAND_PAY_BY_WX)));
        assertFalse(host.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        pay("100", R.id.cash_pay_aly);
        assertTrue(((RadioButton) root.findViewById(R.id.cash_aly_rb)).isChecked());
        waitUntil(() -> "支付失败～".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.isFinishing());
    }

    @Test
    public void emptyOrZeroAmountIsRefused() throws Exception {
        pay("", R.id.cash_pay_weixin);
        assertTrue(ShadowToast.showedToast("输入金额有误～"));
        // An empty amount is refused before any loading dialog is created, so no dialog exists at
        // all.
        assertNull(ShadowDialog.getLatestDialog());
        ((TextView) root.findViewById(R.id.wallet_input)).setText("0");
        root.findViewById(R.id.cash_btn_ctrl).performClick();
        waitUntil(() -> ShadowToast.showedToast("充值金额有误"));
    }
}
