/*
 * Forwards a text message to the engine's OnMessage method on its GameManager object;
 * App.grantReward sends reward amounts this way.
 */
package com.jaltalor.game;

import com.unity3d.player.UnityPlayer;

public class MainActivity extends AActivity {
    private static final String GAME_OBJECT = "GameManager";
    private static final String GAME_METHOD = "OnMessage";

    public void sendMsg(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, msg);
    }
}
