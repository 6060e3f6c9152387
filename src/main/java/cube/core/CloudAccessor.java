/*
 * auth runs each query on a new thread and returns at once.
 */
package cube.core;

/**
 * 云端授权访问。
 */
public final class CloudAccessor {

	/**
	 * 在新线程中以授权码查询授权信息，结果交给 handler 。
	 */
	public void auth(String code, ResponseHandler handler) {
		new Thread(new CloudAccessor$1(this, code, handler)).start();
	}
}
