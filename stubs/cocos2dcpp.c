/*
 * Stand-in for the game's native libraries (libcocos2dcpp.so, and libcocos2d.so, libextension.so,
 * libgame.so as installed): defines every JNI symbol the Java side declares. Each load, with the
 * library's path, and each call, with its arguments, is appended as a line to
 * target/native/calls.log (relative to the working directory), where tests read it.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>
#include <stdio.h>

static void record(const char *name, const char *args)
{
	FILE *f = fopen("target/native/calls.log", "a");
	if (f)
	{
		fprintf(f, "%s(%s)\n", name, args);
		fclose(f);
	}
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	Dl_info info;
	dladdr((void *) record, &info);
	record("load", info.dli_fname);
	return JNI_VERSION_1_6;
}

#define CALL(cls, name) \
	JNIEXPORT void JNICALL Java_com_calvodor_game_fighter_##cls##_##name(JNIEnv *env, jclass c) { record(#name, ""); }

CALL(CallCpp, bindTags)
CALL(CallCpp, androidGaranaLogin)
CALL(CallCpp, androidFacebookLogin)
CALL(CallCpp, androidFacebookShared)
CALL(CallCpp, androidPhotoShared)
CALL(CallCpp, androidBeeTalkLogin)
CALL(CallCpp, androidLogout)
CALL(CallCpp, androidPay)
CALL(SharedManager, FBSharedCallback)
CALL(SharedManager, FBInviteCallback)

JNIEXPORT void JNICALL Java_com_calvodor_game_fighter_SharedManager_FBLoginCallback(JNIEnv *env, jclass c, jboolean isLogged)
{
	record("FBLoginCallback", isLogged ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_calvodor_game_fighter_SharedManager_FBLogoutCallback(JNIEnv *env, jclass c, jboolean loginFailed)
{
	record("FBLogoutCallback", loginFailed ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_calvodor_game_fighter_SharedManager_GooglePayFailure(JNIEnv *env, jclass c, jstring result)
{
	const char *text = (*env)->GetStringUTFChars(env, result, NULL);
	record("GooglePayFailure", text);
	(*env)->ReleaseStringUTFChars(env, result, text);
}
