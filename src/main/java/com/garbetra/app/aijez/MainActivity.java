/*
 * Shows a WebView on Config.MOBILE_PHONE_URL plus a ViewPager of guide images, which is shown only
 * when Config.NEED_GUIDE_PAGE is set. onCreate then toasts if no network is connected, runs
 * UpdateManager's check when Config.ENABLED_AUTO_UPDATE is set, and always starts
 * NotificationService. Back must be pressed twice within two seconds to finish.
 */
package com.garbetra.app.aijez;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class MainActivity extends Activity
{
	WebView mWebView;
	ViewPager mGuidePager;
	long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 门户页面，链接在WebView内打开
		mWebView = findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(Config.MOBILE_PHONE_URL);

		// 引导页
		mGuidePager = findViewById(R.id.guide_pager);
		if (Config.NEED_GUIDE_PAGE)
		{
			mGuidePager.setAdapter(new GuidePagerAdapter());
		}
		else
		{
			mGuidePager.setVisibility(View.GONE);
		}

		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network; the warning is only a toast, and
		// startup carries on.
		if (networkInfo == null || !networkInfo.isConnected())
		{
			T.showLong(this, MsgConfig.NO_NETWORK_CONNECTION);
		}

		if (Config.ENABLED_AUTO_UPDATE)
		{
			new UpdateManager(this).checkVersion();
		}

		startService(new Intent(this, NotificationService.class));
	}

	@Override
	public void onBackPressed()
	{
		// 两秒内再按一次退出
		if (System.currentTimeMillis() - mExitTime > 2000)
		{
			// mExitTime starts at 0, so the first press always toasts; e.g. a press at t and
			// another at t+1500 ms finishes, while one at t+2500 ms toasts again and restarts the
			// window.
			T.showLong(this, MsgConfig.CLICK_TO_EXIT_APP);
			mExitTime = System.currentTimeMillis();
		}
		else
		{
			finish();
		}
	}

	class GuidePagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return Config.GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ImageView imageView = new ImageView(MainActivity.this);
			imageView.setImageResource(Config.GUIDE_IMAGES[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (position == getCount() - 1)
			{
				// 点击最后一页，隐藏引导页
				imageView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						mGuidePager.setVisibility(View.GONE);
					}
				});
			}
			container.addView(imageView);
			// Returning the ImageView itself as the page key is what lets isViewFromObject match
			// by identity and destroyItem cast it back to a View.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
}
