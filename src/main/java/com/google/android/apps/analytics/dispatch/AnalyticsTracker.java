/*
 * Wraps the analytics tracker in a session model driven by activity lifecycle calls. setContext
 * must come first: it stores the application context and starts the "TrackerThread" worker, and
 * until then every posted task is dropped. Public calls post Runnables to that worker, which
 * create the TrackerDelegate on first use, fill its custom variables for device type, app version,
 * user level, note count and account state, start a session, and send events or page views.
 * noSession is shared between callers, which check it in trackEvent, and the worker, which clears
 * it when a session starts. Activity start and stop calls count the visible screens and post
 * message 1 to the handler when the count drops to zero.
 */
package com.google.android.apps.analytics.dispatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.BootstrapServerInfo;
import com.evernote.client.BootstrapManager;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notes;
import com.evernote.util.DeviceUtils;

import org.a.a.m;

/**
 * Process-wide tracker front end; all tracker work is posted to one background thread so calls
 * from the UI never block on it.
 */
public class AnalyticsTracker
{
  private static AnalyticsTracker instance = null;
  /**
   * Created in initialize, so it stays null before setContext and is used only behind the
   * initialized checks.
   */
  Handler handler;
  private HandlerThread handlerThread;
  private Context context;
  /**
   * Chosen in setupTracker, so it stays null until the delegate is first created.
   */
  String trackingId;
  private boolean anonymizeIp;
  private boolean useSsl;
  private boolean dryRun;
  private int versionCode;
  private boolean isStaging;
  private boolean initialized;
  /**
   * dispatchInterval is the configured value, and currentDispatchInterval is the value actually
   * used for the running session after the no-account override.
   */
  private int dispatchInterval;
  private int currentDispatchInterval;
  private int maxEvents;
  private boolean o;
  /**
   * Number of started but not yet stopped activities; activityStopped never lets it go below 0.
   */
  private int activityCount;
  private int resumedCount;
  private TrackerDelegate delegate;
  static final m LOG = LoggerFactory.getLogger(AnalyticsTracker.class);
  /**
   * Read on the caller thread in trackEvent and isSessionRunning, and cleared on the worker thread
   * by the session-starting runnables.
   */
  boolean noSession;

  private AnalyticsTracker()
  {
    // -1 means the app version code has not been looked up yet.
    this.versionCode = -1;
    this.isStaging = false;
    this.initialized = false;
    this.dispatchInterval = 0;
    this.currentDispatchInterval = 0;
    // Default limit of 100, passed to the tracker in setupTracker() and reset in initialize().
    this.maxEvents = 100;
    this.o = false;
    this.activityCount = 0;
    this.resumedCount = 0;
    // Starting with no session means the first activityStarted or trackPageView begins one.
    this.noSession = true;
    this.delegate = null;
  }

  public static synchronized AnalyticsTracker getInstance()
  {
    if (instance == null)
      instance = new AnalyticsTracker();
    return instance;
  }

  private void setupTracker()
  {
	android.database.Cursor cursor = null;
    // The tracking ID is chosen again on each setup, since the active account or server may have
    // changed.
    trackingId = chooseTrackingId();
    AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
    // These settings are applied when the delegate is created, before any start call reaches it.
    delegate.setAnonymizeIp(anonymizeIp);
    delegate.setUseSsl(useSsl);
    delegate.setMaxEvents(maxEvents);
    delegate.setDryRun(dryRun);
    // The tablet check comes first, so a device that is not a tablet always reports "phone"
    // whatever the other checks would say.
    String deviceType = "phone";
    if (DeviceUtils.isTablet(context.getApplicationContext()))
    {
      if (DeviceUtils.isGoogleTv(context.getApplicationContext()))
        deviceType = "googleTV";
      else if (DeviceUtils.isLargeTablet(context.getApplicationContext()))
        deviceType = "largeTablet";
      else
        deviceType = "smallTablet";
    }

    delegate.setCustomVar(1, "device_type", deviceType);
    // The package lookup runs only once; after a failure the value stays -1 and is reported as
    // "-1".
    if (this.versionCode == -1)
    {
      PackageManager localPackageManager = context.getPackageManager();
      try
      {
        PackageInfo localPackageInfo = localPackageManager.getPackageInfo(context.getPackageName(), 0);
        if (localPackageInfo != null)
          versionCode = localPackageInfo.versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        LOG.b("error getting app version", e);
      }
    }
    delegate.setCustomVar(2, "evernote_version_code", Integer.toString(this.versionCode));
    // With no active account the user level reports the NORMAL privilege value.
    int privilegeLevel = PrivilegeLevel.NORMAL.getValue();
    if (accountInfo != null)
    {
      // A business user reports level 10 instead of the account's stored privilege.
      if (accountInfo.isUserBusiness2())
        privilegeLevel = 10;
      else
        privilegeLevel = accountInfo.getPrivilege();
      // Slot 5 is shared with "username" below, so on staging the username replaces this value.
      delegate.setCustomVar(5, "auth_token", accountInfo.getAuthToken() == null ? "expired" : "In-use");
    }
    delegate.setCustomVar(3, "userLevel", Integer.toString(privilegeLevel));
    int noteCount = 0;
    try
    {
      // Any query failure leaves the count at 0, which reports as "<=1".
      cursor = context.getContentResolver().query(Notes.notesUri, new String[] { "guid" }, null, null, null);
      if (cursor != null)
        noteCount = cursor.getCount();
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    // Each later check overwrites the label, so the highest threshold reached wins, e.g. 1200
    // notes gives "1000+".
    String noteCountBucket = "<=1";
    // 0 or 1 note gives "<=1", and 2 to 9 notes give "0+".
    if (noteCount > 1)
      noteCountBucket = "0+";
    if (noteCount >= 10)
      noteCountBucket = "10+";
    if (noteCount >= 100)
      noteCountBucket = "100+";
    if (noteCount >= 1000)
      noteCountBucket = "1000+";
    if (noteCount >= 5000)
      noteCountBucket = "5000+";
    if (noteCount >= 10000)
      noteCountBucket = "10000+";
    if (noteCount >= 15000)
      noteCountBucket = "15000+";
    delegate.setCustomVar(4, "noteCount", noteCountBucket);
    // isStaging was just set by chooseTrackingId earlier in this same call.
    if (isStaging)
    {
      String userName = "unknown";
      if (accountInfo != null)
        userName = accountInfo.getUsername();
      LOG.a((Object) ("user would be " + userName));
      delegate.setCustomVar(5, "username", userName);
    }
  }

  public final void setUsername(String username)
  {
    // Writes to the delegate field directly rather than calling getTrackerDelegate, so before the
    // delegate exists the username is not sent and no delegate is created.
    if (this.isStaging)
    {
      LOG.a((Object) ("setUsername " + username));
      try
      {
        if (this.delegate != null)
          this.delegate.setCustomVar(5, "username", username);
      }
      catch (Exception e)
      {
        LOG.b("Exception while trying to set username", e);
      }
    }
  }

  /**
   * Creates the tracker lazily and only after setContext has run; before that it returns null.
   */
  final synchronized TrackerDelegate getTrackerDelegate()
  {
    if ((this.delegate == null) && (this.initialized))
    {
      // The field is assigned before setupTracker because setupTracker calls methods on
      // this.delegate; it is never set back to null, so setup runs only once per process.
      this.delegate = new TrackerDelegateImpl();
      setupTracker();
    }
    return this.delegate;
  }

  private void initialize()
  {
    // These values are only read later, in setupTracker, when the delegate is created.
    this.initialized = true;
    this.anonymizeIp = false;
    this.useSsl = false;
    this.maxEvents = 100;
    this.dispatchInterval = 0;
    this.o = true;
    this.dryRun = false;
    // The worker thread is created once and reused for all later calls.
    if (this.handlerThread == null)
    {
      this.handlerThread = new HandlerThread("TrackerThread");
      this.handlerThread.start();
      this.handler = new TrackerHandler(this, this.handlerThread.getLooper());
    }
  }

  private String chooseTrackingId()
  {
    String service = null;
    try
    {
    	// Any exception while reading the URL leaves service null, so the saved bootstrap server
    	// URL decides instead.
    	service = AccountManager2.getInstance().getActiveAccount().getBootstrapServiceUrl();
    }
    catch (Exception e)
    {
    }
    // Reset before checking, so leaving a staging server clears the flag.
    isStaging = false;
    if (service == null)
    {
      BootstrapServerInfo bootstrapInfo2 = BootstrapManager.loadBootstrapInfo();
      // The bootstrap fallback marks staging only when both the info and its URL are present and
      // the URL contains "stage".
      if ((bootstrapInfo2 != null) && (bootstrapInfo2.getServerUrl() != null) && bootstrapInfo2.getServerUrl().contains("stage"))
        isStaging = true;
    }
    else
    {
    if (service.contains("stage"))
      isStaging = true;
    }

    // Staging servers report to a separate tracking property
    if (isStaging)
      return "UA-XXXXXXXX-1";
    // Only two tracking IDs are possible, and the one chosen depends only on isStaging.
    return "UA-XXXXXXXX-2";
  }

  /**
   * A null context is only logged; the next line then throws because the context is dereferenced.
   */
  public final void setContext(Context context)
  {
    if (context == null)
      LOG.b("Context cannot be null");
    // Only the first context is kept; later calls do nothing.
    if (this.context == null)
    {
      // Only the application context is kept, so the tracker never holds on to the Activity that
      // called it.
      this.context = context.getApplicationContext();
      initialize();
    }
  }

  /**
   * Each call counts one more user of the session and cancels a pending session end.
   */
  public final void activityStarted()
  {
	// activityStarted posts a start task on every call, but the task acts only while noSession is
	// true.
	activityCount++;
    // Removing the pending message 1 means that a restart within the delay of
    // activityStopped(true) leaves that delayed message unsent.
    cancelSessionEnd();
    runOnTrackerThread(new SessionStartRunnable(this));
  }

  public final void activityResumed()
  {
	resumedCount++;
  }

  public final void activityPaused()
  {
	resumedCount--;
  }

  public final void activityStopped()
  {
    activityStopped(false);
  }

  /**
   * When the last user leaves, the session ends either after 60 seconds or at once; extra calls at
   * 0 are ignored.
   */
  public final void activityStopped(boolean b)
  {
    if (activityCount <= 0)
      return;
    activityCount--;
    if (activityCount != 0)
      return;
    if (b)
      sendSessionEnd(1, 60000L);
    else
      endSessionNow();
  }

  public final void startSession()
  {
	// Runs on the worker thread from the session-starting runnables, so the override below is
	// decided again for every new session.
	currentDispatchInterval = dispatchInterval;
    // Without an active account a fixed dispatch interval of 5 is used
    if (!AccountManager2.getInstance().hasActiveAccount())
      currentDispatchInterval = 5;
    // An interval of 0 or below makes the tracker use manual dispatch.
    getTrackerDelegate().start(trackingId, currentDispatchInterval, context);
  }

  public final void dispatch(Context context)
  {
    // setContext runs first so that a dispatch made before any other call is not dropped by
    // runOnTrackerThread.
    setContext(context);
    runOnTrackerThread(new DispatchRunnable(this, context));
  }

  public final boolean isSessionRunning()
  {
    return !this.noSession;
  }

  public final void stopSession()
  {
    // An empty event is sent before the tracker is stopped, and the session is marked ended.
    getTrackerDelegate().trackEvent("", "", "", 0);
    // Both calls need the delegate, so setContext must have run before stopSession; without it
    // getTrackerDelegate returns null.
    getTrackerDelegate().stopSession();
    this.noSession = true;
  }

  public final void trackEvent(String category, String action, String label, int value)
  {
    // Events are dropped while no session is running instead of starting one.
    if (this.noSession)
    {
      LOG.a((Object) ("wont send event because no session category=" + category + " action=" + action + " label=" + label + " value=" + value));
      return;
    }
    // The noSession check happens here, on the calling thread, when the task is posted, and the
    // task itself does not check again.
    runOnTrackerThread(new TrackEventRunnable(this, category, action, label, value));
  }

  public final void trackPageView(String page)
  {
    // Unlike trackEvent there is no session check here, because the posted task starts a session
    // if none is running.
    runOnTrackerThread(new TrackPageViewRunnable(this, page));
  }

  private void runOnTrackerThread(Runnable whatToRun)
  {
    // Work is dropped silently until setContext has set up the worker thread.
    if (this.initialized)
      this.handler.post(whatToRun);
  }

  private void endSessionNow()
  {
    sendSessionEnd(1, 0L);
  }

  private void sendSessionEnd(int what, long delay)
  {
	// Before setContext the handler is null, so nothing is posted.
	if (!initialized)
		return;
	if (delay > 0L)
	{
		// The message code is always 1; the what argument is not used.
		handler.sendEmptyMessageDelayed(1, delay);
		return;
	}
	
	handler.sendEmptyMessage(1);
  }

  private void cancelSessionEnd()
  {
    if (this.initialized)
      this.handler.removeMessages(1);
  }
}
