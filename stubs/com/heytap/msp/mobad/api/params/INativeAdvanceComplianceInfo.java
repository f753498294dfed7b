/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): the advertised app's
 * compliance details.
 */
package com.heytap.msp.mobad.api.params;

public interface INativeAdvanceComplianceInfo {

    String getAppName();

    String getAppVersion();

    String getDeveloperName();
}
