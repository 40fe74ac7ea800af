/*
 * Exercises the wallet page reached from the Mine tab: balance formatting, bill rows, the refund
 * confirm flow and the company-account layout. openWallet waits until the bill list has rows
 * before any test reads it. confirmRefund taps refund, then the OK button of the newest dialog.
 * The first test refunds the whole balance and expects a zero balance plus a new refund row on
 * top. The second refunds 10 through the API first, so the amount the page still shows is above
 * what the server holds.
 */
package com.zenvafen;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class J30WalletTest extends ChargeTests {

    private static View openWallet(String phone) throws Exception {
        View root = openFromMine(phone, R.id.mine_wallet);
        waitUntil(() -> ((RecyclerView) root.findViewById(R.id.wallet_recy)).getAdapter().getItemCount() > 0);
        return root;
    }

    private static void confirmRefund(View root) {
        root.findViewById(R.id.wallet_refund_money).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void balanceBillsAndRefund() throws Exception {
        View root = openWallet("13800000001");
        String balance = text(root, R.id.wallet_money_num);
        // The shown balance must equal the API's available amount with exactly two decimals;
        // Locale.US keeps the decimal separator a dot whatever the default locale is.
        assertEquals(String.format(Locale.US, "%.2f", api().getRemainMoney().execute().body().data.availableAmount), balance);
        RecyclerView bills = root.findViewById(R.id.wallet_recy);
        // The first bill must start with the charging-spend label, and the second must read +
        // 200.00.
        assertTrue(text(row(bills, 0, 1), R.id.wallet_list_status).startsWith("充电消费"));
        assertEquals("+ 200.00", text(row(bills, 1, 1), R.id.wallet_list_value));

        confirmRefund(root);
        waitUntil(() -> "0.00".equals(text(root, R.id.wallet_money_num)));
        assertEquals("您的余额会原路返回，请稍后确认是否到账～", ShadowToast.getTextOfLatestToast());
        // After the refund, the list's first row is the refund entry, whose amount is the balance
        // shown before, prefixed with a minus.
        View refund = row(bills, 0, 2);
        assertEquals("余额退款", text(refund, R.id.wallet_list_status));
        assertEquals("- " + balance, text(refund, R.id.wallet_list_value));
    }

    @Test
    public void refundAboveTheBalanceIsRefused() throws Exception {
        View root = openWallet("13800000001");
        api().refundMoney(10).execute();
        confirmRefund(root);
        waitUntil(() -> ShadowToast.showedToast("退款金额超过可用余额"));
        // The server balance is still above 100 afterwards, so the refused request moved no money.
        assertTrue(api().getRemainMoney().execute().body().data.availableAmount > 100);
    }

    @Test
    public void companyAccountShowsTheTotalWithoutTopUpOrRefund() throws Exception {
        // The second phone is a company account: the total line reads 680.00, and both the refund
        // and top-up buttons are GONE.
        View root = openWallet("13800000002");
        assertEquals("账户总额：¥680.00", text(root, R.id.wallet_allcount_money));
        assertEquals(View.GONE, root.findViewById(R.id.wallet_refund_money).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.wallet_charge_money).getVisibility());
    }
}
