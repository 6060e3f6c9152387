package cube.ware.shixin;

import static cube.ware.shixin.PeerClient.SIGNALING;
import static cube.ware.shixin.PeerClient.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cube.CubeEngine;
import cube.MediaController;
import cube.rtc.RTCVideoView;
import cube.ware.shixin.ui.AppContext;
import cube.ware.shixin.ui.CoreActivity;
import cube.ware.shixin.ui.utils.FloatWindowManager;

import net.cellcloud.talk.dialect.ActionDialect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * 1:1 voice and video calls between user A, signed in in the app, and A's contact B, a second client of the engine's
 * server (PeerClient) that speaks SSP as the engine does.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends TestServers {

    /** B's SDP, as the engine writes one: audio (and video), a host candidate in each section. */
    private static final String SDP_AUDIO = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 50000 RTP/AVPF 111\r\nc=IN IP4 127.0.0.1\r\na=mid:audio\r\na=sendrecv\r\n"
            + "a=rtpmap:111 opus/48000/2\r\na=candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host\r\n";
    private static final String SDP_VIDEO = SDP_AUDIO
            + "m=video 50002 RTP/AVPF 100\r\nc=IN IP4 127.0.0.1\r\na=mid:video\r\na=sendrecv\r\n"
            + "a=rtpmap:100 VP8/90000\r\na=candidate:1 1 udp 2122260223 127.0.0.1 50002 typ host\r\n";

    private final List<PeerClient> peers = new ArrayList<PeerClient>();
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private String cubeA, cubeB;

    @Before
    public void setUp() throws Exception {
        // the ring tones can be played, as on a phone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A and B sign up; A asks B to be contacts and B agrees, over HTTP
        String tag = String.valueOf(System.nanoTime());
        String a = "calla" + tag + "@x.test";
        RestUser userA = signUpAndIn(a), userB = signUpAndIn("callb" + tag + "@x.test");
        befriend(userA, userB);
        cubeB = userB.tenant.getString("cube");

        // A signs in in the app, which starts CubeService; the engine registers A and the contacts are synced
        screens.add(signInApp(a, cubeB));
        cubeA = AppContext.user.cube;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (PeerClient peer : peers) {
            peer.close();
        }
    }

    @Test
    public void callContactControlMediaAndHangUp() throws Exception {
        PeerClient b = peer(cubeB);
        Activity core = callPage();
        assertTrue(visible(core, R.id.core_call_before_ll));

        // A calls B by voice: B gets the invite with an SDP offer
        core.findViewById(R.id.core_call_before_call_voice).performClick();
        idle();
        ActionDialect invite = b.expect(SIGNALING, "invite");
        assertEquals(cubeA, invite.getParamAsString("caller"));
        assertTrue(invite.getParamAsString("sdp").contains("m=audio"));
        assertFalse(invite.getParamAsString("sdp").contains("m=video"));

        // B answers: A shows the voice call with its time running (the host shows no window: the timer's is shown)
        TextView timer = (TextView) core.findViewById(R.id.core_voice_c);
        timer.dispatchWindowVisibilityChanged(View.VISIBLE);
        b.send(SIGNALING, action("answer", "caller", cubeA, "sdp", SDP_AUDIO));
        waitFor("call time", () -> visible(core, R.id.core_call_voice_ll) && !"00:00".equals(timer.getText().toString()));
        assertEquals(cubeB, TestServers.engine.getCallPeer(cubeA));

        // mute and unmute
        MediaController media = CubeEngine.getInstance().getMediaController();
        core.findViewById(R.id.core_call_voice_sound_control).performClick();
        idle();
        assertTrue(core.findViewById(R.id.core_call_voice_sound_control).isSelected());
        assertTrue(media.isLocalVoiceClosed());
        core.findViewById(R.id.core_call_voice_sound_control).performClick();
        idle();
        assertFalse(media.isLocalVoiceClosed());

        // earpiece, then the speaker again
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        core.findViewById(R.id.core_call_video_switch).performClick();
        idle();
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(core.findViewById(R.id.core_call_video_switch).isSelected());
        core.findViewById(R.id.core_call_video_switch).performClick();
        idle();
        assertTrue(audio.isSpeakerphoneOn());

        // hang up: B gets bye, A is back at the page before a call
        core.findViewById(R.id.core_call_voice_hand_up).performClick();
        assertEquals(cubeA, b.expect(SIGNALING, "bye").getParamAsString("call"));
        waitFor("call ended", () -> !FloatWindowManager.getInstance().isCreated() && visible(core, R.id.core_call_before_ll));
        assertNull(TestServers.engine.getCallPeer(cubeA));

        // the engine is free for the next call: A calls again, B declines
        core.findViewById(R.id.core_call_before_call_voice).performClick();
        idle();
        b.expect(SIGNALING, "invite");
        b.send(SIGNALING, action("cancel", "call", cubeA));
        waitFor("declined", () -> !CubeEngine.getInstance().getSession().isCalling() && visible(core, R.id.core_call_before_ll));
    }

    @Test
    public void incomingVideoCallIsAnswered() throws Exception {
        PeerClient b = peer(cubeB);
        AppContext.contacts.get(cubeB).face = null;

        // B, who has no avatar, calls A: the service opens the call page with the incoming panel
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        b.send(SIGNALING, action("invite", "callee", cubeA, "sdp", SDP_VIDEO));
        waitFor("call page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoreActivity.class.getName(), intent.getComponent().getClassName());
        Activity core = show(intent);
        assertTrue(visible(core, R.id.core_call_come_in_ll));
        assertEquals(AppContext.contacts.get(cubeB).name,
                ((TextView) core.findViewById(R.id.on_call_come_in_contact_name)).getText().toString());

        // A answers with video
        core.findViewById(R.id.core_call_come_in_hand_on).performClick();
        idle();
        assertTrue(b.expect(SIGNALING, "answer").getParamAsString("sdp").contains("m=video"));
        waitFor("connected", () -> visible(core, R.id.core_call_video_rl) && FloatWindowManager.getInstance().isCreated());
        assertFalse(CubeEngine.getInstance().getMediaController().isLocalVideoClosed());
        // once connected the layout is applied again: only the local preview is mirrored
        assertFalse(mirrored("remoteRender"));
        assertTrue(mirrored("localRender"));

        // video off from the video bar: B is asked to close video, A's camera is off and A shows the voice call
        core.findViewById(R.id.core_call_voice_switch).performClick();
        assertEquals("close", b.expect(SIGNALING, "consult").getParamAsJSON("payload").getString("operation"));
        idle();
        assertTrue(CubeEngine.getInstance().getMediaController().isLocalVideoClosed());
        assertTrue(visible(core, R.id.core_call_voice_ll));

        // B hangs up
        b.send(SIGNALING, action("bye", "call", cubeA));
        waitFor("call ended", () -> !FloatWindowManager.getInstance().isCreated() && visible(core, R.id.core_call_before_ll));
    }

    @Test
    public void offlineAndBusyCalleesAreToldApart() throws Exception {
        Activity core = callPage();

        // B is not online
        core.findViewById(R.id.core_call_before_call_video).performClick();
        waitFor("offline toast", () -> "对方不在线，请稍候再试".equals(toastText()));
        waitFor("no call", () -> !CubeEngine.getInstance().getSession().isCalling());

        // B is in a call with C
        PeerClient b = peer(cubeB);
        String nameC = "c" + System.nanoTime();
        PeerClient c = peer(nameC);
        b.send(SIGNALING, action("invite", "callee", nameC, "sdp", SDP_AUDIO));
        c.expect(SIGNALING, "invite");
        core.findViewById(R.id.core_call_before_call_voice).performClick();
        waitFor("busy toast", () -> "对方占线，请稍候再试".equals(toastText()) && visible(core, R.id.core_call_before_ll));
    }

    private PeerClient peer(String name) throws Exception {
        PeerClient peer = new PeerClient();
        peers.add(peer);
        peer.login(name);
        return peer;
    }

    /** The call page with B, as B's detail page opens it ("音视频"). */
    private Activity callPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoreActivity.class);
        Bundle chat = new Bundle();
        chat.putInt("type", 1);
        chat.putString("to_chat", cubeB);
        chat.putString("to_chat_name", AppContext.contacts.get(cubeB).name);
        intent.putExtra("chat_data", chat);
        return show(intent);
    }

    private Activity show(Intent intent) {
        ActivityController<CoreActivity> controller = Robolectric.buildActivity(CoreActivity.class, intent);
        screens.add(0, controller);
        controller.setup();
        idle();
        return controller.get();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether the call's video view shows the renderer it holds under NAME mirrored (the stand-in renderer keeps the flag). */
    private static boolean mirrored(String name) throws Exception {
        Object renderer = field(CubeEngine.getInstance().recoverVideoView(), RTCVideoView.class, name);
        return (Boolean) field(renderer, renderer.getClass(), "mirror");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
