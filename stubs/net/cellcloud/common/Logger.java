// Stand-in for the talk library's logger (net.cellcloud): static log calls, filtered by LogManager's level.
package net.cellcloud.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {

	private Logger() {
	}

	public static void d(Class<?> clazz, String log) {
		LogManager.getInstance().log(LogManager.DEBUG, clazz.getName(), log);
	}

	public static void i(Class<?> clazz, String log) {
		LogManager.getInstance().log(LogManager.INFO, clazz.getName(), log);
	}

	public static void w(Class<?> clazz, String log) {
		LogManager.getInstance().log(LogManager.WARNING, clazz.getName(), log);
	}

	public static void e(Class<?> clazz, String log) {
		LogManager.getInstance().log(LogManager.ERROR, clazz.getName(), log);
	}

	/** Logs an exception with its stack trace at the given level (1 debug, 2 info, 3 warning, 4 error). */
	public static void log(Class<?> clazz, Exception exception, byte level) {
		StringWriter sw = new StringWriter();
		exception.printStackTrace(new PrintWriter(sw));
		LogManager.getInstance().log(level, clazz.getName(), sw.toString());
	}

	public static boolean isDebugLevel() {
		return LogManager.getInstance().getLevel() <= LogManager.DEBUG;
	}
}
