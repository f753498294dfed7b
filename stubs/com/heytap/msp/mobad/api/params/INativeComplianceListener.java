/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): clicks on a native ad's
 * compliance entries (privacy, permissions, app description).
 */
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeComplianceListener {

    void onClick(View view);

    void onClose();
}
