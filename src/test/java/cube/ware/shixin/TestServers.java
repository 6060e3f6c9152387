package cube.ware.shixin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import localserver.EngineServer;
import localserver.RestServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's REST server and the engine's server for the app's tests, started once per test class loader on free
 * ports (ApiInterface keeps the address it read first), and the settings that point the app at them. Call start()
 * in @BeforeClass, before the application of a test is created.
 */
public final class TestServers {

    public static RestServer rest;
    public static EngineServer engine;
    private static String api, file, cube;

    private TestServers() {
    }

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

    /** Runs the main looper (Volley and the engine post their replies to it) until the condition holds, 30 s at most. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000L;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The text of the last toast; ToastUtils shows it in its own view. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        return view == null ? null : ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }
}
