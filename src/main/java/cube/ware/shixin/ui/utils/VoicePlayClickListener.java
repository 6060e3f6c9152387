/*
 * Plays a chat voice clip when its bubble is clicked. onClick refuses to play during a call.
 * Otherwise it either plays the local file or downloads it first through the engine and records
 * the downloaded path in the message database. Playback goes through the static player helper,
 * which tracks the one active listener and calls its stopPlayVoice when another clip starts or the
 * same clip is clicked again; stopPlayVoice ends the animation and restores the static icon.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import cube.CubeEngine;
import cube.FileMessage;
import cube.MessageEntity;
import cube.VoiceClipMessage;
import cube.ware.shixin.R;
import cube.ware.shixin.db.dao.MessageDao;
import cube.ware.shixin.utils.ToastUtils;

import java.io.File;

/**
 * 语音播放控制类
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Replaced by the message handed back once a download completes, so later calls use the
     * downloaded file.
     */
    VoiceClipMessage voiceMessage;
    private String username;
    private ImageView voice_view;
    private ImageView iv_read_status;
    private Context context;
    /**
     * May be null at construction; updateFilePathToDB creates one on first use.
     */
    private MessageDao messageDao = null;

    // 聊天时播放动画
    private AnimationDrawable voiceAnimation = null;

    /**
     * @param message 语音消息
     * @param context 上下文
     */
    public VoicePlayClickListener(Context context, MessageEntity message, ImageView v,
                                  ImageView iv_read_status, String username, MessageDao messDao) {
        this.context = context;
        this.voiceMessage = (VoiceClipMessage) message;
        this.iv_read_status = iv_read_status;
        this.voice_view = v;
        this.username = username;
        this.messageDao = messDao;
    }

    //播放动画
    private void showAnimation() {
        // 播放动画
        if (isSelf(voiceMessage)) {
            // isSelf picks between the two animation resources, and the matching static icons in
            // stopPlayVoice follow the same choice.
            voice_view.setImageResource(R.anim.voice_from_icon);
        } else {
            voice_view.setImageResource(R.anim.voice_to_icon);
        }
        // The cast assumes the resource set above inflates to an AnimationDrawable; keeping it
        // lets stopPlayVoice halt it later.
        voiceAnimation = (AnimationDrawable) voice_view
                .getDrawable();
        voiceAnimation.start();
    }

    /**
     * For a group message compares the group name with username; otherwise compares the sender's
     * name. The result picks the from or to resources and gates hiding the read marker.
     */
    public boolean isSelf(MessageEntity msg) {
        boolean result = false;
        if (msg.isGroupMessage()) {
            if (msg.getGroupName().equals(username)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            if (msg.getSender().getName().equals(username)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // While the engine session reports an active call, only a toast is shown and nothing
        // plays.
        boolean isCalling = CubeEngine.getInstance().getSession().isCalling();
        if (isCalling) {
            ToastUtils.makeText("\u97f3\u89c6\u9891\u901a\u8bdd\u4e2d\u65e0\u6cd5\u64ad\u653e...").show();
        } else {
            // A missing file reference or a file not on disk both trigger a download.
            if (voiceMessage.getFile() == null || !voiceMessage.getFile().exists()) { // 本地文件没有找到，从服务器收取
                voiceMessage.setListener(new FileMessage.Listener() {
                    @Override
                    public void onCompleted(FileMessage message) {
                        // Only a downloaded file that exists has its path saved, matched to the
                        // row by the message send timestamp.
                        if (message != null && message.getFile().exists()) {
                            updateFilePathToDB(message.getFile().getAbsolutePath(), message.getSendTimestamp());
                        }
                        voiceMessage = (VoiceClipMessage) message;
                        playVoice(voiceMessage.getFile().getAbsolutePath());
                    }

                    @Override
                    public void onProgress(FileMessage message, long progress, long total) {

                    }
                });
                // Starts fetching the clip; playback begins later in onCompleted.
                CubeEngine.getInstance().acceptMessage(voiceMessage);
            } else { //否则，直接本地播放
                playVoice(voiceMessage.getFile().getAbsolutePath());
            }
        }
    }

    /**
     * 播放语音
     *
     * @param filePath
     */
    public void playVoice(String filePath) {
        if (new File(filePath).exists()) {
            // When this clip is already playing, isPlaying stops it as a side effect, so a second
            // click on a playing bubble acts as a stop toggle.
            if (VoicePlayUtil.isPlaying(filePath)) return;

            // On completion stopPlayVoice resets the icon and the shared player.
            VoicePlayUtil.playVoice(filePath, this, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            showAnimation();
            // The marker is hidden only for messages where isSelf holds and the marker is
            // currently shown.
            if (isSelf(voiceMessage) && iv_read_status != null && iv_read_status.getVisibility() == View.VISIBLE) {
                // 隐藏自己未播放这条语音消息时的标志
                iv_read_status.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 停止播放语音
     */
    public void stopPlayVoice() {
        if (voiceAnimation != null)
            voiceAnimation.stop();

        if (isSelf(voiceMessage)) {
            voice_view.setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            voice_view.setImageResource(R.drawable.chatto_voice_playing);
        }
        // Stops the shared player whichever clip it is playing.
        VoicePlayUtil.stopPlayVoice();

    }

    /*
     * 更新本地文件映射关系
     */
    public void updateFilePathToDB(String filePath, long sendTime) {
        if (messageDao == null) {
            messageDao = new MessageDao(context);
        }
        messageDao.updateFilePathBySendTime(filePath, sendTime);
    }
}
