/*
 * Sends account requests: sign-up, sign-in, sign-out, token refresh, profile update and tenant
 * search. Each method fills a form-parameter map and wraps it in a POST CustomRequest with an
 * ApiInterface endpoint and the Gson type of Result. It then passes the request to
 * HttpUtils.addRequest. Results arrive only through the caller's listener, and the class keeps no
 * state.
 */
package cube.ware.shixin.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.network.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserApi {

    /**
     * 注册接口
     *
     * @param user     pwd email
     * @param listener
     */
    public static void register(User user, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so a missing name is always sent as an
        // empty string. By contrast, pwd and email are put into the map as they are, null
        // included.
        if (!TextUtils.isEmpty(user.name)) {
            params.put("name", user.name);
        } else {
            params.put("name", "");
        }
        params.put("pwd", user.pwd);
        params.put("email", user.email);
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_SIGN_UP,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    /**
     * 登录
     *
     * @param user
     * @param listener
     */
    public static void login(User user, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // Besides email, pwd and vendor taken from the User, every sign-in sends the fixed values
        // written here for direct, plat and version.
        params.put("direct", "false");
        params.put("email", user.email);
        params.put("pwd", user.pwd);
        params.put("plat", "android");
        params.put("version", "1.3.7");
        params.put("vendor", user.vendor);
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_SIGN_IN,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    public static void signOut(CustomRequest.ResponseListener listener) {
        // Sign-out here and refresh-token below both send empty parameter maps, so neither method
        // adds any fields of its own.
        HashMap<String, String> parms = new HashMap<>();
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(CustomRequest.Method.POST,
                ApiInterface.PATH_SIGN_OUT,
                reslutType,
                parms,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    public static void refreshToken(CustomRequest.ResponseListener listener) {
        HashMap<String, String> parms = new HashMap<>();
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(CustomRequest.Method.POST,
                ApiInterface.PATH_REFRESH_TOKEN,
                reslutType,
                parms,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    /**
     * 更新
     *
     * @param id
     * @param face
     * @param listener
     */
    public static void update(int id, String face, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // The id is an int here, unlike the Long ids in ContactApi, and goes out as decimal text.
        // The face value is sent unchanged.
        params.put("id", String.valueOf(id));
        params.put("face", face);
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_UPDATE,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    /**
     * @param search   搜索字符
     * @param listener
     */
    public static void searchUser(String search, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // Searches the tenant/search path, unlike ContactApi.searchContacts, which uses
        // contacts/search; both send the text under "key".
        params.put("key", search);
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_SEARCH_NEW_TENANT,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

}
