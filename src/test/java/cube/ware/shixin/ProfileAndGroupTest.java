/*
 * Drives a signed-in user through the app's screens with Robolectric and checks each step both in
 * the views and, over the REST server, on the server side. The group test makes three accounts and
 * two friendships, waits for the app to sync its contacts, then creates, grows and deletes a
 * group, reading the rows of GroupChatActivity after every change. The profile test opens the
 * personal info and QR screens, changes the head icon twice (once with a session, once after its
 * cookies are cleared), and advances the main looper's clock so the token refresh runs. The
 * screens are built by hand from each Intent a click starts, and the looper is idled so that
 * posted work fills the views before they are read.
 */
package cube.ware.shixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.ui.AppContext;
import cube.ware.shixin.ui.CubeService;
import cube.ware.shixin.ui.GroupChatActivity;
import cube.ware.shixin.ui.MainActivity;
import cube.ware.shixin.ui.MinePersonalInfoActivity;
import cube.ware.shixin.ui.ModifyHeadIconActivity;
import cube.ware.shixin.ui.MyQRcodeActivity;
import cube.ware.shixin.ui.SelectContactsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group made from the (+) menu of the messages tab, listed from the contacts tab, grown and deleted there, the
 * head icon changed from the "me" tab, the personal info screen, the QR card and the token refresh loop, as a
 * signed-in user goes through them, against the servers of stubs/.
 * Accounts and friendships are made over HTTP on the REST server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndGroupTest extends TestServers {

    @Test
    public void createListGrowAndDeleteGroup() throws Exception {
        // The nanosecond tag keeps the accounts and the group name unique from run to run against
        // the same server.
        String tag = String.valueOf(System.nanoTime());
        // b and c are bare names and their emails add "@x.test", because the app lists contacts by
        // that bare name; a stays a full email.
        final String a = "ann" + tag + "@x.test", b = "bob" + tag, c = "cid" + tag;
        // The ids are kept so they can be compared with the server's member list later.
        int aId = signUp(a), bId = signUp(b + "@x.test"), cId = signUp(c + "@x.test");
        RestUser userA = signIn(a);
        // Each of bob and cid befriends ann, so ann has exactly two friends before the app signs
        // in.
        for (String other : new String[]{b, c}) {
            befriend(signIn(other + "@x.test"), userA);
        }

        MainActivity main = signInApp(a).get();
        // the contacts the app synced after the engine sign-in
        waitFor("contacts synced", new Callable<Boolean>() {
            public Boolean call() {
                Set<String> names = new HashSet<String>();
                // AppContext.contacts is filled asynchronously, so this set is rebuilt on each
                // poll until it equals {b, c}; a set ignores order and duplicates.
                for (TbContacts contact : AppContext.contacts.values()) {
                    names.add(contact.name);
                }
                return names.equals(new HashSet<String>(Arrays.asList(b, c)));
            }
        });

        // (+) → 发起群聊
        main.findViewById(R.id.shixin_title_bar_right_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_chat_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectContactsActivity.class.getName(), next.getComponent().getClassName());
        // setup() drives create, start and resume, and idling the looper then runs the work that
        // fills the contacts list.
        final SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) select.findViewById(R.id.contacts_listView);
        // The rows are expected in the order bob, then cid, so index 0 is b and index 1 is c.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? b : c,
                    ((TextView) list.getChildAt(i).findViewById(R.id.contacts_name_tv)).getText().toString());
        }
        // Picking one contact turns the title counter to "选择联系人(1)".
        list.getChildAt(0).findViewById(R.id.contacts_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择联系人(1)",
                ((TextView) select.findViewById(R.id.common_title_bar_title_name_tv)).getText().toString());
        ((EditText) select.findViewById(R.id.group_name_et)).setText("小组" + tag);
        // The group is created over the network, so the test waits for the screen to finish rather
        // than checking at once.
        select.findViewById(R.id.common_title_bar_operate_btn).performClick();
        waitFor("group created", new Callable<Boolean>() {
            public Boolean call() {
                return select.isFinishing();
            }
        });
        assertEquals("群组创建成功", toastText());

        // contacts tab → 群聊: the group with its two members
        main.findViewById(R.id.tab_contacts_ll).performClick();
        main.findViewById(R.id.group_chat).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), open.getComponent().getClassName());
        // The controller is kept so that pause() and resume() can be driven later to reload the
        // list.
        ActivityController<GroupChatActivity> groupList = Robolectric.buildActivity(GroupChatActivity.class, open).setup();
        final ListView rows = (ListView) groupList.get().findViewById(R.id.group_chat_lv);
        waitFor("group listed", () -> rows.getChildCount() == 1);
        assertEquals("小组" + tag, rowText(rows, R.id.result_group_name));
        // The member names are joined with "、", with the creator's local part first, and "2人"
        // counts ann and bob.
        assertEquals("ann" + tag + "、" + b, rowText(rows, R.id.result_group_people_name));
        assertEquals("2人", rowText(rows, R.id.result_group_people_number));

        // long press → 添加成员 → the select screen adds cid
        final TextView number = (TextView) groupList.get().findViewById(R.id.group_chat_number);
        assertEquals("1个群聊", number.getText().toString());
        // The long-click listener is called directly, and item 0 of the dialog it opens is the add
        // choice.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        final SelectContactsActivity add = Robolectric.buildActivity(SelectContactsActivity.class,
                shadowOf(groupList.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // In add mode the group-name field is hidden, unlike in create mode.
        assertEquals(View.GONE, add.findViewById(R.id.group_name_et).getVisibility());
        ((ListView) add.findViewById(R.id.contacts_listView)).getChildAt(1).findViewById(R.id.contacts_layout).performClick();
        add.findViewById(R.id.common_title_bar_operate_btn).performClick();
        waitFor("members added", add::isFinishing);
        assertEquals("成员添加成功", toastText());
        // Pausing and then resuming makes the screen reload its groups; without it the row would
        // still read 2人.
        groupList.pause().resume();
        waitFor("group grown", () -> "3人".equals(rowText(rows, R.id.result_group_people_number)));
        assertEquals("ann" + tag + "、" + b + "、" + c, rowText(rows, R.id.result_group_people_name));

        // the server holds the group with the three of them
        JSONArray groups = userA.post("contacts/group/list").getJSONArray("groups");
        assertEquals(1, groups.length());
        assertEquals("小组" + tag, groups.getJSONObject(0).getString("name"));
        JSONArray members = groups.getJSONObject(0).getJSONArray("members");
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < members.length(); i++) {
            ids.add(members.getJSONObject(i).getInt("id"));
        }
        // The ids are compared as sets, so the order of the server's members does not matter.
        assertEquals(new HashSet<Integer>(Arrays.asList(aId, bId, cId)), ids);

        // long press → 删除群组: gone from the list and the server
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        // Item 1 of the same dialog deletes the group.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("group deleted", () -> "0个群聊".equals(number.getText().toString()));
        assertEquals(0, rows.getChildCount());
        assertEquals("群组已删除", toastText());
        assertEquals(0, userA.post("contacts/group/list").getJSONArray("groups").length());
    }

    /** The text of a view in the first row of a list. */
    private static String rowText(ListView list, int id) {
        // Returns null on an empty list, so a poll like "3人".equals(...) reads false while rows
        // are missing instead of throwing.
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void headIconPersonalInfoQRCardAndTokenRefresh() throws Exception {
        final String email = "pa" + System.nanoTime() + "@x.test";
        int id = signUp(email);
        final MainActivity main = signInApp(email).get();

        // the personal info screen shows the user
        main.findViewById(R.id.tab_mine_ll).performClick();
        main.findViewById(R.id.mine_info_rl).performClick();
        MinePersonalInfoActivity info = Robolectric.buildActivity(MinePersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(email.substring(0, email.indexOf('@')),
                ((TextView) info.findViewById(R.id.mine_persionalinfo_nametext)).getText().toString());
        assertEquals(email, ((TextView) info.findViewById(R.id.mine_persionalinfo_cubenumbertext)).getText().toString());

        // the QR card: its image reads as the email
        main.findViewById(R.id.mine_name_rl).performClick();
        MyQRcodeActivity card = Robolectric.buildActivity(MyQRcodeActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.my_qr_image)).getDrawable()).getBitmap();
        // The bitmap is read into ARGB ints, and ZXing binarizes and decodes them, so the test
        // checks the encoded text and not the image bytes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(email, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // the head on the "me" tab → a new icon
        main.findViewById(R.id.mine_head_iv).performClick();
        // The screen is started for a result so that the result can be handed back to main further
        // down.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        final ModifyHeadIconActivity modify = Robolectric.buildActivity(ModifyHeadIconActivity.class, started.intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) modify.findViewById(R.id.gv_headicon);
        // Clicking grid position 4 is expected to store the face ending "/face/3.png", as the
        // server check below asserts.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        waitFor("icon saved", new Callable<Boolean>() {
            public Boolean call() {
                return modify.isFinishing();
            }
        });
        // Replaying modify's result onto main lets the "me" tab show the new head.
        shadowOf(main).receiveResult(started.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // A fresh REST sign-in reads the tenant record, so the face is checked on the server and
        // not only in the app.
        String face = signIn(email).post("tenant", "id", String.valueOf(id)).getJSONObject("tenant").getString("face");
        assertTrue(face, face.endsWith("/face/3.png"));
        // shownUri turns the view's uri field into text with String.valueOf, which gives "null" if
        // no image was set.
        assertEquals(face, shownUri(main.findViewById(R.id.mine_head_iv)));

        // the token is refreshed every 15 minutes
        final String token = AppContext.user.token;
        // idleFor advances the main looper's clock by the refresh interval so the delayed refresh
        // runs; its new token can come later, so it is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CubeService.REFRESH_SPACE_TIME));
        waitFor("token refreshed", new Callable<Boolean>() {
            public Boolean call() {
                return !token.equals(AppContext.user.token);
            }
        });

        // the session is gone: the refusal closes the progress dialog and says so, the face stays
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        final ModifyHeadIconActivity again = Robolectric.buildActivity(ModifyHeadIconActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        grid = (GridView) again.findViewById(R.id.gv_headicon);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        // The progress dialog is already showing right after the click, before any reply, and the
        // wait then checks that the refusal closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("progress closed", new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(again.isFinishing());
        assertEquals("头像更新失败，请重试", toastText());
        // After the refusal the app keeps the face saved earlier.
        assertEquals(face, AppContext.user.face);
    }

    /** The image a head view was given to show. */
    private static String shownUri(View head) throws Exception {
        return String.valueOf(field(head, SimpleDraweeView.class, "uri"));
    }
}
