package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK: each call is logged, nothing is sent.
 */
public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void init(Context context, String apiKey)
	{
		Log.i(TAG, "init");
	}

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession");
	}
}
