/*
 * Main Cocos2d-x game activity that connects the native game to Facebook login and sharing, Flurry
 * analytics, the clipboard and a billing helper held by SharedManager. The native cocos2dcpp
 * library is loaded when the class initializes. onCreate finishes the activity when another
 * activity already sits in its task; otherwise it sets up JNIFunc, Flurry, the clipboard and
 * SharedManager's context, session callback and Facebook UI helper, which the lifecycle methods
 * then drive. Facebook session changes and dialog results are handed to SharedManager callbacks
 * through the GL view's event queue, so m_glSurfaceView must exist before any of them fire.
 */
package com.calvodor.game.fighter;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.flurry.android.FlurryAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import net.iharder.Base64;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Clover extends Cocos2dxActivity {
	/**
	 * Set in onCreate before the duplicate check, so it also points at a duplicate being finished;
	 * bindPushTags reaches the UI thread through it.
	 */
	private static Clover instance = null;
	
	/**
	 * Used by FlurryAgent.init and by each onStartSession call.
	 */
	private String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	/**
	 * Stays null in a duplicate activity, which is why every lifecycle method checks it before
	 * use.
	 */
	private UiLifecycleHelper uiHelper = null;
	
    /**
     * Static and set only in a non-duplicate onCreate.
     */
    public static ClipboardManager clipboardManager = null;
    
	/**
	 * Created by onCreateView; callbacks queue their work on it to run on its rendering thread.
	 */
	public static Cocos2dxGLSurfaceView m_glSurfaceView = null;
	
    static {
        System.loadLibrary("cocos2dcpp");
    }
    
    /**
     * Session状态改变时执行的回调
     */

    private static Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	/**
	 * The same instance is given to SharedManager and to the UI helper, so every session change
	 * goes through onSessionStateChange.
	 */
	private static class SessionStatusCallback implements Session.StatusCallback 
	{
        @Override
        public void call(Session session, SessionState state, Exception exception) 
        {
            onSessionStateChange(session, state, exception);
        }
    }
	/**
	 * @param session session
	 * @param state 会话的状态
	 * @param exception 异常
	 * @category 处理当session的对话发生变化时，处理情况
	 */
	private static void onSessionStateChange(Session session, SessionState state,Exception exception)
	{  	
		// Opened states, which in the Facebook SDK include a token update, report a login; closed
		// states report a logout; opening and other states are only logged.
		if (state.isOpened()) 
		{
	    	Log.i("tag", "state.isOpened...");
	    	runCallBackLoginInGLSurface(true);
	   	}
	   	else if (state.isClosed())
	   	{
	   		Log.i("tag", "state.isClosed...");
	   		runCallBackLoginInGLSurface(false);
		}  
	    Log.d("Clover", "Session.state:"+state);
	}
	
    /**
     * True when this activity is a duplicate; decided in onCreate.
     */
    public boolean bCreate;
    /**
     * Counts the activities in the topmost running task, or returns 0 if the service is
     * unavailable.
     */
    public int getActivityNum()
    {
    	ActivityManager mManager = ((ActivityManager) this.getSystemService(ACTIVITY_SERVICE));  
    	if(mManager != null)
    	{
    		// At most the top task is returned, and numActivities counts the activities in that
    		// task.
    		List<ActivityManager.RunningTaskInfo> rti = mManager.getRunningTasks(1);  
    		if(rti!=null)
    		{
    			return rti.get(0).numActivities;  

    		}
    	}
    	return 0;
    } 	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.e("Clover","Clover onCreate~~~");
		bCreate = false;
		instance = this;
		// More than one activity in the top task marks this one as a duplicate.
		if(getActivityNum() > 1){
			bCreate = true;
		}
		Log.e("Clover","Clover onCreate~~~1");
		// super.onCreate runs on both paths because Android throws if an override skips it; the
		// duplicate finishes only afterwards.
		super.onCreate(savedInstanceState);
		Log.e("Clover","Clover onCreate~~~2");
		if(this.bCreate)
		{
			Log.e("Clover","Clover onCreate~~~3");
			Log.d("Clover", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			this.finish();
			Log.e("Clover","Clover onCreate~~~4");
		}
		else
		{
			Log.e("Clover","Clover onCreate~~~5");
			Log.e("Clover","Clover onCreate~~~6");
			JNIFunc.init(this);
			Log.e("Clover","Clover onCreate~~~7");
			try {
		        // For each signing certificate of the named package, the SHA-1 digest is
		        // Base64-encoded and logged in the key-hash form Facebook app settings use; a
		        // missing package or algorithm is only logged.
		        PackageInfo info = getPackageManager().getPackageInfo("com.garena.game.jetth", 
		                        PackageManager.GET_SIGNATURES);
		        for (Signature signature : info.signatures) {
		                MessageDigest md = MessageDigest.getInstance("SHA");
		                md.update(signature.toByteArray());
		                String key = Base64.encodeBytes(md.digest());
		                Log.e("keyhash", key);
		        }
		    } catch (PackageManager.NameNotFoundException e) {
		        Log.e("NameNotFoundException","NameNotFoundException");
		        
		    } catch (NoSuchAlgorithmException e) {
		    	Log.e("NoSuchAlgorithmException","NoSuchAlgorithmException");
		    }
			
		    clipboardManager = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
			
			FlurryAgent.init(this, FLURRY_API_KEY);	
			
			SharedManager.SetCurrentContext(this);
		    SharedManager.setStatusCallback(statusCallback);
		    
		    // The helper gets the same callback that SharedManager holds, restores any saved
		    // session state in onCreate, and is then handed to SharedManager.
		    uiHelper = new UiLifecycleHelper(this, statusCallback);
	    	uiHelper.onCreate(savedInstanceState);
	    	SharedManager.SetUIHelper(uiHelper);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		m_glSurfaceView = new Cocos2dxGLSurfaceView(this);
		
		// Requests 5-6-5 color bits, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		m_glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return m_glSurfaceView;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		if(uiHelper != null)
    	{
    		uiHelper.onPause();
    	}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		if(uiHelper != null)
    	{
    		uiHelper.onResume();
    	}
		// Reports an app activation to Facebook on each resume.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(uiHelper != null)
    	{
    		uiHelper.onDestroy();
    	}

		// Disposing and clearing the billing helper lets later results fall back to the Facebook
		// path in onActivityResult.
		if(SharedManager.mHelper != null)
		{
			SharedManager.mHelper.dispose();
			SharedManager.mHelper = null;
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, FLURRY_API_KEY);
	}
	 
	@Override
	public void onStop() {
		super.onStop();
		if(uiHelper != null)
    	{
    		uiHelper.onStop();
    	}
		FlurryAgent.onEndSession(this);
	}
	
	
	/**
     * Passes the result to the billing helper if present, otherwise to the Facebook UI helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// The billing helper takes precedence: while it exists, the Facebook helper receives no
    	// activity results. When handleActivityResult returns true, GooglePayFailure receives the
    	// result intent's string form.
    	if (SharedManager.mHelper != null)
    	{
            if (SharedManager.mHelper.handleActivityResult(requestCode, resultCode, data))
            {
                SharedManager.GooglePayFailure(data.toString());
            }
        }
    	else
    	{
    		if(uiHelper != null)
        	{
        		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() 
        		{
                    @Override
                    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                        Log.e("Clover", String.format("Error: %s", error.toString()));
                    }
                    @Override
                    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                        Log.d("Clover", "Success!");
                        // Only a completion gesture of "post" counts as done; any other gesture or
                        // none resets fb_handle to undo with no callback.
                        final String msg_post = data.getString("com.facebook.platform.extra.COMPLETION_GESTURE");
                        
                        if(msg_post != null && "post".equals(msg_post))
                        {
                        	//如果是分享
                            if(SharedManager.fb_handle == SharedManager.FB_Handle.shared)
                            {
                            	Log.d("Clover", "Shared 1 complete.");
                            	// Resetting fb_handle before queuing means the invite check below
                            	// sees undo, so one post fires at most one of the two callbacks.
                            	SharedManager.fb_handle = SharedManager.FB_Handle.undo;
                            	// Queued so FBSharedCallback runs on the GL thread rather than the
                            	// UI thread.
                            	m_glSurfaceView.queueEvent(new Runnable() {
                				public void run() {
                						SharedManager.FBSharedCallback();
                					}
                				});
                            }
                            
                          //如果是邀請
                            if(SharedManager.fb_handle == SharedManager.FB_Handle.invite)
                            {
                            	Log.d("Clover", "Invite 1 complete.");
                            	SharedManager.fb_handle = SharedManager.FB_Handle.undo;
                            	m_glSurfaceView.queueEvent(new Runnable() {
                				public void run() {
                						SharedManager.FBInviteCallback();
                					}
                				});
                            }

                        }
                        else
                        {
                        	SharedManager.fb_handle = SharedManager.FB_Handle.undo;
                        }                        
                    }
        		});
        	}
    	}
    }

    public static void bindPushTags(final int showGachaTag) {
    	// instance must already be set by onCreate, or this call fails.
    	instance.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

    public static void copyOpenIDToClipboard(String openID) {
    	// Needs a non-duplicate onCreate to have run first, since that is where clipboardManager
    	// is set.
    	clipboardManager.setText(openID);
	}
    
/**
 * @category 登入狀態檢測
 */
    
    public boolean Facebook_State(){
    	// Returns true only for an open active session; closed and all other states give false.
    	Session session = Session.getActiveSession();
    	if(session.isOpened()){
    		return true;
    	}
    	else if(session.isClosed()){
    		return false;
    	}
    	else{
    		return false;
    	}	
    }
    
/**callback
 * @param isLogged 登入狀態是否成功，是的話成功？
 */
  private static void runCallBackLoginInGLSurface(final boolean isLogged) 
  {
	if(isLogged)
	{
	  Log.d("SharedManager", "Token:"+ Session.getActiveSession().getAccessToken().toString());
	  // A login is passed to FBLoginCallback on the GL thread.
	  m_glSurfaceView.queueEvent(new Runnable() {
		public void run() {
			SharedManager.FBLoginCallback(isLogged);
		}
	  });
	}
	else
	{
		// The flag for FBLogoutCallback is chosen from the session state read when the queued
		// event runs on the GL thread, not when the close was reported.
		m_glSurfaceView.queueEvent(new Runnable() { 
			public void run() {
          		if(Session.getActiveSession().getState().toString()=="CLOSED_LOGIN_FAILED")
          		{ 	  
          			SharedManager.FBLogoutCallback(true);  		  
          		}	   
          		else
          		{
          			SharedManager.FBLogoutCallback(false); 
	      		}
	    	}
			});
		}
  }
}
