// Stand-in for the talk library's call capacity (net.cellcloud): how often and how far apart a call is retried.
package net.cellcloud.talk;

public class TalkCapacity {

	final int retryAttempts;
	final long retryDelay;

	/**
	 * @param retryAttempts connection attempts before a call fails (at least one)
	 * @param retryDelay milliseconds between two attempts
	 */
	public TalkCapacity(int retryAttempts, long retryDelay) {
		this.retryAttempts = Math.max(1, retryAttempts);
		this.retryDelay = retryDelay;
	}
}
