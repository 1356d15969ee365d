/*
 * Keeps the application Context in a static field at process start, then builds the storage
 * folders that the URL cache relies on.
 */
package com.garbetra.app.aijez;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application
{

	static Context msContext;
	
	/** 获取整个应用的Context， 此Context为Application的Context  **/ 
	public static Context getAppContext() 
    {
		return msContext;
	}
	
	public void onCreate() 
	{
		super.onCreate();
		
		// Must be set before Serializer.init, which reads it back through getAppContext.
		msContext = getApplicationContext();
		
		Serializer.init();	// 【该语句不能放在application的构造函数中】

	}
	

	
}
