/*
 * Declares the four events a banner ad flow reports: ready, closed, failed and initialized.
 */
package com.ht.adsdk.manager.banner;

public interface HTBannerInitCallback {
    void onAdReady();
    void onAdClose();
    void onAdFailed();
    void onInitSuccess();
}
