package com.facebook.widget;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3 dialog's result callback.
 */
public class FacebookDialog
{
	public interface Callback
	{
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall
	{
	}
}
