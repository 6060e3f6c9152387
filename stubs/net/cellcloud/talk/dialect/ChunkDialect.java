// Stand-in for the talk library's chunk dialect (net.cellcloud): one piece of a file; every piece of a file carries
// the same sign, and the last piece received, once all have arrived, reads back the whole file.
package net.cellcloud.talk.dialect;

public class ChunkDialect extends Dialect {

	public static final int CHUNK_SIZE = 16 * 1024;

	private final String tracker;
	private final String sign;
	private final long totalLength;
	private final int chunkIndex;
	private final int chunkNum;
	final byte[] data;

	private ChunkListener listener = null;

	/** The whole file, on the last chunk received once every chunk has arrived. */
	byte[] whole = null;
	private int position = 0;

	public ChunkDialect(String tracker, String sign, long totalLength, int chunkIndex, int chunkNum, byte[] data, int length) {
		this.tracker = tracker;
		this.sign = sign;
		this.totalLength = totalLength;
		this.chunkIndex = chunkIndex;
		this.chunkNum = chunkNum;
		this.data = new byte[length];
		System.arraycopy(data, 0, this.data, 0, length);
	}

	public String getTracker() {
		return this.tracker;
	}

	public String getSign() {
		return this.sign;
	}

	public long getTotalLength() {
		return this.totalLength;
	}

	public int getChunkIndex() {
		return this.chunkIndex;
	}

	public int getChunkNum() {
		return this.chunkNum;
	}

	public boolean isLast() {
		return this.chunkIndex == this.chunkNum - 1;
	}

	/** True on the last chunk received once every chunk of its sign has arrived. */
	public boolean hasCompleted() {
		return null != this.whole;
	}

	/**
	 * Reads on from where the last read stopped: the whole file when {@link #hasCompleted()}, else this chunk's bytes.
	 * Returns the number of bytes read, -1 at the end.
	 */
	public int read(byte[] buffer) {
		byte[] source = (null != this.whole) ? this.whole : this.data;
		int length = Math.min(buffer.length, source.length - this.position);
		if (length <= 0) {
			return -1;
		}
		System.arraycopy(source, this.position, buffer, 0, length);
		this.position += length;
		return length;
	}

	public void setListener(ChunkListener listener) {
		this.listener = listener;
	}

	ChunkListener getListener() {
		return this.listener;
	}
}
