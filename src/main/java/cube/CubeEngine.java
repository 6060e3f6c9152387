/*
 * Declares the engine's public operations as abstract methods and holds one shared instance, an
 * EngineRoot created when the class loads. The lifecycle methods are startup, pause, resume,
 * hasStarted and shutdown; the rest cover accounts, messages, calls, groups, conferences, the
 * whiteboard and media. Many operations return only a boolean, and query results are delivered to
 * the listener passed with each query rather than returned.
 */
package cube;

import android.app.Application;
import android.content.Context;

import cube.core.EngineRoot;
import cube.group.ConferenceUA;
import cube.whiteboard.Whiteboard;

import java.util.List;

/**
 * Cube 系统引擎接口。
 */
public abstract class CubeEngine {

    /** Cube 实例 */
    private static final CubeEngine instance = new EngineRoot();

    /**
     * Protected, so outside the package only subclasses can construct an engine; everyone else
     * goes through getInstance.
     */
    protected CubeEngine() {
    }

    /**
     * 获取 {@link CubeEngine} 实例。
     *
     * @return 该方法返回 {@link CubeEngine} 实例。
     */
    public static final CubeEngine getInstance() {
        // Returns the same object on every call; it is built during class initialization, which
        // the JVM completes before any thread can read the field.
        return instance;
    }

    /**
     * 启动 Cube 引擎。
     *
     * @param app      Android 应用环境句柄。
     * @param debugger 是否开启调试。
     * @param appKey   应用密钥。
     * @return 如果启动成功该方法返回 <code>true</code> 。
     */
    public abstract boolean startup(Application app, boolean debugger, String appKey);

    /**
     * 暂停引擎。
     */
    public abstract void pause();

    /**
     * 恢复暂停的引擎。
     */
    public abstract void resume();

    /**
     * 指示引擎是否已经启动。
     *
     * @return 如果引擎正在运行返回 <code>true</code> 。
     */
    public abstract boolean hasStarted();

    /**
     * 关闭 Cube 引擎。
     */
    public abstract void shutdown();

    public abstract boolean registerAccount(String name, String password);

    public abstract boolean registerAccount(String name, String password, String displayName);

    @Deprecated
    public abstract boolean registerAccountAdddisplayName(String name, String password, String nickname);

    public abstract boolean unregisterAccount();

    public abstract boolean acceptMessage(FileMessage msg);

    public abstract boolean addMember(String groupId, String name);

    public abstract boolean addMembers(String groupId, List<String> members);

    public abstract boolean rejectMessage(FileMessage msg);

    public abstract boolean removeMember(String groupId, String name);

    public abstract boolean removeMembers(String groupId, List<String> members);

    public abstract boolean createGroup(String displayName);

    public abstract boolean createGroup(String displayName, List<String> members);

    public abstract boolean deleteGroup(String groupId);

    public abstract boolean loadWhiteboard(Context context);

    public abstract boolean makeCall(String peer, boolean isVideo);

    public abstract boolean answerCall(boolean isVideo);

    public abstract boolean terminateCall();

    public abstract void prebuildVideoView(VideoView view);

    public abstract VideoView recoverVideoView();

    public abstract boolean setResourcePath(String filePath);

    public abstract boolean sendMessage(MessageEntity msg);

    @Deprecated
    public abstract void stopRecordVoice();

    @Deprecated
    public abstract boolean startRecordVoice(long ttl);

    /**
     * Details arrive through GroupDetailsListener.onGroupDetails as a GroupContext plus a list of
     * member account strings.
     */
    public abstract boolean queryGroupDetails(String groupId, GroupDetailsListener listener);

    /**
     * Results arrive through GroupQueryListener as a map from each GroupContext to a list of
     * strings.
     */
    public abstract boolean queryGroups(GroupQueryListener listener);

    public abstract boolean queryMessageHistory(long from, long till, String target, int page, int count, MessageHistoryListener listener);

    /**
     * The status of each listed account arrives as an AccountResult through
     * AccountsStatusListener.onAccountsResult.
     */
    public abstract boolean queryRemoteAccounts(List<String> accountsToQuery, AccountsStatusListener listener);

    public abstract void setWhiteboardListener(WhiteboardListener l);

    public abstract Whiteboard getWhiteboard();

    public abstract boolean closeConference(String groupId);

    public abstract boolean applyConference(String groupId, long expired);

    public abstract CubeConfig getConfig();

    public abstract GroupListener getGroupListener();

    public abstract void setGroupListener(GroupListener groupListener);

    public abstract void setMessageListener(MessageListener msgListener);

    public abstract void setCallListener(CallListener callListener);

    public abstract void setVoiceRecordListener(RecordListener recordListener);

    public abstract void configure(CubeConfig config);

    public abstract MediaController getMediaController();

    public abstract Session getSession();

    public abstract ConferenceUA getConferenceUA();

    /**
     * Takes a group id along with the listener, unlike the other listener setters, which take only
     * a listener.
     */
    public abstract void setConferenceListener(String groupId, ConferenceListener listener);

    public abstract void setRegistrationListener(RegistrationListener listener);

    public abstract List<FileMessage> getPendingFileMessages();
}
