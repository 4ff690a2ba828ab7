// Stand-in for the callbacks of the analytics library's pipelined HTTP connection (PipelinedRequester).
package com.google.android.apps.analytics;

interface PipelinedRequesterCallbacks {
  /** The server answered below HTTP/1.1 or asked to close the connection, so no more requests are pipelined on it. */
  void pipeliningStopped();

  /** A response came back with a status other than 200; the argument is that status. */
  void serverError(int statusCode);

  /** A response came back with status 200 and its body was read. */
  void responseReceived();
}
