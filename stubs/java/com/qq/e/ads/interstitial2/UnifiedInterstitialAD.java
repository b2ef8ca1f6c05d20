// Stand-in for the com.qq.e ad SDK's interstitial ad (not served by any registry): loadAD reports the ad received
// and cached at once; show displays nothing.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onADReceive();
        listener.onVideoCached();
    }

    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }

    /**
     * 1: 图文类广告 (not a video, so no media listener is needed)
     */
    public int getAdPatternType() {
        return 1;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }
}
