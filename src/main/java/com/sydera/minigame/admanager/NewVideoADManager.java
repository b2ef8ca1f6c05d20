/*
 * Loads and shows a rewarded video through the com.bytedance openadsdk SDK, and also offers a
 * dialog that picks between this manager and TTAdManager. mttRewardVideoAd, mIsCached,
 * mShowOnCached and mIsLoaded are shared between the load callbacks and the show methods.
 * ShowVideoAdManager shows a cached ad right away, or starts a load and sets mShowOnCached so that
 * onRewardVideoCached shows the ad later. A verified reward sets mIsLoaded, and onAdClose then
 * reports success to the stored callback.
 */
package com.sydera.minigame.admanager;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sydera.minigame.R;
import com.sydera.minigame.callback.CommonCallBack;
import com.sydera.minigame.data.RecommendData;
import com.sydera.minigame.opad.TTAdManagerHolder;
import com.sydera.minigame.utils.DialogUtils;
import com.sydera.minigame.utils.ViewUtil;

public class NewVideoADManager {
    /**
     * Latest loaded ad; set in onRewardVideoAdLoad and set back to null once a show is started, so
     * a loaded ad is shown at most once through this field.
     */
    TTRewardVideoAd mttRewardVideoAd;
    private static NewVideoADManager instance = null;

    public static NewVideoADManager getInstance() {
        if (null == instance) {
            synchronized (NewVideoADManager.class) {
                if (null == instance) {
                    instance = new NewVideoADManager();
                }
            }
        }
        return instance;
    }


    private boolean mIsCached = false;//视频是否已缓存完成
    /**
     * Set only when the SDK verifies the reward; onAdClose reads it to decide whether to report
     * success, and callback clears it again.
     */
    private boolean mIsLoaded = false;
    private boolean mShowOnCached = false;//缓存完成后再展示

    /**
     * Clears any pending deferred show and then starts a new asynchronous load; the ad arrives
     * later through the listener callbacks.
     */
    public void InitVideoAdManager(Activity activity) {
        mShowOnCached = false;
        //step1:初始化sdk
        TTAdManagerHolder.init(activity);
        //step2:创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        //step3:申请部分权限，如read_phone_state
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        //step4:创建广告请求参数AdSlot并请求广告

        loadRewardVideoAd(activity, mTTAdNative);

    }

    private void loadRewardVideoAd(Activity context, TTAdNative mTTAdNative) {

        // The reward name, amount and user id are sent with the request; the local reward path
        // uses only the verify flag, not these values.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TOUTIAO_REWARD_VIDEO_AD_ID")
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(1)//期望视频的播放方向：竖屏
                .setMediaExtra("media_extra") //用户透传的信息
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                //获取到广告
                mttRewardVideoAd = ad;
                // A newly delivered ad is not cached yet, so an immediate show must wait for
                // onRewardVideoCached.
                mIsCached = false;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Reports success only if onRewardVerify passed true earlier; closing
                        // without the reward does nothing, and this class never calls onFailure.
                        if (mIsLoaded) {
                            callback(context);
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // A false verification leaves mIsLoaded unchanged, so a closed ad without
                        // a reward reports nothing.
                        if (rewardVerify) {
                            mIsLoaded = true;
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                //视频缓存成功，这时再播放就不会有卡顿了。如果代码位是模板广告，需要在此回调后调用showRewardVideoAd
                mIsCached = true;
                // mShowOnCached is set by ShowVideoAdManager when no cached ad was ready; clearing
                // it and nulling the ad stops a later cache event from showing the same ad again.
                if (mShowOnCached && mttRewardVideoAd != null) {
                    mShowOnCached = false;
                    mttRewardVideoAd.showRewardVideoAd(context);
                    mttRewardVideoAd = null;
                }
            }
        });
    }


    CommonCallBack commonCallBack;

    public void ShowVideoAdManager(Activity activity, CommonCallBack commonCallBack) {

        if (mIsCached && mttRewardVideoAd != null) {
            //直接展示广告
            mttRewardVideoAd.showRewardVideoAd(activity);
        } else {
            // The load result arrives through callbacks, so the recheck below passes only if they
            // have already run; otherwise the show waits for onRewardVideoCached.
            InitVideoAdManager(activity);
            if (mIsCached && mttRewardVideoAd != null) {
                //直接展示广告
                mttRewardVideoAd.showRewardVideoAd(activity);
            } else {
                //加载是异步的，缓存完成后再展示
                mShowOnCached = true;
            }
        }
        mttRewardVideoAd = null;
        // Stored after the show has started; onAdClose reads this field later through callback, so
        // the most recent caller's callback is the one notified.
        this.commonCallBack = commonCallBack;
    }


    /**
     * Calls onSuccess on whichever callback ShowVideoAdManager stored last, then resets the reward
     * flag so the next ad starts unrewarded.
     */
    private void callback(Activity activity) {
        commonCallBack.onSuccess("");
        //复位
        mIsLoaded = false;
    }

    //显示广告
    public void showVideoAd(Activity activity) {
        // Preloads from both SDKs before the dialog opens, so either branch of the click may
        // already have an ad ready.
        NewVideoADManager.getInstance().InitVideoAdManager(activity);
        TTAdManager.getInstance().InitVideoAdManager(activity, false);

        View view = View.inflate(activity, R.layout.video_layout, null);
        Dialog dialog = DialogUtils.show(activity, view, 60, Gravity.CENTER, false);

        TextView tvVideo = ViewUtil.find(view, R.id.tv_video);
        TextView tvVideo2 = ViewUtil.find(view, R.id.tv_video2);
        tvVideo2.setOnClickListener(v -> {
            dialog.dismiss();
        });
        //两个平台交叉显示广告
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the SDK by the parity of the elapsed-realtime milliseconds; for example,
                // 123456 is even and goes to TTAdManager, while 123457 is odd and goes to this
                // class.
                long t = SystemClock.elapsedRealtime();
                if (t % 2 == 0) {
                    TTAdManager.getInstance().loadRewardVideoAd(activity, new CommonCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            dialog.dismiss();
                            // The reward is granted only from onSuccess, which both managers call
                            // after a verified reward followed by closing the ad.
                            RecommendData.AdReward(activity);
                        }

                        @Override
                        public void onFailure(String response) {
                            // Of the two managers, only TTAdManager calls onFailure, and it does
                            // so on a load error.
                            dialog.dismiss();
                        }
                    });
                } else {
                    NewVideoADManager.getInstance().ShowVideoAdManager(activity, new CommonCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            dialog.dismiss();
                            RecommendData.AdReward(activity);
                        }

                        @Override
                        public void onFailure(String response) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        dialog.show();
    }
}
