/*
 * Sends POST requests through the xUtils HTTP client. PostWithThree adds version, channel and the
 * stored user and device values from LoginManager to every request. Post sends an optional raw
 * body and passes the result on through HttpCallBackInterface.
 */
package com.sydera.minigame.http;

import android.util.Log;

import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.utils.AppUtils;
import com.sydera.minigame.utils.OtherUtil;

import org.xutils.http.RequestParams;
import org.xutils.http.body.InputStreamBody;
import org.xutils.x;

import java.io.ByteArrayInputStream;

public class HttpUrl {

    /**
     * POST 请求，附带公共参数；obj 为键值交替的额外参数
     * @param url
     * @param httpCallBack
     * @param obj
     */
    public static void PostWithThree(String url, HttpCallBack httpCallBack, String... obj) {
        RequestParams params = new RequestParams(url);
        params.addParameter("version", AppUtils.getAppVersionName());
        params.addParameter("channel", AppUtils.getChannel());
        params.addParameter("userid", LoginManager.getUserId());
        params.addParameter("token", LoginManager.getUserToken());
        params.addParameter("device", LoginManager.getUserUUID());
        // Extra arguments are read in pairs: even positions are keys and odd positions are values.
        // With ("page","2","size"), only page=2 is added, because the trailing key has no value.
        String key = "";
        if (OtherUtil.isNotEmpty(obj)) {
            for (int i = 0; i < obj.length; i++) {
                if (i % 2 == 0) {
                    key = obj[i];
                } else {
                    params.addParameter(key, obj[i]);
                }
            }
        }
        params.setConnectTimeout(5000);
        // Logs the request URI at error level on every call.
        Log.e("requestParams", params.getUri());
        x.http().post(params, httpCallBack);
    }

    /**
     * POST 请求，body 为请求体（可不传）；应答文字交给 onSuccess，错误信息交给 onFailure
     */
    public static void Post(String url, final HttpCallBackInterface callBack, byte[]... body) {
        // Only body[0] is sent. Any further arrays are ignored, and with no arrays the request
        // goes out without a body.
        RequestParams params = new RequestParams(url);
        if (body.length > 0) {
            params.setRequestBody(new InputStreamBody(new ByteArrayInputStream(body[0])));
        }
        x.http().post(params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Throwable.getMessage can be null, so onFailure may receive null.
                callBack.onFailure(ex.getMessage());
            }
        });
    }
}
