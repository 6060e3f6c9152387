/*
 * Runs in the background as the link between the CubeEngine and the app's screens. It makes itself
 * the engine's registration, call and message listener and a network-change listener in onCreate,
 * and publishes the static instance in onStartCommand. Received and sent messages are filed under
 * a conversation key into the AppContext caches, queued on the main-thread handler for database
 * saves, counted as unread in preferences, and pushed to whichever UI fragments currently expose a
 * static instance. Call events go to one optional CallStateListener. The handler also drives a
 * repeating token refresh while logged in, and runs contact loading followed by a remote
 * recent-message sync.
 */
package cube.ware.shixin.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import cube.CallDirection;
import cube.CallListener;
import cube.CubeEngine;
import cube.CubeErrorCode;
import cube.CustomMessage;
import cube.MessageEntity;
import cube.MessageErrorCode;
import cube.MessageHistoryListener;
import cube.MessageListener;
import cube.MessageType;
import cube.RegistrationListener;
import cube.Session;
import cube.ware.shixin.api.ContactApi;
import cube.ware.shixin.api.UserApi;
import cube.ware.shixin.bean.ContactBean;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest.ResponseListener;
import cube.ware.shixin.ui.CoreVideoFragment.CALL_STATE;
import cube.ware.shixin.ui.utils.ContactsUtils;
import cube.ware.shixin.ui.utils.LoginUtils;
import cube.ware.shixin.ui.utils.MessageUtils;
import cube.ware.shixin.ui.utils.NotificationUtils;
import cube.ware.shixin.ui.utils.ShiXinPreferences;
import cube.ware.shixin.utils.LogUtil;
import cube.ware.shixin.utils.NetUtil;
import cube.ware.shixin.utils.NetworkChangeReceiver;
import cube.ware.shixin.utils.NetworkChangeReceiver.ConnectionChangeListener;
import cube.ware.shixin.utils.SearchFileUtil;
import cube.ware.shixin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.cellcloud.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送接收服务
 */
public class CubeService extends Service
        implements CallListener, MessageListener, RegistrationListener, ConnectionChangeListener {

    /**
     * Set in onStartCommand and cleared in onDestroy, so getInstance returns null before the
     * service has started and after it is destroyed.
     */
    private static CubeService instance;

    public static CubeService getInstance() {
        return instance;
    }

    /**
     * The single receiver for forwarded call events; each call callback skips forwarding while it
     * is null.
     */
    private CallStateListener callStateListener = null;
    private static final int H_SAVE_MESSAGE_TO_DB = 0;

    /**
     * While logged in, handling this code calls refreshToken and posts the code again after
     * REFRESH_SPACE_TIME, 1000*60*15 = 900000 ms, giving a loop that ends at the first tick after
     * AppContext.isLogin turns false.
     */
    public static final int H_REFRESH_TOKEN = 120;
    // 每隔15分钟刷新一次token
    public static final long REFRESH_SPACE_TIME = 1000 * 60 * 15;

    /**
     * Rebuilds the recent-conversation map from the local database, while
     * H_SYNC_MESSATE_RECENT_REMOTE queries the engine's message history instead.
     */
    public static final int H_SYNC_MESSATE_RECENT_LOCAL = 2;

    public static final int H_SYNC_MESSATE_RECENT_REMOTE = 3;
    /**
     * msg.obj carries the contact id array in string form, as built by initContacts.
     */
    public static final int H_SYNC_CONTACTS = 4;

    // 判断网络是否连接
    public boolean isNetworkReachable = false;

    /**
     * All handler codes (0 to 4 and 120) share one switch, so they must stay distinct.
     */
    private static final int H_SAVE_MESSAGE_RECENT_TO_DB = 1;
    Timer timer = new Timer();
    private TimerTask mTimerTask;
    /**
     * Scratch copies of counts read from preferences; addMessageNum overwrites both on every call,
     * so they carry nothing between calls.
     */
    private int messageCount = 0;
    private int messageNum = 0;

    /**
     * Built without a Looper argument, so it binds to the thread that creates the service;
     * database saves and sync steps posted here run one at a time in the order they were sent.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case H_SAVE_MESSAGE_TO_DB:
                    MessageEntity messageEntity = (MessageEntity) msg.obj;
                    // 保存消息到数据库
                    MessageUtils.saveMessageToDB(messageEntity,
                            CubeService.this);
                    break;
                case H_SAVE_MESSAGE_RECENT_TO_DB:
                    MessageEntity msgEntity = (MessageEntity) msg.obj;
                    // 保存最近消息到数据库
                    MessageUtils.saveMessageRecentToDB(msgEntity,
                            CubeService.this);
                    break;
                case H_SYNC_MESSATE_RECENT_LOCAL:
                    syncMessageRecent(true);
                    break;
                case H_SYNC_MESSATE_RECENT_REMOTE:
                    syncMessageRecent(false);
                    break;
                case H_SYNC_CONTACTS:
                    // Converts the JSON array string posted by initContacts back into the id list
                    // passed to getContacts.
                    String cubes = msg.obj.toString();
                    getContacts(cubes);
                    break;
                case H_REFRESH_TOKEN:
                    if (AppContext.isLogin) {
                        refreshToken();
                        // Reposting only after the isLogin check means logging out ends the loop
                        // at the next tick; removeMessages also drops any queued copies of the
                        // code.
                        handler.sendEmptyMessageDelayed(H_REFRESH_TOKEN,
                                REFRESH_SPACE_TIME);
                    } else {
                        handler.removeMessages(H_REFRESH_TOKEN);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Fetches full profiles for the given ids. When at least one contact comes back, it saves
     * them, refreshes the contacts tab if it is alive, and only then posts the remote
     * recent-message sync. An error is only logged.
     */
    final void getContacts(String cubes) {
        ContactApi.getContacts(cubes,
                new ResponseListener<Result>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Appending "" turns a null error message into the text "null" instead of
                        // passing null to the logger.
                        Logger.e(CubeService.class, error.getMessage() + "");
                    }

                    public void onResponse(Result result) {
                        LogUtil.i("联系人json：" + result.data.toString());
                        Gson gson = new Gson();
                        // result.data is turned back into a string and parsed with Gson; a null or
                        // empty contacts list ends the chain with nothing saved or synced.
                        ContactBean contactBean = gson.fromJson(
                                result.data.toString(), ContactBean.class);
                        List<User> contactList = contactBean.contacts;
                        if (contactList != null && contactList.size() > 0) {
                            ContactsUtils.saveContactsToDB(contactList,
                                    CubeService.this);
                            if (MainTabContactsFragment.instance != null) {
                                MainTabContactsFragment.instance
                                        .refreshContact();
                            }
                            handler.sendEmptyMessage(H_SYNC_MESSATE_RECENT_REMOTE);
                        }
                    }
                });
    }

    /**
     * Notification key follows the same rule as onReceived: group name for group messages;
     * otherwise the receiver when messageDirection is SEND_MESSAGE, else the sender.
     */
    private void notifyAndBroadcast(MessageEntity msg) {
        String notifyID;
        if (msg.isGroupMessage()) {
            notifyID = msg.getGroupName();
        } else {
            if (MessageUtils.messageDirection(msg) == MessageUtils.SEND_MESSAGE) {
                notifyID = msg.getReceiver().getName();

            } else {
                notifyID = msg.getSender().getName();
            }

        }

        // A notification is shown unless the chat screen is open on this same conversation, and a
        // null key always notifies. Example: a message from B while the chat with B is open only
        // sends the broadcast below.
        if (CoreChatFragment.instance == null
                || notifyID == null
                || !notifyID
                .equals(CoreChatFragment.instance.getChat())) {
            Intent intent = new Intent(this, CoreActivity.class);
            Bundle chat_data = new Bundle();
            // to_chat holds the conversation key, but to_chat_name is always the sender's display
            // name, even for group messages.
            chat_data.putString("to_chat", notifyID);
            // 聊天页面
            chat_data.putInt("type", 0);
            chat_data.putString("to_chat_name", msg.getSender()
                    .getDisplayName());
            intent.putExtra("chat_data", chat_data);
            NotificationUtils
                    .getInstance(this)
                    .showNotification(
                            intent,
                            msg.getSender().getDisplayName()
                                    + "给你发来消息");
        }

        // 更新未读消息广播
        sendBroadcast(new Intent("new_messages_come"));
    }

    // 刷新token
    final void refreshToken() {
        // Asks the server for a new token and replaces AppContext.user.token only when the
        // response data has a refreshToken field. A failed request only shows a disconnection
        // toast and keeps the old token.
        UserApi.refreshToken(new ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.makeText("与服务器断开连接").show();
            }

            public void onResponse(Result result) {
                if (result.data != null) {
                    try {
                        JSONObject obj = new JSONObject(result.data.toString());
                        if (obj.has("refreshToken")) {
                            AppContext.user.token = obj.getString("refreshToken");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The static instances are null when those screens are not alive, so the checks avoid calls on
     * absent views.
     */
    private void refreshUI() {
        if (CoreChatFragment.instance != null) {
            CoreChatFragment.instance.refresh();
        }
        if (MainTabInfoFragment1.instance != null) {
            MainTabInfoFragment1.instance.refresh();
        }
    }

    public NetworkChangeReceiver networkChangeReceiver;

    /**
     * Listens for connectivity changes and the once-a-minute time tick. The receiver object stored
     * here is the one unregisterReceiver later removes.
     */
    private void registerReceiver(Context context) {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_TIME_TICK);
            networkChangeReceiver = new NetworkChangeReceiver(this);
            context.registerReceiver(networkChangeReceiver, filter);
        }
    }

    /**
     * Covers the last seven days, 7*24*60*60*1000 = 604800000 ms before now, which still fits in
     * an int. The local path reads saved recent messages and skips a null or empty result; the
     * remote path asks the engine for this user's history with the arguments 1 and 50 and merges
     * the list given to the callback.
     */
    private void syncMessageRecent(boolean isLocal) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 7 * 24 * 60 * 60 * 1000;

        if (isLocal) {
            List<MessageEntity> list = MessageUtils.getMessageRecentFromDB(this,
                    startTime, endTime);
            if (list != null && list.size() > 0) {
                syncMessageRecent(list);
            }
        } else {
            CubeEngine.getInstance().queryMessageHistory(startTime, endTime, AppContext.user.cube, 1, 50, new MessageHistoryListener() {

                @Override
                public void onHistory(long beginTime, long endTime, String cubeCode, int code, int msgType, int count, List<MessageEntity> msgList) {

                    syncMessageRecent(msgList);
                }
            });
        }
    }

    /**
     * Removes the receiver created in registerReceiver, so it must only run after that
     * registration.
     */
    private void unregisterReceiver(Context context) {
        if (context != null) {
            context.unregisterReceiver(networkChangeReceiver);
        }
    }

    /**
     * Queues the database save, then appends the message to the in-memory list for its
     * conversation key, creating the list on first use. Example: the first message for key A
     * creates a one-element list, and the next is appended to it.
     */
    public void addMessage(MessageEntity msg) {
        // 保存到消息列表
        android.os.Message msg_db = handler.obtainMessage();
        msg_db.what = H_SAVE_MESSAGE_TO_DB;
        msg_db.obj = msg;
        handler.sendMessage(msg_db);

        String key = MessageUtils.getCubeName(msg);
        List<MessageEntity> list = AppContext.message_cache.get(key);
        if (list == null) {
            list = new ArrayList<MessageEntity>();
        }
        list.add(msg);
        AppContext.message_cache.put(key, list);
    }

    public void addMessageNum(MessageEntity msg) {
        // 累计该会话的未读消息数，最多记为99
        String key = MessageUtils.getCubeName(msg);
        // The per-conversation count is stored under MESSAGE_NUM followed by the key; a stored 0
        // becomes 1, and a larger count grows by one.
        messageNum = ShiXinPreferences.getInteger(ShiXinPreferences.MESSAGE_NUM + key);

        if (messageNum == 0) {
            messageNum = 1;
        } else {
            messageNum = messageNum + 1;
        }

        // Only the stored value is capped: with 99 stored, messageNum becomes 100 and 99 is
        // written back.
        ShiXinPreferences.setInteger(ShiXinPreferences.MESSAGE_NUM + key, Math.min(messageNum, 99));

        // 更新底部消息条数
        messageCount = ShiXinPreferences.getInteger(ShiXinPreferences.MESSAGE_COUNT);

        // The total across all conversations is read, incremented and written back with the same
        // cap of 99.
        messageCount++;
        ShiXinPreferences.setInteger(ShiXinPreferences.MESSAGE_COUNT, Math.min(messageCount, 99));

    }

    /**
     * Queues the recent-message save and replaces the cached entry for the conversation, so
     * message_recent keeps one message per key: the last one passed in.
     */
    public void addRecentMessage(MessageEntity msg) {
        android.os.Message msg_db_recent = handler.obtainMessage();
        msg_db_recent.what = H_SAVE_MESSAGE_RECENT_TO_DB;
        msg_db_recent.obj = msg;
        handler.sendMessage(msg_db_recent);

        String key = MessageUtils.getCubeName(msg);
        AppContext.message_recent.put(key, msg);
    }

    /**
     * Asks the server for the current user's contact ids. When state is OK and total is nonzero,
     * it posts the id array to H_SYNC_CONTACTS, which leads to getContacts. Parse errors are
     * printed and dropped.
     */
    public void initContacts() {
        // 从后台获取最新得有关这个人得联系人
        ContactApi.getContactsList(
                AppContext.user,
                new ResponseListener<Result>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(CubeService.class, error.getMessage() + "");
                    }

                    public void onResponse(Result result) {
                        if (result.state == Result.OK) {
                            try {
                                JSONObject obj = new JSONObject(result.data.toString());
                                int total = obj.getInt("total");
                                if (total != 0) {
                                    JSONArray contactIds = obj.getJSONArray("contactIds");
                                    android.os.Message msg_sync = handler.obtainMessage();
                                    msg_sync.what = H_SYNC_CONTACTS;
                                    msg_sync.obj = contactIds.toString();
                                    handler.sendMessage(msg_sync);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service with no binder interface.
        return null;
    }

    /**
     * Each call callback forwards to callStateListener only when one is set; events that arrive
     * while it is null are dropped.
     */
    @Override
    public void onCallConnected(Session session) {
        if (null != this.callStateListener) {
            this.callStateListener.onCallConnected(session);
        }
    }

    @Override
    public void onCallEnded(Session session) {
        if (null != this.callStateListener) {
            this.callStateListener.onCallEnded(session);
        }
    }

    @Override
    public void onCallFailed(Session session, CubeErrorCode errorCode) {
        if (null != this.callStateListener) {
            this.callStateListener.onCallFailed(session, errorCode);
        }
    }

    @Override
    public void onCallRinging(Session session) {
        if (null != this.callStateListener) {
            this.callStateListener.onCallRinging(session);
        }
    }

    @Override
    public void onConnectionChange(boolean isConnected) {
        // On reconnect it marks the network reachable and, if the user is logged out and both
        // email and password are stored, logs in again. Success sets isLogin, broadcasts
        // auto_login_success, registers the engine and restarts the token loop. Losing the
        // connection marks the user logged out, so the next H_REFRESH_TOKEN tick stops the loop.
        if (isConnected) {
            // 判断网络是否连接
            isNetworkReachable = true;
            if (!AppContext.isLogin) {
                if (AppContext.user.getEmail() == null || AppContext.user.getPwd() == null) {
                    return;
                }
                LoginUtils.loginShixin(new LoginUtils.LoginStateListener() {
                    @Override
                    public void excute(Bundle bundle) {
                        if (bundle.getInt("state") == Result.OK) {
                            AppContext.isLogin = true;
                            // 自动登录成功
                            sendBroadcast(new Intent("auto_login_success"));
                            registerEngine();
                            handler.sendEmptyMessage(
                                    H_REFRESH_TOKEN);
                        } else {
                            ToastUtils.makeText("登录失败").show();
                        }
                    }
                });

            }

        } else {
            isNetworkReachable = false;
            AppContext.isLogin = false;
        }

    }

    /**
     * The listeners are set up here, and Android runs onCreate before onStartCommand, so they are
     * in place before onStartCommand registers the engine. The file scan runs on its own thread so
     * it does not block the main thread.
     */
    @Override
    public void onCreate() {

        // 绑定网络变化监听器
        NetworkChangeReceiver.addConnectionChangeListener(this);

        // 更新注册状态监听器
        CubeEngine.getInstance().setRegistrationListener(this);

        // 更新会话监听器
        CubeEngine.getInstance().setCallListener(this);

        // 更新消息监听器
        CubeEngine.getInstance().setMessageListener(this);

        // 注册网络变化广播
        registerReceiver(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchFileUtil.getFile(Environment.getExternalStorageDirectory());
            }
        }).start();
    }

    /**
     * Clears instance first, shuts the engine down, removes the call and message listeners, drops
     * pending handler work, and then unregisters the receiver.
     */
    @Override
    public void onDestroy() {
        instance = null;

        // 析构引擎
        CubeEngine.getInstance().shutdown();

        // 清空呼叫监听
        CubeEngine.getInstance().setCallListener(null);

        // 清空消息监听
        CubeEngine.getInstance().setMessageListener(null);

        // Passing null removes every pending message and callback. This ends the token loop and
        // discards queued database saves that have not run yet.
        handler.removeCallbacksAndMessages(null);

        // 注销网络变化广播
        unregisterReceiver(this);

        super.onDestroy();
    }

    @Override
    public void onInProgress(Session session) {
        if (null != this.callStateListener) {
            this.callStateListener.onInProgress(session);
        }

    }

    /**
     * Failed sends get no handling here.
     */
    @Override
    public void onMessageFailed(Session session, MessageErrorCode errTypeMessage, MessageEntity entity) {
    }

    /**
     * Ignores calls from peers who are not in AppContext.contacts. If CoreActivity is alive, it is
     * told about the call and the listener is notified. Otherwise direction and media type choose
     * one of four CALL_STATE values, and CoreActivity is launched with type 1 and that state.
     * Example: an incoming video call with no activity open starts CoreActivity with
     * IN_CALL_VIDEO's state.
     */
    @Override
    public void onNewCall(CallDirection direction, Session session, boolean videoCall) {
        Logger.i(getClass(), "CubeService====>" + direction+"==video:"+videoCall);
        if (AppContext.contacts.get(session.getCallPeer().getName()) == null) {
            return;
        }
        if (CoreActivity.instance != null) {
            CoreActivity.instance.onInCall();
            if (null != this.callStateListener) {
                this.callStateListener.onNewCall(direction, session, videoCall);
            }
        } else {
            CALL_STATE currentState = CALL_STATE.NO_CALL;
            //没在聊天中
            if (direction == CallDirection.Outgoing) {
                // 呼出
                if (videoCall) {
                    currentState = CALL_STATE.OUT_CALL_VIDEO;
                } else {
                    currentState = CALL_STATE.OUT_CALL_VOICE;
                }
            } else {
                // 呼入
                if (videoCall) {
                    currentState = CALL_STATE.IN_CALL_VIDEO;
                } else {
                    currentState = CALL_STATE.IN_CALL_VOICE;
                }
            }
            Intent chatIntent = new Intent(CubeService.this,
                    CoreActivity.class);
            // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle chat_data = new Bundle();
            chat_data.putInt("type", 1);
            chat_data.putString("to_chat", session.getCallPeer().getName());
            chat_data.putInt("call_state", currentState.state);
            chatIntent.putExtra("chat_data", chat_data);
            startActivity(chatIntent);
        }

    }

    /**
     * Custom messages are handled as friend notifications: add_friend refreshes the new-friend
     * tips, and agree_friend also clears the entered flag and reloads contacts. Any other message
     * gets a conversation key (the group name, or else the peer) and goes through caching, saving,
     * unread counting, UI refresh and notification in that order.
     */
    @Override
    public void onReceived(Session session, MessageEntity msg) {
        Logger.i(
                CubeService.class,"M:"+ msg.toJSON().toString());
        if (msg.getType() == MessageType.Custom) {
            if (msg.getType() == MessageType.Custom) {
                CustomMessage cm = (CustomMessage) msg;
                Logger.i(
                        this.getClass(),
                        "===》cm:++onReceived" + cm.toJSON().toString());
                // 添加好友广播消息
                if ("notify".equals(cm.getAttributeAsString("type"))
                        && "add_friend".equals(cm.getAttributeAsString("operate"))) {
                    Logger.i(
                            this.getClass(),
                            "cm:onReceived"
                                    + cm.toString());
                    // 通知界面有新的好友请求
                    if (null != MainTabContactsFragment.instance) {
                        Logger.i(
                                this.getClass(),
                                MainTabContactsFragment.instance.isEnterNewFriendActivity
                                        + "MainTabContactsFragment.instance");
                        MainTabContactsFragment.instance.refreshTips();
                    }
                }
                if ("notify".equals(cm.getAttributeAsString("type"))
                        && "agree_friend".equals(cm.getAttributeAsString("operate"))) {
                    Logger.i(
                            this.getClass(),
                            "cm:"
                                    + cm.toString());
                    // 清空提示红点并重新获取联系人
                    if (null != MainTabContactsFragment.instance) {
                        MainTabContactsFragment.instance.isEnterNewFriendActivity = false;
                        MainTabContactsFragment.instance.refreshTips();
                    }
                    initContacts();

                }
            }
        } else {
            String key = null;
            if (msg.isGroupMessage()) {
                key = msg.getGroupName();
            } else {
                if (MessageUtils.messageDirection(msg) == MessageUtils.SEND_MESSAGE) {
                    key = msg.getReceiver().getName();
                } else {
                    key = msg.getSender().getName();
                }

            }

            // Drops the message before anything is stored or counted when its key, group names
            // included, is not in AppContext.contacts.
            if (AppContext.contacts.get(key) == null) {
                return;
            }


            // The recent save is queued before the full save, so the handler runs them in that
            // order.
            addRecentMessage(msg);
            addMessage(msg);
            // 更新未读消息数
            addMessageNum(msg);
            //更新UI
            refreshUI();
            //显示通知
            notifyAndBroadcast(msg);

        }

    }

    @Override
    public void onRegistrationCleared(Session session) {
    }

    /**
     * Retries only when NetUtil reports Wi-Fi or mobile; each retry goes through registerEngine
     * and its five-second sleep, so repeated failures repeat at least five seconds apart.
     */
    @Override
    public void onRegistrationFailed(Session session, CubeErrorCode errorCode) {
        Logger.i(CubeService.class, "onRegistrationFailed->errorCode:" + errorCode);

        // 仅在有网络时重新注册
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORN_WIFI || NetUtil.getNetworkState(this) == NetUtil.NETWORN_MOBILE) {
            registerEngine();
        }
    }

    /**
     * A successful registration starts the chain: initContacts, then getContacts, then the remote
     * recent-message sync.
     */
    @Override
    public void onRegistrationOk(Session session) {
        // 从后台获取最新得有关这个人得联系人
        initContacts();
    }

    @Override
    public void onRegistrationProgress(Session session) {

    }

    /**
     * A sent custom message matters only when it agrees to a friend request, which reloads
     * contacts. Other sent messages are cached and saved like received ones but are not counted as
     * unread or notified.
     */
    @Override
    public void onSent(Session session, MessageEntity msg) {

        if (msg.getType() == MessageType.Custom) {
            CustomMessage cm = (CustomMessage) msg;
            Logger.i(
                    this.getClass(),
                    "cm:cm++onSent"
                            + cm.toString());
            if ("notify".equals(cm.getAttributeAsString("type"))
                    && "agree_friend".equals(cm.getAttributeAsString("operate"))) {
                // 同意好友
                initContacts();
            }
        } else {
            addRecentMessage(msg);

            addMessage(msg);

            refreshUI();
        }

    }

    /**
     * Runs on every start: it publishes instance, clears AppContext data, registers the engine and
     * starts the token loop if already logged in, and always posts a rebuild of the recent list
     * from the local database.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        AppContext.clearData();
        // 初始化引擎
        if (AppContext.isLogin) {
            registerEngine();
            handler.sendEmptyMessage(H_REFRESH_TOKEN);

        }

        // 初始化最近联系人
        handler.sendEmptyMessage(H_SYNC_MESSATE_RECENT_LOCAL);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registers on a new thread after a five-second sleep, and only if the user has a cube id; the
     * display name falls back to the cube id when name is null.
     */
    public void registerEngine() {
        new Thread() {
            public void run() {

                if (AppContext.user.cube != null) {

                    // 引擎注册
                    SystemClock.sleep(1000 * 5);

                    CubeEngine.getInstance().registerAccount(
                            AppContext.user.cube,
                            "123456",
                            (AppContext.user.name == null) ? AppContext.user.cube
                                    : AppContext.user.name);

                }

            }

            ;
        }.start();
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setCallStateListener(CallStateListener callStateListener) {
        this.callStateListener = callStateListener;
    }

    /**
     * Merges a batch into message_recent and skips custom messages. For a repeated key, a later
     * element overwrites an earlier one, so list order decides which message is kept. Then it
     * refreshes the message tab if it is alive.
     */
    public void syncMessageRecent(List<MessageEntity> list) {
        for (MessageEntity msg : list) {
            if (msg.getType() != MessageType.Custom) {
                String key = MessageUtils.getCubeName(msg);
                AppContext.message_recent.put(key, msg);
            }
        }
        if (MainTabInfoFragment1.instance != null) {
            MainTabInfoFragment1.instance.refresh();
        }
    }

    /**
     * Implemented by a call screen to receive the call events this service forwards; its methods
     * match the service's own call callbacks one to one.
     */
    public interface CallStateListener {
        void onCallConnected(Session session);

        void onCallEnded(Session session);

        void onCallFailed(Session session, CubeErrorCode errorCode);

        void onCallRinging(Session session);

        void onInProgress(Session session);

        void onNewCall(CallDirection direction, Session session, boolean videoCall);
    }

}
