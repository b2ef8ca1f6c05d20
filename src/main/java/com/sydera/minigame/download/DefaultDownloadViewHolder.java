/*
 * Download view holder whose state callbacks all do nothing, so it only holds the bound info.
 */
package com.sydera.minigame.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;

public class DefaultDownloadViewHolder extends DownloadViewHolder{

    public DefaultDownloadViewHolder(View itemView,DownloadInfo downloadInfo) {
        super(itemView);
        // Binds with update rather than init, so construction skips the database lookup for a
        // saved record.
        super.update(downloadInfo);
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onADD() {

    }

    @Override
    public void onLoading(long total, long current) {

    }

    @Override
    public void onSuccess(File result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onUnZIP() {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }
}
