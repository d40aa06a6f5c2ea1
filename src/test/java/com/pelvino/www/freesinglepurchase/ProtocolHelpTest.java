/*
 * Drives ProtocolHelp.protocolHelp the way the screens do, through the call helper: each request
 * is a POST with an Answer callback, and the helper waits until success or fail has fired before
 * the test checks the result. The tests cover four cases: a business success against a server
 * error message, the list form picked out by a key, the base address read from the saved baseUrl
 * setting with a fixed message when nothing listens, and a not-logged-in answer. That last answer
 * clears MyApplication's login state and posts an event. The tests share AppTest's server and app
 * and the MyApplication singleton, so each test sets the login state it relies on.
 */
package com.pelvino.www.freesinglepurchase;

import com.pelvino.www.freesinglepurchase.bean.BannerBean;
import com.pelvino.www.freesinglepurchase.bean.EventBusPostData;
import com.pelvino.www.freesinglepurchase.bean.LoginData;
import com.pelvino.www.freesinglepurchase.bean.MessageData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.tandong.sa.eventbus.EventBus;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ProtocolHelp's rules (request/ProtocolHelp) against the backend stand-in, called as the app's screens call it. */
public class ProtocolHelpTest extends AppTest {

    @Test
    public void successOnlyWhenBizSuccElseFailWithTheServersMessage() throws Exception {
        // addUser returns the new user's id. The password is stored encoded with AppSafeHelper,
        // the same encoding loginParams sends, so "abc123" matches and "wrong1" does not.
        String userId = server.addUser("13900000001", AppSafeHelper.encode("abc123"));
        Answer ok = call("userLogin.do", loginParams("abc123"), LoginData.class, null);
        assertEquals(userId, ((LoginData) ok.success).userId);
        assertNull(ok.fail);
        // A refused login leaves success null and hands the server's own message text to fail.
        Answer wrong = call("userLogin.do", loginParams("wrong1"), LoginData.class, null);
        assertNull(wrong.success);
        assertEquals("密码错误", wrong.fail);
    }

    @Test
    public void theListFormHandsOnTheListUnderTheKey() {
        // Given a listKey, success carries a List of the given class taken from that key of the
        // answer, rather than one object.
        Answer a = call("banner.do", new HashMap<String, String>(), BannerBean.Banner.class, "listObject");
        List<String> activeNos = new ArrayList<>();
        for (Object banner : (List<?>) a.success) {
            activeNos.add(((BannerBean.Banner) banner).activeNo);
        }
        // The check goes through toString, so the banners must come back in the order the server
        // serves them.
        assertEquals("[101, 102, 103]", activeNos.toString());
    }

    @Test
    public void requestsGoToTheSettingsAddressAndAClosedPortFails() throws Exception {
        StubServer other = new StubServer(0);
        try {
            // The baseUrl setting is changed between calls. The two request counts show the next
            // call reached only the new server, so the address is read for each call.
            SPUtils.saveString(app, "baseUrl", other.getBaseUrl());
            int before = server.requestCount();
            assertTrue(call("banner.do", new HashMap<String, String>(), BannerBean.Banner.class, "listObject").success != null);
            assertEquals(1, other.requestCount());
            assertEquals(before, server.requestCount());
        } finally {
            other.stop();
        }
        int port;
        // Port 0 makes the OS pick a free port. Once the socket is closed, nothing listens there,
        // so the next request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SPUtils.saveString(app, "baseUrl", "http://127.0.0.1:" + port + "/freefront/");
        Answer down = call("banner.do", new HashMap<String, String>(), BannerBean.Banner.class, "listObject");
        assertNull(down.success);
        // A refused connection arrives through fail with this fixed message, not as an exception.
        assertEquals("网络连接失败，请稍后重试", down.fail);
    }

    @Test
    public void aLoggedInCallCarriesTheUserAndNotLoggedInClearsTheLogin() throws Exception {
        MyApplication my = MyApplication.getInstance();
        // The login flag and a user id the server knows let msgStatus.do succeed. The unknown id
        // set below makes the server answer not-logged-in.
        my.setLogin(true);
        my.setUserId(server.addUser("13900000002", AppSafeHelper.encode("abc123")));
        assertTrue(call("msgStatus.do", new HashMap<String, String>(), MessageData.class, null).success != null);

        my.setUserId("99999999");
        Events events = new Events();
        // Events is registered before the call so it sees the event posted during it, and
        // unregistered in finally so later tests receive nothing.
        EventBus.getDefault().register(events);
        try {
            Answer a = call("msgStatus.do", new HashMap<String, String>(), MessageData.class, null);
            assertEquals("请先登录", a.fail);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // After the not-logged-in answer, the login flag is false and the user id is an empty
        // string. Exactly one event was recorded, with come "ProtocolHelp" and whatGo
        // "ShopFragment".
        assertFalse(my.isLogin());
        assertEquals("", my.getLoginUserId());
        assertEquals("[ProtocolHelp>ShopFragment]", events.got.toString());
    }

    private static Map<String, String> loginParams(String pwd) throws Exception {
        Map<String, String> param = new HashMap<>();
        param.put("cell", "13900000001");
        param.put("loginPwd", AppSafeHelper.encode(pwd));
        return param;
    }

    /**
     * Pass a null listKey for a single object answer. The method returns only once done is true,
     * so the Answer already holds the result.
     */
    private Answer call(String path, Map<String, String> param, Class<?> cls, String listKey) {
        final Answer a = new Answer();
        ProtocolHelp.getInstance(app).protocolHelp(param, path, ProtocolManager.HttpMethod.POST, cls, a, listKey);
        waitUntil(() -> a.done);
        return a;
    }

    /** What a call handed back. */
    private static class Answer implements ProtocolHelp.HttpCallBack {
        Object success;
        String fail;
        /**
         * Both callbacks store their value before setting done, and call waits on done.
         */
        boolean done;

        @Override
        public void success(Object object) {
            success = object;
            done = true;
        }

        @Override
        public void fail(String message) {
            fail = message;
            done = true;
        }
    }

    /** Receives the posted events, as MainActivity does. */
    public static class Events {
        final List<String> got = new ArrayList<>();

        /**
         * A parameter of type Object means every posted event reaches this handler. Only
         * EventBusPostData is kept, recorded as "come>whatGo".
         */
        public void onEventMainThread(Object o) {
            if (o instanceof EventBusPostData) {
                got.add(((EventBusPostData) o).come + ">" + ((EventBusPostData) o).whatGo);
            }
        }
    }
}
