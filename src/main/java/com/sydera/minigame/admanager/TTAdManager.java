/*
 * Wraps a com.qq.e RewardVideoAD. InitVideoAdManager creates and loads a new ad and tracks its
 * load state through listener flags. loadRewardVideoAd shows the ad only if it has loaded, has not
 * been shown yet and is not close to expiry; otherwise it shows a toast, and either way it stores
 * the caller's callback. The listener sets mIsLoaded when a reward arrives, reports success when
 * the ad closes after a reward, and reports failure on errors.
 */
package com.sydera.minigame.admanager;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sydera.minigame.callback.CommonCallBack;

public class TTAdManager {
    private RewardVideoAD rewardVideoAD;
    /**
     * Set by onADLoad and reset to false each time a new ad is created.
     */
    private boolean adLoaded;
    private boolean videoCached;
    private static TTAdManager instance = null;

    public static TTAdManager getInstance() {
        if (null == instance) {
            //变量同步
            synchronized (TTAdManager.class) {
                if (null == instance) {
                    instance = new TTAdManager();
                }
            }
        }
        return instance;
    }

    public void loadRewardVideoAd(Activity activity, CommonCallBack commonCallBack) {
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                //判断广告是否到期
                long time=SystemClock.elapsedRealtime();
                // Shows the ad only while more than 1000 ms remain before expiry; with an expiry
                // of 50000, a time of 48999 shows it and a time of 49000 shows the toast.
                if (time < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                    rewardVideoAD.showAD();
                } else {
                    Toast.makeText(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
        }
        // Stored even when nothing was shown, so a later close or error notifies this latest
        // callback.
        this.commonCallBack = commonCallBack;
    }

    //在需要展示激励视频广告时的地方添加
    public void InitVideoAdManager(Activity activity, boolean isFullView) {

        /*
         * activity       展示广告的activity
         * placementId    广告位ID
         * adListener     广告事件监听器
         * isFullScreenAd 是否是全屏样式的ad
         */
        rewardVideoAD = new RewardVideoAD(activity, "YOUR_GDT_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            // Marks the ad as ready, which loadRewardVideoAd checks before showing it.
            @Override
            public void onADLoad() {
                adLoaded = true;
            }

            @Override
            public void onVideoCached() {
                videoCached = true;
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                // Reward flag read by onADClose and cleared by callback.
                mIsLoaded = true;
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                // Success is reported only for a close that follows a reward; closing early sends
                // no result.
                if (mIsLoaded) {
                    callback();
                }
            }

            @Override
            public void onError(AdError adError) {
                // The callback is null until loadRewardVideoAd has run once, so errors before that
                // are dropped.
                if (commonCallBack != null) {
                    commonCallBack.onFailure("");
                }
            }
        }, isFullView);
        // The flags are reset after the new ad is built and before loadAD, so the previous ad's
        // state is not carried over.
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }


    CommonCallBack commonCallBack;
    boolean mIsLoaded = false;

    /**
     * Relies on commonCallBack having been set by loadRewardVideoAd, which runs before any show,
     * and therefore before any close.
     */
    private void callback() {
        commonCallBack.onSuccess("");
        //复位
        mIsLoaded = false;

    }
}
