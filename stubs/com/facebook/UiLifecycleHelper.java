package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

/**
 * Stand-in for the Facebook SDK 3 UiLifecycleHelper (a sign-in service): onCreate makes the active
 * session, which calls the given callback; lifecycle calls are logged; onActivityResult hands a
 * dialog's result to the callback it is given.
 */
public class UiLifecycleHelper
{
	private static final String TAG = "UiLifecycleHelper";
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		Session.setActiveSession(new Session(callback));
	}

	public void onResume()
	{
		Log.i(TAG, "onResume");
	}

	public void onPause()
	{
		Log.i(TAG, "onPause");
	}

	public void onStop()
	{
		Log.i(TAG, "onStop");
	}

	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
	}

	/** RESULT_OK completes the dialog with the result's extras; any other result is an error. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback)
	{
		FacebookDialog.PendingCall call = new FacebookDialog.PendingCall();
		if (resultCode == Activity.RESULT_OK)
			dialogCallback.onComplete(call, data.getExtras());
		else
			dialogCallback.onError(call, new Exception("dialog result " + resultCode), data.getExtras());
	}
}
