package cube.ware.shixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import cube.CubeErrorCode;
import cube.ware.shixin.ui.AppContext;
import cube.ware.shixin.ui.CubeService;
import cube.ware.shixin.ui.LoginActivity;
import cube.ware.shixin.ui.LoginRegisterActivity;
import cube.ware.shixin.ui.MainActivity;
import cube.ware.shixin.ui.MineSettingActivity;
import cube.ware.shixin.ui.utils.ShiXinPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Register, log in, sign out, and the sign-in again at start, as a user goes through the screens, against the
 * servers of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestServers {

    @Test
    public void registerLogInAndSignOut() throws Exception {
        String email = "reg" + System.nanoTime() + "@x.test";
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // register from the login screen; the account comes back into the login form
        register(login, email, 1);
        // the same email again is refused
        register(login, email, 0);
        assertEquals(email, ((EditText) login.findViewById(R.id.login_account)).getText().toString());

        // a wrong password, then the right one
        logIn(login, email, "wrong1");
        waitFor("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "帐号或密码错误".equals(toastText());
            }
        });
        assertFalse(login.isFinishing());
        logIn(login, email, "secret1");
        final MainActivity main = mainScreen(login).get();
        assertEquals(email, AppContext.user.email);

        // the main screen signs out from the "me" tab's settings; the engine account is gone
        MineSettingActivity setting = signOut(main);
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(AppContext.isLogin);
        assertNull(ShiXinPreferences.getString(ShiXinPreferences.USER_JSON));
        // the login screen is shown again and asks for the password
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void savedUserIsSignedInAgainAtStart() throws Exception {
        String email = "saved" + System.nanoTime() + "@x.test";
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        register(first, email, 1);
        logIn(first, email, "secret1");
        waitFor("main screen", first::isFinishing);
        assertNotNull(ShiXinPreferences.getString(ShiXinPreferences.USER_JSON));

        // the app ends before its service ran and starts again: AppContext reads the saved user, the
        // login screen signs in without asking
        LoginActivity login = restartLogin();
        assertEquals(email, ((TextView) login.findViewById(R.id.login_account)).getText().toString());
        mainScreen(login);
        assertTrue(AppContext.isLogin);

        // a phone without a mobile radio loses Wi-Fi: the service hears that the network is gone and does not
        // register again while it is
        CubeService service = CubeService.getInstance();
        shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isNetworkReachable);
        service.onRegistrationFailed(null, CubeErrorCode.NetworkNotReachable);
    }

    /** The register screen opened from the login screen; expect 1 = registered, 0 = refused (email exists). */
    private static void register(LoginActivity login, String email, int expect) throws Exception {
        login.findViewById(R.id.register_tv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        final LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class, started.intent)
                .setup().get();
        ((EditText) register.findViewById(R.id.input_email)).setText(email);
        ((EditText) register.findViewById(R.id.input_username)).setText(email.substring(0, email.indexOf('@')));
        ((EditText) register.findViewById(R.id.input_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.input_password2)).setText("secret1");
        register.findViewById(R.id.register_btn).performClick();
        if (expect == 0) {
            waitFor("refusal", new Callable<Boolean>() {
                public Boolean call() {
                    return "邮箱已经存在".equals(toastText());
                }
            });
            assertFalse(register.isFinishing());
            return;
        }
        waitFor("registration", new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        assertEquals("注册成功", toastText());
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
    }
}
