// Stand-in for the Unity engine's player, which hosts the plug-in in a game and can't run here.
// Only the members that HuaweiAds uses.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    /**
     * The Unity player sets this to its own Activity; here the start and the tests do.
     */
    public static Activity currentActivity;

    /**
     * Unity delivers the message to a method of a game object; here it is written to the log
     * under the tag Unity, so that a run prints it and a test reads it back.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
