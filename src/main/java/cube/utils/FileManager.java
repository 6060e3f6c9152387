/*
 * Sends files over the talk service in chunks, receives files in chunks, and saves received files
 * to disk. Outgoing messages are queued by dispatchFile and drained by a TaskWorker thread, which
 * hands one file at a time to sendFile. The isSending flag blocks the next file until onProgress
 * sees the last chunk reported, or until sendFile returns false. Incoming chunks go to
 * receiveChunk, which reports progress to the Delegable and to any FileDetectable registered by
 * detectFile, and writes the file once the final chunk arrives. startup sets the temp and receive
 * directories, so it should run before files are received or saved.
 */
package cube.utils;

import android.os.Handler;
import android.os.Looper;

import cube.FileMessage;
import cube.ImageMessage;
import cube.MessageType;
import cube.VideoClipMessage;
import cube.message.MessageQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.cellcloud.common.Logger;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ChunkDialect;
import net.cellcloud.talk.dialect.ChunkListener;

/**
 * File Manager
 * 
 */
public final class FileManager implements ChunkListener {

	/**
	 * Single shared instance, created when the class loads; getInstance returns it.
	 */
	private static FileManager instance = new FileManager();

	/**
	 * Outgoing FileMessages waiting for TaskWorker; filled by dispatchFile and emptied by startup.
	 */
	MessageQueue fileQueue = new MessageQueue();

	/**
	 * Cellet name that TaskWorker checks for a connection and passes to sendFile.
	 */
	String celletIdentifier = "CubeMessaging";

	/**
	 * TaskWorker sets isSending before each send, and onProgress or a failed sendFile clears it;
	 * isInTime keeps the worker loop going until five idle minutes pass; dispatchFile starts a new
	 * worker only while running is false.
	 */
	boolean isSending = false;
	boolean isInTime = true;
	boolean running = false;

	// 最大文件长度为 64MB
	private long thresholdFileLength = 64L * 1024L * 1024L;
	/**
	 * Main-thread handler, so onSendProgress callbacks run on the UI thread.
	 */
	private Handler uiHandler = null;
	Delegable delegate;

	/**
	 * Keyed by file name, which is also the chunk sign; sendFile adds an entry and onProgress
	 * removes it once the last chunk is reported.
	 */
	private ConcurrentHashMap<String, SegmentSet> fileSegmentMap = new ConcurrentHashMap<String, SegmentSet>();

	private String tmpPath;

	private String receivePath;

	/**
	 * Receive-side target file per sign, created on the first chunk seen for that name.
	 */
	private ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<String, File>();

	/**
	 * Both maps are keyed by file name, filled by detectFile and cleared once that file is fully
	 * written.
	 */
	private ConcurrentHashMap<String, FileDetectable> undetectedMap = new ConcurrentHashMap<String, FileDetectable>();
	private ConcurrentHashMap<String, FileMessage> originalMap = new ConcurrentHashMap<String, FileMessage>();

	protected FileManager() {
		if (null == uiHandler) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * Looks in the file, voice and video resource directories in that order and returns the first
	 * match, or null when none holds the name.
	 */
	public static File findFile(String fileName) {
		File file = new File(CubePreferences.getFileResourcePath(), fileName);
		if (!file.exists()) {
			file = new File(CubePreferences.getVoiceResourcePath(), fileName);
			if (!file.exists()) {
				file = new File(CubePreferences.getVideoResourcePath(), fileName);
				if (!file.exists()) {
					file = null;
				}
			}
		}
		return file;
	}

	public static FileManager getInstance() {
		return instance;
	}

	/**
	 * 启动消息发送任务
	 *
	 */
	private void startTask() {
		new Thread(new TaskWorker()).start();
	}

	/**
	 * 查询是否超出阈值
	 * @param file
	 * @return
	 */
	public boolean checkOutOfLength(File file) {
		// Same 64 MB limit that sendFile enforces.
		return file.length() > this.thresholdFileLength;
	}

	/**
	 * receiveChunk reports progress for this file name to the listener and hands it the stored
	 * message on completion; a second call for the same name replaces the earlier pair.
	 */
	public synchronized void detectFile(FileMessage message, FileDetectable delegate) {
		String fileName = message.getFileName();
		this.undetectedMap.put(fileName, delegate);
		this.originalMap.put(fileName, message);
	}

	/**
	 * 将消息压入队列等待发送
	 * @param message
	 * @return
	 */
	public boolean dispatchFile(FileMessage message) {
		// Always returns true; the actual send happens later on the worker thread.
		fileQueue.offer(message);

		// 启动任务
		if (!running) {
			startTask();
		}

		return true;
	}

	@Override
	public synchronized void onProgress(String cellet, ChunkDialect dialect) {
		// Only files sent by sendFile have a SegmentSet, so progress for any other sign is
		// ignored.
		final SegmentSet set = this.fileSegmentMap.get(dialect.getSign());
		if (null == set) {
			return;
		}

		// 检查是否完成
		final long totalLength = dialect.getTotalLength();
		// Example with chunkNum 3: index 0 gives CHUNK_SIZE, index 1 gives 2 × CHUNK_SIZE, and
		// index 2 gives totalLength, so processed equals totalLength only on the final chunk.
		final long processed = (dialect.getChunkIndex() + 1 == dialect.getChunkNum()) ? totalLength : (dialect.getChunkIndex() + 1) * ChunkDialect.CHUNK_SIZE;
		if (null != delegate) {

			// The tracker is "sender,receiver" as built by sendFile; index 1 is the receiver.
			final String[] sr = dialect.getTracker().split(",");
			final String receiver = sr[1];

			// 发生到主线程回调
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					FileManager.this.delegate.onSendProgress(set.file, receiver, processed, totalLength);
				}
			});
		}

		// Clearing isSending lets TaskWorker take the next queued file.
		if (processed == totalLength) {
			this.isSending = false;
			this.fileSegmentMap.remove(dialect.getSign());
		}
	}

	public synchronized void receiveChunk(ChunkDialect dialect) {
		final String fileSign = dialect.getSign();
		// Rejects empty names, "." and "..", and any name with a directory part, so received files
		// land only directly in receivePath.
		if (!isPlainFileName(fileSign)) {
			Logger.w(this.getClass(), "Illegal file name: " + fileSign);
			return;
		}

		// 查询是否有已经保存的文件
		File file = fileMap.get(fileSign);
		if (null == file) {
			file = new File(this.receivePath, fileSign);
			this.fileMap.put(fileSign, file);
		}

		// 计算进度
		long totalLength = dialect.getTotalLength();
		// Same formula as onProgress: the last chunk reports totalLength, earlier ones report
		// (index + 1) × CHUNK_SIZE.
		final long processed = (dialect.getChunkIndex() + 1 == dialect.getChunkNum()) ? totalLength : (dialect.getChunkIndex() + 1) * ChunkDialect.CHUNK_SIZE;

		final String[] sr = dialect.getTracker().split(",");
		// Index 0 of the "sender,receiver" tracker.
		final String sender = sr[0];

		// 回调
		if (null != delegate) {
			// Runs on the thread that delivered the chunk, unlike onSendProgress, which is posted
			// to the main thread.
			delegate.onReceiveProgress(file, sender, processed, totalLength);
		}

		FileDetectable delegate = this.undetectedMap.get(fileSign);
		if (null != delegate) {
			delegate.onProgress(this.originalMap.get(fileSign), processed, totalLength);
		}

		// The file is written once, when the dialect reports the whole file has arrived; earlier
		// chunks only report progress.
		if (dialect.hasCompleted() && dialect.isLast()) {
			if (file.exists()) {
				// 覆盖旧文件
				file.delete();
			}

			FileOutputStream fos = null;
			boolean written = false;
			try {
				// 将接收到的数据写入文件
				fos = new FileOutputStream(file);

				int len = 0;
				byte[] buf = new byte[ChunkDialect.CHUNK_SIZE];
				// Copies the assembled data until read returns 0 or less.
				while ((len = dialect.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fos.flush();
				written = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// 完成
			// A file that could not be written is dropped and not reported as completed.
			if (!written) {
				// Removes any partial output so a broken file is not left in receivePath.
				file.delete();
			}
			else if (null != delegate) {
				// Completion ends the registration, so later chunks with this name get no
				// FileDetectable callback.
				this.undetectedMap.remove(fileSign);
				FileMessage message = this.originalMap.remove(fileSign);
				if (MessageType.Image == message.getType()) {
					ImageMessage img = (ImageMessage) message;
					// For image and video clip messages, a file matching the thumbnail path
					// becomes the thumbnail instead of the main file.
					if (img.isThumb(file.getAbsolutePath())) {
						img.setThumbFile(file);
						delegate.onCompleted(message);
						return;
					}
				}
				else if (MessageType.VideoClip == message.getType()) {
					VideoClipMessage vcm = (VideoClipMessage) message;
					if (vcm.isThumb(file.getAbsolutePath())) {
						vcm.setThumbFile(file);
						delegate.onCompleted(message);
						return;
					}
				}

				message.setFile(file);
				delegate.onCompleted(message);
			}
		}
	}

	public File recover(String fileName) {
		// Only builds the path inside receivePath; it does not check that the file exists.
		return new File(this.receivePath, fileName);
	}

	private static boolean isPlainFileName(String name) {
		// new File(name).getName() drops any directory part, so it equals name only when the name
		// has no separator.
		return null != name && name.length() > 0
				&& !".".equals(name) && !"..".equals(name)
				&& new File(name).getName().equals(name);
	}

	/**
	 * Copies the stream into tmpPath in 6144-byte reads; errors are only logged, the File is
	 * returned either way, and the stream is left open.
	 */
	public File saveFileAsTemp(String fileName, InputStream is) {
		File file = new File(this.tmpPath, fileName);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);

			int len = 0;
			byte[] buf = new byte[6144];
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			Logger.log(FileManager.class, e, (byte) 4);
		} catch (IOException e) {
			Logger.log(FileManager.class, e, (byte) 4);
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file;
	}

	public synchronized boolean sendFile(String cellet, File file, String sender, String receiver) {
		long length = file.length();
		// Files over 64 MB are refused before anything is sent.
		if (length > this.thresholdFileLength) {
			// 超出限定长度，取消发送
			return false;
		}

		Logger.i(this.getClass(), "send: " + file.getName());

		// 计算切片数量
		final int num = (length <= ChunkDialect.CHUNK_SIZE) ? 1 : (int)Math.floor(length / ChunkDialect.CHUNK_SIZE);
		final int chunkNum = (length <= ChunkDialect.CHUNK_SIZE) ? 1
				: ((length % ChunkDialect.CHUNK_SIZE == 0) ? num : num + 1);
		final String fileName = file.getName();
		SegmentSet set = this.fileSegmentMap.get(fileName);
		if (null == set) {
			set = new SegmentSet(file);
			this.fileSegmentMap.put(fileName, set);
		}

		// Receivers split this on the comma: index 0 is the sender and index 1 is the receiver.
		String tracker = sender + "," + receiver;

		// 切片发送
		FileInputStream fis = null;
		boolean last = false;
		int len = 0;
		byte[] buf = new byte[ChunkDialect.CHUNK_SIZE];

		try {
			fis = new FileInputStream(file);
			int order = 0;

			// Each read takes at most CHUNK_SIZE bytes, and order numbers the chunks from 0; an
			// empty file sends nothing and returns false.
			while ((len = fis.read(buf)) > 0) {
				// 创建片段
				ChunkDialect chunk = new ChunkDialect(tracker,
						fileName, length, order++, chunkNum, buf, len);
				// 设置监听器
				chunk.setListener(this);
				// 加入发送队列
				last = TalkService.getInstance().talk(cellet, chunk);
				// Only chunks the talk service accepted are kept in the SegmentSet; sending goes
				// on after a refusal, and the result for the final chunk becomes the return value.
				if (last) {
					set.add(chunk);
				}
			}

			// Only a file whose last chunk went out gets the progress report that ends its send.
			return last;
		} catch (FileNotFoundException e) {
			Logger.log(FileManager.class, e, (byte) 4);
			return false;
		} catch (IOException e) {
			Logger.log(FileManager.class, e, (byte) 4);
			return false;
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setDelegate(Delegable delegate) {
		this.delegate = delegate;
	}

	public void shutdown() {

	}

	public void startup() {
		// receiveChunk, recover and saveFileAsTemp build their paths from these fields.
		this.tmpPath = CubePreferences.getTmpFileResourcePath();
		this.receivePath = CubePreferences.getFileResourcePath();

		this.fileQueue.clear();

		// 清空临时文件
		File dir = new File(this.tmpPath);
		// Creates the temp directory, or deletes the files already in it.
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		else {
			File[] files = dir.listFiles();
			if (null != files && files.length > 0) {
				for (File file : files) {
					file.delete();
				}
			}
		}

		File saveDir = new File(this.receivePath);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
	}

	/**
	 * onReceiveProgress is called on the chunk thread, and onSendProgress on the main thread.
	 */
	public interface Delegable {

		void onReceiveProgress(File file, String from, long processed, long total);

		void onSendProgress(File file, String to, long processed, long total);
	}

	/**
	 * Holds the source File that onProgress reports, plus the chunks the talk service accepted for
	 * it.
	 */
	public class SegmentSet {

		File file;

		private Vector<ChunkDialect> list;

		protected SegmentSet(File file) {
			this.file = file;
			this.list = new Vector<ChunkDialect>();
		}

		protected void add(ChunkDialect chunk) {
			this.list.add(chunk);
		}
	}

	class TaskWorker implements Runnable {

		private long spinningTimeout;

		protected TaskWorker() {
			// Five minutes in milliseconds.
			spinningTimeout = 5 * 60 * 1000;
		}

		@Override
		public void run() {
			Logger.i(this.getClass(), "send file begin");
			running = true;

			long spinningTime = 0;

			do {
				// 查询会话是否连通
				boolean calling = TalkService.getInstance().isCalled(celletIdentifier);
				// 如果连通则发送消息
				if (calling) {
					// isSending keeps one file in flight at a time. It is cleared in onProgress
					// when the last chunk of that file is reported, or here when that chunk
					// did not go out.
					while (!fileQueue.isEmpty() && !isSending) {
						isInTime = true;
						isSending = true;

						FileMessage msg = (FileMessage) fileQueue.poll();
						if (!sendFile(celletIdentifier, msg.getFile(),
								msg.getSender().getName().toString(),
								msg.getReceiver().getName().toString())) {
							// A refused send clears the flag at once so the next message can be
							// tried.
							isSending = false;
						}
						// Zero restarts the idle timer after each send.
						spinningTime = 0;
					}
				}

				// 检查是否所有任务发送完毕
				// 如果发送完毕则设置一个 5 分钟自旋时间判定
				if (spinningTime == 0) {
					// Starts the idle timer after a send or at loop start.
					spinningTime = System.currentTimeMillis();
				}
				else if (spinningTime > 0) {
					// 如果长时间在旋转，则退出循环
					long cur = System.currentTimeMillis();
					// After five minutes with no send, the loop ends and running goes back to
					// false.
					if (cur - spinningTime >= spinningTimeout) {
						isInTime = false;
					}
				}

			} while (isInTime);
			running = false;
			Logger.i(this.getClass(), "send file end");
		}

	}

}
