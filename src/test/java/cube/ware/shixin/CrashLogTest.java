package cube.ware.shixin;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The crash log of the running app: an exception that nothing catches leaves its report in cube/error on the
 * phone's storage, then the app's process is ended (the host records the kill and goes on).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest extends TestServers {

    @Test
    public void uncaughtExceptionIsLogged() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final String message = "crash " + System.nanoTime();
        Thread thread = new Thread() {
            @Override
            public void run() {
                throw new IllegalStateException(message);
            }
        };
        thread.start();
        thread.join();
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "cube/error")
                .toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Exception: " + message + "\n" + thread.getClass().getName() + ".run("));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
