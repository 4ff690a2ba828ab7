/*
 * Decides whether a connection goes back to the pool after a response. It is reused unless the
 * response's last Connection header says close, in any letter case.
 */
package com.evernote.util;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

final class KeepAliveReuseStrategy implements ConnectionReuseStrategy {
  final boolean enabled;

  KeepAliveReuseStrategy(boolean enable) {
    this.enabled = true;
  }

  @Override
  public boolean keepAlive(HttpResponse response, HttpContext context) {
    // A response with no Connection header counts as reusable, so an HTTP/1.0 reply without the
    // header is still kept; only close, Close, CLOSE and so on return false.
    if (this.enabled) {
      Header connectionHeader = response.getLastHeader("Connection");
      if (connectionHeader != null) {
        HttpClientFactory.LOG.d("setReuseStrategy()::" + connectionHeader.getName() + "::"
            + connectionHeader.getValue() + "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        if ("close".equalsIgnoreCase(connectionHeader.getValue()))
          return false;
      }
    } else
      return false;

    return true;
  }
}
