/*
 * Checks whether external storage is mounted and gives its root's absolute path with a trailing
 * separator, ready for appending a relative name.
 */
package com.garbetra.app.aijez;

import android.os.Environment;

import java.io.File;

public class SDCardUtils
{
	/** SD卡是否已挂载 **/
	public static boolean isSDCardEnable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录，以分隔符结尾 **/
	public static String getSDCardPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
