/*
 * Loads an interstitial ad through the com.qq.e ad SDK and shows it as soon as it arrives. One
 * shared instance holds the current UnifiedInterstitialAD. InitAd replaces any previous ad through
 * getIAD, applies video options and then starts the load. When the SDK reports onADReceive, the
 * listener attaches an empty media listener for video-pattern ads and calls showAd. showAd shows
 * the held ad or, if none exists yet, a toast.
 */
package com.sydera.minigame.admanager;

import android.app.Activity;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通插屏广告
 */
public class InterstitialADManager {
    private static final String TAG = "InterstitialADManager";
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static InterstitialADManager instance = null;
    /**
     * The ad currently in use; null until the first InitAd, and replaced on every later one.
     */
    private UnifiedInterstitialAD interstitialAD;

    /**
     * Returns the single shared manager; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static InterstitialADManager getInstance() {
        if (null == instance) {
            synchronized (InterstitialADManager.class) {
                if (null == instance) {
                    instance = new InterstitialADManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载广告
     */
    public void InitAd(Activity activity) {
        // getIAD must run first, because setVideoOption and loadAD both act on the interstitialAD
        // field it assigns.
        interstitialAD = getIAD(activity);

        //为防止无法获取视频广告数据，请按照以下设置OPTION
        setVideoOption();

        //请先加载广告后，再调用show接口
        interstitialAD.loadAD();
    }

    /**
     * 展示广告
     */
    public void showAd(Activity activity) {
        // The field is null only before the first InitAd; a non-null ad may still be loading when
        // show is called.
        if (null != interstitialAD) {
            interstitialAD.show();
        } else {
            Toast.makeText(activity, "请加载广告后再进行展示 ！ ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after interstitialAD is assigned, otherwise these setter calls throw a
     * NullPointerException.
     */
    private void setVideoOption() {
        VideoOption videoOption = new VideoOption.Builder().build();
        interstitialAD.setVideoOption(videoOption);
        interstitialAD.setMinVideoDuration(0);
        interstitialAD.setMaxVideoDuration(0);
    }

    private UnifiedInterstitialAD getIAD(Activity activity) {
        // Closes and destroys the previous ad before building a new one, so only one ad instance
        // stays alive.
        if (null != interstitialAD) {
            interstitialAD.close();
            interstitialAD.destroy();
            interstitialAD = null;
        }
        // The listener captures the activity and reads the interstitialAD field, so its callbacks
        // act on whichever ad is current when they fire.
        interstitialAD = new UnifiedInterstitialAD(activity, "YOUR_GDT_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                // 2: 视频类广告
                if (interstitialAD.getAdPatternType() == 2) {
                    // Every media callback is empty, so video playback events are received but
                    // ignored.
                    interstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady(long videoDuration) {

                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError(AdError adError) {

                        }

                        @Override
                        public void onVideoPageOpen() {

                        }

                        @Override
                        public void onVideoPageClose() {

                        }
                    });
                }
                // Showing straight from the receive callback means each successful InitAd ends
                // with the ad on screen, with no separate showAd call needed.
                showAd(activity);
            }

            @Override
            public void onVideoCached() {

            }

            // Load failures are ignored: there is no toast and no retry, and interstitialAD stays
            // set to the failed ad.
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {

            }
        });
        return interstitialAD;
    }
}
