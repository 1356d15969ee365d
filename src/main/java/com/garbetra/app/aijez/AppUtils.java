/*
 * Reads the installed package's versionCode through PackageManager, falling back to 0 if the
 * package's own info is not found.
 */
package com.garbetra.app.aijez;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils
{
	/** 已安装包的versionCode **/
	public static int getVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}
}
