/*
 * Declares loading a banner ad and closing the banner shown.
 */
package com.ht.adsdk.core.manager;

public interface IHTBannerManager {

    void loadBannerAd();

    void closeBanner();

}
