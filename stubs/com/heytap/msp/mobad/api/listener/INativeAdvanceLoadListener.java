/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): result of a native advance load.
 */
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

public interface INativeAdvanceLoadListener {

    void onAdSuccess(List<INativeAdvanceData> list);

    void onAdFailed(int code, String msg);
}
