/*
 * Handles an outgoing call that has not connected within the call timeout. The timer comes from
 * makeCall, and onIncall or onEnd cancel it. If the signaling worker still reports a call, it
 * sends a terminate (only while that worker is working) and ends the call locally through onEnd.
 * Otherwise it reports the call as failed with CallTimeout. Either way the call timer is released
 * last.
 */
package cube.core;

import cube.CubeEngine;
import cube.CubeErrorCode;

import java.util.TimerTask;

import net.cellcloud.common.Logger;

/**
 * 呼叫超时任务。
 */
class EngineRoot$CallTimeoutTask extends TimerTask {

    final EngineRoot engine;

    EngineRoot$CallTimeoutTask(EngineRoot engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        Logger.d(CubeEngine.class, "Call timeout");
        if (engine.signalingWorker.isCalling()) {
            if (engine.signalingWorker.isWorking()) {
                engine.signalingWorker.sendTerminate(engine.session.getCallPeer().getName());
            }
            engine.onEnd(engine.signalingWorker, engine.session.getCallPeer().getName());
        } else {
            // 触发通话失败消息
            engine.fireCallFailed(engine.session.getCallPeer().getName(), CubeErrorCode.CallTimeout);
        }

        // 释放呼叫定时器
        engine.releaseCallTimer();
    }
}
