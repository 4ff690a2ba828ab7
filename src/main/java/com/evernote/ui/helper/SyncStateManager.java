/*
 * Process-wide sync UI state reached through getInstance. It holds refreshing, paused, dirty and
 * four pending flags behind synchronized accessors. It also holds a bootstrap account and selected
 * profile index, which getCurrentEntry and getCurrentEntryUrl use to pick the active profile. The
 * account, index and initialized accessors are not synchronized, unlike the flags.
 */
package com.evernote.ui.helper;

import com.evernote.client.BootstrapInfo;
import com.evernote.logging.LoggerFactory;

import java.util.List;

public class SyncStateManager
{
  private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncStateManager.class);
  private boolean refreshing = false;
  private boolean paused = false;
  private boolean dirty = false;
  private boolean pendingTags = false;
  private boolean pendingNotes = false;
  private boolean pendingLinks = false;
  private boolean pendingResources = false;
  private BootstrapInfo account;
  private int selectedIndex;
  private boolean initialized = false;
  
  /**
   * The ignored byte lets SyncStateHolder build the instance while the no-argument constructor
   * stays private.
   */
  SyncStateManager(byte unused)
  {
    this();
  }
  
  private SyncStateManager() {}
  
  public static SyncStateManager getInstance()
  {
    return SyncStateHolder.INSTANCE;
  }
  
  /**
   * Clears every flag, including initialized, but leaves the account and selected index as they
   * are.
   */
  public final synchronized void reset()
  {
    LOG.a((Object) "reset()");
    this.dirty = false;
    this.paused = false;
    this.pendingTags = false;
    this.pendingNotes = false;
    this.pendingLinks = false;
    this.pendingResources = false;
    this.refreshing = false;
    this.initialized = false;
  }
  
  public final synchronized void markDirty()
  {
    this.dirty = true;
  }
  
  public final synchronized boolean isPaused()
  {
    return this.paused;
  }
  
  /**
   * Clears only the four pending flags. Refreshing, paused, dirty and initialized keep their
   * values.
   */
  public final synchronized void clearPendingFlags()
  {
    this.pendingTags = false;
    this.pendingNotes = false;
    this.pendingLinks = false;
    this.pendingResources = false;
  }
  
  public final synchronized void setPaused(boolean paused)
  {
    this.paused = paused;
  }
  
  public final synchronized boolean isRefreshing()
  {
    return this.refreshing;
  }
  
  public final synchronized boolean isPendingTags()
  {
    return this.pendingTags;
  }
  
  public final synchronized void setPendingTags(boolean pendingTags)
  {
    this.pendingTags = pendingTags;
  }
  
  public final synchronized boolean isPendingNotes()
  {
    return this.pendingNotes;
  }
  
  public final synchronized void setPendingNotes(boolean pendingNotes)
  {
    this.pendingNotes = pendingNotes;
  }
  
  public final synchronized boolean isPendingLinks()
  {
    return this.pendingLinks;
  }
  
  public final synchronized void setPendingLinks(boolean pendingLinks)
  {
    this.pendingLinks = pendingLinks;
  }
  
  public final synchronized boolean isPendingResources()
  {
    return this.pendingResources;
  }
  
  public final synchronized void setPendingResources(boolean pendingResources)
  {
    this.pendingResources = pendingResources;
  }
  
  public final BootstrapInfo getAccount()
  {
    return this.account;
  }
  
  public final void setAccount(BootstrapInfo account)
  {
    // The index is reset so that a selection made for an earlier account does not carry over to
    // the new one.
    this.selectedIndex = 0;
    this.account = account;
  }
  
  public final void setSelectedIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
  }
  
  public final int getSelectedIndex()
  {
    return this.selectedIndex;
  }
  
  public final boolean isInitialized()
  {
    return this.initialized;
  }
  
  public final void setInitialized(boolean initialized)
  {
    this.initialized = initialized;
  }
  
  public final com.evernote.edam.userstore.BootstrapProfile getCurrentEntry()
  {
    // Reads the account through the singleton rather than this instance.
    BootstrapInfo account = getInstance().getAccount();
    com.evernote.edam.userstore.BootstrapProfile entry;
    if (account == null)
    {
      entry = null;
    }
    else
    {
      com.evernote.edam.userstore.BootstrapInfo info = account.getInfo();
      if (info == null)
      {
        entry = null;
      }
      else
      {
        List<com.evernote.edam.userstore.BootstrapProfile> profiles = info.a();
        if (profiles == null)
        {
          entry = null;
        }
        else if (profiles.size() > 1)
        {
          int selected = getSelectedIndex();
          // Example: with three profiles, index 5 falls back to profile 0 and index 1 picks
          // profile 1. With a single profile the stored index is ignored.
          int index = selected < profiles.size() ? selected : 0;
          entry = info.a().get(index);
        }
        else
        {
          entry = info.a().get(0);
        }
      }
    }
    return entry;
  }
  
  public final String getCurrentEntryUrl()
  {
    // Returns the value read from the current profile's settings. Null comes back when there is no
    // profile or no settings.
    com.evernote.edam.userstore.BootstrapProfile entry = getCurrentEntry();
    if (entry != null)
    {
      com.evernote.edam.userstore.BootstrapSettings settings = entry.b();
      if (settings != null) {
        return settings.a();
      }
    }
    return null;
  }
}
