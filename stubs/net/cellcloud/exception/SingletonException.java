// Stand-in for the talk library's exception (net.cellcloud): a second instance of a singleton was asked for.
package net.cellcloud.exception;

public class SingletonException extends Exception {

	private static final long serialVersionUID = 1L;

	public SingletonException(String message) {
		super(message);
	}
}
