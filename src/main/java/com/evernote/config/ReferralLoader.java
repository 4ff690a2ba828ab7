/*
 * Background thread that reads the referral code from storage or saves it there. Afterwards it
 * always clears the owner's initializing flag and wakes any thread blocked in getReferralCode.
 */
package com.evernote.config;

final class ReferralLoader extends Thread
{
  final ReleaseProperties owner;

  ReferralLoader(ReleaseProperties paramReleaseProperties)
  {
    this.owner = paramReleaseProperties;
  }

  public final void run()
  {
    try
    {
      this.owner.loaded = this.owner.syncReferralCode();
      return;
    }
    finally
    {
      // This sits in finally so that waiting threads are released even when syncReferralCode
      // throws.
      synchronized (this.owner.initLock)
      {
        this.owner.initializing = false;
        this.owner.initLock.notifyAll();
      }
    }
  }
}
