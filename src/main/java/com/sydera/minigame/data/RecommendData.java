/*
 * Two request helpers. getDiscountNewData loads one page of games for a category into an adapter
 * and reports the outcome through CommonCallBack. AdReward claims a reward and refreshes the
 * stored user record the same way login does, showing a toast for the outcome.
 */
package com.sydera.minigame.data;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sydera.minigame.adapter.GameRecommendAdapter;
import com.sydera.minigame.callback.CommonCallBack;
import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.entity.GameInfo;
import com.sydera.minigame.http.HttpUrl;
import com.sydera.minigame.manager.LoginManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendData {

    /**
     * Pages count from 1. Page 1 clears modules before the response is parsed, so the list is
     * emptied even if the parse then fails. Later pages only append.
     */
    public static void getDiscountNewData(final int page, String category, final List<GameInfo> modules, final GameRecommendAdapter adapter, final CommonCallBack mCommonCallBack) {
        HttpUrl.PostWithThree("http://game-server.example/api/game/lists", new HttpCallBack<String>() {


            @Override
            public void onSuccess(String json) {
                try {
                    if (page == 1) {
                        modules.clear();
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws when "error" is missing, which routes to the catch and
                    // gives onFailure("0"), unlike the optString used elsewhere.
                    String errorCode = jsonObject.getString("error");
                    if (errorCode.equals("0")) {
                        // optJSONArray returns null for a missing or non-array "data", so
                        // ja.length() throws and the catch reports failure.
                        JSONArray ja = jsonObject.optJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject js = ja.getJSONObject(i);
                            GameInfo gameInfo = new GameInfo();
                            gameInfo.set(js);
                            // Items reach the adapter one by one in server order; modules is not
                            // appended to directly here.
                            adapter.addData(gameInfo);
                        }
                        // The code passed on success is always "0".
                        mCommonCallBack.onSuccess(errorCode);
                    } else {
                        mCommonCallBack.onFailure(errorCode);
                    }

                } catch (Exception e) {
                    mCommonCallBack.onFailure("0");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mCommonCallBack.onFailure("");
            }
        }, "category", category, "page", page + "");

    }

    /**
     * No parameters or callback. A "0" code refreshes the stored user and broadcasts
     * "addtimesucess", while any other code toasts the server's msg. A parse exception is only
     * logged, with no toast.
     */
    public static void AdReward(final Context context) {
        HttpUrl.PostWithThree("https://game-server.example/api/user/reward", new HttpCallBack<String>() {


            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String error_code = jsonObject.optString("error");
                    String msg = jsonObject.optString("msg");
                    if ("0".equals(error_code)) {
                        JSONObject js = jsonObject.optJSONObject("data").optJSONObject("user");
                        LoginManager.saveUserUserId(js.optString("userid"));
                        LoginManager.saveUserToken(js.optString("token"));
                        LoginManager.saveUserNikeName(js.optString("nickname"));
                        LoginManager.saveUserName(js.optString("username"));
                        LoginManager.saveUserExpire(js.optString("expire"));
                        Toast.makeText(context, "加速时间已到账", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("addtimesucess");
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
