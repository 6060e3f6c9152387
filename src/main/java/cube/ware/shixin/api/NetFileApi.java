/*
 * Uploads local files in one multipart request, attaching each path as a part named "file" before
 * handing the request to HttpUtils.addRequest. The host comes from HttpFileUtils.host rather than
 * ApiInterface. The response, error, progress and completion callbacks only log through Logger, so
 * the caller gets nothing back.
 */
package cube.ware.shixin.api;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import cube.utils.HttpFileUtils;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.network.HttpUtils;
import cube.ware.shixin.network.MultiPartRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import net.cellcloud.common.Logger;

public class NetFileApi {

    public static void uploadFile(List<String> fliepaths){
        HashMap<String, String> parms = new HashMap<>();
        Type reslutType = new TypeToken<Result>(){}.getType();
        // The query string is fixed in the URL, and parms stays empty, so the only data sent is
        // the attached files.
        MultiPartRequest mUserSearchRequest = new MultiPartRequest(HttpFileUtils.host + "sharing/uploadfile?name=10027",
                reslutType,
                parms,
                new MultiPartRequest.MultiPartResponseListener<Result>(){

                    @Override
                    public void onResponse(Result response) {
                        Logger.i(getClass(),"===>:" + response + "==>:");
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.i(getClass(),"===>:" + error + "==>:");
                    }

                    @Override
                    public void onProgress(String path, int progress) {
                        Logger.i(getClass(),"===>:" + path + "==>:" + progress );
                    }

                    @Override
                    public void onCompleted(String path, int code, String body) {
                        Logger.i(getClass(),"===>:" + path + "==>:" );
                    }
                });
        // Files are attached before the request is handed on. An empty list adds no parts, and a
        // null list throws NullPointerException here.
        for (String filepath : fliepaths) {
            mUserSearchRequest.addFile( "file",filepath);
        }
        HttpUtils.addRequest(mUserSearchRequest);
    }
}
