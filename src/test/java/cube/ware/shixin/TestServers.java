package cube.ware.shixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import cube.CubeEngine;
import cube.ware.shixin.ui.AppContext;
import cube.ware.shixin.ui.CoreActivity;
import cube.ware.shixin.ui.CubeService;
import cube.ware.shixin.ui.LoginActivity;
import cube.ware.shixin.ui.MainActivity;
import cube.ware.shixin.ui.MineSettingActivity;
import cube.ware.shixin.utils.ParseMD5;

import localserver.EngineServer;
import localserver.RestServer;

import net.cellcloud.talk.TalkService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's REST server and the engine's server for the app's tests, started once per test class loader on free
 * ports (ApiInterface keeps the address it read first), and the settings that point the app at them; start() runs
 * in @BeforeClass, before the application of a test is created. The app's tests extend this class: before each
 * test the app's task is running, after it the engine is shut down. Helpers make accounts over HTTP and sign in
 * through the app's screens.
 */
public abstract class TestServers {

    /** The password secret1 as the app sends it (MD5): the accounts made over HTTP sign in in the app with secret1. */
    public static final String PWD = ParseMD5.parseStrToMd5L32("secret1");

    public static RestServer rest;
    public static EngineServer engine;
    private static String api, file, cube;

    /** The CubeService that the sign-ins of a test run, as the system runs one. */
    private static ServiceController<CubeService> service;

    @BeforeClass
    public static synchronized void start() throws Exception {
        if (rest == null) {
            rest = new RestServer();
            engine = new EngineServer();
            int restPort = rest.start(0);
            api = "http://127.0.0.1:" + restPort + "/";
            file = "http://127.0.0.1:" + restPort;
            cube = "127.0.0.1:" + engine.start(0);
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    rest.stop();
                    engine.stop();
                }
            });
        }
        System.setProperty("shixin.api.url", api);
        System.setProperty("shixin.file.url", file);
        System.setProperty("cube.server", cube);
    }

    /** As on a phone, the app's own task is among the running ones (the engine looks at the top one). */
    public static void appTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        Context app = RuntimeEnvironment.getApplication();
        task.topActivity = new ComponentName(app, "cube.ware.shixin.ui.LoginActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Before
    public final void runApp() {
        appTask();
    }

    /**
     * The service that a sign-in ran shuts the engine down, else it is shut down here; the next test's AppContext
     * starts it again.
     */
    @After
    public final void shutDown() {
        endApp();
    }

    private static void endApp() {
        if (service != null) {
            service.destroy();
            service = null;
        } else {
            CubeEngine.getInstance().shutdown();
        }
    }

    /** Runs the main looper (Volley and the engine post their replies to it) until the condition holds, 30 s at most. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000L;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The value of a field, as DECLARING declares it, that the code keeps to itself. */
    public static Object field(Object target, Class<?> declaring, String name) throws Exception {
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** The text of the last toast; ToastUtils shows it in its own view. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        return view == null ? null : ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }

    /** The BadgeView set over the target. */
    public static TextView badge(View target) {
        return (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
    }

    /** A user signed in on the REST server over HTTP, in a session of its own, apart from the app's cookies. */
    public static final class RestUser {
        private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        /** The user as the server describes it at sign-in. */
        public JSONObject tenant;

        /** A form POST (name, value, ...) in this session: asserts state 200 and returns the reply's data. */
        public JSONObject post(String path, String... form) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("shixin.api.url") + path))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
            JSONObject reply = new JSONObject(http.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                    .body());
            assertEquals(path, 200, reply.getInt("state"));
            return reply.getJSONObject("data");
        }
    }

    /** Registers EMAIL on the REST server with the password secret1, named by the part before '@'; returns its id. */
    public static int signUp(String email) throws Exception {
        return new RestUser().post("auth/signup", "email", email, "name", email.substring(0, email.indexOf('@')), "pwd", PWD)
                .getInt("id");
    }

    /** Signs EMAIL in over HTTP. */
    public static RestUser signIn(String email) throws Exception {
        RestUser user = new RestUser();
        user.tenant = user.post("auth/signin", "email", email, "pwd", PWD).getJSONObject("tenant");
        return user;
    }

    /** Registers EMAIL and signs it in over HTTP. */
    public static RestUser signUpAndIn(String email) throws Exception {
        signUp(email);
        return signIn(email);
    }

    /** ASKER asks OTHER to be contacts and OTHER agrees. */
    public static void befriend(RestUser asker, RestUser other) throws Exception {
        long index = asker.post("contacts/apply", "id", other.tenant.getString("id")).getLong("index");
        other.post("contacts/apply_deal", "index", String.valueOf(index), "action", "12");
    }

    /** Fills in the login screen and taps 登录. */
    public static void logIn(LoginActivity login, String email, String pwd) {
        ((EditText) login.findViewById(R.id.login_account)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(pwd);
        login.findViewById(R.id.bt_login).performClick();
    }

    /**
     * Signs EMAIL in with secret1 on a new login screen and goes on to the main screen (see mainScreen); then waits
     * for the contacts of these cube numbers to be synced.
     */
    public static ActivityController<MainActivity> signInApp(String email, String... contacts) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, email, "secret1");
        ActivityController<MainActivity> main = mainScreen(login);
        for (String cube : contacts) {
            waitFor("contact " + cube, () -> AppContext.contacts.containsKey(cube));
        }
        return main;
    }

    /**
     * Waits for the login screen to go on to the main screen, runs the CubeService it started (as the system
     * does; one per test) and waits for the engine account of the user to be registered on the engine's server.
     */
    public static ActivityController<MainActivity> mainScreen(Activity login) throws Exception {
        waitFor("main screen", login::isFinishing);
        // CubeService waits 5 s before it registers, time in which the engine reaches its server; the
        // test's clock does not run on its own, so that wait is made here
        waitFor("engine connected", () -> TalkService.getInstance().isCalled("CubeSignaling")
                && TalkService.getInstance().isCalled("CubeMessaging"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CubeService.class.getName(), started.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(CubeService.class, started).create();
        }
        service.withIntent(started).startCommand(0, 1);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String cube = AppContext.user.cube;
        assertNotNull(cube);
        waitFor("engine registration", () -> engine.isLoggedIn("CubeSignaling", cube)
                && engine.isLoggedIn("CubeMessaging", cube));
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /**
     * The app ends and starts again with its user saved: the service ends (and the engine with it; before the service
     * ran, the engine alone), AppContext starts anew; returns the login screen, which signs the user in without asking.
     */
    public static LoginActivity restartLogin() {
        endApp();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppContext.isLogin = false;
        AppContext.contacts.clear();
        RuntimeEnvironment.getApplication().onCreate();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** restartLogin, then the main screen it opens (see mainScreen). */
    public static ActivityController<MainActivity> restartApp() throws Exception {
        return mainScreen(restartLogin());
    }

    /**
     * 我的 → 设置 → 退出登录 on the main screen; waits for the engine account to leave the engine's server and
     * returns the settings screen.
     */
    public static MineSettingActivity signOut(MainActivity main) throws Exception {
        String cube = AppContext.user.cube;
        main.findViewById(R.id.tab_mine_ll).performClick();
        main.findViewById(R.id.mine_settings_rl).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(MineSettingActivity.class.getName(), settings.getComponent().getClassName());
        MineSettingActivity setting = Robolectric.buildActivity(MineSettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.bt_quit).performClick();
        waitFor("engine account gone", () -> !engine.isLoggedIn("CubeSignaling", cube)
                && !engine.isLoggedIn("CubeMessaging", cube));
        return setting;
    }

    /** The contacts tab of the main screen, its first contact tapped: the chat page of CoreActivity. */
    public static ActivityController<CoreActivity> openChat(MainActivity main) {
        main.findViewById(R.id.tab_contacts_ll).performClick();
        ListView list = (ListView) main.findViewById(R.id.sortlist);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        return Robolectric.buildActivity(CoreActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }
}
