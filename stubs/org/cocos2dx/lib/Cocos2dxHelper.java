// Stand-in for the Cocos2d-x engine's bridge to the native game (not served by any registry). The
// native game is not here: each call writes what the game would receive to the log, tag
// "Cocos2dxHelper", e.g. "onPaySuccess 007".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    public static void onPaySuccess(String paycode) {
        Log.i(TAG, "onPaySuccess " + paycode);
    }

    public static void onPayFailed(String paycode) {
        Log.i(TAG, "onPayFailed " + paycode);
    }

    public static void logInfo(String message) {
        Log.i(TAG, "logInfo " + message);
    }

    public static void logError(String message) {
        Log.i(TAG, "logError " + message);
    }

    public static void exitGame() {
        Log.i(TAG, "exitGame");
    }

    public static void nativeExitGameEvent() {
        Log.i(TAG, "nativeExitGameEvent");
    }
}
