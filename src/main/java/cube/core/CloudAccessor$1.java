/*
 * Runnable that sends one GET request with an escaped code to a fixed auth endpoint and reports
 * the result to a ResponseHandler. The body is read only for status 200 and parsed into a
 * JSONObject. The handler gets the status with the JSON or null, or -1 when I/O fails.
 */
package cube.core;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class CloudAccessor$1 implements Runnable {
	final CloudAccessor cloudAccessor;
	private final String code;
	private final ResponseHandler handler;

	CloudAccessor$1(CloudAccessor accessor, String code, ResponseHandler handler) {
		this.cloudAccessor = accessor;
		this.code = code;
		this.handler = handler;
	}

	public void run() {
		try {
			// Uri.encode percent-escapes the code, so characters such as & or = stay inside the
			// one query value.
			String spec = "https://auth.example/1/auth?code=" + Uri.encode(this.code);
			URL url = new URL(spec);

			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.connect();

				JSONObject json = null;

				int resCode = conn.getResponseCode();
				// Only a 200 reply has its body read; any other status reaches the handler with
				// null JSON.
				if (200 == resCode) {
					is = conn.getInputStream();

					// 处理返回内容
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();

					String line;
					// readLine drops the line breaks, so the lines of the body are joined with no
					// separator before parsing.
					while (null != (line = reader.readLine())) {
						sb.append(line);
					}

					// If parsing fails, json stays null and the handler still receives the 200
					// status.
					try {
						json = new JSONObject(sb.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 交给处理器处理
				this.handler.onResponse(conn.getResponseCode(), json);
			} catch (IOException e) {
				e.printStackTrace();
				// No response: -1, as HttpURLConnection gives for a reply without a valid code.
				this.handler.onResponse(-1, null);
			} finally {
				// Runs on the success and the failure path alike; an error while closing the
				// stream is ignored so that disconnect still runs.
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}

				if (null != conn) {
					conn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			// A malformed URL is only logged, and the handler is not called for it.
			e.printStackTrace();
		}
	}
}
