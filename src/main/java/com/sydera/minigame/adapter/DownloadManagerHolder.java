/*
 * Drives one row of the download manager list, showing a game's icon, size, title and progress,
 * following download state and progress callbacks, and deleting the download from a swipe menu.
 * update stores the record and adapter in fields, and the delete button's listener acts on those
 * fields, so a row has to be bound before its delete does anything useful. State callbacks set a
 * status label and the progress button state, while progress callbacks set a percentage label and
 * the progress bar.
 */
package com.sydera.minigame.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.sydera.minigame.R;
import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.download.DownloadManager;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.download.ui.BaseDownloadViewHolder;
import com.sydera.minigame.download.ui.DownButtonState;
import com.sydera.minigame.download.ui.DownloadProgressButton2;
import com.sydera.minigame.download.ui.StateCallBack;
import com.sydera.minigame.utils.FileUtils;
import com.sydera.minigame.utils.GlideUtil;
import com.sydera.minigame.utils.ViewUtil;

public class DownloadManagerHolder extends BaseDownloadViewHolder {
    private ImageView down_manager_item_icon;
    private TextView down_manager_title;
    private TextView down_manager_size;
    private TextView down_manager_speed;
    private DownloadProgressButton2 downProgressButton;
    private DownloadInfo info;
    private DownloadManagerAdapter adapter;
    SwipeMenuLayout swipeMenuLayout;
    Button btnDelete;

    public DownloadManagerHolder(View itemView) {
        super(itemView);
        this.initView(itemView);
    }

    /**
     * Time of the last progress callback, where zero means none yet; it belongs to the holder and
     * update does not reset it, so it carries over when the row is rebound to another record.
     */
    private long pretime = 0;
    ProgressBar down_progressbar;

    private void initView(View views) {
        down_manager_item_icon = ViewUtil.find(views, R.id.down_manager_item_icon);
        down_manager_title = ViewUtil.find(views, R.id.down_manager_title);
        down_progressbar = ViewUtil.find(views, R.id.down_progressbar);
        down_manager_size = ViewUtil.find(views, R.id.down_manager_size);
        down_manager_speed = ViewUtil.find(views, R.id.down_manager_speed);
        downProgressButton = ViewUtil.find(views, R.id.down_manager_progress_button);
        swipeMenuLayout = ViewUtil.find(views, R.id.swipeMenuLayout);
        btnDelete = ViewUtil.find(views, R.id.btnDelete);


        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Deletion runs in order: drop the download in the manager, delete the downloaded file at
        // its save path, then remove the record from the adapter; an exception at any step is
        // printed and the later steps are skipped.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //取消下载
                    DownloadManager.getInstance().removeDownload(info);
                    //删除本地已下并未安装的包
                    FileUtils.deleteDownloadFile(info.getFileSavePath());
                    //从适配器中删除该条记录
                    adapter.remove(info);
                    adapter.notifyDataSetChanged();
                    // Closes the swipe menu so the row is not left open showing the delete button.
                    swipeMenuLayout.quickClose();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sets the fixed views first, then gives the base holder a callback for live updates, and only
     * after that wires the progress button's click handling; an exception from either step is
     * printed.
     */
    public void update(final Activity activity, final DownloadInfo info, DownloadManagerAdapter adapter) {
        this.info = info;
        this.adapter = adapter;
        GlideUtil.loadImageRound(activity, info.getIcon(), down_manager_item_icon, 10);
        down_manager_size.setText(info.getPackage_size());
        down_manager_title.setText(info.getTitle());
        down_progressbar.setProgress(info.getProgress());
        try {
            this.initBaseHolder(activity, info, new StateCallBack() {
                @Override
                public void getState(DownloadState downloadState) {
                    // A state with no case here leaves the label as it was, but the button state
                    // below is still set.
                    switch (downloadState) {
                        case WAITING:
                            down_manager_speed.setText("等待");
                            break;
                        case UNZIP:
                            down_manager_speed.setText("解压中...");
                            break;
                        case STARTED:
                            down_manager_speed.setText("正在加速");
                            break;
                        case STOPPED:
                            down_manager_speed.setText("暂停");
                            break;
                        case FINISHED:
                            down_manager_speed.setText("完成");
                            break;
                        case INSTALLED:
                            down_manager_speed.setText("已安装");
                            break;
                        case ERROR:
                            down_manager_speed.setText("下载错误");
                            break;
                    }
                    downProgressButton.setState(downloadState, DownButtonState.RUNNING,info);
                }

                @Override
                public void progress(long total, long current) {
                    // The first callback only records the time and leaves the views alone; each
                    // later one shows the percentage, e.g. current 500000 of total 2000000 gives
                    // 50000000 / 2000000 = 25, shown as 25% with the bar at 25.
                    if (pretime != 0) {
                        long currentTime = System.currentTimeMillis();
                        // Multiplying by 100 before dividing keeps the integer result from
                        // truncating to zero for partial progress.
                        long percentage = (current * 100) / total;
                        down_manager_speed.setText(percentage + "%");
                        down_progressbar.setProgress((int) percentage);
                        pretime = currentTime; //更新时间
                    } else {
                        pretime = System.currentTimeMillis(); //初始化时间
                    }
                }
            });
            downProgressButton.setOnClick(activity, this, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
