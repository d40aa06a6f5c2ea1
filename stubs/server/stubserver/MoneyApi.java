// Part of the backend stand-in (see StubServer.java), for tests and the start: balance, deposits, withdrawals, payout accounts and payments.
package stubserver;

import stubserver.Api.Biz;
import stubserver.Api.J;
import stubserver.Api.Req;
import stubserver.Store.Address;
import stubserver.Store.Deposit;
import stubserver.Store.Flow;
import stubserver.Store.Parent;
import stubserver.Store.PayAccount;
import stubserver.Store.User;
import stubserver.Store.Withdraw;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Money: balance and account flow, paying orders (balance now; Alipay/WeChat only once the provider
 * confirms), deposits, payout accounts and withdrawals.
 */
final class MoneyApi {

    private final Store s;

    MoneyApi(Store s) {
        this.s = s;
    }

    void register(Api.Router r) {
        r.login("accountCenter.do", this::accountCenter);
        r.login("accountFlowList.do", this::accountFlowList);
        r.login("payByBalance.do", this::payByBalance);
        r.login("payByAli.do", q -> payByThirdParty(q, "ALIPAY"));
        r.login("payByWeixin.do", q -> payByThirdParty(q, "WEIXIN"));
        r.open("alipayCallBack.do", this::alipayCallBack);
        r.login("depositByAlipay.do", q -> deposit(q, "ALIPAY"));
        r.login("depositByWeixin.do", q -> deposit(q, "WEIXIN"));
        r.login("depositList.do", q -> {
            List<Deposit> list = new ArrayList<>();
            for (Deposit d : s.deposits) if (d.userId.equals(q.user.userId)) list.add(0, d);
            return Api.paged(list, q, d -> J.of("orderNo", d.orderNo, "channel", d.channel, "depositTime", d.depositTime,
                    "amount", d.amount, "status", d.status));
        });
        r.login("getPayAccount.do", q -> Api.ok().with("obj", accounts(q.user)));
        r.login("payAccountSave.do", this::payAccountSave);
        r.login("preWithdraw.do", this::preWithdraw);
        r.login("applyWithdraw.do", this::applyWithdraw);
        r.login("withdrawList.do", q -> {
            List<Withdraw> list = new ArrayList<>();
            for (Withdraw w : s.withdraws) if (w.userId.equals(q.user.userId)) list.add(0, w);
            return Api.paged(list, q, w -> J.of("withdrawNo", w.withdrawNo, "channel", w.channel, "withdrawTime", w.withdrawTime,
                    "amount", w.amount, "status", w.status));
        });
    }

    // ---------------------------------------------------------------- balance

    /** freeAmount: refunded free orders; unFreeAmount: lines still in the free-order stage. */
    private J accountCenter(Req r) {
        double free = 0, unFree = 0;
        for (Store.Line l : s.lines(r.user)) {
            if (l.status.equals("CONFIRM_SUCCESS")) free += l.amount();
            if (l.status.equals("FREE_APLLY_STAGE") || l.status.equals("FREE_APPLYED") || l.status.equals("CONFIRM_FAILED")) unFree += l.amount();
        }
        return Api.ok().with("userName", r.user.nickname,
                "obj", J.of("balance", r.user.balance, "freeAmount", Store.money(free), "unFreeAmount", Store.money(unFree)));
    }

    private double inWithdraw(User u) {
        double sum = 0;
        for (Withdraw w : s.withdraws) if (w.userId.equals(u.userId) && w.status.equals("INIT")) sum += w.amount;
        return Store.money(sum);
    }

    /** direction I or O filters; without it all movements. Newest first. */
    private J accountFlowList(Req r) {
        String direction = r.s("direction");
        List<Flow> list = new ArrayList<>();
        for (Flow f : s.flows)
            if (f.userId.equals(r.user.userId) && (direction == null || direction.equals(f.direction))) list.add(0, f);
        return Api.paged(list, r, f -> J.of("direction", f.direction, "type", f.type, "payChannel", f.payChannel,
                "amount", (f.amount >= 0 ? "+" : "") + Store.moneyText(f.amount), "balanceAfter", Store.moneyText(f.balanceAfter),
                "date", f.date)).with("balance", r.user.balance, "inWithdrawTotalAmount", inWithdraw(r.user));
    }

    // ---------------------------------------------------------------- paying orders

    /** The user's unpaid order with a consignee. */
    private Parent payable(Req r) {
        Parent p = s.parent(r.need("parentNo", "订单不存在"));
        if (p == null || !p.userId.equals(r.user.userId)) throw new Biz("订单不存在");
        if (!Store.status(p).equals("WAIT_PAY")) throw new Biz("订单状态已变更");
        if (p.consignee == null) throw new Biz("请填写收货信息");
        return p;
    }

    private String title(Parent p) {
        int lines = 0;
        for (Store.MOrder o : p.orders) lines += o.lines.size();
        String first = s.goods(p.orders.get(0).lines.get(0).goodNo).listTitle;
        return lines > 1 ? first + "等" + lines + "件商品" : first;
    }

    private J payByBalance(Req r) {
        Parent p = payable(r);
        double amount = Store.amount(p);
        if (r.user.balance < amount) throw new Biz("余额不足");
        s.book(r.user, -amount, "购物", "余额");
        s.paid(p, "BALANCE");
        return Api.ok().with("errMsg", "支付成功");
    }

    /**
     * Alipay or WeChat (unitePay 1: the balance pays what it can, the provider the rest). Answers
     * what the SDK needs; the order stays unpaid until {@link #confirm} (the provider's notice).
     */
    private J payByThirdParty(Req r, String channel) {
        Parent p = payable(r);
        double amount = Store.amount(p);
        boolean unite = "1".equals(r.s("unitePay"));
        p.pendingBalancePart = unite ? Math.min(r.user.balance, amount) : 0;
        p.pendingPayType = (unite ? "B" : "") + channel;
        double third = Store.money(amount - p.pendingBalancePart);
        return Api.ok().with("obj", channel.equals("ALIPAY") ? ali(title(p), third, p.parentNo) : wx(title(p), third, p.parentNo));
    }

    private J ali(String goodTitle, double amount, String orderNo) {
        Store.Pay pay = s.seed.pay;
        return J.of("seller", pay.seller, "partner", pay.partner, "callbackUrl", pay.callbackUrl, "privateKey", pay.privateKey,
                "goodTitle", goodTitle, "allOrderAmount", amount, "orderNo", orderNo);
    }

    private J wx(String goodTitle, double amount, String orderNo) {
        Store.Pay pay = s.seed.pay;
        // The prepay id is made up locally in this stub, whereas WeChat Pay issues the prepay_id
        // from its unified-order request on the merchant's server.
        String prepayId = "wx" + s.no();
        String nonceStr = Long.toHexString(s.random.nextLong());
        String timeStamp = String.valueOf(s.millis() / 1000);
        // The string is hashed without the merchant API key. WeChat Pay's MD5 signing appends
        // "&key=" and that key to the sorted parameters before hashing, so this paySign is not one
        // WeChat Pay would produce.
        String sign = md5("appid=" + pay.appId + "&noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid=" + pay.partnerId
                + "&prepayid=" + prepayId + "&timestamp=" + timeStamp);
        return J.of("appId", pay.appId, "partnerId", pay.partnerId, "prepayId", prepayId, "wepackage", "Sign=WXPay",
                "nonceStr", nonceStr, "timeStamp", timeStamp, "paySign", sign, "signType", "MD5",
                "allOrderAmount", amount, "orderNo", orderNo, "goodTitle", goodTitle);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's own report of an Alipay result: only tells whether the provider's payment has arrived. */
    private J alipayCallBack(Req r) {
        String no = r.need("out_trade_no", "订单不存在");
        Parent p = s.parent(no);
        if (p != null && p.payTime != null) return Api.ok();
        for (Deposit d : s.deposits) if (d.orderNo.equals(no) && d.status.equals("SUCCESS")) return Api.ok();
        throw new Biz("支付未完成");
    }

    /** The provider confirms the payment of a parent order or a deposit (by its orderNo). */
    void confirm(String no) {
        Parent p = s.parent(no);
        if (p != null) {
            if (p.pendingPayType == null || !Store.status(p).equals("WAIT_PAY")) throw new IllegalStateException("no payment pending for " + no);
            User u = s.users.get(p.userId);
            if (p.pendingBalancePart > 0) {
                if (u.balance < p.pendingBalancePart) throw new IllegalStateException("balance no longer covers its part of " + no);
                s.book(u, -p.pendingBalancePart, "购物", "余额");
            }
            s.paid(p, p.pendingPayType);
            return;
        }
        for (Deposit d : s.deposits) {
            if (!d.orderNo.equals(no)) continue;
            if (!d.status.equals("INIT")) throw new IllegalStateException("deposit " + no + " is " + d.status);
            d.status = "SUCCESS";
            s.book(s.users.get(d.userId), d.amount, "充值", Store.channelName(d.channel));
            return;
        }
        throw new IllegalArgumentException("no order or deposit " + no);
    }

    // ---------------------------------------------------------------- deposits

    private J deposit(Req r, String channel) {
        Deposit d = new Deposit();
        d.amount = r.amount("amount");
        d.orderNo = s.no();
        d.userId = r.user.userId;
        d.channel = channel;
        d.status = "INIT";
        d.depositTime = s.today();
        s.deposits.add(d);
        return Api.ok().with("obj", channel.equals("ALIPAY") ? ali("余额充值", d.amount, d.orderNo) : wx("余额充值", d.amount, d.orderNo));
    }

    // ---------------------------------------------------------------- payout accounts, withdrawals

    private List<J> accounts(User u) {
        List<J> list = new ArrayList<>();
        for (PayAccount a : s.payAccounts)
            if (a.userId.equals(u.userId))
                list.add(J.of("primaryNo", a.primaryNo, "userId", a.userId, "type", a.type, "payAccountNo", a.payAccountNo,
                        "userName", a.userName, "cell", a.cell, "status", "ENABLED"));
        return list;
    }

    /** primaryNo "" adds an account, else edits that one; the code sent to the account's cell is required. */
    private J payAccountSave(Req r) {
        String primaryNo = r.s("primaryNo");
        PayAccount a = null;
        for (PayAccount x : s.payAccounts) if (x.userId.equals(r.user.userId) && x.primaryNo.equals(primaryNo)) a = x;
        if (primaryNo != null && a == null) throw new Biz("账户不存在");
        String payAccountNo = r.need("payAccountNo", "请输入账号").trim();
        String userName = r.need("userName", "请输入真实姓名").trim();
        String cell = r.cell("cell");
        s.checkCode(cell, "", r.need("VerificationCode", "请输入验证码"), true);
        if (a == null) {
            a = new PayAccount();
            a.primaryNo = s.no();
            a.userId = r.user.userId;
            s.payAccounts.add(a);
        }
        a.type = r.s("type", "ALIPAY");
        a.payAccountNo = payAccountNo;
        a.userName = userName;
        a.cell = cell;
        return Api.ok().with("errMsg", "保存成功");
    }

    private J preWithdraw(Req r) {
        String addr = "";
        for (Address a : s.addresses)
            if (a.userId.equals(r.user.userId) && a.defaultt) addr = a.provinceName + a.cityName + a.areaName + a.detailAddress;
        return Api.ok().with("userName", r.user.nickname, "cell", r.user.cell, "userAddr", addr,
                "obj", J.of("availableWithdrawAmount", r.user.balance, "withdrawStatement", s.seed.withdrawStatement,
                        "withdrawHandlingCharge", "0.00", "minWithdrawAmount", "0.01", "payAccountInfo", accounts(r.user)));
    }

    /** To an account named by primaryNo, or by withdrawType + channelAccountNo; the amount leaves the balance at once. */
    private J applyWithdraw(Req r) {
        double amount = r.amount("amount");
        PayAccount a = null;
        for (PayAccount x : s.payAccounts) {
            if (!x.userId.equals(r.user.userId)) continue;
            if (x.primaryNo.equals(r.s("primaryNo")) || x.type.equals(r.s("withdrawType")) && x.payAccountNo.equals(r.s("channelAccountNo"))) a = x;
        }
        if (a == null) throw new Biz("请选择提现账户");
        if (amount > r.user.balance) throw new Biz("可用余额不足");
        Withdraw w = new Withdraw();
        w.withdrawNo = s.no();
        w.userId = r.user.userId;
        w.channel = a.type;
        w.amount = amount;
        w.status = "INIT";
        w.withdrawTime = s.today();
        s.withdraws.add(w);
        s.book(r.user, -amount, "提现", Store.channelName(a.type));
        return Api.ok().with("errMsg", "提现申请已提交");
    }

    /** The platform has paid a withdrawal out. */
    void payOut(String withdrawNo) {
        for (Withdraw w : s.withdraws) {
            if (!w.withdrawNo.equals(withdrawNo)) continue;
            if (!w.status.equals("INIT")) throw new IllegalStateException("withdrawal " + withdrawNo + " is " + w.status);
            w.status = "SUCCESS";
            return;
        }
        throw new IllegalArgumentException("no withdrawal " + withdrawNo);
    }
}
