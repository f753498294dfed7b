/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): an image of a native ad.
 */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {

    String getUrl();
}
