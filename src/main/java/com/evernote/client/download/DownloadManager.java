/*
 * Queues downloads of content URIs onto a priority thread pool, merges repeat requests for the
 * same URI, and lets callers wait for a result, cancel a request or flush everything. Each enqueue
 * starts the pool lazily and registers HttpDownloader under protocol key 100. It then either
 * attaches the observer to the request already in activeDownloads or builds a DownloadRequest and
 * submits a DownloadWorker for it. The worker calls back into executeDownload, which dispatches to
 * the registered ConnectionManager, and removes the URI from activeDownloads before it notifies
 * observers. After flush tears the pool down, the next enqueue builds a fresh one.
 */
package com.evernote.client.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.android.hashing.HashUtil;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.BaseSession;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.ui.helper.NotebookListAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class DownloadManager implements ContentTransfer {

  final static org.a.a.m log = LoggerFactory.getLogger(DownloadManager.class);
  /**
   * Requests that are queued or running, keyed by URI; a later request for a URI already present
   * only adds its observer to the existing entry and does not start a second download.
   */
  HashMap<Uri, DownloadRequest> activeDownloads = new HashMap<Uri, DownloadRequest>();

  /**
   * Incremented by DownloadThreadFactory to number thread names; nothing resets it, so names keep
   * counting up across flushes.
   */
  long threadCount;
  /**
   * Connection managers keyed by protocol code; initExecutor stores HttpDownloader under 100, the
   * value every DownloadRequest carries, and flush empties the map.
   */
  private ConcurrentHashMap<Integer, ConnectionManager> connectionManagers = new ConcurrentHashMap<Integer, ConnectionManager>();
  /**
   * Volatile so the unlocked checks in the enqueue paths and cancelTransfer see a start or flush
   * made on another thread.
   */
  private volatile boolean running;
  /**
   * Pool size handed to initExecutor; a constructor value above 10 is stored but makes the first
   * enqueue throw there.
   */
  private int queueSize = 3;

  private PriorityBlockingQueue<Runnable> queue;
  private PriorityThreadPool executor;

  String namePrefix = "";
  /**
   * Totals keyed by worker thread id, filled by updateProgress and emptied by flush.
   */
  private ConcurrentHashMap<Long, TransferStats> transferStats = new ConcurrentHashMap<Long, TransferStats>();
  /**
   * Results whose callers are blocked in downloadAndWait; flush removes each one, and a waiter
   * that finds its result gone throws IOException.
   */
  private final Set<DownloadResult> waitingResults = Collections.newSetFromMap(new ConcurrentHashMap<DownloadResult, Boolean>());

  /**
   * Returns the instance that DownloadManagerHolder builds when it is first loaded.
   */
  public static ContentTransfer getInstance() {
    return DownloadManagerHolder.instance;
  }

  /**
   * A zero or negative size keeps the default 3, as the holder's 0 does; an empty prefix gets a
   * random UUID so thread names from separate managers don't clash.
   */
  public DownloadManager(int queue_size, String threadpool_name_prefix) {
    if (queue_size > 0) // error if queue size is bogus?
    {
      this.queueSize = queue_size;
    }

    // auto-assign a prefix
    if (TextUtils.isEmpty(threadpool_name_prefix)) {
      this.namePrefix = UUID.randomUUID().toString();
    } else {
      this.namePrefix = threadpool_name_prefix;
    }
  }

  /**
   * Double-checked start: the volatile flag lets callers skip the lock once the pool exists, and
   * the second check under the lock stops two racing callers from building two pools.
   */
  private void initExecutor(int max_threads) {
    if (!running) {
      synchronized (this) {
        if (!running) {
          // Accepts 1 through 10: 3 passes, while 0 or 11 throw IllegalArgumentException.
          if (max_threads <= 0 || max_threads > 10) {
            throw new IllegalArgumentException("invalid queue size:"
                + max_threads);
          }
          // The capacity 11 only sizes the initial backing array; a PriorityBlockingQueue grows
          // without bound and orders tasks with PriorityComparator.
          queue = new PriorityBlockingQueue<Runnable>(11,
              new PriorityComparator());

          executor = new PriorityThreadPool(max_threads,
              TimeUnit.SECONDS, this.queue, new DownloadThreadFactory(
              this));
          this.running = true;
          this.queueSize = max_threads;
          // register handlers for known protocols
          registerConnectionManager(new HttpDownloader());
        }
      }
    }
  }

  @Override
  public final synchronized void flush() {
    // shut down the executor and drop all pending state
    if (running) {
      // Cleared first so callers arriving during teardown see the pool as stopped and rebuild it
      // on their next enqueue; failures while stopping the pool are only logged so the rest of the
      // teardown still runs.
      running = false;
      try {
        executor.shutdownNow();
        queue.clear();
      } catch (Exception ex) {
        log.b("stop", ex);
      }
      for (Object v : connectionManagers.values()) {

      }
      activeDownloads.clear();
      // Each waiter is removed and notified under its own monitor, the lock downloadAndWait waits
      // on, so it wakes, finds itself gone and throws.
      for (DownloadResult w : waitingResults) {
        synchronized (w) {
          waitingResults.remove(w);
          w.notifyAll();
        }
      }
      // Cleared so the next initExecutor registers a fresh HttpDownloader.
      connectionManagers.clear();
      clearTransferStats();
    }
  }

  @Override
  public final void resumeTransfer(Uri contentUri, String destFileName, TransferCallback observer, final HashMap<String, Object> params) {
    // Returns at once; the observer hears the outcome later on a worker thread. If the URI is
    // already downloading, only the observer is added and this destFileName is ignored.
    enqueueDownload(contentUri, destFileName, observer, null, 10, params);
  }

  private void enqueueDownload(Uri contentUri, String destFileName, TransferCallback observer, Object callbackArg, int priority, final HashMap<String, Object> params) {
    DownloadRequest req = null;
    if (!running) {
      // Starts the pool on first use and again after a flush.
      initExecutor(queueSize);
    }
    if (contentUri == null || destFileName == null || observer == null) {
      throw new IllegalArgumentException("invalid arg");
    }

    // Lookup, insert and submit share one lock, so two callers for the same URI cannot both create
    // a request; the second one just joins the first.
    synchronized (this) {
      req = activeDownloads.get(contentUri);
      if (req != null) {
        log.d("DownloadManager: resource uri:" + contentUri.toString() + " is being downloaded currently...");
        req.addCallback(observer, null);
      } else {
        req = new DownloadRequest(DownloadType.RESOURCE, contentUri, destFileName, observer, 10, null, params);
        activeDownloads.put(contentUri, req);
        final Runnable task = new DownloadWorker(this, req);
        // Submitted while the lock is still held, so flush cannot run between the map insert and
        // the submit.
        executor.execute(task);
      }
    }
  }

  /**
   * Works like enqueueDownload but decodes the body into a Bitmap instead of a file. The options
   * travel in params for HttpDownloader, and closure comes back to the observer as its closure
   * argument with the bitmap in params[0]. A later caller for the same URI keeps the first
   * caller's options.
   */
  public final void downloadBitmap(Uri uri,
      BitmapFactory.Options opts, TransferCallback observer,
      Object closure) {
    DownloadRequest req = null;
    if (!running) {
      initExecutor(queueSize);
    }
    if (uri == null || observer == null) {
      throw new IllegalArgumentException("invalid arg");
    }
    synchronized (this) {
      req = activeDownloads.get(uri);
      if (req != null) {
        log.d("DownloadManager: bitmap uri:"
            + uri.toString()
            + " is being downloaded currently...");
        req.addCallback(observer, closure);
      } else {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("BITMAP_OPTIONS", opts);
        params.put("BITMAP_RECT", null);

        req = new DownloadRequest(DownloadType.BITMAP, uri, null, observer, 10, closure, params);
        this.activeDownloads.put(uri, req);
        final Runnable task = new DownloadWorker(this, req);
        executor.execute(task);
      }
    }
  }

  @Override
  public final long startTransfer(Uri uri, String path) throws Exception {
    return downloadAndWait(uri, path, null);
  }

  private long downloadAndWait(Uri uri, String path, HashMap<String, Object> params) throws Exception {
    // Registered before enqueueing, so a flush that lands before the wait loop is still caught by
    // the contains check.
    final DownloadResult dr = new DownloadResult();
    // Blocks the caller until DownloadWaiter marks the result done, the request is flushed or the
    // thread is interrupted.
    waitingResults.add(dr);
    try {
    enqueueDownload(uri, path, new DownloadWaiter(this, dr), null, 10, null);
    synchronized (dr) {
      // Loops so spurious wakeups are absorbed and the flush check runs after every wake;
      // DownloadWaiter sets done and notifies under this same monitor.
      while (!dr.done) {
        if (!waitingResults.contains(dr)) {
          throw new IOException("download dropped by flush");
        }
        try {
          dr.wait();
        } catch (InterruptedException e) {
          // Restores the interrupt flag before rethrowing so callers further up still see it.
          Thread.currentThread().interrupt();
          throw e;
        }
      }
      // Any code other than 20 arrives as the Exception built by DownloadWaiter; on success value
      // is the length from the downloader, 0 for anything but a file.
      if (dr.error != null) {
        throw dr.error;
      } else {
        return (dr.value);
      }
    }
    } finally {
      // Removed on every exit path so finished or failed waits don't stay in the set.
      waitingResults.remove(dr);
    }
  }

  @Override
  public final void cancelTransfer(Uri contentUri) {
    if (!running) {
      return;
    }
    DownloadRequest req = null;
    synchronized (this) {
      req = activeDownloads.get(contentUri);
      if (req == null) {
        return;
      }
    }
    // Same monitor DownloadWorker holds while it checks isAborted and marks the start. An abort
    // that lands first makes the worker report code 24 without downloading; one that lands later
    // leaves the running download to finish.
    synchronized (req) {
      req.setAborted();
      if (req.isDownloading()) {
        log.d("currently downloded url is not aborted");
      }
    }
  }

  /** Cancels the queued downloads whose files go to the note's folder. */
  @Override
  public final void cancelDownloads(String noteGuid, String notebookGuid, boolean isLinked) {
    AccountInfo info = AccountManager2.getInstance().getActiveAccount();
    if (noteGuid == null || info == null) {
      return;
    }
    // The trailing slash stops a folder from matching a sibling that only shares its start, e.g.
    // ".../abc/" does not match ".../abcd/file".
    String notePath = EvernoteProvider.getNotePath(info.userId, noteGuid, isLinked, false) + "/";
    ArrayList<Uri> uris = new ArrayList<Uri>();
    // URIs are gathered under the lock and cancelled after it is released, so the manager lock is
    // not held while each request's lock is taken.
    synchronized (this) {
      for (DownloadRequest req : activeDownloads.values()) {
        // Bitmap requests have a null path and never match.
        if (req.path != null && req.path.startsWith(notePath)) {
          uris.add(req.uri);
        }
      }
    }
    for (Uri uri : uris) {
      cancelTransfer(uri);
    }
  }

  private void registerConnectionManager(ConnectionManager manager) {
    // Every manager goes under key 100, so registering another replaces the previous one.
    this.connectionManagers.put(100, manager);
  }

  /**
   * Runs on a worker thread. If no manager is registered for the request's protocol, for instance
   * after flush emptied the map, the RuntimeException reaches the worker, which reports code 21.
   */
  long executeDownload(DownloadRequest request)
      throws Exception {
    final ConnectionManager cm = connectionManagers.get(request.protocol);
    if (cm == null) {
      throw new RuntimeException("connection manager not found for protocol:"
          + request.protocol);
    }
    return cm.download(request);
  }

  // ---- methods for transfer statistics
  private void clearTransferStats() {
    transferStats.clear();
  }

  // interface ContentTransfer
  @Override
  public final void updateProgress(long timetaken, long bytesRead) {
    // Each thread creates only its own entry, so the unlocked get-then-put cannot lose another
    // thread's counter; callers pass timetaken in milliseconds.
    final Thread cur = Thread.currentThread();
    TransferStats counter = transferStats.get(cur.getId());
    if (counter == null) {
      counter = new TransferStats();
      transferStats.put(cur.getId(), counter);
    }
    counter.totalTime.addAndGet(timetaken);
    counter.totalBytes.addAndGet(bytesRead);
  }

  // download and save note to file
  @Override
  public final void saveToFile(String note_guid, String notebookGuid, boolean isLinkedNote) throws IOException {
    if (note_guid == null) {
      throw new IllegalArgumentException("null guid");
    }

    final Context context = Evernote.getAppContext();
    final ContentResolver resolver = context.getContentResolver();

    final AccountInfo info = AccountManager2.getInstance().getActiveAccount();

    Uri uri;
    if (isLinkedNote) {
      uri = LinkedNotes.CONTENT_URI;
    } else {
      uri = Notes.CONTENT_URI;
    }

    // open the note content before downloading its resources
    InputStream ins = context.getContentResolver().openInputStream(
        Uri.withAppendedPath(uri, note_guid + "/content/enml"));
    ins.close();

    // Only rows with dirty set to 0 are fetched; local edits not yet synced are left alone.
    Cursor cursor;
    if (isLinkedNote) {
      cursor = resolver.query(LinkedResources.CONTENT_URI,
          new String[]{"cached", "guid", "hash"},
          "note_guid=? AND dirty =?",
          new String[]{note_guid, "0"}, null);
    } else {
      cursor = resolver.query(Resources.CONTENT_URI,
          new String[]{"cached", "guid", "hash"},
          "note_guid=? AND dirty =?",
          new String[]{note_guid, "0"}, null);
    }

    try {
      String res_guid, file_path;
      Uri res_uri;
      boolean cached;

      // Linked notes switch to the linked notebook's session, looked up by notebookGuid;
      // HttpDownloader repeats the same switch on the worker thread from the params built below.
      BaseSession session = EvernoteService.getSession2(context, info);
      if (isLinkedNote) {
        LinkedNotebookInfo linkedNotebookInfo = NotebookListAdapter.getLinkedNotebookInfo(context, notebookGuid);
        session = ((EvernoteSession) session).getLinkedNotebookSession2(context, linkedNotebookInfo.linkedNotebook);
      }

      ArrayList<Uri> downloadedRes = new ArrayList<Uri>();

      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          // Indexes follow the projection order: 0 cached, 1 guid, 2 hash.
          res_guid = cursor.getString(1);
          cached = cursor.getInt(0) > 0 ? true : false;

          final byte[] hash = cursor.getBlob(2);
          final String hashString = HashUtil.toHexString(hash);
          // The local path is built from the user id, note guid and the hex form of the stored
          // hash.
          file_path = EvernoteProvider
              .getResourcePath(
                  info.userId, note_guid, hashString, isLinkedNote, false);

          // download only if the latest version i.e. dirty=0 is not in
          // resource cache
          if (!new File(file_path).exists() || !cached) {
            final String res_url = session.getResourceUrl(res_guid);
            if (isLinkedNote) {
              res_uri = Uri.parse(LinkedResources.CONTENT_URI + "/" + res_guid + "/data");
            } else {
              res_uri = Uri.parse(Resources.CONTENT_URI + "/" + res_guid + "/data");
            }
            // Only resources actually queued are recorded; these are the URIs reopened after the
            // loop.
            downloadedRes.add(res_uri);
            long now = System.nanoTime();

            // is_linked and notebook_guid let downloadToFile rebuild the linked notebook session
            // on the worker thread.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("notebook_guid", notebookGuid);
            params.put("is_linked", isLinkedNote);

            // Asynchronous: NoteDownloadCallback marks the resource cached only when the worker
            // reports code 20.
            resumeTransfer(Uri.parse(res_url), file_path,
                new NoteDownloadCallback(this, res_url, now,
                    res_guid, res_uri, info, context),
                params
            );
          }
          cursor.moveToNext();
        }
      }
      int len = downloadedRes.size();
      // These opens run right after the downloads are queued, while the transfers may still be
      // pending or in progress.
      for (int i = 0; i < len; i++) {
        ins = context.getContentResolver().openInputStream(downloadedRes.get(i));
        ins.close();
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
