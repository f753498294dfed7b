/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): why a native ad failed.
 */
package com.heytap.msp.mobad.api.params;

public class NativeAdError {

    public int code;
    public String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
