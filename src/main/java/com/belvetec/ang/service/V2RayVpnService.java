/*
 * Each start command first tears down any previous session. It then builds a VPN interface named
 * after the active server, optionally limited to chosen apps, and runs a V2RayPoint aimed at that
 * server's address and port with the fixed local SOCKS port. stopV2Ray is shared by restart and
 * onDestroy, so both release the core and the interface the same way.
 */
package com.belvetec.ang.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.AngConfig;
import com.belvetec.ang.util.AngConfigManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Set;

import libv2ray.V2RayPoint;
import me.dozen.dpreference.DPreference;

/**
 * 加速用的 VPN 服务：建立 VPN 接口，并以活动服务器运行代理核心（本地 SOCKS 端口 10808）
 */
public class V2RayVpnService extends VpnService {
    public static final int SOCKS_PORT = 10808;

    private ParcelFileDescriptor mInterface;
    private V2RayPoint v2rayPoint;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stopping first makes a repeated start replace the running core and interface instead of
        // leaving a second one open.
        stopV2Ray();
        AngConfig.VmessBean server = AngConfigManager.INSTANCE.getActiveServer();
        DPreference pref = ((AngApplication) getApplication()).getDefaultDPreference();
        try {
            Builder builder = new Builder();
            builder.setSession(server.getRemarks());
            builder.addAddress(InetAddress.getByName("26.26.26.1"), 30);
            builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
            //分应用代理：只让列表中的应用走 VPN
            if (pref.getPrefBoolean("pref_per_app_proxy", false)) {
                Set<String> apps = pref.getPrefStringSet("pref_per_app_proxy_set", null);
                if (apps != null) {
                    for (String app : apps) {
                        try {
                            // If no package ends up added, the builder applies the VPN to all
                            // apps, so an empty set or a set of uninstalled packages means no
                            // per-app filtering.
                            builder.addAllowedApplication(app);
                        } catch (PackageManager.NameNotFoundException e) {
                            //未安装，跳过
                        }
                    }
                }
            }
            // establish returns null when VPN permission has not been granted, so mInterface can
            // stay null; stopV2Ray checks for that.
            mInterface = builder.establish();
        } catch (Exception e) {
            // 系统可能不给 VPN 接口，核心照常运行
            e.printStackTrace();
        }
        // A new core is created only after the old one was stopped at the top of this method.
        v2rayPoint = new V2RayPoint(server.getAddress(), server.getPort(), SOCKS_PORT);
        try {
            v2rayPoint.runLoop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 配置只在内存中，进程被杀后不自动重启
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopV2Ray();
        super.onDestroy();
    }

    private void stopV2Ray() {
        // Each resource is set to null after release, so a second call, such as onDestroy after a
        // restart, skips what is already gone.
        if (v2rayPoint != null) {
            v2rayPoint.stopLoop();
            v2rayPoint = null;
        }
        if (mInterface != null) {
            try {
                mInterface.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInterface = null;
        }
    }
}
