/*
 * Process-wide registry of proxy servers keyed by an int index, with one index marked active for
 * V2RayVpnService to read.
 */
package com.belvetec.ang.util;

import android.util.SparseArray;

import com.belvetec.ang.dto.AngConfig;

/**
 * 服务器列表（内存中），以及 VPN 服务使用的活动服务器
 */
public class AngConfigManager {
    public static final AngConfigManager INSTANCE = new AngConfigManager();

    private final SparseArray<AngConfig.VmessBean> servers = new SparseArray<>();
    private int activeIndex;

    public void addServer(AngConfig.VmessBean vmessBean, int index) {
        // An existing entry at the same index is replaced.
        servers.put(index, vmessBean);
    }

    public void setActiveServer(int index) {
        activeIndex = index;
    }

    public AngConfig.VmessBean getActiveServer() {
        // Null when no server was added at activeIndex; the index starts at 0.
        return servers.get(activeIndex);
    }
}
