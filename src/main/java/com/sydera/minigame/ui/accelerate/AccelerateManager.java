/*
 * Keeps the games added for acceleration in the xUtils database "accelerate" and mirrors them in
 * the in-memory list gameInfos. The singleton loads all rows once when it is created. startAddload
 * inserts or reuses a row, moves it to the end of the list and broadcasts ADD_GAME_SUCESS so
 * AccelerateFragment refreshes. The update and reset methods change the accelerate state on the
 * list objects and write each change back. Most lookups match a row by label and package name
 * together.
 */
package com.sydera.minigame.ui.accelerate;

import android.content.Intent;

import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.download.DownloadViewHolder;
import com.sydera.minigame.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class AccelerateManager {
    private DbManager db;
    private static AccelerateManager instance;
    /**
     * Filled from the database once in the constructor and then changed only by startAddload and
     * removeDownload. getDownloadlist hands out this same list, not a copy.
     */
    private final List<DownloadInfo> gameInfos = new ArrayList<>();

    private AccelerateManager() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("accelerate")
                .setDbVersion(1);
        try {
            db = x.getDb(daoConfig);
            List<DownloadInfo> daoDownloadInfoList = db.selector(DownloadInfo.class).findAll();
            if (daoDownloadInfoList != null) {

                for (DownloadInfo downloadInfo : daoDownloadInfoList) {
                    // Any row saved before it reached FINISHED is loaded as STOPPED, so nothing
                    // looks as if it were still running after a restart.
                    if (downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
                        downloadInfo.setState(DownloadState.STOPPED);
                    }
                    gameInfos.add(downloadInfo);
                }
            }
        } catch (DbException e) {
            // A database error is only logged. The list then holds the rows added before the
            // failure, or none.
            LogUtil.e(e.getMessage(), e);
        }
    }

    public List<DownloadInfo> getDownloadlist() {
        return gameInfos;
    }

    public int getDownloadListCount() {
        return gameInfos.size();
    }

    public DbManager getDbManager() {
        return db;
    }

    /**
     * Double-checked creation, so concurrent first calls build only one manager and load the
     * database only once.
     */
    public static AccelerateManager getInstance() {
        if(instance == null) {
            synchronized (AccelerateManager.class) {
                if(instance == null) {
                    instance = new AccelerateManager();
                }
            }
        }
        return instance;
    }
    /**
     * Matches on label alone. Every list entry with the same label is set to accelerate state "1"
     * and written back.
     */
    public void updateDownloadInfo(DownloadInfo downloadInfo) throws DbException {

        for (DownloadInfo downloadInfo2 : getDownloadlist()) {
            if (downloadInfo.getLabel().equals(downloadInfo2.getLabel())){
                downloadInfo2.setAccelerate_state_value("1");
                db.update(downloadInfo2);
            }
        }
    }

    /**
     * Finds the first list entry with the given package name and rebuilds its DownloadState from
     * the stored down_state_value before returning it. Returns null when none matches.
     */
    public static DownloadInfo getDownloadInfo(String pkgname) {
        for (DownloadInfo downloadInfo : getInstance().getDownloadlist()) {
            if (pkgname.equals(downloadInfo.getPackagename())){
                downloadInfo.setState(DownloadState.valueOf(downloadInfo.getDown_state_value()));
                return downloadInfo;
            }
        }
        return null;
    }

    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        // The row is deleted first. If the delete throws, the list keeps the entry.
        db.delete(downloadInfo);
        gameInfos.remove(downloadInfo);
    }

    /**
     * 重置所有游戏的加速状态
     */
    public void removeupdateDownload() throws DbException {

        for (DownloadInfo downloadInfo : getDownloadlist()) {
            downloadInfo.setAccelerate_state_value("0");
            db.update(downloadInfo);
        }
    }


    /**
     * 添加加速游戏
     * @param downloadInfo
     */
    public void addDownloadApp(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
        startAddApp(downloadInfo, viewHolder);
    }

    /**
     * A DbException from startAddload is printed and swallowed. In that case viewHolder.onADD is
     * not called and no broadcast is sent.
     */
    public void startAddApp(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
        try {
            startAddload(downloadInfo, viewHolder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已添加到加速列表
     * @param info
     * @return
     * @throws DbException
     */
    public boolean selectDown(DownloadInfo info) throws DbException {

        DownloadInfo daoDownloadInfo = db.selector(DownloadInfo.class)
                .where("label","=",info.getLabel())
                .and("packagename","=",info.getPackagename())
                .findFirst();

        return daoDownloadInfo != null;
    }

    /**
     * 获取加速状态
     * @param info
     * @return
     * @throws DbException
     */
    public String selectDownAccelerate(DownloadInfo info) throws DbException {

        DownloadInfo daoDownloadInfo = db.selector(DownloadInfo.class)
                .where("label","=",info.getLabel())
                .and("packagename","=",info.getPackagename())
                .findFirst();

        return daoDownloadInfo.getAccelerate_state_value();
    }


    /**
     * Synchronized so that two adds of the same game cannot both miss the lookup and insert
     * duplicate rows.
     */
    public synchronized void startAddload(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) throws DbException {
        DownloadInfo daoDownloadInfo = db.selector(DownloadInfo.class)
                .where("label","=",downloadInfo.getLabel())
                .and("packagename","=",downloadInfo.getPackagename())
                .findFirst();
        if (daoDownloadInfo == null) {
            daoDownloadInfo = createDownLoadInfo(downloadInfo);
            // Saves the new row and writes the generated id back onto the object, so later update
            // and delete calls can address it.
            db.saveBindingId(daoDownloadInfo);
        }

        // An entry equal to this one is removed first, so the game appears once and moves to the
        // end of the list.
        if (gameInfos.contains(daoDownloadInfo)) {
            gameInfos.remove(daoDownloadInfo);
        }

        gameInfos.add(daoDownloadInfo);
        viewHolder.onADD();
        // AccelerateFragment listens for this action and reloads its list when it arrives.
        Intent intent = new Intent(LoginManager.ADD_GAME_SUCESS);
        x.app().sendBroadcast(intent);
    }

    /**
     * Copies the display and download fields into a fresh DownloadInfo. It turns off auto rename
     * and auto resume and starts the accelerate state at "0".
     */
    private DownloadInfo createDownLoadInfo(DownloadInfo downloadInfo) {
        DownloadInfo daoDownloadInfo = new DownloadInfo();
        daoDownloadInfo.setAutoRename(false);
        daoDownloadInfo.setAutoResume(false);
        daoDownloadInfo.setFileSavePath(downloadInfo.getFileSavePath());
        daoDownloadInfo.setIcon(downloadInfo.getIcon());
        daoDownloadInfo.setVersion(downloadInfo.getVersion());
        daoDownloadInfo.setVersionCode(downloadInfo.getVersionCode());
        daoDownloadInfo.setAccelerate_state_value("0");//未加速
        daoDownloadInfo.setTitle(downloadInfo.getTitle());
        daoDownloadInfo.setLabel(downloadInfo.getLabel());
        daoDownloadInfo.setUrl(downloadInfo.getUrl());
        daoDownloadInfo.setPackage_size(downloadInfo.getPackage_size());
        daoDownloadInfo.setPackagename(downloadInfo.getPackagename());
        daoDownloadInfo.setState(downloadInfo.getState());
        daoDownloadInfo.setDown_state_value(downloadInfo.getDown_state_value());
        return daoDownloadInfo;
    }
}
