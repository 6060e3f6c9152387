/*
 * An unchangeable pair of a server status code and its description.
 */
package cube;

/**
 * 群组错误：服务器应答的状态码及其描述。
 */
public class GroupError {

	public final int code;

	public final String desc;

	public GroupError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
}
