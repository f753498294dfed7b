/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): events of a banner ad.
 */
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {

    void onAdReady();

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdClose();
}
