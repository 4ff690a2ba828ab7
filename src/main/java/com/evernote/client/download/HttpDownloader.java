/*
 * Does the network work for each request type. RESOURCE bodies are streamed through the account
 * session into the destination file. BITMAP responses are fetched with a plain HTTP GET and
 * decoded, and INPUT_STREAM responses are passed still open to the observers. download returns a
 * byte count that is nonzero only for file downloads, and timings go to the shared manager's
 * updateProgress. Failures surface as exceptions for DownloadWorker to report, except a non-200
 * stream response, which is reported to observers directly.
 */
package com.evernote.client.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.BaseSession;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.thrift.transport.TTransportException;
import com.evernote.ui.helper.NotebookListAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloader implements ConnectionManager {
  private static final org.a.a.m log = LoggerFactory.getLogger(HttpDownloader.class);

  protected ContentTransfer downloadManager;

  public HttpDownloader() {
    // Taken from the holder's singleton, so statistics land there even if another manager instance
    // registered this downloader.
    downloadManager = com.evernote.client.download.DownloadManager.getInstance();
  }

  public final long download(DownloadRequest request) throws Exception {

    // Stays 0 for BITMAP and INPUT_STREAM, so only RESOURCE requests report a length.
    long filelen = 0L;
    if (request.type == DownloadType.RESOURCE) {
      filelen = downloadToFile(request);
    } else if (request.type == DownloadType.BITMAP) {
      // Stored on the request because DownloadWorker reads it from there when notifying BITMAP
      // observers.
      request.bitmap = downloadBitmap(request);
    } else if (request.type == DownloadType.INPUT_STREAM) {
      downloadStream(request);
    } else {
      throw new Exception("download type:" + request.type + " not supported");
    }
    return filelen;
  }

  private long downloadToFile(DownloadRequest request) throws IOException {

    long totallen = 0;
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;

    try {
      // Opening the stream truncates any earlier file at the path, so a failed download has to
      // remove what it wrote.
      fos = new FileOutputStream(request.path);
      bos = new BufferedOutputStream(fos);
      Context context = Evernote.getAppContext();
      long now = System.nanoTime();

      AccountInfo info = AccountManager2.getInstance().getActiveAccount();
      BaseSession session = EvernoteService.getSession2(context, info);

      boolean isLinkedNote = false;
      String notebookGuid = null;
      // Params are optional; without them the active account's own session is used.
      if (request.params != null) {
        Boolean boolNote = (Boolean) request.params.get("is_linked");
        isLinkedNote = boolNote != null ? boolNote : false;
        notebookGuid = (String) request.params.get("notebook_guid");
        notebookGuid = notebookGuid != null ? notebookGuid : null;
      }

      if (isLinkedNote) {
        final LinkedNotebookInfo linkedNotebookInfo = NotebookListAdapter.getLinkedNotebookInfo(context, notebookGuid);
        session = ((EvernoteSession) session).getLinkedNotebookSession2(context, linkedNotebookInfo.linkedNotebook);
      }
      totallen = session.downloadToStream(request.uri.toString(), bos);
      long end = System.nanoTime();
      // Nanoseconds divided by 1,000,000 give milliseconds, e.g. 250,000,000 ns becomes 250.
      downloadManager.updateProgress((end - now) / 1000000, totallen);
      // Flush empties the buffer into the file and sync forces it to storage before the length is
      // returned, so a code-20 report follows a durable write.
      bos.flush();
      fos.getFD().sync();
      fos.close();
    } catch (Exception e) {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ex) {
        }
      }
      try {
        File fo = new File(request.path);
        if (fo.exists()) {
          File fn = new File(request.path + "_" + System.currentTimeMillis());
          fo.renameTo(fn);
          fn.delete();
        }
      } catch (Exception ex) {
        log.b("download:handler", ex);
      }
      throw e;
    }

    return totallen;
  }

  private void downloadStream(DownloadRequest request) throws TTransportException {

    long totallen = 0;
    HttpResponse response;
    HttpEntity entity;
    InputStream is;
    HttpGet hg;
    DefaultHttpClient client;
    long now = System.nanoTime();
    int code;

    // Uses the app's shared HTTP client and sends the default user agent.
    client = Evernote.getHttpClient();

    hg = new HttpGet(request.uri.toString());
    hg.addHeader("User-Agent", Evernote.getDefaultUserAgent());
    // execute the request
    try {
      response = client.execute(hg);
      entity = response.getEntity();
    } catch (Exception ex) {
      log.d("download input stream:exception trying to execute request for "
          + request.uri + " : " + ex.getMessage());
      try {
        hg.abort();
      } catch (Exception e) {
      }
      // A failed execute aborts the GET and throws; the worker then notifies with code 21 and null
      // params.
      throw new TTransportException((byte) 0);
    }

    final StatusLine status = response.getStatusLine();

    // if the request is not successful, pass the error code to the callbacks

    code = status.getStatusCode();

    // A non-200 body is consumed, or the GET aborted if that fails. Observers then get code 21
    // with the HTTP status in params[0] and a null stream, and the method returns normally, so the
    // worker sends nothing more.
    if (code != HttpStatus.SC_OK) {
      if (entity != null) {
        try {
          entity.consumeContent();
        } catch (Exception ex) {
          try {
            hg.abort();
          } catch (Exception e) {
          }
        }
      }
      try {
        notifyStream(request, 21, code, null);
      } catch (Exception ex) {
        log.b("unable to notify...");
      }
      return;
    }

    try {
      is = entity.getContent();
      long contentLength = entity.getContentLength();

      log.d("HTTP Response in " + ((System.nanoTime() - now) / 1000000) + "ms, " + "totallen="
          + totallen + "content-len =" + contentLength);
    } catch (Exception e) {
      try {
        hg.abort();
      } catch (Exception ex) {
      }
      log.b(
          "Exception getting entity for "
              + request.uri
              + ":"
              + ":"
              + ((System.nanoTime() - now) / 1000000)
              + "ms, total Read: " + totallen + ":" + "error=", e);
      // IO errors are replaced without their cause; any other exception is wrapped.
      if (e instanceof IOException) {
        throw new TTransportException((byte) 0);
      } else {
        throw new TTransportException(e);
      }
    }

    long end = System.nanoTime();
    // The body is not read here, so only elapsed time is recorded, with zero bytes.
    downloadManager.updateProgress((end - now) / 1000000, totallen);

    try {
      // Observers must read the stream inside onEvent: the finally block aborts the GET as soon as
      // they return, closing the connection.
      notifyStream(request, 20, 200, is);
    } catch (Exception ex) {
      log.b("HttpConnectionManager", ex);
    } finally {
      try {
        hg.abort();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Acts only on INPUT_STREAM requests; params carry the HTTP status and the stream, and filesize
   * is always 0.
   */
  private static void notifyStream(DownloadRequest request, int code, int httpstatus,
      InputStream is) {
    final Object[] observers = request.getCallbacks();
    final Object[] args = request.getCallbackArgs();
    final Uri uri;
    uri = request.uri;

    for (int i = 0; i < observers.length; i++) {
      try {
        if (request.type == DownloadType.INPUT_STREAM) {
          final Object[] extended = new Object[2];
          extended[0] = httpstatus;
          extended[1] = is;
          ((TransferCallback) observers[i]).onEvent(uri, code, args[i], 0,
              extended);
        }
      } catch (Exception e) {
        log.b("DownloadManager exception in notifying client,"
            + Thread.currentThread().getName(), e);
      }
    }
  }

  private Bitmap downloadBitmap(DownloadRequest request) throws TTransportException {
    HttpResponse response;
    HttpEntity entity;
    InputStream is;
    HttpGet hg;
    DefaultHttpClient client;
    long now = System.nanoTime();
    int code;
    // Starts true and is cleared only after decoding and consuming succeed, so the finally block
    // aborts the GET on every other path.
    boolean abort = true;

    // opts may be null, which BitmapFactory treats as default decoding.
    final BitmapFactory.Options opts = (BitmapFactory.Options) request.params
        .get("BITMAP_OPTIONS");
    request.params.get("BITMAP_RECT");

    client = Evernote.getHttpClient();

    hg = new HttpGet(request.uri.toString());
    hg.addHeader("User-Agent", Evernote.getDefaultUserAgent());

    try {
      // execute the request
      response = client.execute(hg);
      entity = response.getEntity();
    } catch (Exception ex) {
      log.d("downloadBitmap:exception trying to execute request for "
          + request.uri + " : " + ex.getMessage());
      try {
        hg.abort();
      } catch (Exception ex2) {
      }
      throw new TTransportException((byte) 0);
    }

    final StatusLine status = response.getStatusLine();

    // if the request is not successful, fail with the error code

    code = status.getStatusCode();

    // A non-200 reply throws with the code in its message, so the worker reports 21 with a null
    // bitmap.
    if (code != HttpStatus.SC_OK) {
      if (entity != null) {
        try {
          entity.consumeContent();
        } catch (Exception ex) {
          try {
            hg.abort();
          } catch (Exception ex2) {
          }
        }
      }
      String s = "HTTP Response code: " + String.valueOf(code);
      throw new TTransportException(s);
    }

    Bitmap bmp = null;
    long totallen = 0;
    try {
      is = entity.getContent();
      long contentLength = entity.getContentLength();

      // decodeStream returns null for data it cannot decode; that null is returned and the worker
      // still reports code 20.
      bmp = BitmapFactory.decodeStream(is, null, opts);
      if (entity != null) {
        entity.consumeContent();
      }
      abort = false;
      log.d("HTTP Response in " + ((System.nanoTime() - now) / 1000000) + "ms, "
          + "totallen=" + totallen + "content-len =" + contentLength);
    } catch (Exception e) {
      log.b("Exception getting entity for " + request.uri
          + ":" + ":" + ((System.nanoTime() - now) / 1000000)
          + "ms, total Read: " + totallen + ":" + "error=", e);
      if (e instanceof IOException) {
        throw new TTransportException((byte) 0);
      } else {
        throw new TTransportException(e);
      }
    } finally {
      // release the connection if the content was not fully read
      if (abort) {
        try {
          hg.abort();
        } catch (Exception ex) {
        }
      }
    }

    long end = System.nanoTime();
    // Only time counts for bitmaps; the byte total passed is 0.
    downloadManager.updateProgress((end - now) / 1000000, 0);

    return bmp;
  }

}
