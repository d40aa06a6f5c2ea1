/*
 * Runs the app's launch and its tab switching under Robolectric against seeded server data. The
 * first-run test starts MainActivity directly, so the guide shows; the other tests go through
 * main() as a later launch. The version tests change VERSION_ANDROID_INC on the server and put "1"
 * back in finally, so later tests start without an update dialog. The guide helper looks only
 * among the screen root's direct children, because a Home list row uses one of the same ids. The
 * qualifier gives a screen 2000dp tall.
 */
package com.pelvino.www.freesinglepurchase;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelvino.www.freesinglepurchase.activity.CommendGoodsActivity;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.ShopDetailActivity;
import com.pelvino.www.freesinglepurchase.fragment.HomeFragment;
import com.pelvino.www.freesinglepurchase.fragment.MineFragment;
import com.pelvino.www.freesinglepurchase.fragment.OrderFragment;
import com.pelvino.www.freesinglepurchase.fragment.ShopFragment;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launch (first-run guide and new-user goods, later runs: Home, update check) and the four tabs. */
@Config(qualifiers = "w360dp-h2000dp")
public class LaunchTest extends AppTest {

    /**
     * The guide pages show one at a time: clicking the first reveals the second, and no dialog
     * appears until both are gone.
     */
    @Test
    public void firstLaunchShowsTheGuideThenTheNewUserGoods() {
        MainActivity main = launch(MainActivity.class, null);
        settle();
        View img1 = guide(main, R.id.iv_img1), img2 = guide(main, R.id.iv_img2);
        assertTrue(img1.isShown());
        assertFalse(img2.isShown());
        assertNull(ShadowDialog.getLatestDialog());
        img1.performClick();
        assertTrue(img2.isShown());
        img2.performClick();
        settle();
        assertFalse(img1.isShown() || img2.isShown());
        // the seed's recDialogGoodNo G005 at its new-user price
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's whole text is compared in order, so any changed label or price, or an extra
        // view, fails the test.
        assertTrue(dialog.isShowing());
        assertEquals("[关闭, 极客快充数据线 1米, 7天免单, 无需寄回, 原价：￥49.00, 新用户专享价：￥1.0, 立即购买]",
                texts(dialog.getWindow().getDecorView()).toString());
        // Buying from the dialog closes it and opens the detail page for G005.
        dialog.findViewById(R.id.tv_go_buy).performClick();
        assertFalse(dialog.isShowing());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G005", detail.getStringExtra("goodNo"));
        // Going through the guide clears the first-use flag, so the next launch skips the guide.
        assertFalse(MyApplication.getInstance().isFirstUseApp());
    }

    @Test
    public void laterLaunchShowsHomeFromTheSeedAndNoUpdateWhileTheVersionsMatch() {
        // main() takes the later-launch path: no guide and, with matching versions, no update
        // dialog.
        MainActivity main = main();
        assertFalse(guide(main, R.id.iv_img1).isShown());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(tab(main, HomeFragment.class).isShown());
        // banners, the new-user strip (activeId 6 at new-user prices) and the recommended brands
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_loopview)).getChildAt(0);
        // The loop view's first child is its ViewPager, holding the seed's three banners.
        assertEquals(3, banners.getAdapter().getCount());
        List<String> home = texts(main.findViewById(R.id.listview));
        assertTrue(home.toString(), home.containsAll(Arrays.asList("花漾玻尿酸补水面膜 10片装", "¥ 9.9",
                "极客快充数据线 1米", "¥ 1.0", "小满每日坚果礼盒 30袋", "花漾", "极客", "悠居", "小满")));
        // the posters carry the seed's campaigns 1..4
        click(main, R.id.iv_commend_img4);
        Intent poster = shadowOf(main).getNextStartedActivity();
        assertEquals(CommendGoodsActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(4, poster.getIntExtra("position", 0));
    }

    @Test
    public void aNewerVersionOnTheServerAsksForTheUpdateAndCancelEndsTheApp() {
        // Any value other than the restored "1" is treated as newer here. finally puts "1" back so
        // other tests start without the dialog.
        server.setConfig("VERSION_ANDROID_INC", "2");
        try {
            MainActivity main = main();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("1.0", text(dialog.getWindow().getDecorView(), R.id.tv_detail));
            dialog.getWindow().findViewById(R.id.cancel).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(main.isFinishing());
        } finally {
            server.setConfig("VERSION_ANDROID_INC", "1");
        }
    }

    @Test
    public void aServerWithoutAVersionCodeStillShowsHome() {
        // An empty version value must not stop the launch, so Home still shows.
        server.setConfig("VERSION_ANDROID_INC", ""); // answered as for a key the server does not hold
        try {
            assertTrue(tab(main(), HomeFragment.class).isShown());
        } finally {
            server.setConfig("VERSION_ANDROID_INC", "1");
        }
    }

    @Test
    public void eachTabShowsItsScreenTheCartAndMineAfterALogin() throws Exception {
        server.addUser("13800000001", AppSafeHelper.encode("abc123"));
        // 12.5 later shows on Mine as 12.50元, while the logged-out Mine tab shows 0.0元.
        server.addBalance("13800000001", 12.5);
        MainActivity main = main();
        click(main, R.id.tab_shop);
        settle();
        assertTrue(tab(main, ShopFragment.class).isShown());
        assertTrue(texts(main.findViewById(android.R.id.content)).contains("花漾玻尿酸补水面膜 10片装"));
        // logged out, the cart tab opens the login screen and the shown tab stays
        click(main, R.id.tab_order);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tab(main, ShopFragment.class).isShown());
        click(main, R.id.tab_mine);
        assertTrue(tab(main, MineFragment.class).isShown());
        assertTrue(main.findViewById(R.id.ll_login).isShown());
        assertFalse(main.findViewById(R.id.rl_head).isShown());
        assertEquals("0.0元", text(main.findViewById(android.R.id.content), R.id.tv_balance));

        click(main, R.id.tv_login);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_login_user_name, "13800000001");
        type(login, R.id.et_login_user_pwd, "abc123");
        click(login, R.id.btn_login);
        // Login answers asynchronously, so the test waits for the session before taking the next
        // MainActivity.
        waitUntil(() -> MyApplication.getInstance().isLogin());
        MainActivity again = next(login, MainActivity.class);
        click(again, R.id.tab_mine);
        settle();
        View mine = again.findViewById(android.R.id.content);
        assertTrue(mine.findViewById(R.id.rl_head).isShown());
        // The phone number is masked, keeping its first three and last four digits.
        assertEquals("138****0001", text(mine, R.id.tv_cell));
        assertEquals("12.50元", text(mine, R.id.tv_balance));
        assertEquals("0.00元", text(mine, R.id.tv_freeAmount));
        click(again, R.id.tab_order);
        assertTrue(tab(again, OrderFragment.class).isShown());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTabOverNoRestoredOnes() {
        // Clearing the first-use flag keeps the guide from covering the tabs.
        MyApplication.getInstance().saveFirstUseApp(false);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(c.get(), R.id.tab_mine);
        settle();
        c.recreate(); // as after a rotation
        settle();
        List<String> shown = new ArrayList<>();
        List<Fragment> all = c.get().getSupportFragmentManager().getFragments();
        for (Fragment f : all) {
            if (f != null && !f.isHidden()) shown.add(f.getClass().getSimpleName());
        }
        // After recreation only Home shows, even though two fragments exist in all, so the
        // fragment restored from the Mine tab stays hidden instead of overlapping Home.
        assertEquals(Arrays.asList("HomeFragment"), shown);
        assertEquals(2, all.size());
        // The activity was built outside launch, so the controller is torn down here.
        c.pause().stop().destroy();
    }

    /** A guide image: lies over the tabs, a child of the screen's root (the Home list holds another iv_img2). */
    private static View guide(MainActivity main, int id) {
        // The content view's first child is the screen's root. Only its direct children are
        // searched, and null comes back if none has the id.
        ViewGroup top = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i).getId() == id) {
                return top.getChildAt(i);
            }
        }
        return null;
    }
}
