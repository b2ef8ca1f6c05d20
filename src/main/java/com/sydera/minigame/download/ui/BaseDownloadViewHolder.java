/*
 * Binds one app's download row to DownloadManager and turns its download events into DownloadState
 * values for a StateCallBack. initBaseHolder must run first, because it stores the context and
 * callback that every other method here uses. It looks up the manager's record for the app and
 * checks its stored state against whether the package is installed and against AccelerateManager.
 * It then reports that state and registers itself as the holder for the record. After that, each
 * download callback maps to exactly one state, or to a state plus progress, pushed to the
 * callback.
 */
package com.sydera.minigame.download.ui;

import android.content.Context;
import android.view.View;

import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.download.DownloadManager;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.download.DownloadViewHolder;
import com.sydera.minigame.ui.accelerate.AccelerateManager;
import com.sydera.minigame.utils.AppUtils;
import com.sydera.minigame.utils.OtherUtil;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 下载视图控制基类
 */
public class BaseDownloadViewHolder extends DownloadViewHolder {
    /**
     * Receives every state and progress report; stays null until initBaseHolder sets it, so no on*
     * callback may fire before that call.
     */
    private StateCallBack callBack;

    /**
     * Used only for the installed-package checks in initBaseHolder and initState.
     */
    Context context;

    public BaseDownloadViewHolder(View view) {
        super(view);
    }

    public void initBaseHolder(Context context, DownloadInfo app, StateCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        // When the manager already tracks the app, its record (temp) is the one corrected and
        // reported, not the passed-in app object.
        DownloadInfo temp = DownloadManager.getDownloadInfo(app);
        if (!OtherUtil.isNotEmpty(temp)) {
            //如果不是管理器中的应用,则初始化
            initState(app);
        } else {
            // Only finished-or-later states are checked against the device; WAITING, STARTED,
            // STOPPED, ERROR and the rest are reported unchanged.
            if (temp.getState() == DownloadState.FINISHED || temp.getState() == DownloadState.UPDATE || temp.getState() == DownloadState.INSTALLED
                    || temp.getState() == DownloadState.UNZIP || temp.getState() == DownloadState.ADD) {
                try {
                    if (AppUtils.isPkgInstalled(temp.getPackagename(), context)) {
                        // An installed app always ends as ADD; when selectDown returns false it is
                        // first marked INSTALLED and passed to addDownloadApp before being set to
                        // ADD.
                        if (AccelerateManager.getInstance().selectDown(temp)) {
                            temp.setState(DownloadState.ADD);
                        } else {
                            temp.setState(DownloadState.INSTALLED);
                            AccelerateManager.getInstance().addDownloadApp(temp, this);
                            temp.setState(DownloadState.ADD);
                        }
                    } else {
                        // A record in a finished-or-later state whose package is no longer
                        // installed drops back to FINISHED, which the buttons answer with an
                        // install attempt.
                        temp.setState(DownloadState.FINISHED);
                    }
                } catch (Exception e) {
                    // A failure here leaves the record's state as it was, and that state is still
                    // reported on the next line.
                    e.printStackTrace();
                }
            }
            callBack.getState(temp.getState());
        }
        // The parent is given the original app object, while the manager registration below uses
        // the looked-up record.
        super.init(app);
        DownloadManager.getInstance().setHolder(temp, this);
    }

    /**
     * 初始化当前应用状态
     */
    private void initState(DownloadInfo info) {
        // Handles apps the manager does not track. Installed packages become ADD, with the same
        // AccelerateManager registration as above; anything else becomes INIT.
        try {
            if (AppUtils.isPkgInstalled(info.getPackagename(), context)) {
                if (AccelerateManager.getInstance().selectDown(info)) {
                    info.setState(DownloadState.ADD);
                } else {
                    info.setState(DownloadState.INSTALLED);
                    AccelerateManager.getInstance().addDownloadApp(info, this);
                    info.setState(DownloadState.ADD);
                }
            } else {
                info.setState(DownloadState.INIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The install check is run again inside the handler, so an exception from it here is
            // not caught and leaves this method.
            if (AppUtils.isPkgInstalled(info.getPackagename(), context)) {
                info.setState(DownloadState.FINISHED);
            } else {
                info.setState(DownloadState.INIT);
            }
        }
        // Exactly one state report per call, whichever branch ran.
        callBack.getState(info.getState());
    }

    @Override
    public void onWaiting() {
        callBack.getState(DownloadState.WAITING);
    }

    @Override
    public void onStarted() {
        callBack.getState(DownloadState.STARTED);
    }

    @Override
    public void onLoading(long total, long current) {
        // STARTED is re-sent on every progress tick before the numbers, so a listener that missed
        // onStarted still switches to the downloading look.
        callBack.getState(DownloadState.STARTED);
        callBack.progress(total, current);
    }

    @Override
    public void onSuccess(File file) {
        callBack.getState(DownloadState.FINISHED);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        callBack.getState(DownloadState.ERROR);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // A cancelled download is reported as STOPPED, which the buttons treat as resumable.
        callBack.getState(DownloadState.STOPPED);
    }

    @Override
    public void onUnZIP() {
        callBack.getState(DownloadState.UNZIP);
    }

    @Override
    public void onADD() {
        callBack.getState(DownloadState.ADD);
    }


}
