package com.calvodor.game.fighter;

import android.app.Activity;

/**
 * Holds the game activity for the game's calls from native code.
 */
public class JNIFunc
{
	static Activity activity = null;

	public static void init(Activity a)
	{
		activity = a;
	}
}
