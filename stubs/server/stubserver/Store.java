// Part of the backend stand-in (see StubServer.java), for tests and the start: the in-memory data and the seed.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in's memory: the catalogue read from /stubserver/seed.json and everything the requests
 * create (users, addresses, cart, orders, money, messages ...). Callers hold the server's lock.
 */
final class Store {

    // ---------------------------------------------------------------- catalogue (seed.json)

    static final class Seed {
        LinkedHashMap<String, String> config;
        String withdrawStatement;
        String expressName;
        Pay pay;
        List<Merchant> merchants;
        List<Category> categories;
        List<Goods> goods;
        List<Active> actives;
        List<Banner> banners;
        List<Seckill> seckills;
        List<String> seckillBanners;
        Map<String, List<String>> hotKeywords;
        String recDialogGoodNo;
        List<String> cartRecommendGoodNos;
        List<Notice> notices;
    }

    /** Merchant account data the payment SDK stand-ins are given. */
    static final class Pay {
        String seller, partner, callbackUrl, privateKey, appId, partnerId;
    }

    /** A merchant and its brand (one brand per merchant). */
    static final class Merchant {
        String merchantNo, brandNo, merchantName, brandName, brandIcon, merchantImg, img, title, longTitle,
                companyName, qualification, tel, contactUs;
        int viewCount;
    }

    static final class Category {
        String categoryNo, categoryName, icon;
    }

    static final class Goods {
        String goodNo, merchantNo, categoryNo, listTitle, detilsTiltle, listIcon, buyIcon, intro, flow, collateral,
                limitIntro, amountIntro, backAmountIntro, detilExplainImg;
        List<String> bannerImgs;
        double price, orig, newUserPrice, backAmount;
        boolean back, onShelf;
        /** stock is the goods' own stock when it has no SKUs; with SKUs each SKU holds its own. */
        int freeLimitDays, freeSingups, perBuyLimit, stock, sallNum;
        transient int initStock;
        List<Attr> attrs;
        List<Sku> skus;
    }

    static final class Attr {
        int attrId;
        String attrName;
        List<Value> values;
    }

    static final class Value {
        int valueId;
        String value;
    }

    /** One price/stock combination; valueIds is the comma list of its value ids. */
    static final class Sku {
        int stockId;
        String valueIds;
        double price;
        int stock;
    }

    /**
     * A campaign: 1..3 promotion tabs, 4 the flash sale tab (these four have posters), 6 the new-user
     * "experience centre", whose rows show the new-user price (newUserPrice).
     */
    static final class Active {
        int id;
        String activeTitle, activeDesc, activePoster;
        boolean newUserPrice;
        List<String> goodNos;
    }

    static final class Banner {
        String activeNo, imageUrl, contentUrl, activeTitle;
        List<String> goodNos;
    }

    /** A daily flash-sale session; its first start is placed relative to the server's start. */
    static final class Seckill {
        String seckillNo, seckillName;
        int startOffsetMinutes, durationMinutes;
        List<String> goodNos;
        transient long firstStart;
    }

    /** A message every user receives (copied to each user when the user is created). */
    static final class Notice {
        String msgType, msgContent;
    }

    // ---------------------------------------------------------------- state created by requests

    static final class User {
        String userId, cell, loginPwd, payPwd, nickname, imgUrl = "", token, lastSignDate;
        double balance;
    }

    static final class Address {
        String id, userId, userName, mobile, provinceName, cityName, areaName, detailAddress;
        boolean defaultt;
    }

    /** A favourite: goods (goodNo set) or brand (brandNo set). */
    static final class Fav {
        String collectionNo, userId, goodNo, brandNo;
    }

    static final class CartLine {
        String cartNo, userId, goodNo, flg;
        int stockId, goodNum;
    }

    /** A parent order: what one checkout creates; split into one merchant order per merchant. */
    static final class Parent {
        String parentNo, userId, gmtCreate, consignee, consigneeCell, consigneeAddress, payType, payTime;
        /** A third-party payment asked for and not yet confirmed: its payType and the balance part. */
        String pendingPayType;
        double pendingBalancePart;
        final List<MOrder> orders = new ArrayList<>();
    }

    static final class MOrder {
        String orderNo, merchantNo, buyerMemo = "", expressNu;
        Parent parent;
        final List<Line> lines = new ArrayList<>();
        /** Logistics traces, newest first: context, date, expressTime. */
        final List<Map<String, Object>> traces = new ArrayList<>();
    }

    /** One goods line of a merchant order; it carries the order and free-order status. */
    static final class Line {
        String orderGoodsNo, goodNo, valuees, status, freeNo = "";
        int stockId, goodNum, freeCurrentSingup;
        double price;
        MOrder order;

        double amount() {
            return money(price * goodNum);
        }
    }

    static final class Review {
        String evaluateNo, userId, goodNo, orderNo, memo, goodAttrName, gmtCreate;
        int descriptionMatch, logisticsService, serviceAttitude;
        List<String> evaluateImgs;
    }

    /** One balance movement; direction I (in) or O (out). */
    static final class Flow {
        String userId, direction, type, payChannel, date;
        double amount, balanceAfter;
    }

    static final class Deposit {
        String orderNo, userId, channel, status, depositTime;
        double amount;
    }

    static final class PayAccount {
        String primaryNo, userId, type, payAccountNo, userName, cell;
    }

    static final class Withdraw {
        String withdrawNo, userId, channel, status, withdrawTime;
        double amount;
    }

    static final class Msg {
        String msgNo, userId, msgType, msgContent, status, gmtCreate, gmtModified;
    }

    static final class MerchantApply {
        String userId, companyName, brandName, contacts, tel, qq, advantage, other, status;
    }

    /** Line statuses in the order they are passed through; a merchant order shows its least advanced line. */
    static final List<String> STATUS_ORDER = java.util.Arrays.asList("WAIT_PAY", "PAY_SUCCESS", "IN_DISTRIBUTION",
            "CONFIRM_RECEIPT", "FREE_APLLY_STAGE", "FREE_APPLYED", "CONFIRM_FAILED", "CONFIRM_SUCCESS", "CANCELED");

    final Seed seed;
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Merchant> merchants = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    /** cell + "|" + type -> last code sent. */
    final Map<String, String> codes = new LinkedHashMap<>();
    /** Uploaded picture URL -> uploader's userId. */
    final Map<String, String> uploads = new LinkedHashMap<>();
    /** Uploaded picture URL -> the picture's bytes, served back under that URL. */
    final Map<String, byte[]> pictures = new LinkedHashMap<>();
    /** The server's own address ("http://127.0.0.1:PORT/freefront/"). */
    final String base;
    final List<Address> addresses = new ArrayList<>();
    final List<Fav> favs = new ArrayList<>();
    final List<CartLine> cart = new ArrayList<>();
    final List<Parent> parents = new ArrayList<>();
    final List<Review> reviews = new ArrayList<>();
    final List<Flow> flows = new ArrayList<>();
    final List<Deposit> deposits = new ArrayList<>();
    final List<PayAccount> payAccounts = new ArrayList<>();
    final List<Withdraw> withdraws = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, MerchantApply> merchantApplies = new LinkedHashMap<>();
    /** Feedback texts (feedBack.do). */
    final List<String> feedbacks = new ArrayList<>();
    final Random random = new Random();
    /** How far the server's clock is ahead of the real one (see StubServer.advanceDays). */
    long offset;
    private int seq;

    /** base: the server's own address, put for "{base}" in the seed (its pictures are served under base + "img/"). */
    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(org.apache.commons.io.IOUtils.toString(in).replace("{base}", base), Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read /stubserver/seed.json", e);
        }
        for (Merchant m : seed.merchants) merchants.put(m.merchantNo, m);
        for (Goods g : seed.goods) {
            g.initStock = totalStock(g) + g.sallNum;
            goods.put(g.goodNo, g);
        }
        for (Seckill s : seed.seckills) s.firstStart = millis() + s.startOffsetMinutes * 60000L;
    }

    // ---------------------------------------------------------------- numbers, times, money

    /** The server's clock. */
    long millis() {
        return System.currentTimeMillis() + offset;
    }

    /** A fresh 19-digit number (time + sequence), used for every kind of order number and id. */
    String no() {
        seq = (seq + 1) % 100000;
        return fmt("yyyyMMddHHmmss", millis()) + String.format("%05d", seq);
    }

    static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    String now() {
        return fmt("yyyy-MM-dd HH:mm:ss", millis());
    }

    String today() {
        return fmt("yyyy-MM-dd", millis());
    }

    static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String moneyText(double d) {
        return String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    // ---------------------------------------------------------------- users, messages, balance

    User userByCell(String cell) {
        for (User u : users.values()) if (u.cell.equals(cell)) return u;
        return null;
    }

    /** A user by id or by cell. */
    User user(String idOrCell) {
        User u = users.get(idOrCell);
        return u != null ? u : userByCell(idOrCell);
    }

    User createUser(String cell, String loginPwd) {
        User u = new User();
        u.userId = String.valueOf(10000001 + users.size());
        u.cell = cell;
        u.loginPwd = loginPwd;
        u.nickname = "用户" + cell.substring(cell.length() - 4);
        users.put(u.userId, u);
        for (Notice n : seed.notices) message(u, n.msgType, n.msgContent);
        return u;
    }

    /** Checks a code sent to the cell (type "regist" or ""); consume removes it once the action it guards is done. */
    void checkCode(String cell, String type, String code, boolean consume) {
        if (code == null || !code.trim().equals(codes.get(cell + "|" + type))) throw new Api.Biz("验证码错误");
        if (consume) codes.remove(cell + "|" + type);
    }

    /** A new user is one without any paid order (new-user prices apply). */
    boolean isNew(User u) {
        for (Parent p : parents) if (p.userId.equals(u.userId) && p.payTime != null) return false;
        return true;
    }

    void message(User u, String msgType, String content) {
        Msg m = new Msg();
        m.msgNo = no();
        m.userId = u.userId;
        m.msgType = msgType;
        m.msgContent = content;
        m.status = "0";
        m.gmtCreate = fmt("yyyyMMddHHmmss", millis());
        m.gmtModified = m.gmtCreate;
        msgs.add(m);
    }

    /** Changes the balance by amount (negative = out) and writes the account flow. */
    void book(User u, double amount, String type, String payChannel) {
        u.balance = money(u.balance + amount);
        Flow f = new Flow();
        f.userId = u.userId;
        f.direction = amount >= 0 ? "I" : "O";
        f.type = type;
        f.payChannel = payChannel;
        f.amount = money(amount);
        f.balanceAfter = u.balance;
        f.date = now();
        flows.add(f);
    }

    static String channelName(String channel) {
        return "ALIPAY".equals(channel) ? "支付宝" : "WEIXIN".equals(channel) ? "微信" : "余额";
    }

    // ---------------------------------------------------------------- catalogue helpers

    Goods goods(String goodNo) {
        return goodNo == null ? null : goods.get(goodNo);
    }

    Merchant merchantOfBrand(String brandNo) {
        for (Merchant m : merchants.values()) if (m.brandNo.equals(brandNo)) return m;
        return null;
    }

    static Sku sku(Goods g, int stockId) {
        for (Sku s : g.skus) if (s.stockId == stockId) return s;
        return null;
    }

    static int totalStock(Goods g) {
        if (g.skus.isEmpty()) return g.stock;
        int n = 0;
        for (Sku s : g.skus) n += s.stock;
        return n;
    }

    /** The names of a SKU's values joined by ",", "" without SKU. */
    static String valueNames(Goods g, Sku s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String id : s.valueIds.split(",")) {
            for (Attr a : g.attrs)
                for (Value v : a.values)
                    if (String.valueOf(v.valueId).equals(id.trim())) sb.append(sb.length() > 0 ? "," : "").append(v.value);
        }
        return sb.toString();
    }

    /** Unit price: the SKU's price, else the new-user price when asked for (flg 1) and allowed, else the price. */
    double unitPrice(User u, Goods g, Sku s, String flg) {
        if (s != null) return s.price;
        if ("1".equals(flg) && g.newUserPrice > 0 && isNew(u)) return g.newUserPrice;
        return g.price;
    }

    static String freeLimit(Goods g) {
        return g.freeLimitDays + "天免单";
    }

    static String freeLimitStr(Goods g) {
        return "免单期限：" + g.freeLimitDays + "天";
    }

    /** The session holding the goods, null if none. */
    Seckill seckillOf(String goodNo) {
        for (Seckill s : seed.seckills) if (s.goodNos.contains(goodNo)) return s;
        return null;
    }

    /** The start of a session's running or next round (sessions repeat daily). */
    long start(Seckill s) {
        long day = 86400000L, end = s.firstStart + s.durationMinutes * 60000L, now = millis();
        return s.firstStart + (now < end ? 0 : (now - end) / day + 1) * day;
    }

    // ---------------------------------------------------------------- orders

    Parent parent(String parentNo) {
        for (Parent p : parents) if (p.parentNo.equals(parentNo)) return p;
        return null;
    }

    MOrder order(String orderNo) {
        for (Parent p : parents) for (MOrder o : p.orders) if (o.orderNo.equals(orderNo)) return o;
        return null;
    }

    Line line(String orderGoodsNo) {
        for (Parent p : parents)
            for (MOrder o : p.orders)
                for (Line l : o.lines) if (l.orderGoodsNo.equals(orderGoodsNo)) return l;
        return null;
    }

    List<Line> lines(User u) {
        List<Line> all = new ArrayList<>();
        for (int i = parents.size() - 1; i >= 0; i--) {
            Parent p = parents.get(i);
            if (p.userId.equals(u.userId)) for (MOrder o : p.orders) all.addAll(o.lines);
        }
        return all;
    }

    static String status(MOrder o) {
        int min = STATUS_ORDER.size() - 1;
        for (Line l : o.lines) min = Math.min(min, STATUS_ORDER.indexOf(l.status));
        return STATUS_ORDER.get(min);
    }

    static String status(Parent p) {
        int min = STATUS_ORDER.size() - 1;
        for (MOrder o : p.orders) min = Math.min(min, STATUS_ORDER.indexOf(status(o)));
        return STATUS_ORDER.get(min);
    }

    static void setStatus(Parent p, String status) {
        for (MOrder o : p.orders) for (Line l : o.lines) l.status = status;
    }

    static double amount(MOrder o) {
        double a = 0;
        for (Line l : o.lines) a += l.amount();
        return money(a);
    }

    static int count(MOrder o) {
        int n = 0;
        for (Line l : o.lines) n += l.goodNum;
        return n;
    }

    static double amount(Parent p) {
        double a = 0;
        for (MOrder o : p.orders) a += amount(o);
        return money(a);
    }

    static int count(Parent p) {
        int n = 0;
        for (MOrder o : p.orders) n += count(o);
        return n;
    }

    /** Marks an order paid: statuses, sales, the buyer's message. */
    void paid(Parent p, String payType) {
        p.payType = payType;
        p.payTime = now();
        p.pendingPayType = null;
        setStatus(p, "PAY_SUCCESS");
        for (MOrder o : p.orders) for (Line l : o.lines) goods.get(l.goodNo).sallNum += l.goodNum;
        message(users.get(p.userId), "SHOPPINGMESSAGE", "您的订单" + p.parentNo + "已支付成功，共计￥" + moneyText(amount(p)) + "，商家将尽快为您发货。");
    }
}
