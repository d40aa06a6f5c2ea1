package com.pelvino.www.freesinglepurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvino.www.freesinglepurchase.activity.BrandGoodsActivity;
import com.pelvino.www.freesinglepurchase.activity.CommendGoodsActivity;
import com.pelvino.www.freesinglepurchase.activity.GoodsListActivity;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.SearchActivity;
import com.pelvino.www.freesinglepurchase.activity.SearchBrandResultActivity;
import com.pelvino.www.freesinglepurchase.activity.SearchOrderResultActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.activity.TypeGoodsActivity;
import com.pelvino.www.freesinglepurchase.fragment.HomeFragment;
import com.pelvino.www.freesinglepurchase.fragment.ShopFragment;
import com.tandong.sa.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-8: Home, flash sale, the Shop tab and categories, search, the brand page. */
@Config(qualifiers = "w360dp-h1000dp")
public class BrowseTest extends AppTest {

    /** The shown page of a pager of fragments. */
    private static View page(Activity a, int pagerId) {
        ViewPager vp = a.findViewById(pagerId);
        // Takes the view of the fragment that instantiateItem returns for the current position;
        // the pager must already have created that page, or getView() gives null and the caller's
        // findViewById fails.
        return ((Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
    }

    private static View decor(Activity a) {
        // The decor view holds the title bar as well as the content, so text() can find ids such
        // as view_title_txtCenter anywhere on the screen.
        return a.getWindow().getDecorView();
    }

    /** The titles (R.id.tv_title) of the goods rows the list shows from its top. */
    private static List<String> titles(View list) {
        RecyclerView rv = (RecyclerView) list;
        // The list is scrolled to its top and the looper idled so the layout pass runs before
        // children are read; only rows laid out at that moment are counted, so with 6 of 20 rows
        // on screen this returns 6 titles, which is why callers compare against subList(0,
        // shown.size()).
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_title);
            // Children without a tv_title are skipped, so rows that are not goods rows do not add
            // entries.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Scrolls the list to its end, as a user does to see the next page; waits until the pictures are in too, so the stand-in's count holds still. */
    private void scrollDown(View list) {
        ((RecyclerView) list).scrollBy(0, 100000);
        // quiet needs requestCount to stay unchanged for 300 ms, so a page request and the picture
        // requests it leads to all finish before the caller counts requests.
        quiet();
    }

    /** Taps the row (a child of the list) that shows text. */
    private static void tapRow(View list, String text) {
        ViewGroup rv = (ViewGroup) list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // texts() yields whole strings, so contains matches a row only when one of its texts
            // equals the given text exactly; the first matching laid-out child is tapped.
            if (texts(rv.getChildAt(i)).contains(text)) {
                tap(rv.getChildAt(i));
                return;
            }
        }
        // The failure lists every text of the list, so a missing or renamed row shows what was
        // there instead.
        throw new AssertionError("no row \"" + text + "\" in " + texts(rv));
    }

    private static List<String> listed(JsonObject answer, String field) {
        List<String> out = new ArrayList<>();
        // Each element of listObject must be an object that has the field, otherwise Gson throws
        // and the test fails.
        for (JsonElement e : answer.getAsJsonArray("listObject")) out.add(e.getAsJsonObject().get(field).getAsString());
        return out;
    }

    private static List<String> words(JsonObject answer) {
        List<String> out = new ArrayList<>();
        // Used where listObject holds plain strings, as the hot-word answers do.
        for (JsonElement e : answer.getAsJsonArray("listObject")) out.add(e.getAsString());
        return out;
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void homeOpensBannerPosterBrandAndCategory() {
        MainActivity main = main();
        View home = tab(main, HomeFragment.class);
        // containsAll ignores order and extra texts, so the brands only need to appear somewhere
        // on the Home tab.
        assertTrue(texts(home).containsAll(listed(json(ask("brand/recBrand.do")), "brandName")));

        ViewGroup banner = home.findViewById(R.id.ad_loopview);
        while (!(banner instanceof ViewPager)) banner = (ViewGroup) banner.getChildAt(0);
        banner.getChildAt(0).performClick();
        GoodsListActivity goods = next(main, GoodsListActivity.class);
        settle();
        JsonObject campaign = json(ask("bannerGoodsList.do", "activeId", "101"));
        assertEquals(campaign.get("activeTitle").getAsString(), text(decor(goods), R.id.view_title_txtCenter));
        assertEquals(listed(campaign, "listTitle"), titles(goods.findViewById(R.id.listview)));

        home.findViewById(R.id.iv_commend_img1).performClick();
        CommendGoodsActivity commend = next(main, CommendGoodsActivity.class);
        settle();
        assertEquals("美妆专场", text(decor(commend), R.id.view_title_txtCenter));
        TabLayout tabs = commend.findViewById(R.id.tl_goods_type);
        assertEquals(4, tabs.getTabCount());
        // The fourth tab is the flash-sale tab, so the loop below compares only the first three
        // tabs, each with the goods list of activeId i + 1.
        assertEquals("限时秒杀", tabs.getTabAt(3).getText().toString());
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            settle();
            assertEquals(listed(json(ask("activeGoodsList.do", "activeId", "" + (i + 1))), "listTitle"),
                    titles(page(commend, R.id.vp_goods_container).findViewById(R.id.listview)));
        }

        tapRow(home.findViewById(R.id.listview), "极客");
        assertEquals("B002", next(main, BrandGoodsActivity.class).getIntent().getStringExtra("brandNo"));

        home.findViewById(R.id.ll_type).performClick();
        settle();
        // The category choices are shown in a popup window, not an activity, so they are found
        // through the latest popup's content view.
        tapRow(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wrv_popup), "数码配件");
        TypeGoodsActivity type = next(main, TypeGoodsActivity.class);
        settle();
        assertEquals("数码配件", text(decor(type), R.id.tv_title));
        assertEquals(listed(json(ask("catGoodsList.do", "categoryNo", "C02")), "listTitle"),
                titles(page(type, R.id.vp_viewpager).findViewById(R.id.listview)));
    }

    @Test
    public void flashSaleShowsSoldShareWhileRunningAndCountdownBeforeStart() {
        MainActivity main = main();
        tab(main, HomeFragment.class).findViewById(R.id.iv_commend_img4).performClick();
        CommendGoodsActivity commend = next(main, CommendGoodsActivity.class);
        settle();
        View sale = page(commend, R.id.vp_goods_container);
        JsonObject sessions = json(ask("seckill/seckillList.do"));
        assertEquals(listed(sessions, "seckillName"), Arrays.asList(text(sale, R.id.tv_type_title1), text(sale, R.id.tv_type_title2)));

        JsonObject running = json(ask("seckill/seckillGoodsList.do", "seckillNo", listed(sessions, "seckillNo").get(0)));
        JsonObject first = running.getAsJsonArray("listObject").get(0).getAsJsonObject();
        // Child 1 is checked against the answer's first goods entry, so child 0 of this list is
        // taken not to be a goods row.
        View row = ((ViewGroup) sale.findViewById(R.id.listview)).getChildAt(1);
        assertEquals(first.get("listTitle").getAsString(), text(row, R.id.tv_title));
        assertEquals(first.get("percent").getAsString(), text(row, R.id.tv_percent));
        assertTrue(row.findViewById(R.id.rl_progress).isShown());
        // A running session shows the sold share and progress bar and hides the countdown.
        assertFalse(row.findViewById(R.id.tv_countdown).isShown());
        row.performClick();
        Intent detail = shadowOf(commend).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.get("goodNo").getAsString(), detail.getStringExtra("goodNo"));
        // The detail screen receives percent2 under the extra name percent, not the percent value
        // shown in the row.
        assertEquals(first.get("percent2").getAsString(), detail.getStringExtra("percent"));

        sale.findViewById(R.id.ll_item2).performClick();
        settle();
        row = ((ViewGroup) sale.findViewById(R.id.listview)).getChildAt(1);
        assertFalse(row.findViewById(R.id.rl_progress).isShown());
        // The countdown text doubles as the assertion message, so a wrong prefix shows the whole
        // text.
        assertTrue(text(row, R.id.tv_countdown), text(row, R.id.tv_countdown).startsWith("距离抢购还有："));

        // Rows rebound to the running session stop their countdown; at zero a countdown asks once for a reload.
        ProtocolHelpTest.Events events = new ProtocolHelpTest.Events();
        EventBus.getDefault().register(events);
        try {
            sale.findViewById(R.id.ll_item1).performClick();
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(121));
            // After switching back to the running session and moving the looper clock 121 minutes,
            // no event may arrive, since the rebound rows must have stopped their countdowns.
            assertEquals("[]", events.got.toString());
            sale.findViewById(R.id.ll_item2).performClick();
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(121));
            int rows = listed(json(ask("seckill/seckillGoodsList.do", "seckillNo", listed(sessions, "seckillNo").get(1))), "goodNo").size();
            // With the not-yet-started session shown and the clock moved past its start, each row
            // posts exactly one event, so the expected list is one copy per goods row of that
            // session.
            assertEquals(Collections.nCopies(rows, "FlashSaleAdapter>FlashSaleFragment"), events.got);
        } finally {
            // Unregistering in finally keeps the listener from staying on the shared default bus
            // when an assertion above fails.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void shopTabListsGoodsThatOpenTheirDetail() {
        MainActivity main = main();
        click(main, R.id.tab_shop);
        settle();
        View list = tab(main, ShopFragment.class).findViewById(R.id.listview);
        tab(main, ShopFragment.class).findViewById(R.id.ll_type).performClick();
        settle();
        // The popup is closed without a choice, so the list must still show the ALL order
        // afterwards.
        shadowOf(app).getLatestPopupWindow().dismiss();  // as a touch outside or the back key does
        List<String> all = listed(json(ask("goodsList.do", "sortType", "ALL")), "listTitle");
        List<String> shown = titles(list);
        assertEquals(all.subList(0, shown.size()), shown);
        // The second listed title is tapped and its goodNo must travel to the detail screen, index
        // 1 in both lists.
        tapRow(list, all.get(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(listed(json(ask("goodsList.do", "sortType", "ALL")), "goodNo").get(1), detail.getStringExtra("goodNo"));
    }

    @Test
    public void searchShowsHotWordsHistoryGoodsAndBrands() throws Exception {
        // A logged-in user is set up through the login screen before MainActivity starts.
        login("13800000071", "abc123");
        MainActivity main = main();
        tab(main, HomeFragment.class).findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        settle();
        assertEquals(words(json(ask("hotSearch.do", "type", "GOODS"))), texts(search.findViewById(R.id.hot_search)));
        type(search, R.id.et_search_keyword, "面膜");
        // The view with id cancel is what starts the search for the typed keyword.
        click(search, R.id.cancel);
        SearchOrderResultActivity result = next(search, SearchOrderResultActivity.class);
        settle();
        assertEquals(Arrays.asList("花漾玻尿酸补水面膜 10片装"), titles(result.findViewById(R.id.listview)));

        SearchActivity again = launch(SearchActivity.class, null);
        settle();
        // A fresh SearchActivity still shows the keyword, so the history outlives the instance
        // that recorded it.
        assertTrue(texts(again.findViewById(R.id.tfl_search_history)).contains("面膜"));
        click(again, R.id.tv_search_brand);
        settle();
        // Switching to brand search swaps the hot words for the BRAND list.
        assertEquals(words(json(ask("hotSearch.do", "type", "BRAND"))), texts(again.findViewById(R.id.hot_search)));
        tapRow(again.findViewById(R.id.hot_search), "花漾");
        SearchBrandResultActivity brands = next(again, SearchBrandResultActivity.class);
        settle();
        tapRow(brands.findViewById(R.id.listview), "花漾");
        assertEquals("B001", next(brands, BrandGoodsActivity.class).getIntent().getStringExtra("brandNo"));
    }

    @Test
    public void brandPageFollowsAndUnfollowsTheBrand() throws Exception {
        String userId = login("13800000072", "abc123");
        MainActivity main = main();
        tapRow(tab(main, HomeFragment.class).findViewById(R.id.listview), "小满");
        BrandGoodsActivity brand = next(main, BrandGoodsActivity.class);
        settle();
        JsonObject vo = json(ask("brand/brandGoodsList.do", "brandNo", "B004")).getAsJsonObject("brandVO");
        List<String> shown = texts(decor(brand));
        // The goods count is shown with the prefix "商品: ", so the expected text is built the same
        // way.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(vo.get("brandName").getAsString(),
                vo.get("companyName").getAsString(), "商品: " + vo.get("goodsCount").getAsString(), "小满每日坚果礼盒 30袋")));

        click(brand, R.id.tv_collect);
        settle();
        assertEquals("收藏成功", toast());
        assertEquals("已收藏", text(decor(brand), R.id.tv_collect));
        assertEquals(Arrays.asList("B004"), listed(json(ask("brandCollectionList.do", "userId", userId)), "brandNo"));
        click(brand, R.id.tv_collect);
        settle();
        assertEquals("已取消收藏", toast());
        assertEquals("+ 收藏", text(decor(brand), R.id.tv_collect));
        assertEquals(0, json(ask("brandCollectionList.do", "userId", userId)).getAsJsonArray("listObject").size());
    }

    // ---------------------------------------------------------------- the rules

    /** Taps the sort columns of a screen; each tap asks the order it names, a second tap the other direction. */
    private void checkSorts(View screen, String path, String... kv) {
        int[] toggles = {R.id.ll_sale, R.id.ll_sale, R.id.ll_price, R.id.ll_price, R.id.ll_time, R.id.ll_time};
        // toggles and orders are parallel: each column is tapped twice, so index 1 is the second
        // ll_sale tap and must ask SELL_ASC.
        String[] orders = {"SELL_DESC", "SELL_ASC", "PRICE_DESC", "PRICE_ASC", "LIMIT_DESC", "LIMIT_ASC"};
        RecyclerView list = screen.findViewById(R.id.listview);
        final int[] loads = {0};
        // onChanged counts the adapter's whole-data changes; the counter is an array so the lambda
        // below can read it.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        for (int i = 0; i < toggles.length; i++) {
            final int before = loads[0];
            screen.findViewById(toggles[i]).performClick();
            // Each tap must raise the count past its value before the tap; a reload that never
            // reaches the adapter ends in waitUntil's timeout.
            waitUntil(() -> loads[0] > before);
            List<String> shown = titles(list);
            List<String> p = new ArrayList<>(Arrays.asList(kv));
            // The screen's own parameters come first, then sortType, matching the request the
            // screen is expected to send.
            p.addAll(Arrays.asList("sortType", orders[i]));
            List<String> asked = listed(json(ask(path, p.toArray(new String[0]))), "listTitle");
            // The order name is the assertion message, so a failure names the order that went
            // wrong.
            assertEquals(orders[i], asked.subList(0, shown.size()), shown);
        }
    }

    @Test
    public void sortColumnsAskEachOrderInShopCategoryAndSearch() {
        MainActivity main = main();
        click(main, R.id.tab_shop);
        settle();
        View shop = tab(main, ShopFragment.class);
        checkSorts(shop, "goodsList.do");

        shop.findViewById(R.id.ll_type).performClick();
        settle();
        tapRow(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wrv_popup), "数码配件");
        TypeGoodsActivity type = next(main, TypeGoodsActivity.class);
        settle();
        checkSorts(page(type, R.id.vp_viewpager), "catGoodsList.do", "categoryNo", "C02");

        SearchOrderResultActivity result = launch(SearchOrderResultActivity.class,
                new Intent(app, SearchOrderResultActivity.class).putExtra(SearchActivity.KEYWORD, "花漾"));
        settle();
        checkSorts(decor(result), "searchGoods.do", "keyWord", "花漾");
    }

    @Test
    public void scrollingAsksTheNextPageOnlyWhileThereIsOne() {
        MainActivity main = main();
        click(main, R.id.tab_shop);
        settle();
        RecyclerView list = tab(main, ShopFragment.class).findViewById(R.id.listview);
        JsonObject page1 = json(ask("goodsList.do", "sortType", "ALL"));
        List<String> page2 = listed(json(ask("goodsList.do", "sortType", "ALL", "currentPage", "2")), "listTitle");
        assertTrue(page1.get("next").getAsBoolean());
        scrollDown(list);
        int requests = server.requestCount();
        scrollDown(list);
        // A second scroll to the end sends no new request once page 2 has been loaded.
        assertEquals(requests, server.requestCount());
        assertTrue(texts(list).contains(page2.get(page2.size() - 1)));
        // The adapter holds both pages plus one more item, so with 10 and 5 goods it must report
        // 16.
        assertEquals(listed(page1, "listTitle").size() + page2.size() + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void searchWithoutResultShowsTheEmptyView() {
        Intent intent = new Intent(app, SearchOrderResultActivity.class).putExtra(SearchActivity.KEYWORD, "不存在的商品");
        SearchOrderResultActivity result = launch(SearchOrderResultActivity.class, intent);
        settle();
        // An empty answer shows img_empty and lays out no goods rows.
        assertTrue(result.findViewById(R.id.img_empty).isShown());
        assertTrue(titles(result.findViewById(R.id.listview)).isEmpty());
        ((TextView) result.findViewById(R.id.et_search_view)).setText("小满");
        // A sort tap reloads with the keyword now in the search field, so the list must match the
        // SELL_DESC answer for the new keyword.
        result.findViewById(R.id.ll_sale).performClick();
        settle();
        assertFalse(result.findViewById(R.id.img_empty).isShown());
        assertEquals(listed(json(ask("searchGoods.do", "keyWord", "小满", "sortType", "SELL_DESC")), "listTitle"),
                titles(result.findViewById(R.id.listview)));
    }

    @Test
    public void followingNeedsLogin() {
        SearchBrandResultActivity brands = launch(SearchBrandResultActivity.class,
                new Intent(app, SearchBrandResultActivity.class).putExtra(SearchActivity.KEYWORD, "极客"));
        settle();
        tapRow(brands.findViewById(R.id.listview), "极客");
        // Without a login, tapping a brand's row opens LoginActivity; next fails the test if any
        // other activity starts.
        next(brands, LoginActivity.class);

        BrandGoodsActivity brand = launch(BrandGoodsActivity.class, new Intent(app, BrandGoodsActivity.class).putExtra("brandNo", "B002"));
        settle();
        click(brand, R.id.tv_collect);
        settle();
        next(brand, LoginActivity.class);
        // The label keeps its unfollowed text, since the follow request must not be sent without a
        // login.
        assertEquals("+ 收藏", text(decor(brand), R.id.tv_collect));
    }
}
