/*
 * Shows one conversation and sends text, emoticons and voice clips to the contact named by
 * to_chat. The message list lives in AppContext.message_cache under to_chat: initData rebuilds it
 * from the database and the cache, ChatAdapter reads it on every call, and refresh redraws the
 * list after anything changes it. onResume picks the conversation from setNewArguments or the
 * fragment arguments and reloads only when the contact changes, and the static instance marks the
 * page as in the foreground. Received images and files are downloaded on tap through accept, which
 * saves the file path through MessageDao.
 */
package cube.ware.shixin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.CubeEngine;
import cube.FileMessage;
import cube.ImageMessage;
import cube.MediaController;
import cube.MessageEntity;
import cube.MessageType;
import cube.TextMessage;
import cube.VoiceClipMessage;
import cube.ware.shixin.R;
import cube.ware.shixin.adapter.ExpressionAdapter;
import cube.ware.shixin.adapter.FacePagerAdapter;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.db.dao.MessageDao;
import cube.ware.shixin.ui.utils.MessageUtils;
import cube.ware.shixin.ui.utils.SmileUtils;
import cube.ware.shixin.ui.utils.StringUtils;
import cube.ware.shixin.ui.utils.VoicePlayClickListener;
import cube.ware.shixin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天页面(CoreActivity 的第一页): 文字、表情、语音，显示收到的图片和文件
 */
public class CoreChatFragment extends Fragment implements View.OnClickListener {

    /**
     * 只在 onResume 与 onPause 之间不为 null，CubeService 据此判断聊天页面是否在前台
     */
    public static CoreChatFragment instance = null;

    /**
     * 消息行的布局，下标即 getItemViewType 的返回值
     */
    private static final int[] ROW_LAYOUTS = {R.layout.new_chat_send_message_list_item,
            R.layout.new_chat_receive_message_list_item, R.layout.new_chat_sent_voice,
            R.layout.new_chat_received_voice, R.layout.new_chat_received_picture,
            R.layout.new_chat_receive_file_list_item};

    private Bundle new_bundle = null;
    /**
     * The arguments in use since the last onResume, whichever of the two sources they came from.
     */
    private Bundle bundle = null;

    /**
     * 聊天对象的 cube 号
     */
    public String to_chat = null;
    /**
     * Looked up from AppContext.contacts in initData; null when to_chat is not a known contact, in
     * which case the title shows the cube number and received rows get no avatar.
     */
    public TbContacts to_user = null;

    private TextView mTitle;
    private ListView mListView;
    private EditText mEditText;
    private Button mVoiceModeBtn;
    private Button mSpeakBtn;
    private View mFaceContainer;
    private View mRecordingContainer;
    private TextView mRecordingHint;
    private ChatAdapter adapter;
    private MessageDao messageDao;
    /**
     * True while the press-to-talk button replaces the text field.
     */
    private boolean isVoiceMode = false;

    public CoreChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_core_chat_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initFaceView and initListener use the views and the adapter that initView
        // finds and creates.
        initView();
        initFaceView();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) getView().findViewById(R.id.common_title_bar_title_name_tv);
        getView().findViewById(R.id.common_title_bar_back_btn).setVisibility(View.VISIBLE);
        mListView = (ListView) getView().findViewById(R.id.core_chat_message_list_view);
        mEditText = (EditText) getView().findViewById(R.id.message_editText);
        mVoiceModeBtn = (Button) getView().findViewById(R.id.voice_mode_btn);
        mSpeakBtn = (Button) getView().findViewById(R.id.press_to_speak_btn);
        mFaceContainer = getView().findViewById(R.id.face_container);
        mRecordingContainer = getView().findViewById(R.id.recording_container);
        mRecordingHint = (TextView) getView().findViewById(R.id.recording_hint);
        // The adapter is attached before any conversation is loaded; with to_chat still null it
        // reports zero rows.
        adapter = new ChatAdapter();
        mListView.setAdapter(adapter);
    }

    /**
     * 表情面板。FacePagerAdapter 循环使用各页的视图，翻页时同时存在的四页须是不同的视图，所以至少分成四页
     */
    private void initFaceView() {
        List<SmileUtils.Emoticon> emoticons = SmileUtils.getEmoticons();
        // The page size is the emoticon count divided by four, rounded up: 30 emoticons give 8 per
        // page, with pages starting at 0, 8, 16 and 24, the last holding 6.
        int pageSize = (emoticons.size() + 3) / 4;
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < emoticons.size(); i += pageSize) {
            GridView grid = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.new_chat_expression_gridview, null);
            // Each grid gets its own adapter over a subList view of the emoticons, and the click
            // listener captures that adapter so a position maps into this page only.
            final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), R.layout.new_chat_expression_row,
                    emoticons.subList(i, Math.min(i + pageSize, emoticons.size())));
            grid.setAdapter(expressionAdapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String text = expressionAdapter.getItem(position).text;
                    // Inserts the SmileUtils rendering of the emoticon text at the cursor instead
                    // of appending it.
                    mEditText.getText().insert(mEditText.getSelectionStart(), SmileUtils.getSmiledText(getActivity(), text));
                }
            });
            views.add(grid);
        }
        ViewPager facePager = (ViewPager) getView().findViewById(R.id.face_view_pager);
        facePager.setAdapter(new FacePagerAdapter(views));
        // With the cycling FacePagerAdapter, starting at a multiple of the page count far from
        // zero opens on the first grid with room to swipe in both directions.
        facePager.setCurrentItem(views.size() * 500);
    }

    private void initListener() {
        getView().findViewById(R.id.common_title_bar_back_btn).setOnClickListener(this);
        getView().findViewById(R.id.send_btn).setOnClickListener(this);
        getView().findViewById(R.id.face_normal_btn).setOnClickListener(this);
        mVoiceModeBtn.setOnClickListener(this);
        // 按住录音，松开发送，上滑后松开则取消
        mSpeakBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fetched on every event; it can be null when the engine has no media controller.
                MediaController controller = CubeEngine.getInstance().getMediaController();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false on ACTION_DOWN means the button gets no further events
                        // from this gesture, so the move and up branches run only after recording
                        // has started.
                        if (controller == null || !controller.startVoiceClipRecording(null)) {
                            ToastUtils.makeText("无法录音").show();
                            return false;
                        }
                        mRecordingHint.setText("手指上滑，取消发送");
                        mRecordingContainer.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Y is relative to the button, so a negative value means the finger is
                        // above its top edge.
                        mRecordingHint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mRecordingContainer.setVisibility(View.GONE);
                        // A cancelled gesture, or a release above the button, discards the clip
                        // instead of sending it.
                        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
                            controller.discardVoiceClipRecording();
                            return true;
                        }
                        VoiceClipMessage voice = controller.stopVoiceClipRecording(to_chat);
                        // A null clip or a duration below 1 is not sent; only a longer clip
                        // reaches sendMessage.
                        if (voice == null || voice.getDuration() < 1) {
                            ToastUtils.makeText("录音时间太短").show();
                        } else if (!CubeEngine.getInstance().sendMessage(voice)) {
                            ToastUtils.makeText("发送失败").show();
                        }
                        return true;
                }
                // Other actions, such as extra pointers going down, are not handled here.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_back_btn:
                getActivity().finish();
                break;
            case R.id.send_btn:
                String text = mEditText.getText().toString();
                // Empty input is ignored without any feedback.
                if (StringUtils.isEmpty(text)) {
                    return;
                }
                // 发送成功后 CubeService.onSent 把消息加入缓存并刷新本页面
                if (CubeEngine.getInstance().sendMessage(new TextMessage(to_chat, text))) {
                    // The field is cleared only when sendMessage accepts the message, so text that
                    // failed to send stays for another try.
                    mEditText.setText("");
                } else {
                    ToastUtils.makeText("发送失败").show();
                }
                break;
            case R.id.face_normal_btn:
                mFaceContainer.setVisibility(mFaceContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.voice_mode_btn:
                // Switching mode in either direction also hides the emoticon panel.
                isVoiceMode = !isVoiceMode;
                mVoiceModeBtn.setText(isVoiceMode ? "键盘" : "语音");
                mEditText.setVisibility(isVoiceMode ? View.GONE : View.VISIBLE);
                mSpeakBtn.setVisibility(isVoiceMode ? View.VISIBLE : View.GONE);
                mFaceContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        // setNewArguments 传入的参数优先，onStop 时清除
        if (new_bundle != null) {
            bundle = new_bundle;
        } else {
            bundle = getArguments();
        }
        // The conversation comes from the to_chat key; a bundle without it leaves the current
        // conversation as it is.
        String to = bundle.getString("to_chat");
        // The list is reloaded only when the contact changes; resuming on the same contact keeps
        // the current list.
        if (to != null && !to.equals(to_chat)) {
            to_chat = to;
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        instance = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        new_bundle = null;
    }

    /**
     * 载入与 to_chat 的消息: 数据库中的历史消息，加上缓存中还未存入数据库的消息。
     * 合并后的列表放回 AppContext.message_cache，CubeService 之后的消息加在它后面
     */
    public void initData() {
        to_user = AppContext.contacts.get(to_chat);
        mTitle.setText(to_user != null ? to_user.name : to_chat);
        // A new MessageDao is created on each load; accept and the voice rows use it afterwards.
        messageDao = new MessageDao(getActivity());
        List<MessageEntity> list = new ArrayList<MessageEntity>();
        Set<Long> sendTimes = new HashSet<Long>();
        // Loads every stored message from time 0 to now; the loop keeps only those whose cube
        // name, as MessageUtils derives it, equals to_chat.
        List<MessageEntity> history = MessageUtils.getMessageFromDB(getActivity(), 0, System.currentTimeMillis());
        if (history != null) {
            for (MessageEntity msg : history) {
                if (to_chat.equals(MessageUtils.getCubeName(msg))) {
                    list.add(msg);
                    // Send timestamps of stored messages are the key for spotting cache entries
                    // that are already in the database.
                    sendTimes.add(msg.getSendTimestamp());
                }
            }
        }
        List<MessageEntity> cache = AppContext.message_cache.get(to_chat);
        if (cache != null) {
            for (MessageEntity msg : cache) {
                // A cached message with the same send timestamp as a stored one counts as a
                // duplicate: stored at 1000 and 2000 and cached at 2000 and 3000 give 1000, 2000,
                // 3000, with 2000 taken from the database.
                if (!sendTimes.contains(msg.getSendTimestamp())) {
                    list.add(msg);
                }
            }
        }
        // Replaces the cache entry, so the adapter, which reads the cache on every call, now shows
        // the merged list.
        AppContext.message_cache.put(to_chat, list);
        refresh();
    }

    public String getChat() {
        return to_chat;
    }

    /**
     * 缓存中的消息有变化时由 CubeService 调用
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last row after each change.
        mListView.setSelection(adapter.getCount() - 1);
    }

    public void setNewArguments(Bundle args) {
        // Only stored here; nothing is reloaded until the next onResume reads it.
        new_bundle = args;
    }

    /**
     * 接收图片或文件，完成后记下文件路径并刷新
     */
    private void accept(final FileMessage msg, TextView state) {
        // onCompleted copies the received file onto msg, the instance held in the cache, and saves
        // its path keyed by send timestamp, so the row shows the file now and after a reload.
        msg.setListener(new FileMessage.Listener() {
            @Override
            public void onCompleted(FileMessage message) {
                // Only a file that exists on disk is recorded; otherwise the row is just redrawn
                // and still offers to receive.
                if (hasFile(message)) {
                    msg.setFile(message.getFile());
                    messageDao.updateFilePathBySendTime(message.getFile().getAbsolutePath(), message.getSendTimestamp());
                }
                refresh();
            }

            @Override
            public void onProgress(FileMessage message, long progress, long total) {
            }
        });
        // The status text changes only when the engine accepts the request; image rows pass null
        // and show no status.
        if (!CubeEngine.getInstance().acceptMessage(msg)) {
            ToastUtils.makeText("接收失败").show();
        } else if (state != null) {
            state.setText("正在接收");
        }
    }

    private static boolean hasFile(FileMessage msg) {
        // A path with no file on disk counts as not received, so that message is offered for
        // download again.
        return msg.getFile() != null && msg.getFile().exists();
    }

    /**
     * Adapter over the cached list for to_chat; it keeps no list of its own.
     */
    class ChatAdapter extends BaseAdapter {

        private List<MessageEntity> messages() {
            // Reads the cache afresh on each call, so changes by other code show after the next
            // notifyDataSetChanged; with no conversation or no entry it returns a new empty list.
            List<MessageEntity> list = to_chat == null ? null : AppContext.message_cache.get(to_chat);
            return list == null ? new ArrayList<MessageEntity>() : list;
        }

        @Override
        public int getCount() {
            return messages().size();
        }

        @Override
        public MessageEntity getItem(int position) {
            return messages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // One view type per layout; ListView hands back a convertView only of the same type,
            // which lets getView reuse a row without inflating it again.
            return ROW_LAYOUTS.length;
        }

        @Override
        public int getItemViewType(int position) {
            MessageEntity msg = getItem(position);
            // Direction chooses the layout for text and voice only; images and files use one
            // layout either way.
            boolean send = MessageUtils.messageDirection(msg) == MessageUtils.SEND_MESSAGE;
            if (msg.getType() == MessageType.Text) {
                return send ? 0 : 1;
            } else if (msg.getType() == MessageType.VoiceClip) {
                return send ? 2 : 3;
            } else if (msg.getType() == MessageType.Image) {
                return 4;
            }
            // Every type other than Text, VoiceClip and Image falls to the file row, which getView
            // treats as a FileMessage.
            return 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MessageEntity msg = getItem(position);
            int type = getItemViewType(position);
            if (convertView == null) {
                // Inflated only for a new slot; a recycled view already has the layout for this
                // type.
                convertView = LayoutInflater.from(getActivity()).inflate(ROW_LAYOUTS[type], parent, false);
            }
            boolean send = MessageUtils.messageDirection(msg) == MessageUtils.SEND_MESSAGE;
            // Sent rows show the user's own avatar and received rows the contact's.
            String face = send ? AppContext.user.face : (to_user == null ? null : to_user.face);
            if (face != null) {
                ((SimpleDraweeView) convertView.findViewById(R.id.iv_userhead)).setImageURI(Uri.parse(face));
            }
            // Clears any click handler left from the row this view showed before, since only some
            // cases set one.
            convertView.setOnClickListener(null);
            switch (type) {
                case 0:
                case 1:
                    TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    // The content goes through SmileUtils and is stored as a spannable buffer so
                    // its emoticon spans are kept.
                    content.setText(SmileUtils.getSmiledText(getActivity(), ((TextMessage) msg).getContent()), TextView.BufferType.SPANNABLE);
                    break;
                case 2:
                case 3:
                    VoiceClipMessage voice = (VoiceClipMessage) msg;
                    ((TextView) convertView.findViewById(R.id.tv_length)).setText(voice.getDuration() + "\"");
                    // Tapping the row plays the clip; the listener also gets to_chat and the
                    // current MessageDao.
                    convertView.setOnClickListener(new VoicePlayClickListener(getActivity(), voice,
                            (ImageView) convertView.findViewById(R.id.iv_voice), null, to_chat, messageDao));
                    break;
                case 4:
                    final ImageMessage image = (ImageMessage) msg;
                    SimpleDraweeView picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_sendPicture);
                    // A picture already on disk is shown from its file; otherwise a placeholder is
                    // shown and tapping the row starts the download.
                    if (hasFile(image)) {
                        picture.setImageURI(Uri.fromFile(image.getFile()));
                    } else {
                        picture.setImageResource(android.R.drawable.ic_menu_gallery);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accept(image, null);
                            }
                        });
                    }
                    break;
                default:
                    final FileMessage file = (FileMessage) msg;
                    // The status view is captured by the click listener so accept can change it to
                    // receiving.
                    final TextView state = (TextView) convertView.findViewById(R.id.tv_file_state);
                    ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(file.getFileName());
                    ((TextView) convertView.findViewById(R.id.tv_file_size)).setText(Formatter.formatFileSize(getActivity(), file.getFileSize()));
                    // hasFile decides both the label and whether tapping the row starts receiving.
                    state.setText(hasFile(file) ? "已接收" : "点击接收");
                    if (!hasFile(file)) {
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accept(file, state);
                            }
                        });
                    }
                    break;
            }
            return convertView;
        }
    }
}
