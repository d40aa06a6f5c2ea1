/*
 * Walks whole screens against the server for messages, favourites, the merchant application, share
 * and earn, and push notifications. Each test builds its data with ask calls or server helpers,
 * then opens screens from the Mine tab or launches them directly. It calls settle before reading
 * views and checks what the views show against what the server reports. RecyclerViews go through
 * list so that a page of rows is laid out as children that can be read and clicked. The push tests
 * build PushIntentService with Robolectric and inspect the posted notification through shadows.
 */
package com.pelvino.www.freesinglepurchase;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pelvino.www.freesinglepurchase.activity.BrandGoodsActivity;
import com.pelvino.www.freesinglepurchase.activity.FavoritesActivity;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.MerchantsSettledActivity;
import com.pelvino.www.freesinglepurchase.activity.MessageActivity;
import com.pelvino.www.freesinglepurchase.activity.MessageDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.NeedMoneyActivity;
import com.pelvino.www.freesinglepurchase.activity.SalesPromotionNotifyActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopingNotifyActivity;
import com.pelvino.www.freesinglepurchase.activity.SystemNotifyActivity;
import com.pelvino.www.freesinglepurchase.fragment.HomeFragment;
import com.pelvino.www.freesinglepurchase.safe.Des3;
import com.pelvino.www.freesinglepurchase.service.PushIntentService;
import com.pelvino.www.freesinglepurchase.service.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24, 25, 28, 29, 30: messages, favourites, merchant settle-in, share and earn, push. */
public class SocialTest extends AppTest {

    /**
     * Asks queryConfig.do for one key and returns the configValue of the first entry in data. The
     * URL tests build their expected values from it instead of hard-coding addresses.
     */
    private static String config(String key) {
        return json(ask("queryConfig.do", "configKeys", key)).getAsJsonArray("data").get(0).getAsJsonObject().get("configValue").getAsString();
    }

    /** The screen's list, laid out tall enough to hold every row of a page. */
    private static RecyclerView list(View root) {
        RecyclerView rv = root.findViewById(R.id.listview);
        // measure with 0 specs is UNSPECIFIED. The layout then gives the list a 1080 by 4000 box,
        // so it binds enough rows as children; without a layout, getChildAt has no rows to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    @Test
    public void messagesFromWhatHappenedAreCountedListedAndRead() throws Exception {
        String uid = login("13900002401", "pwd123");
        // Creating, completing, paying by balance and shipping an order makes the server produce
        // shopping messages. The 1000 balance is there so the balance payment goes through, and
        // platformNotice adds a system message.
        String parentNo = json(ask("createOrder.do", "userId", uid, "goodNo", "G001", "goodNum", "1"))
                .getAsJsonObject("obj").get("parentNo").getAsString();
        ask("completeOrder.do", "userId", uid, "parentNo", parentNo, "consignee", "张三", "consigneeCell", "13900000000",
                "consigneeAddress", "上海市浦东新区1号");
        server.addBalance(uid, 1000);
        ask("payByBalance.do", "userId", uid, "parentNo", parentNo);
        server.shipOrder(parentNo);
        server.platformNotice("系统升级", "今晚零点系统升级");

        MainActivity main = main();
        // With unread messages, both the Home tab and the Mine tab show their red dot.
        assertEquals(View.VISIBLE, tab(main, HomeFragment.class).findViewById(R.id.iv_hongdian).getVisibility());
        View mine = mine(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_hongdian).getVisibility());
        mine.findViewById(R.id.rl_msg).performClick();
        MessageActivity msg = next(main, MessageActivity.class);
        settle();
        // The system badge is compared with the server's own systemUnreadNum, so the test does not
        // assume how many system messages exist.
        assertEquals(json(ask("msgStatus.do", "userId", uid)).get("systemUnreadNum").getAsString(),
                text(msg.getWindow().getDecorView(), R.id.iv_img1));
        // iv_img2 holds the shopping count and iv_img3 the promotion count, as the checks after
        // reading each message show. The badge for iv_img4 is hidden.
        assertEquals("2", text(msg.getWindow().getDecorView(), R.id.iv_img2));
        assertEquals("1", text(msg.getWindow().getDecorView(), R.id.iv_img3));
        assertEquals(View.GONE, msg.findViewById(R.id.iv_img4).getVisibility());

        click(msg, R.id.ll_shoping_notify);
        ShopingNotifyActivity shopping = next(msg, ShopingNotifyActivity.class);
        settle();
        RecyclerView rows = list(shopping.getWindow().getDecorView());
        // The list's texts are the failure message, so a failed check shows what the list held.
        assertTrue(texts(rows).toString(), texts(rows).get(1).contains("已发货"));
        rows.getChildAt(0).performClick();
        MessageDetailActivity detail = next(shopping, MessageDetailActivity.class);
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_content).contains("已发货"));
        settle();
        // Opening the detail marks that message read on the server, taking the shopping unread
        // count from 2 to 1.
        assertEquals(1, json(ask("msgStatus.do", "userId", uid)).get("shoppingUnreadNum").getAsInt());
        // MessageActivity only shows the new count after it is resumed, which is why resume comes
        // before the badge check.
        resume(msg);
        settle();
        assertEquals("1", text(msg.getWindow().getDecorView(), R.id.iv_img2));

        click(msg, R.id.ll_sales_promotion_notify);
        SalesPromotionNotifyActivity promotion = next(msg, SalesPromotionNotifyActivity.class);
        settle();
        list(promotion.getWindow().getDecorView()).getChildAt(0).performClick();
        settle();
        resume(msg);
        settle();
        // After the one promotion message is read, its badge is hidden rather than showing 0.
        assertEquals(View.GONE, msg.findViewById(R.id.iv_img3).getVisibility());
    }

    @Test
    public void aMessageListIsPagedAndLoadMoreAddsTheNextPage() throws Exception {
        // Eleven notices are one more than a first page of 10, so a second page must exist.
        for (int i = 1; i <= 11; i++) server.platformNotice("公告" + i, "第" + i + "条平台公告");
        String uid = login("13900002402", "pwd123");
        int total = json(ask("msgStatus.do", "userId", uid)).get("systemUnreadNum").getAsInt();
        SystemNotifyActivity system = launch(SystemNotifyActivity.class, null);
        settle();
        RecyclerView rows = system.findViewById(R.id.listview);
        // The adapter holds one item more than the message rows, hence the minus one. The first
        // page shows 10 rows.
        assertEquals(10, rows.getAdapter().getItemCount() - 1);
        // A 600-high list scrolled by far more than its content reaches the end, which triggers
        // load more. After settle, every unread system message the server counted is listed.
        rows.layout(0, 0, 1080, 600);
        rows.scrollBy(0, 100000);
        settle();
        assertEquals(total, rows.getAdapter().getItemCount() - 1);
    }

    @Test
    public void favouritesFilledOnDetailAndBrandPagesAreListedOpenedAndDeleted() throws Exception {
        login("13900002501", "pwd123");
        ShopDetailActivity goods = launch(ShopDetailActivity.class,
                new Intent(app, ShopDetailActivity.class).putExtra("goodNo", "G001"));
        settle();
        click(goods, R.id.tv_collect);
        settle();
        assertEquals("已收藏", text(goods.getWindow().getDecorView(), R.id.tv_collect));
        BrandGoodsActivity brand = launch(BrandGoodsActivity.class,
                new Intent(app, BrandGoodsActivity.class).putExtra("brandNo", "B002"));
        settle();
        // The brand page's collect button sits inside the list, so the list must be laid out
        // before the button can be found.
        View follow = list(brand.getWindow().getDecorView()).findViewById(R.id.tv_collect);
        follow.performClick();
        settle();
        assertEquals("已收藏", ((TextView) follow).getText().toString());

        MainActivity main = main();
        mine(main).findViewById(R.id.tv_mine_favorite).performClick();
        FavoritesActivity fav = next(main, FavoritesActivity.class);
        settle();
        RecyclerView rows = list(fav.getWindow().getDecorView());
        assertTrue(texts(rows).toString(), texts(rows).contains("花漾玻尿酸补水面膜 10片装"));
        rows.getChildAt(0).findViewById(R.id.layout_content).performClick();
        assertEquals("G001", next(fav, ShopDetailActivity.class).getIntent().getStringExtra("goodNo"));
        // Row 0 is the G001 goods, as the open check above shows. Deleting it empties the server's
        // goods favourites and removes the name from the relaid list.
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        settle();
        assertEquals(0, json(ask("collectionList.do", "userId", server.userId("13900002501"))).getAsJsonArray("listObject").size());
        assertFalse(texts(list(fav.getWindow().getDecorView())).contains("花漾玻尿酸补水面膜 10片装"));

        TabLayout tabs = fav.findViewById(R.id.tl_favorites);
        // Tab 1 lists the brand favourite. Its row opens BrandGoodsActivity with the brand's
        // number.
        tabs.getTabAt(1).select();
        settle();
        rows = list(fav.getWindow().getDecorView());
        assertTrue(texts(rows).toString(), texts(rows).contains("极客"));
        rows.getChildAt(0).findViewById(R.id.layout_content).performClick();
        assertEquals("B002", next(fav, BrandGoodsActivity.class).getIntent().getStringExtra("brandNo"));
    }

    @Test
    public void favouritesLoadMoreKeepsTheFirstPageAndDeletesTheTappedRow() throws Exception {
        String uid = login("13900002502", "pwd123");
        // String.format pads the numbers to three digits, giving G001 to G011.
        for (int i = 1; i <= 11; i++) ask("addCollection.do", "userId", uid, "goodNo", String.format("G%03d", i));
        MainActivity main = main();
        mine(main).findViewById(R.id.tv_mine_favorite).performClick();
        FavoritesActivity fav = next(main, FavoritesActivity.class);
        settle();
        RecyclerView rows = fav.findViewById(R.id.listview);
        // An exact 1080 by 600 size keeps the list short, so scrolling to the end loads the second
        // page. 11 rows after that means the first page was kept, not replaced.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 600);
        rows.scrollBy(0, 100000);
        settle();
        assertEquals(11, rows.getAdapter().getItemCount() - 1);
        // After scrolling back, list lays the rows out tall again so row 0 can be tapped. The
        // server is asked with pageSize 20 to see every favourite: G011 is gone and 10 remain, so
        // row 0 was G011.
        rows.scrollToPosition(0);
        rows = list(fav.getWindow().getDecorView());
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        settle();
        String left = ask("collectionList.do", "userId", uid, "pageSize", "20");
        assertFalse(left.contains("\"G011\""));
        assertEquals(10, json(left).getAsJsonArray("listObject").size());
    }

    @Test
    public void aBrandPageWhoseListFailedTakesNoCollectTap() throws Exception {
        login("13900002503", "pwd123");
        // a brand the server no longer knows: the page's list request fails
        BrandGoodsActivity brand = launch(BrandGoodsActivity.class,
                new Intent(app, BrandGoodsActivity.class).putExtra("brandNo", "B999"));
        settle();
        TextView follow = list(brand.getWindow().getDecorView()).findViewById(R.id.tv_collect);
        follow.performClick();
        settle();
        // Because the list request failed, the tap does not collect and the button keeps its
        // initial text.
        assertEquals("+ 收藏", follow.getText().toString());
    }

    @Test
    public void merchantApplicationIsRefusedWithAnEmptyFieldThenSavedAndPrefilled() throws Exception {
        String uid = login("13900002801", "pwd123");
        MainActivity main = main();
        mine(main).findViewById(R.id.tv_mrchants_settled).performClick();
        MerchantsSettledActivity form = next(main, MerchantsSettledActivity.class);
        settle();
        // A user without an application gets an empty form.
        assertEquals("", text(form.getWindow().getDecorView(), R.id.et_company_name));
        type(form, R.id.et_company_name, "极客科技有限公司");
        type(form, R.id.et_brand_name, "极客");
        type(form, R.id.ev_contacts, "李四");
        type(form, R.id.et_phone_number, "13800000000");
        type(form, R.id.et_advantage, "自有工厂");
        type(form, R.id.et_other, "无");
        click(form, R.id.btn_settled_commit);
        settle();
        // Every field is filled except QQ, so the submit is refused with a toast and nothing
        // reaches the server, since merchantVO is still absent.
        assertEquals("请输入QQ", toast());
        assertNull(json(ask("merchant/getMerchant.do", "userId", uid)).get("merchantVO"));

        type(form, R.id.et_qq, "10001");
        click(form, R.id.btn_settled_commit);
        settle();
        assertEquals("提交成功", toast());
        assertTrue(form.isFinishing());
        assertEquals("极客科技有限公司", json(ask("merchant/getMerchant.do", "userId", uid))
                .getAsJsonObject("merchantVO").get("companyName").getAsString());

        // Launched again without extras, the form is prefilled from the saved application.
        MerchantsSettledActivity again = launch(MerchantsSettledActivity.class, null);
        settle();
        assertEquals("极客科技有限公司", text(again.getWindow().getDecorView(), R.id.et_company_name));
        assertEquals("10001", text(again.getWindow().getDecorView(), R.id.et_qq));
    }

    @Test
    public void shareAndEarnShowsThePromotionPageAndSharesTheReferralLink() throws Exception {
        String uid = login("13900002901", "pwd123");
        MainActivity main = main();
        mine(main).findViewById(R.id.tv_i_need_money).performClick();
        NeedMoneyActivity earn = next(main, NeedMoneyActivity.class);
        WebView page = earn.findViewById(R.id.wv_share);
        // The promotion page loads the PROMOTION config URL with the plain user id appended.
        assertEquals(config("PROMOTION") + "?userId=" + uid, shadowOf(page).getLastLoadedUrl());

        click(earn, R.id.tv_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the WeChat share. It is refused while no com.tencent.mm package is installed.
        // After the package is installed through the shadow PackageManager, the share goes ahead,
        // and its failure toast appears later, so the test waits for it.
        shadowOf(board).clickOnItem(0);
        assertEquals("您未安装微信,无法分享！", toast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        click(earn, R.id.tv_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> "分享失败！".equals(toast()));

        click(earn, R.id.tv_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 5 copies the referral link. Unlike the page URL, the link carries the user id
        // encoded with Des3.
        assertEquals(config("SHARE_2_YOU") + "?userId=" + Des3.encode(uid), clip.getText().toString());
        assertEquals("复制成功！", toast());
    }

    @Test
    public void shareAndEarnWithoutExtrasAsksTheConfig() throws Exception {
        String uid = login("13900002902", "pwd123");
        NeedMoneyActivity earn = launch(NeedMoneyActivity.class, null);
        settle();
        // Even with no extras in the intent, the page gets its URL from the server config.
        assertEquals(config("PROMOTION") + "?userId=" + uid,
                shadowOf((WebView) earn.findViewById(R.id.wv_share)).getLastLoadedUrl());
    }

    @Test
    public void whileLoggedOutMineSendsMessagesAndEarnToLogin() {
        MyApplication.getInstance().setLogin(false);
        MainActivity main = main();
        View mine = mine(main);
        for (int id : new int[]{R.id.rl_msg, R.id.tv_i_need_money}) {
            mine.findViewById(id).performClick();
            // getNextStartedActivity takes each started intent off Robolectric's queue, so every
            // click is checked on its own: both entries lead to LoginActivity.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pushIsBoundOnLaunchAndAMessageNotifiesThatOpensTheMessages() throws Exception {
        String uid = login("13900003001", "pwd123");
        main();
        PushManager push = PushManager.getInstance();
        // Launching the main screen after login binds push: the user service is PushService and
        // the alias is the user id.
        assertEquals(PushService.class, push.getUserServiceForTest());
        assertEquals(uid, push.getAliasForTest());

        // asSubclass fails if the intent service registered with PushManager is not a
        // PushIntentService.
        PushIntentService service = Robolectric.buildService(push.getIntentServiceForTest().asSubclass(PushIntentService.class)).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "t1", "m1", "您的订单已发货".getBytes("UTF-8")));
        Notification n = shadowOf(nm).getNotification(PushIntentService.NOTIFY);
        // The UTF-8 payload becomes the notification text, and tapping the notification opens
        // MessageActivity.
        assertEquals("您的订单已发货", shadowOf(n).getContentText());
        assertEquals(MessageActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void whileLoggedOutOrderPushesAreDroppedAndOthersOpenTheMainScreen() throws Exception {
        MyApplication.getInstance().setLogin(false);
        PushIntentService service = Robolectric.buildService(PushIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "t1", "m1", "您的订单已发货".getBytes("UTF-8")));
        // While logged out, the order message posts no notification at all.
        assertEquals(0, shadowOf(nm).size());
        // A message with no payload shows a default text and opens MainActivity instead.
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "t2", "m2", null));
        Notification n = shadowOf(nm).getNotification(PushIntentService.NOTIFY);
        assertEquals("免单消息,点击查看", shadowOf(n).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
