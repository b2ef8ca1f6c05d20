/*
 * Binds download records to rows showing whether each game is being accelerated, with all per-row
 * work left to the holder's update.
 */
package com.sydera.minigame.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydera.minigame.R;
import com.sydera.minigame.download.DownloadInfo;

import java.util.List;

public class GameJiaSuAdapter extends BaseQuickAdapter<DownloadInfo, GameJiaSuHolder> {

    private List<DownloadInfo> infos;

    public GameJiaSuAdapter(@Nullable List<DownloadInfo> data) {
        super(R.layout.layout_list_game_item3, data);
        this.infos = data;
    }

    @Override
    protected void convert(GameJiaSuHolder helper, DownloadInfo item) {
        helper.update(item);
    }

}
