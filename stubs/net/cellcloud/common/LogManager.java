// Stand-in for the talk library's log manager (net.cellcloud): level filter and the handles that receive each line.
package net.cellcloud.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogManager {

	public static final byte DEBUG = 1;
	public static final byte INFO = 2;
	public static final byte WARNING = 3;
	public static final byte ERROR = 4;

	private static final LogManager instance = new LogManager();

	private final List<LogHandle> handles = new CopyOnWriteArrayList<LogHandle>();
	private volatile byte level = DEBUG;

	private LogManager() {
		// Until another handle is added, lines go to standard output.
		this.handles.add(new LogHandle() {
			public void logDebug(String tag, String log) { System.out.println("D/" + tag + ": " + log); }
			public void logInfo(String tag, String log) { System.out.println("I/" + tag + ": " + log); }
			public void logWarning(String tag, String log) { System.out.println("W/" + tag + ": " + log); }
			public void logError(String tag, String log) { System.out.println("E/" + tag + ": " + log); }
		});
	}

	public static LogManager getInstance() {
		return instance;
	}

	/** Lines below this level (1 debug, 2 info, 3 warning, 4 error) are dropped. */
	public void setLevel(byte level) {
		this.level = level;
	}

	public byte getLevel() {
		return this.level;
	}

	public void addHandle(LogHandle handle) {
		if (!this.handles.contains(handle)) {
			this.handles.add(handle);
		}
	}

	void log(byte level, String tag, String log) {
		if (level < this.level) {
			return;
		}
		for (LogHandle handle : this.handles) {
			if (level <= DEBUG) {
				handle.logDebug(tag, log);
			}
			else if (level == INFO) {
				handle.logInfo(tag, log);
			}
			else if (level == WARNING) {
				handle.logWarning(tag, log);
			}
			else {
				handle.logError(tag, log);
			}
		}
	}
}
