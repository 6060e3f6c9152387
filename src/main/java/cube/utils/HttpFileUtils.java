/*
 * Builds requests to the file server named by the system property. doPost uploads files, and doGet
 * reads the progress endpoints, either one sending a cookie that updateCookie can collect first.
 * The endpoint URLs are fixed when the class loads, from the value of host at that time.
 * setWbServer only stores a whiteboard host and port for other code to read.
 */
package cube.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 白板访问文件服务器（系统属性 shixin.file.url ）的 HTTP 工具：上传共享文件，查询上传和转换进度。
 */
public final class HttpFileUtils {

	/** 文件服务器根地址，以 "/" 结尾。 */
	public static String host = withSlash(System.getProperty("shixin.file.url", "http://203.0.113.20"));

	/** 上传进度查询地址。 */
	public static String upload_process = host + "sharing/upload_process";

	/** 转换进度查询地址。 */
	public static String convert_process = host + "sharing/convert_process";

	/**
	 * Both stay at null and 0 until setWbServer runs.
	 */
	private static String wbServer = null;
	private static int wbPort = 0;

	private HttpFileUtils() {
	}

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * 设置白板服务器，格式为 host 或 host:port 。
	 */
	public static void setWbServer(String server) {
		int colon = server.lastIndexOf(':');
		// The colon must come after at least one character. A string with no colon, or starting
		// with one, is kept whole as the host, and wbPort keeps its previous value.
		if (colon > 0) {
			wbServer = server.substring(0, colon);
			wbPort = Integer.parseInt(server.substring(colon + 1));
		}
		else {
			wbServer = server;
		}
	}

	public static String getWbServer() {
		return wbServer;
	}

	public static int getWbPort() {
		return wbPort;
	}

	/**
	 * 访问 url ，返回服务器设置的 Cookie（"name=value; name=value"），没有时返回 null 。
	 */
	public static String updateCookie(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Reading the status sends the request, so the headers are available.
			conn.getResponseCode();
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				// The status line has a null key, which never matches, so it is skipped.
				if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
					continue;
				}
				for (String cookie : header.getValue()) {
					if (sb.length() > 0) {
						sb.append("; ");
					}
					// Attributes after the first ';' are dropped. The values "a=1; Path=/" and
					// "b=2" give "a=1; b=2".
					sb.append(cookie.split(";", 2)[0]);
				}
			}
			return (sb.length() > 0) ? sb.toString() : null;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 以 multipart/form-data 提交文本参数和文件（每个文件一段，字段名 file ，文件名取自键）。服务器应答 200 时返回 true 。
	 */
	public static boolean doPost(String url, Map<String, String> params, Map<String, File> files, String cookie) throws IOException {
		// The boundary comes from the current time, so each request gets its own.
		String boundary = "----CubeBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (null != cookie) {
				conn.setRequestProperty("Cookie", cookie);
			}

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (null != params) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (null != files) {
				byte[] buffer = new byte[4096];
				for (Map.Entry<String, File> e : files.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + e.getKey()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(e.getValue());
					try {
						int len;
						// The file is copied in 4 KB blocks, and each stream is closed even if
						// reading fails.
						while ((len = in.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The closing boundary ends with "--" and must come after every part. Closing the
			// stream finishes the body before the status is read.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();

			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET 请求，参数附加到查询串。返回应答正文，服务器应答不是 200 时返回 null 。
	 */
	public static String doGet(String url, Map<String, String> params, String cookie) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		if (null != params) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The first parameter is added with '?' and the rest with '&', so a url that
				// already has a query is extended. Keys and values are URL-encoded as UTF-8.
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
		try {
			if (null != cookie) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// On any status other than 200, the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				body.write(buffer, 0, len);
			}
			in.close();
			// The whole body is buffered, then decoded as UTF-8.
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
