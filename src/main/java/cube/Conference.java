/*
 * Models a conference as an Entity with setup data, mutable runtime status and a concurrent map of
 * members keyed by caller number. addMember reuses an existing entry for the same number, removal
 * goes by number, and changeFloor rewrites every member's floor flag in one pass. toJSON writes
 * id, name, rate, recording, run time and each member with its flag; host, expiry, creation time,
 * video size and presenter are not included. Each Member owns a Flag whose public fields are
 * changed in place by setFlag and changeFloor.
 */
package cube;

import cube.message.Entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议结构。
 */
public class Conference extends Entity {

	private static final long serialVersionUID = 1845678004152050072L;

	// 初始化会议
	private String id;
	private String name;
	private long expired;
	private String host;
	private long createdTime;
	private String videoSize;
	private String presenter;

	// 会议运行状态
	private int rate;
	private boolean recording;
	private int runTime;

	// 会议成员，以号码为键
	private ConcurrentHashMap<String, Member> members;

	/**
	 * 构造函数。
	 */
	public Conference(String id, long expired, String host, long createdTime, String videoSize, String presenter) {
		// Starts with no members.
		super();
		// Only this constructor sets expiry, host, times, video size and presenter; it leaves the
		// name null, while the other two set the name and leave these at defaults.
		this.id = id;
		this.expired = expired;
		this.host = host;
		this.createdTime = createdTime;
		this.videoSize = videoSize;
		this.presenter = presenter;
		this.members = new ConcurrentHashMap<String, Member>();
	}

	/**
	 * 构造函数。
	 */
	public Conference(String id, String name, int capacity) {
		super();
		this.id = id;
		this.name = name;
		// Capacity is only an initial sizing hint for the map and does not limit how many members
		// can be added.
		this.members = new ConcurrentHashMap<String, Member>(capacity);
	}

	/**
	 * 构造函数。
	 */
	public Conference(String id, String name, ConcurrentHashMap<String, Member> members) {
		super();
		this.id = id;
		this.name = name;
		// The caller's map is stored as is, so later changes made through it and through this
		// conference affect the same map.
		this.members = members;
	}

	/**
	 * 添加成员。号码已存在时返回已有成员。
	 */
	public Member addMember(int id, String callerNumber) {

		Member member = null;

		// An existing member is returned unchanged and the id argument is ignored: addMember(5,
		// "100") then addMember(7, "100") returns the member with id 5.
		if (members.containsKey(callerNumber)) {
			member = members.get(callerNumber);
		} else {
			// New members get the default flag from the two-argument Member constructor, with
			// hearing, speaking and video on and no floor.
			member = new Member(id, callerNumber);
			members.put(callerNumber, member);
		}

		return member;
	}

	/**
	 * 将发言权交给指定成员，其他成员失去发言权。
	 */
	protected void changeFloor(Member member) {
		// Matches by id, not caller number, so every member sharing that id gets the floor.
		Iterator<Member> iter = members.values().iterator();
		while (iter.hasNext()) {
			Member m = iter.next();
			// Only the id of the argument is read, so it need not be stored here; if no stored
			// member has that id, every member loses the floor.
			if (m.getId() == member.getId()) {
				m.getFlag().hasFloor = true;
			} else {
				m.getFlag().hasFloor = false;
			}
		}
	}

	/**
	 * 清空成员。
	 */
	public void clearMembers() {
		this.members.clear();
	}

	/**
	 * 获取创建时间。
	 *
	 * @return 创建时间。
	 */
	public long getCreatedTime() {
		return this.createdTime;
	}

	/**
	 * 获取到期时间。
	 *
	 * @return 到期时间。
	 */
	public long getExpired() {
		return this.expired;
	}

	/**
	 * 获取会议 ID 。
	 *
	 * @return 返回会议 ID 。
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Returns null when no member has that caller number.
	 */
	public Member getMember(String callerNumber) {
		return this.members.get(callerNumber);
	}

	/**
	 * This is a live view of the map's values, so later adds and removes show through it, and
	 * removing through the view removes the member from the conference.
	 */
	public Collection<Member> getMembers() {
		return this.members.values();
	}

	/**
	 * 获取名称。
	 *
	 * @return 返回会议名称。
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 获取主持人号码。
	 *
	 * @return 返回主持人号码。
	 */
	public String getPresenter() {
		return this.presenter;
	}

	/**
	 * 获取会议录音状态。
	 */
	public boolean getRecording() {
		return this.recording;
	}

	public int getRunTime() {
		return this.runTime;
	}

	public String getVideoSize() {
		return this.videoSize;
	}

	public int getVoiceRate() {
		return this.rate;
	}

	public int numMembers() {
		return this.members.size();
	}

	public void removeMember(Member member) {
		// Removal goes by caller number, so whichever member is stored under that number is
		// removed, even if it is a different object.
		this.members.remove(member.getCallerNumber());
	}

	public void removeMember(String callerNumber) {
		this.members.remove(callerNumber);
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void setRunTime(int value) {
		this.runTime = value;
	}

	public void setVoiceRate(int rate) {
		this.rate = rate;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		// A JSONException is caught and printed, so the returned object may lack the keys that
		// would have followed.
		try {
			json.put("id", this.id);

			json.put("name", this.name);
			json.put("rate", this.rate);
			json.put("recording", this.recording);
			json.put("runTime", this.runTime);

			JSONArray array = new JSONArray();
			// Members are written in the map's iteration order, which is not their join order.
			Iterator<Member> iter = this.members.values().iterator();
			while (iter.hasNext()) {
				array.put(iter.next().toJSON());
			}
			json.put("members", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 会议成员。
	 */
	public static class Member {

		private int id;
		private String callerNumber;
		private String callerName;
		private int joinTime;
		private int lastTalking;
		private Flag flag;

		/**
		 * Starts with a flag holding the default state.
		 */
		public Member(int id, String callerNumber) {
			super();
			this.id = id;
			this.callerNumber = callerNumber;
			// The default matches the Flag field initializers: canHear, canSpeak and hasVideo on,
			// everything else off.
			this.flag = new Flag(true, true, false, false, true, false, false, false, false, false);
		}

		public Member(int id, String callerNumber, String memberName, int joinTime, int lastTalking,
				Flag flag) {
			super();
			this.id = id;
			this.callerNumber = callerNumber;
			this.callerName = memberName;
			this.joinTime = joinTime;
			this.lastTalking = lastTalking;
			// The flag is kept by reference, so setFlag and changeFloor change the caller's
			// object.
			this.flag = flag;
		}

		public String getCallerName() {
			return this.callerName;
		}

		public String getCallerNumber() {
			return this.callerNumber;
		}

		public Flag getFlag() {
			return this.flag;
		}

		public int getId() {
			return this.id;
		}

		public int getJoinTime() {
			return this.joinTime;
		}

		public int getLastTalking() {
			return this.lastTalking;
		}

		public void setCallerName(String name) {
			this.callerName = name;
		}

		/**
		 * 更新当前状态标记并将其返回。
		 */
		public Flag setFlag(boolean canHear, boolean canSpeak, boolean muteDetect, boolean talking,
				boolean hasVideo, boolean videoBridge, boolean hasFloor, boolean isModerator, boolean endConference,
				boolean isGhost) {
			// All ten fields are overwritten on the existing Flag instead of replacing it, so
			// anyone holding the result of getFlag sees the update.
			this.flag.canHear = canHear;
			this.flag.canSpeak = canSpeak;
			this.flag.muteDetect = muteDetect;
			this.flag.talking = talking;
			this.flag.hasVideo = hasVideo;
			this.flag.videoBridge = videoBridge;
			this.flag.hasFloor = hasFloor;
			this.flag.isModerator = isModerator;
			this.flag.endConference = endConference;
			this.flag.isGhost = isGhost;
			return this.flag;
		}

		public void setJoinTime(int value) {
			this.joinTime = value;
		}

		public void setLastTalking(int value) {
			this.lastTalking = value;
		}

		public JSONObject toJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put("id", this.id);
				json.put("caller", this.callerNumber);
				json.put("displayName", this.callerName);
				json.put("joinTime", this.joinTime);
				json.put("lastTalking", this.lastTalking);
				// The flag must be non-null here; the two-argument constructor always creates one,
				// while this six-argument one stores whatever it is given.
				json.put("flag", this.flag.toJSON());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		/**
		 * 会议成员状态标记。
		 */
		public static class Flag {

			/**
			 * The only constructor assigns all ten fields, so these initializers are always
			 * overwritten.
			 */
			public boolean canHear = true;

			public boolean canSpeak = true;

			public boolean muteDetect = false;

			public boolean talking = false;

			public boolean hasVideo = true;

			public boolean videoBridge = false;

			public boolean hasFloor = false;

			public boolean isModerator = false;

			public boolean endConference = false;

			public boolean isGhost = false;

			/**
			 * 构造函数。
			 */
			public Flag(boolean canHear, boolean canSpeak, boolean muteDetect,
						boolean talking, boolean hasVideo, boolean videoBridge, boolean hasFloor,
						boolean isModerator, boolean endConference, boolean isGhost) {
				super();
				this.canHear = canHear;
				this.canSpeak = canSpeak;
				this.muteDetect = muteDetect;
				this.talking = talking;
				this.hasVideo = hasVideo;
				this.videoBridge = videoBridge;
				this.hasFloor = hasFloor;
				this.isModerator = isModerator;
				this.endConference = endConference;
				this.isGhost = isGhost;
			}

			public JSONObject toJSON() {
				JSONObject json = new JSONObject();
				try {
					json.put("canHear", this.canHear);
					json.put("canSpeak", this.canSpeak);
					json.put("muteDetect", this.muteDetect);
					json.put("talking", this.talking);
					json.put("hasVideo", this.hasVideo);
					json.put("videoBridge", this.videoBridge);
					json.put("hasFloor", this.hasFloor);
					json.put("isModerator", this.isModerator);
					json.put("endConference", this.endConference);
					json.put("isGhost", this.isGhost);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json;
			}
		}
	}

}
