package cube.ware.shixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import cube.ware.shixin.ui.AddContactDetailInfoActivity;
import cube.ware.shixin.ui.AddContactUI;
import cube.ware.shixin.ui.MainActivity;
import cube.ware.shixin.ui.NewFriendsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A finds B and asks to be friends, B sees the request and accepts it, and each then has the other in the contacts
 * tab: as the users go through the screens (the app signed in as A, then B, then A), against the servers of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends TestServers {

    private ActivityController<MainActivity> shown;

    @After
    public void tearDown() {
        if (shown != null) {
            shown.destroy();
        }
    }

    @Test
    public void searchApplyAcceptAndSync() throws Exception {
        long n = System.nanoTime();
        final String a = "ann" + n, b = "bob" + n;
        signUp(a + "@x.test");
        signUp(b + "@x.test");

        // A: (+) → 添加好友 → search; no match, then B by email
        MainActivity main = signInAs(a);
        main.findViewById(R.id.shixin_title_bar_right_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_friend_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddContactUI.class.getName(), next.getComponent().getClassName());
        AddContactUI search = Robolectric.buildActivity(AddContactUI.class, next).setup().get();
        final EditText key = (EditText) search.findViewById(R.id.et_input_phonenumber);
        key.setText("nobody" + n);
        waitFor("no match", new Callable<Boolean>() {
            public Boolean call() {
                return "未查询到此用户".equals(toastText());
            }
        });
        key.setText(b + "@x.test");
        final ListView results = (ListView) search.findViewById(R.id.search_result_lv);
        waitFor("result", new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter() != null && results.getAdapter().getCount() == 1;
            }
        });
        shadowOf(results).findItemContainingText(b).performClick();

        // B's details; 添加 sends the request and tells B's engine account; a second tap is refused
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final AddContactDetailInfoActivity detail = Robolectric.buildActivity(AddContactDetailInfoActivity.class,
                next).setup().get();
        waitFor("details", new Callable<Boolean>() {
            public Boolean call() {
                return b.equals(text(detail, R.id.personal_info_nickname));
            }
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add_friend).getVisibility());
        final String bCube = detail.user.cube;
        detail.findViewById(R.id.add_friend).performClick();
        waitFor("request sent", new Callable<Boolean>() {
            public Boolean call() {
                return "已申请".equals(text(detail, R.id.add_friend)) && TestServers.engine.getPendingMessageCount(bCube) == 1;
            }
        });
        detail.findViewById(R.id.add_friend).performClick();
        waitFor("second request refused", new Callable<Boolean>() {
            public Boolean call() {
                return "等待对方同意，无须再次申请".equals(toastText());
            }
        });
        signOutShown();

        // B: the contacts tab counts the request; 新的朋友 lists it; 同意 makes A a contact
        main = signInAs(b);
        main.findViewById(R.id.tab_contacts_ll).performClick();
        final View badge = badge(main.findViewById(R.id.for_badgeview2));
        waitFor("request count", new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && "1".equals(((TextView) badge).getText().toString());
            }
        });
        assertEquals("1", text(main, R.id.news_number));
        main.findViewById(R.id.new_friend_rl).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFriendsActivity.class.getName(), next.getComponent().getClassName());
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class, next).setup().get();
        final ListView rows = (ListView) requests.findViewById(R.id.new_friends_listview);
        waitFor("requests", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
            }
        });
        shadowOf(rows).populateItems();
        final TextView agree = (TextView) shadowOf(rows).findItemContainingText(a).findViewById(R.id.result_agree_contact_iv);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        waitFor("accepted", new Callable<Boolean>() {
            public Boolean call() {
                return "已同意".equals(agree.getText().toString());
            }
        });
        assertFalse(rows.getAdapter().getView(0, null, rows).findViewById(R.id.result_agree_contact_iv).isClickable());
        // back on the main screen the request is no longer counted, and A is a contact
        requests.finish();
        shown.pause().resume();
        waitFor("request count gone", new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });
        contactShown(main, a);
        signOutShown();

        // A again: the contacts are synced at sign-in and B is among them
        contactShown(signInAs(a), b);
    }

    /** Waits for the contacts tab to list the name (CubeService syncs contacts into the database and the tab). */
    private static void contactShown(final MainActivity main, final String name) throws Exception {
        main.findViewById(R.id.tab_contacts_ll).performClick();
        final ListView list = (ListView) main.findViewById(R.id.sortlist);
        waitFor(name + " in contacts", new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(list).populateItems();
                return shadowOf(list).findItemContainingText(name) != null;
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs NAME@x.test in in the app (see TestServers.signInApp); its main screen is shown until signOut. */
    private MainActivity signInAs(String name) throws Exception {
        shown = signInApp(name + "@x.test");
        return shown.get();
    }

    /** Signs out from the main screen shown (TestServers.signOut), which goes away. */
    private void signOutShown() throws Exception {
        signOut(shown.get());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shown.destroy();
        shown = null;
    }
}
