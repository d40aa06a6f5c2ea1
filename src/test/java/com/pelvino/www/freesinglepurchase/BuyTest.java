/*
 * Drives the app's buying screens under Robolectric and checks what the screens show and what the
 * server holds afterwards. Each test seeds a user and data with ask and the server helpers. It
 * then walks the screens with click, tap and next, and calls settle after any step that waits on a
 * server answer before it asserts. The private helpers find a laid-out list's rows by their text,
 * pick spec values, and make orders that are already created, addressed, paid or reviewed, so a
 * test can start partway through a flow. Each test logs in with its own phone number, so carts,
 * balances and orders never mix between tests.
 */
package com.pelvino.www.freesinglepurchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvino.www.freesinglepurchase.activity.AddressEditActivity;
import com.pelvino.www.freesinglepurchase.activity.AllCommentActivity;
import com.pelvino.www.freesinglepurchase.activity.OrderActivity;
import com.pelvino.www.freesinglepurchase.activity.PayPwdSetActivity;
import com.pelvino.www.freesinglepurchase.activity.PayTypeActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.SkuActivity;
import com.pelvino.www.freesinglepurchase.activity.SubmitOrderActivity;
import com.pelvino.www.freesinglepurchase.activity.WithdrawDepositSuccessActivity;
import com.pelvino.www.freesinglepurchase.fragment.OrderFragment;
import com.pelvino.www.freesinglepurchase.fragment.ShopFragment;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.view.PayPwdEditText;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-12: goods detail and specs, the cart, submitting an order, paying it. */
public class BuyTest extends AppTest {
    /** Logs in and opens MainActivity as a later launch does. */
    private MainActivity main(String cell) throws Exception {
        // Logging in first means MainActivity starts with a session, so tabs that need a login,
        // such as the cart, open directly.
        user(cell);
        return main();
    }

    /**
     * Every user made here has the password abc123. The value returned is what the later server
     * calls pass as userId.
     */
    private String user(String cell) throws Exception {
        return login(cell, "abc123");
    }

    /** A user's pause: the app's no-double-click buttons take another click only a second (real time) later. */
    private static void pause() throws InterruptedException {
        // The extra 100 ms is a margin over the one-second window. Calling this between two clicks
        // is what lets the second click through.
        Thread.sleep(1100);
    }

    /** The rows of a list (laid out in full), or those that show the text. */
    private static List<View> rows(ViewGroup list, String text) {
        // Adapter-backed lists create child views only when laid out, so measuring and laying out
        // at 1080 by 6000 pixels makes every row that fits into a child. Rows below 6000 pixels
        // still would not appear.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<View> out = new ArrayList<>();
        // A null text keeps every row. Otherwise a row is kept only if some text under it equals
        // the given text exactly, because contains on the list compares whole strings.
        for (int i = 0; i < list.getChildCount(); i++) if (text == null || texts(list.getChildAt(i)).contains(text)) out.add(list.getChildAt(i));
        return out;
    }

    private static View row(View list, String text) {
        List<View> rows = rows((ViewGroup) list, text);
        // Failing with the list's texts shows what the screen held, instead of an empty-list index
        // error.
        if (rows.isEmpty()) throw new AssertionError("no row " + text + " in " + texts(list));
        return rows.get(0);
    }

    /** Taps a value of the spec picker. */
    private static void pick(SkuActivity sku, String value) {
        // Every attribute row of type_list is searched, so a value is tapped wherever it appears.
        // A value shown under two attributes would be tapped in both.
        for (View r : rows((ListView) sku.findViewById(R.id.type_list), null)) {
            for (View cell : rows((ViewGroup) r.findViewById(R.id.type_grid), value)) tap(cell.findViewById(R.id.text));
        }
    }

    /**
     * isDefault goes out as defaultt, "1" or "0". Mobile and region are the same for every
     * address, and the detail line is built from the name, so 李四 gives 李四路1号.
     */
    private void address(String user, String name, String isDefault) {
        ask("addressSave.do", "userId", user, "userName", name, "mobile", "13911112222", "provinceName", "浙江省",
                "cityName", "杭州市", "areaName", "西湖区", "detailAddress", name + "路1号", "defaultt", isDefault);
    }

    /** An order made and given a consignee through the stand-in; the extras SubmitOrderActivity hands to PayTypeActivity. */
    private Intent payIntent(String user, String goodNo, int n) {
        // An empty stockId orders the goods with no spec. The returned parentNo keys both the
        // completeOrder call and the extras.
        JsonObject o = json(ask("createOrder.do", "userId", user, "goodNo", goodNo, "goodNum", "" + n, "stockId", ""));
        String p = o.getAsJsonObject("obj").get("parentNo").getAsString();
        JsonObject c = json(ask("completeOrder.do", "userId", user, "parentNo", p, "consignee", "赵六",
                "consigneeCell", "13911112222", "consigneeAddress", "收货地址：杭州")).getAsJsonObject("obj");
        // allOrderAmount and balance are read from the completeOrder answer, so PayTypeActivity
        // starts with the server's own amounts rather than amounts worked out here.
        return new Intent(app, PayTypeActivity.class).putExtra("parentNo", p)
                .putExtra("allOrderAmount", c.get("allOrderAmount").getAsDouble()).putExtra("balance", c.get("balance").getAsDouble());
    }

    /** A review of a bought and received G003 (枫叶), written through the stand-in. */
    private void review(String user, String memo) {
        // The order goes through each step in turn: created, addressed, paid, shipped, received,
        // then reviewed through createEvalaute.
        String p = json(ask("createOrder.do", "userId", user, "goodNo", "G003", "goodNum", "1", "stockId", "101"))
                .getAsJsonObject("obj").get("parentNo").getAsString();
        ask("completeOrder.do", "userId", user, "parentNo", p, "consignee", "赵六", "consigneeCell", "13911112222", "consigneeAddress", "杭州");
        // 89 is the ¥89.0 that the detail page shows for G003. It is added so the balance payment
        // below has funds.
        server.addBalance(user, 89);
        ask("payByBalance.do", "userId", user, "parentNo", p);
        server.shipOrder(p);
        // Index 0 is used because this parent order holds one goods line from one merchant.
        ask("confirmReceipt.do", "userId", user, "orderNo", server.orderNos(p).get(0));
        ask("createEvalaute.do", "userId", user, "orderGoodsNo", server.orderGoodsNos(p).get(0), "memo", memo);
    }

    private static String cartOf(String answer) {
        // Both lists are joined as JSON text, so a caller can search valid and invalid cart goods
        // with one contains. A missing list prints as null.
        return String.valueOf(json(answer).get("validList")) + json(answer).get("invalidList");
    }

    // ---------------------------------------------------------------- the jobs

    /** Job 9: a goods tile, the detail page, favourite on and off, the paged reviews, a spec added to the cart. */
    @Test
    public void goodsTileOpensDetailWithFavouriteReviewsAndAddToCart() throws Exception {
        // Eleven reviews of G003 are written first by a second user, so the review list has more
        // than one page. The detail page is expected to show 好评11, the last one written.
        String reviewer = user("13900000190");
        for (int i = 1; i <= 11; i++) review(reviewer, "好评" + i);
        MainActivity main = main("13900000101");
        String user = server.userId("13900000101");
        click(main, R.id.tab_shop);
        settle();
        tap(row(tab(main, ShopFragment.class).findViewById(R.id.listview), "花漾丝绒哑光口红"));
        ShopDetailActivity detail = next(main, ShopDetailActivity.class);
        settle();
        View page = detail.getWindow().getDecorView();
        assertTrue(texts(page).containsAll(Arrays.asList("花漾丝绒哑光口红", "¥89.0", "好评11")));

        click(detail, R.id.tv_collect);
        settle();
        assertEquals("已收藏", text(page, R.id.tv_collect));
        // Favouriting is checked on the server as well as in the button label.
        assertTrue(ask("collectionList.do", "userId", user).contains("\"goodNo\":\"G003\""));
        click(detail, R.id.tv_collect);
        settle();
        assertEquals("收藏", text(page, R.id.tv_collect));
        assertFalse(ask("collectionList.do", "userId", user).contains("G003"));

        click(detail, R.id.tv_all_comment);
        AllCommentActivity all = next(detail, AllCommentActivity.class);
        settle();
        RecyclerView reviews = all.findViewById(R.id.listview);
        assertTrue(texts(reviews).contains("好评11"));
        // A 100000-pixel scroll reaches the end of the list. The second scroll, after settle has
        // let the next page load, brings the oldest review, 好评1, into view.
        reviews.scrollBy(0, 100000);
        settle();
        reviews.scrollBy(0, 100000);
        assertTrue(texts(reviews).contains("好评1"));

        click(detail, R.id.tv_add_cart);
        SkuActivity sku = next(detail, SkuActivity.class);
        pick(sku, "枫叶");
        // 枫叶 is stock 103 at ¥99.00, the values the cart check below looks for.
        assertEquals("¥99.00", text(sku.getWindow().getDecorView(), R.id.price));
        // One tap raises the count from 1 to 2, which the cart line then carries as goodNum 2.
        click(sku, R.id.rl_add);
        click(sku, R.id.tv_action_buy);
        settle();
        assertEquals("添加成功，在购物车等待亲哟", toast());
        String cart = cartOf(ask("cart/cartList.do", "userId", user));
        // The cart JSON is the failure message, so a mismatch shows what the server holds.
        assertTrue(cart, cart.contains("\"goodNo\":\"G003\"") && cart.contains("\"stockId\":103") && cart.contains("\"goodNum\":2"));
    }

    /** Job 10: the cart tab: totals of the selection, quantities, deleting in edit mode, clearing invalid goods, settling, the empty view. */
    @Test
    public void cartSelectsEditsClearsAndSettles() throws Exception {
        String user = user("13900000102");
        // Goods go straight into the cart: G010 ×2, G005, G003 in spec 103, and G007, which the
        // next order turns invalid.
        ask("cart/addCart.do", "userId", user, "goodsNo", "G010", "goodsNum", "2", "stockId", "");
        ask("cart/addCart.do", "userId", user, "goodsNo", "G005", "goodsNum", "1", "stockId", "");
        ask("cart/addCart.do", "userId", user, "goodsNo", "G003", "goodsNum", "1", "stockId", "103");
        ask("cart/addCart.do", "userId", user, "goodsNo", "G007", "goodsNum", "1", "stockId", "");
        ask("createOrder.do", "userId", user, "goodNo", "G007", "goodNum", "1", "stockId", "");  // G007 sold out: invalid
        MainActivity main = main("13900000102");
        click(main, R.id.tab_order);
        settle();
        View cart = tab(main, OrderFragment.class);
        View list = cart.findViewById(R.id.elv_order);
        // The recommended strip holds five goods. The same count is checked again once the cart is
        // empty.
        assertEquals(5, ((RecyclerView) cart.findViewById(R.id.rv_tui_jian)).getAdapter().getItemCount());
        assertTrue(texts(cart.findViewById(R.id.ll_expire)).contains("悠居北欧陶瓷马克杯"));

        // Checking G010 ×2 gives 39.80, so one G010 costs 19.90.
        tap(row(list, "小满冻干草莓脆 50g").findViewById(R.id.iv_check_good));
        assertEquals("合计：￥39.80", text(cart.findViewById(R.id.ll_count), R.id.tv_money));
        // Child 2 of amount_view raises G010 to 3, so its share becomes 59.70.
        tap(((ViewGroup) row(list, "小满冻干草莓脆 50g").findViewById(R.id.amount_view)).getChildAt(2));
        tap(row(list, "花漾美妆旗舰店").findViewById(R.id.cb_brand));
        // 59.70 plus 99.00 for the 花漾 shop's G003 gives 158.70 over 4 items.
        assertEquals("合计：￥158.70", text(cart.findViewById(R.id.ll_count), R.id.tv_money));
        assertEquals("共 4 件商品", text(cart, R.id.tv_order_count));
        tap(cart.findViewById(R.id.cb_select_all));
        // Select all adds G005 at 29.90, reaching 188.60.
        assertEquals("合计：￥188.60", text(cart.findViewById(R.id.ll_count), R.id.tv_money));

        // In edit mode, select all is tapped again to clear every box, so only G005 is checked.
        // btn_settlement then deletes it after the dialog's OK.
        tap(cart.findViewById(R.id.tv_edit));
        tap(cart.findViewById(R.id.cb_select_all));
        tap(row(list, "极客快充数据线 1米").findViewById(R.id.iv_check_good));
        tap(cart.findViewById(R.id.btn_settlement));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        settle();
        assertFalse(cartOf(ask("cart/cartList.do", "userId", user)).contains("G005"));
        // After the delete nothing is selected, so the total is 0.00 and select all is unchecked.
        assertEquals("合计：￥0.00", text(cart.findViewById(R.id.ll_count), R.id.tv_money));
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_select_all)).isChecked());
        // The pause lets the no-double-click guard accept the next click.
        pause();
        tap(cart.findViewById(R.id.ll_clear));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        settle();
        assertFalse(cartOf(ask("cart/cartList.do", "userId", user)).contains("G007"));
        // With G007 gone, the invalid-goods block is hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.ll_expire).getVisibility());

        // Leaving edit mode and selecting all gives 138.80, which is 39.80 plus 99.00, matching
        // G010 at 2 again.
        tap(cart.findViewById(R.id.tv_edit));
        tap(cart.findViewById(R.id.cb_select_all));
        assertEquals("合计：￥138.80", text(cart.findViewById(R.id.ll_count), R.id.tv_money));
        pause();
        tap(cart.findViewById(R.id.btn_settlement));
        settle();
        // Settling outside edit mode makes an order and opens SubmitOrderActivity with its
        // parentNo. The order's amount on the server must equal the shown total.
        Intent submit = shadowOf(app).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        String order = ask("orderDetail.do", "userId", user, "parentNo", submit.getStringExtra("parentNo"));
        assertEquals(138.8, json(order).getAsJsonObject("obj").get("amount").getAsDouble(), 0.001);

        resume(main);  // back from the order screens
        pause();
        tap(cart.findViewById(R.id.btn_settlement));  // before the reloaded cart has answered
        // Nothing is selected yet, so the toast asks the user to choose goods to settle.
        assertEquals("请选择要结算的商品", toast());
        settle();
        // After settle the empty view shows: no valid goods remain once the last two went into the
        // order.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty).getVisibility());
        assertEquals(5, ((RecyclerView) cart.findViewById(R.id.rv_tui_jian)).getAdapter().getItemCount());
    }

    /** Job 11: the order's merchants and goods, the default address, another address chosen, a memo per merchant, then PayTypeActivity. */
    @Test
    public void submitOrderChoosesAddressAndMemos() throws Exception {
        String user = user("13900000103");
        // 李四 is the default address, so the submit page starts with it. 王五 is chosen later.
        address(user, "李四", "1");
        address(user, "王五", "0");
        ask("cart/addCart.do", "userId", user, "goodsNo", "G010", "goodsNum", "2", "stockId", "");
        ask("cart/addCart.do", "userId", user, "goodsNo", "G005", "goodsNum", "1", "stockId", "");
        List<String> carts = new ArrayList<>();
        // Each valid merchant group's first cart line becomes cartNo_goodNum, the form sent in the
        // JSON array carts.
        for (JsonElement g : json(ask("cart/cartList.do", "userId", user)).getAsJsonArray("validList")) {
            JsonObject goods = g.getAsJsonObject().getAsJsonArray("cartGoods").get(0).getAsJsonObject();
            carts.add(goods.get("cartNo").getAsString() + "_" + goods.get("goodNum").getAsString());
        }
        // cartAddOrder answers with the parentNo itself as obj, not with an object as createOrder
        // does.
        String parentNo = json(ask("cartAddOrder.do", "userId", user, "carts", new Gson().toJson(carts))).get("obj").getAsString();
        SubmitOrderActivity submit = launch(SubmitOrderActivity.class, new Intent(app, SubmitOrderActivity.class).putExtra("parentNo", parentNo));
        settle();
        View page = submit.getWindow().getDecorView();
        // ¥69.7 is 2 × 19.90 for G010 plus 29.90 for G005, over 3 items.
        assertTrue(texts(page).containsAll(Arrays.asList("李四", "收货地址：浙江省杭州市西湖区李四路1号",
                "极客数码专营店", "小满零食铺", "小满冻干草莓脆 50g", "共 3 件商品", "¥69.7")));

        click(submit, R.id.ll_select_address);
        AddressEditActivity choose = next(submit, AddressEditActivity.class);
        settle();
        tap(row(choose.findViewById(R.id.wrv_address_edit), "王五"));
        // Robolectric does not deliver an activity result on its own, so the chooser's result code
        // and intent are handed to SubmitOrderActivity here.
        shadowOf(submit).receiveResult(new Intent(submit, AddressEditActivity.class), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("王五", text(page, R.id.tv_name));
        // Each merchant row gets a memo that names its shop, so the order check can match each
        // memo to its merchant.
        ListView shops = submit.findViewById(R.id.lv_shop);
        for (int i = 0; i < shops.getChildCount(); i++) {
            View shop = shops.getChildAt(i);
            ((EditText) shop.findViewById(R.id.et_message)).setText("留言给" + text(shop, R.id.tv_brand_name));
        }

        // A balance of 10 is below the 69.7 total. The pay screen shows it as 余额：10.0.
        server.addBalance(user, 10);
        click(submit, R.id.tv_pay);
        settle();
        PayTypeActivity pay = next(submit, PayTypeActivity.class);
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("¥69.7", "余额：10.0")));
        JsonObject order = json(ask("orderDetail.do", "userId", user, "parentNo", parentNo)).getAsJsonObject("obj");
        // Every merchant order must carry the chosen consignee and its own memo, so submitting
        // sends both for each merchant.
        for (JsonElement m : order.getAsJsonArray("merchanOrders")) {
            JsonObject mo = m.getAsJsonObject();
            assertEquals("王五", mo.get("consignee").getAsString());
            assertEquals("留言给" + mo.get("merchantName").getAsString(), mo.get("buyerMemo").getAsString());
        }
    }

    /** Job 12 end to end: goods tile, buy now, submit, pay by balance after setting the pay password, success, home. */
    @Test
    public void buyNowFromTileAndPayByBalance() throws Exception {
        String user = user("13900000104");
        address(user, "李四", "1");
        // 200 covers the ¥99.00 枫叶 spec. 200 − 99 leaves the 101.0 checked at the end.
        server.addBalance(user, 200);
        MainActivity main = main("13900000104");
        click(main, R.id.tab_shop);
        settle();
        tap(row(tab(main, ShopFragment.class).findViewById(R.id.listview), "花漾丝绒哑光口红"));
        ShopDetailActivity detail = next(main, ShopDetailActivity.class);
        settle();
        click(detail, R.id.tv_buy);
        SkuActivity sku = next(detail, SkuActivity.class);
        pick(sku, "枫叶");
        // The picker was opened from tv_buy, so its action makes an order at once and goes to
        // SubmitOrderActivity rather than to the cart.
        click(sku, R.id.tv_action_buy);
        settle();
        SubmitOrderActivity submit = next(sku, SubmitOrderActivity.class);
        settle();
        click(submit, R.id.tv_pay);
        settle();
        PayTypeActivity pay = next(submit, PayTypeActivity.class);
        // The user has no other order, so the first parentNo is this one.
        String parentNo = server.parentNos(user).get(0);
        // With 200 in the balance, balance pay is preselected.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_balance_pay)).isChecked());

        // This user has no pay password yet, so the first tap opens PayPwdSetActivity. Once the
        // password is set, the second tap shows the password dialog.
        click(pay, R.id.tv_pay);
        PayPwdSetActivity set = next(pay, PayPwdSetActivity.class);
        type(set, R.id.et_pay_pwd_set_first, "123456");
        type(set, R.id.et_pay_pwd_set_second, "123456");
        click(set, R.id.btn_pay_pwd_set_finish);
        settle();
        click(pay, R.id.tv_pay);
        ((PayPwdEditText) ShadowDialog.getLatestDialog().findViewById(R.id.view_password)).getEditText().setText("123456");
        // Six digits in the dialog submit it without a button. settle lets the payment answer
        // arrive.
        settle();
        WithdrawDepositSuccessActivity done = next(pay, WithdrawDepositSuccessActivity.class);
        assertTrue(texts(done.getWindow().getDecorView()).contains("付款成功"));
        assertEquals("PAY_SUCCESS", server.status(parentNo));
        assertEquals(101.0, server.balance(user), 0.001);
        click(done, R.id.btn_succeed_back);
        // Going back from the success page lands on the Home tab of the same MainActivity.
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
    }

    // ---------------------------------------------------------------- the rules they rest on

    /** The spec picked by value ids finds its priceStocks entry; the count stops at perBuyLimit; a spec without the stock, or not sold, is refused. */
    @Test
    public void specMatchingPerBuyLimitAndStock() throws Exception {
        String user = user("13900000105");
        // Launching straight with G006 gives the detail page and picker that goods' specs without
        // going through the shop tab.
        ShopDetailActivity detail = launch(ShopDetailActivity.class, new Intent(app, ShopDetailActivity.class).putExtra("goodNo", "G006"));
        settle();
        click(detail, R.id.tv_buy);
        SkuActivity sku = next(detail, SkuActivity.class);
        View page = sku.getWindow().getDecorView();
        assertEquals("¥49.00", text(page, R.id.price));            // 6.1英寸 + 透明 preselected
        // Picking both rows selects the priceStocks entry for 6.7英寸 磨砂黑 at ¥59.00.
        pick(sku, "磨砂黑");
        pick(sku, "6.7英寸");
        assertEquals("¥59.00", text(page, R.id.price));
        // The choice is also written back to the detail page's 已选 line.
        assertEquals("已选：6.7英寸 磨砂黑", text(detail.getWindow().getDecorView(), R.id.tv_select));
        // perBuyLimit here is 2. The first add goes from 1 to 2, the second is refused with the
        // toast, and the count stays 2.
        click(sku, R.id.rl_add);
        click(sku, R.id.rl_add);
        assertEquals("2", text(page, R.id.count));
        assertEquals("已经最多啦，不能再加了", toast());
        click(sku, R.id.tv_action_buy);                           // 6.7英寸 磨砂黑 has 1 left
        settle();
        assertEquals("库存不足", toast());
        // A refused order keeps the picker open and makes no order on the server.
        assertFalse(sku.isFinishing());
        assertTrue(server.parentNos(user).isEmpty());
        // This pick replaces 磨砂黑 in the colour row. With no priceStocks entry, the toast comes
        // without any wait for the server.
        pick(sku, "深蓝");                                         // 6.7英寸 深蓝 is not sold at all
        pause();
        click(sku, R.id.tv_action_buy);
        assertEquals("暂无库存", toast());
        assertTrue(server.parentNos(user).isEmpty());
        // 6.7英寸 透明 has stock for 2, so the order goes through. 2 × 59.00 gives the 118.0 line
        // amount.
        pick(sku, "透明");
        pause();
        click(sku, R.id.tv_action_buy);
        settle();
        String parentNo = next(sku, SubmitOrderActivity.class).getIntent().getStringExtra("parentNo");
        JsonObject line = json(ask("orderDetail.do", "userId", user, "parentNo", parentNo)).getAsJsonObject("obj")
                .getAsJsonArray("merchanOrders").get(0).getAsJsonObject().getAsJsonArray("orderGoods").get(0).getAsJsonObject();
        // valuees joins the picked values with a comma, size first.
        assertEquals("6.7英寸,透明", line.get("valuees").getAsString());
        assertEquals(118.0, line.get("allAmount").getAsDouble(), 0.001);
    }

    /** Balance pay: a wrong pay password is shown in the dialog; a balance spent meanwhile refuses the payment. */
    @Test
    public void wrongPayPasswordAndShortBalance() throws Exception {
        // The user is made directly with the encoded password, so the pay password can be set
        // through payPwdSet before the app logs in.
        String user = server.addUser("13900000106", AppSafeHelper.encode("abc123"));
        ask("payPwdSet.do", "userId", user, "reqType", "1", "passwd", AppSafeHelper.encode("123456"), "rePasswd", AppSafeHelper.encode("123456"));
        user("13900000106");
        server.addBalance(user, 50);
        // Two identical orders of G010 ×2 cost 39.80 each. Paying the first from 50 leaves 10.2,
        // which is short for the second.
        Intent first = payIntent(user, "G010", 2);
        Intent second = payIntent(user, "G010", 2);
        ask("payByBalance.do", "userId", user, "parentNo", first.getStringExtra("parentNo"));  // paid elsewhere: 10.2 left
        PayTypeActivity pay = launch(PayTypeActivity.class, second);
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_balance_pay)).isChecked());

        click(pay, R.id.tv_pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pwd = ((PayPwdEditText) dialog.findViewById(R.id.view_password)).getEditText();
        // A wrong six-digit entry keeps the dialog open and shows the error prompt.
        pwd.setText("654321");
        settle();
        assertTrue(dialog.isShowing());
        TextView prompt = dialog.findViewById(R.id.tv_trade_error_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("支付密码错误，请重新输入", prompt.getText().toString());
        pwd.setText("");
        pwd.setText("123456");
        settle();
        // The right password passes, but the short balance is refused: no page opens, the order
        // stays WAIT_PAY, and the balance stays at 10.2.
        assertEquals("余额不足", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("WAIT_PAY", server.status(second.getStringExtra("parentNo")));
        assertEquals(10.2, server.balance(user), 0.001);
    }

    /** Alipay and WeChat: their stand-ins answer unpaid, so no success page; a paid Alipay answer shows it, yet the order is paid only on the provider's confirmation. */
    @Test
    public void thirdPartyPaymentsStayUnpaidUntilConfirmed() throws Exception {
        String user = user("13900000107");
        Intent intent = payIntent(user, "G005", 1);
        String parentNo = intent.getStringExtra("parentNo");
        PayTypeActivity pay = launch(PayTypeActivity.class, intent);
        // With a balance of 0, Alipay is preselected.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());  // balance 0 is short
        click(pay, R.id.tv_pay);
        assertEquals("您未安装支付宝，请选择其他方式支付！", toast());
        // Adding packages with these names to the shadow package manager makes Alipay and WeChat
        // look installed to the app.
        for (String pkg : new String[]{"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        click(pay, R.id.tv_pay);
        settle();
        click(pay, R.id.ll_wechatpay);
        // The last WeChat request is saved before the tap, so the check below proves that this tap
        // sent a new PayReq.
        BaseReq before = WXAPIFactory.getLastReqForTest();
        click(pay, R.id.tv_pay);
        settle();
        assertNotSame(before, WXAPIFactory.getLastReqForTest());
        assertTrue(((PayReq) WXAPIFactory.getLastReqForTest()).prepayId.startsWith("wx"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("WAIT_PAY", server.status(parentNo));

        // The flag is reset in finally, so later tests get the unpaid Alipay answer again even if
        // this part fails.
        PayTask.setPaidForTest(true);
        try {
            click(pay, R.id.ll_alipay);
            click(pay, R.id.tv_pay);
            settle();
            // The test waits until the pay screen is finishing instead of relying on settle alone.
            waitUntil(() -> pay.isFinishing());
        } finally {
            PayTask.setPaidForTest(false);
        }
        WithdrawDepositSuccessActivity done = next(pay, WithdrawDepositSuccessActivity.class);
        // The success page is shown, yet the order stays WAIT_PAY until confirmPayment, the
        // provider's confirmation.
        assertEquals("WAIT_PAY", server.status(parentNo));
        server.confirmPayment(parentNo);
        assertEquals("PAY_SUCCESS", server.status(parentNo));
        click(done, R.id.tv_succeed_account);  // on to the orders
        // The account link opens OrderActivity with index 3, while OK on the back-key dialog opens
        // it with index 2.
        assertEquals(3, next(done, OrderActivity.class).getIntent().getIntExtra("index", 0));
    }

    /** The hardware back key on the submit and pay screens asks first; OK leaves for the unpaid orders. */
    @Test
    public void backKeyAsksBeforeLeavingSubmitOrPay() throws Exception {
        // One unpaid order serves both screens: SubmitOrderActivity gets its parentNo, and
        // PayTypeActivity gets the full pay extras.
        Intent pay = payIntent(user("13900000108"), "G005", 1);
        backKeyThenOk(launch(SubmitOrderActivity.class, new Intent(app, SubmitOrderActivity.class).putExtra("parentNo", pay.getStringExtra("parentNo"))));
        backKeyThenOk(launch(PayTypeActivity.class, pay));
    }

    private void backKeyThenOk(Activity screen) {
        settle();
        // A full press, down then up, is dispatched as the hardware key sends it. The screen must
        // still be open afterwards.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        assertTrue(screen.isFinishing());
        // OK opens OrderActivity at index 2 from both screens.
        assertEquals(2, next(screen, OrderActivity.class).getIntent().getIntExtra("index", 0));
    }
}
