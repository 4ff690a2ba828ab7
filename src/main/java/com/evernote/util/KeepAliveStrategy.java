/*
 * Tells the pool how long an idle connection stays reusable: 40 seconds in milliseconds when
 * enabled, otherwise 1 ms, whatever the response says.
 */
package com.evernote.util;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
  final boolean enabled;

  KeepAliveStrategy(boolean enable) {
    this.enabled = true;
  }

  @Override
  public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
    return this.enabled ? TimeConverter.secondsToMillis(40)
        /* 40s */: 1;
  }
}
