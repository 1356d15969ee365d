/*
 * Builds the app's folder path on external storage and keeps a list of URL strings in one binary
 * file there. init, run at application start, fills the static paths that writeURLCaches and
 * readURLCaches join with the file name, so neither should run before it. The file is a big-endian
 * int count followed by that many length-prefixed modified-UTF-8 strings, written and read through
 * the small DataOutputStream and DataInputStream wrappers below.
 */
package com.garbetra.app.aijez;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Serializer 
{
	/**
	 * Both end with a separator, so a file name can be appended directly.
	 */
	public static String SD_FILES_PATH 		= null;
	public static String SD_WEBCACHES_PATH  = null;	
	
	public static void init()
	{
		if(SDCardUtils.isSDCardEnable())
		{
			Context appContext = MainApplication.getAppContext();
			String appPackageName = appContext.getPackageName();
			
			String SD_PATH 		  = SDCardUtils.getSDCardPath();			
			// Names are appended to the SD root with no separator between them. For example, a
			// root of "/sdcard/" gives "/sdcard/Android/data/<package>/files/webcaches/".
			String SD_PATH_ANDROID = SD_PATH + "Android" + File.separator;
			String SD_PATH_DATA	  = SD_PATH_ANDROID + "data" + File.separator;
			String SD_PATH_PACKAGE= SD_PATH_DATA + appPackageName + File.separator;
			SD_FILES_PATH 		  = SD_PATH_PACKAGE + "files" + File.separator;	
			SD_WEBCACHES_PATH	  = SD_FILES_PATH   + "webcaches" + File.separator;

			// Each level is made separately from the top down because mkdir creates only the last
			// path element and fails if a parent is missing.
			File fileAndroidFolder 	    = new File(SD_PATH_ANDROID);
			if(!fileAndroidFolder.exists())
			{
				fileAndroidFolder.mkdir();
			}
			
			File filePackageDataFolder = new File(SD_PATH_DATA);
			if(!filePackageDataFolder.exists())
			{
				filePackageDataFolder.mkdir();
			}
			
			File filePackageFolder     = new File(SD_PATH_PACKAGE);
			if(!filePackageFolder.exists())
			{
				filePackageFolder.mkdir();
			}

			File fileFileFolder 	   = new File(SD_FILES_PATH);
			if(!fileFileFolder.exists())
				fileFileFolder.mkdir();
			
			File webCachesFolder = new File(SD_WEBCACHES_PATH);
			if(!webCachesFolder.exists())
			{
				webCachesFolder.mkdir();			
			}
		}
	}		

	static PrintWriter msWriter = null;

	public static void writeURLCaches(List<String> urls)
	{
		if(!SDCardUtils.isSDCardEnable())
			return;
		
		FileOutputStream fos = null;
		try
		{
			String FILE_NAME = "weburls";
			
			// The old file is removed first so the new list fully replaces it; append mode on the
			// fresh empty file then writes from the start.
			File file = new File(SD_WEBCACHES_PATH + FILE_NAME);
			if(file.exists())
			{
				file.delete();
			}
			
			file.createNewFile();
			
			fos = new FileOutputStream(file,true);
			DataOutputStream dos = new DataOutputStream(fos);
			
			// The count comes first so the reader knows how many strings follow; for ["a","b"] the
			// file holds int 2, then "a" and "b", each with a two-byte length prefix.
			int urlCount = urls.size();
			writeInt(dos, urlCount);
			
			for(int i=0;i<urlCount;i++)
			{
				String url = urls.get(i);				
				writeString(dos, url);
			}
			
			dos.flush();
			fos.flush();
			
			dos.close();
			fos.close();
		}
		catch(java.io.IOException ex)
		{
			
		}
		finally
		{
			try { if(fos != null) fos.close(); } catch(java.io.IOException ex) { }
		}
	}

	/**
	 * Returns null when storage is missing, when the file is absent or when any read fails, and an
	 * empty list when the stored count is zero or negative.
	 */
	public static List<String> readURLCaches()
	{
		if(!SDCardUtils.isSDCardEnable())
			return null;
		
		List<String> urls = null;
		
		FileInputStream fis = null;
		try
		{
			String FILE_NAME = "weburls";		
			File file = new File(SD_WEBCACHES_PATH + FILE_NAME);
			if(!file.exists())
			{
				return null;
			}
			
			fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			DataInputStream dis = new DataInputStream(bis);
			
			urls = new ArrayList<String>();
			
			int urlCount = readInt(dis);
			if(urlCount > 0)
			{
				for(int i=0;i<urlCount;i++)
				{
					String url = readString(dis);
					urls.add(url);				
				}
			}	
			
			dis.close();
			bis.close();
			fis.close();
		}
		catch(java.io.IOException ex)
		{
			// A truncated file ends in EOFException, which is an IOException, so a partly read
			// list is dropped rather than returned.
			return null;
		}
		finally
		{
			try { if(fis != null) fis.close(); } catch(java.io.IOException ex) { }
		}
		
		return urls;
	}

	public static void writeBytes(DataOutputStream dos, byte[] bytes) throws java.io.IOException
	{
		dos.write(bytes);
	}
	
	public static void writeInt(DataOutputStream dos, int intValue) throws java.io.IOException
	{
		dos.writeInt(intValue);
	}
	
	public static void writeLong(DataOutputStream dos, long longValue) throws java.io.IOException
	{
		dos.writeLong(longValue);
	}

	public static void writeFloat(DataOutputStream dos, float floatValue) throws java.io.IOException
	{
		dos.writeFloat(floatValue);
	}

	public static void writeBoolean(DataOutputStream dos, boolean blnValue) throws java.io.IOException
	{
		dos.writeBoolean(blnValue);
	}

	/**
	 * Null is stored as an empty string, so it reads back as "". writeUTF throws for text whose
	 * encoded length exceeds 65535 bytes.
	 */
	public static void writeString(DataOutputStream dos, String strValue) throws java.io.IOException
	{
		if(strValue == null)
		{
			dos.writeUTF("");
		}
		else
		{
			dos.writeUTF(strValue);	
		}
	}

	/**
	 * Returns the number of bytes actually read, which can be fewer than bytes.length, or -1 at
	 * end of stream.
	 */
	public static int readBytes(DataInputStream dis,byte[] bytes) throws java.io.IOException
	{
		return dis.read(bytes);
	}
	
	public static int readInt(DataInputStream dis) throws java.io.IOException
	{
		return dis.readInt();
	}
	
	public static long readLong(DataInputStream dis) throws java.io.IOException
	{
		return dis.readLong();
	}

	public static float readFloat(DataInputStream dis) throws java.io.IOException
	{
		return dis.readFloat();
	}

	public static boolean readBoolean(DataInputStream dis) throws java.io.IOException
	{
		return dis.readBoolean();
	}

	public static String readString(DataInputStream dis) throws java.io.IOException
	{
		return dis.readUTF();
	}
}
