/*
 * Hosts the game engine's player view as the whole content, and passes the activity's pause and
 * resume on to it, so the engine stops and starts with the screen.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/** The game's activity: the engine's view is its content. */
public class UActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine pauses after the activity's own pause has run.
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }
}
