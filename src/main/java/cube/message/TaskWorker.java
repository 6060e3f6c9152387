/*
 * TaskWorker is the dispatcher's worker loop. While the cellet is called, it drains the queue:
 * each message is converted to a dialect and sent, file messages are registered per receiver and
 * handed to FileManager, and dispatchable is notified. If nothing is sent for spinningTimeout
 * milliseconds, or stop clears started, the loop ends and the flags are reset so dispatch or
 * resume can start a fresh worker.
 */
package cube.message;

import cube.FileMessage;
import cube.MessageEntity;
import cube.MessageStatus;
import cube.utils.FileManager;
import cube.utils.FileTransferUtils;
import cube.utils.Utils;

import net.cellcloud.common.Logger;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ActionDialect;

class TaskWorker implements Runnable {

    final MessageDispatcher dispatcher;

    private long spinningTimeout;

    protected TaskWorker(MessageDispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
        // Idle limit of 10 000 ms, that is 10 seconds.
        this.spinningTimeout = 1000 * 10;
    }

    @Override
    public void run() {
        dispatcher.running = true;

        if (Logger.isDebugLevel()) {
            Logger.d(this.getClass(), "Task thread start");
        }

        // Zero means the idle timer has not started; otherwise it holds the time idling began.
        long spin = 0;

        do {
            // While the cellet is not called, messages stay queued; if that lasts past the idle
            // limit the thread stops with them still queued, and resume can start another worker.
            if (TalkService.getInstance().isCalled(dispatcher.celletIdentifier)) {

                while (!dispatcher.queue.isEmpty()) {
                    MessageEntity entity = dispatcher.queue.poll();

                    ActionDialect dialect = dispatcher.convertDialect(entity);
                    // 发送数据
                    if (TalkService.getInstance().talk(dispatcher.celletIdentifier, dialect)) {
                        // 设置状态
                        entity.setStatus(MessageStatus.INPROGRESS);
                    }

                    // The message is registered under its receiver before dispatchFile, so
                    // onSendProgress can find it by file name once progress starts.
                    if (Utils.isFileMessage(entity.getType())) {
                        FileTransferUtils.addTask();
                        FileMessage fileMessage = (FileMessage) entity;
                        String receiver = fileMessage.getReceiver().getName();
                        MessageContext receiverContext = dispatcher.receiverContext.get(receiver);
                        if (receiverContext != null) {
                            receiverContext.addMessage(fileMessage);
                        } else {
                            receiverContext = new MessageContext();
                            receiverContext.addMessage(fileMessage);
                            dispatcher.receiverContext.put(receiver, receiverContext);
                        }
                        FileManager.getInstance().dispatchFile(fileMessage);
                    }

                    // 通知派发
                    dispatcher.dispatchable.onDispatch(entity);
                    // 重置计数
                    spin = 0;
                }
            }

            // Example: if the last message is sent at time 5000, spin drops to 0, the next pass
            // sets it to about 5001, and at 15001 started is cleared and the loop exits.
            if (0 == spin) {
                spin = System.currentTimeMillis();
            } else if (spin > 0) {
                if (System.currentTimeMillis() - spin >= spinningTimeout) {
                    dispatcher.started.set(false);
                }
            }
        } while (dispatcher.started.get());

        // Both flags are reset on exit, so a later dispatch or resume sees started false and
        // starts a new worker.
        dispatcher.running = false;
        dispatcher.started.set(false);

        if (Logger.isDebugLevel()) {
            Logger.d(this.getClass(), "Task thread stop");
        }
    }
}
