// Stand-in for the talk library's wire format (net.cellcloud), a format of this project's own. Every frame is
//   int headLength, head (UTF-8 JSON text), int dataLength, data
// The head's "k" tells the kind: "call" {cellets} and "called" {cellets, tag} open a talk, "quit" {cellets} ends some
// cellets of it, "hb" keeps it alive, "action" {cellet, action, params} carries an ActionDialect (params by name,
// a JSON string, number or object each) and "chunk" {cellet, tracker, sign, total, index, num} a ChunkDialect whose
// bytes are the data. One Wire serves one connection; it joins the chunks it reads by sign.
package net.cellcloud.talk.dialect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Wire {

	/** A frame read: its kind, its head, and for "action" and "chunk" the cellet and the dialect. */
	public static final class Frame {
		public final String kind;
		public final JSONObject head;
		public final String cellet;
		public final Dialect dialect;

		Frame(JSONObject head, Dialect dialect) {
			this.kind = head.optString("k");
			this.head = head;
			this.cellet = head.optString("cellet", null);
			this.dialect = dialect;
		}
	}

	private final DataInputStream in;
	private final DataOutputStream out;
	/** Chunks read so far, by sign. */
	private final Map<String, ChunkDialect[]> chunks = new HashMap<String, ChunkDialect[]>();

	public Wire(InputStream in, OutputStream out) {
		this.in = new DataInputStream(new BufferedInputStream(in));
		this.out = new DataOutputStream(new BufferedOutputStream(out));
	}

	/** Encodes a control frame of the given kind, with the given fields. */
	public static byte[] control(String kind, JSONObject fields) {
		try {
			JSONObject head = (null == fields) ? new JSONObject() : new JSONObject(fields.toString());
			head.put("k", kind);
			return frame(head, null);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Encodes a dialect for the cellet. */
	public static byte[] encode(String cellet, Dialect dialect) {
		try {
			JSONObject head = new JSONObject();
			head.put("cellet", cellet);
			if (dialect instanceof ActionDialect) {
				ActionDialect action = (ActionDialect) dialect;
				head.put("k", "action");
				head.put("action", action.getAction());
				head.put("params", action.params);
				return frame(head, null);
			}
			ChunkDialect chunk = (ChunkDialect) dialect;
			head.put("k", "chunk");
			head.put("tracker", chunk.getTracker());
			head.put("sign", chunk.getSign());
			head.put("total", chunk.getTotalLength());
			head.put("index", chunk.getChunkIndex());
			head.put("num", chunk.getChunkNum());
			return frame(head, chunk.data);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static byte[] frame(JSONObject head, byte[] data) {
		byte[] h = head.toString().getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(h.length + 8 + (null == data ? 0 : data.length));
		DataOutputStream dos = new DataOutputStream(bytes);
		try {
			dos.writeInt(h.length);
			dos.write(h);
			dos.writeInt(null == data ? 0 : data.length);
			if (null != data) {
				dos.write(data);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** Writes an encoded frame; safe to call from several threads. */
	public synchronized void write(byte[] frame) throws IOException {
		this.out.write(frame);
		this.out.flush();
	}

	/** Reads the next frame; blocks until one arrives. */
	public Frame read() throws IOException {
		byte[] h = new byte[this.in.readInt()];
		this.in.readFully(h);
		byte[] data = new byte[this.in.readInt()];
		this.in.readFully(data);
		try {
			JSONObject head = new JSONObject(new String(h, StandardCharsets.UTF_8));
			String kind = head.optString("k");
			if ("action".equals(kind)) {
				return new Frame(head, new ActionDialect(head.optString("action", null), head.getJSONObject("params")));
			}
			if ("chunk".equals(kind)) {
				ChunkDialect chunk = new ChunkDialect(head.getString("tracker"), head.getString("sign"),
						head.getLong("total"), head.getInt("index"), head.getInt("num"), data, data.length);
				join(chunk);
				return new Frame(head, chunk);
			}
			return new Frame(head, null);
		} catch (JSONException e) {
			throw new IOException("Bad frame head", e);
		}
	}

	private void join(ChunkDialect chunk) throws IOException {
		int num = chunk.getChunkNum();
		int index = chunk.getChunkIndex();
		if (num <= 0 || index < 0 || index >= num) {
			throw new IOException("Bad chunk " + index + "/" + num + " of " + chunk.getSign());
		}
		ChunkDialect[] set = this.chunks.get(chunk.getSign());
		if (null == set || set.length != num) {
			set = new ChunkDialect[num];
			this.chunks.put(chunk.getSign(), set);
		}
		set[index] = chunk;
		if (!chunk.isLast()) {
			return;
		}
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		for (ChunkDialect c : set) {
			if (null == c) {
				// A piece is missing: the file cannot be read back.
				this.chunks.remove(chunk.getSign());
				return;
			}
			whole.write(c.data, 0, c.data.length);
		}
		this.chunks.remove(chunk.getSign());
		chunk.whole = whole.toByteArray();
	}

	/** Tells a chunk's listener that the chunk has been sent. */
	public static void sent(String cellet, Dialect dialect) {
		if (dialect instanceof ChunkDialect) {
			ChunkListener listener = ((ChunkDialect) dialect).getListener();
			if (null != listener) {
				listener.onProgress(cellet, (ChunkDialect) dialect);
			}
		}
	}
}
