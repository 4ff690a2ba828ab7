/*
 * Sends analytics HTTP requests over one reused connection and reads the replies in a batch.
 * Callers call setCallbacks, then sendRequest once for each request, which connects on first use,
 * then receiveResponses to read one reply for each request sent, counted through the connection
 * metrics. Results go back through PipelinedRequesterCallbacks: responseReceived for each 200,
 * serverError for any other status, and pipeliningStopped when the server will not keep
 * pipelining. close drops the socket, and the next sendRequest opens a new one.
 */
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
  HttpHost           host;
  /**
   * Used without a null check in receiveResponses, so setCallbacks must run before the first
   * receive.
   */
  PipelinedRequesterCallbacks callbacks;
  /**
   * Cleared once the server answers below HTTP/1.1 or sends "Connection: close", which ends the
   * read loop after that response.
   */
  boolean            canPipeline = true;
  /**
   * Holds the status of the last response read, including the non-200 status that ended a receive.
   */
  int                lastStatusCode;
  /**
   * One connection object lives as long as the requester; maybeOpenConnection binds a fresh socket
   * to it after it has been closed.
   */
  DefaultHttpClientConnection connection = new DefaultHttpClientConnection();
  SocketFactory      socketFactory;

  public PipelinedRequester(HttpHost paramHttpHost)
  {
    this(paramHttpHost, new PlainSocketFactory());
  }

  private PipelinedRequester(HttpHost paramHttpHost, SocketFactory paramSocketFactory)
  {
    host = paramHttpHost;
    socketFactory = paramSocketFactory;
  }

  private void maybeOpenConnection() throws IOException
  {
    // Opens a new socket only when none is bound or the old one was closed, so back-to-back sends
    // reuse one connection.
    if ((connection == null) || (!connection.isOpen()))
    {
      BasicHttpParams params = new BasicHttpParams();
      Socket socket1 = socketFactory.createSocket();
      // The null and 0 leave the local address and port to the system, and the fresh
      // BasicHttpParams carry no timeout settings.
      Socket socket2 = socketFactory.connectSocket(socket1, host.getHostName(), host.getPort(), null, 0, params);
      // The receive buffer is set to 8192 bytes before binding so the connection reads with it.
      socket2.setReceiveBufferSize(8192);
      connection.bind(socket2, params);
    }
  }

  private void closeConnection()
  {
    if ((connection != null) && (connection.isOpen()))
    {
      try
      {
        // A close failure is ignored because the connection is being dropped anyway.
        connection.close();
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
    connection.flush();
    // The loop reads the counts from this object on every pass, so each response read raises the
    // response count toward the request count.
    HttpConnectionMetrics localHttpConnectionMetrics = connection.getMetrics();
    // Loops until the response count catches up with the request count, e.g. 3 requests sent and 1
    // read leaves 2 to read.
    while (localHttpConnectionMetrics.getResponseCount() < localHttpConnectionMetrics.getRequestCount())
    {
      HttpResponse localHttpResponse = connection.receiveResponseHeader();
      // Pipelining needs HTTP/1.1 and a connection the server keeps open
      if (!localHttpResponse.getStatusLine().getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1))
      {
        // pipeliningStopped can fire twice for one response, once for the old protocol version and
        // again for each "close" header.
        this.callbacks.pipeliningStopped();
        this.canPipeline = false;
      }
      Header[] headers = localHttpResponse.getHeaders("Connection");
      if (headers != null)
      {
        for (Header localHeader : headers)
        {
          if ("close".equalsIgnoreCase(localHeader.getValue()))
          {
            this.callbacks.pipeliningStopped();
            this.canPipeline = false;
          }
        }
      }
      // The status is checked only after the pipelining checks, so a non-200 reply still reports
      // pipeliningStopped first.
      this.lastStatusCode = localHttpResponse.getStatusLine().getStatusCode();
      // Any status other than 200 closes the connection and stops reading, so responses to later
      // pipelined requests are never read here.
      if (this.lastStatusCode != 200)
      {
        this.callbacks.serverError(this.lastStatusCode);
        closeConnection();
        return;
      }
      // The body must be read and consumed before the next response header can be parsed on the
      // same stream.
      this.connection.receiveResponseEntity(localHttpResponse);
      // The consumeContent call releases the body stream, which leaves the connection positioned
      // at the next response header.
      localHttpResponse.getEntity().consumeContent();
      this.callbacks.responseReceived();
      if (GoogleAnalyticsTracker.getInstance().getDebug())
        Log.v("GoogleAnalyticsTracker", "HTTP Response Code: " + localHttpResponse.getStatusLine().getStatusCode());
      // After a close notice, stop here even if requests remain unanswered.
      if (!this.canPipeline)
      {
        closeConnection();
        return;
      }
    }
  }

  public final void setCallbacks(PipelinedRequesterCallbacks rl)
  {
	  callbacks = rl;
  }

  public final void sendRequest(HttpEntityEnclosingRequest paramHttpEntityEnclosingRequest) throws IOException, HttpException
  {
    // Connects lazily, so the first request opens the socket.
    maybeOpenConnection();
    // Header and body are written to the connection's output buffer and may wait there until
    // receiveResponses flushes it.
    connection.sendRequestHeader(paramHttpEntityEnclosingRequest);
    connection.sendRequestEntity(paramHttpEntityEnclosingRequest);
  }

  /**
   * After close, sendRequest can still be called and opens a new socket.
   */
  public final void close()
  {
    closeConnection();
  }
}
