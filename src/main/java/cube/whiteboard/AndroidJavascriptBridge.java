/*
 * Request and reply over a WebView in both directions. Calls to the page are kept in requests
 * under a generated java-N message ID until the page replies. Calls from the page are looked up in
 * functions and answered by script. Scripts are always posted to the main looper and run through
 * loadUrl, because @JavascriptInterface methods are called on a WebView background thread. That is
 * also why both maps are concurrent.
 */
package cube.whiteboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面与 Java 之间的调用桥。
 * 页面通过注入的对象 AndroidJavascriptBridge 调用 Java 方法：call(name, params, msid)，Java 以
 * window.JavascriptBridge.reply(msid, result) 应答；Java 通过 window.JavascriptBridge.require(name, data, msid)
 * 调用页面函数，页面以 AndroidJavascriptBridge.reply(msid, result) 应答。应答按消息 ID 对应到请求。
 */
public class AndroidJavascriptBridge {

	/**
	 * 可由页面调用的 Java 方法。返回值作为应答交给页面。
	 */
	public interface Function {
		Object execute(JSONObject json);
	}

	/**
	 * 页面函数的应答回调。data 是请求时发给页面的数据。
	 */
	public interface Callback {
		void onComplate(JSONObject json, String msid, Bundle data);
	}

	private final WebView webView;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private final Map<String, Function> functions = new ConcurrentHashMap<String, Function>();
	/** 等待页面应答的请求，键为消息 ID 。 */
	private final Map<String, Request> requests = new ConcurrentHashMap<String, Request>();

	/**
	 * Counter for outgoing message IDs. incrementAndGet makes the first ID java-1 and keeps IDs
	 * unique across threads.
	 */
	private final AtomicLong sequence = new AtomicLong(0);

	public AndroidJavascriptBridge(WebView webView) {
		this.webView = webView;
		// The page sees this object as AndroidJavascriptBridge, and only methods marked
		// @JavascriptInterface are reachable from it.
		webView.addJavascriptInterface(this, "AndroidJavascriptBridge");
	}

	public void addJavaMethod(String name, Function function) {
		this.functions.put(name, function);
	}

	/**
	 * 调用页面函数 jsName 。data 和 callback 都可为 null ；有 callback 时页面的应答交给它。
	 */
	public void require(String jsName, Bundle data, Callback callback) {
		String msid = "java-" + this.sequence.incrementAndGet();
		if (null != callback) {
			// The request is stored before the script is posted, so even a fast reply finds it.
			// Without a callback nothing is stored, and reply ignores the answer.
			this.requests.put(msid, new Request(callback, data));
		}
		// quote turns the name and the ID into JavaScript string literals. A null data Bundle is
		// sent as {}.
		this.evaluate("window.JavascriptBridge.require(" + JSONObject.quote(jsName) + ", "
				+ toJSON(data) + ", " + JSONObject.quote(msid) + ")");
	}

	/**
	 * 页面调用 Java 方法。params 是 JSON 文本；方法的返回值（Bundle 转为 JSON 对象）按 msid 应答给页面。
	 */
	@JavascriptInterface
	public void call(String name, String params, String msid) {
		Function function = this.functions.get(name);
		if (null == function) {
			Logger.w(AndroidJavascriptBridge.class, "Unknown java method: " + name);
			return;
		}

		// execute runs on the WebView's background thread, not the main thread.
		Object result = function.execute(parse(params));
		String reply;
		// A Bundle becomes a JSON object and any other value becomes its quoted toString, so 42 is
		// sent as "42". null stays null.
		if (result instanceof Bundle) {
			reply = toJSON((Bundle) result).toString();
		}
		else if (null != result) {
			reply = JSONObject.quote(result.toString());
		}
		else {
			reply = "null";
		}
		this.evaluate("window.JavascriptBridge.reply(" + JSONObject.quote(msid) + ", " + reply + ")");
	}

	/**
	 * 页面对 require 的应答。result 是 JSON 文本。
	 */
	@JavascriptInterface
	public void reply(String msid, String result) {
		// remove lets each message ID complete a request at most once. Unknown or repeated IDs are
		// ignored.
		Request request = this.requests.remove(msid);
		if (null != request) {
			request.callback.onComplate(parse(result), msid, request.data);
		}
	}

	private void evaluate(final String script) {
		this.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + script);
			}
		});
	}

	private static JSONObject parse(String text) {
		try {
			// Null, empty or malformed text all give an empty object, so functions and callbacks
			// never receive null.
			return (null != text && text.length() > 0) ? new JSONObject(text) : new JSONObject();
		} catch (JSONException e) {
			Logger.w(AndroidJavascriptBridge.class, "Bad JSON from page: " + text);
			return new JSONObject();
		}
	}

	private static JSONObject toJSON(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (null != bundle) {
			for (String key : bundle.keySet()) {
				try {
					// wrap converts arrays, collections and maps into JSON types. A failing put
					// loses only that key; the rest are still sent.
					json.put(key, JSONObject.wrap(bundle.get(key)));
				} catch (JSONException e) {
					Logger.w(AndroidJavascriptBridge.class, "Bad value of " + key);
				}
			}
		}
		return json;
	}

	private static final class Request {
		final Callback callback;
		final Bundle data;

		Request(Callback callback, Bundle data) {
			this.callback = callback;
			this.data = data;
		}
	}
}
