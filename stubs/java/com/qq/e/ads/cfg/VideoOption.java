// Stand-in for the com.qq.e ad SDK's video option (not served by any registry): built and handed over, nothing read.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
