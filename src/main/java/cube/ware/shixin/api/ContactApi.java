/*
 * Sends contact-related requests to the server. Each static method puts its arguments into a
 * string map of form parameters and wraps it in a CustomRequest with an ApiInterface endpoint and
 * the Gson type of Result. It then passes the request to HttpUtils.addRequest. The methods return
 * void, so replies reach the caller only through the supplied listener, and no state is shared
 * between calls.
 */
package cube.ware.shixin.api;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.network.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ContactApi {

    /**
     * 获取联系人列表
     *
     * @param next_contactid
     * @param listener
     */
    public static void getContactsList(User next_contactid, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // Reads the id field of the given User, so a null argument throws NullPointerException
        // before any request is built; only that id is sent.
        params.put("next_contactid", String.valueOf(next_contactid.id));

        // The anonymous TypeToken subclass captures the Result type for Gson; since Result is not
        // generic, this is the same type as Result.class.
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.GET,
                ApiInterface.PATH_CONTACTS, reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    /**
     * @param id       用户ID
     * @param listener
     */
    public static void applyContact(Long id, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a boxed Long resolves to the Object overload, so a null id is sent as
        // the text "null" rather than throwing.
        params.put("id", String.valueOf(id));
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_CONTACTS_APPLY,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    /**
     * @param tenantId 用户ID
     * @param listener
     */
    public static void getTenantInfo(Long tenantId, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(tenantId));

        Type reslutType = new TypeToken<Result>(){}.getType();
        // Posts to the tenant path from ApiInterface rather than a contacts path, with the id
        // under the key "id".
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_TENANT_INFO,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    /**
     * @param search   搜索字符
     * @param listener
     */
    public static void searchContacts(String search, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("key", search);

        Type reslutType = new TypeToken<Result>(){}.getType();
        // Uses the constructor without a method argument, so the HTTP method is left to
        // CustomRequest; the search text goes under "key" unchanged.
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(ApiInterface.PATH_CONTACTS_SEARCH,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    public static void getContactsApplyHistory(CustomRequest.ResponseListener listener) {
        // Sends an empty parameter map, so this method adds no form fields of its own; getApplyNum
        // below does the same.
        HashMap<String, String> parms = new HashMap<>();
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(CustomRequest.Method.POST,
                ApiInterface.PATH_CONTACTS_APPLY_HISTORY,
                reslutType,
                parms,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    public static void getApplyNum(CustomRequest.ResponseListener listener) {
        HashMap<String, String> parms = new HashMap<>();
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(CustomRequest.Method.POST,
                ApiInterface.PATH_CONTACTS_APPLYDEAL_NUM,
                reslutType,
                parms,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    /**
     * @param index
     * @param action
     * @param listener
     */
    public static void dealContactsApply(long index, int action, CustomRequest.ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // Both numbers are sent as decimal text: index 42 with action 1 become "42" and "1". This
        // method does not check which action values the server accepts.
        params.put("index", String.valueOf(index));
        params.put("action", String.valueOf(action));

        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(Request.Method.POST,
                ApiInterface.PATH_CONTACTS_APPLY_DEAL,
                reslutType,
                params,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

    public static void getContacts(String contactIds, CustomRequest.ResponseListener listener) {
        Map<String, String> parms = new HashMap<>();
        // The id list is sent exactly as given, so the caller must already have joined the ids
        // into the form the batch endpoint expects. Like getContactsList, this is a GET.
        parms.put("contactIds", contactIds);
        Type reslutType = new TypeToken<Result>(){}.getType();
        CustomRequest<Result> mUserSearchRequest = new CustomRequest<>(CustomRequest.Method.GET,
                ApiInterface.PATH_CONTACTS_BATCH,
                reslutType,
                parms,
                listener);
        HttpUtils.addRequest(mUserSearchRequest);
    }

}
