/*
 * Runs Clover under Robolectric and checks what it wires to the game: the native calls, the
 * Facebook session and dialogs, the billing helper, the clipboard and the analytics. Each test
 * gets a fresh Clover from Device.startClover with one activity in the task, and a lifecycle
 * listener records every activity created. Native calls are read back through Device.record, and
 * lifecycle effects through ShadowLog tags. SharedManager's fields are static and outlive a test,
 * so a test that changes mHelper or fb_handle sets them back before it ends.
 */
package com.calvodor.game.fighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.vending.billing.IabHelper;
import com.facebook.Session;
import com.facebook.SessionState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CloverTest
{
	private static final String GESTURE = "com.facebook.platform.extra.COMPLETION_GESTURE";
	private ActivityController<Clover> controller;
	private Clover clover;
	private final List<Activity> created = new ArrayList<>();

	@Before
	public void start() throws Exception
	{
		// A dynamic proxy implements every callback method, but only onActivityCreated acts; null
		// is a valid return because the other methods return void. It is registered before Clover
		// starts so that Clover's own creation is caught.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
			Application.class.getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
				if (method.getName().equals("onActivityCreated"))
					created.add((Activity) args[0]);
				return null;
			}));
		// A task count of 1 makes Clover the only activity in its task, the case in which it stays
		// open.
		controller = Device.startClover(new Intent(), 1);
		clover = controller.get();
	}

	private Intent gesture(String gesture)
	{
		return new Intent().putExtra(GESTURE, gesture);
	}

	private List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	@Test
	public void startShowsGlViewAndWiresTheGame() throws Exception
	{
		// Exactly one entry means starting Clover creates no other activity.
		assertEquals(List.of(clover), created);
		assertSame(Clover.m_glSurfaceView, ((ViewGroup) clover.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(clover, JNIFunc.activity);
		assertSame(clover, SharedManager.context);
		assertNotNull(SharedManager.statusCallback);
		assertSame(ReflectionHelpers.getField(clover, "uiHelper"), SharedManager.uiHelper);
		assertFalse(clover.isFinishing());

		// With two activities in the task, the new Clover is expected to finish at once without
		// building a uiHelper; it is then torn down.
		ActivityController<Clover> duplicate = Device.startClover(new Intent(), 2);
		assertTrue(duplicate.get().isFinishing());
		assertNull(ReflectionHelpers.getField(duplicate.get(), "uiHelper"));
		duplicate.pause().stop().destroy();
	}

	@Test
	public void sessionChangesReachTheGame() throws Exception
	{
		// The active session was made in UiLifecycleHelper.onCreate with Clover's callback, and
		// each setState calls it. OPENED gives a login, CLOSED_LOGIN_FAILED a logout with true,
		// and CLOSED a logout with false. CREATED is neither opened nor closed, so it gives no
		// call.
		Session session = Session.getActiveSession();
		session.setState(SessionState.OPENED);
		session.setState(SessionState.CLOSED_LOGIN_FAILED);
		session.setState(SessionState.CLOSED);
		session.setState(SessionState.CREATED);
		assertEquals(List.of("FBLoginCallback(true)", "FBLogoutCallback(true)", "FBLogoutCallback(false)"), Device.record());
	}

	@Test
	public void dialogResultsReachTheGame() throws Exception
	{
		// With RESULT_OK the helper completes the dialog with the intent's extras. A "post"
		// gesture fires the callback that matches fb_handle, "cancel" fires none, and fb_handle
		// returns to undo each time.
		SharedManager.fb_handle = SharedManager.FB_Handle.shared;
		clover.onActivityResult(1, Activity.RESULT_OK, gesture("post"));
		assertEquals(SharedManager.FB_Handle.undo, SharedManager.fb_handle);
		SharedManager.fb_handle = SharedManager.FB_Handle.invite;
		clover.onActivityResult(1, Activity.RESULT_OK, gesture("post"));
		assertEquals(SharedManager.FB_Handle.undo, SharedManager.fb_handle);
		SharedManager.fb_handle = SharedManager.FB_Handle.shared;
		clover.onActivityResult(1, Activity.RESULT_OK, gesture("cancel"));
		assertEquals(SharedManager.FB_Handle.undo, SharedManager.fb_handle);
		assertEquals(List.of("FBSharedCallback()", "FBInviteCallback()"), Device.record());

		// RESULT_CANCELED (0) goes to onError, and Clover is expected to log the exception after
		// "Error: " under its own tag.
		clover.onActivityResult(1, Activity.RESULT_CANCELED, gesture("post"));
		assertTrue(logs("Clover").contains("Error: java.lang.Exception: dialog result 0"));
	}

	@Test
	public void billingResultsGoToTheHelperAlone() throws Exception
	{
		// A live helper claims the result, so the Facebook path is skipped: fb_handle stays shared
		// and GooglePayFailure alone is recorded, with the intent's text.
		IabHelper helper = new IabHelper();
		SharedManager.mHelper = helper;
		SharedManager.fb_handle = SharedManager.FB_Handle.shared;
		Intent data = gesture("post");
		clover.onActivityResult(1, Activity.RESULT_OK, data);
		assertEquals(List.of("GooglePayFailure(" + data + ")"), Device.record());
		assertEquals(SharedManager.FB_Handle.shared, SharedManager.fb_handle);

		// Destroying Clover is expected to dispose the helper and clear mHelper; once disposed,
		// the helper no longer claims a result.
		controller.pause().stop().destroy();
		assertNull(SharedManager.mHelper);
		assertFalse(helper.handleActivityResult(1, Activity.RESULT_OK, data));
		SharedManager.fb_handle = SharedManager.FB_Handle.undo;
	}

	@Test
	public void clipboardAndFacebookState() throws Exception
	{
		// The static call writes the id to the clipboard of the Clover that is running.
		Clover.copyOpenIDToClipboard("open-id-42");
		ClipboardManager clipboard = (ClipboardManager) clover.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("open-id-42", clipboard.getText().toString());

		// Facebook_State follows whether the active session is open.
		assertFalse(clover.Facebook_State());
		Session.getActiveSession().setState(SessionState.OPENED);
		assertTrue(clover.Facebook_State());
		Session.getActiveSession().setState(SessionState.CLOSED);
		assertFalse(clover.Facebook_State());
	}

	@Test
	public void lifecycleReachesFlurryAndFacebook() throws Exception
	{
		// Flurry logs init and the session start while Clover starts, and the session end once it
		// is torn down.
		controller.pause().stop().destroy();
		assertEquals(List.of("init", "onStartSession", "onEndSession"), logs("FlurryAgent"));
		assertEquals(List.of("onResume", "onPause", "onStop", "onDestroy"), logs("UiLifecycleHelper"));
		assertEquals(List.of("activateApp"), logs("AppEventsLogger"));
	}
}
