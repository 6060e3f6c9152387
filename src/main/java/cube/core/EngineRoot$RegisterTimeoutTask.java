package cube.core;

import cube.CubeEngine;
import cube.CubeErrorCode;
import cube.RegistrationState;

import java.util.TimerTask;

import net.cellcloud.common.Logger;

/**
 * 注册超时任务。
 */
class EngineRoot$RegisterTimeoutTask extends TimerTask {

    final EngineRoot engine;

    EngineRoot$RegisterTimeoutTask(EngineRoot engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        Logger.d(CubeEngine.class, "Register timeout");
        // The login-ack may come before this timer is started: only a registration still in
        // progress times out.
        if (engine.session.getRegistrationState() != RegistrationState.RegistrationProgress) {
            engine.releaseRegisterTimer();
            return;
        }
        // The state becomes Failed. With autosign set, it returns early, skipping both the
        // listener notification and releaseRegisterTimer.
        engine.session.setRegistrationState(RegistrationState.RegistrationFailed);
        // 通知 UI
        if (null != this.engine.registrationListener) {
            // 如果是自动登录模式则不派发事件
            if (EngineRoot.autosign) {
                return;
            }

            engine.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine.registrationListener.onRegistrationFailed(engine.session, CubeErrorCode.NetError);
                }
            });
        }

        // 释放注册定时器
        engine.releaseRegisterTimer();
    }
}
