package cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.EngineServer;
import net.cellcloud.talk.TalkService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cube.utils.Utils;
import cube.ware.shixin.TestServers;

/**
 * The engine as the app drives it: configure and start up, connect to the engine's server, register an account and
 * unregister it, and fail to register once the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineRegistrationTest {

	private final EngineServer server = new EngineServer();
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final String cubeServer = System.getProperty("cube.server");

	/** The engine's first start reads shixin.file.url (HttpFileUtils): the test servers' addresses are set before it. */
	@BeforeClass
	public static void servers() throws Exception {
		TestServers.start();
	}

	@After
	public void tearDown() {
		CubeEngine.getInstance().shutdown();
		this.server.stop();
		if (null != this.cubeServer) {
			System.setProperty("cube.server", this.cubeServer);
		}
	}

	@Test
	public void registersAndUnregisters_thenFailsWithoutServer() throws Exception {
		// the engine is one per process: a test before this one may have left it started
		if (CubeEngine.getInstance().hasStarted()) {
			CubeEngine.getInstance().shutdown();
		}
		System.setProperty("cube.server", "127.0.0.1:" + this.server.start(0));

		// as AppContext.onCreate
		CubeConfig cubeConfig = new CubeConfig();
		cubeConfig.setVideoSize(VideoSize.QVGA);
		CubeEngine.getInstance().configure(cubeConfig);
		assertTrue(CubeEngine.getInstance().startup(RuntimeEnvironment.getApplication(), true,
				"cube.test" + Utils.stringToMD5("YOUR_CUBE_APP_KEY")));
		CubeEngine.getInstance().setRegistrationListener(new RegistrationListener() {
			public void onRegistrationProgress(Session session) {
			}

			public void onRegistrationOk(Session session) {
				events.add("ok " + session.getName());
			}

			public void onRegistrationFailed(Session session, CubeErrorCode errorCode) {
				events.add("failed " + errorCode);
			}

			public void onRegistrationCleared(Session session) {
				events.add("cleared " + session.getName());
			}
		});

		// the engine calls the three cellets of its server by itself
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TalkService.getInstance().isCalled("CubeSignaling") && TalkService.getInstance().isCalled("CubeMessaging")
						&& TalkService.getInstance().isCalled("CubeMaster");
			}
		});

		// as CubeService.registerEngine
		assertTrue(CubeEngine.getInstance().registerAccount("10001", "123456", "Alice"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("ok 10001") && server.isLoggedIn("CubeSignaling", "10001")
						&& server.isLoggedIn("CubeMessaging", "10001");
			}
		});
		assertEquals(RegistrationState.RegistrationOk, CubeEngine.getInstance().getSession().getRegistrationState());
		assertEquals("Alice", CubeEngine.getInstance().getSession().getDisplayName());

		// as MineSettingActivity when signing out: neither cellet holds the account any more
		assertTrue(CubeEngine.getInstance().unregisterAccount());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("cleared 10001") && !server.isLoggedIn("CubeSignaling", "10001")
						&& !server.isLoggedIn("CubeMessaging", "10001");
			}
		});

		// the server goes away: a new registration fails with the engine's network error
		this.server.stop();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !TalkService.getInstance().isCalled("CubeSignaling");
			}
		});
		CubeEngine.getInstance().registerAccount("10001", "123456", "Alice");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("failed " + CubeErrorCode.NetError);
			}
		});
		assertEquals(RegistrationState.RegistrationFailed, CubeEngine.getInstance().getSession().getRegistrationState());
		assertEquals("[ok 10001, cleared 10001, failed NetError]", this.events.toString());
	}

	/** Runs the main looper (listener calls are posted to it) until the condition holds, for at most 15 s. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000L;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
