// Stand-in for the talk library's log handle (net.cellcloud): a sink that LogManager passes every log line to.
package net.cellcloud.common;

public interface LogHandle {

	void logDebug(String tag, String log);

	void logInfo(String tag, String log);

	void logWarning(String tag, String log);

	void logError(String tag, String log);
}
