package cube.utils;

import cube.FileMessage;

/**
 * Observer of a FileMessage transfer: progress arrives as current out of amount, e.g. 512 of 2048
 * is a quarter done.
 */
public interface FileDetectable {
	
	/**
	 * Reports the transfer progress of a file message.
	 * @param msg
	 * @param current
	 * @param amount
	 */
	public void onProgress(FileMessage msg, long current, long amount);
	
	/**
	 * Called when the file message transfer has completed.
	 * @param msg
	 */
	public void onCompleted(FileMessage msg);
	
}
