/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): requested template size. The
 * stand-in takes the size and has no use for it.
 */
package com.heytap.msp.mobad.api.params;

public class NativeAdSize {

    public static class Builder {

        public Builder setWidthInDp(int width) {
            return this;
        }

        public Builder setHeightInDp(int height) {
            return this;
        }

        public NativeAdSize build() {
            return new NativeAdSize();
        }
    }
}
