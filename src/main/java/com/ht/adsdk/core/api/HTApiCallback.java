package com.ht.adsdk.core.api;

/**
 * Result of a backend call, delivered on the main thread.
 */
public interface HTApiCallback {

    void onSuccess(String body);

    /**
     * msg is the exception message, "HTTP <code>" for a non-2xx status, or "null".
     */
    void onFail(String msg);

}
