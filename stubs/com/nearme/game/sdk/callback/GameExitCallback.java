/*
 * Stand-in for the OPPO game center SDK (a service that can't be had here): the callback that
 * onExit calls when the player confirms leaving the game.
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
