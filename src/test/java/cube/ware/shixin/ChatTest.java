package cube.ware.shixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import cube.CubeEngine;
import cube.MediaController;
import cube.Sender;
import cube.TextMessage;
import cube.utils.CubePreferences;
import cube.ware.shixin.db.bean.TbMessage;
import cube.ware.shixin.db.bean.TbMessageRecent;
import cube.ware.shixin.db.dao.MessageDao;
import cube.ware.shixin.db.dao.MessageRecentDao;
import cube.ware.shixin.ui.AppContext;
import cube.ware.shixin.ui.CoreActivity;
import cube.ware.shixin.ui.MainActivity;
import cube.ware.shixin.ui.utils.SmileUtils;
import cube.ware.shixin.utils.NetworkChangeReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Chat between the signed-in user A and a contact B: B is a second engine client (PeerClient), made A's contact on
 * the REST server; A chats through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends TestServers {

    private PeerClient peer, stranger, friend;
    private String peerCube;
    private ActivityController<MainActivity> main;
    private ActivityController<CoreActivity> chat;

    @Before
    public void setUp() throws Exception {
        String tag = String.valueOf(System.nanoTime());
        // A and B sign up; B asks A to be contacts and A agrees, over HTTP
        String a = "chata" + tag + "@x.test";
        RestUser userA = signUpAndIn(a), userB = signUpAndIn("chatb" + tag + "@x.test");
        befriend(userB, userA);
        peerCube = userB.tenant.getString("cube");
        peer = new PeerClient();
        peer.login(peerCube);

        // A signs in in the app, which starts CubeService; the engine registers A and the contacts are synced
        main = signInApp(a, peerCube);
    }

    @After
    public void tearDown() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        for (PeerClient p : new PeerClient[] { peer, stranger, friend }) {
            if (p != null) {
                p.close();
            }
        }
    }

    @Test
    public void textBothWaysAndHistory() throws Exception {
        // A opens the chat with B from the contacts tab and sends a text; B receives it
        ListView list = openChatFromContacts();
        ((EditText) chat.get().findViewById(R.id.message_editText)).setText("hello B");
        chat.get().findViewById(R.id.send_btn).performClick();
        assertEquals("hello B", peer.nextMessage().getString("content"));
        waitFor("sent row", () -> list.getAdapter().getCount() == 1);
        assertEquals("hello B", rowText(list, 0, R.id.tv_chatcontent));

        // B answers: the open chat shows it and both are stored
        peer.sendText(AppContext.user.cube, "hi A");
        waitFor("received row", () -> list.getAdapter().getCount() == 2);
        assertEquals("hi A", rowText(list, 1, R.id.tv_chatcontent));
        waitFor("stored", () -> new MessageDao(RuntimeEnvironment.getApplication()).queryByCube(peerCube).size() == 2);

        // the chat opened again after the app's memory is cleared (as at a start) shows the history; a stored
        // video clip, a type the chat does not show, is passed over
        TbMessage video = new TbMessage();
        video.setMessageType("video");
        video.setSender(peerCube);
        video.setReceiver(AppContext.user.cube);
        video.setSendTime(System.currentTimeMillis());
        new MessageDao(RuntimeEnvironment.getApplication()).add(video);
        chat.pause().stop().destroy();
        AppContext.clearData();
        ListView again = openChatFromContacts();
        assertEquals(2, again.getAdapter().getCount());
        assertEquals("hello B", rowText(again, 0, R.id.tv_chatcontent));
        assertEquals("hi A", rowText(again, 1, R.id.tv_chatcontent));

        // a message with an empty group name is still written for its receiver
        TextMessage text = new TextMessage(peerCube, "x");
        text.updateSender(new Sender(AppContext.user.cube), 0);
        text.setGroupName("");
        assertEquals(peerCube, text.toJSON().getJSONObject("to").getString("name"));
    }

    @Test
    public void receivedWhileChatClosedIsUnreadInRecentList() throws Exception {
        // a stranger's message is dropped: A pulls it, but it is neither stored nor counted
        stranger = new PeerClient();
        stranger.login("s" + System.nanoTime());
        stranger.sendText(AppContext.user.cube, "spam");
        waitFor("pulled", () -> TestServers.engine.getPendingMessageCount(AppContext.user.cube) == 0);
        peer.sendText(AppContext.user.cube, "are you there");

        // the messages tab lists B with the text and one unread message, and the tab shows it too
        final ListView recent = (ListView) main.get().findViewById(R.id.infos_view);
        final TextView tabBadge = badge(main.get().findViewById(R.id.for_badgeview));
        waitFor("recent row", () -> recent.getAdapter().getCount() == 1 && tabBadge.getVisibility() == View.VISIBLE);
        View row = recent.getAdapter().getView(0, null, recent);
        assertEquals(AppContext.contacts.get(peerCube).getName(), ((TextView) row.findViewById(R.id.info_title)).getText().toString());
        assertEquals("are you there", ((TextView) row.findViewById(R.id.info_content)).getText().toString());
        assertEquals("1", badge(row.findViewById(R.id.message_num)).getText().toString());
        assertEquals("1", tabBadge.getText().toString());
        assertEquals(1, new MessageDao(RuntimeEnvironment.getApplication()).queryAll().size());

        // the row opens the chat, which shows the message; back on the main screen nothing is unread
        row.performClick();
        main.pause().stop();
        chat = Robolectric.buildActivity(CoreActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals("are you there", rowText((ListView) chat.get().findViewById(R.id.core_chat_message_list_view), 0, R.id.tv_chatcontent));
        chat.pause().stop().destroy();
        chat = null;
        main.restart().resume();
        waitFor("badges cleared", () -> tabBadge.getVisibility() == View.GONE
                && badge(recent.getAdapter().getView(0, null, recent).findViewById(R.id.message_num)).getVisibility() == View.GONE);
    }

    @Test
    public void recentListAfterRestartShowsLatestOfEach() throws Exception {
        // C becomes A's contact while A's app does not know it yet: C's texts are kept only on the server
        RestUser userC = signUpAndIn("chatc" + System.nanoTime() + "@x.test");
        befriend(userC, signIn(AppContext.user.email));
        final String cubeC = userC.tenant.getString("cube");
        friend = new PeerClient();
        friend.login(cubeC);
        for (String text : new String[] { "b1", "b2" }) {
            peer.sendText(AppContext.user.cube, text);
            friend.sendText(AppContext.user.cube, text.replace('b', 'c'));
        }
        waitFor("stored", () -> new MessageDao(RuntimeEnvironment.getApplication()).queryByCube(peerCube).size() == 2
                && TestServers.engine.getPendingMessageCount(AppContext.user.cube) == 0);

        // the app starts again: the closed screen's tabs no longer follow the network; the messages tab lists B
        // and C, each with its latest text; an older stored video clip of B's, a type the list does not show, is
        // passed over
        TbMessageRecent video = new TbMessageRecent();
        video.setMessageType("video");
        video.setSender(peerCube);
        video.setReceiver(AppContext.user.cube);
        video.setSendTime(System.currentTimeMillis() - 60000);
        new MessageRecentDao(RuntimeEnvironment.getApplication()).add(video);
        main.pause().stop().destroy();
        assertFalse(NetworkChangeReceiver.connectionChangeListeners.stream()
                .anyMatch(l -> l instanceof Fragment && ((Fragment) l).getActivity() == null));
        main = restartApp();
        final ListView recent = (ListView) main.get().findViewById(R.id.infos_view);
        waitFor("two rows", () -> recent.getAdapter().getCount() == 2);
        Map<String, String> rows = new HashMap<String, String>();
        for (int i = 0; i < 2; ++i) {
            View row = recent.getAdapter().getView(i, null, recent);
            rows.put(((TextView) row.findViewById(R.id.info_title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.info_content)).getText().toString());
        }
        Map<String, String> latest = new HashMap<String, String>();
        latest.put(AppContext.contacts.get(peerCube).getName(), "b2");
        latest.put(AppContext.contacts.get(cubeC).getName(), "c2");
        assertEquals(latest, rows);
    }

    @Test
    public void emoticonIsSentAsTextAndShownAsImage() throws Exception {
        ListView list = openChatFromContacts();
        chat.get().findViewById(R.id.face_normal_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager faces = (ViewPager) chat.get().findViewById(R.id.face_view_pager);
        GridView grid = (GridView) faces.getChildAt(0);
        String text = ((SmileUtils.Emoticon) grid.getAdapter().getItem(0)).text;
        grid.performItemClick(null, 0, 0);
        EditText input = (EditText) chat.get().findViewById(R.id.message_editText);
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        chat.get().findViewById(R.id.send_btn).performClick();
        assertEquals(text, peer.nextMessage().getString("content"));
        waitFor("sent row", () -> list.getAdapter().getCount() == 1);
        Spanned shown = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chatcontent)).getText();
        assertEquals(text, shown.toString());
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void voiceClipBothWays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ListView list = openChatFromContacts();
        // A holds the speak button; the test writes what the microphone would
        chat.get().findViewById(R.id.voice_mode_btn).performClick();
        View speak = chat.get().findViewById(R.id.press_to_speak_btn);
        assertEquals(View.VISIBLE, speak.getVisibility());
        // a tap is too short to send, and its file is not kept
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("录音时间太短", toastText());
        assertEquals(0, new File(CubePreferences.getVoiceResourcePath()).list().length);
        // a clip in which the microphone caught nothing goes out empty, and the next clip still follows it
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(2100);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("voice", peer.nextMessage().getString("type"));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        File clip = newest(new File(CubePreferences.getVoiceResourcePath()));
        byte[] sound = new byte[40000];
        new Random(7).nextBytes(sound);
        Files.write(clip.toPath(), sound);
        // the clip lasts two seconds (the engine times it by the wall clock); a second start meanwhile leaves it be
        Thread.sleep(1000);
        CubeEngine.getInstance().getMediaController().startVoiceClipRecording(null);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        JSONObject voice = peer.nextMessage();
        assertEquals("voice", voice.getString("type"));
        assertEquals(2, voice.getJSONObject("file").getInt("duration"));
        assertArrayEquals(sound, peer.accept(voice));
        waitFor("sent rows", () -> list.getAdapter().getCount() == 2);
        // the volume is no longer polled once the recording has stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Handler poll = (Handler) field(CubeEngine.getInstance().getMediaController(), MediaController.class, "volumeHandler");
        assertFalse(poll.hasMessages(1));

        // B sends a clip: A's chat shows it, a tap downloads and plays it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        JSONObject sent = peer.sendVoice(AppContext.user.cube, "peer" + System.nanoTime() + ".amr", sound, 3);
        waitFor("received row", () -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("3\"", ((TextView) row.findViewById(R.id.tv_length)).getText().toString());
        row.performClick();
        final ImageView icon = (ImageView) row.findViewById(R.id.iv_voice);
        waitFor("playing", () -> icon.getDrawable() instanceof AnimationDrawable);
        TbMessage stored = new MessageDao(RuntimeEnvironment.getApplication()).queryBySendTime(sent.getJSONObject("time").getLong("send"));
        assertArrayEquals(sound, Files.readAllBytes(new File(stored.getFilePath()).toPath()));
    }

    /** A opens the contacts tab and taps B: the chat page of CoreActivity. */
    private ListView openChatFromContacts() {
        chat = openChat(main.get());
        return (ListView) chat.get().findViewById(R.id.core_chat_message_list_view);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The clip being recorded: the recorder names its files by the time they were started. */
    private static File newest(File dir) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        return files[files.length - 1];
    }
}
