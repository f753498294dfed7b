/*
 * Replacement for the EasyFloat library (outside code not served by Maven Central): where a
 * dragged float settles when the finger lifts.
 */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /**
     * Snaps to the nearer of the left and right sides of the parent.
     */
    RESULT_HORIZONTAL
}
