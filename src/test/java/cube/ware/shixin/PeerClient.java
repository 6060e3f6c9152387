package cube.ware.shixin;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkCapacity;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.ChunkDialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A second user of the engine's server for the app's tests: a talk service of its own, logged in on CubeSignaling and
 * CubeMessaging (and calling CubeMaster) at the cube.server address, speaking the protocol as the engine does
 * (MessageWorker, MessageDispatcher, FileManager, SimpleSignalingWorker, GroupWorker). A notify is answered with a
 * pull, as the engine answers it; the messages pulled come out of nextMessage(). Every wait lasts 30 s at most.
 */
public final class PeerClient implements TalkListener {

    public static final String SIGNALING = "CubeSignaling";
    public static final String MESSAGING = "CubeMessaging";
    public static final String MASTER = "CubeMaster";

    private final TalkService talk = new TalkService();
    /** Actions received and not yet taken: {cellet, dialect}. */
    private final List<Object[]> actions = new ArrayList<Object[]>();
    private final LinkedBlockingQueue<JSONObject> messages = new LinkedBlockingQueue<JSONObject>();
    /** Whole files received, by sign. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private String name;

    public PeerClient() {
        this.talk.addListener(this);
    }

    /** Calls the three cellets and logs the name in on CubeSignaling and CubeMessaging, with the engine's password. */
    public void login(String name) throws Exception {
        this.name = name;
        String[] server = System.getProperty("cube.server").split(":");
        this.talk.call(new String[] { MESSAGING, SIGNALING, MASTER }, new InetSocketAddress(server[0], Integer.parseInt(server[1])),
                new TalkCapacity(3, 500L));
        long deadline = System.currentTimeMillis() + 30000L;
        while (!this.talk.isCalled(MESSAGING) || !this.talk.isCalled(SIGNALING) || !this.talk.isCalled(MASTER)) {
            assertTrue("peer not connected", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        JSONObject data = new JSONObject().put("name", name).put("password", "123456").put("displayName", name)
                .put("version", "1.4.23").put("device", new JSONObject().put("name", "peer").put("platform", "Java")
                        .put("userAgent", "PeerClient"));
        for (String cellet : new String[] { SIGNALING, MESSAGING }) {
            send(cellet, action("login", "data", data));
            assertTrue(name + " login refused on " + cellet,
                    expect(cellet, "login-ack").getParamAsJSON("state").getInt("code") == 200);
        }
    }

    /** An action with params: each a String, a number (sent as long) or a JSONObject. */
    public static ActionDialect action(String action, Object... params) {
        ActionDialect dialect = new ActionDialect();
        dialect.setAction(action);
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] instanceof JSONObject) {
                dialect.appendParam((String) params[i], (JSONObject) params[i + 1]);
            } else if (params[i + 1] instanceof Number) {
                dialect.appendParam((String) params[i], ((Number) params[i + 1]).longValue());
            } else {
                dialect.appendParam((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        return dialect;
    }

    public void send(String cellet, ActionDialect dialect) {
        assertTrue("cannot talk to " + cellet, this.talk.talk(cellet, dialect));
    }

    /** Takes the first action of that name received from the cellet, waiting for one. */
    public ActionDialect expect(String cellet, String action) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000L;
        synchronized (this.actions) {
            while (true) {
                for (int i = 0; i < this.actions.size(); ++i) {
                    ActionDialect a = (ActionDialect) this.actions.get(i)[1];
                    if (cellet.equals(this.actions.get(i)[0]) && action.equals(a.getAction())) {
                        this.actions.remove(i);
                        return a;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                assertTrue(this.name + " got no " + action, left > 0);
                this.actions.wait(left);
            }
        }
    }

    /** Pushes a text message as MessageEntity.toJSON writes it; returns the message. */
    public JSONObject sendText(String to, String text) throws Exception {
        JSONObject message = message("text", to).put("content", text);
        send(MESSAGING, action("push", "data", message));
        return message;
    }

    /** Pushes a voice clip message and then its file in chunks, signed with the file name, as FileManager sends it. */
    public JSONObject sendVoice(String to, String fileName, byte[] data, int duration) throws Exception {
        JSONObject message = message("voice", to).put("file", new JSONObject().put("name", fileName)
                .put("size", data.length).put("modified", System.currentTimeMillis()).put("duration", duration));
        send(MESSAGING, action("push", "data", message));
        int num = Math.max(1, (data.length + ChunkDialect.CHUNK_SIZE - 1) / ChunkDialect.CHUNK_SIZE);
        byte[] buf = new byte[ChunkDialect.CHUNK_SIZE];
        for (int i = 0; i < num; ++i) {
            int length = Math.min(ChunkDialect.CHUNK_SIZE, data.length - i * ChunkDialect.CHUNK_SIZE);
            System.arraycopy(data, i * ChunkDialect.CHUNK_SIZE, buf, 0, length);
            assertTrue(this.talk.talk(MESSAGING, new ChunkDialect(this.name + "," + to, fileName, data.length, i, num, buf, length)));
        }
        return message;
    }

    /** The next message pulled for this user. */
    public JSONObject nextMessage() throws InterruptedException {
        JSONObject message = this.messages.poll(30, TimeUnit.SECONDS);
        assertTrue(this.name + " received no message", message != null);
        return message;
    }

    /** Accepts a received file message and waits for its file. */
    public byte[] accept(JSONObject message) throws Exception {
        String sign = message.getJSONObject("file").getString("name");
        send(MESSAGING, action("accept", "message", message));
        long deadline = System.currentTimeMillis() + 30000L;
        synchronized (this.files) {
            while (!this.files.containsKey(sign)) {
                long left = deadline - System.currentTimeMillis();
                assertTrue(this.name + " got no file " + sign, left > 0);
                this.files.wait(left);
            }
            return this.files.remove(sign);
        }
    }

    /** Ends the talk; the server signs the user out. */
    public void close() {
        this.talk.shutdown();
    }

    private JSONObject message(String type, String to) throws Exception {
        return new JSONObject().put("type", type).put("status", 0)
                .put("from", new JSONObject().put("name", this.name).put("displayName", this.name))
                .put("to", new JSONObject().put("name", to)).put("group", "")
                .put("time", new JSONObject().put("send", System.currentTimeMillis()).put("receive", 0));
    }

    @Override
    public void dialogue(String identifier, Primitive primitive) {
        if (primitive.getDialect() instanceof ChunkDialect) {
            ChunkDialect chunk = (ChunkDialect) primitive.getDialect();
            if (chunk.hasCompleted()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[ChunkDialect.CHUNK_SIZE];
                int len;
                while ((len = chunk.read(buf)) > 0) {
                    bytes.write(buf, 0, len);
                }
                synchronized (this.files) {
                    this.files.put(chunk.getSign(), bytes.toByteArray());
                    this.files.notifyAll();
                }
            }
            return;
        }
        ActionDialect action = (ActionDialect) primitive.getDialect();
        if (MESSAGING.equals(identifier) && "notify".equals(action.getAction())) {
            this.talk.talk(MESSAGING, action("pull", "time", System.currentTimeMillis()));
        } else if (MESSAGING.equals(identifier) && "pull-ack".equals(action.getAction())) {
            try {
                JSONArray list = action.getParamAsJSON("data").getJSONArray("messages");
                for (int i = 0; i < list.length(); ++i) {
                    this.messages.add(list.getJSONObject(i));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            synchronized (this.actions) {
                this.actions.add(new Object[] { identifier, action });
                this.actions.notifyAll();
            }
        }
    }

    @Override
    public void contacted(String identifier, String tag) {
    }

    @Override
    public void quitted(String identifier, String tag) {
    }

    @Override
    public void failed(String tag, TalkServiceFailure failure) {
    }
}
