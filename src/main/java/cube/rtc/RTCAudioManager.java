/*
 * Saves the system audio mode and speakerphone state when a call starts, and restores them when
 * the call ends. init and close each work only once per call: the initialized flag makes repeated
 * calls do nothing.
 */
package cube.rtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * 通话音频管理器。通话期间把系统音频切到通信模式并选择输出设备（扬声器或听筒），通话结束后恢复原来的设置。
 */
public class RTCAudioManager {

    /**
     * 音频输出设备
     */
    public enum AudioDevice {
        SPEAKER_PHONE,
        EARPIECE
    }

    private final AudioManager audioManager;

    private boolean initialized = false;
    /**
     * These saved values only have meaning while initialized is true. close writes them back.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn = false;

    /**
     * Calls start on the speaker; the call screen shows the speaker button selected for a voice call.
     */
    private AudioDevice selectedAudioDevice = AudioDevice.SPEAKER_PHONE;

    RTCAudioManager(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 进入通话：保存当前设置，切到通信模式并打开扬声器。
     */
    void init() {
        // A second init would save the call settings as if they were the originals, so it returns
        // early.
        if (this.initialized) {
            return;
        }
        this.savedAudioMode = this.audioManager.getMode();
        this.savedIsSpeakerPhoneOn = this.audioManager.isSpeakerphoneOn();

        this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        this.setAudioDevice(AudioDevice.SPEAKER_PHONE);
        this.initialized = true;
    }

    /**
     * 离开通话：恢复进入通话前的设置。
     */
    void close() {
        if (!this.initialized) {
            return;
        }
        // Only the speaker state and the mode are restored. selectedAudioDevice keeps the last
        // choice.
        this.audioManager.setSpeakerphoneOn(this.savedIsSpeakerPhoneOn);
        this.audioManager.setMode(this.savedAudioMode);
        this.initialized = false;
    }

    public AudioDevice getSelectedAudioDevice() {
        return this.selectedAudioDevice;
    }

    /**
     * 选择音频输出设备。
     *
     * @param device 扬声器或听筒
     */
    public void setAudioDevice(AudioDevice device) {
        // This works without init too: it switches the speakerphone directly.
        this.audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        this.selectedAudioDevice = device;
    }
}
