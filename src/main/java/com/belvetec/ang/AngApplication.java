/*
 * Sets up the application process. After the base MApp setup, the main process registers the
 * column converter for download states and starts loading recharge plans through ShadowManager. A
 * lazily created DPreference is shared with the VPN service.
 */
package com.belvetec.ang;

import com.belvetec.ang.init.ShadowManager;
import com.sydera.minigame.application.MApp;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.download.DownloadStateConverter;

import me.dozen.dpreference.DPreference;

import org.xutils.db.converter.ColumnConverterFactory;

/**
 * 应用入口：在 MApp 的初始化之上提供加速用的偏好存储，并加载充值套餐
 */
public class AngApplication extends MApp {
    private DPreference defaultDPreference;

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext 只在主进程中赋值
        if (mContext != null) {
            // 下载状态列经转换器存取,须在任何建表之前注册
            ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
            ShadowManager.getInstance().loadPayInfo();
        }
    }

    public DPreference getDefaultDPreference() {
        // Created on the first call and reused afterwards, so every caller reads the same store.
        // The name follows the package-name plus "_preferences" pattern of Android's default
        // preference file.
        if (defaultDPreference == null) {
            defaultDPreference = new DPreference(this, getPackageName() + "_preferences");
        }
        return defaultDPreference;
    }
}
