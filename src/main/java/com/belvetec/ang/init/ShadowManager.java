/*
 * Keeps the recharge plans in one shared instance. loadPayInfo posts a request, and when a reply's
 * "error" field reads "0" it replaces the contents of payInfos with one PayInfo per element of
 * "data". Other code reads payInfos directly, and it holds no server data until such a reply has
 * been handled.
 */
package com.belvetec.ang.init;

import com.belvetec.ang.pay.PayInfo;
import com.sydera.minigame.application.MCommends;
import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.http.HttpUrl;
import com.sydera.minigame.utils.OtherUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值套餐列表，应用启动时从服务器加载
 */
public class ShadowManager {
    private static ShadowManager manager;
    /**
     * Final, so readers keep the same list object across reloads; it is cleared and refilled in
     * place.
     */
    public final List<PayInfo> payInfos = new ArrayList<>();

    public static ShadowManager getInstance() {
        if (OtherUtil.isEmpty(manager)) {
            manager = new ShadowManager();
        }
        return manager;
    }

    public void loadPayInfo() {
        HttpUrl.PostWithThree(MCommends.PAYINFO_ITEM, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString turns a numeric 0 into "0" as well, so a string or a number both
                    // pass; a missing field gives "" and the reply is ignored.
                    if ("0".equals(jsonObject.optString("error"))) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // Cleared before refilling, so a second load does not append duplicates.
                        payInfos.clear();
                        for (int i = 0; i < data.length(); i++) {
                            payInfos.add(new PayInfo(data.optJSONObject(i)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
