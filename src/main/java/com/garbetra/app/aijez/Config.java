/*
 * Mutable static settings shared across the app: service addresses, guide images, the auto-update
 * switch, and the server version, size and download address that UpdateManager compares against.
 */
package com.garbetra.app.aijez;

public class Config
{
		public static String	USER_ID				= "14";
		public static String MOBILE_PHONE_URL 	= "http://www.mobile-portal.example/mobile";
		public static String MESSAGE_URL 		= "http://service.example/ydnyapp.asmx?op=getYdny";	// 消息服务地址
		
		public static boolean NEED_GUIDE_PAGE = true ;
		public static final int[] GUIDE_IMAGES =
		{ 
				R.drawable.guide1,
				R.drawable.guide2,
				R.drawable.guide3,
				R.drawable.guide4
		};
		
		// 安装包相关信息
		public static int APK_VERSION			= 0;
		/**
		 * Zero or less makes the update check report the latest version without comparing
		 * anything.
		 */
		public static int APK_FILE_SIZE       = 0;
		public static String APP_DOWNLOAD_URL ; // APP下载的URL地址
		
		// 是否开启自动升级
		public static boolean ENABLED_AUTO_UPDATE = true;
}
