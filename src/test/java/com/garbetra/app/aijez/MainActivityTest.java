/*
 * Drives MainActivity in Robolectric: one test walks a full launch from the guide pages to exit,
 * and the other launches with no active network.
 */
package com.garbetra.app.aijez;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void launchShowsGuidePortalAndStartsTheApp()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager guide = activity.findViewById(R.id.guide_pager);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(Config.GUIDE_IMAGES.length, guide.getAdapter().getCount());
		assertEquals(Config.MOBILE_PHONE_URL, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// With Config's defaults the update check ends in the LATEST_VERSION toast, and
		// Robolectric's default active network is connected, so no warning is shown.
		assertEquals(MsgConfig.LATEST_VERSION, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast(MsgConfig.NO_NETWORK_CONNECTION));

		// Jumping without smooth scroll and idling lets the pager lay out the last page; only that
		// page's ImageView has a click listener, so the loop clicks just it.
		guide.setCurrentItem(Config.GUIDE_IMAGES.length - 1, false);
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < guide.getChildCount(); i++)
		{
			if (guide.getChildAt(i).hasOnClickListeners())
			{
				guide.getChildAt(i).performClick();
			}
		}
		assertEquals(View.GONE, guide.getVisibility());

		// mExitTime starts at 0, so the first press only toasts; the second follows at once, well
		// inside two seconds, and finishes.
		activity.onBackPressed();
		assertEquals(MsgConfig.CLICK_TO_EXIT_APP, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchWithoutNetworkSaysSo()
	{
		// A null active network takes the same branch as a disconnected one.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ShadowToast.showedToast(MsgConfig.NO_NETWORK_CONNECTION));
	}
}
