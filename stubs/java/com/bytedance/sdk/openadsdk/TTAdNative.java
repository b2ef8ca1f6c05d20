// Stand-in for the com.bytedance.sdk.openadsdk ad SDK's ad loader (not served by any registry): a reward video loads
// at once, reporting loaded and then cached within the call.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
        listener.onRewardVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
