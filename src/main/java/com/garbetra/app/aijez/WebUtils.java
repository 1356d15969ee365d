/*
 * Sends a blocking HTTP GET via HttpURLConnection, buffering the whole body before decoding it
 * with the given charset.
 */
package com.garbetra.app.aijez;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebUtils
{
	/** HTTP GET，返回以charset解码的内容，请求失败时抛出异常 **/
	public static String doGet(String url, Map<String, String> params, String charset, int connectTimeout, int readTimeout) throws IOException
	{
		if (params != null)
		{
			for (Map.Entry<String, String> param : params.entrySet())
			{
				url += (url.contains("?") ? "&" : "?") + URLEncoder.encode(param.getKey(), charset) + "=" + URLEncoder.encode(param.getValue(), charset);
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int numread;
		try
		{
			while ((numread = is.read(buf)) > 0)
			{
				bos.write(buf, 0, numread);
			}
		}
		finally
		{
			is.close();
		}
		// Decoding only after all chunks are in keeps a multi-byte character that is split across
		// two 1024-byte reads intact.
		return bos.toString(charset);
	}
}
