/*
 * On opening, fetches the stored download info for the package "com.mobile.legends" and hands it
 * back to AccelerateManager as updated. It then broadcasts the "acceleratesucess" action and shows
 * a short toast. Any exception in these steps is printed, and nothing more is done.
 */
package com.sydera.minigame.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.sydera.minigame.R;
import com.sydera.minigame.base.BaseActivity;
import com.sydera.minigame.ui.accelerate.AccelerateManager;
import com.sydera.minigame.utils.StateBarTranslucentUtils;

import org.xutils.x;

public class HelpCenterActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setStatusBarMode(this,false);
        return R.layout.activity_help_center;
    }

    @Override
    protected void initView() {
        try {
            AccelerateManager.getInstance().updateDownloadInfo(AccelerateManager.getInstance().getDownloadInfo("com.mobile.legends"));
            Intent intent = new Intent("acceleratesucess");
            x.app().sendBroadcast(intent);
            Toast.makeText(this,"加速成功",Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }
}
