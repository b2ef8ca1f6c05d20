// Stand-in for the com.qq.e ad SDK's reward video ad (not served by any registry): loadAD reports loaded and cached
// at once; showAD then reports show, reward and close, posted on the main looper.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RewardVideoAD {
    private RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        shown = false;
        // 一小时后过期
        expireTimestamp = SystemClock.elapsedRealtime() + 60 * 60 * 1000;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD() {
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
