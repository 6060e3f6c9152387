package cube.ware.shixin.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The Volley queue that every *Api request goes through. HurlStack uses HttpURLConnection, which
 * keeps the session cookie in the default CookieHandler (the CookieManager that AppContext
 * installs) and sends it back. Requests are never cached, so the queue has no cache.
 */
public class HttpUtils {

    private static RequestQueue requestQueue;

    public static synchronized void addRequest(Request<?> request) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        requestQueue.add(request);
    }
}
