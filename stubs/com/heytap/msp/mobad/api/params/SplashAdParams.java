/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): splash parameters. The stand-in
 * takes the settings and has no use for them.
 */
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {

    public static class Builder {

        public Builder setFetchTimeout(long timeoutMillis) {
            return this;
        }

        public Builder setShowPreLoadPage(boolean show) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams();
        }
    }
}
