/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): events of an interstitial ad.
 */
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {

    void onAdReady();

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdClose();
}
