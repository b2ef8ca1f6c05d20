/*
 * Starts and stops V2RayVpnService with explicit intents, and checks a local SOCKS proxy by timing
 * one HTTP request through it.
 */
package com.belvetec.ang.util;

import android.content.Context;
import android.content.Intent;

import com.belvetec.ang.service.V2RayVpnService;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 启停 VPN 服务，测试本地代理
 */
public class Utils {
    public static final Utils INSTANCE = new Utils();

    private static final String TEST_URL = "http://api.speedvendor.example/generate_204";

    //启动 VPN 服务（使用活动服务器）
    public void startVService(Context context) {
        // Each call reaches onStartCommand, which restarts the service with whatever server is
        // active at that moment.
        context.startService(new Intent(context, V2RayVpnService.class));
    }

    public void stopVService(Context context) {
        context.stopService(new Intent(context, V2RayVpnService.class));
    }

    /**
     * 通过 127.0.0.1:port 的 SOCKS 代理请求一次；有应答返回含 "Success" 的文字，否则返回错误信息
     */
    public String testConnection(Context context, int port) {
        HttpURLConnection conn = null;
        try {
            long start = System.currentTimeMillis();
            Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", port));
            conn = (HttpURLConnection) new URL(TEST_URL).openConnection(proxy);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            // Any response code counts as reachable, so a 404 also returns text such as "Success:
            // HTTP 404 in 350 ms"; the elapsed time covers connecting and the response.
            int code = conn.getResponseCode();
            return "Success: HTTP " + code + " in " + (System.currentTimeMillis() - start) + " ms";
        } catch (Exception e) {
            // Connect and read each time out after 5 s, so a dead proxy yields the exception's
            // text instead of a result.
            return e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
