/*
 * Replacement for the EasyFloat library (outside code not served by Maven Central): told the
 * float's inflated view before it is shown, to wire up its content.
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
