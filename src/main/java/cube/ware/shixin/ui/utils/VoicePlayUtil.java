/*
 * Plays at most one voice clip at a time through one shared static MediaPlayer, remembering the
 * file path and the listener that started it. playVoice stops any current clip and tells the
 * previous listener to reset its bubble before preparing and starting the new file. isPlaying lets
 * a listener detect and stop a repeat click on the clip already playing.
 */
package cube.ware.shixin.ui.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放工具类
 */
public class VoicePlayUtil {
    private static MediaPlayer mediaPlayer = new MediaPlayer();
    //当前播放的消息音频路径
    private static String current_sound_file = null;
    //监听者
    private static VoicePlayClickListener current_listener = null;

    /**
     * 当前语音是否播放
     *
     * @param filePath 语音文件存储路径
     * @return 当前语音是否播放
     */
    public static boolean isPlaying(String filePath) {
        // Returns true only when the same path is playing and a listener is registered, and in
        // that case it also stops playback through that listener.
        if (current_sound_file != null && current_sound_file.equals(filePath) && mediaPlayer.isPlaying()) {
            if (current_listener != null) {
                current_listener.stopPlayVoice();
                return true;
            }
        }
        return false;
    }

    /**
     * 播放语音
     *
     * @param filePath 语音文件存储路径
     * @param listener 播放监听者
     * @param onComple 播放完成监听者
     */
    public static void playVoice(String filePath, VoicePlayClickListener listener, MediaPlayer.OnCompletionListener onComple) {
        // 首先将之前播放的语音停止
        if (mediaPlayer.isPlaying()) {
            stopPlayVoice();
        }

        if (current_listener != null) {
            //当前录音监听员停止录音
            current_listener.stopPlayVoice();
        }

        // Set before the try, so they name this file even if preparing fails.
        current_sound_file = filePath;
        current_listener = listener;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            // 监听播放完毕
            mediaPlayer.setOnCompletionListener(onComple);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放语音
     */
    public static void stopPlayVoice() {
        // 停止播放
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // reset returns the player to its idle state so playVoice can set a new data source.
            mediaPlayer.reset();
        }
    }
}
