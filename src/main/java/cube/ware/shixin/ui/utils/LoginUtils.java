/*
 * Logs the current user into the service through UserApi.login and copies the reply into the
 * shared AppContext state. Every entry point sends AppContext.user. On a reply whose state is
 * Result.OK, it parses result.data as JSON, stores any token on AppContext.user, and, when a
 * tenant object is present, converts it to a User with Gson, passes it to
 * AppContext.refreshUserInfo and sets AppContext.isLogin. Both loginShixin variants then report
 * the outcome to a LoginStateListener as the int "state" in a Bundle, while autoLogin reports
 * nothing.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import cube.ware.shixin.api.UserApi;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.AppContext;
import cube.ware.shixin.utils.LogUtil;
import cube.ware.shixin.utils.ParseMD5;

import net.cellcloud.common.Logger;

import org.json.JSONObject;

public class LoginUtils {

    /**
     * Last state reported by either loginShixin variant: a Result state for a reply, or 4444 for a
     * transport error. It is static, so every call shares it.
     */
    static int flag;

    /**
     * Sends whatever AppContext.user already holds and takes no listener. Callers can only see the
     * outcome through AppContext.isLogin and AppContext.user.token.
     */
    public static void autoLogin() {

        UserApi.login(AppContext.user, new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(this.getClass(), "=============>loginerror:" + error.getMessage());
                // Only transport errors clear isLogin here; a reply with a non-OK state leaves the
                // flag as it was.
                AppContext.isLogin = false;
            }

            @Override
            public void onResponse(Result result) {
                Log.i("fldy", "loginShixin:" + result.state);
                if (result.state == Result.OK) {
                    Gson gson = new Gson();
                    try {
                        JSONObject support = null;
                        // result.data is printed with toString and parsed again, so it must print
                        // as a JSON object. Otherwise the JSONException falls into the catch
                        // below, and neither the token nor the user is updated.
                        support = new JSONObject(result.data.toString());
                        if (support.has("token")) {
                            AppContext.user.token = support.getString("token");
                        }
                        if (support.has("tenant")) {
                            User user = gson.fromJson(support.getJSONObject("tenant").toString(), User.class);
                            AppContext.refreshUserInfo(user);
                            // isLogin turns true only when a tenant object is present; a reply
                            // carrying just a token updates the token but not the flag.
                            AppContext.isLogin = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Logged for every OK reply, even when the parsing above threw.
                    LogUtil.i("fldy", "auto_login_success");
                }
            }
        });
    }




    /**
     * Puts the e-mail and the password hashed by ParseMD5.parseStrToMd5L32 onto the shared
     * AppContext.user before sending. The same object is therefore what gets persisted on success,
     * and what the no-argument variant and autoLogin resend later.
     */
    public static int loginShixin(Context mContext, final String loguser, final String loguserpsw, LoginStateListener stateListener){
        // A new Bundle per call, captured by whichever listener method fires, so each call's
        // listener gets its own state.
        final Bundle bundle=new Bundle();
        AppContext.user.email = loguser;
        AppContext.user.pwd = ParseMD5.parseStrToMd5L32(loguserpsw);
        UserApi.login(AppContext.user, new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(this.getClass(), "=============>loginerror:" + error.getMessage());
                flag=4444;//自定义错误码
                bundle.putInt("state",flag);
                AppContext.isLogin = false;
                stateListener.excute(bundle);
            }

            @Override
            public void onResponse(Result result) {
                Log.i("fldy", "loginShixin:" + result.state);
                if (result.state == Result.OK) {
                    Gson gson = new Gson();
                    try {
                        JSONObject support = null;
                        support = new JSONObject(result.data.toString());
                        if (support.has("token")) {
                            AppContext.user.token = support.getString("token");
                        }
                        if (support.has("tenant")) {
                            User user = gson.fromJson(support.getJSONObject("tenant").toString(), User.class);
                            AppContext.refreshUserInfo(user);
                            // Saves the whole AppContext.user as JSON under USER_JSON, including
                            // the token set above and the hashed password. Of the three login
                            // paths, only this one writes to preferences.
                            ShiXinPreferences.setString(ShiXinPreferences.USER_JSON, gson.toJson(AppContext.user));
                            AppContext.isLogin = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached for every reply, OK or not, and even when parsing failed, so on a reply
                // the listener always receives result.state.
                flag=result.state;//正常返回码
                bundle.putInt("state",flag);
                stateListener.excute(bundle);
            }
        });
        // Returns flag as it stands at this point; the listener methods assign it only when they
        // are invoked. The state of this particular call is the one carried in the Bundle.
        return flag;
    }


    /**
     * Same request, parsing and reporting as the credential variant, but it reuses the credentials
     * already on AppContext.user and does not write to preferences.
     */
    public static void loginShixin(LoginStateListener stateListener){
          final Bundle bundle=new Bundle();
        UserApi.login(AppContext.user, new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(this.getClass(), "=============>loginerror:" + error.getMessage());
                flag=4444;//自定义错误码
                bundle.putInt("state",flag);
                AppContext.isLogin = false;
                stateListener.excute(bundle);
            }

            @Override
            public void onResponse(Result result) {
                Log.i("fldy", "loginShixin:" + result.state);
                if (result.state == Result.OK) {
                    Gson gson = new Gson();
                    try {
                        JSONObject support = null;
                        support = new JSONObject(result.data.toString());
                        if (support.has("token")) {
                            AppContext.user.token = support.getString("token");
                        }
                        if (support.has("tenant")) {
                            User user = gson.fromJson(support.getJSONObject("tenant").toString(), User.class);
                            AppContext.refreshUserInfo(user);
                            AppContext.isLogin = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                flag=result.state;//正常返回码
                bundle.putInt("state",flag);
                stateListener.excute(bundle);
            }
        });
    }

    /**
     * Callback for both loginShixin variants; the Bundle's int "state" holds the reply's Result
     * state or 4444.
     */
    public interface LoginStateListener{
        void excute(Bundle bundle);
    }
}
