/*
 * Polls a message address about once a second on a background thread and posts each non-empty
 * reply as a system notification that opens MainActivity when tapped. onStartCommand prepares the
 * manager and pending intent that sendMessage later uses, then starts the polling thread once.
 * onDestroy clears the running flag so the loop ends after its current pass.
 */
package com.garbetra.app.aijez;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class NotificationService extends Service
{
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Raised before each post, so the first message uses ID 2 and each later one gets its own ID
	 * instead of replacing the previous notification.
	 */
	private int messageNotificationID = 1;
	
	private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		messageNotification = new Notification();
		messageNotification.icon = R.mipmap.ic_launcher;	// 通知的图标
		messageNotification.tickerText = "新消息";			// 通知的提示文字
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		
		// 获取NotificationManager的引用
		messageNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				
		messageIntent = new Intent(this, MainActivity.class);
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
		
		// Repeated start requests reuse the existing thread, because this field is never reset, so
		// only one polling thread runs per service instance.
		if(messageThread == null)
		{
			messageThread = new MessageThread();
			messageThread.isRunning = true;
			messageThread.start();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() 
	{
		messageThread.isRunning = false;
		super.onDestroy();
	}

	class MessageThread extends Thread
	{
		/**
		 * Volatile so the false written by onDestroy on the main thread is seen by the polling
		 * loop.
		 */
		public volatile boolean isRunning = true;
		
		@Override
		public void run() 
		{
			try {
				while(isRunning)
				{
					Thread.sleep(1000);
					String newmsg = getServerMessage();
					if(newmsg != null && !"".equals(newmsg))
					{
						messageNotificationID++;
						sendMessage(newmsg);
					}
				}
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}		
	}
	
	public String getServerMessage()
	{
		Map<String, String> header = new HashMap<String,String>();
		header.put("X-Requested-With", "XMLHttpRequest");
		int timeout = 5000;
		String url = Config.MESSAGE_URL;
		try {
			// Both timeouts are 5000 ms; any exception gives null, which the loop skips just like
			// an empty reply.
			String message = WebUtils.doGet(url, null, "UTF-8", timeout, timeout);
			System.out.println(message);
			return message;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void sendMessage(String message)
	{
		Notification.Builder builder = new Notification.Builder(MainApplication.getAppContext());
		builder.setContentIntent(messagePendingIntent);
		builder.setSmallIcon(R.mipmap.ic_launcher);	
		builder.setContentTitle("this is title");
		builder.setContentText(message);
		Notification notification = builder.build();
		notification.defaults = Notification.DEFAULT_SOUND;		
		messageNotificationManager.notify(messageNotificationID, notification);
	}
	
}
