// Stand-in for the callback of the analytics library's pipelined HTTP connection (scrambled name).
package com.google.android.apps.analytics;

interface y {
  /** The connection closed or failed. */
  void a();

  /** A response came back; the argument is how many requests were answered. */
  void a(int answered);

  /** The server will send no more responses on this connection. */
  void b();
}
