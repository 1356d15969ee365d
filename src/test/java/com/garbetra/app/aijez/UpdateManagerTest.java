/*
 * Exercises UpdateManager through MainActivity's launch, with Config's update fields set
 * beforehand and a PortalServer serving the APK. Each test reads the outcome from Robolectric's
 * toast and dialog shadows. The outcome is either a LATEST_VERSION toast or a notice whose
 * positive button starts a download, which ends in an installer intent or an error message.
 */
package com.garbetra.app.aijez;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateManagerTest
{
	PortalServer server;

	@Before
	public void setUp() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new PortalServer();
	}

	@After
	public void tearDown()
	{
		// Config's fields are static and outlive a test, so they go back to null and 0 here.
		server.stop();
		Config.APP_DOWNLOAD_URL = null;
		Config.APK_FILE_SIZE = 0;
		Config.APK_VERSION = 0;
	}

	/**
	 * Config must be set before the activity is built, since onCreate runs the version check.
	 */
	Activity launch(String url, int size, int version)
	{
		Config.APP_DOWNLOAD_URL = url;
		Config.APK_FILE_SIZE = size;
		Config.APK_VERSION = version;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	AlertDialog startUpdate()
	{
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(MsgConfig.UPDATE_APK_TITLE, shadowOf(notice).getTitle());
		assertEquals(MsgConfig.UPDATE_APK, shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void idleFor(long millis) throws InterruptedException
	{
		// Loops in 50 ms steps until the deadline, idling the main looper each time so anything
		// posted to it from other threads runs; millis times 1,000,000 gives nanoseconds.
		for (long end = System.nanoTime() + millis * 1000000; System.nanoTime() < end; )
		{
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void nothingNewerSaysLatestVersion()
	{
		String url = "http://127.0.0.1:1/update.apk";
		// Each row is url, size, version: no URL, zero size, version 0 and version 1 all count as
		// nothing newer, while version 2 with both other fields set leads to the notice in the
		// other tests.
		Object[][] cases = { { null, 5000, 2 }, { url, 0, 2 }, { url, 5000, 0 }, { url, 5000, 1 } };
		for (Object[] c : cases)
		{
			// Toasts are reset per case so the latest one belongs to this launch.
			ShadowToast.reset();
			launch((String) c[0], (Integer) c[1], (Integer) c[2]);
			assertEquals(MsgConfig.LATEST_VERSION, ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void newVersionDownloadsAndStartsTheInstaller() throws Exception
	{
		byte[] apk = new byte[5000];
		new Random(7).nextBytes(apk);
		server.apk = File.createTempFile("served", ".apk");
		Files.write(server.apk.toPath(), apk);
		Activity activity = launch(server.url("/update.apk"), apk.length, 2);

		ProgressBar progress = startUpdate().findViewById(R.id.update_download_progress_bar);
		idleFor(1500);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data/com.garbetra.app.aijez/update.apk"), file);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(100, progress.getProgress());
	}

	@Test
	public void failedDownloadShowsTheError() throws Exception
	{
		// PortalServer has no context for /missing.apk, so the JDK server answers 404 and the
		// download fails.
		launch(server.url("/missing.apk"), 5000, 2);
		startUpdate();
		idleFor(1500);
		assertEquals(MsgConfig.UPDATE_ERROR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
