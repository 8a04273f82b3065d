/*
 * Declares static native methods for tag binding, logins through several providers, logout,
 * sharing and payment, whose bodies come from a native library loaded before any call.
 */
package com.calvodor.game.fighter;

public class CallCpp 
{
	public static native void bindTags();
	public static native void androidGaranaLogin();
	public static native void androidFacebookLogin();	
	public static native void androidFacebookShared();	
	public static native void androidPhotoShared();	
	public static native void	androidBeeTalkLogin();
	public static native void androidLogout();
	public static native void androidPay();
}
