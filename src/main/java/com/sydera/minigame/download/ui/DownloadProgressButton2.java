/*
 * Draws the same label-over-progress-bar control as DownloadProgressButton, using its own bar
 * drawables and an update check in place of the AccelerateManager steps. setState stores state and
 * buttonState and refresh redraws from them; the bar's fill comes from setProgress. On a click it
 * fetches DownloadManager's record for the bound app and acts on its current state, or on
 * buttonState when there is no record. An already-installed app is downloaded again only when
 * AppUtils.isAppNeedUpdate returns true.
 */
package com.sydera.minigame.download.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydera.minigame.R;
import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.download.DownloadManager;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.download.DownloadViewHolder;
import com.sydera.minigame.utils.AppUtils;
import com.sydera.minigame.utils.FileUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.ViewUtil;

public class DownloadProgressButton2 extends FrameLayout {
    private Context context;

    /**
     * Last download state drawn; starts as INIT.
     */
    private DownloadState state;
    private View view;
    private TextView down_button;
    private ProgressBar down_progressbar;
    /**
     * Chooses the INIT label and decides what a click does when the manager has no record; starts
     * as RUNNING.
     */
    private DownButtonState buttonState;
    /**
     * Set only by the three-argument setState; clicks use the info captured by setOnClick.
     */
    DownloadInfo info;

    /**
     * Progress values for an empty or filled bar, assuming the default ProgressBar maximum of 100.
     */
    private static final int FULL = 100;
    private static final int EMPTY = 0;

    public DownloadProgressButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public DownloadProgressButton2(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.down_content_bar_layout, this);
        down_button = ViewUtil.find(view, R.id.down_button);
        down_progressbar = ViewUtil.find(view, R.id.down_progressbar);
        state = DownloadState.INIT;
        buttonState = DownButtonState.RUNNING;
        refresh();
    }

    public TextView getDownButtonhTv() {
        return down_button;
    }

    /**
     * Every styled refresh branch fills the bar to FULL, so call this after setState when showing
     * a percentage.
     */
    public void setProgress(int progress) {
        down_progressbar.setProgress(progress);
    }

    public void setState(DownloadState state, DownButtonState buttonState, DownloadInfo info) {
        this.state = state;
        this.buttonState = buttonState;
        this.info = info;
        refresh();
    }

    /**
     * Keeps the previously stored info.
     */
    public void setState(DownloadState state, DownButtonState buttonState) {
        this.state = state;
        this.buttonState = buttonState;
        refresh();
    }

    //游戏资源的没有安装
    private void setBgColorBlue3() {
        // Full bar in the fourth drawable with white text; used only for INSTALLED.
        down_progressbar.setProgress(FULL);
        down_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.down_pb_style_4));
        down_button.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Full bar in the fifth drawable with white text; used by every other handled state.
     */
    private void setBgColorBlue2() {
        down_progressbar.setProgress(FULL);
        down_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.down_pb_style_5));
        down_button.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Maps state to a label and bar style, always with a full bar. States with no case, ADD
     * included, leave the view as it was.
     */
    private void refresh() {
        down_progressbar.setVisibility(View.VISIBLE);
        switch (state) {
            case UPDATE:
                down_button.setText(R.string.download_update);
                setBgColorBlue2();
                break;
            case INIT:
                // In INIT, only DEL, UNDEL and RUNNING are labelled; the other modes keep the
                // previous look.
                switch (buttonState) {
                    case DEL:
                    case UNDEL:
                    case RUNNING:
                        down_button.setText(R.string.download_init);
                        setBgColorBlue2();
                        break;
                }
                break;
            case WAITING:
                down_button.setText(R.string.download_waiting);
                setBgColorBlue2();
                break;
            case STARTED:
                setBgColorBlue2();
                down_button.setText(R.string.download_started);
                break;
            case FINISHED:
                setBgColorBlue2();
                down_button.setText(R.string.download_finished);
                break;
            case STOPPED:
                setBgColorBlue2();
                down_button.setText(R.string.download_stopped);
                break;
            case ERROR:
                setBgColorBlue2();
                down_button.setText(R.string.download_error_e);
                break;
            case INSTALLED:
                // INSTALLED uses the installed label here, not the open-game label of the other
                // button.
                down_button.setText(R.string.download_installed);
                setBgColorBlue3();
                break;
            case UNZIP:
                setBgColorBlue2();
                down_button.setText(R.string.download_unzip);
                break;
            default:
                break;
        }
    }

    public void setOnClick(final Context context, final DownloadViewHolder holder, final DownloadInfo info) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is fetched on every click, so the manager's current state decides the
                // action.
                DownloadInfo dinfo = DownloadManager.getDownloadInfo(info);
                if (OtherUtil.isNotEmpty(dinfo)) {
                    DownloadState pstate = dinfo.getState();
                    switch (pstate) {
                        case UPDATE:
                        case INIT:
                            try {
                                //删除插件目录下
                                FileUtils.deleteDirectory(Environment.getExternalStorageDirectory() + "/plugin/" + dinfo.getPackagename());
                                String apkPath = dinfo.getFileSavePath();
                                PackageManager pm = context.getPackageManager();
                                PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                                //安装包校验
                                if (packageInfo == null || !info.getVersion().equals(packageInfo.versionName)) {//如果安装包不存在或版本不一致
                                    DownloadManager.getInstance().startDownloadApp(context, dinfo, holder);
                                    return;
                                }
                                // The button switches itself to UNZIP/MIDDLE only when installApps
                                // returns true.
                                if (AppUtils.installApps(context, dinfo)) {
                                    setState(DownloadState.UNZIP, DownButtonState.MIDDLE, info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // A click while waiting or downloading stops the download.
                        case WAITING:
                            DownloadManager.getInstance().stopDownload(dinfo);
                            break;
                        case STARTED:
                            DownloadManager.getInstance().stopDownload(dinfo);
                            break;
                        case FINISHED:
                            if (AppUtils.installApps(context, dinfo)) {
                                setState(DownloadState.UNZIP, DownButtonState.MIDDLE, info);
                            }
                            break;
                        case STOPPED:
                            DownloadManager.getInstance().startDownloadApp(context, dinfo, holder);
                            break;
                        // For INSTALLED and UNZIP, a download starts only if the package is
                        // installed and isAppNeedUpdate returns true; otherwise the click does
                        // nothing.
                        case INSTALLED:
                        case UNZIP:
                            try {
                                //更新检测
                                if (AppUtils.isPkgInstalled(info.getPackagename(), context)) {
                                    if (AppUtils.isAppNeedUpdate(context, info)) {
                                        DownloadManager.getInstance().startDownloadApp(context, info, holder);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // ERROR and ADD land here, so clicks in those states do nothing.
                        default:
                            break;
                    }

                } else {
                    // With no manager record, DEL, UNDEL and RUNNING download when the app is
                    // missing, or when it is installed but needs an update; the other modes ignore
                    // the click.
                    switch (buttonState) {
                        case DEL:
                        case UNDEL:
                        case RUNNING:
                            if (AppUtils.isPkgInstalled(info.getPackagename(), context)) {
                                //更新检测
                                if (AppUtils.isAppNeedUpdate(context, info)) {
                                    DownloadManager.getInstance().startDownloadApp(context, info, holder);
                                }
                            } else {
                                DownloadManager.getInstance().startDownloadApp(context, info, holder);
                            }
                            break;
                        case ORDER:
                        case EXPECT:
                        case MIDDLE:
                        case GUANORDER:
                        case ORDERED:
                            break;
                    }
                }
            }
        });
    }
}
