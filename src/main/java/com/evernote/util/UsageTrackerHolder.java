package com.evernote.util;

/**
 * Holds the single UsageTracker, created when this class is first initialized.
 */
final class UsageTrackerHolder {
  static UsageTracker instance = new UsageTracker((byte) 0);
}
