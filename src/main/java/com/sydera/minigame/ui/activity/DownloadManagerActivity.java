/*
 * Shows the download manager's entries in a list and lets the user clear them all. initView wires
 * the list, a back button and a clear button. The clear button posts one delayed message per
 * download to the main-thread handler, which removes that entry from DownloadManager, rebuilds the
 * list through initData and deletes its file. onResume redraws the rows from the shared infos
 * list.
 */
package com.sydera.minigame.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sydera.minigame.R;
import com.sydera.minigame.adapter.DownloadManagerAdapter;
import com.sydera.minigame.application.MCommends;
import com.sydera.minigame.base.BaseActivity;
import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.download.DownloadManager;
import com.sydera.minigame.utils.FileUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.StateBarTranslucentUtils;
import com.sydera.minigame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity {
    private FrameLayout return_black;
    private FrameLayout framelayout_clear;
    private RecyclerView down_manager_recyclerview;
    /**
     * Handed to the adapter when it is built; initData later points this field at the list
     * returned by getDownloadlist.
     */
    private List<DownloadInfo> infos = new ArrayList<>();
    private DownloadManagerAdapter adapter;
    private TTRewardVideoAd mttRewardVideoAd;

    @Override
    public int getLayoutId() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setStatusBarMode(this,false);
        return R.layout.activity_down_manager;
    }

    // Removes a queued download, refreshes the list and deletes its file
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj must be a DownloadInfo. A wrong type, or a failure in any step, lands in
                // the catch, and the steps after the failing one are skipped.
                DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
                DownloadManager.getInstance().removeDownload(downloadInfo);
                // The list is rebuilt right after the removal so the shown rows match the manager;
                // the file is deleted only after the entry is gone.
                initData();
                FileUtils.deleteDownloadFile(downloadInfo.getFileSavePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void initView() {
        return_black = ViewUtil.find(this, R.id.return_black);
        framelayout_clear = ViewUtil.find(this, R.id.framelayout_clear);
        down_manager_recyclerview = ViewUtil.find(this, R.id.down_manager_recyclerview);
        down_manager_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadManagerAdapter(this, infos);
        return_black.setOnClickListener(view -> {
            finish();
        });
        framelayout_clear.setOnClickListener(view -> {
            // The click runs on the main thread and each removal is posted 100 ms later to the
            // same looper, so this loop finishes walking getDownloadlist before any entry is
            // removed from it.
            for (DownloadInfo info : DownloadManager.getInstance().getDownloadlist()) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = info;
                handler.sendMessageDelayed(msg, 100);
            }
            try {
                // The whole save directory is deleted at once, before the queued messages run;
                // each message then also asks FileUtils to delete its own file path.
                FileUtils.deleteDirectory(MCommends.FILE_SAVE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        down_manager_recyclerview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return so that state changed while away is shown; the check covers
        // the case where the adapter is absent.
        if (OtherUtil.isNotEmpty(adapter)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // With no downloads, the shown list is emptied. Otherwise infos is pointed at the
        // manager's own list, and the adapter is refilled with the entries that have a non-empty
        // package name.
        if (DownloadManager.getInstance().getDownloadListCount() == 0) {
            infos.clear();
            adapter.setNewData(infos);
        } else {
            infos = DownloadManager.getInstance().getDownloadlist();
            adapter.getData().clear();
            for (DownloadInfo info : infos) {
                // Entries whose package name is empty stay in the manager but are not shown.
                if (OtherUtil.isNotEmpty(info.getPackagename())) {
                    if (OtherUtil.isNotEmpty(getPackageName())) {
                        adapter.addData(info);
                    }
                }
            }
        }
    }
}
