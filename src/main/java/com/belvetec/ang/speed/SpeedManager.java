/*
 * Lazily created singleton that fetches proxy server settings and watches membership expiry.
 * getVPNinfo posts the encoded, compressed user id and decodes the reply. On success it installs
 * the returned server as the active one before calling onSuccess, and every other outcome calls
 * onFinished. ToCheckTime drives a Handler loop that rechecks expiry each minute and fires the
 * SpeedCallBack once, when time is up. setBleakList and cleanBleakList write the per-app proxy
 * preferences.
 */
package com.belvetec.ang.speed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.AngConfig;
import com.sydera.minigame.http.HttpCallBackInterface;
import com.sydera.minigame.http.HttpUrl;
import com.belvetec.ang.util.AngConfigManager;
import com.belvetec.ang.util.Encrypt;
import com.belvetec.ang.util.JsonUtils;
import com.belvetec.ang.util.ZipUtils;
import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.utils.OtherUtil;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedManager {
    public static final String URL= "https://api.speedvendor.example/api/conf/content";
    public static SpeedManager manager;
    public static SpeedManager getInstance(){
        if(OtherUtil.isEmpty(manager)){
            manager=new SpeedManager();

        }
        return manager;
    }

    public void getVPNinfo(HttpCallBack callBack){
        // Same encode-then-compress pipeline as PayFunc's order, carrying only the user id.
        byte[] bytes = ZipUtils.compress(Encrypt.encode(JsonUtils.String2Json("userid", LoginManager.getUserId()).toString()).getBytes());
        HttpUrl.Post(URL, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String s) {
                try{
                    //解析数据并返回能否加速的状态
                    JSONObject jsonObject = new JSONObject(Encrypt.decode(s));
                    // optInt returns 0 for a missing "error", so a reply without it but with a
                    // data object still counts as success.
                    if(jsonObject.optInt("error")==0 && jsonObject.optJSONObject("data")!=null){
                        JSONObject data = jsonObject.optJSONObject("data");

                        // Guid, header type and stream security are fixed. The other fields come
                        // from data, falling back to "" or 0 when absent.
                        AngConfig.VmessBean vmessBean=new AngConfig.VmessBean();
                        vmessBean.setGuid("");
                        vmessBean.setRemarks("加速中...");
                        vmessBean.setAddress(data.optString("address"));
                        vmessBean.setPort(data.optInt("port"));
                        vmessBean.setId(data.optString("uuid"));
                        vmessBean.setAlterId(data.optInt("alterid"));
                        vmessBean.setSecurity(data.optString("security"));

                        vmessBean.setNetwork(data.optString("network"));
                        vmessBean.setHeaderType("none");
                        vmessBean.setRequestHost(data.optString("host"));
                        vmessBean.setPath(data.optString("path"));
                        vmessBean.setStreamSecurity("tls");
                        //通过设定把服务器地址添加
                        AngConfigManager.INSTANCE.addServer(vmessBean,0);
                        //把添加的服务器设置为活动服务器
                        AngConfigManager.INSTANCE.setActiveServer(0);
                        callBack.onSuccess("");
                    }else{
                        //返回不能加速
                        callBack.onFinished();
                    }
                }catch (JSONException e) {
                    //服务器炸了
                    e.printStackTrace();
                    callBack.onFinished();
                }

            }

            @Override
            public void onFailure(String s) {
                //服务器炸了
                callBack.onFinished();
            }
        }, bytes);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 0 drives the loop: each pass rechecks and, while time remains, posts itself
            // again 60 s later.
            if(msg.what==0){
                if(CheckTime()){
                    //继续计算时间
                    sendEmptyMessageDelayed(0,60*1000);
                }else{
                    //结束计算时间
                    speedcallBack.onTimeOut();
                    StopCheckTime();
                }

            }
        }
    };

    private SpeedCallBack speedcallBack;

    public void ToCheckTime(SpeedCallBack speedcallBack){
        this.speedcallBack=speedcallBack;
        // Replaces any earlier callback and runs the first check at once.
        handler.sendEmptyMessage(0);
    }

    private void StopCheckTime(){
        speedcallBack=null;
        // Removing the pending message ends the loop.
        handler.removeMessages(0);
    }

    private  Boolean CheckTime(){
        // Uses the same epoch-second expiry as SpeedActivity. Exactly at expiry the difference is
        // 0 and the check fails.
        long time=(Long.parseLong(LoginManager.getUserExpire())-System.currentTimeMillis()/1000);
        if(time>0){
            return true;
        }
        return false;
    }

    /**
     * Replaces the whole allowed set with the target plus three fixed packages, and switches
     * per-app proxy mode on.
     */
    public static void setBleakList(Context context, String packageName) {
        AngApplication app = (AngApplication) context.getApplicationContext();
        HashSet<String> set=new HashSet<String>();
        set.add(packageName);
        set.add("com.android.vending");
        set.add("com.google.android.gms");
        set.add("com.google.android.play.games");
        app.getDefaultDPreference().setPrefStringSet("pref_per_app_proxy_set", set);
        app.getDefaultDPreference().setPrefBoolean("pref_per_app_proxy", true);

    }

    public static void cleanBleakList(Context context) {
        AngApplication app = (AngApplication) context.getApplicationContext();
        // Clears only the set; the per-app mode flag keeps its value.
        app.getDefaultDPreference().setPrefStringSet("pref_per_app_proxy_set", null);

    }


}
