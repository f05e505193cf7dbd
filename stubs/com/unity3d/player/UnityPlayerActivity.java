/*
 * Stand-in for the Unity engine's host activity: puts the player view on screen.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        // Unlike Unity's own activity, this one never passes pause, resume or destroy on to the
        // player view.
        setContentView(mUnityPlayer);
    }
}
