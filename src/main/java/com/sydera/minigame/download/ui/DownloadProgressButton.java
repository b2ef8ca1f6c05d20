/*
 * Draws a text label over a progress bar for one app and turns clicks into download, stop, install
 * or AccelerateManager actions. What it shows depends only on the state and buttonState fields:
 * setState stores them, and refresh then picks the label and bar style. The bar's fill is set
 * separately through setProgress. setOnClick binds an app and a download holder. On each click it
 * fetches DownloadManager's record for the app and acts on that record's current state. When the
 * manager has no record, it falls back to buttonState and an installed-package check.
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

import com.sydera.minigame.MainActivity;
import com.sydera.minigame.R;
import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.download.DownloadManager;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.download.DownloadViewHolder;
import com.sydera.minigame.ui.accelerate.AccelerateManager;
import com.sydera.minigame.utils.AppUtils;
import com.sydera.minigame.utils.FileUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.ViewUtil;

/**
 * @descrition 下载进度按钮控制
 */
public class DownloadProgressButton extends FrameLayout {
    /**
     * Kept from construction; the click handler uses the context passed to setOnClick instead.
     */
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
     * Set only by the three-argument setState; clicks use the info captured by setOnClick, not
     * this field.
     */
    DownloadInfo info;

    /**
     * Progress values for an empty or filled bar, assuming the ProgressBar keeps its default
     * maximum of 100.
     */
    private static final int FULL = 100;
    private static final int EMPTY = 0;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public DownloadProgressButton(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to the FrameLayout, and the two view
        // lookups below depend on it.
        view = inflater.inflate(R.layout.down_content_bar_layout, this);
        down_button = ViewUtil.find(view, R.id.down_button);
        down_progressbar = ViewUtil.find(view, R.id.down_progressbar);
        state = DownloadState.INIT;
        buttonState = DownButtonState.RUNNING;
        // Draws the starting INIT/RUNNING look so the button is never blank before setState.
        refresh();
    }

    public TextView getDownButtonhTv() {
        return down_button;
    }

    /**
     * Takes the raw bar value, 0 to FULL. Every styled branch of refresh overwrites it, so call
     * this after setState when showing a download percentage.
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

    //主页的没有安装
    private void setBgColorBlue() {
        // Empty bar with tinted text; used for most download states.
        down_progressbar.setProgress(EMPTY);
        down_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.down_pb_style_2));
        down_button.setTextColor(Color.parseColor("#46D781"));
    }

    //游戏资源的没有安装
    private void setBgColorBlue3() {
        down_progressbar.setProgress(FULL);
        down_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.down_pb_style_2));
        down_button.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void setBgColorBlue2() {
        // Full bar in the home drawable with white text; used for INSTALLED and ADD.
        down_progressbar.setProgress(FULL);
        down_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.down_pb_home_style2));
        down_button.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void setBgColorGray() {
        down_progressbar.setProgress(EMPTY);
        down_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.down_pb_style_2));
    }

    /**
     * Maps state to a label and bar style. Each handled case resets the bar fill to EMPTY or FULL.
     * For example, STARTED shows the started label on an empty bar, while ADD shows the installed
     * label on a full bar.
     */
    private void refresh() {
        // The bar is made visible on every redraw.
        down_progressbar.setVisibility(View.VISIBLE);
        switch (state) {
            case UPDATE:
                down_button.setText(R.string.download_update);
                setBgColorBlue();
                break;
            case INIT:
                // In INIT, only DEL, UNDEL and RUNNING get a label and style; for the other modes
                // the text and bar keep their previous look.
                switch (buttonState) {
                    case DEL:
                    case UNDEL:
                    case RUNNING:
                        down_button.setText(R.string.download_init);
                        setBgColorBlue();
                        break;
                    case ORDER:
                    case EXPECT:
                    case MIDDLE:
                    case GUANORDER:
                    case ORDERED:
                }
                break;
            case WAITING:
                down_button.setText(R.string.download_waiting);
                setBgColorBlue();
                break;
            case STARTED:
                setBgColorBlue();
                down_button.setText(R.string.download_started);
                break;
            case FINISHED:
                setBgColorBlue();
                down_button.setText(R.string.download_finished);
                break;
            case STOPPED:
                setBgColorBlue();
                down_button.setText(R.string.download_stopped);
                break;
            case ERROR:
                setBgColorBlue();
                down_button.setText(R.string.download_error_e);
                break;
            // INSTALLED shows the open-game label, while ADD below shows the installed label; both
            // use the full bar.
            case INSTALLED:
                down_button.setText(R.string.download_open_game);
                setBgColorBlue2();
                break;
            case UNZIP:
                setBgColorBlue();
                down_button.setText(R.string.download_unzip);
                break;
            case ADD:
                setBgColorBlue2();
                down_button.setText(R.string.download_installed);
                break;
            default:
                break;
        }
    }

    public void setOnClick(final Context context, final DownloadViewHolder holder, final DownloadInfo info) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is fetched on every click, so the state acted on is the manager's
                // current one rather than the one last drawn.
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
                                // Only when installApps returns true does the button switch itself
                                // to UNZIP/MIDDLE, without waiting for a holder callback.
                                if (AppUtils.installApps(context, dinfo)) {
                                    setState(DownloadState.UNZIP, DownButtonState.MIDDLE, info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // A click while waiting or downloading stops the download; its cancel
                        // callback then reports STOPPED.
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
                            // A stopped download resumes with the manager's record and the same
                            // holder.
                            DownloadManager.getInstance().startDownloadApp(context, dinfo, holder);
                            break;
                        case ERROR:
                            try {
                                DownloadManager.getInstance().startDownloadApp(context, dinfo, holder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case INSTALLED:
                        case UNZIP:
                            try {
                                // For INSTALLED and UNZIP, the captured info (not the manager
                                // record) is passed to AccelerateManager; any failure is logged
                                // and ignored.
                                AccelerateManager.getInstance().addDownloadApp(info, holder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case ADD:
                            try {
                                // For ADD, the app is registered only when selectDown returns
                                // false; MainActivity.setCurrentItem runs either way.
                                if (AccelerateManager.getInstance().selectDown(info)) {
                                    MainActivity.setCurrentItem();
                                } else {
                                    AccelerateManager.getInstance().addDownloadApp(info, holder);
                                    MainActivity.setCurrentItem();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

                } else {
                    // With no manager record, only DEL, UNDEL and RUNNING act on a click. An
                    // installed package takes the same AccelerateManager path as ADD; otherwise a
                    // fresh download starts with the captured info. The other modes ignore the
                    // click.
                    switch (buttonState) {
                        case DEL:
                        case UNDEL:
                        case RUNNING:
                            if (AppUtils.isPkgInstalled(info.getPackagename(), context)) {
                                try {
                                    if (AccelerateManager.getInstance().selectDown(info)) {
                                        MainActivity.setCurrentItem();
                                    } else {
                                        AccelerateManager.getInstance().addDownloadApp(info, holder);
                                        MainActivity.setCurrentItem();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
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
