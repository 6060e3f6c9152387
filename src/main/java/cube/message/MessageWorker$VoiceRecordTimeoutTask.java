package cube.message;

import java.util.TimerTask;

/** 语音录制超时任务
 */
class MessageWorker$VoiceRecordTimeoutTask extends TimerTask {
    final MessageWorker worker;

    MessageWorker$VoiceRecordTimeoutTask(MessageWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.stopVoiceRecord();
    }
}
