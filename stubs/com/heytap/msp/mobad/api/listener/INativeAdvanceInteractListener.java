/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): exposure and clicks of a
 * rendered native advance ad.
 */
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {

    void onShow();

    void onClick();
}
