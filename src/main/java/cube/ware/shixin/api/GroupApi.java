/*
 * Sends group requests for listing, creating, deleting and adding members. Each method builds a
 * form-parameter map and wraps it in a POST CustomRequest with an ApiInterface endpoint and the
 * Gson type of Result. It then hands the request to HttpUtils.addRequest. Outcomes reach the
 * caller only through the listener, and nothing is kept between calls.
 */
package cube.ware.shixin.api;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import cube.ware.shixin.bean.Result;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.network.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class GroupApi {

    /**
     * 查询群组列表
     *
     * @param listener
     */
    public static void queryGroupList(CustomRequest.ResponseListener listener) {
        HashMap<String, String> parms = new HashMap<>();
        Type reslutType = new TypeToken<Result>(){}.getType();
        // The group list is fetched from a path under contacts rather than group, and no
        // parameters are sent.
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(CustomRequest.Method.POST,
                ApiInterface.PATH_CONTACTS_GROUP_LIST,
                reslutType,
                parms,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    /**
     * 创建群组
     *
     * @param members  群成员数组
     * @param name     群名称
     * @param listener
     */
    public static void createGroup(JSONArray members, String name, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // JSONArray.toString gives compact JSON text, so members [1,2] arrive as the single string
        // "[1,2]". A null array throws NullPointerException here, before any request is made.
        params.put("members", members.toString());
        params.put("name", name);
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_GROUP_CREATE,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    public static void deleteGroup(String id, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // The group id is taken as a string and sent unchanged under "id".
        params.put("id", id);
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_GROUP_DELETE,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    public static void addMembers(String id, JSONArray members,
                                  CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // Uses the same encoding as createGroup: the whole member array becomes one JSON string
        // value, sent next to the group id.
        params.put("members", members.toString());
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_GROUP_ADD_MEMBERS,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }


}
