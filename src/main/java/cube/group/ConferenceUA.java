/*
 * Singleton that sends conference control requests and parses conference state that the server
 * returns. changeFloor, setMemberDeaf and setMemberMute each build a JSON request with cmd, task,
 * conf and caller. The request is wrapped in a "conference" action dialect and sent to the
 * CubeSignaling cellet. For a successful reply, processDialect resolves the conference, which
 * resolves its members, which resolve each flag. The result is stored and passed to the engine's
 * group listener. Parse errors are swallowed and surface as null values.
 */
package cube.group;

import android.util.Log;

import cube.Conference;
import cube.Conference.Member;
import cube.Conference.Member.Flag;
import cube.ConferenceListener;
import cube.CubeEngine;
import cube.signaling.ssp.SignalingConst;

import java.util.concurrent.ConcurrentHashMap;

import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferenceUA {

	/**
	 * Created when the class loads; getInstance always returns this same object.
	 */
	private static final ConferenceUA instance = new ConferenceUA();
	private ConferenceListener conferenceListener = null;
	private String conferenceId = null;
	/**
	 * Set by every successful-state reply, even when the conference failed to parse and is null.
	 */
	private Conference lastConference = null;

	public static ConferenceUA getInstance() {
		return instance;
	}

	/**
	 * Returns null if "id" is missing or any field has the wrong type; absent optional fields keep
	 * their defaults (name null, members an empty map).
	 */
	private Conference resolveConferenceContext(JSONObject context) {
		Conference conference = null;
		try {
			if (context.has("id")) {
				String id = context.getString("id");

				boolean recording = false;
				if (context.has("recording"))
					recording = context.getBoolean("recording");

				int sampleRate = 0;
				if (context.has("rate"))
					sampleRate = context.getInt("rate");

				String name = null;
				if (context.has("name"))
					name = context.getString("name");

				long runTime = 0;
				if (context.has("runTime"))
					runTime = context.getLong("runTime");

				ConcurrentHashMap<String, Conference.Member> members = new ConcurrentHashMap<String, Conference.Member>();
				// resolveMembersContext returns null on any member error, so the Conference can
				// get null members rather than an empty map.
				if (context.has("members"))
					members = resolveMembersContext(context);

				conference = new Conference(id, name, members);
			}
		} catch (Exception e) {
		}

		return conference;
	}

	/**
	 * Each of the ten booleans is false when absent; a non-boolean value throws, and the whole
	 * flag becomes null.
	 */
	private Conference.Member.Flag resolveFlagContext(JSONObject context) {
		Conference.Member.Flag flag = null;

		try {
			boolean muteDetect = false;
			if (context.has("muteDetect"))
				muteDetect = context.getBoolean("muteDetect");

			boolean talking = false;
			if (context.has("talking"))
				talking = context.getBoolean("talking");

			boolean endConference = false;
			if (context.has("endConference"))
				endConference = context.getBoolean("endConference");

			boolean canHear = false;
			if (context.has("canHear"))
				canHear = context.getBoolean("canHear");

			boolean isModerator = false;
			if (context.has("isModerator"))
				isModerator = context.getBoolean("isModerator");

			boolean hasVideo = false;
			if (context.has("hasVideo"))
				hasVideo = context.getBoolean("hasVideo");

			boolean isGhost = false;
			if (context.has("isGhost"))
				isGhost = context.getBoolean("isGhost");

			boolean canSpeak = false;
			if (context.has("canSpeak"))
				canSpeak = context.getBoolean("canSpeak");

			boolean hasFloor = false;
			if (context.has("hasFloor"))
				hasFloor = context.getBoolean("hasFloor");

			boolean videoBridge = false;
			if (context.has("videoBridge"))
				videoBridge = context.getBoolean("videoBridge");

			// The argument order here differs from the read order above and must match the Flag
			// constructor.
			flag = new Conference.Member.Flag(canHear, canSpeak, muteDetect,
					talking, hasVideo, videoBridge, hasFloor, isModerator,
					endConference, isGhost);
		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * Keys the map by caller, so a later member with the same caller replaces an earlier one.
	 * ConcurrentHashMap rejects null keys, so a member without "caller" makes put throw. For
	 * example, [{caller:"a"},{id:2}] yields null instead of a one-entry map.
	 */
	private ConcurrentHashMap<String, Conference.Member> resolveMembersContext(JSONObject context) {
		ConcurrentHashMap<String, Conference.Member> members = new ConcurrentHashMap<String, Conference.Member>();

		try {
			JSONArray array = context.getJSONArray("members");
			int len = array.length();
			for (int i = 0; i < len; ++i) {
				JSONObject jmember = array.getJSONObject(i);

				String caller = null;
				if (jmember.has("caller"))
					caller = jmember.getString("caller");

				// Numeric fields default to -1 when absent.
				int id = -1;
				if (jmember.has("id"))
					id = jmember.getInt("id");

				int joinTime = -1;
				if (jmember.has("joinTime"))
					joinTime = jmember.getInt("joinTime");

				int lastTalking = -1;
				if (jmember.has("lastTalking"))
					lastTalking = jmember.getInt("lastTalking");

				String displayName = null;
				if (jmember.has("displayName"))
					displayName = jmember.getString("displayName");

				Conference.Member.Flag flag = null;
				if (jmember.has("flag"))
					flag = resolveFlagContext(jmember.getJSONObject("flag"));

				Conference.Member member = new Conference.Member(id, caller,
						displayName, joinTime, lastTalking, flag);
				members.put(caller, member);
			}
		} catch (Exception e) {
			// Any failure discards the members parsed so far.
			members = null;
		}

		return members;
	}

	/**
	 * The task id is the current time in milliseconds as a string; the result is whatever talk
	 * returns for the send.
	 */
	public boolean changeFloor(String conf, String caller) {
		String tid = String.valueOf(System.currentTimeMillis());

		JSONObject context = new JSONObject();
		try {
			context.put("cmd", "floor");
			context.put("task", tid);
			context.put("conf", conf);
			context.put("caller", caller);
		} catch (Exception e) {
		}
		ActionDialect dialect = new ActionDialect();
		dialect.setAction("conference");
		dialect.appendParam("request", context);

		return TalkService.getInstance().talk("CubeSignaling", dialect);
	}

	/**
	 * Only replies whose state code is StateOk and that carry a response are parsed; others log
	 * the code and desc. A response without "conference", or a missing state, throws and is
	 * silently ignored.
	 */
	public void processDialect(ActionDialect dialect) {
		try {
			JSONObject state = dialect.getParamAsJSON("state");
			int code = state.getInt("code");
			if (code == SignalingConst.StateOk) {
				JSONObject response = dialect.getParamAsJSON("response");
				if (response != null) {
					JSONObject jconferece = response.getJSONObject("conference");
					Conference conference = resolveConferenceContext(jconferece);
					lastConference = conference;
					// The listener is called even when parsing produced null.
					CubeEngine.getInstance().getGroupListener().onConferenceUpdated(conference);
				}
			} else {
				Log.i("fldy", "operte:error\n" + state.getInt("code") + "\nerror:"
						+ state.getString("desc"));
			}
		} catch (Exception e) {
		}
	}

	public void setConferenceListener(String conferenceId, ConferenceListener conferenceListener) {
		this.conferenceId = conferenceId;
		this.conferenceListener = conferenceListener;
	}

	/**
	 * Same request shape as changeFloor, plus the "deaf" boolean.
	 */
	public boolean setMemberDeaf(String conf, String caller, boolean deaf) {
		String tid = String.valueOf(System.currentTimeMillis());

		JSONObject context = new JSONObject();
		try {
			context.put("cmd", "deaf");
			context.put("task", tid);
			context.put("conf", conf);
			context.put("caller", caller);
			context.put("deaf", deaf);
		} catch (Exception e) {
		}

		ActionDialect dialect = new ActionDialect();
		dialect.setAction("conference");
		dialect.appendParam("request", context);

		return TalkService.getInstance().talk("CubeSignaling", dialect);
	}

	/**
	 * Same request shape as changeFloor, plus the "mute" boolean.
	 */
	public boolean setMemberMute(String conf, String caller, boolean mute) {
		String tid = String.valueOf(System.currentTimeMillis());

		JSONObject context = new JSONObject();
		try {
			context.put("cmd", "mute");
			context.put("task", tid);
			context.put("conf", conf);
			context.put("caller", caller);
			context.put("mute", mute);
		} catch (Exception e) {
		}

		ActionDialect dialect = new ActionDialect();
		dialect.setAction("conference");
		dialect.appendParam("request", context);

		return TalkService.getInstance().talk("CubeSignaling", dialect);
	}

	/**
	 * Generic callback that takes any number of arguments of one type.
	 */
	public interface CallBack<T> {
		void call(T... args);
	}

	/**
	 * A CallBack that ignores every call.
	 */
	static class NoOpCallBack implements CallBack<Object> {
		final ConferenceUA conferenceUA;

		NoOpCallBack(ConferenceUA conferenceUA) {
			this.conferenceUA = conferenceUA;
		}

		public void call(Object... args) {
		}
	}
}
