package com.ht.adsdk.core.utils;

/**
 * Holds only the callback through which the privacy dialog reports agreement.
 */
public class DialogUtils {

    /**
     * Told when the user agrees to the privacy policy.
     */
    public interface PrivacyAgreeCallback {
        void agreePrivacy();
    }
}
