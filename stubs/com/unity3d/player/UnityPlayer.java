// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): the game's activity, and
// UnitySendMessage, which logs each message meant for the game under the tag "UnitySendMessage".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String objectName, String methodName, String message)
	{
		Log.i("UnitySendMessage", objectName + "." + methodName + ": " + message);
	}
}
