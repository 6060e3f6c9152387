/*
 * Holds the engine's video size and server lists, filled by initConfig from the system property
 * cube.server. Until initConfig runs, isInit is false and every server list is empty. The getters
 * return the live lists, not copies, so callers can change the stored configuration through them.
 */
package cube;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎配置：视频尺寸与服务器地址。
 */
public class CubeConfig {

	/**
	 * 服务器地址。ICE 服务器另有账号和密码。
	 */
	public static class Server {
		public String host;
		public int port;
		public String username;
		public String password;

		public Server(String host, int port, String username, String password) {
			this.host = host;
			this.port = port;
			this.username = username;
			this.password = password;
		}
	}

	private VideoSize videoSize = VideoSize.QVGA;

	private boolean init = false;

	private List<Server> cubeServers = new ArrayList<Server>();
	private List<Server> sipServers = new ArrayList<Server>();
	private List<Server> iceServers = new ArrayList<Server>();
	private String wbServer = null;

	/**
	 * 可用 Cube 账号的号段，两端都包含在内。
	 */
	private long beginNumber = 1L;
	private long endNumber = Long.MAX_VALUE;

	/**
	 * 读取服务器配置。Cube 服务器取自系统属性 cube.server（host:port）；SIP、ICE 服务器使用同一主机和各自的默认端口，
	 * 白板服务器与 Cube 服务器相同。
	 */
	public void initConfig(Context context) {
		String server = System.getProperty("cube.server", "203.0.113.10:7000");
		// The value is split at its last colon, so for host:7000 the host is the text before the
		// colon and the port is 7000.
		int colon = server.lastIndexOf(':');
		String host = server.substring(0, colon);
		int port = Integer.parseInt(server.substring(colon + 1));

		// Each list is cleared before it is filled, so calling initConfig again replaces the
		// servers instead of appending more.
		this.cubeServers.clear();
		this.cubeServers.add(new Server(host, port, null, null));
		this.sipServers.clear();
		this.sipServers.add(new Server(host, 5060, null, null));
		this.iceServers.clear();
		this.iceServers.add(new Server(host, 3478, "cube", "ICE_PASSWORD"));
		// The whiteboard server keeps the whole host:port string, unlike the Server entries, which
		// store host and port separately.
		this.wbServer = server;

		this.init = true;
	}

	public boolean isInit() {
		return this.init;
	}

	public VideoSize getVideoSize() {
		return this.videoSize;
	}

	public void setVideoSize(VideoSize videoSize) {
		this.videoSize = videoSize;
	}

	/**
	 * 视频尺寸的宽高比。
	 */
	public float getAspectRatio() {
		return this.videoSize.getAspectRatio();
	}

	public List<Server> getCubeServers() {
		return this.cubeServers;
	}

	public List<Server> getSipServers() {
		return this.sipServers;
	}

	public List<Server> getIceServers() {
		return this.iceServers;
	}

	/**
	 * 白板服务器，格式为 host:port 。
	 */
	public String getWbServer() {
		return this.wbServer;
	}

	public long getBeginNumber() {
		return this.beginNumber;
	}

	public long getEndNumber() {
		return this.endNumber;
	}
}
