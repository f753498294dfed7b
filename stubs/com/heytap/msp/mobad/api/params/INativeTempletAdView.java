/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): one loaded native template ad.
 */
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {

    View getAdView();

    /**
     * Renders the ad; the listener then hears onRenderSuccess and onAdShow.
     */
    void render();

    void destroy();

    int getECPM();
}
