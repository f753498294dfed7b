/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): init parameters. The stand-in
 * takes the settings and has no use for them.
 */
package com.heytap.msp.mobad.api;

public class InitParams {

    public static class Builder {

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setMobCustomController(MobCustomController controller) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
