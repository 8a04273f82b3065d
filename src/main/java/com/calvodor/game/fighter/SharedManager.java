package com.calvodor.game.fighter;

import android.content.Context;

import com.android.vending.billing.IabHelper;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

/**
 * Joins the game activity's Facebook session, dialogs and billing to the game's native code.
 */
public class SharedManager
{
	public enum FB_Handle { undo, shared, invite }

	/** What the Facebook dialog now open was opened for. */
	public static FB_Handle fb_handle = FB_Handle.undo;
	public static IabHelper mHelper = null;
	static Context context = null;
	static Session.StatusCallback statusCallback = null;
	static UiLifecycleHelper uiHelper = null;

	public static void SetCurrentContext(Context c)
	{
		context = c;
	}

	public static void setStatusCallback(Session.StatusCallback callback)
	{
		statusCallback = callback;
	}

	public static void SetUIHelper(UiLifecycleHelper helper)
	{
		uiHelper = helper;
	}

	public static native void FBLoginCallback(boolean isLogged);
	public static native void FBLogoutCallback(boolean loginFailed);
	public static native void FBSharedCallback();
	public static native void FBInviteCallback();
	public static native void GooglePayFailure(String result);
}
