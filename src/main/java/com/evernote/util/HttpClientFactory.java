/*
 * Builds the Apache HTTP client in three steps that share one parameter object: createHttpParams
 * sets timeouts, buffer size, redirects and user agent; createConnectionManager writes pool limits
 * into those same params and builds a pooled manager for http and https; createHttpClient joins
 * manager and params and installs the keep-alive, reuse and retry policies. closeIdleConnections
 * prunes the pool separately, using the same 40-second figure that KeepAliveStrategy passes on.
 */
package com.evernote.util;

import com.evernote.Evernote;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import com.evernote.logging.LoggerFactory;

public class HttpClientFactory {
  public static final org.a.a.m LOG = LoggerFactory.getLogger(HttpClientFactory.class);

  /**
   * Closes pooled connections that have been idle for 40 seconds or more; a null pool does
   * nothing, and any exception is logged and dropped so callers never see it.
   */
  public static void closeIdleConnections(ClientConnectionManager pool) {
    if (pool != null) {
      try {
        pool.closeIdleConnections(40, TimeUnit.SECONDS);
      } catch (Exception e) {
        LOG.d("closeIdleConnections exception:", e);
      }
    }
  }

  /**
   * Returns a new parameter set on each call; the caller should pass this same object to
   * createConnectionManager, which adds pool limits to it, and then to createHttpClient.
   */
  public static BasicHttpParams createHttpParams() {
    BasicHttpParams params = new BasicHttpParams();

    // Set the timeout in milliseconds until a connection is established.
    int timeoutConnection = 20000; // 20 seconds...

    HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

    // Set the default SO_TIMEOUT in milliseconds.
    // This is the timeout for waiting for data.
    int timeoutSocket = 20000; // 20 seconds
    HttpConnectionParams.setSoTimeout(params, timeoutSocket);

    int socketBufferSize = 8192;
    HttpConnectionParams.setSocketBufferSize(params, socketBufferSize);

    // Disable the use of the "Expect: 100-continue" directive.
    HttpProtocolParams.setUseExpectContinue(params, false);

    params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);

    HttpConnectionParams.setTcpNoDelay(params, true);

    params.setParameter(CoreProtocolPNames.USER_AGENT, Evernote.getDefaultUserAgent());

    return params;
  }

  public static ClientConnectionManager createConnectionManager(BasicHttpParams params) {
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

    // Allows 15 connections in total across all hosts; with the per-route cap of 14 set below, one
    // host can hold all but one of them.
    ConnManagerParams.setMaxTotalConnections(params, 15);

    // Waits at most 10 seconds for a free pooled connection before the request fails.
    ConnManagerParams.setTimeout(params, 10000);

    ConnPerRouteBean connPerRoute = new ConnPerRouteBean(14);
    ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

    // A thread-safe pooled manager, so one client can run requests from several threads at once.
    return new ThreadSafeClientConnManager(params, schemeRegistry);

  }

  /**
   * Each policy is installed in its own try, so a failure in one still leaves the others and a
   * usable client; such failures are logged, not thrown.
   */
  public static DefaultHttpClient createHttpClient(ClientConnectionManager connManager, BasicHttpParams params) {
    DefaultHttpClient httpClient = new DefaultHttpClient(connManager, params);

    try {
      httpClient.setKeepAliveStrategy(new KeepAliveStrategy(true));
    } catch (Throwable t) {
      LOG.b("createDefaultHttpClient()::setKeepAliveStrategy, e: ", t);
    }
    try {
      httpClient.setReuseStrategy(new KeepAliveReuseStrategy(true));
    } catch (Throwable t) {
      LOG.b("createDefaultHttpClient()::setReuseStrategy, e: ", t);
    }
    try {
      httpClient.setHttpRequestRetryHandler(new RetryHandler());
    } catch (Throwable t) {
      LOG.b("createDefaultHttpClient()::setHttpRequestRetryHandler, e: ", t);
    }

    return httpClient;
  }

}
