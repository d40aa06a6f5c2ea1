// Part of the backend stand-in (see StubServer.java), for tests and the start: cart, orders, reviews, sign-ins and free-order applications.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import stubserver.Api.Biz;
import stubserver.Api.J;
import stubserver.Api.Req;
import stubserver.Store.CartLine;
import stubserver.Store.Goods;
import stubserver.Store.Line;
import stubserver.Store.MOrder;
import stubserver.Store.Merchant;
import stubserver.Store.Parent;
import stubserver.Store.Review;
import stubserver.Store.Sku;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart, orders (create, detail, consignee, cancel, receipt, lists, counters, logistics), reviews,
 * free orders and daily sign-ins, plus the shipping and free-order review that only the platform does.
 */
final class OrderApi {

    private static final List<String> FREE_STAGES = Arrays.asList("FREE_APLLY_STAGE", "FREE_APPLYED", "CONFIRM_FAILED");

    private final Store s;

    OrderApi(Store s) {
        this.s = s;
    }

    void register(Api.Router r) {
        r.login("cart/cartList.do", this::cartList);
        r.login("cart/addCart.do", this::addCart);
        r.login("cart/deleteCarts.do", this::deleteCarts);
        r.login("cart/clearInvalidCartList.do", this::clearInvalid);
        r.login("cartAddOrder.do", this::cartAddOrder);
        r.login("createOrder.do", this::createOrder);
        r.login("orderDetail.do", q -> {
            Parent p = parent(q);
            return Api.ok().with("obj", parentJ(p, p.orders));
        });
        r.login("queryOrderDetailByOrderNo.do", q -> {
            MOrder o = order(q);
            return Api.ok().with("obj", parentJ(o.parent, Collections.singletonList(o)));
        });
        r.login("completeOrder.do", this::completeOrder);
        r.login("cancelOrder.do", this::cancelOrder);
        r.login("confirmReceipt.do", this::confirmReceipt);
        r.login("orderList.do", this::orderList);
        r.login("unEvaluatedList.do", q -> Api.paged(lines(q.user, Collections.singletonList(q.s("status", "CONFIRM_RECEIPT"))), q, this::lineRow));
        r.login("evaluateGoodsDetail.do", this::goodsLineDetail);
        r.login("freeGoodsDetail.do", this::goodsLineDetail);
        r.login("queryExpress.do", this::queryExpress);
        r.login("recordMsg.do", this::recordMsg);
        r.login("createEvalaute.do", this::createEvaluate);
        r.login("freeList.do", this::freeList);
        r.login("freeAplly.do", this::applyFree);
        r.login("signIn.do", this::signIn);
        r.login("getList.do", q -> Api.paged(lines(q.user, Collections.singletonList("FREE_APLLY_STAGE")), q, this::lineRow)
                .with("signToday", s.today().equals(q.user.lastSignDate), "leastSignTimes", leastSignTimes(q.user)));
        r.login("querySignInLogs.do", this::querySignInLogs);
        r.login("leastSignTimes.do", q -> Api.ok().with("leastSignTimes", leastSignTimes(q.user)));
    }

    // ---------------------------------------------------------------- stock and limits

    /** The SKU a request names: required when the goods has SKUs, none otherwise. */
    private static Sku sku(Goods g, String stockId) {
        if (g.skus.isEmpty() && stockId == null) return null;
        if (stockId == null) throw new Biz("请选择商品规格");
        try {
            Sku k = Store.sku(g, Integer.parseInt(stockId.trim()));
            if (k != null) return k;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Biz("商品规格不存在");
    }

    private static int stock(Goods g, Sku k) {
        return k != null ? k.stock : g.skus.isEmpty() ? g.stock : 0;
    }

    /** Stock and per-buy limit for n pieces. */
    private static void check(Goods g, Sku k, int n) {
        if (!g.onShelf) throw new Biz("商品已下架");
        if (n < 1) throw new Biz("请选择购买数量");
        if (n > g.perBuyLimit) throw new Biz("每人限购" + g.perBuyLimit + "件");
        if (n > stock(g, k)) throw new Biz("库存不足");
    }

    // ---------------------------------------------------------------- cart

    private List<CartLine> cart(User u) {
        List<CartLine> list = new ArrayList<>();
        for (CartLine c : s.cart) if (c.userId.equals(u.userId)) list.add(0, c);
        return list;
    }

    private boolean valid(CartLine c) {
        Goods g = s.goods(c.goodNo);
        return g.onShelf && stock(g, c.stockId == 0 ? null : Store.sku(g, c.stockId)) > 0;
    }

    private J cartRow(User u, CartLine c) {
        Goods g = s.goods(c.goodNo);
        Sku k = c.stockId == 0 ? null : Store.sku(g, c.stockId);
        return J.of("cartNo", c.cartNo, "goodNo", g.goodNo, "merchantNo", g.merchantNo, "userId", u.userId,
                "goodTitle", g.listTitle, "listIcon", g.listIcon, "freeLimitStr", Store.freeLimitStr(g), "back", g.back,
                "valuees", Store.valueNames(g, k), "stockId", c.stockId, "stock", stock(g, k), "goodNum", c.goodNum,
                "price", s.unitPrice(u, g, null, c.flg), "stockPrice", k == null ? 0 : k.price,
                "stockPriceStock", k == null ? 0 : k.stock, "perBuyLimit", g.perBuyLimit);
    }

    /** Groups of cart goods by merchant; null when there are none (the app tests for null). */
    private List<J> groups(User u, boolean valid) {
        Map<String, List<J>> byMerchant = new LinkedHashMap<>();
        for (CartLine c : cart(u)) {
            if (valid(c) != valid) continue;
            String m = s.goods(c.goodNo).merchantNo;
            if (!byMerchant.containsKey(m)) byMerchant.put(m, new ArrayList<>());
            byMerchant.get(m).add(cartRow(u, c));
        }
        if (byMerchant.isEmpty()) return null;
        List<J> list = new ArrayList<>();
        for (Map.Entry<String, List<J>> e : byMerchant.entrySet()) {
            Merchant m = s.merchants.get(e.getKey());
            list.add(J.of("merchantNo", m.merchantNo, "merchantName", m.merchantName, "brandNo", m.brandNo, "brandIcon", m.brandIcon, "cartGoods", e.getValue()));
        }
        return list;
    }

    private J cartList(Req r) {
        return Api.ok().with("validList", groups(r.user, true), "invalidList", groups(r.user, false),
                "next", false, "pageNum", 1, "totalPages", 1);
    }

    /** Adds pieces; the same goods and SKU already in the cart are added up (limits apply to the sum). */
    private J addCart(Req r) {
        Goods g = s.goods(r.s("goodsNo", r.s("goodNo")));
        if (g == null) throw new Biz("商品不存在");
        Sku k = sku(g, r.s("stockId"));
        int stockId = k == null ? 0 : k.stockId;
        CartLine line = null;
        for (CartLine c : cart(r.user)) if (c.goodNo.equals(g.goodNo) && c.stockId == stockId) line = c;
        int n = r.i("goodsNum", 0);
        if (n < 1) throw new Biz("请选择购买数量");
        check(g, k, n + (line == null ? 0 : line.goodNum));
        if (line == null) {
            line = new CartLine();
            line.cartNo = s.no();
            line.userId = r.user.userId;
            line.goodNo = g.goodNo;
            line.stockId = stockId;
            s.cart.add(line);
        }
        line.goodNum += n;
        line.flg = r.s("flg", "");
        return Api.ok().with("errMsg", "添加成功");
    }

    private static List<String> jsonList(String json) {
        try {
            List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() { }.getType());
            if (list != null) return list;
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new Biz("请选择商品");
    }

    private J deleteCarts(Req r) {
        List<String> nos = jsonList(r.need("cartNos", "请选择商品"));
        if (nos.isEmpty()) throw new Biz("请选择商品");
        for (CartLine c : cart(r.user)) if (nos.contains(c.cartNo)) s.cart.remove(c);
        return Api.ok();
    }

    private J clearInvalid(Req r) {
        for (CartLine c : cart(r.user)) if (!valid(c)) s.cart.remove(c);
        return Api.ok();
    }

    // ---------------------------------------------------------------- creating orders

    /** One piece of a checkout: goods, SKU, count, new-user flag. */
    private static final class Item {
        final Goods g;
        final Sku k;
        final int n;
        final String flg;

        Item(Goods g, Sku k, int n, String flg) {
            this.g = g;
            this.k = k;
            this.n = n;
            this.flg = flg;
        }
    }

    /** A parent order with one merchant order per merchant; takes the stock (given back on cancel). */
    private Parent newOrder(User u, List<Item> items) {
        Parent p = new Parent();
        p.parentNo = s.no();
        p.userId = u.userId;
        p.gmtCreate = s.now();
        for (Item it : items) {
            MOrder o = null;
            for (MOrder x : p.orders) if (x.merchantNo.equals(it.g.merchantNo)) o = x;
            if (o == null) {
                o = new MOrder();
                o.orderNo = s.no();
                o.merchantNo = it.g.merchantNo;
                o.parent = p;
                p.orders.add(o);
            }
            Line l = new Line();
            l.orderGoodsNo = s.no();
            l.goodNo = it.g.goodNo;
            l.stockId = it.k == null ? 0 : it.k.stockId;
            l.valuees = Store.valueNames(it.g, it.k);
            l.goodNum = it.n;
            l.price = s.unitPrice(u, it.g, it.k, it.flg);
            l.status = "WAIT_PAY";
            l.order = o;
            o.lines.add(l);
            if (it.k != null) it.k.stock -= it.n;
            else it.g.stock -= it.n;
        }
        s.parents.add(p);
        return p;
    }

    private J createOrder(Req r) {
        Goods g = s.goods(r.s("goodNo", r.s("goodsNo")));
        if (g == null) throw new Biz("商品不存在");
        Sku k = sku(g, r.s("stockId"));
        int n = r.i("goodNum", 0);
        check(g, k, n);
        Parent p = newOrder(r.user, Collections.singletonList(new Item(g, k, n, r.s("flg", ""))));
        return Api.ok().with("obj", orderJ(p.orders.get(0)));
    }

    /** carts: JSON array of "cartNo_count"; the lines used leave the cart. obj is the parentNo. */
    private J cartAddOrder(Req r) {
        List<Item> items = new ArrayList<>();
        List<CartLine> used = new ArrayList<>();
        for (String entry : jsonList(r.need("carts", "请选择商品"))) {
            int cut = entry.lastIndexOf('_');
            String cartNo = cut < 0 ? entry : entry.substring(0, cut);
            CartLine c = null;
            for (CartLine x : cart(r.user)) if (x.cartNo.equals(cartNo)) c = x;
            if (c == null) throw new Biz("购物车商品不存在");
            Goods g = s.goods(c.goodNo);
            Sku k = c.stockId == 0 ? null : Store.sku(g, c.stockId);
            int n;
            try {
                n = cut < 0 ? c.goodNum : Integer.parseInt(entry.substring(cut + 1));
            } catch (NumberFormatException e) {
                throw new Biz("请选择购买数量");
            }
            if (!valid(c)) throw new Biz(g.listTitle + "已失效");
            check(g, k, n);
            items.add(new Item(g, k, n, c.flg));
            used.add(c);
        }
        if (items.isEmpty()) throw new Biz("请选择商品");
        Parent p = newOrder(r.user, items);
        s.cart.removeAll(used);
        return Api.ok().with("obj", p.parentNo);
    }

    // ---------------------------------------------------------------- order views

    private Parent parent(Req r) {
        String no = r.s("parentNo");
        Parent p = no != null ? s.parent(no) : null;
        if (p == null && r.s("orderNo") != null && s.order(r.s("orderNo")) != null) p = s.order(r.s("orderNo")).parent;
        if (p == null || !p.userId.equals(r.user.userId)) throw new Biz("订单不存在");
        return p;
    }

    private MOrder order(Req r) {
        MOrder o = s.order(r.need("orderNo", "订单不存在"));
        if (o == null || !o.parent.userId.equals(r.user.userId)) throw new Biz("订单不存在");
        return o;
    }

    /** One of the user's goods lines, named by orderGoodsNo, by freeNo, or by orderNo (+ goodNo). */
    private Line line(Req r) {
        String no = r.s("orderGoodsNo"), freeNo = r.s("freeNo"), orderNo = r.s("orderNo"), goodNo = r.s("goodNo");
        for (Line x : s.lines(r.user)) {
            if (no != null ? x.orderGoodsNo.equals(no)
                    : freeNo != null ? x.freeNo.equals(freeNo)
                    : orderNo != null && x.order.orderNo.equals(orderNo) && (goodNo == null || x.goodNo.equals(goodNo))) return x;
        }
        throw new Biz("订单不存在");
    }

    private J lineJ(Line l) {
        Goods g = s.goods(l.goodNo);
        return J.of("orderGoodsNo", l.orderGoodsNo, "orderNo", l.order.orderNo, "goodNo", g.goodNo, "merchantNo", g.merchantNo,
                "userId", l.order.parent.userId, "goodTitle", g.listTitle, "listIcon", g.listIcon, "valuees", l.valuees,
                "goodNum", l.goodNum, "allAmount", l.amount(), "back", g.back, "freeLimitStr", Store.freeLimitStr(g),
                "stock", Store.totalStock(g), "status", l.status);
    }

    private J orderJ(MOrder o) {
        Parent p = o.parent;
        Merchant m = s.merchants.get(o.merchantNo);
        List<J> goods = new ArrayList<>();
        for (Line l : o.lines) goods.add(lineJ(l));
        return J.of("orderNo", o.orderNo, "parentNo", p.parentNo, "merchantNo", m.merchantNo, "merchantName", m.merchantName,
                "brandIcon", m.brandIcon, "tel", m.tel, "contactUs", m.contactUs, "status", Store.status(o),
                "gmtCreate", p.gmtCreate, "payTime", p.payTime, "payType", p.payType, "consignee", p.consignee,
                "consigneeCell", p.consigneeCell, "consigneeAddress", p.consigneeAddress, "buyerMemo", o.buyerMemo,
                "mchAllAmount", Store.amount(o), "mchTotoalCount", Store.count(o), "orderGoods", goods);
    }

    /** A parent order showing the given merchant orders; amount and count are theirs. */
    private J parentJ(Parent p, List<MOrder> orders) {
        double amount = 0;
        int count = 0;
        List<J> list = new ArrayList<>();
        for (MOrder o : orders) {
            amount += Store.amount(o);
            count += Store.count(o);
            list.add(orderJ(o));
        }
        return J.of("parentNo", p.parentNo, "status", Store.status(p), "gmtCreate", p.gmtCreate, "amount", Store.money(amount),
                "goodsNum", count, "merchanOrders", list);
    }

    /**
     * status ALL: every order but cancelled ones; WAIT_PAY: unpaid orders; any other status: the
     * merchant orders in that status, under their parent. Newest first.
     */
    private J orderList(Req r) {
        String status = r.s("status", "ALL");
        List<J> rows = new ArrayList<>();
        for (int i = s.parents.size() - 1; i >= 0; i--) {
            Parent p = s.parents.get(i);
            if (!p.userId.equals(r.user.userId) || Store.status(p).equals("CANCELED")) continue;
            List<MOrder> shown = new ArrayList<>();
            for (MOrder o : p.orders)
                if (status.equals("ALL") || Store.status(o).equals(status)) shown.add(o);
            if (!shown.isEmpty()) rows.add(parentJ(p, shown));
        }
        return Api.paged(rows, r, j -> j);
    }

    /** The row of one goods line in the to-review, free-order and sign-in lists. */
    private J lineRow(Line l) {
        Goods g = s.goods(l.goodNo);
        Merchant m = s.merchants.get(g.merchantNo);
        return J.of("parentNo", l.order.parent.parentNo, "orderNo", l.order.orderNo, "orderGoodsNo", l.orderGoodsNo,
                "goodNo", g.goodNo, "userId", l.order.parent.userId, "merchantNo", m.merchantNo, "merchantName", m.merchantName,
                "brandIcon", m.brandIcon, "status", l.status, "freeNo", l.freeNo, "goodTitle", g.listTitle, "listIcon", g.listIcon,
                "valuees", l.valuees, "back", g.back, "freeLimitStr", Store.freeLimitStr(g), "allAmount", l.amount(),
                "goodNum", String.valueOf(l.goodNum), "freeSingups", g.freeSingups, "freeCurrentSingup", l.freeCurrentSingup);
    }

    /** The user's goods lines in one of the statuses, newest first. */
    private List<Line> lines(User u, List<String> statuses) {
        List<Line> list = new ArrayList<>();
        for (Line l : s.lines(u)) if (statuses.contains(l.status)) list.add(l);
        return list;
    }

    /** evaluateGoodsDetail.do and freeGoodsDetail.do: one goods line with its order's data; cell is the merchant's phone. */
    private J goodsLineDetail(Req r) {
        Line l = line(r);
        Parent p = l.order.parent;
        Goods g = s.goods(l.goodNo);
        Merchant m = s.merchants.get(g.merchantNo);
        J obj = lineRow(l).with("goodNum", l.goodNum, "payTime", p.payTime, "orderTime", p.gmtCreate, "payType", p.payType,
                "consignee", p.consignee, "consigneeCell", p.consigneeCell, "consigneeAddress", p.consigneeAddress,
                "contactUs", m.contactUs);
        return Api.ok().with("cell", m.tel, "obj", obj);
    }

    // ---------------------------------------------------------------- order actions

    /** Consignee (the app's label "收货地址：" is dropped) and memos (JSON array of "merchantNo_memo"). */
    private J completeOrder(Req r) {
        Parent p = parent(r);
        if (!Store.status(p).equals("WAIT_PAY")) throw new Biz("订单状态已变更");
        p.consignee = r.need("consignee", "请填写收货信息").trim();
        p.consigneeCell = r.need("consigneeCell", "请填写收货信息").trim();
        p.consigneeAddress = r.need("consigneeAddress", "请填写收货信息").replaceFirst("^收货地址：", "").trim();
        if (p.consigneeAddress.isEmpty()) throw new Biz("请填写收货信息");
        if (r.s("buyerMemo") != null) {
            for (String memo : jsonList(r.s("buyerMemo"))) {
                int cut = memo == null ? -1 : memo.indexOf('_');
                if (cut < 0) continue;
                for (MOrder o : p.orders)
                    if (o.merchantNo.equals(memo.substring(0, cut))) o.buyerMemo = "null".equals(memo.substring(cut + 1)) ? "" : memo.substring(cut + 1);
            }
        }
        return Api.ok().with("obj", J.of("parentNo", p.parentNo, "allOrderAmount", Store.amount(p), "balance", s.users.get(p.userId).balance));
    }

    /** Only an unpaid order; the stock comes back. */
    private J cancelOrder(Req r) {
        Parent p = parent(r);
        if (!Store.status(p).equals("WAIT_PAY")) throw new Biz("订单已支付，无法取消");
        Store.setStatus(p, "CANCELED");
        p.pendingPayType = null;
        for (MOrder o : p.orders) {
            for (Line l : o.lines) {
                Goods g = s.goods(l.goodNo);
                if (l.stockId != 0) Store.sku(g, l.stockId).stock += l.goodNum;
                else g.stock += l.goodNum;
            }
        }
        return Api.ok().with("errMsg", "订单已取消");
    }

    private J confirmReceipt(Req r) {
        MOrder o = order(r);
        if (!Store.status(o).equals("IN_DISTRIBUTION")) throw new Biz("订单未发货，无法确认收货");
        for (Line l : o.lines) l.status = "CONFIRM_RECEIPT";
        o.traces.add(0, trace("您已确认收货，感谢您的购买"));
        return Api.ok().with("errMsg", "确认收货成功");
    }

    private J trace(String context) {
        long now = s.millis();
        return J.of("context", context, "date", Store.fmt("yyyy-MM-dd", now), "expressTime", Store.fmt("HH:mm:ss", now));
    }

    private J queryExpress(Req r) {
        MOrder o = order(r);
        Parent p = o.parent;
        List<String> icons = new ArrayList<>();
        for (Line l : o.lines) icons.add(s.goods(l.goodNo).listIcon);
        return Api.ok().with("expressNu", o.expressNu == null ? "" : o.expressNu,
                "expressName", o.expressNu == null ? "" : s.seed.expressName,
                "status", o.expressNu == null ? "待发货" : Store.status(o).equals("IN_DISTRIBUTION") ? "运输中" : "已签收",
                "consignee", p.consignee, "consigneeCell", p.consigneeCell,
                "consigneeAddress", p.consigneeAddress == null ? "" : p.consigneeAddress, "listIcons", icons, "obj", o.traces);
    }

    /** Badges: unpaid orders, merchant orders to ship and to receive, lines to review, lines that can apply for free. */
    private J recordMsg(Req r) {
        int unPay = 0, unDelivery = 0, unReceived = 0;
        for (Parent p : s.parents) {
            if (!p.userId.equals(r.user.userId)) continue;
            if (Store.status(p).equals("WAIT_PAY")) unPay++;
            for (MOrder o : p.orders) {
                if (Store.status(o).equals("PAY_SUCCESS")) unDelivery++;
                if (Store.status(o).equals("IN_DISTRIBUTION")) unReceived++;
            }
        }
        return Api.ok().with("unPay", unPay, "unDelivery", unDelivery, "unReceived", unReceived,
                "unEvaluate", lines(r.user, Collections.singletonList("CONFIRM_RECEIPT")).size(),
                "free", lines(r.user, Arrays.asList("FREE_APLLY_STAGE", "CONFIRM_FAILED")).size());
    }

    // ---------------------------------------------------------------- reviews, free orders, sign-in

    /** Reviews a received goods line (memo, ratings 1..5, evaluateImgs as JSON array or comma list); it enters the free-order stage. */
    private J createEvaluate(Req r) {
        Line l = line(r);
        if (!l.status.equals("CONFIRM_RECEIPT")) throw new Biz("该商品不能评价");
        Review v = new Review();
        v.evaluateNo = s.no();
        v.userId = r.user.userId;
        v.goodNo = l.goodNo;
        v.orderNo = l.order.orderNo;
        v.memo = r.need("memo", "请输入评价内容");
        v.goodAttrName = l.valuees;
        v.descriptionMatch = Math.max(1, Math.min(5, r.i("descriptionMatch", 5)));
        v.logisticsService = Math.max(1, Math.min(5, r.i("logisticsService", 5)));
        v.serviceAttitude = Math.max(1, Math.min(5, r.i("serviceAttitude", 5)));
        String imgs = r.s("evaluateImgs", "");
        v.evaluateImgs = imgs.startsWith("[") ? jsonList(imgs) : imgs.isEmpty() ? new ArrayList<>() : Arrays.asList(imgs.split(","));
        v.gmtCreate = s.now();
        s.reviews.add(v);
        l.status = "FREE_APLLY_STAGE";
        l.freeNo = s.no();
        return Api.ok().with("errMsg", "评价成功", "obj", lineRow(l));
    }

    /** type free: refunded lines; unfree: lines still in the free-order stage; none: both. */
    private J freeList(Req r) {
        String type = r.s("type", "");
        List<String> statuses = new ArrayList<>();
        if (!type.equals("free")) statuses.addAll(FREE_STAGES);
        if (!type.equals("unfree")) statuses.add("CONFIRM_SUCCESS");
        return Api.paged(lines(r.user, statuses), r, this::lineRow);
    }

    /** freeAplly.do: once all sign-ins are done; the platform then approves or refuses. */
    private J applyFree(Req r) {
        Line l = line(r);
        if (!l.status.equals("FREE_APLLY_STAGE") && !l.status.equals("CONFIRM_FAILED")) throw new Biz("该商品当前不能申请免单");
        int missing = s.goods(l.goodNo).freeSingups - l.freeCurrentSingup;
        if (missing > 0) throw new Biz("签到次数不足，还需签到" + missing + "次");
        l.status = "FREE_APPLYED";
        return Api.ok().with("errMsg", "申请成功，请等待审核", "obj", lineRow(l));
    }

    /** Once a day: one sign-in for every line of the free-order stage that still needs one. */
    private J signIn(Req r) {
        if (s.today().equals(r.user.lastSignDate)) throw new Biz("今天已经签到过了");
        int signed = 0;
        for (Line l : lines(r.user, Collections.singletonList("FREE_APLLY_STAGE"))) {
            if (l.freeCurrentSingup < s.goods(l.goodNo).freeSingups) {
                l.freeCurrentSingup++;
                signed++;
            }
        }
        if (signed == 0) throw new Biz("暂无需要签到的免单商品");
        r.user.lastSignDate = s.today();
        return Api.ok().with("errMsg", "签到成功", "obj", J.of("signCount", signed, "leastSignTimes", leastSignTimes(r.user)));
    }

    /** The fewest sign-ins still missing over the lines being signed for; "" when there are none. */
    private String leastSignTimes(User u) {
        Integer least = null;
        for (Line l : lines(u, Collections.singletonList("FREE_APLLY_STAGE"))) {
            int missing = Math.max(0, s.goods(l.goodNo).freeSingups - l.freeCurrentSingup);
            if (least == null || missing < least) least = missing;
        }
        return least == null ? "" : least.toString();
    }

    private J querySignInLogs(Req r) {
        List<Line> signed = new ArrayList<>();
        for (Line l : s.lines(r.user)) if (l.freeCurrentSingup > 0) signed.add(l);
        return Api.paged(signed, r, l -> {
            Goods g = s.goods(l.goodNo);
            return J.of("orderGoodsNo", l.orderGoodsNo, "goodsName", g.listTitle, "listIcon", g.listIcon,
                    "currentSgin", l.freeCurrentSingup, "freeSingups", g.freeSingups);
        });
    }

    // ---------------------------------------------------------------- the platform's side

    /** Ships a paid merchant order (orderNo), or every paid merchant order of a parent order (parentNo). */
    int ship(String no) {
        List<MOrder> orders = new ArrayList<>();
        if (s.order(no) != null) orders.add(s.order(no));
        else if (s.parent(no) != null) orders.addAll(s.parent(no).orders);
        else throw new IllegalArgumentException("no order " + no);
        int shipped = 0;
        for (MOrder o : orders) {
            if (!Store.status(o).equals("PAY_SUCCESS")) continue;
            Merchant m = s.merchants.get(o.merchantNo);
            o.expressNu = "SF" + s.no().substring(6);
            o.traces.add(0, trace("【" + m.merchantName + "】您的包裹已出库，" + s.seed.expressName + "运单号：" + o.expressNu));
            for (Line l : o.lines) l.status = "IN_DISTRIBUTION";
            s.message(s.users.get(o.parent.userId), "SHOPPINGMESSAGE",
                    "您的订单" + o.orderNo + "已发货，" + s.seed.expressName + "运单号：" + o.expressNu + "。");
            shipped++;
        }
        if (shipped == 0) throw new IllegalStateException("nothing paid to ship in " + no);
        return shipped;
    }

    /** Decides an applied free order: approved refunds the line's amount to the balance. */
    void decideFree(String orderGoodsNo, boolean approve, String reason) {
        Line l = s.line(orderGoodsNo);
        if (l == null) throw new IllegalArgumentException("no order goods " + orderGoodsNo);
        if (!l.status.equals("FREE_APPLYED")) throw new IllegalStateException(orderGoodsNo + " is " + l.status);
        User u = s.users.get(l.order.parent.userId);
        String title = s.goods(l.goodNo).listTitle;
        if (approve) {
            l.status = "CONFIRM_SUCCESS";
            s.book(u, l.amount(), "免单返还", "余额");
            s.message(u, "EXEMPTIONMESSAGE", "恭喜！" + title + "免单成功，￥" + Store.moneyText(l.amount()) + "已返还到您的账户余额。");
        } else {
            l.status = "CONFIRM_FAILED";
            s.message(u, "EXEMPTIONMESSAGE", "很遗憾，" + title + "的免单申请未通过：" + reason);
        }
    }
}
