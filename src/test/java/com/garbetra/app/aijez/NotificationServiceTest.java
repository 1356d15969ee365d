/*
 * Runs NotificationService against a PortalServer with two queued messages. It checks that each
 * message becomes one notification opening MainActivity, that polling stops once the service is
 * destroyed, and that an unreachable server adds nothing.
 */
package com.garbetra.app.aijez;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest
{
	@Test
	public void notifiesWhatTheServerSendsUntilDestroyed() throws Exception
	{
		ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
		PortalServer server = new PortalServer();
		server.messages.addAll(Arrays.asList("第一条消息", "second"));
		Config.MESSAGE_URL = server.url("/ydnyapp.asmx?op=getYdny");
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).startCommand(0, 2);

		Thread.sleep(3500);
		// texts sorts its result, so this list is in natural String order, where "second" comes
		// before the non-ASCII text whatever order the messages arrived in.
		assertEquals(Arrays.asList("second", "第一条消息"), texts(notifications));

		service.destroy();
		Thread.sleep(1500);
		server.messages.add("after destroy");
		Thread.sleep(1500);
		// The message added after destroy is still queued 1.5 s later, so the destroyed service no
		// longer polls.
		assertEquals(1, server.messages.size());

		server.stop();
		service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		Thread.sleep(2500);
		service.destroy();
		// The shadow manager keeps notifications from the whole test, so the same two texts mean
		// the restarted service added none while the server was stopped.
		assertEquals(Arrays.asList("second", "第一条消息"), texts(notifications));
	}

	static List<String> texts(ShadowNotificationManager notifications)
	{
		List<String> texts = new ArrayList<String>();
		for (Notification notification : notifications.getAllNotifications())
		{
			texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
			assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		texts.sort(null);
		return texts;
	}
}
