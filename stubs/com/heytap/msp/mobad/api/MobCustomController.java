/*
 * Stand-in for the OPPO mobile ads SDK (com.heytap.msp.mobad.api): the app's answers to the SDK's
 * compliance questions.
 */
package com.heytap.msp.mobad.api;

public abstract class MobCustomController {

    /**
     * Whether the SDK may read the list of installed apps.
     */
    public abstract boolean alist();
}
