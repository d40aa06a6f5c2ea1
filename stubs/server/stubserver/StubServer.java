/*
 * Stand-in for the app's backend (the server behind RequestUrl.IP, paths under /freefront/), for the
 * tests and the start command. A small HTTP server on 127.0.0.1 that answers every path the app calls
 * with the app's JSON envelope, computed from the catalogue in seed.json and from the requests it has
 * seen (state lives in memory only), and serves the catalogue's pictures (plain generated images).
 * What no request can cause (a verify code arriving by SMS, a shipment, a payment provider's
 * confirmation, the review of a free order, ...) is done by the public Java methods below, called
 * by a test or by the start command.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubserver.Api.Biz;
import stubserver.Api.J;
import stubserver.Store.Deposit;
import stubserver.Store.Line;
import stubserver.Store.MOrder;
import stubserver.Store.Parent;
import stubserver.Store.User;
import stubserver.Store.Withdraw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. {@code new StubServer(0)} (or {@link #start(int)}) listens at once;
 * {@link #getBaseUrl()} is what the app's "baseUrl" setting must hold. The user of a request is the
 * one named by its param userId (added by the app's ProtocolHelp when logged in).
 */
public final class StubServer {

    private final Store store;
    private final Api.Router router = new Api.Router();
    private final OrderApi orders;
    private final MoneyApi money;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private volatile int requests;

    /** Starts listening on 127.0.0.1:port (0 = any free port). */
    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(getBaseUrl());
        orders = new OrderApi(store);
        money = new MoneyApi(store);
        new CatalogApi(store).register(router);
        new UserApi(store).register(router);
        orders.register(router);
        money.register(router);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Same as {@code new StubServer(port)}. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Runs the stand-in alone: {@code java stubserver.StubServer [port]}; prints its base URL. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[StubServer] listening at " + server.getBaseUrl());
    }

    /** "http://127.0.0.1:PORT/freefront/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/freefront/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) multipart(body, type, params);
        else form(new String(body, StandardCharsets.UTF_8), params);
        String path = ex.getRequestURI().getRawPath();
        boolean picture = path.matches("/freefront/img/[^/]+\\.png");
        byte[] upload = path.startsWith("/freefront/upload/") ? upload(path) : null;
        byte[] answer = upload != null ? upload : picture ? picture(path) : answer(path, params).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", upload != null ? "image/jpeg" : picture ? "image/png" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
        requests++;
    }

    /** A catalogue picture (the seed's "{base}img/<name>.png"): a plain image of one colour computed from its path. */
    private static byte[] picture(String path) throws IOException {
        int[] pixels = new int[320 * 200];
        java.util.Arrays.fill(pixels, java.awt.Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.4f, 0.9f));
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 320, 200, pixels, 0, 320);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A picture uploaded by photoUpload.do, as it was sent; null when there is none under that path. */
    private synchronized byte[] upload(String path) {
        return store.pictures.get(getBaseUrl() + path.substring("/freefront/".length()));
    }

    /** How many HTTP requests have been answered: tests wait until it stops moving. */
    public int requestCount() {
        return requests;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Adds the fields of a query string or form body. */
    private static void form(String text, Map<String, String> params) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Adds the parts of a multipart body, each taken as text. */
    private static void multipart(byte[] body, String type, Map<String, String> params) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /**
     * The JSON answer to a path (with or without "/freefront/", trailing '?'/'&' ignored) and its
     * params (a leading '?' on a name is dropped), exactly as the app would receive it: tests may use
     * it to read what the stand-in holds, e.g. answer("addressList.do", {userId}).
     */
    public synchronized String answer(String path, Map<String, String> params) {
        String p = path.replaceFirst("^/+", "").replaceFirst("^freefront/", "").replaceFirst("[?&]+$", "");
        Map<String, String> clean = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) clean.put(e.getKey().replaceFirst("^\\?+", ""), e.getValue());
        User user = clean.get("userId") == null ? null : store.users.get(clean.get("userId"));
        J reply;
        try {
            Api.Handler h = router.open.get(p);
            if (h == null) {
                h = router.login.get(p);
                if (h != null && user == null) throw Api.notLoggedIn();
            }
            if (h == null) throw new Biz("接口不存在：" + p);
            reply = h.handle(new Api.Req(clean, user));
        } catch (Biz e) {
            reply = Api.fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Api.fail("99", "服务器繁忙，请稍后再试");
        }
        return gson.toJson(reply);
    }

    // ---------------------------------------------------------------- what no request can cause

    private User user(String idOrCell) {
        User u = store.user(idOrCell);
        if (u == null) throw new IllegalArgumentException("no user " + idOrCell);
        return u;
    }

    /** The verify code last sent to the cell and not used yet (null if none); it is also printed on System.out. */
    public synchronized String verifyCode(String cell) {
        String code = null;
        for (Map.Entry<String, String> e : store.codes.entrySet()) if (e.getKey().startsWith(cell + "|")) code = e.getValue();
        return code;
    }

    /** Ships a paid merchant order (orderNo) or all paid merchant orders of a parent order (parentNo); returns how many. */
    public synchronized int shipOrder(String orderNoOrParentNo) {
        return orders.ship(orderNoOrParentNo);
    }

    /** The payment provider confirms the Alipay/WeChat payment asked for a parent order (parentNo) or a deposit (its orderNo). */
    public synchronized void confirmPayment(String parentNoOrDepositNo) {
        money.confirm(parentNoOrDepositNo);
    }

    /** The platform approves an applied free order (orderGoodsNo): its amount goes back to the balance. */
    public synchronized void approveFree(String orderGoodsNo) {
        orders.decideFree(orderGoodsNo, true, null);
    }

    /** The platform refuses an applied free order (orderGoodsNo); the user may apply again. */
    public synchronized void refuseFree(String orderGoodsNo, String reason) {
        orders.decideFree(orderGoodsNo, false, reason);
    }

    /** The platform has paid a withdrawal (withdrawNo) out. */
    public synchronized void payOutWithdraw(String withdrawNo) {
        money.payOut(withdrawNo);
    }

    /** Credits a user (userId or cell) with money from the platform. */
    public synchronized void addBalance(String userIdOrCell, double amount) {
        store.book(user(userIdOrCell), amount, "充值", "平台");
    }

    /** A system message to every user, also to users who register later. */
    public synchronized void platformNotice(String title, String content) {
        Store.Notice n = new Store.Notice();
        n.msgType = "SYSTEMMESSAGE";
        n.msgContent = "【" + title + "】" + content;
        store.seed.notices.add(n);
        for (User u : store.users.values()) store.message(u, n.msgType, n.msgContent);
    }

    /** Moves the server's clock forward by whole days (a new day for sign-ins; the daily flash-sale sessions follow the clock). */
    public synchronized void advanceDays(int days) {
        store.offset += days * 86400000L;
    }

    /** A registered user, as register.do makes one; loginPwd as the app sends it (encoded). Returns the userId. */
    public synchronized String addUser(String cell, String loginPwd) {
        if (store.userByCell(cell) != null) throw new IllegalArgumentException(cell + " is registered");
        return store.createUser(cell, loginPwd).userId;
    }

    /** Sets a config value that queryConfig.do answers (e.g. VERSION_ANDROID_INC: a newer version is out). */
    public synchronized void setConfig(String key, String value) {
        store.seed.config.put(key, value);
    }

    // ---------------------------------------------------------------- read accessors for tests

    /** The userId of the user registered with the cell, null if none. */
    public synchronized String userId(String cell) {
        User u = store.userByCell(cell);
        return u == null ? null : u.userId;
    }

    /** A user's (userId or cell) balance. */
    public synchronized double balance(String userIdOrCell) {
        return user(userIdOrCell).balance;
    }

    /**
     * The status of a parent order (its least advanced merchant order), a merchant order, an order
     * goods line, a deposit or a withdrawal, by its number; null if unknown.
     */
    public synchronized String status(String no) {
        if (store.parent(no) != null) return Store.status(store.parent(no));
        if (store.order(no) != null) return Store.status(store.order(no));
        if (store.line(no) != null) return store.line(no).status;
        for (Deposit d : store.deposits) if (d.orderNo.equals(no)) return d.status;
        for (Withdraw w : store.withdraws) if (w.withdrawNo.equals(no)) return w.status;
        return null;
    }

    /** A user's parent order numbers, newest first. */
    public synchronized List<String> parentNos(String userIdOrCell) {
        String id = user(userIdOrCell).userId;
        List<String> list = new ArrayList<>();
        for (Parent p : store.parents) if (p.userId.equals(id)) list.add(0, p.parentNo);
        return list;
    }

    /** The merchant order numbers (orderNo) of a parent order. */
    public synchronized List<String> orderNos(String parentNo) {
        List<String> list = new ArrayList<>();
        for (MOrder o : store.parent(parentNo).orders) list.add(o.orderNo);
        return list;
    }

    /** The goods line numbers (orderGoodsNo) of a parent order. */
    public synchronized List<String> orderGoodsNos(String parentNo) {
        List<String> list = new ArrayList<>();
        for (MOrder o : store.parent(parentNo).orders) for (Line l : o.lines) list.add(l.orderGoodsNo);
        return list;
    }

    /** The stock of a goods (all its SKUs together). */
    public synchronized int stock(String goodNo) {
        return Store.totalStock(store.goods(goodNo));
    }

    /** The feedback texts received (feedBack.do), oldest first. */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(store.feedbacks);
    }
}
