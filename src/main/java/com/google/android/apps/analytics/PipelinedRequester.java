package com.google.android.apps.analytics;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.Header;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;

/**
 * Keeps one HTTP connection open to a host and pipelines requests on it, then matches responses by
 * count.
 */
final class PipelinedRequester
{
  HttpHost           e;
  PipelinedRequesterCallbacks b;
  /**
   * Cleared once the server answers below HTTP/1.1 or sends "Connection: close", which ends the
   * read loop after that response.
   */
  boolean            d  = true;
  int                c;
  DefaultHttpClientConnection a = new DefaultHttpClientConnection();
  SocketFactory      f;

  public PipelinedRequester(HttpHost paramHttpHost)
  {
    this(paramHttpHost, new PlainSocketFactory());
  }

  private PipelinedRequester(HttpHost paramHttpHost, SocketFactory paramSocketFactory)
  {
    e = paramHttpHost;
    f = paramSocketFactory;
  }

  private void maybeOpenConnection() throws IOException
  {
    // Opens a new socket only when none is bound or the old one was closed, so back-to-back sends
    // reuse one connection.
    if ((a == null) || (!a.isOpen()))
    {
      BasicHttpParams params = new BasicHttpParams();
      Socket socket1 = f.createSocket();
      Socket socket2 = f.connectSocket(socket1, e.getHostName(), e.getPort(), null, 0, params);
      // The receive buffer is set to 8192 bytes before binding so the connection reads with it.
      socket2.setReceiveBufferSize(8192);
      a.bind(socket2, params);
    }
  }

  private void closeConnection()
  {
    if ((a != null) && (a.isOpen()))
    {
      try
      {
        // A close failure is ignored because the connection is being dropped anyway.
        a.close();
      }
      catch (IOException localIOException)
      {
      }
    }
  }

  // Reads one response for every request sent so far on the pipelined connection.
  public final void receiveResponses() throws IOException, HttpException
  {
    // Flush first so every buffered request reaches the server before waiting on its response.
    a.flush();
    HttpConnectionMetrics localHttpConnectionMetrics = a.getMetrics();
    // Loops until the response count catches up with the request count, e.g. 3 requests sent and 1
    // read leaves 2 to read.
    while (localHttpConnectionMetrics.getResponseCount() < localHttpConnectionMetrics.getRequestCount())
    {
      HttpResponse localHttpResponse = a.receiveResponseHeader();
      // Pipelining needs HTTP/1.1 and a connection the server keeps open
      if (!localHttpResponse.getStatusLine().getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1))
      {
        this.b.pipeliningStopped();
        this.d = false;
      }
      Header[] headers = localHttpResponse.getHeaders("Connection");
      if (headers != null)
      {
        for (Header localHeader : headers)
        {
          if ("close".equalsIgnoreCase(localHeader.getValue()))
          {
            this.b.pipeliningStopped();
            this.d = false;
          }
        }
      }
      this.c = localHttpResponse.getStatusLine().getStatusCode();
      // Any status other than 200 closes the connection and stops reading, so responses to later
      // pipelined requests are never read here.
      if (this.c != 200)
      {
        this.b.serverError(this.c);
        closeConnection();
        return;
      }
      // The body must be read and consumed before the next response header can be parsed on the
      // same stream.
      this.a.receiveResponseEntity(localHttpResponse);
      localHttpResponse.getEntity().consumeContent();
      this.b.responseReceived();
      if (GoogleAnalyticsTracker.getInstance().getDebug())
        Log.v("GoogleAnalyticsTracker", "HTTP Response Code: " + localHttpResponse.getStatusLine().getStatusCode());
      // After a close notice, stop here even if requests remain unanswered.
      if (!this.d)
      {
        closeConnection();
        return;
      }
    }
  }

  public final void setCallbacks(PipelinedRequesterCallbacks rl)
  {
	  b = rl;
  }

  public final void sendRequest(HttpEntityEnclosingRequest paramHttpEntityEnclosingRequest) throws IOException, HttpException
  {
    // Connects lazily, so the first request opens the socket.
    maybeOpenConnection();
    a.sendRequestHeader(paramHttpEntityEnclosingRequest);
    a.sendRequestEntity(paramHttpEntityEnclosingRequest);
  }

  public final void close()
  {
    closeConnection();
  }
}
