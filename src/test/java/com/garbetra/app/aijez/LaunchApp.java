/*
 * Builds MainActivity through Robolectric and hands the service it started to a ServiceController.
 * It then pumps the main looper and reads each result back from Robolectric's shadows.
 * Config.MESSAGE_URL points at a PortalServer before anything starts.
 */
package com.garbetra.app.aijez;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

// The start: does the host's part (a mounted SD card, the message service from stubs/), runs
// the app about three seconds and prints what a user sees; saves target/screen.png.
// mvn -q test -Dtest=LaunchApp [-Dmessages=a,b]
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp
{
	@Test
	public void launch() throws Exception
	{
		// With LazyApplication ON the Application is only created on first use, so this mounted
		// state is already in place when the app starts up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PortalServer server = new PortalServer();
		String messages = System.getProperty("messages", "");
		// split(",") on an empty string yields one empty element, so this check keeps a blank
		// message out of the queue; -Dmessages=a,b queues "a" then "b".
		if (!messages.isEmpty())
		{
			server.messages.addAll(Arrays.asList(messages.split(",")));
		}
		Config.MESSAGE_URL = server.url("/ydnyapp.asmx?op=getYdny");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric records startService calls without running them, so the recorded intent is
		// used to build the service, which is created and started with flags 0 and startId 1.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
		// 30 rounds of 100 ms give about three seconds, idling the main looper each time so work
		// posted to it from other threads runs.
		for (int i = 0; i < 30; i++)
		{
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		service.destroy();

		ViewPager guide = activity.findViewById(R.id.guide_pager);
		if (guide.getVisibility() == View.VISIBLE)
		{
			System.out.println("guide: page " + (guide.getCurrentItem() + 1) + " of " + guide.getAdapter().getCount());
		}
		System.out.println("portal: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		for (Toast toast : shadowOf(activity.getApplication()).getShownToasts())
		{
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications())
		{
			System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getString(Notification.EXTRA_TEXT));
		}

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode is what
		// makes draw paint real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screen.png");
	}
}
