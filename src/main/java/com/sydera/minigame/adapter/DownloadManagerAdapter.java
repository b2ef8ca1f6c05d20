/*
 * Binds download records to rows of a list, handing each row's holder the activity, the record and
 * this adapter so the holder can remove its own row after a delete.
 */
package com.sydera.minigame.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydera.minigame.R;
import com.sydera.minigame.download.DownloadInfo;

import java.util.List;

public class DownloadManagerAdapter extends BaseQuickAdapter<DownloadInfo, DownloadManagerHolder> {

    private Activity activity;
    private List<DownloadInfo> infos;

    public DownloadManagerAdapter(Activity activity, List<DownloadInfo> infos) {
        super(R.layout.layout_download_manager_item, infos);
        this.activity = activity;
        this.infos = infos;
    }

    @Override
    protected void convert(DownloadManagerHolder helper, DownloadInfo item) {
        helper.update(activity, item, this);
    }

    /**
     * Removes the record from the list given to the constructor, which is the same list handed to
     * the base adapter, then redraws every row.
     */
    public void remove(DownloadInfo info) {

        infos.remove(info);
        notifyDataSetChanged();
    }
}
