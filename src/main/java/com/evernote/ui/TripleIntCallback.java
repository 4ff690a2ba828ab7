package com.evernote.ui;

/**
 * Callback taking three integers.
 */
public interface TripleIntCallback
{
  /**
   * Receives three integers. The meaning of each is set by the caller.
   */
  void accept(int first, int second, int third);
}
