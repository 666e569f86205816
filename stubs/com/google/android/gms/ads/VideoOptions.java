// Stand-in for Google Mobile Ads' VideoOptions. The stand-in ads have no video, so the options are
// accepted and change nothing.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
