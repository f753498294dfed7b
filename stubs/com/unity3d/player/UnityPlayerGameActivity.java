/*
 * Stand-in for Unity's game activity (the Unity player can't be had here): a plain Activity whose
 * content is an empty FrameLayout, so that a game screen exists.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
