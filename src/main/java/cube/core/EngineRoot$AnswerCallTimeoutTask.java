/*
 * Ends a call whose answer has not connected within the answer timeout. It runs when answerCall's
 * timer fires, since onIncall or onEnd would have released that timer first. If the signaling
 * worker still reports a call, it sends a terminate to the peer (only while that worker is
 * working) and ends the call locally through onEnd. In every case it then releases the answer
 * timer.
 */
package cube.core;

import cube.CubeEngine;

import java.util.TimerTask;

import net.cellcloud.common.Logger;

/**
 * 应答超时任务。
 */
class EngineRoot$AnswerCallTimeoutTask extends TimerTask {

    final EngineRoot engine;

    EngineRoot$AnswerCallTimeoutTask(EngineRoot engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        Logger.d(CubeEngine.class, "Answer Call timeout");
        if (engine.signalingWorker.isCalling()) {
            if (engine.signalingWorker.isWorking()) {
                engine.signalingWorker.sendTerminate(engine.session.getCallPeer().getName());
            }
            engine.onEnd(engine.signalingWorker, engine.session.getCallPeer().getName());
        }

        // 释放应答定时器
        engine.releaseAnswerTimer();
    }
}
