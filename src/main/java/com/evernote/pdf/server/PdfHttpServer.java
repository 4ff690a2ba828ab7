/*
 * Runs a small HTTP server on its own thread, bound to the loopback address, that answers every
 * request with one shared PdfContentHandler. The constructor wires the response interceptors, the
 * service and a wildcard handler registry. run then accepts connections one at a time, serves a
 * single request on each and shuts the connection down. setContentUri forwards to the shared
 * handler, and shutdown closes the listening socket and clears running to stop the loop.
 */
package com.evernote.pdf.server;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public final class PdfHttpServer extends Thread {

	private boolean running = true;
	private ServerSocket serverSocket;
	private BasicHttpProcessor processor;
	private HttpService httpService;
	private HttpRequestHandlerRegistry handlerRegistry;
	private PdfContentHandler contentHandler;
	private BasicHttpContext httpContext;
	private InetAddress address;

	public PdfHttpServer(Context context) {
		super("PDF serving thread");
		processor = new BasicHttpProcessor();
		httpContext = new BasicHttpContext();
		// These interceptors add the Date, Server, content length or encoding, and Connection
		// headers to each response.
		processor.addInterceptor(new ResponseDate());
		processor.addInterceptor(new ResponseServer());
		processor.addInterceptor(new ResponseContent());
		processor.addInterceptor(new ResponseConnControl());
		httpService = new HttpService(processor, new DefaultConnectionReuseStrategy(),
				new DefaultHttpResponseFactory());
		handlerRegistry = new HttpRequestHandlerRegistry();

		contentHandler = new PdfContentHandler(context);

		// The "*" pattern matches every request path, so all requests reach the same handler.
		handlerRegistry.register("*", contentHandler);
		httpService.setHandlerResolver(handlerRegistry);
	}

	@Override
	public final void run() {
		// The thread was built without a Runnable, so this call does nothing.
		super.run();
		try {
			this.address = InetAddress.getByName("127.0.0.1");
			serverSocket = new ServerSocket(8080, 1, address);
			while (running) {
				try {
					// Set up HTTP connection
					Socket socket = serverSocket.accept();
					if (socket != null) {
						DefaultHttpServerConnection conn = new DefaultHttpServerConnection();

						conn.bind(socket, new BasicHttpParams());

						// Exactly one request is handled per connection before it is shut down.
						httpService.handleRequest(conn, httpContext);
						conn.shutdown();
					}
				} catch (IOException ex) {
					// Per-connection failures are only logged, and the loop goes on to the next
					// accept.
					ex.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void initialize() {
		// Nothing to prepare before the thread starts.
	}

	public final void shutdown() {

		try {
			if (serverSocket != null) {
				// Closing the socket makes a blocked accept throw, which lets run get back to the
				// running check.
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.running = false;
	}

	public final void setContentUri(Uri uri) {
		this.contentHandler.setPdfUri(uri);
	}

}
