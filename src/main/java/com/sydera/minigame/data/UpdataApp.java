/*
 * Posts the app version and package name to the update endpoint. It hands the raw response body to
 * the callback unparsed; a network error gives onFailure with an empty string.
 */
package com.sydera.minigame.data;

import com.sydera.minigame.callback.CommonCallBack;
import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.http.HttpUrl;

public class UpdataApp {

    public static void GetUpdata(String app_version, final CommonCallBack callBack){
        HttpUrl.PostWithThree("http://game-server.example/api/index/update", new HttpCallBack<String>() {


            @Override
            public void onSuccess(String json) {
                callBack.onSuccess(json);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onFailure("");
            }
        },"app_version",app_version,"a","com.sydera.minigame");
    }
}
