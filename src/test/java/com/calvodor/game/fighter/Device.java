package com.calvodor.game.fighter;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What a device and an install give the app under Robolectric, and the native stand-in's record. */
class Device
{
	static final Path NATIVE = Path.of("target/native/libcocos2dcpp.so");
	static final Path RECORD = Path.of("target/native/calls.log");

	/** Makes the lib dir beside the files dir, as an install would, with the game's libraries and a file that is not one. */
	static void install() throws Exception
	{
		File lib = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "lib");
		lib.mkdirs();
		for (String name : A5SharedLibLoader.soFile)
			Files.copy(NATIVE, new File(lib, name).toPath());
		Files.writeString(new File(lib, "notes.txt").toPath(), "not a library");
		Files.deleteIfExists(RECORD);
	}

	/** The calls the game's native code got, one a line. */
	static List<String> record() throws Exception
	{
		return Files.exists(RECORD) ? Files.readAllLines(RECORD) : Collections.emptyList();
	}

	/** Starts Clover with the given number of activities in the running task, as a device reports it. */
	static ActivityController<Clover> startClover(Intent intent, int numActivities) throws Exception
	{
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = numActivities;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		Files.deleteIfExists(RECORD);
		return Robolectric.buildActivity(Clover.class, intent).setup();
	}
}
