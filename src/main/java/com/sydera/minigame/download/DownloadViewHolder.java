/*
 * Abstract list-row holder that keeps the DownloadInfo for one download and declares a callback
 * for each download state. init prefers the database record that matches the given info's label
 * and fileSavePath, so the row shows the saved record when one exists. update binds the given info
 * directly without querying.
 */
package com.sydera.minigame.download;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sydera.minigame.utils.OtherUtil;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadViewHolder extends BaseViewHolder{
    /**
     * 创建一个新的实例 DownloadViewHolder.
     * @param itemView
     */
    public DownloadViewHolder(View itemView) {
        super(itemView);
    }
    /**
     * ViewHolder 绑定的下载信息
     */
    DownloadInfo downloadInfo;

    public void init(DownloadInfo downloadInfo){
        try {
            // Assigned before the query, so if the lookup throws, the caller's info stays bound
            // and the error is only logged.
            this.downloadInfo = downloadInfo;
            // Both label and fileSavePath must match; when several rows match, findFirst keeps
            // one.
            DownloadInfo dbDownloadInfo = DownloadManager.getInstance().getDbManager().selector(DownloadInfo.class).where("label","=",downloadInfo.getLabel()).and("fileSavePath","=",downloadInfo.getFileSavePath()).findFirst();
            // Only a found record replaces the caller's info.
            if (!OtherUtil.isEmpty(dbDownloadInfo)){
                this.downloadInfo = dbDownloadInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取下载信息
     * @return
     */
    public final DownloadInfo getDownloadInfo(){
        // Returns whatever init or update last bound; null before either has run.
        return downloadInfo;
    }

    /**
     * 更新ViewHolder绑定的下载信息
     */
    public void update(DownloadInfo downloadInfo){
       // No database lookup, unlike init.
       this.downloadInfo = downloadInfo;
    }

    /**
     * 等待时调用此方法
     */
    public abstract void onWaiting();

    /**
     * 下载开始调用此方法(链接成功)
     */
    public abstract void onStarted();

    /**
     * 解压调用此法
     */
    public abstract void onUnZIP();

    /**
     * 加入数据库调用此法
     */
    public abstract void onADD();

    /**
     * 下载中调用此方法
     * @param total
     * @param current
     */
    public abstract void onLoading(long total, long current);

    /**
     * 下载完成调用此方法
     * @param result
     */
    public abstract void onSuccess(File result);

    /**
     * 下载错误调用此方法
     * @param ex
     * @param isOnCallback
     */
    public abstract void onError(Throwable ex, boolean isOnCallback);

    /**
     * 取消下载调用此方法
     * @param cex
     */
    public abstract void onCancelled(Callback.CancelledException cex);
}
