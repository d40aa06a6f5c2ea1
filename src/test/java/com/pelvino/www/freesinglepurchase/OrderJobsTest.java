/*
 * Covers the order screens: the order lists and their tabs, detail and logistics, reviews, daily
 * sign-in, free-order requests and the refunded and waiting balances. Helpers push new orders
 * through server states with ask and server calls, in the order set by STEPS, before any screen
 * opens. The tests then open tabs from the Mine shortcuts and find rows by their shown text. find,
 * shown, near and titles walk the view tree recursively and count only shown views. After a
 * receipt is confirmed, the main looper is idled for five seconds before the order screen is
 * checked for its switch to the review tab.
 */
package com.pelvino.www.freesinglepurchase;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.activity.ApplyFreeActivity;
import com.pelvino.www.freesinglepurchase.activity.EvaluateActivity;
import com.pelvino.www.freesinglepurchase.activity.HaveBalanceActivity;
import com.pelvino.www.freesinglepurchase.activity.KefuActivity;
import com.pelvino.www.freesinglepurchase.activity.OrderActivity;
import com.pelvino.www.freesinglepurchase.activity.OrderDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.SeeLogisticsActivity;
import com.pelvino.www.freesinglepurchase.activity.SignInActivity;
import com.pelvino.www.freesinglepurchase.activity.SignInDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.SubmitOrderActivity;
import com.pelvino.www.freesinglepurchase.activity.WaitBalanceActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-18: order lists, detail and logistics, reviews, free orders, daily sign-in, free balances. */
@Config(qualifiers = "h2000dp")
public class OrderJobsTest extends AppTest {
    /**
     * Goods titles the tests match rows and screens by, exactly as shown. From the orders created
     * below: G001 is MASK, G002 CLEANSER, G005 CABLE, G010 BERRY and G012 COFFEE.
     */
    private static final String MASK = "花漾玻尿酸补水面膜 10片装", CLEANSER = "花漾氨基酸洁面乳 120g", CABLE = "极客快充数据线 1米",
            BERRY = "小满冻干草莓脆 50g", COFFEE = "小满挂耳咖啡 10包";
    /**
     * The status sequence that order() walks by index: 1 pays, 2 ships, 3 confirms receipt and 4
     * posts a review. The spelling matches the server's status values.
     */
    private static final List<String> STEPS = Arrays.asList("WAIT_PAY", "PAY_SUCCESS", "IN_DISTRIBUTION", "CONFIRM_RECEIPT", "FREE_APLLY_STAGE");

    // ------------------------------------------------------------ setup through the stand-in's HTTP API, as the app would

    /** A new order of one goodNo, moved on to the state upTo; returns its goods line (orderGoodsNo). */
    private String order(String userId, String goodNo, String upTo) {
        // The order is created with an empty flg. parentNos(userId).get(0) is then taken as the
        // order just created, so the list must put the newest first.
        ask("createOrder.do", "userId", userId, "goodNo", goodNo, "goodNum", "1", "flg", "");
        String parentNo = server.parentNos(userId).get(0);
        ask("completeOrder.do", "userId", userId, "parentNo", parentNo, "consignee", "张三",
                "consigneeCell", "13900000000", "consigneeAddress", "收货地址：上海市浦东新区1号");
        // An upTo outside STEPS gives -1: no step runs, and the status assert below fails.
        int step = STEPS.indexOf(upTo);
        if (step >= 1) {
            // Credits 500 so the balance payment (unitePay 0) always has enough to cover the
            // order.
            server.addBalance(userId, 500);
            ask("payByBalance.do", "userId", userId, "parentNo", parentNo, "unitePay", "0");
        }
        if (step >= 2) server.shipOrder(parentNo);
        String orderNo = server.orderNos(parentNo).get(0), line = server.orderGoodsNos(parentNo).get(0);
        if (step >= 3) ask("confirmReceipt.do", "userId", userId, "orderNo", orderNo);
        if (step >= 4) ask("createEvalaute.do", "userId", userId, "orderGoodsNo", line, "memo", "好");
        // Checks that the goods line reached exactly the requested state before its number is
        // returned.
        assertEquals(upTo, server.status(line));
        return line;
    }

    private void signDays(String userId, int days) {
        // Advances one day after each sign-in, since a second sign-in on the same day is refused,
        // as signInCountsOncePerDay shows.
        for (int i = 0; i < days; i++) {
            ask("signIn.do", "userId", userId);
            server.advanceDays(1);
        }
    }

    /** Lines in the free-order stage, oldest first: CABLE approved (3 of 3), BERRY 3 of 3, CLEANSER 3 of 5. */
    private String[] freeLines(String userId) {
        // Orders CABLE, BERRY and CLEANSER up to the review state. The three sign-ins count toward
        // each, but only the first is applied for and approved.
        String[] lines = {order(userId, "G005", "FREE_APLLY_STAGE"), order(userId, "G010", "FREE_APLLY_STAGE"),
                order(userId, "G002", "FREE_APLLY_STAGE")};
        signDays(userId, 3);
        ask("freeAplly.do", "userId", userId, "orderGoodsNo", lines[0]);
        server.approveFree(lines[0]);
        return lines;
    }

    // ------------------------------------------------------------ screens

    private MainActivity mine() {
        MainActivity main = main();
        mine(main);
        return main;
    }

    private OrderActivity orders(MainActivity main, int shortcut) {
        click(main, shortcut);
        OrderActivity orders = next(main, OrderActivity.class);
        settle();
        return orders;
    }

    /** The page of the order screen's current tab. */
    private static View page(OrderActivity orders) {
        ViewPager vp = orders.findViewById(R.id.vp_order_container);
        // instantiateItem for the current position returns the fragment the adapter already holds
        // for it, so this reads the live page rather than building a new one.
        return ((Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The shown TextView in root whose text is exactly text, or null. */
    private static TextView find(View root, String text) {
        // Depth first, skipping hidden views and comparing trimmed text exactly; the first match
        // wins.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static TextView shown(View root, String text) {
        TextView t = find(root, text);
        // The failure message lists every text on screen to show what was there instead.
        if (t == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        return t;
    }

    /** The view with the id in the row that shows text. */
    private static View near(View root, String text, int id) {
        View v = shown(root, text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** The goods titles of the order rows shown. */
    private static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        // Titles are collected in view order, so the list follows the on-screen row order.
        if (root.isShown() && root.getId() == R.id.tv_order_item_name) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(titles(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private void tap(View root, String text) {
        tap(shown(root, text));
    }

    private void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private OrderDetailActivity detail(OrderActivity orders, String title) {
        // Taps the whole row layout that holds the title to open that order's detail.
        tap(near(page(orders), title, R.id.ll_order_item));
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        settle();
        return detail;
    }

    // ------------------------------------------------------------ the jobs

    @Test
    public void paidOrderIsReceivedReviewedSignedAndFreed() throws Exception {
        String userId = login("13800000001", "abc123");
        String line = order(userId, "G005", "IN_DISTRIBUTION");
        MainActivity main = mine();
        // The to-receive badge counts the one order in distribution.
        assertEquals("1", text(root(main), R.id.tv_order_will_receive_num));

        OrderActivity orders = orders(main, R.id.ll_willreceive);
        tap(page(orders), "确认收货");
        confirmDialog();
        assertEquals("CONFIRM_RECEIPT", server.status(line));
        // Idling five seconds covers the delayed switch to the review tab at index 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, ((ViewPager) orders.findViewById(R.id.vp_order_container)).getCurrentItem());
        settle();
        tap(page(orders), "去评价");
        EvaluateActivity evaluate = next(orders, EvaluateActivity.class);
        type(evaluate, R.id.et_memo, "很好用");
        click(evaluate, R.id.tv_submit);
        settle();
        assertEquals("FREE_APLLY_STAGE", server.status(line));

        for (int day = 0; day < 3; day++) {
            click(main, R.id.tv_mine_qiandao);
            SignInActivity sign = next(main, SignInActivity.class);
            settle();
            click(sign, R.id.tv_sign_in);
            settle();
            assertEquals("签到成功", toast());
            server.advanceDays(1);
        }

        OrderActivity free = orders(main, R.id.ll_applyfree);
        tap(page(free), "申请免单");
        ApplyFreeActivity apply = next(free, ApplyFreeActivity.class);
        // The apply screen shows CABLE's unit price and its count of 1.
        assertEquals("¥29.90  x1", text(root(apply), R.id.tv_goods_amount));
        click(apply, R.id.tv_submit);
        settle();
        assertEquals("FREE_APPLYED", server.status(line));

        server.approveFree(line);
        assertEquals(500, server.balance(userId), 0.001); // 500 credited, 29.90 paid and given back
        // Reopens the free tab, where the approved CABLE line now shows the success label.
        assertTrue(texts(page(orders(main, R.id.ll_applyfree))).containsAll(Arrays.asList(CABLE, "免单成功")));
    }

    @Test
    public void mineShortcutsOpenTabsThatListTheirStates() throws Exception {
        String userId = login("13800000002", "abc123");
        order(userId, "G001", "WAIT_PAY");
        order(userId, "G002", "PAY_SUCCESS");
        order(userId, "G005", "IN_DISTRIBUTION");
        order(userId, "G010", "CONFIRM_RECEIPT");
        order(userId, "G012", "FREE_APLLY_STAGE");
        MainActivity main = mine();
        // One order per state, so each badge reads 1.
        for (int badge : new int[]{R.id.tv_order_wait_pay_num, R.id.tv_order_will_send_num, R.id.tv_order_will_receive_num,
                R.id.tv_order_will_evaluate_num, R.id.tv_order_apply_free_num}) {
            assertEquals("1", text(root(main), badge));
        }
        int[] shortcuts = {R.id.ll_all_order, R.id.ll_willpay, R.id.ll_willsend, R.id.ll_willreceive, R.id.ll_willevaluate, R.id.ll_applyfree};
        // The all-orders tab lists the newest first: COFFEE was created last and MASK first.
        List<String> all = Arrays.asList(COFFEE, BERRY, CABLE, CLEANSER, MASK);
        // Index 0 is null and never read, since tab 0 is checked against all.
        List<String> shown = Arrays.asList(null, MASK, CLEANSER, CABLE, BERRY, COFFEE);
        for (int tab = 0; tab < shortcuts.length; tab++) {
            OrderActivity orders = orders(main, shortcuts[tab]);
            assertEquals(tab, ((ViewPager) orders.findViewById(R.id.vp_order_container)).getCurrentItem());
            assertEquals(tab == 0 ? all : Collections.singletonList(shown.get(tab)), titles(page(orders)));
        }

        OrderActivity orders = orders(main, R.id.ll_all_order);
        ViewPager pager = orders.findViewById(R.id.vp_order_container);
        pager.setCurrentItem(4, false); // a swipe to the review tab, settled: the first pages lose their views
        settle();
        pager.setCurrentItem(0, false);
        settle();
        // Returning to the first tab must rebuild its rows in the same order.
        assertEquals(all, titles(page(orders)));
    }

    @Test
    public void orderTabLoadsItsNextPageAtTheEnd() throws Exception {
        String userId = login("13800000009", "abc123");
        // Eleven unpaid orders; the test expects more rows after scrolling to the end than the
        // first load gave, so the first page must hold fewer than eleven.
        for (int i = 0; i < 11; i++) order(userId, "G001", "WAIT_PAY");
        RecyclerView rows = page(orders(mine(), R.id.ll_willpay)).findViewById(R.id.rv_all_orders);
        int firstPage = rows.getAdapter().getItemCount();
        rows.scrollBy(0, 100000);
        settle();
        assertTrue(rows.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void unpaidOrderIsPaidAgainOrCancelled() throws Exception {
        String userId = login("13800000003", "abc123");
        order(userId, "G001", "WAIT_PAY");
        String parentNo = server.parentNos(userId).get(0);
        OrderActivity orders = orders(mine(), R.id.ll_willpay);
        tap(page(orders), "付款");
        // Pay does not charge from the list; it starts SubmitOrderActivity with the parent number
        // and pageCome PAY.
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(parentNo, pay.getStringExtra("parentNo"));
        assertEquals("PAY", pay.getStringExtra("pageCome"));

        OrderDetailActivity detail = detail(orders, MASK);
        assertEquals("等待买家付款", text(root(detail), R.id.tv_order_detail_header_state));
        // While unpaid, the detail shows the parent number. The shipped detail below shows the
        // orderNo instead.
        assertEquals(parentNo, text(root(detail), R.id.tv_order_detail_no));
        assertEquals("取消订单", text(root(detail), R.id.tv_order_detail_left));

        // Cancelling from the list turns the parent order CANCELED, removes its row and shows the
        // empty image.
        tap(page(orders), "取消订单");
        confirmDialog();
        assertEquals("CANCELED", server.status(parentNo));
        assertFalse(texts(page(orders)).contains(MASK));
        assertTrue(page(orders).findViewById(R.id.img_empty).isShown());
    }

    @Test
    public void shippedOrderDetailShowsLogisticsAndSellerAndConfirmsReceipt() throws Exception {
        String userId = login("13800000004", "abc123");
        order(userId, "G002", "PAY_SUCCESS");
        String line = order(userId, "G005", "IN_DISTRIBUTION");
        // The first parent is the newest, which is the G005 order, so this reads the orderNo of
        // CABLE.
        String orderNo = server.orderNos(server.parentNos(userId).get(0)).get(0);
        MainActivity main = mine();
        OrderDetailActivity paid = detail(orders(main, R.id.ll_willsend), CLEANSER);
        assertEquals("买家已付款", text(root(paid), R.id.tv_order_detail_header_state));
        // A paid but unshipped order has no bottom action bar.
        assertFalse(paid.findViewById(R.id.ll_order_detail_bottom).isShown());

        OrderActivity orders = orders(main, R.id.ll_willreceive);
        OrderDetailActivity detail = detail(orders, CABLE);
        View d = root(detail);
        assertEquals("卖家已发货", text(d, R.id.tv_order_detail_header_state));
        assertEquals(orderNo, text(d, R.id.tv_order_detail_no));
        assertEquals("收货人：张三", text(d, R.id.tv_order_detail_receive_name));

        click(detail, R.id.tv_order_detail_left);
        SeeLogisticsActivity logistics = next(detail, SeeLogisticsActivity.class);
        settle();
        assertEquals("顺丰速运", text(root(logistics), R.id.tv_logistics_name));
        String expressNo = text(root(logistics), R.id.tv_logisticsNo);
        assertTrue(expressNo.startsWith("SF"));
        // The logistics page also repeats the express number after its label.
        assertTrue(texts(root(logistics)).toString().contains("运单号：" + expressNo));

        tap(d.findViewById(R.id.ll_order_detail_kefu));
        Intent kefu = shadowOf(detail).getNextStartedActivity();
        assertEquals(KefuActivity.class.getName(), kefu.getComponent().getClassName());
        // The customer-service intent carries the shop name as a shopName= parameter in its extra.
        assertTrue(kefu.getStringExtra("KefuActivity").contains("shopName=极客数码专营店"));
        tap(d.findViewById(R.id.ll_order_detail_call));
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Calling the seller uses ACTION_DIAL with a tel URI, which only opens the dialer.
        assertEquals("tel:4001000002", call.getDataString());

        click(detail, R.id.tv_order_detail_right);
        confirmDialog();
        assertEquals("CONFIRM_RECEIPT", server.status(line));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After confirming, the detail screen finishes and the list moves to the review tab;
        // reopening the order shows the trade as done.
        assertTrue(detail.isFinishing());
        assertEquals(4, ((ViewPager) orders.findViewById(R.id.vp_order_container)).getCurrentItem());
        settle();
        assertEquals("交易成功", text(root(detail(orders, CABLE)), R.id.tv_order_detail_header_state));
    }

    @Test
    public void freeOrderIsOfferedOnceAllSignInsAreDoneAndAgainAfterRefusal() throws Exception {
        String userId = login("13800000005", "abc123");
        String[] lines = freeLines(userId);
        MainActivity main = mine();
        OrderActivity free = orders(main, R.id.ll_applyfree);
        // Rows show required against done sign-ins: CLEANSER needs 5 and has 3, BERRY needs 3 and
        // has 3.
        assertTrue(texts(page(free)).containsAll(Arrays.asList("应签到5次，已签到3次", "应签到3次，已签到3次", "免单成功")));
        // A row still short of sign-ins hides its apply button, both in the list footer and in the
        // detail screen.
        assertFalse(near(page(free), "应签到5次，已签到3次", R.id.tv_order_footer_right).isShown());
        assertFalse(detail(free, CLEANSER).findViewById(R.id.tv_order_detail_right).isShown());

        OrderDetailActivity detail = detail(free, BERRY);
        assertTrue(detail.findViewById(R.id.tv_order_detail_right).isShown());
        click(detail, R.id.tv_order_detail_right);
        ApplyFreeActivity apply = next(detail, ApplyFreeActivity.class);
        click(apply, R.id.tv_submit);
        settle();
        assertEquals("FREE_APPLYED", server.status(lines[1]));

        // A refusal with a reason turns the row to the failed label and offers the apply action
        // again; resubmitting makes it FREE_APPLYED once more.
        server.refuseFree(lines[1], "图片不清晰");
        free = orders(main, R.id.ll_applyfree);
        assertTrue(texts(page(free)).contains("免单失败"));
        tap(page(free), "申请免单");
        click(next(free, ApplyFreeActivity.class), R.id.tv_submit);
        settle();
        assertEquals("FREE_APPLYED", server.status(lines[1]));
        // CLEANSER is untouched by BERRY's requests.
        assertEquals("FREE_APLLY_STAGE", server.status(lines[2]));
    }

    @Test
    public void signInCountsOncePerDay() throws Exception {
        String userId = login("13800000006", "abc123");
        order(userId, "G005", "FREE_APLLY_STAGE");
        MainActivity main = mine();
        click(main, R.id.tv_mine_qiandao);
        SignInActivity sign = next(main, SignInActivity.class);
        settle();
        // Three remaining, because CABLE needs 3 sign-ins and none is done yet.
        assertEquals("距离最近即将免单还需签到：3次", text(root(sign), R.id.tv_least_sign));
        click(sign, R.id.tv_sign_in);
        settle();
        assertEquals("签到成功", toast());
        assertEquals("距离最近即将免单还需签到：2次", text(root(sign), R.id.tv_least_sign));
        assertTrue(texts(root(sign)).contains("应签到3次，已签到1次"));
        click(sign, R.id.tv_sign_in);
        settle();
        // A second sign-in on the same day is refused, and reopening the screen shows the button
        // as already signed.
        assertEquals("今天已经签到过了", toast());
        sign.finish();
        click(main, R.id.tv_mine_qiandao);
        sign = next(main, SignInActivity.class);
        settle();
        assertEquals("今日已签到", text(root(sign), R.id.tv_sign_in));
        server.advanceDays(1);
        // After advancing one day, the sign-in is accepted again.
        click(sign, R.id.tv_sign_in);
        settle();
        assertEquals("签到成功", toast());

        tap(root(sign), "签到记录");
        SignInDetailActivity logs = next(sign, SignInDetailActivity.class);
        settle();
        assertTrue(texts(root(logs)).containsAll(Arrays.asList(CABLE, "已签到2次")));
        click(main, R.id.ll_wait_balance);
        WaitBalanceActivity wait = next(main, WaitBalanceActivity.class);
        settle();
        // The waiting-balance screen shows the same remaining count (3 - 2 = 1) without the unit.
        assertEquals("距离最近即将免单还需签到：1", text(root(wait), R.id.tv_check_count));
    }

    @Test
    public void balancesListRefundedAndWaitingGoodsAndApplyForTheTappedOne() throws Exception {
        String userId = login("13800000007", "abc123");
        String[] lines = freeLines(userId);
        MainActivity main = mine();
        // CABLE's approved 29.90 counts as refunded; 59.80 is the sum of the BERRY and CLEANSER
        // lines still waiting.
        assertEquals("29.90元", text(root(main), R.id.tv_freeAmount));
        assertEquals("59.80元", text(root(main), R.id.tv_unFreeAmount));

        click(main, R.id.ll_wait_balance);
        WaitBalanceActivity wait = next(main, WaitBalanceActivity.class);
        settle();
        List<String> shown = texts(root(wait));
        assertTrue(shown.containsAll(Arrays.asList("59.80元", BERRY, CLEANSER)));
        assertFalse(shown.contains(CABLE));
        // Taps the apply button in BERRY's row, and the apply screen opens for that goods line.
        tap(near(root(wait), BERRY, R.id.tv_apply_free_commit));
        ApplyFreeActivity apply = next(wait, ApplyFreeActivity.class);
        assertEquals(BERRY, text(root(apply), R.id.tv_goods_title));
        click(apply, R.id.tv_submit);
        settle();
        assertEquals("FREE_APPLYED", server.status(lines[1]));

        click(main, R.id.ll_have_balance);
        HaveBalanceActivity have = next(main, HaveBalanceActivity.class);
        settle();
        shown = texts(root(have));
        assertTrue(shown.containsAll(Arrays.asList("29.90元", CABLE, "已免单")));
        // An applied but unapproved BERRY line stays out of the refunded list.
        assertFalse(shown.contains(BERRY));
    }
}
