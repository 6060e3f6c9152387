package cube.ware.shixin.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import cube.ware.shixin.bean.Result;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class CustomRequest<T> extends Request<T> {

    public static final int GET = Method.GET;
    public static final int POST = Method.POST;

    private static Gson gson = new Gson();
    private final ResponseListener<T> mlistener;
    private Map<String, String> mParams;
    private Type mType;

    /**
     * 通用请求的构造函数，POST时参数放入请求体，否则拼接到URL
     *
     * @param url  请求的URL
     * @param type 数据的类型
     */
    public CustomRequest(int method, String url, Type type,
                         Map<String, String> params, ResponseListener<T> listener) {
        // For POST the url is used unchanged and params travel in the body via getParams. For any
        // other method they are appended to the url and mParams stays null, so each parameter is
        // sent once.
        super(method, (method == POST ? url : getUrl(url, params)), listener);
        mlistener = listener;
        mType = type;
        if (method == POST) {
            mParams = params;
        }
        // Responses are never cached, so every call reaches the network.
        setShouldCache(false);
    }

    /**
     * GET请求的构造函数
     *
     * @param url  请求的URL
     * @param type 数据类型
     */
    public CustomRequest(String url, Type type, Map<String, String> params,
                         ResponseListener<T> listener) {
        // Always GET, so params only ever end up in the url.
        super(GET, getUrl(url, params), listener);
        mlistener = listener;
        mType = type;
        setShouldCache(false);
    }

    /**
     * Keys and values are appended as given, without URL encoding, in map iteration order. For
     * example, {a=1, b=2} gives url + "?a=1&b=2". The url must not already contain a query string.
     * A null or empty map returns the url unchanged.
     */
    private static String getUrl(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuffer buffer = null;
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (buffer == null) {
                    buffer = new StringBuffer();
                    buffer.append("?");
                } else {
                    buffer.append("&");
                }
                buffer.append(key);
                buffer.append("=");
                buffer.append(value);
            }
            url = url + buffer.toString();
        }
        return url;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mlistener != null) {
            mlistener.onResponse(response);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Only POST sets mParams, so other methods fall back to Volley's default.
        return mParams != null ? mParams : super.getParams();
    }

    /**
     * T must be Result or a subclass, because the parsed object is cast to Result. Its data field
     * is then reassigned from json. An unsupported charset or a body that is not JSON becomes a
     * ParseError; other exceptions propagate out of this method.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONObject json = null;
            try {
                json = new JSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }
            T result = gson.fromJson(jsonString, mType);
            // 保留原始 JSON 中的 data 节点
            Result resultObj = (Result) result;
            resultObj.data = json.optJSONObject("data");
            return Response.success(result,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Json解析监听回调
     */
    public interface ResponseListener<T> extends Response.ErrorListener, Response.Listener<T> {
    }
}
