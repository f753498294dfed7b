package com.ht.adsdk.core.manager;

import android.os.Message;

/**
 * Delivers SDK messages (MsgConst codes) on the main thread.
 */
public interface IHTHandler {

    void send(Message msg, long delayMillis);

    /**
     * Shorthand for a message that carries only the what code.
     */
    void send(int what, long delayMillis);

}
