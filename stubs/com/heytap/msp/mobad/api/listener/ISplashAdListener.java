/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): events of a splash ad.
 */
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {

    void onAdShow();

    void onAdShow(String adInfo);

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdDismissed();
}
