/*
 * Sends group-management requests (create, delete, member changes, conference open and close,
 * group queries) as action dialects to the "CubeMaster" cellet through the shared TalkService, and
 * turns the action dialects that cellet sends back into listener callbacks. Each request method
 * first checks that the cellet is called; if not, it sends nothing and returns false, and true
 * only means the action was handed to talk. Replies reach dialogue, which routes them by action
 * name to a process method; it reads a "state" object whose code 200 means success, and any other
 * code builds a GroupError from "desc". Group JSON becomes a GroupContext through
 * resolveGroupContext, which uses resolveConferenceContext for a nested conference. start must run
 * first, because it registers this object with TalkService so that dialogue receives replies.
 */
package cube.group;

import android.app.Application;

import cube.Conference;
import cube.CubeEngine;
import cube.GroupContext;
import cube.GroupDetailsListener;
import cube.GroupError;
import cube.GroupListener;
import cube.GroupQueryListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cellcloud.common.Logger;
import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组用户数据工作者。
 */
public class GroupWorker implements TalkListener {

	/**
	 * Shared instance. The constructor is public too, and any other instance needs its own start
	 * call before it receives replies.
	 */
	private final static GroupWorker instance = new GroupWorker();
	/**
	 * Sent as the "token" parameter of every outgoing action.
	 */
	private static final String TOKEN = "<CUBE_TOKEN>";

	/**
	 * Receives every reply except the two query results; while it is null those replies are parsed
	 * and then dropped.
	 */
	private GroupListener listener = null;
	/**
	 * Replaced on each queryGroups call, so the next query-groups-ack always goes to the listener
	 * passed most recently.
	 */
	private GroupQueryListener groupQueryListener = null;
	/**
	 * Replaced on each queryGroupDetails call; a second call made before the first reply arrives
	 * sends both replies to the later listener.
	 */
	private GroupDetailsListener groupDetailsListener = null;

	public static GroupWorker getInstance() {
		return GroupWorker.instance;
	}

	public GroupWorker() {
	}

	/**
	 * 注册为 TalkService 的监听器（如果尚未注册）。
	 */
	public void start(Application application, String address) {
		// The hasListener check keeps repeated start calls from registering twice, which would
		// hand each primitive to dialogue twice.
		if (!TalkService.getInstance().hasListener(this)) {
			TalkService.getInstance().addListener(this);
		}
	}

	public void stop() {
		// Undoes start; calling start again registers this object once more.
		TalkService.getInstance().removeListener(this);
	}

	@Override
	public void contacted(String identifier, String tag) {
	}

	@Override
	public void quitted(String identifier, String tag) {
	}

	@Override
	public void dialogue(String identifier, Primitive primitive) {
		// The TalkService is shared, so primitives from any other cellet reach here too and are
		// ignored.
		if (!identifier.equals("CubeMaster")) {
			return;
		}

		// Primitives without a dialect, and dialects other than ActionDialect, fall through with
		// no callback.
		if (primitive.isDialectal()) {
			Dialect dialect = primitive.getDialect();
			if (dialect instanceof ActionDialect) {
				ActionDialect action = (ActionDialect) dialect;
				String actionName = action.getAction();

				// Each name is tested on its own, with no else. The names are distinct, so at most
				// one handler runs per action. Both plain request names and their "-ack" forms are
				// accepted, and each pair is parsed the same way.
				if (actionName.equals("create-group")) {
					this.processCreateGroup(action);
				}

				if (actionName.equals("delete-group")) {
					this.processDeleteGroup(action);
				}

				if (actionName.equals("add-member")) {
					this.processAddMember(action);
				}

				if (actionName.equals("remove-member")) {
					this.processRemoveMember(action);
				}

				// A pushed apply-conference is handled exactly like its ack.
				if (actionName.equals("apply-conference")) {
					this.processApplyConference(action);
				}

				if (actionName.equals("apply-conference-ack")) {
					this.processApplyConferenceAck(action);
				}

				if (actionName.equals("close-conference-ack")) {
					this.processCloseConferenceAck(action);
				}

				if (actionName.equals("create-group-ack")) {
					this.processCreateGroupAck(action);
				}

				if (actionName.equals("delete-group-ack")) {
					this.processDeleteGroupAck(action);
				}

				if (actionName.equals("add-member-ack")) {
					this.processAddMemberAck(action);
				}

				if (actionName.equals("remove-member-ack")) {
					this.processRemoveMemberAck(action);
				}

				if (actionName.equals("query-groups-ack")) {
					this.processQueryGroupsAck(action);
				}

				if (actionName.equals("get-group-ack")) {
					this.processGroupDetailsAck(action);
				}
			}
		}
	}

	@Override
	public void failed(String tag, TalkServiceFailure failure) {
		// A failure that names the cellet is matched here but calls no listener, so a caller
		// waiting on a reply receives nothing.
		if (failure.getSourceCelletIdentifierList().contains("CubeMaster")) {
			// 发生错误

		}
	}

	/**
	 * 设置观察者监听器。
	 */
	public void setGroupListener(GroupListener listener) {
		// Only one listener is held; setting a new one replaces the old one, and null turns these
		// callbacks off.
		this.listener = listener;
	}

	/**
	 * 返回观察者监听器。
	 */
	public GroupListener getGroupListener() {
		return this.listener;
	}

	/**
	 * 创建群组。
	 * 
	 * @param name 群组名称。
	 * @param displayName 群组显示名。
	 * @param memberList 群组成员。
	 */
	@Deprecated
	public boolean createGroup(String name, String displayName, List<String> memberList) {
		// The create-group result arrives later in dialogue as create-group or create-group-ack,
		// which leads to onGroupCreated or onGroupError.
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		JSONObject group = new JSONObject();
		JSONArray members = new JSONArray();

		try {
			// 将自己添加到成员列表中
			members.put(CubeEngine.getInstance().getSession().getName());
			
			// The caller's names follow the session name in order, and duplicates pass through
			// unchanged; for example, session "me" and list ["a","me"] give ["me","a","me"].
			// memberList must not be null.
			for ( int i = 0; i < memberList.size(); ++i) {
				members.put(memberList.get(i));
			}

			group.put("displayName", displayName);
			group.put("name", name);
			// The session name was put first, so the array has at least one entry whenever this
			// line is reached.
			if (members.length() > 0) {
				group.put("members", members);
			}
		} catch (JSONException e) {
			// A JSONException is only printed; the action is still sent with whatever fields were
			// set before it.
			e.printStackTrace();
		}

		ActionDialect action = new ActionDialect();
		action.setAction("create-group");
		action.appendParam("token", TOKEN);
		// The JSONObject itself is the parameter value, not a string form of it.
		action.appendParam("group", group);

		TalkService.getInstance().talk("CubeMaster", action);

		return true;
	}

	/**
	 * 创建群组。
	 * 
	 * @param name 群组名称。
	 * @param displayName 群组显示名。
	 */
	@Deprecated
	public boolean createGroup(String name, String displayName) {
		// Same as the overload above, except that the members array holds only the session name.
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		JSONObject group = new JSONObject();
		JSONArray members = new JSONArray();

		try {
			// 将自己添加到成员列表中
			members.put(CubeEngine.getInstance().getSession().getName());
			
			group.put("name", name);
			group.put("displayName", displayName);
			group.put("members", members);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ActionDialect action = new ActionDialect();
		action.setAction("create-group");
		action.appendParam("token", TOKEN);
		action.appendParam("group", group);

		TalkService.getInstance().talk("CubeMaster", action);

		return true;
	}

	/**
	 * 创建群组。
	 * 
	 * @param displayName 群组显示名。
	 * @param memberList 群组成员。
	 */
	public boolean createGroup(String displayName, List<String> memberList) {
		// No "name" key is sent; only displayName and members go out. On the reply,
		// resolveGroupContext needs "name" in the returned group object, and without it the
		// listener gets a null context.
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		JSONObject group = new JSONObject();
		JSONArray members = new JSONArray();

		try {
			// 将自己添加到成员列表中
			members.put(CubeEngine.getInstance().getSession().getName());
			
			for ( int i = 0; i < memberList.size(); ++i) {
				members.put(memberList.get(i));
			}

			group.put("displayName", displayName);
			if (members.length() > 0) {
				group.put("members", members);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ActionDialect action = new ActionDialect();
		action.setAction("create-group");
		action.appendParam("token", TOKEN);
		action.appendParam("group", group);

		TalkService.getInstance().talk("CubeMaster", action);

		return true;
	}

	/**
	 * 创建群组。
	 * 
	 * @param displayName 群组显示名。
	 */
	public boolean createGroup(String displayName) {
		// Like the overload above, but the only member sent is the session name.
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		JSONObject group = new JSONObject();
		JSONArray members = new JSONArray();

		try {
			// 将自己添加到成员列表中
			members.put(CubeEngine.getInstance().getSession().getName());
			
			group.put("displayName", displayName);
			group.put("members", members);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ActionDialect action = new ActionDialect();
		action.setAction("create-group");
		action.appendParam("token", TOKEN);
		action.appendParam("group", group);

		TalkService.getInstance().talk("CubeMaster", action);

		return true;
	}

	/**
	 * 删除群组。
	 * 
	 * @param name 群组名称。
	 */
	public boolean deleteGroup(String name) {
		// Only the name is sent. The reply comes back as delete-group or delete-group-ack and
		// leads to onGroupDeleted or onGroupError.
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		JSONObject group = new JSONObject();

		try {
			group.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ActionDialect action = new ActionDialect();
		action.setAction("delete-group");
		action.appendParam("token", TOKEN);
		action.appendParam("group", group);

		TalkService.getInstance().talk("CubeMaster", action);

		return true;
	}

	/**
	 * 添加群组成员。
	 */
	public boolean addMember(String group, List<String> memberList) {
		// Unlike createGroup, the session name is not added, so only the listed names are sent.
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		JSONObject jgroup = new JSONObject();
		JSONArray members = new JSONArray();

		try {
			for (int i = 0; i < memberList.size(); ++i) {
				members.put(memberList.get(i));
			}

			jgroup.put("name", group);
			// With an empty memberList, the "members" key is left out instead of being sent as an
			// empty array.
			if (members.length() > 0) {
				jgroup.put("members", members);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ActionDialect action = new ActionDialect();
		action.setAction("add-member");
		action.appendParam("token", TOKEN);
		action.appendParam("group", jgroup);

		TalkService.getInstance().talk("CubeMaster", action);
		
		return true;
	}

	/**
	 * 删除群组成员。
	 */
	public boolean removeMember(String group, List<String> memberList) {
		// Mirrors addMember. A successful reply reaches onMemberRemoved with the full and the
		// removed member lists.
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		JSONObject jgroup = new JSONObject();
		JSONArray members = new JSONArray();

		try {
			for ( int i = 0; i < memberList.size(); ++i ) {
				members.put(memberList.get(i));
			}

			jgroup.put("name", group);
			if (members.length() > 0) {
				jgroup.put("members", members);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ActionDialect action = new ActionDialect();
		action.setAction("remove-member");
		action.appendParam("token", TOKEN);
		action.appendParam("group", jgroup);

		TalkService.getInstance().talk("CubeMaster", action);
		
		return true;
	}

	/**
	 * 申请开启多媒体会议。
	 */
	public boolean applyConference(String group, long expired) {
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		// Any value that is not positive becomes 20 * 3600 = 72000, and positive values pass
		// unchanged; for example, 0 gives 72000 and 5 stays 5.
		if (expired <= 0) {
			expired = 20 * 3600;
		}

		JSONObject conference = new JSONObject();
		try {
			conference.put("expired", expired);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ActionDialect action = new ActionDialect();
		action.setAction("apply-conference");
		action.appendParam("token", TOKEN);
		// The group goes out as a plain string here, not as a JSON object; the failure path of
		// processApplyConferenceAck reads it back the same way.
		action.appendParam("group", group);
		action.appendParam("conference", conference);

		TalkService.getInstance().talk("CubeMaster", action);
		
		return true;
	}

	/**
	 * 关闭多媒体会议。
	 */
	public boolean closeConference(String conference) {
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		ActionDialect action = new ActionDialect();
		action.setAction("close-conference");
		action.appendParam("token", TOKEN);
		// The conference argument is sent under the "group" parameter name, and no conference
		// object goes with it.
		action.appendParam("group", conference);

		TalkService.getInstance().talk("CubeMaster", action);
		
		return true;
	}

	/**
	 * 获取群组成员。
	 */
	public boolean queryGroupDetails(String group, GroupDetailsListener listener) {
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		// The listener is stored before the request is sent, so it is already in place when
		// get-group-ack arrives.
		this.groupDetailsListener = listener;

		ActionDialect action = new ActionDialect();
		action.setAction("get-group");
		action.appendParam("token", TOKEN);
		action.appendParam("group", group);

		TalkService.getInstance().talk("CubeMaster", action);
		
		return true;
	}

	/**
	 * 获取所有群组
	 */
	public boolean queryGroups(GroupQueryListener listener) {
		if (!TalkService.getInstance().isCalled("CubeMaster")) {
			return false;
		}
		
		this.groupQueryListener = listener;

		// The current session's name is sent as the "name" parameter of the query.
		String owner = CubeEngine.getInstance().getSession().getName();

		ActionDialect action = new ActionDialect();
		action.setAction("query-groups");
		action.appendParam("token", TOKEN);
		action.appendParam("name", owner);

		TalkService.getInstance().talk("CubeMaster", action);
		
		return true;
	}
	
	private void processCreateGroup(ActionDialect action) {
		JSONObject state;
		try {
			// A missing "state" or "code" throws JSONException, which the catch below logs without
			// any callback.
			state = action.getParamAsJSON("state");
			JSONObject group = action.getParamAsJSON("group");

			// The context is resolved before the code is checked, so error callbacks get it too;
			// it is null when the group has no "name".
			GroupContext context = this.resolveGroupContext(group);

			List<String> members = new ArrayList<String>();

			int code = state.getInt("code");
			if (code == 200) {
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (null != this.listener) {
					this.listener.onGroupCreated(context, members);
				}
			} else {
				// Every code other than 200, including other 2xx values, is treated as an error,
				// and "desc" must then be present.
				GroupError error = new GroupError(code, state.getString("desc"));

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			// Parse failures are logged at level 3 and swallowed, so the listener hears nothing
			// about this reply.
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processDeleteGroup(ActionDialect action) {
		JSONObject state;
		try {
			state = action.getParamAsJSON("state");
			JSONObject group = action.getParamAsJSON("group");

			// Same handling as processCreateGroup, but no member list is read and success passes
			// only the context.
			GroupContext context = this.resolveGroupContext(group);

			int code = state.getInt("code");
			if (code == 200) {
				if (null != this.listener) {
					this.listener.onGroupDeleted(context);
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processAddMember(ActionDialect action) {
		JSONObject state;
		try {
			state = action.getParamAsJSON("state");
			JSONObject group = action.getParamAsJSON("group");

			GroupContext context = this.resolveGroupContext(group);

			List<String> members = new ArrayList<String>();
			// members is the whole list reported in the reply, and addedMembers holds only the
			// newly added names. For example, {"members":["a","b","c"],"addedMembers":["c"]} gives
			// ["a","b","c"] and ["c"]; a missing key gives an empty list.
			List<String> addedMembers = new ArrayList<String>();

			int code = state.getInt("code");
			if (code == 200) {
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (group.has("addedMembers")) {
					JSONArray array = group.getJSONArray("addedMembers");
					for (int i = 0; i < array.length(); ++i) {
						addedMembers.add(array.getString(i));
					}
				}

				if (null != this.listener) {
					this.listener.onMemberAdded(context, members, addedMembers);
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processRemoveMember(ActionDialect action) {
		JSONObject state;
		try {
			state = action.getParamAsJSON("state");
			JSONObject group = action.getParamAsJSON("group");

			GroupContext context = this.resolveGroupContext(group);

			List<String> members = new ArrayList<String>();
			// removedMembers holds only the names taken out, and members is the list reported in
			// the reply; a missing key gives an empty list.
			List<String> removedMembers = new ArrayList<String>();

			int code = state.getInt("code");
			if (code == 200) {
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (group.has("removedMembers")) {
					JSONArray array = group.getJSONArray("removedMembers");
					for (int i = 0; i < array.length(); ++i) {
						removedMembers.add(array.getString(i));
					}
				}

				if (null != this.listener) {
					this.listener.onMemberRemoved(context, members, removedMembers);
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processApplyConference(ActionDialect action) {
		this.processApplyConferenceAck(action);
	}

	private void processApplyConferenceAck(ActionDialect action) {
		JSONObject state, group;
		try {
			state = action.getParamAsJSON("state");
			int code = state.getInt("code");
			if (code == 200) {
				// The group object is read only on success.
				group = action.getParamAsJSON("group");
				GroupContext context = this.resolveGroupContext(group);
				List<String> members = new ArrayList<String>();
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (null != this.listener) {
					// The listener receives only the Conference taken from the resolved context,
					// not the context or the member list.
					this.listener.onConferenceApplied(context.getConference());
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				// The failure reply carries the group as a plain string. It is wrapped in a
				// minimal context with a null display name and founder and a created value of 0.
				String groupName = action.getParamAsString("group");
				GroupContext context = new GroupContext(groupName, null, null,
						0l);

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processCloseConferenceAck(ActionDialect action) {
		JSONObject state, group;
		try {
			state = action.getParamAsJSON("state");
			int code = state.getInt("code");
			if (code == 200) {
				group = action.getParamAsJSON("group");
				GroupContext context = this.resolveGroupContext(group);
				List<String> members = new ArrayList<String>();
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (null != this.listener) {
					// Success is reported with no arguments, so the listener is not told which
					// conference closed.
					this.listener.onConferenceClosed();
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				// Built the same way as the apply-conference failure context.
				String groupName = action.getParamAsString("group");
				GroupContext context = new GroupContext(groupName, null, null,
						0l);

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processCreateGroupAck(ActionDialect action) {
		JSONObject state;
		try {
			state = action.getParamAsJSON("state");
			JSONObject group = action.getParamAsJSON("group");

			// Parsed identically to processCreateGroup, so both action names produce the same
			// callbacks.
			GroupContext context = this.resolveGroupContext(group);

			List<String> members = new ArrayList<String>();

			int code = state.getInt("code");
			if (code == 200) {
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (null != this.listener) {
					this.listener.onGroupCreated(context, members);
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processDeleteGroupAck(ActionDialect action) {
		JSONObject state;
		try {
			state = action.getParamAsJSON("state");
			JSONObject group = action.getParamAsJSON("group");

			// Parsed identically to processDeleteGroup.
			GroupContext context = this.resolveGroupContext(group);

			int code = state.getInt("code");
			if (code == 200) {
				if (null != this.listener) {
					this.listener.onGroupDeleted(context);
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processAddMemberAck(ActionDialect action) {
		JSONObject state;
		try {
			state = action.getParamAsJSON("state");
			JSONObject group = action.getParamAsJSON("group");

			// Parsed identically to processAddMember; the full list and the added list are read
			// from separate keys.
			GroupContext context = this.resolveGroupContext(group);

			List<String> members = new ArrayList<String>();
			List<String> addedMembers = new ArrayList<String>();

			int code = state.getInt("code");
			if (code == 200) {
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (group.has("addedMembers")) {
					JSONArray array = group.getJSONArray("addedMembers");
					for (int i = 0; i < array.length(); ++i) {
						addedMembers.add(array.getString(i));
					}
				}

				if (null != this.listener) {
					this.listener.onMemberAdded(context, members, addedMembers);
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processRemoveMemberAck(ActionDialect action) {
		JSONObject state;
		try {
			state = action.getParamAsJSON("state");
			JSONObject group = action.getParamAsJSON("group");

			// Parsed identically to processRemoveMember.
			GroupContext context = this.resolveGroupContext(group);

			List<String> members = new ArrayList<String>();
			List<String> removedMembers = new ArrayList<String>();

			int code = state.getInt("code");
			if (code == 200) {
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (group.has("removedMembers")) {
					JSONArray array = group.getJSONArray("removedMembers");
					for (int i = 0; i < array.length(); ++i) {
						removedMembers.add(array.getString(i));
					}
				}

				if (null != this.listener) {
					this.listener.onMemberRemoved(context, members,
							removedMembers);
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				if (null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processGroupDetailsAck(ActionDialect action) {
		JSONObject state, group;
		try {
			state = action.getParamAsJSON("state");
			int code = state.getInt("code");
			if (code == 200) {
				group = action.getParamAsJSON("group");
				GroupContext context = this.resolveGroupContext(group);
				List<String> members = new ArrayList<String>();
				if (group.has("members")) {
					JSONArray array = group.getJSONArray("members");
					for (int i = 0; i < array.length(); ++i) {
						members.add(array.getString(i));
					}
				}

				if (null != this.groupDetailsListener) {
					// Success goes to the per-request groupDetailsListener, not to the general
					// listener.
					this.groupDetailsListener.onGroupDetails(context, members);
				}
			} else {
				GroupError error = new GroupError(code, state.getString("desc"));

				String groupName = action.getParamAsString("group");
				GroupContext context = new GroupContext(groupName, null, null,
						0l);

				// The error is delivered to the general listener, and only when a details listener
				// is also registered.
				if (null != this.groupDetailsListener && null != this.listener) {
					this.listener.onGroupError(context, error);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	private void processQueryGroupsAck(ActionDialect action) {
		JSONObject state;
		try {
			state = action.getParamAsJSON("state");
			Map<GroupContext, List<String>> groups = new HashMap<GroupContext, List<String>>();
			int code = state.getInt("code");
			if (code == 200) {
				JSONObject groupList = action.getParamAsJSON("groups");
				// The loop bound comes from "size", not from the list length. With size 2 and a
				// three-entry list, only the first two entries are read. A size larger than the
				// list makes getJSONObject throw, and the partly filled map is discarded with no
				// callback.
				int size = groupList.getInt("size");
				JSONArray list = groupList.getJSONArray("list");
				for (int i = 0; i < size; ++i) {
					JSONObject group = list.getJSONObject(i);
					// An entry without "name" resolves to null, and HashMap stores it under the
					// null key, so each later such entry replaces the earlier one.
					GroupContext context = this.resolveGroupContext(group);
					List<String> members = new ArrayList<String>();
					if (group.has("members")) {
						JSONArray array = group.getJSONArray("members");
						for (int k = 0; k < array.length(); ++k) {
							members.add(array.getString(k));
						}
					}

					groups.put(context, members);
				}

				if (null != this.groupQueryListener) {
					this.groupQueryListener.onQueryGroups(groups);
				}
			} else {
				// 失败时返回空的群组列表
				if (null != this.groupQueryListener) {
					this.groupQueryListener.onQueryGroups(groups);
				}
			}
		} catch (JSONException e) {
			Logger.log(this.getClass(), e, (byte) 3);
		}
	}

	/**
	 * Returns null when "id" is missing or when any read throws, so no partly built Conference is
	 * ever returned.
	 */
	private Conference resolveConferenceContext(JSONObject conference) {
		Conference room = null;
		try {
			if (conference.has("id")) {
				String id = conference.getString("id");
				// The defaults apply only when their keys are absent; for example, {"id":"c1"}
				// yields id "c1", expired 3600, created as the current time in milliseconds, and
				// null host, videoSize and presenter.
				long expired = 3600;
				if (conference.has("expired")) {
					expired = conference.getLong("expired");
				}
				String host = null;
				if (conference.has("host")) {
					host = conference.getString("host");
				}
				long created = System.currentTimeMillis();
				if (conference.has("created")) {
					created = conference.getLong("created");
				}
				String videoSize = null;
				if (conference.has("videoSize")) {
					videoSize = conference.getString("videoSize");
				}
				String presenter = null;
				if (conference.has("presenter")) {
					presenter = conference.getString("presenter");
				}

				room = new Conference(id, expired, host, created, videoSize,
						presenter);
			}
		} catch (Exception e) {
			// Nothing
		}

		return room;
	}

	/**
	 * Returns null when "name" is missing or when any read throws; every handler passes that null
	 * straight on to its listener.
	 */
	private GroupContext resolveGroupContext(JSONObject group) {
		GroupContext context = null;
		try {
			if (group.has("name")) {
				String name = group.getString("name");
				// The display name falls back to the name; for example, {"name":"g1"} gives name
				// and display name "g1", a null founder, and created set to the current time in
				// milliseconds.
				String displayName = name;
				if (group.has("displayName")) {
					displayName = group.getString("displayName");
				}
				String owner = null;
				if (group.has("founder")) {
					owner = group.getString("founder");
				}
				long now = System.currentTimeMillis();
				// getLong also accepts numeric strings, but a value that cannot be read as a
				// number throws, and the whole context becomes null.
				long created = (group.has("created")) ? group.getLong("created") : now;

				// The five-argument constructor is used whenever the key exists, even if
				// resolveConferenceContext returns null for it.
				if (group.has("conference")) {
					Conference conference = this
							.resolveConferenceContext(group.getJSONObject("conference"));
					context = new GroupContext(name, displayName, owner,
							created, conference);
				} else {
					context = new GroupContext(name, displayName, owner,
							created);
				}
			}
		} catch (Exception e) {
			// Nothing
		}

		return context;
	}

}
