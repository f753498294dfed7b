/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): result of MobAdManager.init.
 */
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {

    void onSuccess();

    void onFailed(String msg);
}
