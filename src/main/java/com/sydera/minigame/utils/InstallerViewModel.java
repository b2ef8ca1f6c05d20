/*
 * Starts an AppUtils.work task for each file in list order, each given the same download info, and
 * returns after calling execute on every one.
 */
package com.sydera.minigame.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.sydera.minigame.download.DownloadInfo;

import java.io.File;
import java.util.List;

/**
 * xapk解压安装
 */
public class InstallerViewModel {

    public InstallerViewModel(Context context) {
    }

    /**
     * 逐个解压安装,进度框由AppUtils.work显示
     */
    public void installPackagesFromZip(List<File> files, DownloadInfo info, ProgressDialog dialog) {
        for (File file : files) {
            new AppUtils.work(file, info).execute();
        }
    }
}
