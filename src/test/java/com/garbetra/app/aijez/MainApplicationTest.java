/*
 * Checks the startup work on external storage, which creates a webcaches folder under the
 * package's Android/data path only when storage is mounted. Also checks Serializer's round trip of
 * a URL list. With LazyApplication ON, the Application is created at the first getApplication()
 * call, after each test has set the storage state.
 */
package com.garbetra.app.aijez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainApplicationTest
{
	static File sdFile(String path)
	{
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	@Test
	public void startCreatesWebCachesOnTheSDCard()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication();
		assertTrue(sdFile("Android/data/com.garbetra.app.aijez/files/webcaches").isDirectory());
	}

	@Test
	public void startWithoutSDCardCreatesNothing()
	{
		RuntimeEnvironment.getApplication();
		// Without the mounted state set, not even the Android folder appears on external storage.
		assertFalse(sdFile("Android").exists());
	}

	@Test
	public void urlCachesReadBackWhatWasWritten()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication();
		assertNull(Serializer.readURLCaches());
		// The second URL has non-ASCII text in its path, so the round trip also covers characters
		// beyond ASCII.
		List<String> urls = Arrays.asList("http://www.mobile-portal.example/mobile", "http://www.mobile-portal.example/消息?id=2");
		Serializer.writeURLCaches(urls);
		assertEquals(urls, Serializer.readURLCaches());
	}
}
