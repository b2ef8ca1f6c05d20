/*
 * Manages game downloads for the whole process. The single instance loads saved records from the
 * "download" database. startDownloadApp creates or reuses a record and starts an xUtils HTTP
 * download, and its progress callbacks write each state change to the database and forward it to
 * the view holder registered for that record. holderMap links records to UI holders, and taskMap
 * holds running tasks until onFinished drops them, which is how a running download is detected.
 */
package com.sydera.minigame.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sydera.minigame.application.MCommends;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载管理,下载记录存于"download"库
 */
public class DownloadManager {
    private static DownloadManager instance;
    private DbManager db;
    private final List<DownloadInfo> downloadInfoList = new ArrayList<>();
    /**
     * Keyed by DownloadInfo, so lookups follow its id-based equals; a later setHolder for the same
     * record replaces the earlier holder.
     */
    private final Map<DownloadInfo, DownloadViewHolder> holderMap = new HashMap<>();
    private final Map<DownloadInfo, Callback.Cancelable> taskMap = new HashMap<>();

    private DownloadManager() {
        try {
            db = x.getDb(new DbManager.DaoConfig().setDbName("download").setDbVersion(1));
            List<DownloadInfo> list = db.selector(DownloadInfo.class).findAll();
            if (list != null) {
                for (DownloadInfo info : list) {
                    //未完成的下载改为暂停
                    if (info.getState().value() < DownloadState.FINISHED.value()) {
                        // Only the in-memory state changes here; the database keeps the old value
                        // until the next write for that record.
                        info.setState(DownloadState.STOPPED);
                    }
                    downloadInfoList.add(info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public List<DownloadInfo> getDownloadlist() {
        // Returns the live list, so changes made by callers affect the manager directly.
        return downloadInfoList;
    }

    public int getDownloadListCount() {
        return downloadInfoList.size();
    }

    public DbManager getDbManager() {
        return db;
    }

    /**
     * 管理器中同一游戏(label和packagename相同)的下载信息,没有则为null
     */
    public static DownloadInfo getDownloadInfo(DownloadInfo info) {
        if (info != null) {
            for (DownloadInfo d : getInstance().downloadInfoList) {
                // TextUtils.equals treats two nulls as equal; the first matching record in list
                // order is returned.
                if (TextUtils.equals(d.getLabel(), info.getLabel()) && TextUtils.equals(d.getPackagename(), info.getPackagename())) {
                    return d;
                }
            }
        }
        return null;
    }

    public void setHolder(DownloadInfo info, DownloadViewHolder holder) {
        if (info != null) {
            holderMap.put(info, holder);
        }
    }

    private DownloadViewHolder getHolder(DownloadInfo info) {
        DownloadViewHolder holder = holderMap.get(info);
        // Without a registered holder, callbacks go to a fresh DefaultDownloadViewHolder on a
        // throwaway View, so they never call into null.
        return holder != null ? holder : new DefaultDownloadViewHolder(new View(x.app()), info);
    }

    public void startDownloadApp(Context context, DownloadInfo app, DownloadViewHolder holder) {
        DownloadInfo info = getDownloadInfo(app);
        if (info == null) {
            info = new DownloadInfo();
            info.setLabel(app.getLabel());
            info.setPackagename(app.getPackagename());
            info.setIcon(app.getIcon());
            info.setTitle(app.getTitle());
            info.setVersion(app.getVersion());
            info.setVersionCode(app.getVersionCode());
            info.setPackage_size(app.getPackage_size());
            info.setAutoRename(false);
            info.setAutoResume(true);
            downloadInfoList.add(info);
        } else if (taskMap.containsKey(info)) {
            //正在下载
            setHolder(info, holder);
            return;
        }
        info.setUrl(app.getUrl());
        String ext = ".apk";
        // Only the URL path is checked, so a query string is ignored. For ".../game.xapk?v=2" the
        // path is "/game.xapk", the extension ".xapk" and the save path FILE_SAVE_PATH + label +
        // ".xapk"; anything else keeps ".apk".
        String path = Uri.parse(app.getUrl()).getPath();
        for (String e : new String[]{".xapk", ".xpk", ".vqs"}) {
            if (path != null && path.endsWith(e)) {
                ext = e;
            }
        }
        info.setFileSavePath(MCommends.FILE_SAVE_PATH + info.getLabel() + ext);
        info.setState(DownloadState.WAITING);
        try {
            // saveOrUpdate inserts a new record or updates an existing one, so a restarted
            // download reuses its row.
            db.saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
        setHolder(info, holder);
        RequestParams params = new RequestParams(info.getUrl());
        params.setSaveFilePath(info.getFileSavePath());
        // Resuming continues from a partial file at the same path, and turning renaming off keeps
        // that path fixed, matching the flags stored on a new record.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setCancelFast(true);
        final DownloadInfo d = info;
        taskMap.put(d, x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                save(d, DownloadState.WAITING);
                getHolder(d).onWaiting();
            }

            @Override
            public void onStarted() {
                save(d, DownloadState.STARTED);
                getHolder(d).onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Multiplied in long before the int cast: total 2000 and current 500 give 25, and
                // an unknown or zero total gives 0.
                int progress = total > 0 ? (int) (current * 100 / total) : 0;
                // The database is written only when the percent changes or the state first becomes
                // STARTED, so about a hundred writes per download at most, while the holder still
                // sees every tick.
                if (progress != d.getProgress() || d.getState() != DownloadState.STARTED) {
                    d.setProgress(progress);
                    save(d, DownloadState.STARTED);
                }
                getHolder(d).onLoading(total, current);
            }

            @Override
            public void onSuccess(File result) {
                // Progress is forced to 100, so a finished record shows complete even if the last
                // tick reported less.
                d.setProgress(100);
                save(d, DownloadState.FINISHED);
                getHolder(d).onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                save(d, DownloadState.ERROR);
                getHolder(d).onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                save(d, DownloadState.STOPPED);
                getHolder(d).onCancelled(cex);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the task entry is
                // cleared in all three cases and a later start can run again.
                taskMap.remove(d);
            }
        }));
    }

    private void save(DownloadInfo info, DownloadState state) {
        // The state is set in memory before the write, so the record stays current even if the
        // database write fails.
        info.setState(state);
        try {
            db.update(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void stopDownload(DownloadInfo info) {
        Callback.Cancelable task = taskMap.get(info);
        // With no running task nothing happens; a running one ends in onCancelled, which saves
        // STOPPED.
        if (task != null) {
            task.cancel();
        }
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        // Only the database row, the list entry and the holder are removed; the saved file stays
        // on disk.
        stopDownload(info);
        db.delete(info);
        downloadInfoList.remove(info);
        holderMap.remove(info);
    }

    public void updateDownloadInfo(DownloadInfo info) throws DbException {
        // Writes every column of the caller's record and passes database errors on to the caller.
        db.update(info);
    }
}
