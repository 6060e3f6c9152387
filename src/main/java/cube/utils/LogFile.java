package cube.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.cellcloud.common.LogHandle;

/**
 * 日志文件：把引擎日志逐行追加写入外部存储的 cube/cube.log 。
 */
public class LogFile implements LogHandle {

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

	private Writer writer = null;

	/**
	 * The file is opened on the first line, so the storage directory is looked up when logging
	 * starts rather than when the handle is built. A file that cannot be opened drops the lines.
	 */
	private synchronized void write(String level, String tag, String log) {
		try {
			if (null == this.writer) {
				File file = new File(Environment.getExternalStorageDirectory(), "cube/cube.log");
				file.getParentFile().mkdirs();
				this.writer = new FileWriter(file, true);
			}
			this.writer.write(this.format.format(new Date()) + " " + level + " [" + tag + "] " + log + "\n");
			this.writer.flush();
		} catch (IOException e) {
			this.writer = null;
		}
	}

	@Override
	public void logDebug(String tag, String log) {
		write("D", tag, log);
	}

	@Override
	public void logInfo(String tag, String log) {
		write("I", tag, log);
	}

	@Override
	public void logWarning(String tag, String log) {
		write("W", tag, log);
	}

	@Override
	public void logError(String tag, String log) {
		write("E", tag, log);
	}
}
