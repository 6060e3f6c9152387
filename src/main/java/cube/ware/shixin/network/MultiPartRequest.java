package cube.ware.shixin.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import cube.ware.shixin.bean.Result;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.cellcloud.common.Logger;

import org.json.JSONObject;

public class MultiPartRequest<T> extends Request<T> {

    private static Gson gson = new Gson();

    private Map<String, String> mParams = null;
    private Map<String, String> mFileUploads = null;

    private Type mType;

    private MultiPartResponseListener<T> mlistener;

    /**
     * Fixed per instance from the creation time. The same value must appear in getBodyContentType
     * and in every delimiter written by getBody.
     */
    private final String mBoundary = "Volley-" + System.currentTimeMillis();

    /**
     * A 10-second timeout per attempt, with Volley's default retry count and backoff multiplier.
     */
    public final static int TIMEOUT_MS = 10000;
    private final String lineEnd = "\r\n";
    private final String twoHyphens = "--";

    /**
     * getBody resets this stream first, so a retry sends the same body again instead of appending
     * to the bytes of earlier calls.
     */
    ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();


    public MultiPartRequest(String url, Type type, Map<String, String> params, MultiPartResponseListener listener) {
        super(Method.POST, url, listener);
        setRetryPolicy(
                new DefaultRetryPolicy(
                        TIMEOUT_MS,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mlistener = listener;
        mType = type;

        // A null map is replaced so that addParam can always put into it.
        if (params == null) {
            mParams = new HashMap<>();
        } else {
            mParams = params;
        }

        // Keyed by form field name, so adding the same key twice keeps only the last path.
        mFileUploads = new HashMap<>();
    }

    private String getContentDisposition(String key, String fileName) {
        StringBuilder str = new StringBuilder();
        str.append("Content-Disposition: form-data; ");
        str.append("name=\"").append(key).append("\"; ");
        str.append("filename=\"").append(fileName).append("\"").append(lineEnd);
        return str.toString();
    }

    private void writeFirstBoundary() throws IOException {
        // A part that follows another ends with a line break before this delimiter.
        String str = (mOutputStream.size() > 0 ? lineEnd : "") + twoHyphens + mBoundary + lineEnd;
        mOutputStream.write(str.getBytes());
    }

    public void addFile(String key, String filePath) {
        mFileUploads.put(key, filePath);
    }

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    protected void deliverResponse(T response) {
        mlistener.onResponse(response);
    }

    /**
     * The entries in mParams, then those in mFileUploads, are written into the body. Each part is
     * a delimiter, headers, a blank line, then the value or the raw file bytes. With neither, the
     * body is only CRLF followed by the closing delimiter.
     */
    @Override
    public byte[] getBody() {
        byte[] multiBody = null;
        try {
            mOutputStream.reset();
            DataOutputStream dataOS = new DataOutputStream(mOutputStream);
            for (String key : mParams.keySet()) {
                writeFirstBoundary();
                dataOS.write(("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd + lineEnd
                        + mParams.get(key)).getBytes("UTF-8"));
            }
            for (String key : mFileUploads.keySet()) {
                String filePath = mFileUploads.get(key);

                File binaryFile = new File(filePath);
                FileInputStream fileInputStream = new FileInputStream(binaryFile);

                // writeBytes keeps only the low byte of each char, so it writes the ASCII header
                // lines; the line with the file name goes out in UTF-8.
                writeFirstBoundary();
                dataOS.writeBytes("Content-Type: application/octet-stream" + lineEnd);
                dataOS.write(getContentDisposition(key, binaryFile.getName()).getBytes("UTF-8"));
                dataOS.writeBytes("Content-Transfer-Encoding: binary" + lineEnd + lineEnd);

                int bufferSize = 4096;
                byte[] buffer = new byte[bufferSize];

                int count = 0;
                // Headers pass through dataOS and content goes straight to mOutputStream, but both
                // land in the same buffer in write order.
                while ((count = fileInputStream.read(buffer)) != -1) {
                    mOutputStream.write(buffer, 0, count);
                }

                fileInputStream.close();
            }
            // Terminates the last part before the closing "--boundary--" line, which must end with
            // two hyphens.
            dataOS.writeBytes(lineEnd);
            dataOS.writeBytes(twoHyphens + mBoundary + twoHyphens + lineEnd);
            multiBody = mOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return multiBody;
    }

    @Override
    public String getBodyContentType() {
        // Must carry exactly mBoundary, or the server cannot split the body into parts.
        return "multipart/form-data;boundary=" + mBoundary;
    }

    /**
     * Logs the raw response, then parses it like CustomRequest. T must be Result or a subclass
     * because of the cast; an unsupported charset or a body that is not JSON turns into a
     * ParseError.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String back = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.i(getClass(), "===>:" + back);
            JSONObject json = null;
            try {
                json = new JSONObject(back);
            } catch (Exception e) {
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }
            T result = gson.fromJson(back, mType);
            // 保留原始 JSON 中的 data 节点
            Result resultBean = (Result) result;
            resultBean.data = json.optJSONObject("data");
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * 多文件上传 Json 解析回调处理
     */
    public interface MultiPartResponseListener<T> extends Response.ErrorListener, Response.Listener<T> {
        void onProgress(String key, int progress);

        void onCompleted(String fileKey, int serverCode, String filePath);
    }
}
