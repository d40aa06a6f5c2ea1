// Part of the backend stand-in (see StubServer.java), for tests and the start: the catalogue paths.
package stubserver;

import stubserver.Api.Biz;
import stubserver.Api.J;
import stubserver.Api.Req;
import stubserver.Store.Active;
import stubserver.Store.Attr;
import stubserver.Store.Banner;
import stubserver.Store.Category;
import stubserver.Store.Fav;
import stubserver.Store.Goods;
import stubserver.Store.Merchant;
import stubserver.Store.Review;
import stubserver.Store.Seckill;
import stubserver.Store.Sku;
import stubserver.Store.User;
import stubserver.Store.Value;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Catalogue (open to guests): config, banners, campaigns, lists, search, flash sale, goods detail, reviews; favourites. */
final class CatalogApi {

    private final Store s;

    CatalogApi(Store s) {
        this.s = s;
    }

    void register(Api.Router r) {
        r.open("queryConfig.do", this::queryConfig);
        r.open("recDialogGoods.do", this::recDialogGoods);
        r.open("banner.do", this::banner);
        r.open("bannerGoodsList.do", this::bannerGoodsList);
        r.open("activeInfo.do", this::activeInfo);
        r.open("activeGoodsList.do", this::activeGoodsList);
        r.open("goodsList.do", q -> Api.paged(sorted(shelf(null), q.s("sortType")), q, g -> row(g, false)));
        r.open("cat/catList.do", this::catList);
        r.open("catGoodsList.do", this::catGoodsList);
        r.open("brand/recBrand.do", q -> Api.paged(new ArrayList<>(s.merchants.values()), q, this::brandRow));
        r.open("brand/brandGoodsList.do", this::brandGoodsList);
        r.open("seckill/seckillList.do", this::seckillList);
        r.open("seckill/seckillGoodsList.do", this::seckillGoodsList);
        r.open("hotSearch.do", this::hotSearch);
        r.open("searchGoods.do", this::searchGoods);
        r.open("searchBrands.do", this::searchBrands);
        r.open("goodsDetail.do", this::goodsDetail);
        r.open("showEvaluate.do", this::showEvaluate);
        r.open("cart/cartRecList.do", q -> Api.paged(shelf(s.seed.cartRecommendGoodNos), q, g -> row(g, false)));
        r.login("addCollection.do", this::addCollection);
        r.login("addBrandCollection.do", this::addBrandCollection);
        r.login("delCollection.do", this::delCollection);
        r.login("collectionList.do", this::collectionList);
        r.login("brandCollectionList.do", this::brandCollectionList);
    }

    // ---------------------------------------------------------------- rows

    /** The goods row every list shows; newUserPrice shows the new-user price where the goods has one. */
    J row(Goods g, boolean newUserPrice) {
        return J.of("goodNo", g.goodNo, "listIcon", g.listIcon, "listTitle", g.listTitle, "freeLimit", Store.freeLimit(g),
                "goodAmount", newUserPrice && g.newUserPrice > 0 ? g.newUserPrice : g.price, "orig", Store.moneyText(g.orig),
                "back", g.back, "stock", Store.totalStock(g), "sallNum", g.sallNum, "catNo", g.categoryNo,
                "seckill", s.seckillOf(g.goodNo) != null ? 1 : 0);
    }

    private J brandRow(Merchant m) {
        return J.of("brandNo", m.brandNo, "brandName", m.brandName, "viewCount", m.viewCount, "img", m.img, "title", m.title,
                "longTitle", m.longTitle, "brandIcon", m.brandIcon);
    }

    private J brandVO(Merchant m, User u) {
        Fav f = fav(u, null, m.brandNo);
        int count = 0;
        for (Goods g : s.goods.values()) if (g.onShelf && g.merchantNo.equals(m.merchantNo)) count++;
        return J.of("id", new ArrayList<>(s.merchants.values()).indexOf(m) + 1, "brandNo", m.brandNo, "brandName", m.brandName,
                "title", m.title, "longTitle", m.longTitle, "img", m.img, "merchantImg", m.merchantImg,
                "companyName", m.companyName, "qualification", m.qualification, "status", "ENABLED",
                "goodsCount", String.valueOf(count), "viewCount", m.viewCount, "collect", f != null,
                "collectionNo", f == null ? null : f.collectionNo);
    }

    /** The on-shelf goods named (all goods when goodNos is null), in that order. */
    private List<Goods> shelf(List<String> goodNos) {
        List<Goods> list = new ArrayList<>();
        for (String no : goodNos == null ? new ArrayList<>(s.goods.keySet()) : goodNos) {
            Goods g = s.goods(no);
            if (g != null && g.onShelf) list.add(g);
        }
        return list;
    }

    private static List<Goods> sorted(List<Goods> list, String sortType) {
        Comparator<Goods> c = null;
        String type = sortType == null ? "ALL" : sortType;
        if (type.startsWith("SELL_")) c = Comparator.comparingInt(g -> g.sallNum);
        if (type.startsWith("PRICE_")) c = Comparator.comparingDouble(g -> g.price);
        if (type.startsWith("LIMIT_")) c = Comparator.comparingInt(g -> g.freeLimitDays);
        if (c != null) list.sort(type.endsWith("_DESC") ? c.reversed() : c);
        return list;
    }

    /** The app URL-encodes some values before the form encoding; undo what is left. */
    static String decoded(String v) {
        for (int i = 0; i < 2 && v != null && (i == 0 || v.contains("%")); i++) {
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                break;
            }
        }
        return v;
    }

    Fav fav(User u, String goodNo, String brandNo) {
        if (u == null) return null;
        for (Fav f : s.favs)
            if (f.userId.equals(u.userId) && (goodNo != null ? goodNo.equals(f.goodNo) : brandNo.equals(f.brandNo))) return f;
        return null;
    }

    // ---------------------------------------------------------------- config, home

    private J queryConfig(Req r) {
        List<J> data = new ArrayList<>();
        for (String key : r.s("configKeys", "").split(",")) {
            if (key.trim().isEmpty()) continue;
            String value = s.seed.config.get(key.trim());
            data.add(J.of("configKey", key.trim(), "configValue", value == null ? "" : value));
        }
        return Api.ok().with("data", data);
    }

    private J recDialogGoods(Req r) {
        Goods g = s.goods(s.seed.recDialogGoodNo);
        return Api.ok().with("obj", g == null || !g.onShelf ? null : row(g, true));
    }

    private J banner(Req r) {
        List<J> list = new ArrayList<>();
        for (Banner b : s.seed.banners)
            list.add(J.of("activeNo", b.activeNo, "imageUrl", b.imageUrl, "contentUrl", b.contentUrl, "activeTitle", b.activeTitle));
        return Api.ok().with("listObject", list);
    }

    private J bannerGoodsList(Req r) {
        String id = r.need("activeId", "活动不存在");
        for (Banner b : s.seed.banners)
            if (b.activeNo.equals(id)) return Api.paged(shelf(b.goodNos), r, g -> row(g, false)).with("activeTitle", b.activeTitle);
        throw new Biz("活动不存在");
    }

    /** The campaigns that have a poster: the four home posters and the promotion tabs. */
    private List<J> posters() {
        List<J> list = new ArrayList<>();
        for (Active a : s.seed.actives)
            if (a.activePoster != null)
                list.add(J.of("id", a.id, "activeTitle", a.activeTitle, "activeDesc", a.activeDesc, "activePoster", a.activePoster));
        return list;
    }

    private J activeInfo(Req r) {
        return Api.ok().with("listObject", posters());
    }

    private J activeGoodsList(Req r) {
        int id = r.i("activeId", -1);
        for (Active a : s.seed.actives) {
            if (a.id == id) {
                return Api.paged(shelf(a.goodNos), r, g -> row(g, a.newUserPrice))
                        .with("activeTitle", a.activeTitle, "activeInfoVOList", posters());
            }
        }
        return Api.paged(new ArrayList<Goods>(), r, g -> row(g, false)).with("activeInfoVOList", posters());
    }

    private J catList(Req r) {
        List<J> list = new ArrayList<>();
        for (Category c : s.seed.categories)
            list.add(J.of("categoryNo", c.categoryNo, "categoryName", c.categoryName, "icon", c.icon));
        return Api.ok().with("listObject", list);
    }

    private J catGoodsList(Req r) {
        String cat = r.need("categoryNo", "分类不存在");
        List<Goods> list = new ArrayList<>();
        for (Goods g : shelf(null)) if (g.categoryNo.equals(cat)) list.add(g);
        return Api.paged(sorted(list, r.s("sortType")), r, g -> row(g, false));
    }

    private J brandGoodsList(Req r) {
        Merchant m = s.merchantOfBrand(r.need("brandNo", "品牌不存在"));
        if (m == null) throw new Biz("品牌不存在");
        if (r.i("currentPage", 1) == 1) m.viewCount++;
        List<Goods> list = new ArrayList<>();
        for (Goods g : shelf(null)) if (g.merchantNo.equals(m.merchantNo)) list.add(g);
        J vo = brandVO(m, r.user);
        return Api.paged(list, r, g -> row(g, false)).with("brandVO", vo, "collect", vo.get("collect"),
                "collectionNo", vo.get("collectionNo"));
    }

    // ---------------------------------------------------------------- flash sale

    /** A session: ENABLED while running (lastSeconds until its end), else INIT (lastSeconds until its start). */
    private J session(Seckill k) {
        long now = s.millis(), start = s.start(k), end = start + k.durationMinutes * 60000L;
        return J.of("seckillNo", k.seckillNo, "seckillName", k.seckillName, "status", now < start ? "INIT" : "ENABLED",
                "lastSeconds", String.valueOf(((now < start ? start : end) - now) / 1000),
                "startTime", Store.fmt("yyyy-MM-dd HH:mm:ss", start), "endTime", Store.fmt("yyyy-MM-dd HH:mm:ss", end));
    }

    private J seckillList(Req r) {
        List<J> sessions = new ArrayList<>();
        for (Seckill k : s.seed.seckills) sessions.add(session(k));
        List<J> banners = new ArrayList<>();
        for (String poster : s.seed.seckillBanners) banners.add(J.of("activePoster", poster));
        return Api.ok().with("listObject", sessions, "bannerVOs", banners);
    }

    private J seckillGoodsList(Req r) {
        String no = r.need("seckillNo", "场次不存在");
        for (Seckill k : s.seed.seckills) {
            if (!k.seckillNo.equals(no)) continue;
            J session = session(k);
            return Api.paged(shelf(k.goodNos), r, g -> {
                int percent = g.initStock == 0 ? 100 : Math.round(100f * (g.initStock - Store.totalStock(g)) / g.initStock);
                return row(g, false).with("seckillNo", k.seckillNo, "status", session.get("status"),
                        "percent", percent + "%", "percent2", String.valueOf(percent));
            });
        }
        throw new Biz("场次不存在");
    }

    // ---------------------------------------------------------------- search

    private J hotSearch(Req r) {
        List<String> words = s.seed.hotKeywords.get(decoded(r.s("type", "GOODS")));
        return Api.ok().with("listObject", words == null ? new ArrayList<String>() : words);
    }

    private J searchGoods(Req r) {
        String word = decoded(r.need("keyWord", "请输入搜索内容")).trim().toLowerCase(Locale.ROOT);
        List<Goods> list = new ArrayList<>();
        for (Goods g : shelf(null)) {
            Merchant m = s.merchants.get(g.merchantNo);
            if (g.listTitle.toLowerCase(Locale.ROOT).contains(word) || m.brandName.toLowerCase(Locale.ROOT).contains(word)) list.add(g);
        }
        return Api.paged(sorted(list, r.s("sortType")), r, g -> row(g, false));
    }

    private J searchBrands(Req r) {
        String word = decoded(r.need("keyWord", "请输入搜索内容")).trim().toLowerCase(Locale.ROOT);
        List<Merchant> list = new ArrayList<>();
        for (Merchant m : s.merchants.values())
            if (m.brandName.toLowerCase(Locale.ROOT).contains(word) || m.merchantName.toLowerCase(Locale.ROOT).contains(word)) list.add(m);
        return Api.paged(list, r, m -> {
            int collectNum = 0;
            for (Fav f : s.favs) if (m.brandNo.equals(f.brandNo)) collectNum++;
            List<J> goods = new ArrayList<>();
            for (Goods g : shelf(null))
                if (g.merchantNo.equals(m.merchantNo) && goods.size() < 3)
                    goods.add(J.of("id", goods.size() + 1, "goodsNo", g.goodNo, "goodsName", g.listTitle, "status", "ENABLED",
                            "goodsAmount", Store.moneyText(g.price), "icon", g.listIcon));
            return J.of("id", new ArrayList<>(s.merchants.values()).indexOf(m) + 1, "brandNo", m.brandNo, "brandName", m.brandName,
                    "status", "ENABLED", "collectNum", String.valueOf(collectNum), "icon", m.brandIcon, "viewCount", m.viewCount,
                    "brandGoods", goods);
        });
    }

    // ---------------------------------------------------------------- goods detail, reviews

    private Goods goodsParam(Req r) {
        Goods g = s.goods(r.s("goodNo", r.s("goodsNo")));
        if (g == null) throw new Biz("商品不存在");
        return g;
    }

    private J goodsDetail(Req r) {
        Goods g = goodsParam(r);
        Merchant m = s.merchants.get(g.merchantNo);
        boolean newUser = r.user != null && g.newUserPrice > 0 && s.isNew(r.user);
        Fav f = fav(r.user, g.goodNo, null);
        Seckill k = s.seckillOf(g.goodNo);
        List<J> attrs = new ArrayList<>();
        for (Attr a : g.attrs) {
            List<J> values = new ArrayList<>();
            for (Value v : a.values) values.add(J.of("attrId", v.valueId, "value", v.value));
            attrs.add(J.of("attrId", a.attrId, "attrName", a.attrName, "valuees", values));
        }
        List<J> skus = new ArrayList<>();
        for (Sku sku : g.skus)
            skus.add(J.of("stockId", sku.stockId, "valueIds", sku.valueIds, "price", Store.moneyText(sku.price), "stock", sku.stock));
        J obj = J.of("goodNo", g.goodNo, "brandNo", m.brandNo, "detilsTiltle", g.detilsTiltle, "buyIcon", g.buyIcon,
                "bannerImgs", g.bannerImgs, "goodAmount", g.price, "orderAmount", newUser ? g.newUserPrice : g.price,
                "backAmount", g.backAmount, "back", g.back, "freeLimit", Store.freeLimit(g), "sallNum", g.sallNum,
                "stock", Store.totalStock(g), "initStock", String.valueOf(g.initStock), "perBuyLimit", g.perBuyLimit,
                "intro", g.intro, "flow", g.flow, "collateral", g.collateral, "limitIntro", g.limitIntro,
                "amountIntro", g.amountIntro, "backAmountIntro", g.backAmountIntro, "detilExplainImg", g.detilExplainImg,
                "collect", f != null, "collectionNo", f == null ? null : f.collectionNo, "contactUs", m.contactUs,
                "cell", m.tel, "isSecKill", k != null, "seckillVO", k == null ? null : session(k),
                "brandVO", brandVO(m, r.user), "priceStocks", skus, "attrAndValuees", attrs);
        return Api.ok().with("newUser", newUser, "obj", obj);
    }

    private J showEvaluate(Req r) {
        Goods g = goodsParam(r);
        List<Review> list = new ArrayList<>();
        for (Review v : s.reviews) if (v.goodNo.equals(g.goodNo)) list.add(v);
        Collections.reverse(list);
        return Api.paged(list, r, v -> {
            User u = s.users.get(v.userId);
            return J.of("evaluateNo", v.evaluateNo, "goodNo", v.goodNo, "orderNo", v.orderNo,
                    "cell", u.cell.substring(0, 3) + "****" + u.cell.substring(7), "imgUrl", u.imgUrl, "memo", v.memo,
                    "goodAttrName", v.goodAttrName, "evaluateImgs", v.evaluateImgs, "descriptionMatch", v.descriptionMatch,
                    "logisticsService", v.logisticsService, "serviceAttitude", v.serviceAttitude,
                    "gmtCreate", v.gmtCreate, "gmtModified", v.gmtCreate);
        });
    }

    // ---------------------------------------------------------------- favourites

    private Fav addFav(User u, String goodNo, String brandNo) {
        Fav f = fav(u, goodNo, brandNo);
        if (f == null) {
            f = new Fav();
            f.collectionNo = s.no();
            f.userId = u.userId;
            f.goodNo = goodNo;
            f.brandNo = brandNo;
            s.favs.add(f);
        }
        return f;
    }

    private J addCollection(Req r) {
        Fav f = addFav(r.user, goodsParam(r).goodNo, null);
        return Api.ok().with("obj", J.of("goodNo", f.goodNo, "collect", true, "collectionNo", f.collectionNo));
    }

    private J addBrandCollection(Req r) {
        Merchant m = s.merchantOfBrand(r.need("brandNo", "品牌不存在"));
        if (m == null) throw new Biz("品牌不存在");
        Fav f = addFav(r.user, null, m.brandNo);
        return Api.ok().with("obj", J.of("brandNo", f.brandNo, "collect", true, "collectionNo", f.collectionNo));
    }

    private J delCollection(Req r) {
        String no = r.need("collectionNo", "收藏不存在");
        for (Fav f : s.favs) {
            if (f.collectionNo.equals(no) && f.userId.equals(r.user.userId)) {
                s.favs.remove(f);
                return Api.ok();
            }
        }
        throw new Biz("收藏不存在");
    }

    private List<Fav> favs(User u, boolean brands) {
        List<Fav> list = new ArrayList<>();
        for (Fav f : s.favs) if (f.userId.equals(u.userId) && (f.brandNo != null) == brands) list.add(0, f);
        return list;
    }

    private J collectionList(Req r) {
        return Api.paged(favs(r.user, false), r, f -> {
            Goods g = s.goods(f.goodNo);
            Merchant m = s.merchants.get(g.merchantNo);
            return row(g, false).with("collectionNo", f.collectionNo, "brandNo", m.brandNo, "brandName", m.brandName);
        });
    }

    private J brandCollectionList(Req r) {
        return Api.paged(favs(r.user, true), r, f -> {
            Merchant m = s.merchantOfBrand(f.brandNo);
            return J.of("collectionNo", f.collectionNo, "brandNo", m.brandNo, "brandName", m.brandName, "iCON", m.brandIcon,
                    "listIcon", m.img, "listTitle", m.title);
        });
    }
}
