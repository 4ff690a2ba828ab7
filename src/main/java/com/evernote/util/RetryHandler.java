/*
 * Logs each failed attempt, calls Evernote.closeConnections, and allows a retry while the
 * execution count is 3 or less, so one request runs at most four times.
 */
package com.evernote.util;

import com.evernote.Evernote;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {

  @Override
  public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
    String err = exception.toString();
    HttpClientFactory.LOG.b("retryRequest()::executionCount" + executionCount + ":: exception=" + err, exception);
    Evernote.closeConnections();
    return (executionCount > 3) ? false : true;
  }
};
