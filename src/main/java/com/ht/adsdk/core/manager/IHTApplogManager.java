/*
 * Declares one call, startApplog, with no arguments and no result.
 */
package com.ht.adsdk.core.manager;

public interface IHTApplogManager {

    void startApplog();

}
