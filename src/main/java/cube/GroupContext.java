package cube;

/**
 * 群组上下文。
 */
public class GroupContext {

	/**
	 * Fields are assigned only in the constructors, and no setters exist.
	 */
	private String name;
	private String displayName;
	private String founder;
	private long createdTime;

	/**
	 * Stays null with the four-argument constructor, so getConference can return null.
	 */
	private Conference conference;

	/**
	 * 构造函数。
	 *
	 * @param name        –群名标识
	 * @param displayName – 群名称
	 * @param founder     – 群创建者账号
	 * @param createdTime – 群创建时间
	 */
	public GroupContext(String name, String displayName, String founder, long createdTime) {
		this.name = name;
		this.displayName = displayName;
		this.founder = founder;
		this.createdTime = createdTime;
	}

	/**
	 * 构造函数。
	 */
	public GroupContext(String name, String displayName, String founder, long createdTime, Conference conference) {
		// Same as the four-argument constructor, but also attaches the group's conference.
		this.name = name;
		this.displayName = displayName;
		this.founder = founder;
		this.createdTime = createdTime;
		this.conference = conference;
	}

	public Conference getConference() {
		return this.conference;
	}

	/**
	 * 获取创建时间。
	 *
	 * @return 返回创建时间。
	 */
	public long getCreatedTime() {
		return this.createdTime;
	}

	/**
	 * 获取群组名称。
	 *
	 * @return 返回群组名称。
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * 获取创建者。
	 *
	 * @return 返回创建者。
	 */
	public String getFounder() {
		return this.founder;
	}

	/**
	 * 获取群组标识。
	 *
	 * @return 返回群组标识。
	 */
	public String getName() {
		return this.name;
	}

}
