/*
 * Exercises the order detail page. A charging order is filled from the API and refreshed, so an
 * end made elsewhere shows up within 20 seconds, also after the page leaves and returns. The end
 * button ends the charge. A finished order shows a comment area that hides after a successful
 * rating and stays after a refused one. openOrder logs in, opens the page and waits until the
 * station name is longer than its label prefix, which marks the detail as loaded. done treats a
 * visible comment area with a hidden control button as a finished order.
 */
package com.zenvafen;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvafen.domain.detail.CommentBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J18OrderDetailTest extends ChargeTests {

    private static View openOrder(String phone, String orderId) throws Exception {
        login(phone);
        View root = open("com.zenvafen.ui.order.OrderDetailFragment", "orderId", orderId);
        waitUntil(() -> text(root, R.id.order_detail_name).length() > "充电站点：".length());
        return root;
    }

    private static int area(View root) {
        return root.findViewById(R.id.comment_area).getVisibility();
    }

    private static boolean done(View root) {
        return area(root) == View.VISIBLE && root.findViewById(R.id.order_detail_btn_ctrl).getVisibility() == View.GONE;
    }

    @Test
    public void chargingOrderFilledAndRefreshedEvery20s() throws Exception {
        View root = openOrder("13800000003", "20004");
        assertEquals("充电站点：西湖文化广场充电站", text(root, R.id.order_detail_name));
        assertTrue(text(root, R.id.order_detail_order_id).endsWith("20004"));
        // The price label is the prefix plus the price the API reports for the same order, so both
        // must read the same value.
        assertEquals("价  格：" + api().getOrderDetail("20004").execute().body().data.price, text(root, R.id.order_detail_price));
        assertEquals("结束充电", text(root, R.id.order_detail_btn_ctrl));

        api().endCharge("P1001A", "100102", "20004").execute();
        // Advancing the main looper by 20 seconds fires the page's periodic refresh without real
        // waiting. The end sent just before is what that refresh must pick up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitUntil(() -> done(root));
    }

    @Test
    public void backStackAndReturnKeepsRefreshing() throws Exception {
        login("13800000003");
        Bundle args = new Bundle();
        args.putString("orderId", "20004");
        View root = leaveAndReturn(page(openPage("com.zenvafen.ui.order.OrderDetailFragment", args)));
        waitUntil(() -> "结束充电".equals(text(root, R.id.order_detail_btn_ctrl)));

        api().endCharge("P1001A", "100102", "20004").execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitUntil(() -> done(root));
    }

    @Test
    public void endButtonEndsTheCharge() throws Exception {
        View root = openOrder("13800000003", "20004");
        root.findViewById(R.id.order_detail_btn_ctrl).performClick();
        waitUntil(() -> done(root));
        // Only the start of the toast is fixed, so it may carry more text after the ended message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("充电已结束"));
        assertEquals(2, api().getOrderDetail("20004").execute().body().data.status);
    }

    @Test
    public void rateAndCommentADoneOrder() throws Exception {
        View root = openOrder("13800000001", "20001");
        assertTrue(done(root));
        ((RatingBar) root.findViewById(R.id.comment_rating)).setRating(4);
        ((TextView) root.findViewById(R.id.comment_input)).setText("充电很顺利");
        root.findViewById(R.id.comment_commit).performClick();
        waitUntil(() -> area(root) == View.GONE);
        assertEquals("评价成功～", ShadowToast.getTextOfLatestToast());
        // The newest comment comes first on page one of station 1001's comments, so it must hold
        // the text and the 4 stars just sent.
        CommentBean newest = api().getCommentList("1001", 10, 1).execute().body().data.list.get(0);
        assertEquals("充电很顺利", newest.commentMsg);
        assertEquals(4, newest.star);
    }

    @Test
    public void refusedCommentKeepsTheArea() throws Exception {
        View root = openOrder("13800000001", "20001");
        // Commenting on order 20001 through the API first makes the page's own submit fail, so the
        // comment area must stay visible.
        api().commentSubmit("1001", 5, "别处已评", "20001").execute();
        root.findViewById(R.id.comment_commit).performClick();
        waitUntil(() -> "评价失败～".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, area(root));
    }
}
