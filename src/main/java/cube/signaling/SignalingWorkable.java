package cube.signaling;

import android.content.Context;

import cube.ConnectionChangeListener;
import cube.MediaController.MEDIA_OPERATE;

import org.json.JSONObject;

/**
 * 信令功能接口。
 */
public interface SignalingWorkable extends ConnectionChangeListener {

	/**
	 * 切换监听器。
	 * 
	 * @param listener
	 */
	void setListener(SignalingListener listener);
	
	/**
	 * 启动服务。
	 * 
	 * @param context
	 * @return
	 */
	boolean start(Context context);

	/**
	 * 停止服务。
	 */
	void stop();

	/**
	 * 注册。
	 * 
	 * @param domain 注册域。
	 * @param credential 注册凭证。
	 * @return 返回注册是否成功。
	 */
	boolean registerWith(String domain, String credential);

	/**
	 * 注销。
	 * 
	 * @return 注销是否成功。
	 */
	boolean unregister();

	/**
	 * 当前是否正在通话中。
	 * @return
	 */
	boolean isCalling();

	/**
	 * 信令是否在工作状态。
	 * @return
	 */
	boolean isWorking();

	/**
	 * 发送会话邀请。
	 * 
	 * @param session
	 * @param offer
	 * @return
	 */
	boolean sendInvite(String session, String offer);
	
	/**
	 * 发送会话应答。
	 * 
	 * @param session
	 * @param answer 
	 * @return
	 */
	boolean sendAnswer(String session, String answer);
	
	/**
	 * 发送候选信息。
	 * 
	 * @param session
	 * @param candidate
	 * @return
	 */
	boolean sendCandidate(String session, JSONObject candidate);
	
	/**
	 * 通知/操作视频控制。
	 * 
	 * @param session
	 * @param operate
	 * @return
	 */
	boolean sendMediaConsult(String session, MEDIA_OPERATE operate);
	
	/**
	 * 发送结束信息。
	 * 
	 * @param session
	 * @return
	 */
	boolean sendTerminate(String session);
	
}
