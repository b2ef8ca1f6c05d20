/*
 * Shows one game's icon, title and acceleration status in a list row. update asks the acceleration
 * manager about the record and picks one of two looks: an accelerating label on a red background
 * with no icon, or an accelerate label on a green background with an icon to its left.
 */
package com.sydera.minigame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.minigame.R;
import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.download.ui.BaseDownloadViewHolder;
import com.sydera.minigame.ui.accelerate.AccelerateManager;
import com.sydera.minigame.utils.GlideUtil;
import com.sydera.minigame.utils.ViewUtil;

public class GameJiaSuHolder extends BaseDownloadViewHolder {
    ImageView module_item_icon;
    TextView module_item_title;
    TextView tv_jiasu;
    private int posion = 0;
    private View views;
    private RelativeLayout down_manager_progress_button;

    public GameJiaSuHolder(View itemView) {

        super(itemView);

        views = itemView;
        module_item_icon = ViewUtil.find(itemView, R.id.module_item_icon);
        module_item_title = ViewUtil.find(itemView, R.id.module_item_title);
        tv_jiasu = ViewUtil.find(itemView, R.id.tv_jiasu);
        down_manager_progress_button = ViewUtil.find(itemView, R.id.down_manager_progress_button);
    }

    @Override
    public void update(DownloadInfo item) {

        GlideUtil.loadImageRound(views.getContext(), item.getIcon(), module_item_icon, 9);
        module_item_title.setText(item.getTitle());

        try {
            // The literal comes first so a null result falls to the else branch instead of
            // throwing; only the exact string "1" counts as accelerating.
            if ("1".equals(AccelerateManager.getInstance().selectDownAccelerate(item))) {
                tv_jiasu.setText("加速中");
                down_manager_progress_button.setBackgroundResource(R.drawable.fillet_red_18);
                // Both branches set the compound drawable, because a recycled row may still carry
                // the icon from the other branch.
                tv_jiasu.setCompoundDrawables(null, null, null, null);
            } else {
                tv_jiasu.setText("加速");
                down_manager_progress_button.setBackgroundResource(R.drawable.fillet_green_18);
                setDrawLeft(tv_jiasu,views.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //添加左边的图标
    private void setDrawLeft(TextView textView, Context context) {
        Drawable nav_up = context.getResources().getDrawable(R.mipmap.bg_jiasu);
        // setCompoundDrawables draws with whatever bounds the drawable already has, so they are
        // set here to its minimum size; without them the icon would not show.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView.setCompoundDrawables(nav_up, null, null, null);
    }
}
