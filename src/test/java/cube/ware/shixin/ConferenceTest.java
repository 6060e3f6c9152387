package cube.ware.shixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cube.Conference;
import cube.CubeEngine;
import cube.GroupContext;
import cube.GroupError;
import cube.GroupListener;
import cube.group.ConferenceUA;
import cube.ware.shixin.ui.AppContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A conference of an engine group, which the app's engine offers though no screen uses it: A, signed in in the app,
 * makes a group with B (a second engine client); B opens its conference, A's engine hears of it, mutes, deafens and
 * takes the floor, and closes the conference.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest extends TestServers {

    /** What A's GroupListener was told: a GroupContext, a Conference (applied or updated) or "closed". */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private PeerClient peer;

    @After
    public void tearDown() {
        CubeEngine.getInstance().setGroupListener(null);
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void conferenceOfAnotherMemberIsCommandedAndClosed() throws Exception {
        String a = "conf" + System.nanoTime() + "@x.test";
        signUp(a);
        signInApp(a);
        String me = AppContext.user.cube, b = "b" + System.nanoTime();
        CubeEngine.getInstance().setGroupListener(new GroupListener() {
            public void onGroupCreated(GroupContext group, List<String> failed) {
                events.add(group);
            }

            public void onGroupDeleted(GroupContext group) {
            }

            public void onGroupError(GroupContext group, GroupError result) {
                events.add(result);
            }

            public void onMemberAdded(GroupContext group, List<String> accepted, List<String> declined) {
            }

            public void onMemberRemoved(GroupContext group, List<String> succeed, List<String> failed) {
            }

            public void onConferenceApplied(Conference conference) {
                events.add(conference);
            }

            public void onConferenceUpdated(Conference conference) {
                events.add(conference);
            }

            public void onConferenceClosed() {
                events.add("closed");
            }
        });
        peer = new PeerClient();
        peer.login(b);

        // A makes a group with B; B opens its conference and A's engine is told
        assertTrue(CubeEngine.getInstance().createGroup("讨论组", Collections.singletonList(b)));
        String group = ((GroupContext) next()).getName();
        peer.send(PeerClient.MASTER, PeerClient.action("apply-conference", "group", group, "conference",
                new JSONObject().put("expired", 3600)));
        String id = peer.expect(PeerClient.MASTER, "apply-conference-ack").getParamAsJSON("group")
                .getJSONObject("conference").getString("id");
        Conference applied = (Conference) next();
        assertEquals(id, applied.getId());
        assertEquals(b, applied.getPresenter());
        assertEquals(0, applied.numMembers());

        // each command is sent and answered with the conference's state
        ConferenceUA ua = CubeEngine.getInstance().getConferenceUA();
        assertTrue(ua.setMemberMute(id, me, true));
        assertFalse(flag(me).canSpeak);
        assertTrue(ua.setMemberDeaf(id, me, true));
        Conference.Member.Flag flag = flag(me);
        assertFalse(flag.canHear || flag.canSpeak || flag.hasFloor);
        assertTrue(ua.changeFloor(id, me));
        Conference state = (Conference) next();
        assertTrue(state.getMember(me).getFlag().hasFloor);
        assertFalse(state.getMember(b).getFlag().hasFloor);
        // a member added to the state is written out with the default flags
        assertTrue(state.addMember(9, "c" + b).toJSON().getJSONObject("flag").getBoolean("canHear"));

        // A closes it: A's engine and B are told, and the group holds no conference
        assertTrue(CubeEngine.getInstance().closeConference(id));
        assertEquals("closed", next());
        assertFalse(peer.expect(PeerClient.MASTER, "close-conference").getParamAsJSON("group").has("conference"));
    }

    private Object next() throws InterruptedException {
        Object event = events.poll(30, TimeUnit.SECONDS);
        assertNotNull("no group event", event);
        return event;
    }

    /** The member's flags in the conference's state of the next update. */
    private Conference.Member.Flag flag(String member) throws InterruptedException {
        return ((Conference) next()).getMember(member).getFlag();
    }
}
