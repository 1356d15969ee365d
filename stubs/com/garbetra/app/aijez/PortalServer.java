// Stand-in for the portal's hosts, which can't be had here: the message web service
// (ydnyapp.asmx) and the host that serves the update APK. A JDK HTTP server on 127.0.0.1
// at a free port: GET on /ydnyapp.asmx answers the next queued message (UTF-8), an empty
// body when none is left; GET on /update.apk answers the bytes of the file in `apk`.
package com.garbetra.app.aijez;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PortalServer
{
	public final Queue<String> messages = new ConcurrentLinkedQueue<String>();
	public File apk;
	final HttpServer server;

	public PortalServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ydnyapp.asmx", exchange -> {
			String message = messages.poll();
			answer(exchange, message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/update.apk", exchange -> answer(exchange, Files.readAllBytes(apk.toPath())));
		server.start();
	}

	public String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop()
	{
		server.stop(0);
	}

	static void answer(HttpExchange exchange, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
