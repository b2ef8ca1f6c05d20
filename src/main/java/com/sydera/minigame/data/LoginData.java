/*
 * Sends a parameterless login POST and stores the returned user record through LoginManager. After
 * storing it, this broadcasts the "loginsucess" action and reports success. Every failing path
 * calls onFailure with an empty string, so callers learn only pass or fail.
 */
package com.sydera.minigame.data;

import android.content.Context;
import android.content.Intent;

import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.http.HttpCallBackInterface;
import com.sydera.minigame.http.HttpUrl;
import com.sydera.minigame.manager.LoginManager;

import org.json.JSONObject;

public class LoginData {

    public static void login(final Context context, final HttpCallBackInterface callBackInterface) {
        HttpUrl.PostWithThree("https://game-server.example/api/login/yzlogin", new HttpCallBack<String>() {


            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String error_code = jsonObject.optString("error");
                    // optString yields "" when "error" is absent, so a missing code counts as
                    // failure.
                    if ("0".equals(error_code)) {
                        // If "data" or "user" is absent, optJSONObject returns null. The next line
                        // then throws NullPointerException, and the catch reports failure.
                        JSONObject js = jsonObject.optJSONObject("data").optJSONObject("user");
                        LoginManager.saveUserUserId(js.optString("userid"));
                        LoginManager.saveUserToken(js.optString("token"));
                        LoginManager.saveUserNikeName(js.optString("nickname"));
                        LoginManager.saveUserName(js.optString("username"));
                        LoginManager.saveUserExpire(js.optString("expire"));
                        // Sent after all five values are saved, so receivers of this action can
                        // read the new user data.
                        Intent intent = new Intent("loginsucess");
                        context.sendBroadcast(intent);
                        callBackInterface.onSuccess("");
                    } else {
                        callBackInterface.onFailure("");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackInterface.onFailure("");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackInterface.onFailure("");
            }
        });
    }
}
