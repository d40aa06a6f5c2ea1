/*
 * Drives the account screens end to end under Robolectric. Each test types into fields, clicks,
 * settles and then checks the latest toast, the screen that was started and the server's state,
 * which it reads back through ask(...) queries. Users are created and logged in through AppTest
 * helpers. Passwords are always encoded with AppSafeHelper before they reach the server. Tests
 * share the application's login state and the image loader singleton; one test pauses the loader
 * and @After resumes it.
 */
package com.pelvino.www.freesinglepurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.activity.AboutUsActivity;
import com.pelvino.www.freesinglepurchase.activity.AddressAddActivity;
import com.pelvino.www.freesinglepurchase.activity.AddressEditActivity;
import com.pelvino.www.freesinglepurchase.activity.FeedBackActivity;
import com.pelvino.www.freesinglepurchase.activity.ForgetLoginPwdActivity;
import com.pelvino.www.freesinglepurchase.activity.ForgetPayPwdActivity;
import com.pelvino.www.freesinglepurchase.activity.InputInfoActivity;
import com.pelvino.www.freesinglepurchase.activity.KefuActivity;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.activity.LoginPwdModifyActivity;
import com.pelvino.www.freesinglepurchase.activity.LoginPwdSetActivity;
import com.pelvino.www.freesinglepurchase.activity.PayPwdModifyActivity;
import com.pelvino.www.freesinglepurchase.activity.PayPwdSetActivity;
import com.pelvino.www.freesinglepurchase.activity.SecurityCenterActivity;
import com.pelvino.www.freesinglepurchase.activity.SettingActivity;
import com.pelvino.www.freesinglepurchase.activity.SignActivity;
import com.pelvino.www.freesinglepurchase.activity.UserInfoActivity;
import com.pelvino.www.freesinglepurchase.avatar.ChangePortraitActivity;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.DataCleanManager;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: register, log in, passwords, profile, addresses, settings, help. */
public class AccountTest extends AppTest {

    /**
     * Password for every account these tests create or log into.
     */
    private static final String PWD = "abc123";

    /**
     * For buttons whose result is read right away; plain click(...) is used where only the next
     * screen is checked.
     */
    private void send(Activity a, int id) {
        click(a, id);
        settle();
    }

    /**
     * The server stores and compares passwords in this encoded form, so direct server calls and
     * seeded users must use it too.
     */
    private static String enc(String pwd) throws Exception {
        return AppSafeHelper.encode(pwd);
    }

    private String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Success means the reply text holds the exact token "bizSucc":true with no spaces; any other
     * formatting counts as failure.
     */
    private static boolean ok(String answer) {
        return answer.contains("\"bizSucc\":true");
    }

    /** Hands the result of a finished screen to the screen that started it. */
    private void result(Activity from, Activity done) {
        // Robolectric does not pass results between screens on its own, so the finished screen's
        // result code and data are delivered to the starting screen by hand, and then settle()
        // processes the result.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
    }

    // ---------------------------------------------------------------- job 2: register

    @Test
    public void registerFromMine() throws Exception {
        MainActivity main = main();
        tap(mine(main).findViewById(R.id.tv_sign));
        SignActivity sign = next(main, SignActivity.class);
        type(sign, R.id.et_sign_phone, "13900000002");
        send(sign, R.id.btn_sign_code);
        // The send must succeed before server.verifyCode is read for that phone.
        assertEquals("发送成功", toast());
        type(sign, R.id.et_sign_code, server.verifyCode("13900000002"));
        type(sign, R.id.et_pwd, PWD);
        type(sign, R.id.et_pwd_second, PWD);
        send(sign, R.id.btn_sign_next);

        assertNotNull(server.userId("13900000002"));
        assertTrue(MyApplication.getInstance().isLogin());
        MainActivity after = next(sign, MainActivity.class);
        settle();
        // The Mine page shows the phone masked, keeping the first three and last four digits.
        assertEquals("139****0002", text(mine(after), R.id.tv_cell));
    }

    @Test
    public void registerRefusesATakenPhoneAWrongCodeAndTwoPasswords() throws Exception {
        // Registered beforehand so that the first code request is refused.
        server.addUser("13900000003", enc(PWD));
        SignActivity sign = launch(SignActivity.class, null);
        type(sign, R.id.et_sign_phone, "13900000003");
        send(sign, R.id.btn_sign_code);
        assertEquals("该手机号已注册", toast());

        type(sign, R.id.et_sign_phone, "13900000004");
        send(sign, R.id.btn_sign_code);
        // Chooses a code that surely differs from the server's: 111111 when the real one is
        // 000000, otherwise 000000.
        type(sign, R.id.et_sign_code, server.verifyCode("13900000004").equals("000000") ? "111111" : "000000");
        type(sign, R.id.et_pwd, PWD);
        type(sign, R.id.et_pwd_second, PWD);
        send(sign, R.id.btn_sign_next);
        assertEquals("验证码错误", toast());

        // Now the code is right and only the second password differs, in its last character, so
        // the mismatch is the only error left.
        type(sign, R.id.et_sign_code, server.verifyCode("13900000004"));
        type(sign, R.id.et_pwd_second, "abc124");
        send(sign, R.id.btn_sign_next);
        assertEquals("您输入的两次密码不一致", toast());
        // None of the three refusals may create the account or log anyone in.
        assertNull(server.userId("13900000004"));
        assertFalse(MyApplication.getInstance().isLogin());
    }

    // ---------------------------------------------------------------- job 3: log in, forgotten password

    @Test
    public void logInAfterResettingAForgottenPassword() throws Exception {
        server.addUser("13900000005", enc(PWD));
        MainActivity main = main();
        tap(mine(main).findViewById(R.id.tv_login));
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_login_user_name, "13900000005");
        type(login, R.id.et_login_user_pwd, "wrong1");
        send(login, R.id.btn_login);
        assertEquals("密码错误", toast());
        assertFalse(MyApplication.getInstance().isLogin());

        // Opening the reset screen needs no request, so there is no settle().
        click(login, R.id.tv_login_forget_pwd);
        ForgetLoginPwdActivity forget = next(login, ForgetLoginPwdActivity.class);
        type(forget, R.id.et_forget_login_pwd_phone, "13900000005");
        send(forget, R.id.btn_forget_login_pwd_code);
        type(forget, R.id.et_forget_login_pwd_code, server.verifyCode("13900000005"));
        type(forget, R.id.et_forget_login_pwd_first, "new456");
        type(forget, R.id.et_forget_login_pwd_second, "new456");
        send(forget, R.id.btn_forget_login_pwd_finish);
        assertEquals("重置密码成功！", toast());

        // After a reset the app returns to the login screen, where the new password is tried.
        LoginActivity again = next(forget, LoginActivity.class);
        type(again, R.id.et_login_user_name, "13900000005");
        type(again, R.id.et_login_user_pwd, "new456");
        send(again, R.id.btn_login);
        assertEquals("登录成功", toast());
        // The logged-in id must be the one the server assigned to that phone.
        assertEquals(server.userId("13900000005"), MyApplication.getInstance().getLoginUserId());
        next(again, MainActivity.class);
    }

    // ---------------------------------------------------------------- job 21: passwords

    @Test
    public void changeLoginPasswordThenSetAndChangeThePayPassword() throws Exception {
        String id = login("13900000006", PWD);
        MainActivity main = main();
        tap(mine(main).findViewById(R.id.ll_setting));
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.ll_security_center);
        SecurityCenterActivity security = next(setting, SecurityCenterActivity.class);
        // The login row starts with the modify label before anything is changed.
        assertEquals("登录密码修改", shown(security, R.id.tv_modify_login_password));

        click(security, R.id.tv_modify_login_password);
        LoginPwdModifyActivity modify = next(security, LoginPwdModifyActivity.class);
        type(modify, R.id.et_modify_login_pwd_old, "wrong1");
        type(modify, R.id.et_modify_login_pwd_first, "new456");
        type(modify, R.id.et_modify_login_pwd_second, "new456");
        send(modify, R.id.btn_modify_login_pwd_finish);
        assertEquals("原密码错误", toast());
        // Only the old password is retyped; the two new-password fields keep their values from the
        // failed attempt.
        type(modify, R.id.et_modify_login_pwd_old, PWD);
        send(modify, R.id.btn_modify_login_pwd_finish);
        assertEquals("修改成功", toast());
        // Checked straight against the server's login call, not through the UI.
        assertTrue(ok(ask("userLogin.do", "cell", "13900000006", "loginPwd", enc("new456"))));

        // With no pay password yet, the row offers setting one.
        assertEquals("支付密码设置", shown(security, R.id.tv_modify_pay_password));
        click(security, R.id.tv_modify_pay_password);
        PayPwdSetActivity set = next(security, PayPwdSetActivity.class);
        type(set, R.id.et_pay_pwd_set_first, "111111");
        type(set, R.id.et_pay_pwd_set_second, "111111");
        send(set, R.id.btn_pay_pwd_set_finish);
        assertEquals("设置成功", toast());
        // Once the set screen's result is handed back, the security center relabels the row for
        // modifying.
        result(security, set);
        assertEquals("支付密码修改", shown(security, R.id.tv_modify_pay_password));

        click(security, R.id.tv_modify_pay_password);
        PayPwdModifyActivity change = next(security, PayPwdModifyActivity.class);
        type(change, R.id.et_modify_pay_pwd_original, "111111");
        type(change, R.id.et_modify_pay_pwd_first, "222222");
        type(change, R.id.et_modify_pay_pwd_second, "222222");
        send(change, R.id.btn_modify_pay_pwd_finish);
        assertEquals("修改成功", toast());
        // The server now accepts only the changed pay password.
        assertTrue(ok(ask("verifyPayPwd.do", "userId", id, "payPwd", enc("222222"))));
    }

    @Test
    public void setLoginPasswordKeepsTheAccountsPhone() throws Exception {
        login("13900000007", PWD);
        // With this flag, the same row opens the set screen instead of the modify one.
        SPUtils.saveBoolean(app, "loginPwd", false); // an account without a login password of its own
        SecurityCenterActivity security = launch(SecurityCenterActivity.class, null);
        click(security, R.id.tv_modify_login_password);
        LoginPwdSetActivity set = next(security, LoginPwdSetActivity.class);
        type(set, R.id.et_login_pwd_set_first, "set789");
        type(set, R.id.et_login_pwd_set_second, "set789");
        send(set, R.id.btn_login_pwd_set_finish);

        assertTrue(ok(ask("userLogin.do", "cell", "13900000007", "loginPwd", enc("set789"))));
        MainActivity main = next(set, MainActivity.class);
        settle();
        // The set screen returns to the main screen, and the Mine page still shows the same
        // account's masked phone.
        assertEquals("139****0007", text(mine(main), R.id.tv_cell));
    }

    @Test
    public void forgottenPayPasswordIsResetWithACode() throws Exception {
        String id = login("13900000008", PWD);
        // A pay password is set directly on the server so that there is one to reset.
        ask("payPwdSet.do", "userId", id, "reqType", "1", "passwd", enc("111111"), "rePasswd", enc("111111"));
        ForgetPayPwdActivity forget = launch(ForgetPayPwdActivity.class, null); // as the pay dialog's 忘记密码 opens it
        type(forget, R.id.et_forget_pay_pwd_phone, "13900000008");
        send(forget, R.id.btn_forget_pay_pwd_code);
        type(forget, R.id.et_forget_pay_pwd_code, server.verifyCode("13900000008"));
        type(forget, R.id.et_forget_pay_pwd_first, "333333");
        type(forget, R.id.et_forget_pay_pwd_second, "333333");
        send(forget, R.id.btn_forget_pay_pwd_finish);
        assertEquals("密码修改成功！", toast());
        // On success the reset screen closes itself.
        assertTrue(forget.isFinishing());
        assertTrue(ok(ask("verifyPayPwd.do", "userId", id, "payPwd", enc("333333"))));
    }

    // ---------------------------------------------------------------- job 22: profile

    @Test
    public void nicknameAndAvatarChangedOnTheProfile() throws Exception {
        String id = login("13900000010", PWD);
        MainActivity main = main();
        tap(mine(main).findViewById(R.id.iv_head));
        UserInfoActivity info = next(main, UserInfoActivity.class);
        settle();
        assertEquals("139****0010", shown(info, R.id.tv_account));

        click(info, R.id.ll_name);
        InputInfoActivity input = next(info, InputInfoActivity.class);
        type(input, R.id.et_content, "小明");
        send(input, R.id.tv_save);
        // The new nickname comes back as the edit screen's result.
        result(info, input);
        assertEquals("小明", shown(info, R.id.tv_nickname));
        // The name is checked on the server too, not only on screen.
        assertTrue(ask("accountCenter.do", "userId", id).contains("\"userName\":\"小明\""));

        ImageLoader.getInstance().pause();  // the picture loads wait, so each view keeps the address it was asked to show
        click(info, R.id.ll_head);
        ChangePortraitActivity portrait = next(info, ChangePortraitActivity.class);
        // Picks the local-album entry from the popup that the portrait screen opens.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_from_local));
        ShadowActivity.IntentForResult pick = shadowOf(portrait).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // A real 300 by 200 JPEG is written so the portrait screen receives a file it can decode.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The file is returned as if the album picker had chosen it.
        shadowOf(portrait).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(portrait, R.id.tv_save_portrait);
        result(info, portrait);
        assertEquals("操作成功", toast());

        // Pulls the imgUrl value out of the reply; if the key is missing, the whole reply comes
        // back unchanged and the http check below fails.
        String url = ask("userImgUrl.do", "userId", id).replaceAll(".*\"imgUrl\":\"([^\"]*)\".*", "$1");
        assertTrue(url.startsWith("http"));
        // The profile, a fresh main screen and the settings screen must each have been asked to
        // load the new avatar address.
        assertTrue(loading(info.findViewById(R.id.iv_head)).startsWith(url));
        MainActivity later = main();
        View mine = mine(later);
        assertTrue(loading(mine.findViewById(R.id.iv_head)).startsWith(url));
        assertEquals("小明", text(mine, R.id.tv_user_name));
        tap(mine.findViewById(R.id.ll_setting));
        SettingActivity setting = next(later, SettingActivity.class);
        settle();
        assertTrue(loading(setting.findViewById(R.id.iv_head)).startsWith(url));
        assertEquals("小明", shown(setting, R.id.tv_name));
    }

    /** The image address the (paused) image loader was asked to show in the view ("" if none). */
    private static String loading(View image) {
        // The loader has no address for a view it was never asked to fill, and that case becomes
        // "".
        String uri = ImageLoader.getInstance().getLoadingUriForView((ImageView) image);
        return uri == null ? "" : uri;
    }

    @After
    public void resumePictures() {
        // The loader is a shared singleton, so its pause must not carry over into other tests.
        ImageLoader.getInstance().resume();
    }

    // ---------------------------------------------------------------- job 23: addresses

    @Test
    public void addEditMakeDefaultAndDeleteAddresses() throws Exception {
        String id = login("13900000011", PWD);
        MainActivity main = main();
        tap(mine(main).findViewById(R.id.tv_consignee_address));
        AddressEditActivity list = next(main, AddressEditActivity.class);
        settle();
        add(list, "张三", "13800000001", "人民路1号");
        add(list, "李四", "13800000002", "解放路2号");
        // Only rows with a name view count, so the list's load-more footer is not taken for an
        // address.
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("138****0001", text(rows.get(0), R.id.tv_consignee_edit_telephone));
        assertEquals("广东珠海香洲区人民路1号", text(rows.get(0), R.id.tv_consignee_edit_address));
        // The first address added becomes the default.
        assertTrue(isDefault(rows.get(0)));

        // Choosing another row moves the default to it and clears the first row.
        tap(rows.get(1).findViewById(R.id.ll_select));
        settle();
        assertEquals("成功添加默认地址", toast());
        assertTrue(isDefault(row(list, "李四")));
        assertFalse(isDefault(row(list, "张三")));
        tap(row(list, "张三").findViewById(R.id.ll_select));
        settle();
        assertTrue(isDefault(row(list, "张三")));

        tap(row(list, "张三").findViewById(R.id.ll_address_edit));
        AddressAddActivity edit = next(list, AddressAddActivity.class);
        // The edit screen opens prefilled with the stored detail.
        assertEquals("人民路1号", ((TextView) edit.findViewById(R.id.et_address_add_detail)).getText().toString());
        type(edit, R.id.et_address_add_detail, "人民路9号");
        tap(edit.findViewById(R.id.view_title_txtRight));
        settle();
        assertEquals("保存成功", toast());
        // The list is resumed so that it reloads the edited address.
        resume(list);
        settle();
        // The shown address is the picked region and the detail joined with no separator.
        assertEquals("广东珠海香洲区人民路9号", text(row(list, "张三"), R.id.tv_consignee_edit_address));

        tap(row(list, "张三").findViewById(R.id.ll_address_delete));
        settle();
        assertEquals("删除成功", toast());
        assertEquals(1, rows(list).size());
        String held = ask("addressList.do", "userId", id);
        assertFalse(held.contains("张三"));
        // With one address left and the deleted one having been the default, the server must
        // report the remaining address as default.
        assertTrue(held.contains("\"userName\":\"李四\"") && held.contains("\"defaultt\":true"));
    }

    /** Adds an address through AddressAddActivity, the region from the picker, then comes back to the list. */
    private void add(AddressEditActivity list, String name, String mobile, String detail) {
        click(list, R.id.btn_address_edit);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        type(add, R.id.et_address_add_name, name);
        type(add, R.id.et_address_add_phone, mobile);
        type(add, R.id.et_address_add_detail, detail);
        pickRegion(add, 2, 2, 0); // 广东 珠海 香洲区
        tap(add.findViewById(R.id.view_title_txtRight));
        settle();
        assertEquals("保存成功", toast());
        // Resuming the list makes it reload, so the new row appears in rows(list).
        resume(list);
        settle();
    }

    /** The region picker: province, city and area by position, then 确定. */
    private void pickRegion(AddressAddActivity add, int province, int city, int area) {
        click(add, R.id.ll_address_arrow);
        // The popup's first child holds the title bar, whose third view confirms; its second child
        // holds the three lists.
        ViewGroup picker = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ViewGroup lists = (ViewGroup) picker.getChildAt(1);
        ((ListView) lists.getChildAt(0)).performItemClick(null, province, province);
        ((ListView) lists.getChildAt(1)).performItemClick(null, city, city);
        ((ListView) lists.getChildAt(2)).performItemClick(null, area, area);
        tap(((ViewGroup) picker.getChildAt(0)).getChildAt(2));
    }

    private static List<View> rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.wrv_address_edit);
        // A fixed 1080 by 1920 measure and layout makes the list create child views for the rows
        // that fit; rows below that area would not be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_consignee_edit_name) != null) rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static boolean isDefault(View row) {
        return ((CheckBox) row.findViewById(R.id.cb_address)).isChecked();
    }

    private View row(Activity list, String name) {
        for (View r : rows(list)) if (name.equals(text(r, R.id.tv_consignee_edit_name))) return r;
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError("no address of " + name);
    }

    @Test
    public void addressWithAnEmptyFieldOrABadPhoneIsRefused() throws Exception {
        String id = login("13900000012", PWD);
        Intent intent = new Intent(app, AddressAddActivity.class).putExtra("isEdit", false);
        AddressAddActivity add = launch(AddressAddActivity.class, intent);
        type(add, R.id.et_address_add_name, "王五");
        type(add, R.id.et_address_add_phone, "13800000003");
        type(add, R.id.et_address_add_detail, "中山路3号");
        tap(add.findViewById(R.id.view_title_txtRight));
        // Saving without a region is refused as an empty field, even though the other three fields
        // are filled.
        assertEquals("输入项不能为空", toast());
        pickRegion(add, 0, 0, 0);
        // With the region now set, a number that has 11 digits but starts with 12 is refused.
        type(add, R.id.et_address_add_phone, "12345678901");
        tap(add.findViewById(R.id.view_title_txtRight));
        assertEquals("请输入正确的11位手机号码！", toast());
        settle();
        // Neither refused attempt may reach the server.
        assertFalse(ask("addressList.do", "userId", id).contains("王五"));
    }

    // ---------------------------------------------------------------- job 26: settings, feedback

    @Test
    public void settingsShowAndClearTheCacheOpenAboutAndLogOut() throws Exception {
        login("13900000014", PWD);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pages.tmp"))) {
            // 3 KiB of cache are written so that the size shown cannot be zero.
            out.write(new byte[3 * 1024]);
        }
        MainActivity main = main();
        tap(mine(main).findViewById(R.id.ll_setting));
        SettingActivity setting = next(main, SettingActivity.class);
        settle();
        View screen = setting.getWindow().getDecorView();
        // The screen must show exactly the size text that DataCleanManager reports.
        assertEquals(DataCleanManager.getTotalCacheSize(app), text(screen, R.id.tv_cache_num));
        assertNotEquals("0K", text(screen, R.id.tv_cache_num));
        assertEquals("账号：139****0014", text(screen, R.id.tv_id));
        assertEquals("1.0", text(screen, R.id.tv_versionCode));
        assertEquals(View.GONE, setting.findViewById(R.id.iv_red).getVisibility());

        click(setting, R.id.ll_clear);
        // Confirms the clear dialog, then runs the main looper so the clearing work and its toast
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("清除成功", toast());
        assertEquals("0K", text(screen, R.id.tv_cache_num));
        // The clear empties the cache directory itself.
        assertFalse(new File(app.getCacheDir(), "pages.tmp").exists());

        click(setting, R.id.ll_about);
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        assertTrue(shadowOf((WebView) about.findViewById(R.id.wv_about_us)).getLastLoadedUrl().endsWith("aboutUs.html"));

        // While logged in, the push alias is the user id; logging out clears it.
        assertEquals(MyApplication.getInstance().getLoginUserId(), PushManager.getInstance().getAliasForTest());
        click(setting, R.id.tv_logout);
        next(setting, LoginActivity.class);
        assertFalse(MyApplication.getInstance().isLogin());
        assertNull(PushManager.getInstance().getAliasForTest());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsOne() throws Exception {
        login("13900000015", PWD);
        MainActivity main = main();
        tap(mine(main).findViewById(R.id.tv_feedback));
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        // An empty text is refused before anything is sent.
        send(feedback, R.id.tv_commit);
        assertEquals("请输入您的建议", toast());
        type(feedback, R.id.et_feedback, "希望多上新品");
        send(feedback, R.id.tv_commit);
        assertEquals("提交成功", toast());
        assertTrue(feedback.isFinishing());
        assertTrue(server.feedbacks().contains("希望多上新品"));
    }

    // ---------------------------------------------------------------- job 27: help

    @Test
    public void helpPageWithQqAndPhoneAndThePhoneRowOnMine() throws Exception {
        MainActivity main = main();
        View mine = mine(main);
        tap(mine.findViewById(R.id.tv_help_service));
        KefuActivity help = next(main, KefuActivity.class);
        assertTrue(texts(help.getWindow().getDecorView()).contains("帮助中心"));
        // The help web view loads the address that the server's HELP config entry holds.
        assertEquals(ask("queryConfig.do", "configKeys", "HELP").replaceAll(".*\"configValue\":\"([^\"]*)\".*", "$1"),
                shadowOf((WebView) help.findViewById(R.id.wv_ke_fu)).getLastLoadedUrl());

        click(help, R.id.ll_qq);
        // Without the chat app installed, the row only copies the number.
        assertEquals("QQ号1234567890 复制成功", toast());
        assertEquals("1234567890", ((ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once a package with that name is installed, the same row starts the chat app with a chat
        // link instead.
        shadowOf(app.getPackageManager()).installPackage(qq);
        click(help, R.id.ll_qq);
        assertTrue(shadowOf(help).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));

        click(help, R.id.ll_tel);
        // The help screen dials only after its confirm dialog; the Mine page's phone row below
        // dials at once and uses a different number.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());

        tap(mine.findViewById(R.id.ll_tel));
        dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000-0000", dial.getDataString());
    }
}
