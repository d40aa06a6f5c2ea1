/*
 * Drives the balance, recharge, withdrawal and payout-account screens end to end under
 * Robolectric, checking both what each screen shows and what server.balance reports. Each test
 * logs a phone number in and prepares its data (balance, payout account, trade password) through
 * ask calls and server helpers. It then walks the activities by clicking views and hands between
 * screens with next, launch and resume. The helpers mine, balance and payAccount encode the order
 * this needs: login, then server setup, then a fresh MainActivity whose Mine tab reads the
 * prepared data. PayTask's paid flag is static state shared across tests, so unpaid clears it
 * after each one.
 */
package com.pelvino.www.freesinglepurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.pelvino.www.freesinglepurchase.activity.AccountBalanceActivity;
import com.pelvino.www.freesinglepurchase.activity.AddAccountActivity;
import com.pelvino.www.freesinglepurchase.activity.CheckInMoneyActivity;
import com.pelvino.www.freesinglepurchase.activity.CheckInMoneyHistoryActivity;
import com.pelvino.www.freesinglepurchase.activity.CheckMoneyResultActivity;
import com.pelvino.www.freesinglepurchase.activity.CheckOutMoneyActivity;
import com.pelvino.www.freesinglepurchase.activity.CheckOutMoneyHistoryActivity;
import com.pelvino.www.freesinglepurchase.activity.MyAccountActivity;
import com.pelvino.www.freesinglepurchase.activity.SecurityCenterActivity;
import com.pelvino.www.freesinglepurchase.activity.SettingActivity;
import com.pelvino.www.freesinglepurchase.activity.WithdrawDepositActivity;
import com.pelvino.www.freesinglepurchase.activity.WithdrawDepositConfirmActivity;
import com.pelvino.www.freesinglepurchase.activity.WithdrawDepositSuccessActivity;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.view.PayPwdEditText;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-20: balance and account flow, withdrawal, recharge, payout accounts. */
public class MoneyTest extends AppTest {

    /**
     * Clears the static paid flag that rechargeByAlipayOrWeixin turns on, so a later test's Alipay
     * attempt fails again instead of inheriting success.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    /** Logs in, lets the setup run, then opens the Mine tab of a later launch. */
    private MainActivity mine(String cell, Runnable setup) throws Exception {
        login(cell, "123456");
        // The setup runs after login, so it can use the logged-in user's id, and before main(), so
        // the Mine tab launched next loads the balance and accounts it created.
        setup.run();
        MainActivity main = main();
        mine(main);
        return main;
    }

    private AccountBalanceActivity balance(MainActivity main) {
        click(main, R.id.ll_account_balance);
        AccountBalanceActivity bal = next(main, AccountBalanceActivity.class);
        // Lets the balance screen finish loading before callers read its balance and flow texts.
        settle();
        return bal;
    }

    /** A payout account saved as AddAccountActivity saves one. */
    private void payAccount(String cell) {
        // payAccountSave.do checks the code that sendVerifyCode.do issued, which server.verifyCode
        // reads back, so the send has to come first.
        ask("sendVerifyCode.do", "userId", server.userId(cell), "cell", cell);
        // Requires bizSucc true in the raw reply, so a refused save fails here rather than later
        // as a missing account on some screen.
        assertTrue(ask("payAccountSave.do", "userId", server.userId(cell), "cell", cell, "VerificationCode", server.verifyCode(cell),
                "type", "ALIPAY", "payAccountNo", "zhang@example.com", "userName", "张小明").contains("\"bizSucc\":true"));
    }

    private String answer(String path, String cell) {
        // Returns the raw reply text for the user of cell, which callers search with contains or a
        // regex.
        return ask(path, "userId", server.userId(cell));
    }

    private static String texts(Activity a) {
        // Joins the texts of every view in the window; the tests also pass this string as the
        // assertion message, so a failure prints what was on screen.
        return texts(a.getWindow().getDecorView()).toString();
    }

    @Test
    public void withdrawFromTheBalance() throws Exception {
        String cell = "13900000001";
        MainActivity main = mine(cell, () -> {
            server.addBalance(cell, 100);
            payAccount(cell);
        });
        // The Mine tab formats the balance with two decimals and a unit, while the balance screen
        // below uses one decimal: 100 shows as "100.00元" here and "100.0" there.
        assertEquals("100.00元", text(main.getWindow().getDecorView(), R.id.tv_balance));
        AccountBalanceActivity bal = balance(main);
        assertEquals("100.0", text(bal.getWindow().getDecorView(), R.id.tv_account_balance_money));
        assertTrue(texts(bal), texts(bal).contains("+100.00"));

        click(bal, R.id.tv_out_money);
        CheckOutMoneyActivity out = next(bal, CheckOutMoneyActivity.class);
        settle();
        // The saved account's holder name appears with its middle character masked, next to the
        // available balance.
        assertTrue(texts(out), texts(out).contains("张*明"));
        assertTrue(texts(out), texts(out).contains("可用余额 100.0 元"));
        click(out, R.id.rl_select_account);
        // The account picker is started for a result. The test launches MyAccountActivity with
        // that same intent and later feeds the picker's result back with receiveResult, because
        // Robolectric does not carry it between activities by itself.
        Intent ask = shadowOf(out).getNextStartedActivityForResult().intent;
        MyAccountActivity pick = launch(MyAccountActivity.class, ask);
        settle();
        ListView list = pick.findViewById(R.id.lv_my_account);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping a row finishes the picker, so by now it has set the result that is passed back
        // below.
        assertTrue(pick.isFinishing());
        shadowOf(out).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // After the result arrives, the channel label matches the ALIPAY type that payAccount
        // saved.
        assertEquals("支付宝", text(out.getWindow().getDecorView(), R.id.tv_channel));

        type(out, R.id.et_ti_xian_money, "30");
        click(out, R.id.tv_confirm_checkout);
        settle();
        CheckMoneyResultActivity result = next(out, CheckMoneyResultActivity.class);
        assertTrue(texts(result), texts(result).contains("提现申请"));
        // Once the request is accepted, the server balance drops at once: 100 - 30 = 70.
        assertEquals(70, server.balance(cell), 0.001);

        // Resuming makes the balance screen reload: the 30 moves from the available balance to the
        // in-transit amount.
        resume(bal);
        settle();
        assertEquals("70.0", text(bal.getWindow().getDecorView(), R.id.tv_account_balance_money));
        assertEquals("30.0", text(bal.getWindow().getDecorView(), R.id.tv_on_way_money));
        click(bal, R.id.tv_out_money);
        out = next(bal, CheckOutMoneyActivity.class);
        click(out, R.id.view_title_txtRight);
        CheckOutMoneyHistoryActivity history = next(out, CheckOutMoneyHistoryActivity.class);
        settle();
        assertTrue(texts(history), texts(history).contains("30.0"));
        // The history row shows the withdrawn amount with status INIT, since nothing has processed
        // it yet.
        assertTrue(texts(history), texts(history).contains("INIT"));
    }

    @Test
    public void flowFilterShowsIncomeOrExpense() throws Exception {
        String cell = "13900000002";
        MainActivity main = mine(cell, () -> {
            server.addBalance(cell, 100);
            payAccount(cell);
            // Withdraws through the API. The regex replace pulls primaryNo out of the
            // preWithdraw.do reply and passes it to applyWithdraw.do, leaving one expense flow of
            // 40 next to the income of 100.
            ask("applyWithdraw.do", "userId", server.userId(cell), "amount", "40",
                    "primaryNo", answer("preWithdraw.do", cell).replaceAll(".*\"primaryNo\":\"([^\"]+)\".*", "$1"));
        });
        AccountBalanceActivity bal = balance(main);
        assertTrue(texts(bal), texts(bal).contains("+100.00") && texts(bal).contains("-40.00"));
        click(bal, R.id.tv_select_money_detail);
        // pop is kept and clicked again at the second filter without fetching the latest popup,
        // which works only while the screen reuses one popup window.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_take_in_detail).performClick();
        settle();
        assertTrue(texts(bal), texts(bal).contains("+100.00") && !texts(bal).contains("-40.00"));
        click(bal, R.id.tv_select_money_detail);
        pop.getContentView().findViewById(R.id.tv_pay_detail).performClick();
        settle();
        assertTrue(texts(bal), !texts(bal).contains("+100.00") && texts(bal).contains("-40.00"));
        click(bal, R.id.tv_out_money);  // to the withdrawal screen and back: all flows again, and so labelled
        next(bal, CheckOutMoneyActivity.class);
        resume(bal);
        settle();
        // After returning from the withdrawal screen, the filter label is back to its all-flows
        // title and both flows show again.
        assertEquals("账户余额", text(bal.getWindow().getDecorView(), R.id.tv_select_money_detail));
        assertTrue(texts(bal), texts(bal).contains("+100.00") && texts(bal).contains("-40.00"));
    }

    @Test
    public void withdrawNeedsAnAccountAndAnAmountWithinTheBalance() throws Exception {
        String cell = "13900000005";
        MainActivity main = mine(cell, () -> server.addBalance(cell, 100));
        AccountBalanceActivity bal = balance(main);
        click(bal, R.id.tv_out_money);
        CheckOutMoneyActivity out = next(bal, CheckOutMoneyActivity.class);
        settle();
        // With no payout account, the add-account prompt is shown in place of an account.
        assertTrue(out.findViewById(R.id.tv_add_account).isShown());
        type(out, R.id.et_ti_xian_money, "10");
        click(out, R.id.tv_confirm_checkout);
        settle();
        // Confirming without an account stops at a toast before any request is sent.
        assertEquals("请选择账户", toast());

        // Saves an account mid-test; reopening the withdrawal screen makes it load the new
        // account.
        payAccount(cell);
        click(bal, R.id.tv_out_money);
        out = next(bal, CheckOutMoneyActivity.class);
        settle();
        // The limit is inclusive: 100.01 is refused and the balance stays 100, while exactly 100
        // below is accepted and leaves 0.
        type(out, R.id.et_ti_xian_money, "100.01");
        click(out, R.id.tv_confirm_checkout);
        settle();
        assertEquals("可用余额不足", toast());
        assertEquals(100, server.balance(cell), 0.001);
        type(out, R.id.et_ti_xian_money, "100");
        click(out, R.id.tv_confirm_checkout);
        settle();
        next(out, CheckMoneyResultActivity.class);
        assertEquals(0, server.balance(cell), 0.001);
    }

    @Test
    public void rechargeByAlipayOrWeixin() throws Exception {
        String cell = "13900000003";
        MainActivity main = mine(cell, () -> { });
        AccountBalanceActivity bal = balance(main);
        click(bal, R.id.tv_in_money);
        CheckInMoneyActivity in = next(bal, CheckInMoneyActivity.class);
        type(in, R.id.et_money, "50");
        click(in, R.id.tv_check_in);
        // The paid flag is false here, so this first charge ends in the payment-failed toast.
        // waitUntil is needed because that result arrives asynchronously.
        waitUntil(() -> "支付失败".equals(toast()));

        click(in, R.id.ll_channel_wechartpay);
        // Keeping the earlier request lets assertNotSame prove that a new PayReq reached the
        // WeChat SDK, with a prepayId filled in from the server.
        BaseReq before = WXAPIFactory.getLastReqForTest();
        click(in, R.id.tv_check_in);
        settle();
        assertNotSame(before, WXAPIFactory.getLastReqForTest());
        assertNotNull(((PayReq) WXAPIFactory.getLastReqForTest()).prepayId);
        // The WeChat deposit is recorded under WEIXIN even though nothing completes it.
        assertTrue(answer("depositList.do", cell).contains("WEIXIN"));

        click(in, R.id.ll_channel_alipay);
        // Makes the Alipay call report success, so the screen finishes and opens the result
        // screen.
        PayTask.setPaidForTest(true);
        click(in, R.id.tv_check_in);
        waitUntil(in::isFinishing);
        CheckMoneyResultActivity result = next(in, CheckMoneyResultActivity.class);
        assertTrue(texts(result), texts(result).contains("充值成功"));
        // A successful client payment credits nothing: the balance stays 0 until
        // server.confirmPayment settles the order, then reads 50.
        assertEquals(0, server.balance(cell), 0.001);
        // find takes the first orderNo in the deposit list reply, and the test relies on that
        // being the Alipay deposit just paid.
        Matcher newest = Pattern.compile("\"orderNo\":\"([^\"]+)\"").matcher(answer("depositList.do", cell));
        assertTrue(newest.find());
        server.confirmPayment(newest.group(1));
        assertEquals(50, server.balance(cell), 0.001);

        resume(bal);
        settle();
        assertEquals("50.0", text(bal.getWindow().getDecorView(), R.id.tv_account_balance_money));
        click(in, R.id.view_title_txtRight);
        CheckInMoneyHistoryActivity history = next(in, CheckInMoneyHistoryActivity.class);
        settle();
        String rows = texts(history);
        // The history lists the unpaid WeChat deposit as INIT and the confirmed one as SUCCESS.
        assertTrue(rows, rows.contains("微信") && rows.contains("INIT") && rows.contains("SUCCESS"));
    }

    @Test
    public void payoutAccountFromSecurityCenter() throws Exception {
        String cell = "13900000004";
        MainActivity main = mine(cell, () -> { });
        click(main, R.id.ll_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        settle();
        click(setting, R.id.ll_security_center);
        SecurityCenterActivity security = next(setting, SecurityCenterActivity.class);
        click(security, R.id.tv_bind_pay);
        settle();
        // With no account yet, the bind button opens AddAccountActivity directly; once one is
        // saved, the same button opens MyAccountActivity below.
        AddAccountActivity add = next(security, AddAccountActivity.class);
        type(add, R.id.et_name, "张小明");
        type(add, R.id.et_phone_number, cell);
        saveAccount(add, cell, "zhang@example.com");
        assertTrue(answer("getPayAccount.do", cell).contains("zhang@example.com"));

        click(security, R.id.tv_bind_pay);
        settle();
        MyAccountActivity accounts = next(security, MyAccountActivity.class);
        settle();
        assertTrue(texts(accounts), texts(accounts).contains("张*明"));
        ListView list = accounts.findViewById(R.id.lv_my_account);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AddAccountActivity edit = next(accounts, AddAccountActivity.class);
        // Tapping the saved row opens the edit form with the phone number already filled in.
        assertEquals(cell, text(edit.getWindow().getDecorView(), R.id.et_phone_number));
        saveAccount(edit, cell, "zhang@163.com");
        String saved = answer("getPayAccount.do", cell);
        // Saving again replaces the stored account rather than adding a second one.
        assertTrue(saved, saved.contains("zhang@163.com") && !saved.contains("zhang@example.com"));
    }

    @Test
    public void withdrawWayAsksTheTradePasswordAndShowsSuccessOnlyOnceTheServerTookIt() throws Exception {
        String cell = "13900000006";
        login(cell, "123456");
        server.addBalance(cell, 100);
        payAccount(cell);
        // reqType 1 sets the trade password. Both copies are encoded with AppSafeHelper.encode, in
        // the form the app sends them.
        ask("payPwdSet.do", "userId", server.userId(cell), "reqType", "1",
                "passwd", AppSafeHelper.encode("111111"), "rePasswd", AppSafeHelper.encode("111111"));
        WithdrawDepositActivity way = launch(WithdrawDepositActivity.class, null); // as UserCenterActivity starts it
        click(way, R.id.btn_withdraw_next_first);
        WithdrawDepositConfirmActivity confirm = next(way, WithdrawDepositConfirmActivity.class);
        type(confirm, R.id.tv_account_to_cash, "zhang@example.com");
        // Three attempts in order: a wrong password, an amount over the balance, then a valid
        // pair. Each attempt types into the dialog's password widget, and settle lets the entry be
        // processed.
        String[][] tries = {{"30", "000000"}, {"1000", "111111"}, {"30", "111111"}};
        for (String[] t : tries) {
            type(confirm, R.id.et_withdraw_sum, t[0]);
            click(confirm, R.id.btn_withdraw_next_second);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((PayPwdEditText) dialog.findViewById(R.id.view_password)).getEditText().setText(t[1]);
            settle();
            // Rows are matched by reference, since each try is one element of the tries array.
            if (t == tries[0]) {
                assertEquals("支付密码错误，请重新输入", text(dialog.getWindow().getDecorView(), R.id.tv_trade_error_prompt));
            } else if (t == tries[1]) {
                assertEquals("可用余额不足", toast());
            }
            // Neither of the first two attempts opens a screen or touches the balance of 100.
            if (t != tries[2]) {
                assertNull(shadowOf(confirm).getNextStartedActivity());
                assertEquals(100, server.balance(cell), 0.001);
            }
        }
        // Only the valid attempt opens the success screen, after the server took the request: 100
        // - 30 = 70.
        next(confirm, WithdrawDepositSuccessActivity.class);
        assertEquals(70, server.balance(cell), 0.001);
    }

    /**
     * Used for both adding and editing an account. It requests a code, types the code the server
     * issued, enters the account twice for the confirmation field, then commits and expects the
     * success panel.
     */
    private void saveAccount(AddAccountActivity add, String cell, String account) {
        click(add, R.id.btn_get_code);
        settle();
        type(add, R.id.et_code, server.verifyCode(cell));
        type(add, R.id.et_account, account);
        type(add, R.id.et_confirm_account, account);
        click(add, R.id.btn_add_commit);
        settle();
        assertTrue(add.findViewById(R.id.ll_add_success).isShown());
    }
}
