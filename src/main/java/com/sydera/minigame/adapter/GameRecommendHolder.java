/*
 * Fills one recommendation row from a game entry: icon, name, up to three tags, and a download
 * button that tracks the game's download. update rebuilds the tag views, then registers a callback
 * with the base holder so state changes set the button state and progress callbacks set its fill
 * and percentage text, and finally wires the button's click handling.
 */
package com.sydera.minigame.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydera.minigame.R;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.download.ui.BaseDownloadViewHolder;
import com.sydera.minigame.download.ui.DownButtonState;
import com.sydera.minigame.download.ui.DownloadProgressButton;
import com.sydera.minigame.download.ui.StateCallBack;
import com.sydera.minigame.entity.GameInfo;
import com.sydera.minigame.utils.GlideUtil;
import com.sydera.minigame.utils.ViewUtil;
import com.sydera.minigame.widget.FlowLayout;

public class GameRecommendHolder extends BaseDownloadViewHolder {
    ImageView module_item_icon;
    TextView module_item_title;
    FlowLayout mFlowLayout;
    DownloadProgressButton downloadProgressButton;
    private int tagCount = 0;

    private View views;

    public GameRecommendHolder(View itemView) {
        super(itemView);
        views = itemView;
        module_item_icon = ViewUtil.find(itemView, R.id.module_item_icon);
        module_item_title = ViewUtil.find(itemView, R.id.module_item_title);
        mFlowLayout = ViewUtil.find(itemView, R.id.mFlowLayout);
        downloadProgressButton = ViewUtil.find(itemView, R.id.down_manager_progress_button);
    }

    public void update(GameInfo gameInfo) {

        GlideUtil.loadImageRound(views.getContext(), gameInfo.getLogo(), module_item_icon, 9);
        module_item_title.setText(gameInfo.getName());

        // Rows are reused, so tags from the previous entry are cleared before the new ones are
        // added.
        mFlowLayout.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(views.getContext());
        String[] tag = gameInfo.getTag().split(",");
        // Caps the tags at three: "a,b,c,d" splits into four and shows a, b and c, while an empty
        // tag string splits into one empty element and yields one blank tag.
        tagCount = tag.length < 3 ? tag.length : 3;
        for (int i = 0; i < tagCount; i++) {
            TextView tv = (TextView) mInflater.inflate(R.layout.tag_item_layout5, mFlowLayout, false);
            tv.setText(tag[i]);
            mFlowLayout.addView(tv);
        }

        this.initBaseHolder(views.getContext(), gameInfo, new StateCallBack() {
            @Override
            public void getState(DownloadState downloadState) {
                downloadProgressButton.setState(downloadState, DownButtonState.RUNNING);

            }

            @Override
            public void progress(long total, long current) {

                try {
                    // Same integer percentage for fill and text, e.g. 300 of 1200 gives 30000 /
                    // 1200 = 25; an exception from setting the views is printed and that update is
                    // dropped.
                    downloadProgressButton.setProgress((int) ((current * 100) / total));
                    downloadProgressButton.getDownButtonhTv().setText(((current * 100) / total) + "%");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        downloadProgressButton.setOnClick(views.getContext(), this, gameInfo);
    }
}
