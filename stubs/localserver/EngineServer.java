// Stand-in for the engine's server: one TCP port serving the cellets CubeSignaling (calls), CubeMessaging (messages,
// files, history, presence) and CubeMaster (groups, conferences), spoken over the talk wire format of the
// net.cellcloud stand-in. Every state is kept in memory. Replies carry state {code, desc}: 200 ok, 400 bad request,
// 403 not allowed, 404 no such group, conference, file or call, 409 group exists, and for an invite 408 (callee not
// online), 486 (callee busy) and 701 (caller not logged in) as cube.CubeErrorCode reads them.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.cellcloud.common.Logger;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.ChunkDialect;
import net.cellcloud.talk.dialect.Wire;

/**
 * All state lives in this object's maps and lists and is guarded by its monitor. Each connection
 * thread hands frames to the synchronized onFrame and onClosed, and the public queries are
 * synchronized too, so requests are handled one at a time and no collection is touched outside the
 * lock.
 */
public class EngineServer {

	static final String SIGNALING = "CubeSignaling";
	static final String MESSAGING = "CubeMessaging";
	static final String MASTER = "CubeMaster";
	/**
	 * A "call" frame naming any cellet outside this list is refused and its connection is closed.
	 */
	private static final List<String> CELLETS = Arrays.asList(SIGNALING, MESSAGING, MASTER);
	/**
	 * Message types for which push records which receivers may fetch the attached file.
	 */
	private static final List<String> FILE_TYPES = Arrays.asList("file", "image", "voice", "video");

	/**
	 * Random for each server instance and returned in every "called" reply.
	 */
	private final String tag = "EngineServer-" + UUID.randomUUID();
	private ServerSocket serverSocket = null;
	/**
	 * Every accepted connection until its thread ends: the acceptor adds it under the lock, and
	 * onClosed removes it.
	 */
	private final List<Conn> conns = new ArrayList<Conn>();

	/** Signalling: the connection each name logged in on last, and the calls going on. */
	private final Map<String, Conn> signaling = new HashMap<String, Conn>();
	/**
	 * Invite adds a call only when neither side is in one, and it first ends the caller's old
	 * call, so a name is in at most one call.
	 */
	private final List<Call> calls = new ArrayList<Call>();

	/** Messaging: undelivered messages by receiver, every message for history, files by sender/sign. */
	private final Map<String, List<JSONObject>> mailboxes = new HashMap<String, List<JSONObject>>();
	/**
	 * Every pushed message in push order, never removed; history scans it from the end.
	 */
	private final List<Stored> messages = new ArrayList<Stored>();
	/**
	 * Keyed "sender/sign": push and accept build the key from the message's from name and its file
	 * name, and onChunk builds it from the tracker's first part and the chunk sign.
	 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Receivers that may still fetch each file (sender/sign); a file nobody may fetch is dropped. */
	private final Map<String, Set<String>> claims = new HashMap<String, Set<String>>();
	/** Accepts that came before their file was complete: sender/sign to {connection, tracker}. */
	private final Map<String, List<Object[]>> waiting = new HashMap<String, List<Object[]>>();
	/**
	 * Filled at messaging login, defaulting to the login name; displayName falls back to the plain
	 * name.
	 */
	private final Map<String, String> displayNames = new HashMap<String, String>();

	/** Master: groups by name, each with its conference when one is open. */
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/**
	 * One counter shared by generated group names and conference ids. For example, an unnamed
	 * group gets g1 and the next conference gets c2, so neither kind is numbered without gaps.
	 */
	private int sequence = 0;

	public EngineServer() {
	}

	/** Listens on the loopback address; port 0 takes a free port. Returns the port bound. */
	public int start(int port) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		this.serverSocket = server;
		Thread acceptor = new Thread("engine-server-" + server.getLocalPort()) {
			@Override
			public void run() {
				// accept blocks until a client connects; closing the socket in stop makes accept
				// throw, and this loop test then ends the daemon thread.
				while (!server.isClosed()) {
					try {
						Conn conn = new Conn(server.accept());
						// conns is read and changed by connection threads, so the add happens
						// under the server lock.
						synchronized (EngineServer.this) {
							conns.add(conn);
						}
						// The connection is registered before its thread starts, so onClosed
						// always finds it to remove.
						conn.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	/**
	 * The listener closes first so no new connection arrives. The connections are then closed from
	 * a copy, outside the lock, because each closed socket ends its reader thread, which calls
	 * onClosed and removes itself from conns under the lock.
	 */
	public void stop() {
		try {
			if (null != this.serverSocket) {
				this.serverSocket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		List<Conn> list;
		synchronized (this) {
			list = new ArrayList<Conn>(this.conns);
		}
		for (Conn conn : list) {
			conn.close();
		}
	}

	/** True when the name is logged in on the cellet (for CubeMaster: a connection of that name called it). */
	public synchronized boolean isLoggedIn(String cellet, String name) {
		// Goes through online, which checks the called cellets for CubeMaster and the logged-in
		// set for the others.
		return !online(name, cellet).isEmpty();
	}

	/** Messages waiting for the receiver to pull them. */
	public synchronized int getPendingMessageCount(String name) {
		List<JSONObject> box = this.mailboxes.get(name);
		return (null == box) ? 0 : box.size();
	}

	/** The peer of the name's call, or null when the name is in no call. */
	public synchronized String getCallPeer(String name) {
		// Gives the peer for a ringing call as well as a connected one.
		Call call = callOf(name);
		return (null == call) ? null : call.other(name);
	}

	/**
	 * A "call" frame adds cellets one by one. An unknown cellet gets "refused" and an IOException
	 * that escapes run's per-frame catch, which only takes RuntimeException, so the connection
	 * closes. Dialect frames for a cellet this connection has not called are dropped without a
	 * reply.
	 */
	private synchronized void onFrame(Conn c, Wire.Frame frame) throws IOException {
		if ("call".equals(frame.kind)) {
			JSONArray list = frame.head.optJSONArray("cellets");
			for (int i = 0; null != list && i < list.length(); ++i) {
				if (!CELLETS.contains(list.optString(i))) {
					c.write(Wire.control("refused", obj("reason", "No cellet " + list.optString(i))));
					throw new IOException("Unknown cellet " + list.optString(i));
				}
				c.cellets.add(list.optString(i));
			}
			// The reply lists every cellet called so far on this connection, not only those in
			// this frame.
			c.write(Wire.control("called", obj("cellets", new JSONArray(c.cellets), "tag", this.tag)));
		}
		else if ("quit".equals(frame.kind)) {
			JSONArray list = frame.head.optJSONArray("cellets");
			for (int i = 0; null != list && i < list.length(); ++i) {
				// signOut runs before the cellet is removed, so a signalling user's map entry and
				// call are cleared.
				signOut(c, list.optString(i));
				c.cellets.remove(list.optString(i));
			}
		}
		else if (null != frame.dialect && c.cellets.contains(frame.cellet)) {
			// Chunk frames go to onChunk whichever called cellet they name. Any other dialect is
			// cast to ActionDialect, so another type throws ClassCastException, which run logs and
			// skips.
			if (frame.dialect instanceof ChunkDialect) {
				onChunk(c, (ChunkDialect) frame.dialect);
			}
			else if (SIGNALING.equals(frame.cellet)) {
				onSignaling(c, (ActionDialect) frame.dialect);
			}
			else if (MESSAGING.equals(frame.cellet)) {
				onMessaging(c, (ActionDialect) frame.dialect);
			}
			else {
				onMaster(c, (ActionDialect) frame.dialect);
			}
		}
	}

	/**
	 * Runs on the connection's own thread once its socket is closed. It signs out of every cellet,
	 * so the peer of its call gets bye or cancel, and it drops the accepts this connection queued,
	 * so onChunk does not write to it later.
	 */
	private synchronized void onClosed(Conn c) {
		this.conns.remove(c);
		for (String cellet : CELLETS) {
			signOut(c, cellet);
		}
		for (List<Object[]> list : this.waiting.values()) {
			for (Iterator<Object[]> it = list.iterator(); it.hasNext(); ) {
				if (it.next()[0] == c) {
					it.remove();
				}
			}
		}
	}

	/** The connection leaves the cellet: a signalling user's call ends, a messaging user goes offline. */
	private void signOut(Conn c, String cellet) {
		// Nothing happens unless the connection was logged in on the cellet, and for messaging
		// that removal from logged is all. For signalling, only the connection the map still
		// points to clears the map and ends the call, so an older connection of the same name
		// signing out leaves the newer login alone.
		if (!c.logged.remove(cellet) || !SIGNALING.equals(cellet) || this.signaling.get(c.name) != c) {
			return;
		}
		this.signaling.remove(c.name);
		Call call = callOf(c.name);
		if (null != call) {
			endCall(call, c.name);
		}
	}

	// ---- CubeSignaling

	private void onSignaling(Conn c, ActionDialect a) {
		String action = a.getAction();
		// Null until this connection logs in on signalling; c.name alone may come from a messaging
		// login.
		String me = c.logged.contains(SIGNALING) ? c.name : null;
		if ("login".equals(action)) {
			JSONObject data = json(a, "data");
			String name = (null == data) ? "" : data.optString("name");
			// Without data the name is "", so the has check never runs on null. The password only
			// has to be present; its value is never read.
			if (name.isEmpty() || !data.has("password")) {
				send(c, SIGNALING, "login-ack", "state", state(400, "Bad Request"));
				return;
			}
			// Logging in again under another name first ends the old name's signalling session and
			// its call.
			if (null != me && !me.equals(name)) {
				signOut(c, SIGNALING);
			}
			c.name = name;
			c.logged.add(SIGNALING);
			// This replaces any earlier connection of the name. That older connection keeps
			// SIGNALING in its logged set, but signOut ignores it because the map no longer points
			// to it.
			this.signaling.put(name, c);
			send(c, SIGNALING, "login-ack", "state", state(200, "OK"));
		}
		else if ("logout".equals(action)) {
			signOut(c, SIGNALING);
			send(c, SIGNALING, "logout-ack", "state", state(200, "OK"));
		}
		else if ("invite".equals(action)) {
			// Checks run in this order: not logged in gives 701; the caller's own call is ended; a
			// callee not logged in on signalling gives 408; self or a callee in a call gives 486.
			// For example, if A, while ringing B, invites B again, B gets cancel and then a fresh
			// invite.
			String callee = a.getParamAsString("callee");
			if (null == me) {
				send(c, SIGNALING, "invite-ack", "state", state(701, "Not logged in"), "callee", callee);
				return;
			}
			Call old = callOf(me);
			if (null != old) {
				endCall(old, me);
			}
			Conn peer = this.signaling.get(callee);
			if (null == peer) {
				send(c, SIGNALING, "invite-ack", "state", state(408, "Request Timeout"), "callee", callee);
			}
			else if (me.equals(callee) || null != callOf(callee)) {
				send(c, SIGNALING, "invite-ack", "state", state(486, "Busy Here"), "callee", callee);
			}
			else {
				// The new call stays unconnected until the callee answers. The caller gets the
				// callee's display name, and the callee gets the caller's sdp as sent.
				this.calls.add(new Call(me, callee));
				send(c, SIGNALING, "invite-ack", "state", state(200, "OK"), "callee", callee,
						"calleeData", obj("displayName", displayName(callee)).toString());
				send(peer, SIGNALING, "invite", "caller", me, "callerData", obj("displayName", displayName(me)).toString(),
						"sdp", a.getParamAsString("sdp"));
			}
		}
		else if ("answer".equals(action)) {
			String caller = a.getParamAsString("caller");
			Call call = (null == me) ? null : callOf(me);
			// Only the callee of a still-ringing call, naming its real caller, may answer; every
			// other case gets 408.
			if (null == call || call.connected || !call.callee.equals(me) || !call.caller.equals(caller)) {
				send(c, SIGNALING, "answer-ack", "state", state(408, "Request Timeout"), "caller", caller);
				return;
			}
			call.connected = true;
			send(c, SIGNALING, "answer-ack", "state", state(200, "OK"), "caller", caller);
			send(this.signaling.get(caller), SIGNALING, "answer", "callee", me, "sdp", a.getParamAsString("sdp"));
		}
		else if ("candidate".equals(action)) {
			// Candidates are relayed only from a logged-in sender to a peer logged in on
			// signalling, with no ack either way. The peer need not share a call with the sender.
			Conn peer = (null == me) ? null : this.signaling.get(a.getParamAsString("peer"));
			JSONObject candidate = json(a, "candidate");
			if (null != peer && null != candidate) {
				send(peer, SIGNALING, "candidate", "peer", me, "candidate", candidate);
			}
		}
		else if ("bye".equals(action) || "cancel".equals(action)) {
			// bye and cancel are treated alike: "call" names the peer, and a match ends the call
			// whether or not it was connected and forwards the very action word the client sent.
			// Otherwise the client gets 404.
			String peer = a.getParamAsString("call");
			Call call = (null == me) ? null : callOf(me);
			boolean ended = null != call && call.other(me).equals(peer);
			if (ended) {
				this.calls.remove(call);
				Conn p = this.signaling.get(peer);
				if (null != p) {
					send(p, SIGNALING, action, "call", me);
				}
			}
			send(c, SIGNALING, action + "-ack", "state", ended ? state(200, "OK") : state(404, "No such call"), "call", peer);
		}
		else if ("consult".equals(action)) {
			// The ack is 200 whenever the peer is online, even if the payload was missing or not
			// JSON and so was not relayed.
			Conn peer = (null == me) ? null : this.signaling.get(a.getParamAsString("peer"));
			JSONObject payload = json(a, "payload");
			if (null != peer && null != payload) {
				send(peer, SIGNALING, "consult", "peer", me, "payload", payload);
			}
			send(c, SIGNALING, "consult-ack", "state", (null != peer) ? state(200, "OK") : state(408, "Request Timeout"));
		}
		else if ("conference".equals(action)) {
			onConference(c, json(a, "request"));
		}
	}

	/**
	 * Finds the group whose open conference id equals "conf"; if several match, the last one wins.
	 * The caller is read from the request and must be a member, but the requesting connection is
	 * neither checked for a login nor matched to that caller.
	 */
	private void onConference(Conn c, JSONObject request) {
		if (null == request) {
			send(c, SIGNALING, "conference-ack", "state", state(400, "Bad Request"));
			return;
		}
		Group group = null;
		for (Group g : this.groups.values()) {
			if (null != g.conference && g.conference.id.equals(request.optString("conf"))) {
				group = g;
			}
		}
		String caller = request.optString("caller");
		String cmd = request.optString("cmd");
		if (null == group || !group.members.contains(caller)) {
			send(c, SIGNALING, "conference-ack", "state", state(404, "No such conference or member"));
			return;
		}
		// Flags are created on first use with both true before the command is checked, so even an
		// unknown command leaves an entry.
		boolean[] flags = group.conference.flags(caller);
		if ("floor".equals(cmd)) {
			group.conference.floor = caller;
		}
		else if ("deaf".equals(cmd)) {
			// "deaf": true sets canHear to false. A missing "deaf" reads as false and so lets the
			// member hear again; "mute" works the same way for canSpeak.
			flags[0] = !request.optBoolean("deaf");
		}
		else if ("mute".equals(cmd)) {
			flags[1] = !request.optBoolean("mute");
		}
		else {
			send(c, SIGNALING, "conference-ack", "state", state(400, "Unknown command " + cmd));
			return;
		}
		send(c, SIGNALING, "conference-ack", "state", state(200, "OK"),
				"response", obj("task", request.optString("task"), "conference", conferenceState(group)));
	}

	/**
	 * Members appear in group order and get ids 1, 2, … from that order, so ids shift when a
	 * member is removed. runTime is the number of whole seconds since the conference opened.
	 */
	private JSONObject conferenceState(Group group) {
		Conference conf = group.conference;
		JSONArray members = new JSONArray();
		int id = 0;
		for (String name : group.members) {
			boolean[] flags = conf.flags(name);
			JSONObject flag = obj("canHear", flags[0], "canSpeak", flags[1], "muteDetect", false, "talking", false,
					"hasVideo", false, "videoBridge", false, "hasFloor", name.equals(conf.floor),
					"isModerator", name.equals(conf.host), "endConference", name.equals(conf.host), "isGhost", false);
			members.put(obj("caller", name, "id", ++id, "joinTime", 0, "lastTalking", -1,
					"displayName", displayName(name), "flag", flag));
		}
		return obj("id", conf.id, "name", group.displayName, "recording", false, "rate", 16000,
				"runTime", (System.currentTimeMillis() - conf.created) / 1000, "members", members);
	}

	/**
	 * Returns the first call that holds the name; invite's checks keep that to at most one.
	 */
	private Call callOf(String name) {
		for (Call call : this.calls) {
			if (call.caller.equals(name) || call.callee.equals(name)) {
				return call;
			}
		}
		return null;
	}

	/** Ends the call for one side: the other side gets bye (connected) or cancel (still ringing). */
	private void endCall(Call call, String by) {
		this.calls.remove(call);
		// The call is already removed from the list, so the peer's later requests find no call.
		Conn peer = this.signaling.get(call.other(by));
		if (null != peer) {
			send(peer, SIGNALING, call.connected ? "bye" : "cancel", "call", by);
		}
	}

	// ---- CubeMessaging

	private void onMessaging(Conn c, ActionDialect a) {
		String action = a.getAction();
		String me = c.logged.contains(MESSAGING) ? c.name : null;
		if ("login".equals(action)) {
			JSONObject data = json(a, "data");
			String name = (null == data) ? "" : data.optString("name");
			if (name.isEmpty() || !data.has("password")) {
				send(c, MESSAGING, "login-ack", "state", state(400, "Bad Request"));
				return;
			}
			// c.name is shared by every cellet of the connection, so a messaging login under a new
			// name ends the old signalling session and renames the connection for CubeMaster as
			// well.
			if (null != c.name && !c.name.equals(name)) {
				signOut(c, SIGNALING);
			}
			c.name = name;
			c.device = data.optJSONObject("device");
			c.logged.add(MESSAGING);
			this.displayNames.put(name, data.optString("displayName", name));
			send(c, MESSAGING, "login-ack", "state", state(200, "OK"));
			// notify carries no data; it only prompts the client to pull.
			if (getPendingMessageCount(name) > 0) {
				send(c, MESSAGING, "notify");
			}
		}
		else if ("logout".equals(action)) {
			// Only the login mark goes; the mailbox and display name stay.
			c.logged.remove(MESSAGING);
			send(c, MESSAGING, "logout-ack", "state", state(200, "OK"));
		}
		else if ("push".equals(action)) {
			JSONObject message = json(a, "data");
			if (null != me && null != message) {
				// No ack is sent. push reads the sender from the message itself, not from this
				// connection.
				push(message);
			}
		}
		else if ("pull".equals(action)) {
			// The whole mailbox is removed, so each stored message is pulled once. A connection
			// not logged in gets 200 with an empty list.
			List<JSONObject> box = (null == me) ? null : this.mailboxes.remove(me);
			send(c, MESSAGING, "pull-ack", "state", state(200, "OK"),
					"data", obj("messages", new JSONArray(null == box ? new ArrayList<JSONObject>() : box)));
		}
		else if ("history".equals(action)) {
			JSONObject data = json(a, "data");
			if (null != me && null != data) {
				// Without a login or valid data, no history-ack is sent at all.
				send(c, MESSAGING, "history-ack", "state", state(200, "OK"), "data", history(me, data));
			}
		}
		else if ("query".equals(action)) {
			JSONObject data = json(a, "data");
			// Works without a login; each name gets an entry even if it is unknown.
			JSONArray names = (null == data) ? null : data.optJSONArray("list");
			JSONArray list = new JSONArray();
			for (int i = 0; null != names && i < names.length(); ++i) {
				list.put(presence(names.optString(i)));
			}
			send(c, MESSAGING, "query-ack", "state", state(200, "OK"), "data", obj("list", list));
		}
		else if ("accept".equals(action) || "reject".equals(action)) {
			JSONObject message = json(a, "message");
			JSONObject file = (null == message) ? null : message.optJSONObject("file");
			// The key is rebuilt the same way push built it. An accept is not checked against the
			// claim's members; only the claim's existence is checked.
			String sender = nameOf(message, "from");
			String key = sender + "/" + ((null == file) ? "" : file.optString("name"));
			Set<String> claim = this.claims.get(key);
			if (null == me || null == claim) {
				send(c, MESSAGING, action + "-ack", "state", state(404, "No such file"));
				return;
			}
			// Accepts leave the claim as it is, so a stored file stays until every claimed
			// receiver has rejected it.
			if ("reject".equals(action)) {
				claim.remove(me);
				if (claim.isEmpty()) {
					this.claims.remove(key);
					this.files.remove(key);
				}
			}
			else {
				// The tracker "sender,receiver" goes back in every chunk sent; onChunk reads its
				// first part as the sender when a file is uploaded.
				String tracker = sender + "," + nameOf(message, "to");
				if (this.files.containsKey(key)) {
					sendFile(c, key, tracker);
				}
				else {
					List<Object[]> list = this.waiting.get(key);
					if (null == list) {
						list = new ArrayList<Object[]>();
						this.waiting.put(key, list);
					}
					list.add(new Object[] { c, tracker });
				}
			}
			// When the file was already stored, its chunks are written before this ack.
			send(c, MESSAGING, action + "-ack", "state", state(200, "OK"));
		}
	}

	/** Stores a message for its receiver, or for every other member of its group, and tells those online. */
	private void push(JSONObject message) {
		String from = nameOf(message, "from");
		String group = message.optString("group");
		String to = nameOf(message, "to");
		Set<String> receivers = new LinkedHashSet<String>();
		// A group message goes to current members except the sender; an unknown group gives no
		// receivers, but the message is still stored. A direct message has one receiver, which is
		// "" when "to" has no name.
		if (!group.isEmpty()) {
			Group g = this.groups.get(group);
			if (null != g) {
				receivers.addAll(g.members);
			}
			receivers.remove(from);
		}
		else {
			receivers.add(to);
		}
		// The receive time is added only when the message has a time object, and it changes the
		// same object that goes to mailboxes and history.
		JSONObject time = message.optJSONObject("time");
		if (null != time) {
			put(time, "receive", System.currentTimeMillis());
		}
		// The receiver set is fixed now, so later membership changes do not change who sees this
		// message in history.
		this.messages.add(new Stored(message, from, to, group, receivers));
		JSONObject file = message.optJSONObject("file");
		if (FILE_TYPES.contains(message.optString("type")) && null != file) {
			String key = from + "/" + file.optString("name");
			Set<String> claim = this.claims.get(key);
			if (null == claim) {
				claim = new HashSet<String>();
				this.claims.put(key, claim);
			}
			// Claims for the same sender/name key add up across messages.
			claim.addAll(receivers);
		}
		for (String receiver : receivers) {
			List<JSONObject> box = this.mailboxes.get(receiver);
			if (null == box) {
				box = new ArrayList<JSONObject>();
				this.mailboxes.put(receiver, box);
			}
			// Every mailbox holds the same JSONObject instance.
			box.add(message);
			// Each messaging connection of the receiver gets its own notify, one per device.
			for (Conn conn : online(receiver, MESSAGING)) {
				send(conn, MESSAGING, "notify");
			}
		}
	}

	private JSONObject history(String me, JSONObject data) {
		// With no "name" the contact is the user, which matches every message of theirs. A group's
		// contact is the group name.
		String contact = data.optString("name", me);
		// begin and end default to 0, and a message without time counts as sent at 0. So without
		// "end", only such messages match.
		long begin = data.optLong("begin");
		long end = data.optLong("end");
		// page and once are clamped to at least 1.
		int page = Math.max(1, data.optInt("page", 1));
		int once = Math.max(1, data.optInt("once", 20));
		List<JSONObject> found = new ArrayList<JSONObject>();
		// newest first: page 1 holds the newest messages of the range
		for (int i = this.messages.size() - 1; i >= 0; --i) {
			Stored s = this.messages.get(i);
			boolean mine = s.from.equals(me) || s.receivers.contains(me);
			boolean with = contact.equals(me) || (s.group.isEmpty() ? (s.from.equals(me) && s.to.equals(contact))
					|| (s.from.equals(contact) && s.receivers.contains(me)) : s.group.equals(contact));
			long send = s.json.optJSONObject("time") == null ? 0 : s.json.optJSONObject("time").optLong("send");
			if (mine && with && send >= begin && send <= end) {
				found.add(s.json);
			}
		}
		// For example, 45 found with once 20: page 3 takes entries 40 to 44, which are the five
		// oldest, and reverses them; page 4 starts at min(45, 60) and is empty.
		int from = Math.min(found.size(), (page - 1) * once);
		List<JSONObject> list = new ArrayList<JSONObject>(found.subList(from, Math.min(found.size(), from + once)));
		// each page in send order, oldest first
		Collections.reverse(list);
		return obj("messages", new JSONArray(list),
				"name", contact, "total", found.size(), "page", page, "once", once, "begin", begin, "end", end);
	}

	/**
	 * State is 1 when any connection is logged in on messaging. "data" is added only for names
	 * that have logged in on messaging, and devices list only connection devices that have
	 * userAgent, platform and name.
	 */
	private JSONObject presence(String name) {
		List<Conn> online = online(name, MESSAGING);
		JSONObject entry = obj("name", name, "state", online.isEmpty() ? 0 : 1);
		String display = this.displayNames.get(name);
		if (null != display) {
			JSONArray devices = new JSONArray();
			for (Conn conn : online) {
				if (null != conn.device && conn.device.has("userAgent") && conn.device.has("platform") && conn.device.has("name")) {
					devices.put(conn.device);
				}
			}
			put(entry, "data", obj("displayName", display, "devices", devices));
		}
		return entry;
	}

	/** A file's last chunk has come: keep the whole file and serve the accepts that waited for it. */
	private void onChunk(Conn c, ChunkDialect chunk) {
		// Chunks before the last produce nothing here; the finished content is then read out until
		// read returns 0 or less.
		if (!chunk.hasCompleted()) {
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[ChunkDialect.CHUNK_SIZE];
		int len;
		while ((len = chunk.read(buf)) > 0) {
			bytes.write(buf, 0, len);
		}
		// The uploading connection is not checked. The key matches an accept only when the tracker
		// starts with the sender's name and the sign equals the file name. A second upload with
		// the same key replaces the first.
		String key = chunk.getTracker().split(",")[0] + "/" + chunk.getSign();
		this.files.put(key, bytes.toByteArray());
		// Accepts that were waiting are served now, in the order they came.
		List<Object[]> list = this.waiting.remove(key);
		for (int i = 0; null != list && i < list.size(); ++i) {
			sendFile((Conn) list.get(i)[0], key, (String) list.get(i)[1]);
		}
	}

	private void sendFile(Conn c, String key, String tracker) {
		byte[] data = this.files.get(key);
		String sign = key.substring(key.indexOf('/') + 1);
		// num is the chunk count rounded up, at least 1. For a file of 2·CHUNK_SIZE+10 bytes, num
		// is 3 and the last chunk holds 10 bytes; an empty file sends one chunk of length 0.
		int num = Math.max(1, (data.length + ChunkDialect.CHUNK_SIZE - 1) / ChunkDialect.CHUNK_SIZE);
		byte[] buf = new byte[ChunkDialect.CHUNK_SIZE];
		for (int i = 0; i < num; ++i) {
			int length = Math.min(ChunkDialect.CHUNK_SIZE, data.length - i * ChunkDialect.CHUNK_SIZE);
			System.arraycopy(data, i * ChunkDialect.CHUNK_SIZE, buf, 0, length);
			c.write(Wire.encode(MESSAGING, new ChunkDialect(tracker, sign, data.length, i, num, buf, length)));
		}
	}

	// ---- CubeMaster

	private void onMaster(Conn c, ActionDialect a) {
		String action = a.getAction();
		// CubeMaster has no login; the name is whatever the last signalling or messaging login on
		// this connection set, or null.
		String me = c.name;
		if ("create-group".equals(action)) {
			JSONObject request = json(a, "group");
			List<String> members = names(request, "members");
			// Without a connection name, the first listed member becomes the founder, so then at
			// least one member is required.
			if (null == request || (null == me && members.isEmpty())) {
				reply(c, action, 400, "Bad Request", request);
				return;
			}
			String name = request.optString("name");
			if (name.isEmpty()) {
				// Generated names skip taken ones: if "g1" was created by name, the counter moves
				// on to g2.
				do {
					name = "g" + (++this.sequence);
				} while (this.groups.containsKey(name));
			}
			else if (this.groups.containsKey(name)) {
				reply(c, action, 409, "Group exists", request);
				return;
			}
			// The founder is added first so it leads the member order; duplicates fold into the
			// set.
			Group group = new Group(name, request.optString("displayName", name), (null != me) ? me : members.get(0));
			group.members.add(group.founder);
			group.members.addAll(members);
			this.groups.put(name, group);
			tell(c, action, group.json(), group.members);
		}
		else if ("query-groups".equals(action)) {
			// Looks groups up by the "name" param rather than by the connection, and any caller
			// may ask.
			String name = a.getParamAsString("name");
			JSONArray list = new JSONArray();
			for (Group group : this.groups.values()) {
				if (group.members.contains(name)) {
					list.put(group.json());
				}
			}
			send(c, MASTER, "query-groups-ack", "state", state(200, "OK"), "groups", obj("size", list.length(), "list", list));
		}
		else if ("get-group".equals(action)) {
			Group group = this.groups.get(a.getParamAsString("group"));
			if (null == group) {
				send(c, MASTER, "get-group-ack", "state", state(404, "No such group"), "group", a.getParamAsString("group"));
			}
			else {
				send(c, MASTER, "get-group-ack", "state", state(200, "OK"), "group", group.json());
			}
		}
		else if ("delete-group".equals(action) || "add-member".equals(action) || "remove-member".equals(action)) {
			JSONObject request = json(a, "group");
			Group group = (null == request) ? null : this.groups.get(request.optString("name"));
			if (null == group) {
				reply(c, action, 404, "No such group", request);
			}
			else if ("delete-group".equals(action) ? !group.founder.equals(me) : !group.members.contains(me)) {
				reply(c, action, 403, "Not allowed", request);
			}
			else if ("delete-group".equals(action)) {
				this.groups.remove(group.name);
				tell(c, action, group.json(), group.members);
			}
			else {
				boolean add = "add-member".equals(action);
				List<String> changed = new ArrayList<String>();
				for (String name : names(request, "members")) {
					// The founder is never removed, and only names that were really added or
					// removed are listed.
					if (add ? group.members.add(name) : (!name.equals(group.founder) && group.members.remove(name))) {
						changed.add(name);
					}
				}
				// Removed members are told too, since they are no longer in the member set.
				Set<String> told = new LinkedHashSet<String>(group.members);
				told.addAll(changed);
				JSONObject json = group.json();
				put(json, add ? "addedMembers" : "removedMembers", new JSONArray(changed));
				tell(c, action, json, told);
			}
		}
		else if ("apply-conference".equals(action) || "close-conference".equals(action)) {
			String id = a.getParamAsString("group");
			Group group = null;
			for (Group g : this.groups.values()) {
				// The "group" param may be a group name or a conference id; if several groups
				// match, the last one wins.
				if (g.name.equals(id) || (null != g.conference && g.conference.id.equals(id))) {
					group = g;
				}
			}
			boolean apply = "apply-conference".equals(action);
			if (null == group || (!apply && null == group.conference)) {
				send(c, MASTER, action + "-ack", "state", state(404, apply ? "No such group" : "No such conference"), "group", id);
			}
			else if (!group.members.contains(me)) {
				send(c, MASTER, action + "-ack", "state", state(403, "Not allowed"), "group", id);
			}
			else {
				// Applying while a conference is open keeps that conference and only tells
				// everyone again. expired defaults to 72000 when absent.
				if (apply && null == group.conference) {
					JSONObject conference = json(a, "conference");
					long expired = (null == conference) ? 72000 : conference.optLong("expired", 72000);
					group.conference = new Conference("c" + (++this.sequence), me, expired);
				}
				else if (!apply) {
					// Closing drops the conference's flags and floor with it.
					group.conference = null;
				}
				tell(c, action, group.json(), group.members);
			}
		}
	}

	/** Answers the requester with the action's ack and pushes the action itself to the others. */
	private void tell(Conn c, String action, JSONObject json, Collection<String> members) {
		// The requesting connection gets only the ack; other CubeMaster connections of the same
		// name still get the pushed action.
		send(c, MASTER, action + "-ack", "state", state(200, "OK"), "group", json);
		for (String member : members) {
			for (Conn conn : online(member, MASTER)) {
				if (conn != c) {
					send(conn, MASTER, action, "state", state(200, "OK"), "group", json);
				}
			}
		}
	}

	private void reply(Conn c, String action, int code, String desc, JSONObject group) {
		// Echoes the request, or an empty object when there was none.
		send(c, MASTER, action + "-ack", "state", state(code, desc), "group", (null == group) ? new JSONObject() : group);
	}

	/**
	 * Drops duplicates while keeping first-seen order; a null object or missing array gives an
	 * empty list.
	 */
	private static List<String> names(JSONObject object, String name) {
		List<String> list = new ArrayList<String>();
		JSONArray array = (null == object) ? null : object.optJSONArray(name);
		for (int i = 0; null != array && i < array.length(); ++i) {
			if (!list.contains(array.optString(i))) {
				list.add(array.optString(i));
			}
		}
		return list;
	}

	// ---- helpers

	/** Connections of the name on the cellet: logged in there, or for CubeMaster having called it. */
	private List<Conn> online(String name, String cellet) {
		List<Conn> list = new ArrayList<Conn>();
		for (Conn conn : this.conns) {
			if (null != name && name.equals(conn.name)
					&& (MASTER.equals(cellet) ? conn.cellets.contains(MASTER) : conn.logged.contains(cellet))) {
				list.add(conn);
			}
		}
		return list;
	}

	/** The name of a message's "from" or "to" peer; empty when missing. */
	private static String nameOf(JSONObject message, String peer) {
		// Also gives "" for a null message, or when "from"/"to" is not an object.
		JSONObject object = (null == message) ? null : message.optJSONObject(peer);
		return (null == object) ? "" : object.optString("name");
	}

	private String displayName(String name) {
		String display = this.displayNames.get(name);
		return (null == display) ? name : display;
	}

	private static JSONObject json(ActionDialect a, String name) {
		try {
			// A param that does not parse gives null, which callers treat as missing.
			return a.getParamAsJSON(name);
		} catch (JSONException e) {
			return null;
		}
	}

	private static JSONObject state(int code, String desc) {
		return obj("code", code, "desc", desc);
	}

	private static JSONObject obj(Object... pairs) {
		JSONObject object = new JSONObject();
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException,
		// which run logs and skips.
		for (int i = 0; i < pairs.length; i += 2) {
			put(object, (String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	private static void put(JSONObject object, String name, Object value) {
		try {
			// Collections become JSONArrays, so sets and lists can be passed directly.
			object.put(name, (value instanceof Collection) ? new JSONArray((Collection<?>) value) : value);
		} catch (JSONException e) {
			// Wrapped unchecked so run's RuntimeException handler drops the request.
			throw new IllegalArgumentException(e);
		}
	}

	/** Sends an action: each param a String, a number (sent as long) or a JSONObject. */
	private static void send(Conn c, String cellet, String action, Object... params) {
		ActionDialect dialect = new ActionDialect();
		dialect.setAction(action);
		for (int i = 0; i < params.length; i += 2) {
			String name = (String) params[i];
			Object value = params[i + 1];
			if (value instanceof JSONObject) {
				dialect.appendParam(name, (JSONObject) value);
			}
			else if (value instanceof Number) {
				dialect.appendParam(name, ((Number) value).longValue());
			}
			else if (null != value) {
				dialect.appendParam(name, value.toString());
			}
		}
		// A failed write closes the socket, which then ends that connection's reader thread.
		c.write(Wire.encode(cellet, dialect));
	}

	/** One client connection and who it is. */
	private final class Conn extends Thread {
		final Socket socket;
		final Wire wire;
		/**
		 * Keeps call order for the "called" reply; online uses it for CubeMaster.
		 */
		final Set<String> cellets = new LinkedHashSet<String>();
		/** Cellets the connection has logged in on. */
		final Set<String> logged = new HashSet<String>();
		/**
		 * One name for all cellets of the connection, set by the latest signalling or messaging
		 * login.
		 */
		String name = null;
		JSONObject device = null;

		Conn(Socket socket) throws IOException {
			super("engine-conn-" + socket.getPort());
			setDaemon(true);
			this.socket = socket;
			// Frames go out at once instead of being held back by Nagle's algorithm.
			socket.setTcpNoDelay(true);
			this.wire = new Wire(socket.getInputStream(), socket.getOutputStream());
		}

		@Override
		public void run() {
			// The loop ends only through an IOException, including a refused call; a
			// RuntimeException from one frame is logged and the next frame is read.
			try {
				while (true) {
					Wire.Frame frame = this.wire.read();
					try {
						onFrame(this, frame);
					} catch (RuntimeException e) {
						// a malformed request is dropped
						Logger.log(EngineServer.class, e, (byte) 3);
					}
				}
			} catch (IOException e) {
				// the client went away
			}
			// Closing first also covers a loop that ended on a read error; onClosed then clears
			// this connection's state under the lock.
			close();
			onClosed(this);
		}

		/**
		 * Called under the server lock by request handlers, including those running on other
		 * connections' threads.
		 */
		void write(byte[] frame) {
			try {
				this.wire.write(frame);
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				this.socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static final class Call {
		final String caller;
		final String callee;
		boolean connected = false;

		Call(String caller, String callee) {
			this.caller = caller;
			this.callee = callee;
		}

		String other(String name) {
			return this.caller.equals(name) ? this.callee : this.caller;
		}
	}

	private static final class Stored {
		final JSONObject json;
		final String from;
		final String to;
		final String group;
		final Set<String> receivers;

		Stored(JSONObject json, String from, String to, String group, Set<String> receivers) {
			this.json = json;
			this.from = from;
			this.to = to;
			this.group = group;
			this.receivers = receivers;
		}
	}

	private static final class Group {
		final String name;
		final String displayName;
		final String founder;
		final long created = System.currentTimeMillis();
		final Set<String> members = new LinkedHashSet<String>();
		Conference conference = null;

		Group(String name, String displayName, String founder) {
			this.name = name;
			this.displayName = displayName;
			this.founder = founder;
		}

		JSONObject json() {
			JSONObject json = obj("name", this.name, "displayName", this.displayName, "founder", this.founder,
					"created", this.created, "members", new JSONArray(this.members));
			if (null != this.conference) {
				put(json, "conference", obj("id", this.conference.id, "expired", this.conference.expired,
						"host", this.conference.host, "created", this.conference.created, "presenter", this.conference.floor));
			}
			return json;
		}
	}

	private static final class Conference {
		final String id;
		final String host;
		final long expired;
		final long created = System.currentTimeMillis();
		/** Who holds the floor (presents); at first the host. */
		String floor;
		/** Per member: can hear, can speak. */
		final Map<String, boolean[]> flags = new HashMap<String, boolean[]>();

		Conference(String id, String host, long expired) {
			this.id = id;
			this.host = host;
			this.expired = expired;
			this.floor = host;
		}

		/**
		 * Unknown members get both flags true and are stored, so later changes stick.
		 */
		boolean[] flags(String member) {
			boolean[] f = this.flags.get(member);
			if (null == f) {
				f = new boolean[] { true, true };
				this.flags.put(member, f);
			}
			return f;
		}
	}
}
