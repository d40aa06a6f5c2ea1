package com.pelvino.www.freesinglepurchase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvino.www.freesinglepurchase.activity.LoginActivity;
import com.pelvino.www.freesinglepurchase.fragment.MineFragment;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.safe.AppSafeHelper;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: one backend stand-in per test class, the base-URL setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so all tests of a class share one server, started and stopped once per class.
     */
    protected static StubServer server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives every test a fresh application and fresh preferences, so the setting
        // has to be written again before each test.
        SPUtils.saveString(app, "baseUrl", server.getBaseUrl());
        // Granted up front so the app's runtime permission checks pass and no permission dialog
        // interrupts a test.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void destroyActivities() {
        // Pending answers are let in first, so their callbacks do not run into activities that
        // were already destroyed.
        settle();
        for (ActivityController<?> c : controllers) {
            // Pause/stop and destroy are tried separately, so destroy still runs when the app has
            // already stopped the activity itself.
            try {
                c.pause().stop();
            } catch (RuntimeException ignored) {
                // already paused or stopped by the app itself
            }
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app itself
            }
        }
    }

    /** Starts an activity as the system would and keeps it visible. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent);
        controllers.add(c);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return c.setup().get();
    }

    /** The user comes back to a launched activity that another screen covered (onPause, onStop, onRestart, onStart, onResume). */
    protected void resume(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                // Activities are matched by identity. An activity that was not started through
                // launch() is silently left alone.
                c.pause().stop().restart().resume();
            }
        }
    }

    /** MainActivity on a later launch (no guide), the stand-in's answers in. */
    protected MainActivity main() {
        // Without this, the first-use guide would lie over the tabs.
        MyApplication.getInstance().saveFirstUseApp(false);
        MainActivity main = launch(MainActivity.class, null);
        settle();
        return main;
    }

    /** The view of MainActivity's tab fragment of the given class. */
    protected static View tab(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of the class wins. getView() is null if that fragment has no view
            // yet.
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The Mine tab's view, after a tap on the tab. */
    protected View mine(MainActivity main) {
        click(main, R.id.tab_mine);
        settle();
        return tab(main, MineFragment.class);
    }

    /** The activity that `from` started last, started in turn. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity() takes the intent off Robolectric's queue, so a second call
        // returns the activity started after it, or null.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return launch(expected, intent);
    }

    /** Runs the main looper until the condition holds (the stand-in's answers arrive on other threads). */
    protected void waitUntil(Callable<Boolean> condition) {
        // The limit is 10 s of wall-clock time. idle() only runs tasks that are due now and never
        // advances the looper clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // An exception from the condition fails the test at once rather than being
                // retried.
                if (condition.call()) {
                    return;
                }
                // The sleep gives the HTTP threads time to finish and post their callbacks.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * Lets the pending requests answer: runs the main looper until the app's HTTP client has no call on two
     * checks in a row (a call posts its callback before it ends, so the looper run between the checks takes it).
     */
    protected void settle() {
        // The client is read from ProtocolManager's private static field "client", so renaming
        // that field breaks every test that settles.
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getStaticField(ProtocolManager.class, "client").dispatcher();
        final boolean[] idleBefore = {false};
        waitUntil(() -> {
            boolean idle = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            // Two idle checks are needed because one check can fall right after a call ended while
            // its callback still waits on the looper. A callback that starts a new call makes idle
            // false again and restarts the pair.
            boolean done = idle && idleBefore[0];
            idleBefore[0] = idle;
            return done;
        });
    }

    /** Waits until the stand-in has answered nothing, pictures included, for 300 ms. */
    protected void quiet() {
        final long[] since = {System.currentTimeMillis()};
        // With -1 the first check always records the count and restarts the clock, so at least 300
        // ms of wall-clock time always pass.
        final int[] last = {-1};
        waitUntil(() -> {
            int n = server.requestCount();
            if (n != last[0]) {
                last[0] = n;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 300;
        });
    }

    /** The stand-in's answer to a request of the app (path and parameter pairs), as JSON text. */
    protected static String ask(String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        // Arguments come as key, value pairs. An odd count throws, and a repeated key keeps its
        // last value.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return server.answer(path, p);
    }

    protected static JsonObject json(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    protected void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void tap(View v) {
        v.performClick();
        // Only work that is due now runs. Network answers and delayed posts are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown on the screen, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown() is false when any ancestor is hidden, so a hidden subtree is skipped as a
        // whole.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out. An EditText's hint is not its text, so a hint is never
        // collected.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A user of the stand-in, logged in through the login screen. Returns the user id. */
    protected String login(String cell, String pwd) throws Exception {
        // The user is added only once per number, with the password stored as AppSafeHelper.encode
        // gives it, not as typed.
        if (server.userId(cell) == null) {
            server.addUser(cell, AppSafeHelper.encode(pwd));
        }
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_login_user_name, cell);
        type(login, R.id.et_login_user_pwd, pwd);
        click(login, R.id.btn_login);
        // Login is awaited through the app's own flag rather than settle().
        waitUntil(() -> MyApplication.getInstance().isLogin());
        // This takes MainActivity's intent off the queue, so a later next(login, …) sees only what
        // was started after it.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return server.userId(cell);
    }
}
