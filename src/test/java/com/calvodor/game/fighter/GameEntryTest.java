/*
 * Launches GameEntry under Robolectric and checks how it readies the game's libraries in the files
 * dir, then starts Clover. The tests expect it to copy the installed libraries into files/libs, to
 * load them in order, and to write version "1" to A5Config.ini. An update in client_so is expected
 * to replace the library only when an update.ini marker is present. An unreadable version file
 * forces a full refresh. Loads and native calls are read back through Device.record.
 */
package com.calvodor.game.fighter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameEntryTest
{
	private final File files = RuntimeEnvironment.getApplication().getFilesDir();
	private final File libs = new File(files, "libs");
	private final File clientSo = new File(files, "client_so");
	private final File version = new File(files, "A5Config.ini");

	private GameEntry launch()
	{
		// Each call builds and resumes a new GameEntry over the same files dir, so later launches
		// see what earlier ones wrote.
		return Robolectric.buildActivity(GameEntry.class).setup().get();
	}

	private void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	@Test
	public void firstLaunchRefreshesLoadsAndStartsClover() throws Exception
	{
		Device.install();
		// A leftover file in client_so without a marker; the first launch is expected to clear it.
		write(new File(clientSo, "left.so"), "left over");

		GameEntry entry = launch();

		assertEquals("1", Files.readString(version.toPath()));
		String[] names = libs.list();
		Arrays.sort(names);
		// notes.txt is not one of the game's libraries, so it is expected not to be copied.
		assertArrayEquals(new String[] { "libcocos2d.so", "libextension.so", "libgame.so" }, names);
		assertFalse(new File(clientSo, "left.so").exists());
		assertEquals(Arrays.asList("load(" + libs.getPath() + "/libcocos2d.so)", "load(" + libs.getPath() + "/libextension.so)",
				"load(" + libs.getPath() + "/libgame.so)"), Device.record());
		CallCpp.androidFacebookLogin();
		// Index 3 follows the three loads, so the call is expected only after they finish.
		assertEquals("androidFacebookLogin()", Device.record().get(3));

		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(Clover.class.getName(), started.getComponent().getClassName());
		assertTrue(entry.isFinishing());
		assertFalse(Device.startClover(started, 1).get().isFinishing());
	}

	@Test
	public void sameVersionMovesClientSoOnlyWithMarkerAndBadVersionRefreshesAll() throws Exception
	{
		Device.install();
		launch();
		File update = new File(clientSo, "libgame.so");
		byte[] installed = Files.readAllBytes(Device.NATIVE);
		// The updated copy is the installed bytes plus 8 zero bytes, so it differs from the
		// installed library.
		byte[] updated = Arrays.copyOf(installed, installed.length + 8);
		clientSo.mkdirs();
		Files.write(update.toPath(), updated);

		// With the same version and no marker, client_so is left as it is and libs keeps the
		// installed library.
		launch();
		assertTrue(update.exists());
		assertArrayEquals(installed, Files.readAllBytes(new File(libs, "libgame.so").toPath()));

		// An empty marker is enough: the next launch moves the update into libs and empties
		// client_so, marker included.
		write(new File(clientSo, "update.ini"), "");
		launch();
		assertEquals(List.of(), List.of(clientSo.list()));
		assertArrayEquals(updated, Files.readAllBytes(new File(libs, "libgame.so").toPath()));

		// A version that is not a number is expected to cause a full refresh from the install, so
		// the update is replaced.
		write(version, "not a number");
		launch();
		assertEquals("1", Files.readString(version.toPath()));
		assertArrayEquals(installed, Files.readAllBytes(new File(libs, "libgame.so").toPath()));
	}
}
