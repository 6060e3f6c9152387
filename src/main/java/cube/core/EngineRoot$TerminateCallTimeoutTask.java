/*
 * Closes a call locally when terminateCall's request gets no end report within the terminate
 * timeout. If the signaling worker still reports a call, it resends the terminate (only while
 * working) and runs onEnd itself. It then releases the terminate timer.
 */
package cube.core;

import cube.CubeEngine;

import java.util.TimerTask;

import net.cellcloud.common.Logger;

/**
 * 终止超时任务。
 */
class EngineRoot$TerminateCallTimeoutTask extends TimerTask {

    final EngineRoot engine;

    EngineRoot$TerminateCallTimeoutTask(EngineRoot engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        Logger.d(CubeEngine.class, "Terminate Call timeout");
        if (engine.signalingWorker.isCalling()) {
            if (engine.signalingWorker.isWorking()) {
                engine.signalingWorker.sendTerminate(engine.session.getCallPeer().getName());
            }
            engine.onEnd(engine.signalingWorker, engine.session.getCallPeer().getName());
        }

        // 释放终止定时器
        engine.releaseTerminateTimer();
    }
}
