/*
 * Binds game entries to recommendation rows, with every row drawn by the holder's update from a
 * single game entry.
 */
package com.sydera.minigame.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydera.minigame.R;
import com.sydera.minigame.entity.GameInfo;

import java.util.List;

public class GameRecommendAdapter extends BaseQuickAdapter<GameInfo, GameRecommendHolder> {

    private List<GameInfo> infos;

    public GameRecommendAdapter(@Nullable List<GameInfo> data) {
        super(R.layout.layout_list_game_item, data);
        this.infos = data;
    }

    @Override
    protected void convert(GameRecommendHolder helper, GameInfo item) {
        helper.update(item);
    }

}
