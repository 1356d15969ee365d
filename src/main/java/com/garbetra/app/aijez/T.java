/*
 * Shows a message as a Toast of long duration in a single call.
 */
package com.garbetra.app.aijez;

import android.content.Context;
import android.widget.Toast;

public class T
{
	public static void showLong(Context context, CharSequence message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
