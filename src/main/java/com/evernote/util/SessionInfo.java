package com.evernote.util;

/**
 * Holds one usage counter and the index of the last 15-minute window it was counted in;
 * UsageTracker raises the count only when that index changes. None of its methods are
 * synchronized.
 */
public final class SessionInfo {
    private long lastInterval = 0;
    private int sessionCount = 0;

    public SessionInfo() {
        this(0, 0);
    }

    public SessionInfo(int count, long lastInterval) {
      this.sessionCount = count;
      this.lastInterval = lastInterval;
    }

    public final long getLastInterval() {
      return lastInterval;
    }

    public final void setLastInterval(long lastInterval) {
      this.lastInterval = lastInterval;
    }
    
    public final int getSessionCount() {
      return this.sessionCount;
    }
    
    public final void incrementSessionCount() {
      this.sessionCount++;
    }
    
    public final void resetSessionCount() {
      this.sessionCount = 0;
    }
  }
