/*
 * Declares show, hide and teardown operations for shiling panels.
 */
package com.ht.adsdk.core.manager;

public interface IHTShilingManager {

    void show();

    void showShilingIcon();

    void showMoreGames();

    void showPrivacyPolicy();

    void hide();

    void destroy();

}
