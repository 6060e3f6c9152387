/*
 * Runs a one-to-one voice or video call screen on the Cube engine. It is a retained fragment that
 * shows one of four panels (before the call, incoming, voice, video) according to a CALL_STATE
 * value. Engine events arrive through the CubeService.CallStateListener callbacks. Each callback
 * sets call_state and isVideo, then calls initState, which sets the subtitle, the ringtone and the
 * visible panel through enableView. Button taps go through onClick to makeCall, answerCall,
 * terminateCall and MediaController toggles. onActivityCreated must bind the views and create
 * ringtoneUtil first; then onResume picks the arguments bundle, re-runs initData when the peer or
 * state changed, and hides the float window, which onPause shows again.
 */
package cube.ware.shixin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import cube.CallDirection;
import cube.CubeEngine;
import cube.CubeErrorCode;
import cube.MediaController;
import cube.MediaProbe;
import cube.Session;
import cube.VideoView;
import cube.rtc.RTCAudioManager.AudioDevice;
import cube.ware.shixin.R;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.ui.utils.FloatWindowManager;
import cube.ware.shixin.ui.utils.RingtoneUtil;
import cube.ware.shixin.ui.utils.ScreenUtils;
import cube.ware.shixin.utils.ToastUtils;

import net.cellcloud.common.Logger;

/**
 * One object serves three roles: the click handler for every button, the MediaProbe that receives
 * frame-rate events, and the call state listener registered with CubeService in initListener.
 */
public class CoreVideoFragment extends Fragment implements View.OnClickListener,MediaProbe,CubeService.CallStateListener {
    /**
     * Arguments passed in through setNewArguments. While non-null, onResume uses them instead of
     * getArguments(). onStop clears them, so a later resume falls back to the original arguments.
     */
    private Bundle new_bundle = null;
    /**
     * The bundle chosen by the latest onResume; initData reads call_state and to_chat_name from
     * it.
     */
    private Bundle bundle = null;

    /**
     * Drawable chosen in onCallConnected (video or voice icon) and passed to
     * FloatWindowManager.create together with the state code.
     */
    private int callIconId;

    /**
     * These two arrows page the CoreActivity pager one item back or forward.
     */
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    /**
     * Tips bar that initData shows when the engine is already in a call with someone other than
     * to_chat.
     */
    private LinearLayout core_call_tips_ll;
    private ImageView core_call_tips_icon;
    private TextView core_call_tips_msg;
    /**
     * 重要属性，用来区分是视频还是语音
     */
    public boolean isVideo = false;
    /**
     * 重要属性用来记录状态
     */
    public CALL_STATE call_state = CALL_STATE.NO_CALL;

    /**
     * 通话实体属性
     */
    public String to_chat = null;
    public String to_chat_name = null;
    /**
     * Contact looked up in AppContext.contacts by to_chat. When it is null, initData leaves the
     * title, the pre-call name and the peer avatars as they were.
     */
    public TbContacts to_user = null;

    /**
     * 标题
     */
    TextView common_title_bar_title_name_tv, common_title_bar_sub_title_name_tv;
    private TextView core_call_brfore_contact_name;
    /**
     * 拨打之前
     */
    private LinearLayout core_call_before_ll;
    private Button core_call_before_call_video;
    private Button core_call_before_call_voice;
    public SimpleDraweeView core_call_before_other_head;
    /**
     * 来电
     */
    private LinearLayout core_call_come_in_ll;
    private Button core_call_come_in_hand_up;
    private Button core_call_come_in_hand_on;
    private SimpleDraweeView core_call_come_in_other_head;
    public TextView on_call_come_in_contact_name;
    /**
     * 语音通话
     */
    private LinearLayout core_call_voice_ll;
    private LinearLayout core_call_video_switch_ll;
    /**
     * 头像
     */
    public SimpleDraweeView core_call_voice_self_head, core_call_voice_other_head;
    /**
     * 按钮
     */
    private Button core_call_voice_switch, core_call_voice_hand_up, core_call_voice_sound_control, core_call_video_switch;
    /**
     * 计时器
     */
    private Chronometer core_voice_c;

    /**
     * 名字
     */
    public TextView core_call_voice_self_name, core_call_voice_contact_name;

    /**
     * 视频通话
     */

    private RelativeLayout core_call_video_rl;

    private LinearLayout core_call_video_ll, core_call_video_control_ll;

    private Button core_call_video_hand_up, core_call_video_camera_switch, core_call_video_sound_control;

    private Chronometer core_video_c;

    /**
     * Engine video view held in core_call_video_ll. initVideoView inflates it fresh, initData
     * recovers it from the engine during a video call, and restore removes it from the container.
     */
    private VideoView oppositeSurface;


    /**
     * Set in onResume and cleared in onPause, so it is non-null only while this fragment is
     * resumed.
     */
    public static CoreVideoFragment instance = null;

    /**
     * Stores only to_chat and to_chat_name. With no call_state key, getInt gives 0, which parse
     * turns into NO_CALL. The first onResume therefore runs initData because to_chat differs from
     * the still-null field.
     */
    public static CoreVideoFragment newInstance(String to_chat, String to_chat_name) {
        final CoreVideoFragment fragment = new CoreVideoFragment();
        Bundle args = new Bundle();
        args.putString("to_chat", to_chat);
        args.putString("to_chat_name", to_chat_name);
        fragment.setArguments(args);
        return fragment;
    }

    private OnFragmentInteractionListener mListener;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CoreVideoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps call_state, to_chat and the attached engine views across
        // activity re-creation such as rotation.
        setRetainInstance(true);
    }

    private RingtoneUtil ringtoneUtil;

    /**
     * Elapsed-realtime value taken when the call connects. It becomes the chronometer base so the
     * timer counts from zero.
     */
    private long start_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false). Widgets are bound later in onActivityCreated,
        // since getView() returns null until this method has returned.
        return inflater.inflate(R.layout.activity_core_video_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: initListener sets click handlers on the widgets it binds and
        // creates ringtoneUtil, which initState needs.
        initView();
        initListener();


    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * 根据需求显示不同的视图
     *
     * @param viewType 显示哪个视图
     **/
    private void enableView(int viewType) {
        // For every known id exactly one of the four panels ends VISIBLE; unknown ids fall back to
        // the pre-call panel. On the voice and video panels, the mute button's selected state
        // mirrors the engine's local-voice flag only while a call in the matching state is active.
        // Otherwise it is cleared.
        switch (viewType) {
            case R.id.core_call_before_ll:
                //显示
                core_call_before_ll.setVisibility(View.VISIBLE);
                //不显示
                core_call_come_in_ll.setVisibility(View.GONE);
                //不显示
                core_call_voice_ll.setVisibility(View.GONE);
                core_call_video_rl.setVisibility(View.GONE);
                break;
            case R.id.core_call_come_in_ll:
                core_call_before_ll.setVisibility(View.GONE);
                core_call_come_in_ll.setVisibility(View.VISIBLE);
                core_call_voice_ll.setVisibility(View.GONE);
                core_call_video_rl.setVisibility(View.GONE);
                break;
            case R.id.core_call_voice_ll:
                core_call_before_ll.setVisibility(View.GONE);
                core_call_come_in_ll.setVisibility(View.GONE);
                core_call_voice_ll.setVisibility(View.VISIBLE);
                core_call_video_rl.setVisibility(View.GONE);

                // Example: returning to the voice panel during CALL_VOICE with the local
                // microphone closed shows the mute button selected.
                if (CubeEngine.getInstance().getSession().isCalling() && (call_state == CALL_STATE.CALL_VOICE)) {
                    if (CubeEngine.getInstance().getMediaController().isLocalVoiceClosed()) {
                        core_call_voice_sound_control.setSelected(true);
                    } else {
                        core_call_voice_sound_control.setSelected(false);

                    }
                } else {
                    core_call_voice_sound_control.setSelected(false);
                }
                break;

            case R.id.core_call_video_rl:
                core_call_before_ll.setVisibility(View.GONE);
                core_call_come_in_ll.setVisibility(View.GONE);
                core_call_voice_ll.setVisibility(View.GONE);
                core_call_video_rl.setVisibility(View.VISIBLE);
                if (CubeEngine.getInstance().getSession().isCalling() && (call_state == CALL_STATE.CALL_VIDEO)) {
                    if (CubeEngine.getInstance().getMediaController().isLocalVoiceClosed()) {
                        core_call_video_sound_control.setSelected(true);
                    } else {
                        core_call_video_sound_control.setSelected(false);

                    }
                } else {
                    core_call_video_sound_control.setSelected(false);
                }
                break;
            default:
                //显示
                core_call_before_ll.setVisibility(View.VISIBLE);
                //不显示
                core_call_come_in_ll.setVisibility(View.GONE);
                //不显示
                core_call_voice_ll.setVisibility(View.GONE);
                core_call_video_rl.setVisibility(View.GONE);
                break;


        }
    }

    /**
     * Resets the fragment to NO_CALL, releases the ringtone, zeroes and stops both timers, and
     * detaches the video view. onCallEnded and onCallFailed call it before initState, which then
     * shows the pre-call panel.
     */
    private void restore() {
        call_state = CALL_STATE.NO_CALL;
        isVideo = false;
        ringtoneUtil.release();
        // Setting the base to now before stopping leaves the displayed time at 00:00.
        core_voice_c.setBase(SystemClock.elapsedRealtime());
        core_voice_c.stop();
        core_video_c.setBase(SystemClock.elapsedRealtime());
        core_video_c.stop();
        core_call_video_ll.removeView(oppositeSurface);
    }


    /**
     * Rebuilds the screen from bundle and the engine session. The saved state is kept only when
     * the engine is calling and its peer's name equals to_chat. Otherwise the state becomes
     * NO_CALL, and if the call is with a different peer, the tips bar and the float window appear.
     */
    private void initData() {

        /**
         * 判断状态，与之前保存的状态更新一下fragment的界面
         */
        call_state = CALL_STATE.parse(bundle.getInt("call_state"));
        to_chat_name = bundle.getString("to_chat_name");
        to_user = AppContext.contacts.get(to_chat);
        // 如果不再通话
        if (!CubeEngine.getInstance().getSession().isCalling()) {
            call_state = CALL_STATE.NO_CALL;
        } else {
            // 如果拨打或是接听者跟当前聊天不是一个人
            if (to_chat == null || !to_chat.equals(CubeEngine.getInstance().getSession().getCallPeer().getName())) {
                call_state = CALL_STATE.NO_CALL;
                //显示提示
                core_call_tips_ll.setVisibility(View.VISIBLE);
                FloatWindowManager.getInstance().show();
            } else {
                //显示和这个人通话的模块
                core_call_tips_ll.setVisibility(View.GONE);
                FloatWindowManager.getInstance().hide();


            }

        }
        // For a running video call, the engine's existing view is re-attached instead of inflating
        // a new one. The timer resumes from the base that FloatWindowManager.getCallTime()
        // returns.
        if (call_state == CALL_STATE.CALL_VIDEO) {
            //加载视频
            oppositeSurface = CubeEngine.getInstance().recoverVideoView();
            core_call_video_ll.addView(oppositeSurface);
            core_video_c.setBase(FloatWindowManager.getInstance().getCallTime());
            core_video_c.start();
        }
        //判断状态
        if (call_state == CALL_STATE.CALL_VOICE) {
            core_voice_c.setBase(FloatWindowManager.getInstance().getCallTime());
            core_voice_c.start();
        }
        // The peer name only feeds the subtitle; for NO_CALL, initState clears the subtitle and
        // ignores it.
        initState(call_state, CubeEngine.getInstance().getSession().getCallPeer().getName());

        // The title prefers the contact's name and falls back to its cube id.
        if (to_user != null && to_user.name != null) {
            common_title_bar_title_name_tv.setText(to_user.name);
        } else if (to_user != null) {
            common_title_bar_title_name_tv.setText(to_user.cube);
        }
        //拨打之前
        if (to_user != null && to_user.face != null) {
            Uri uri = Uri.parse(to_user.face);
            core_call_before_other_head.setImageURI(uri);
        }

        if (to_user != null && to_user.name != null) {
            core_call_brfore_contact_name.setText(to_user.name);
        }
        //对方头像
        if (to_user != null && to_user.face != null) {
            Uri uri = Uri.parse(to_user.face);
            core_call_voice_other_head.setImageURI(uri);
        }
        //自己的头像
        Uri uri = Uri.parse(AppContext.user.face);
        core_call_voice_self_head.setImageURI(uri);
    }


    /**
     * Maps a state to subtitle text, call_direction, isVideo, panel and ringtone. Outgoing call
     * states start the dialing sound, and the two incoming states start the ring tone. The RING
     * states only update text and names and leave the current panel visible. The two error states
     * change only the subtitle.
     */
    private void initState(CALL_STATE call_state, String peer) {
        switch (call_state) {
            case NO_CALL:
                common_title_bar_sub_title_name_tv.setText("");

                enableView(R.id.core_call_before_ll);
                break;
            case OUT_CALL_VOICE:
//              标题
                isVideo = false;
                call_direction = CallDirection.Outgoing;
                // For a peer named 10001, the subtitle reads 语音呼叫10001.
                common_title_bar_sub_title_name_tv.setText("语音呼叫" + peer);
                enableView(R.id.core_call_voice_ll);
                ringtoneUtil.playMakeCallSounds(R.raw.outgoing);


                break;
            case OUT_CALL_VOICE_RING:
                //标题
                isVideo = false;
                call_direction = CallDirection.Outgoing;
                common_title_bar_sub_title_name_tv.setText("语音通话" + peer);
                //界面
                if (AppContext.user.name != null && AppContext.contacts.get(peer) != null) {
                    core_call_voice_self_name.setText(AppContext.user.name + "");
                    core_call_voice_contact_name.setText(AppContext.contacts.get(peer).name);

                }
                break;

            case CALL_VOICE:
                isVideo = false;
                call_direction = CallDirection.Outgoing;
                common_title_bar_sub_title_name_tv.setText("语音通话" + peer);
                if (AppContext.user.name != null && AppContext.contacts.get(peer) != null) {
                    core_call_voice_self_name.setText(AppContext.user.name);
                    core_call_voice_contact_name.setText(AppContext.contacts.get(peer).name);
                }
                enableView(R.id.core_call_voice_ll);
                break;
            case IN_CALL_VOICE:
                isVideo = false;
                call_direction = CallDirection.Incoming;
                common_title_bar_sub_title_name_tv.setText("语音来电" + peer);
                if (AppContext.contacts.get(peer) != null) {
                    if (AppContext.contacts.get(peer).face != null) {
                        Uri uri = Uri.parse(AppContext.contacts.get(peer).face);
                        core_call_come_in_other_head.setImageURI(uri);
                    }
                    on_call_come_in_contact_name.setText(AppContext.contacts.get(peer).name);
                }
                enableView(R.id.core_call_come_in_ll);
                // Incoming calls of both kinds build the video view before answering. Outgoing
                // calls build it later, in onCallConnected.
                initVideoView();
                // The ring tone is addressed as an android.resource URI made from the package name
                // and the raw resource id.
                Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.ring_tone);
                ringtoneUtil.playInCallSounds(uri);


                break;
            case OUT_CALL_VIDEO:
                isVideo = true;
                call_direction = CallDirection.Outgoing;
                common_title_bar_sub_title_name_tv.setText("视频呼叫" + peer);
                enableView(R.id.core_call_video_rl);
                ringtoneUtil.playMakeCallSounds(R.raw.outgoing);

                break;
            case OUT_CALL_VIDEO_RING:
                isVideo = true;
                call_direction = CallDirection.Outgoing;

                common_title_bar_sub_title_name_tv.setText("视频通话" + peer);
                break;
            case CALL_VIDEO:
                isVideo = true;
                call_direction = CallDirection.Outgoing;
                common_title_bar_sub_title_name_tv.setText("视频通话" + peer);
                enableView(R.id.core_call_video_rl);
                break;
            case IN_CALL_VIDEO:
                isVideo = true;
                call_direction = CallDirection.Incoming;
                common_title_bar_sub_title_name_tv.setText("视频来电" + peer);
                if (AppContext.contacts.get(peer) != null) {
                    if (AppContext.contacts.get(peer).face != null) {
                        Uri uri1 = Uri.parse(AppContext.contacts.get(peer).face);
                        core_call_come_in_other_head.setImageURI(uri1);
                    }
                    on_call_come_in_contact_name.setText(AppContext.contacts.get(peer).name);
                }
                enableView(R.id.core_call_come_in_ll);
                initVideoView();
                Uri uri1 = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.ring_tone);
                ringtoneUtil.playInCallSounds(uri1);
                break;
            case IN_CALL_ERROR:
                common_title_bar_sub_title_name_tv.setText("连接错误" + peer);


                break;

            case OUT_CALL_ERROR:
                common_title_bar_sub_title_name_tv.setText("呼叫错误" + peer);
                break;
        }
    }


    /**
     * Inflates a new VideoView from video_call_view, adds it to the video container and hands it
     * to the engine through prebuildVideoView. restore removes it when the call ends.
     */
    private void initVideoView() {
        oppositeSurface = (VideoView) getActivity().getLayoutInflater().inflate(R.layout.video_call_view, null);
        core_call_video_ll.addView(oppositeSurface);
        CubeEngine.getInstance().prebuildVideoView(oppositeSurface);
    }


    /**
     * Binds every widget by id from getView(), so it needs the layout returned by onCreateView to
     * be attached already.
     */
    private void initView() {

        //标题
        core_call_brfore_contact_name = (TextView) getView().findViewById(R.id.core_call_brfore_contact_name);
        common_title_bar_title_name_tv = (TextView) getView().findViewById(R.id.common_title_bar_title_name_tv);
        common_title_bar_sub_title_name_tv = (TextView) getView().findViewById(R.id.common_title_bar_sub_title_name_tv);
        core_call_voice_self_name = (TextView) getView().findViewById(R.id.core_call_voice_self_name);
        core_call_voice_contact_name = (TextView) getView().findViewById(R.id.core_call_voice_contact_name);
        on_call_come_in_contact_name = (TextView) getView().findViewById(R.id.on_call_come_in_contact_name);
        getView().findViewById(R.id.common_title_bar_back_btn).setVisibility(View.VISIBLE);
        //电话图片
        core_call_before_ll = (LinearLayout) getView().findViewById(R.id.core_call_before_ll);
        core_call_before_call_video = (Button) getView().findViewById(R.id.core_call_before_call_video);
        core_call_before_call_voice = (Button) getView().findViewById(R.id.core_call_before_call_voice);
        core_call_before_other_head = (SimpleDraweeView) getView().findViewById(R.id.core_call_before_other_head);
        //来电界面
        core_call_come_in_ll = (LinearLayout) getView().findViewById(R.id.core_call_come_in_ll);
        core_call_come_in_hand_up = (Button) getView().findViewById(R.id.core_call_come_in_hand_up);
        core_call_come_in_hand_on = (Button) getView().findViewById(R.id.core_call_come_in_hand_on);
        core_call_come_in_other_head = (SimpleDraweeView) getView().findViewById(R.id.core_call_come_in_other_head);

        //语音通话界面
        core_call_voice_ll = (LinearLayout) getView().findViewById(R.id.core_call_voice_ll);
        core_call_video_switch_ll = (LinearLayout) getView().findViewById(R.id.core_call_video_switch_ll);
        //头像
        core_call_voice_self_head = (SimpleDraweeView) getView().findViewById(R.id.core_call_voice_self_head);
        core_call_voice_other_head = (SimpleDraweeView) getView().findViewById(R.id.core_call_voice_other_head);
        //按钮
        core_call_video_switch = (Button) getView().findViewById(R.id.core_call_video_switch);
        core_call_voice_hand_up = (Button) getView().findViewById(R.id.core_call_voice_hand_up);
        core_call_voice_sound_control = (Button) getView().findViewById(R.id.core_call_voice_sound_control);
        core_voice_c = (Chronometer) getView().findViewById(R.id.core_voice_c);
        //视频通话界面
        core_call_video_rl = (RelativeLayout) getView().findViewById(R.id.core_call_video_rl);
        core_call_video_ll = (LinearLayout) getView().findViewById(R.id.core_call_video_ll);
        core_call_video_control_ll = (LinearLayout) getView().findViewById(R.id.core_call_video_control_ll);
        //定制控制界面ll
        core_call_voice_switch = (Button) getView().findViewById(R.id.core_call_voice_switch);
        core_call_video_hand_up = (Button) getView().findViewById(R.id.core_call_video_hand_up);
        core_call_video_camera_switch = (Button) getView().findViewById(R.id.core_call_video_camera_switch);
        core_call_video_sound_control = (Button) getView().findViewById(R.id.core_call_video_sound_control);
        //计时器标签
        core_video_c = (Chronometer) getView().findViewById(R.id.core_video_c);

        //切换
        mLeftBtn = (ImageView) getView().findViewById(R.id.chat_vv_left_btn);
        mRightBtn = (ImageView) getView().findViewById(R.id.chat_vv_right_btn);
        core_call_tips_ll = (LinearLayout) getView().findViewById(R.id.core_call_tips_ll);
        core_call_tips_icon = (ImageView) getView().findViewById(R.id.core_call_tips_icon);
        core_call_tips_msg = (TextView) getView().findViewById(R.id.core_call_tips_msg);
    }


    /**
     * Registers this fragment as CubeService's call state listener, sends every button and the
     * video area to onClick, and creates ringtoneUtil. initState and restore use ringtoneUtil, so
     * this must run before any call event reaches the fragment.
     */
    private void initListener() {
        /***************************************************通话状态监听*************************************************/
        CubeService.getInstance().setCallStateListener(this);
        /***************************************************初始化点击事件*************************************************/
        core_call_before_call_video.setOnClickListener(this);
        core_call_before_call_voice.setOnClickListener(this);

        core_call_come_in_hand_up.setOnClickListener(this);
        core_call_come_in_hand_on.setOnClickListener(this);

        core_call_video_switch.setOnClickListener(this);
        core_call_voice_hand_up.setOnClickListener(this);
        core_call_voice_sound_control.setOnClickListener(this);
        core_call_voice_switch.setOnClickListener(this);

        core_call_video_hand_up.setOnClickListener(this);
        core_call_video_camera_switch.setOnClickListener(this);
        core_call_video_sound_control.setOnClickListener(this);
        // Tapping the video area shows or hides the control bar, as handled in onClick.
        core_call_video_rl.setOnClickListener(this);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        getView().findViewById(R.id.common_title_bar_back_btn).setOnClickListener(this);
        /**
         * 初始化响铃库
         */
        ringtoneUtil = new RingtoneUtil(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Answers with or without video according to isVideo, which onNewCall set. The
            // ringtone stops and the panel changes only when answerCall returns true.
            case R.id.core_call_come_in_hand_on:
                //判断是否是视频
                if (isVideo) {
                    if (CubeEngine.getInstance().answerCall(true)) {

                        enableView(R.id.core_call_video_rl);
                        ringtoneUtil.release();

                    }
                } else if (CubeEngine.getInstance().answerCall(false)) {

                    enableView(R.id.core_call_voice_ll);
                    ringtoneUtil.release();

                }
                break;
            case R.id.core_call_before_call_video:
                // Places a video call to to_chat. The panel changes only if makeCall accepts the
                // request; the following states come from onNewCall and the other callbacks.
                if (CubeEngine.getInstance().makeCall(to_chat, true)) {
                    enableView(R.id.core_call_video_rl);
                }
                break;


            case R.id.core_call_before_call_voice:
                if (CubeEngine.getInstance().makeCall(to_chat, false)) {

                    enableView(R.id.core_call_voice_ll);

                }
                break;
            // All three hang-up buttons share this path. The state is set to NO_CALL and the
            // ringtone released before terminateCall. initState with NO_CALL already clears the
            // subtitle and shows the pre-call panel, whatever terminateCall returns.
            case R.id.core_call_come_in_hand_up:
            case R.id.core_call_voice_hand_up:
            case R.id.core_call_video_hand_up:
                call_state = CALL_STATE.NO_CALL;
                ringtoneUtil.release();


                initState(call_state, "");
                if (CubeEngine.getInstance().terminateCall()) {
                    enableView(R.id.core_call_before_ll);
                }
                break;

            // Toggles the local camera. Opening it shows the video panel and closing it shows the
            // voice panel; the engine then reports the change through onVideoOpen or onVideoClose.
            case R.id.core_call_voice_switch: {
                MediaController mediaController = CubeEngine.getInstance().getMediaController();
                if (mediaController != null) {
                    if (mediaController.isLocalVideoClosed()) {
                        mediaController.openVideo();

                        enableView(R.id.core_call_video_rl);
                    }
                    //关闭
                    else {
                        mediaController.closeVideo();
                        enableView(R.id.core_call_voice_ll);

                    }
                }
                break;
            }
            // This button switches the audio route between earpiece and speaker, and only during a
            // voice call. Selected means speaker; onCallConnected also selects it when a voice
            // call connects.
            case R.id.core_call_video_switch:
                //语音通话时在听筒和扬声器之间切换
                if (!isVideo) {
                    if (AudioDevice.EARPIECE != CubeEngine.getInstance().getMediaController().getSelectedAudioMode()) {
                        CubeEngine.getInstance().getMediaController().setAudioMode(AudioDevice.EARPIECE);
                        core_call_video_switch.setSelected(false);
                    } else {
                        CubeEngine.getInstance().getMediaController().setAudioMode(AudioDevice.SPEAKER_PHONE);
                        core_call_video_switch.setSelected(true);
                    }
                }
                break;
            // The button's selected state follows soundControllerFlag, while the engine toggle
            // follows the engine's own local-voice flag.
            case R.id.core_call_voice_sound_control: {

                if (!soundControllerFlag) {
                    core_call_voice_sound_control.setSelected(true);
                    soundControllerFlag = true;

                } else {
                    core_call_voice_sound_control.setSelected(false);
                    soundControllerFlag = false;

                }
                MediaController mediaController = CubeEngine.getInstance().getMediaController();
                if (mediaController != null) {
                    if (mediaController.isLocalVoiceClosed()) {
                        mediaController.openLocalVocie();
                    } else {
                        mediaController.closeLocalVoice();
                    }
                }
                break;
            }
            // Same steps as the voice mute button, using the same soundControllerFlag.
            case R.id.core_call_video_sound_control: {

                if (!soundControllerFlag) {
                    core_call_video_sound_control.setSelected(true);
                    soundControllerFlag = true;

                } else {
                    core_call_video_sound_control.setSelected(false);
                    soundControllerFlag = false;

                }
                MediaController mediaController = CubeEngine.getInstance().getMediaController();
                if (mediaController != null) {
                    if (mediaController.isLocalVoiceClosed()) {
                        mediaController.openLocalVocie();
                    } else {
                        mediaController.closeLocalVoice();
                    }
                }
                break;
            }
            // Shows the control bar when it is GONE and hides it otherwise, so each tap flips it.
            case R.id.core_call_video_rl:
                if (core_call_video_control_ll.getVisibility() == View.GONE) {
                    core_call_video_control_ll.setVisibility(View.VISIBLE);
                } else
                    core_call_video_control_ll.setVisibility(View.GONE);

                break;
            case R.id.core_call_video_camera_switch:
                MediaController controller = CubeEngine.getInstance().getMediaController();
                if (controller != null) {
                    controller.switchCamera();
                }
                break;
            // CoreActivity.instance is checked before paging because it can be null when that
            // activity is not alive.
            case R.id.chat_vv_left_btn:
                //判断是否活着
                if (CoreActivity.instance != null) {
                    CoreActivity.instance.pager.setCurrentItem(CoreActivity.instance.pager.getCurrentItem() - 1);
                }


                break;
            case R.id.chat_vv_right_btn:

                if (CoreActivity.instance != null) {
                    CoreActivity.instance.pager.setCurrentItem(CoreActivity.instance.pager.getCurrentItem() + 1);
                }
                break;
            // Closes the hosting activity. The call itself is not ended here.
            case R.id.common_title_bar_back_btn:
                getActivity().finish();
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * 这里调用顺序：
     * oncreat->onStart->onReusme...->onPause->onStop
     */


    public CallDirection call_direction;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Video");
        instance = this;

        // A bundle from setNewArguments takes priority over the original arguments until onStop
        // clears it.
        if (new_bundle != null) {
            bundle = new_bundle;
        } else {
            bundle = getArguments();
        }

        String to_chat = bundle.getString("to_chat");
        CALL_STATE callState = CALL_STATE.parse(bundle.getInt("call_state"));
        // initData runs only when the peer or the requested state differs from the current one.
        // Example: resuming with the same to_chat and state 70004 while call_state is CALL_VOICE
        // skips it and keeps the live views.
        if ((to_chat != null && !to_chat.equals(this.to_chat)) || callState.state != call_state.state) {
            this.to_chat = to_chat;
            initData();
        }
        // The float window stays hidden while this screen is in front; onPause shows it again.
        FloatWindowManager.getInstance().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the pending bundle makes the next onResume read getArguments() unless
        // setNewArguments is called again.
        new_bundle = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Video");
        instance = null;
        // Clearing instance here means outside code that checks it sees null whenever this screen
        // is not resumed.
        FloatWindowManager.getInstance().show();
    }


    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Selected flag shared by the voice and video mute buttons.
     */
    private boolean soundControllerFlag = false;


    /**
     * Turns direction and media into one of four start states. Example: an incoming video call
     * gives IN_CALL_VIDEO, which shows the incoming panel, builds the video view and plays the
     * ring tone.
     */
    @Override
    public void onNewCall(CallDirection direction, Session session, boolean video) {
        call_direction = direction;
        Logger.i(getClass(), "====>" + direction + "==video:" + video);
        if (direction == CallDirection.Outgoing) {
            if (video) {
                isVideo = true;
                call_state = CALL_STATE.OUT_CALL_VIDEO;
            } else {
                isVideo = false;
                call_state = CALL_STATE.OUT_CALL_VOICE;
            }
        } else {
            if (video) {
                isVideo = true;
                call_state = CALL_STATE.IN_CALL_VIDEO;
            } else {
                isVideo = false;
                call_state = CALL_STATE.IN_CALL_VOICE;
            }
        }

        initState(call_state, session.getCallPeer().getName());

    }


    //通话成功
    @Override
    public void onCallConnected(Session session) {
        ringtoneUtil.release();
        if (call_direction == CallDirection.Outgoing) {
            // Outgoing calls have no video view until this point; incoming ones built theirs in
            // initState.
            initVideoView();
        }
        start_time = SystemClock.elapsedRealtime();
        if (isVideo) {
            callIconId = R.drawable.icon_shipin;
            call_state = CALL_STATE.CALL_VIDEO;
            core_video_c.setBase(start_time);
            core_video_c.start();
        } else {
            callIconId = R.drawable.icon_yuyin;
            call_state = CALL_STATE.CALL_VOICE;
            core_voice_c.setBase(start_time);
            core_voice_c.start();
            if (core_call_video_switch != null)
                core_call_video_switch.setSelected(true);
        }
        initState(call_state, session.getCallPeer().getName());
        // Registers this fragment with the media controller for the frame-rate callbacks below.
        CubeEngine.getInstance().getMediaController().setMediaProbe(this);
        // The float window is created once per call and then hidden because this screen is in
        // front; onCallEnded destroys it.
        if (!FloatWindowManager.getInstance().isCreated()) {
            ScreenUtils.initScreen(getActivity());
            FloatWindowManager.getInstance().create(getActivity(), callIconId, to_chat, call_state.getState());
            FloatWindowManager.getInstance().hide();
        }
    }

    @Override
    public void onInProgress(Session session) {

    }


    @Override
    public void onCallEnded(Session session) {
        // restore leaves call_state at NO_CALL, so the following initState shows the pre-call
        // panel with an empty subtitle.
        restore();

        initState(call_state, "");

        if (FloatWindowManager.getInstance().isCreated()) {
            FloatWindowManager.getInstance().destroy();
        }
    }

    @Override
    public void onCallFailed(Session session, CubeErrorCode code) {
        restore();
        initState(call_state, code.getCode() + "");
        if (code == CubeErrorCode.ICEConnectionFailed) {
            ToastUtils.makeText("通话连接失败，请稍候再试").show();
        } else if (code == CubeErrorCode.BusyHere) {
            ToastUtils.makeText("对方占线，请稍候再试").show();
        } else if (code == CubeErrorCode.RequestTimeout) {
            ToastUtils.makeText("对方不在线，请稍候再试").show();
        }
    }

    @Override
    public void onCallRinging(Session session) {
        // Ringing is reported for outgoing calls here, and isVideo picks the video or voice RING
        // state. initState then updates only the texts and keeps the current panel.
        if (isVideo) {
            call_state = CALL_STATE.OUT_CALL_VIDEO_RING;
        } else {
            call_state = CALL_STATE.OUT_CALL_VOICE_RING;
        }
        initState(call_state, session.getCallPeer().getName());
    }

    @Override
    public void onRemoteVideoFPS(MediaController controller, int ssrc, int rate, int curFPS, int avgFPS) {
        // Frame rates are only logged; the stream id and rate arguments are not used.
        Logger.i(getClass(), "curFPS:" + curFPS + "=avgFPS:" + avgFPS);
    }

    @Override
    public void onFrameRateWarning(MediaController controller, int curFPS, int avgFPS, int maxFPS) {
        // The toast shows the average frame rate that the engine reports with the warning.
        Toast.makeText(this.getActivity(), "帧率过低建议关闭视频" + avgFPS, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFrameRateRecovering(MediaController mediaController, int curFPS, int avgFPS, int maxFPS) {
        // Shows the average frame rate reported with the recovery, e.g. 帧率恢复15 for an average of
        // 15.
        Toast.makeText(this.getActivity(), "帧率恢复" + avgFPS, Toast.LENGTH_SHORT).show();
    }


    /**
     * The engine reports that the camera opened during the call. The state becomes CALL_VIDEO,
     * initState shows the video panel, and the float window gets the new code 70007.
     */
    @Override
    public void onVideoOpen() {
        call_state = CALL_STATE.CALL_VIDEO;
        initState(call_state, CubeEngine.getInstance().getSession().getCallPeer().getName());
        FloatWindowManager.getInstance().upadte(call_state.getState());
    }


    @Override
    public void onVideoClose() {
        call_state = CALL_STATE.CALL_VOICE;
        // The voice timer resumes from the float window's call time, so switching from video to
        // voice keeps the elapsed count.
        core_voice_c.setBase(FloatWindowManager.getInstance().getCallTime());
        core_voice_c.start();
        initState(call_state, CubeEngine.getInstance().getSession().getCallPeer().getName());
        FloatWindowManager.getInstance().upadte(call_state.getState());
    }


    /**
     * Takes effect at the next onResume, which prefers this bundle over the fragment's arguments.
     */
    public void setNewArguments(Bundle args) {
        new_bundle = args;
    }

    /**
     * Each state carries a numeric code. The code is stored in bundles and handed to
     * FloatWindowManager, and parse maps it back to a state.
     */
    public enum CALL_STATE {
        NO_CALL(70001), //初始化未通话
        OUT_CALL_VOICE(70002),//向外拨打电话
        OUT_CALL_VOICE_RING(70003),//向外拨打电话正在响铃中
        CALL_VOICE(70004),//语音通话中
        OUT_CALL_VIDEO(70005),//向外拨打电话
        OUT_CALL_VIDEO_RING(70006),//向外拨打电话
        CALL_VIDEO(70007),
        IN_CALL_VOICE(70008), //朝内呼叫
        IN_CALL_VIDEO(70009),
        OUT_CALL_ERROR(70010),
        IN_CALL_ERROR(70011);


        public int state;


        CALL_STATE(int state) {

            this.state = state;

        }

        /**
         * Linear search over values(). Unknown codes, including the 0 from a missing key, give
         * NO_CALL; for example parse(70007) returns CALL_VIDEO and parse(12) returns NO_CALL.
         */
        public static CALL_STATE parse(int state) {
            CALL_STATE[] states = values();
            for (CALL_STATE call : states) {
                if (call.state == state) {
                    return call;
                }
            }
            return CALL_STATE.NO_CALL;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from onButtonPressed whenever a listener is set.
         */
        void onFragmentInteraction(Uri uri);
    }
}
