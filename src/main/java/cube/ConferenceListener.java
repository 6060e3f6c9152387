package cube;

/**
 * 会议监听器。
 */
public interface ConferenceListener {

    /**
     * 当会议成员状态变化时触发。
     */
    void onMemberStateChanged(Conference.Member member);

    /**
     * 当有新成员加入时触发。
     */
    void onMemberJoin(Conference conference, Conference.Member member);

    /**
     * 当有成员退出会议时触发。
     */
    void onMemberQuit(Conference conference, Conference.Member member);

    /**
     * 当会议打开时触发。
     */
    void onConferenceOpened(Conference conference);

    /**
     * 当会议关闭时触发。
     */
    void onConferenceClosed(String conferenceId);
}
