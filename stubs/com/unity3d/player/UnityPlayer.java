// Stand-in for the Unity engine's player view: a FrameLayout that shows a plain placeholder for
// the game, holds the views laid over it, keeps its paused state and records the messages sent
// to the game.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** The messages sent to the game: game object, method and message, each joined by '|'. */
    public static final List<String> messages = new ArrayList<>();
    private boolean paused;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "|" + method + "|" + message);
    }

    public void addViewToPlayer(View view, boolean focus) {
        addView(view);
        if (focus) {
            view.requestFocus();
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
