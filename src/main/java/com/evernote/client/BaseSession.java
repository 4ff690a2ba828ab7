/*
 * Holds an authenticated session with the service and builds the note, notebook, tag and resource
 * calls on top of it. Token state (authToken, authExpiry) and the cached user are guarded by lock.
 * getAuthToken runs the abstract refreshSession whenever the expiry has passed, and each call
 * below fetches its token through it. Note-store calls take a ResultHolder from getSyncConnection.
 * Note content, thumbnails and resource bytes come over plain HTTP from downloadToStream, with the
 * token sent as an auth cookie. The expiry is set only through setAuthExpiry, which is protected
 * and final.
 */
package com.evernote.client;

import com.evernote.Evernote;
import com.evernote.android.hashing.HashUtil;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NotesResultSpec;
import com.evernote.edam.notestore.MetadataSearchSpec;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.MetadataResultSpec;
import com.evernote.edam.notestore.SyncState;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.provider.SdCardException;
import com.evernote.provider.SdCardMonitor;
import com.evernote.util.TimeConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Session used to communicate with the service
 */
public abstract class BaseSession implements Serializable {

  private static final org.a.a.m logger = LoggerFactory.getLogger(BaseSession.class.getSimpleName());
  /**
   * Subtracted from every expiry in setAuthExpiry, so a token counts as expired five minutes
   * (300000 ms) before its reported lifetime ends.
   */
  protected static final long expiryMargin = TimeConverter.minutesToMillis(5);
  /**
   * Static, so every session in the process shares it: once the constructor's check passes, no
   * session repeats it until this ms timestamp is reached. It starts at 0, so the first
   * construction always checks.
   */
  protected static long nextVersionCheck = 0;

  /**
   * Monitor for authToken, authExpiry and userStore. The synchronized methods call each other
   * (getUserStore, then refreshUserStore, then getAuthToken), which works because Java monitors
   * are reentrant.
   */
  protected final Object lock = new Object();
  protected final String host;
  protected String userAgent;
  /**
   * Endpoint used by getSyncConnection. This class never assigns it, so it stays null unless a
   * subclass sets it.
   */
  protected String serviceUrl = null;
  /**
   * Prefix for every download URL built below. Paths such as res/ are appended directly, so it
   * must end with a slash. This class never assigns it.
   */
  protected String baseUrl = null;
  protected String cachedToken = null;
  /**
   * Selects the temp path for client files. It is still 0 when the constructor reads it, because
   * field initializers run before the constructor body.
   */
  protected int accountIndex = 0;
  /**
   * Running totals in ms, added to by the timed download and recognition methods and used only in
   * log lines.
   */
  protected long totalDataMs = 0;
  protected long totalRecognitionMs = 0;

  protected String authToken;
  /**
   * Stays 0 until setAuthExpiry runs, so a new session counts as expired and its first
   * getAuthToken calls refreshSession.
   */
  protected long authExpiry; // system time (ms)
  /**
   * Fetched again only while null, not when the token is refreshed.
   */
  protected com.evernote.edam.type.User userStore;
  protected final com.evernote.edam.userstore.ClientFactory evernoteClient;

  public BaseSession(String host2, String baseUserAgent) {
    this.host = host2;
    this.userAgent = baseUserAgent;

    long now = System.currentTimeMillis();

    File jsonTempDir = null;
    try {
      // A failure to resolve the temp path is only logged; createClient then receives a null
      // directory.
      jsonTempDir = new File(EvernoteProvider.getTempPath(accountIndex));
    } catch (Exception e) {
      logger.b("BaseSession::error" + e.toString());
    }
    evernoteClient = HashUtil.createClient(host2, baseUserAgent, jsonTempDir);

    // The client version is checked at most once a day
    if (nextVersionCheck < now) {
      logger.a((Object) ("Version: 1.27 next check in:"
          + (nextVersionCheck - now) / 60L / 1000L + " minutes."));
      // A false answer for the user agent aborts construction with
      // UnsupportedClientVersionException. It is rethrown unchecked through sneakyThrow, since the
      // constructor declares no exceptions.
      if (!evernoteClient.a(baseUserAgent)) {
        throw sneakyThrow(new UnsupportedClientVersionException("1.27"));
      }
      // Example: a session built at time T moves the next check to T + 86400000 ms, so sessions
      // created in the following 24 hours skip it.
      nextVersionCheck = 86400000L + now;
    }
  }

  /**
   * 获取 User Store.
   */
  public final com.evernote.edam.type.User getUserStore() {
    synchronized (lock) {
      // 如果鉴权过期
      if (isAuthExpired()) {
        refreshSession();
      }
      // 如果User Store为空
      if (userStore == null) {
        refreshUserStore();
      }

      return userStore;
    }
  }

  /**
   * Fetches the user unconditionally with the current token, which getAuthToken refreshes first if
   * it has expired, then runs the onAuthRefreshed hook.
   */
  public final com.evernote.edam.type.User refreshUserStore() {
    synchronized (lock) {
      userStore = evernoteClient.f(getAuthToken());
      onAuthRefreshed();
      return userStore;
    }
  }

  /**
   * The token is refreshed lazily on first use after expiry, not on a timer. The value returned is
   * whatever refreshSession left in authToken.
   */
  public String getAuthToken() {
    synchronized (lock) {
      if (isAuthExpired()) {
        refreshSession();
      }
      return authToken;
    }
  }

  protected boolean isAuthExpired() {
    synchronized (lock) {
      long curday = System.currentTimeMillis();
      // The comparison is strict: an expiry equal to the current ms still counts as valid.
      return authExpiry < curday;
    }
  }

  /**
   * 使用我们的Auth刷新我们的其他依赖属性。或者只是一般的维护。在保持会话状态时，这可以由子类重写以做正确的事情。
   */
  protected void onAuthRefreshed() {
  }

  /**
   * 刷新我们的Auth，由子类实现。
   */
  public abstract void refreshSession();

  public abstract String login(String username, String password, String deviceName);

  /**
   * Example: a 3600000 ms lifetime set at time T gives authExpiry = T + 3600000 − 300000, so the
   * token counts as expired after 55 minutes. A duration of at most 300000 ms counts as expired
   * from the next millisecond.
   */
  protected final void setAuthExpiry(long timeToAuthExpiry) {
    logger.a((Object) ("setAuthExpired()::duration=" + timeToAuthExpiry));
    synchronized (lock) {
      authExpiry = System.currentTimeMillis() + timeToAuthExpiry - expiryMargin;
    }
  }

  public final String getHost() {
    return host;
  }

  public final String getUserAgent() {
    return userAgent;
  }

  /**
   * Creates a new note-store client on every call, and the caller owns the returned holder. If the
   * temp path fails, the error is logged and a null directory is passed.
   */
  public final ResultHolder getSyncConnection() {
    File jsonTempDir = null;
    try {
      jsonTempDir = new File(EvernoteProvider.getTempPath(accountIndex));
    } catch (Exception e) {
      logger.b("getSyncConnection", e);
    }
    return new ResultHolder(HashUtil.createSyncClient(serviceUrl, userAgent, jsonTempDir));
  }

  /**
   * This wrapper and the ones that follow add the current token as the first argument and forward
   * to the holder's client.
   */
  public final com.evernote.edam.type.Note fetchNote(ResultHolder holder, com.evernote.edam.type.Note note) {
    return holder.getResult().a(getAuthToken(), note);
  }

  public final com.evernote.edam.type.Note updateNote(ResultHolder holder, com.evernote.edam.type.Note note) {
    return holder.getResult().b(getAuthToken(), note);
  }

  public final com.evernote.edam.type.Notebook getNotebook(ResultHolder holder, com.evernote.edam.type.Notebook notebook)
      throws com.evernote.thrift.protocol.TProtocolException {
    return holder.getResult().a(getAuthToken(), notebook);
  }

  public final com.evernote.edam.type.Tag getSavedSearch(ResultHolder holder, com.evernote.edam.type.Tag search) {
    return holder.getResult().a(getAuthToken(), search);
  }

  public final SyncState getNotebookCounts(ResultHolder holder, com.evernote.edam.notestore.NoteCountsRequest request) {
    return holder.getResult().a(getAuthToken(), request);
  }

  public LinkedNotebookInfo getHook(com.evernote.edam.type.LinkedNotebook notebook) {
    return null;
  }

  public final NoteList findNotes(ResultHolder ret, com.evernote.edam.notestore.NoteFilter searchSpec, int result,
      int maxNotes) {
    // The spec is sent exactly as constructed; this method sets none of its fields.
    NotesResultSpec spec = new NotesResultSpec();
    // The requested maximum is ignored; at most 200 notes are fetched
    maxNotes = 200;
    return ret.getResult().a(getAuthToken(), searchSpec, result, maxNotes, spec);
  }

  public final NotesMetadataList findNotesMetadata(ResultHolder ret, MetadataSearchSpec filter, MetadataResultSpec spec) {
    return ret.getResult().a(getAuthToken(), filter, spec);
  }

  public final int touchNote(ResultHolder holder, String guid) {
    // Fetches the note with all four flags false, applies c(false) and c(current ms), and sends it
    // back through updateNote. It returns j() of the server's copy, after two round trips that
    // each fetch the token.
    com.evernote.edam.type.Note note = holder.getResult().a(getAuthToken(), guid, false, false, false, false);
    note.c(false);
    note.c(new Date().getTime());
    return updateNote(holder, note).j();
  }

  public final com.evernote.edam.type.Note getNoteByGuid(ResultHolder holder, String guid) {
    return holder.getResult().a(getAuthToken(), guid, false, false, false, false);
  }

  public final void writeNoteEnml(String guid, OutputStream fos) {
    // Streams baseUrl + note/<guid>?render=enml into fos; the stream is left open for the caller.
    String url = buildNoteUrl(guid);
    downloadToStream(url, fos);
    return;
  }

  public final byte[] getResourceRecognition(ResultHolder ret, String resourceGuid) {
    com.evernote.edam.notestore.NoteStoreClient sync = ret.getResult();

    byte[] reco = null;
    long ms = System.currentTimeMillis();
    // The elapsed time of this remote call is added to totalRecognitionMs.
    reco = sync.c(getAuthToken(), resourceGuid);
    ms = System.currentTimeMillis() - ms;
    totalRecognitionMs += ms;
    logger.a((Object) ("getResourceRecognition(): " + ms + "ms::Reco length=" + reco.length));
    logger.a((Object) ("Total getResourceRecognition(): " + totalRecognitionMs + "ms"));
    return reco;
  }

  public final byte[] getResourceSearchText(ResultHolder holder, String resourceGuid) {
    com.evernote.edam.notestore.NoteStoreClient sync = holder.getResult();

    String searchText;
    byte[] searchBytes = null;
    long ms = System.currentTimeMillis();
    try {
      // A UserException from the service is treated as no text and yields an empty array; any
      // other exception is rethrown unchanged.
      searchText = sync.b(getAuthToken(), resourceGuid);
    } catch (Exception userException) {
      if (!(userException instanceof com.evernote.edam.error.UserException)) {
        throw sneakyThrow(userException);
      }
      logger.a((Object) "got EDAMUserException, assuming empty string.");
      searchText = "";
    }

    try {
      // The text is encoded as UTF-8. Its timing also goes into totalRecognitionMs, so that total
      // mixes both recognition calls.
      searchBytes = searchText.getBytes("UTF8");
    } catch (Exception ex) {
      logger.b("getResourceSearchText()::error=", ex);
    }
    ms = System.currentTimeMillis() - ms;
    totalRecognitionMs += ms;
    logger.a((Object) ("getResourceSearchText(): " + ms + "ms::Reco length=" + searchBytes.length));
    logger.a((Object) ("Total getResourceRecognition(): " + totalRecognitionMs + "ms"));
    return searchBytes;
  }

  public final byte[] getNoteThumbnail(String noteGuid, int size) {
    // Example: guid g1 and size 150 request baseUrl + thm/note/g1.jpg?size=150. The whole image is
    // buffered in memory before it is returned.
    String url = buildThumbnailUrl(noteGuid, size);
    ByteArrayOutputStream oos = new ByteArrayOutputStream();
    downloadToStream(url, oos);
    return oos.toByteArray();
  }

  public final void writeResourceData(String resourceGuid, OutputStream outputStream) {
    long ms = System.currentTimeMillis();
    // Only downloads that return normally add to totalDataMs, since an exception skips the timing
    // lines.
    downloadToStream(getResourceUrl(resourceGuid), outputStream);
    ms = System.currentTimeMillis() - ms;
    totalDataMs += ms;
    logger.a((Object) ("getResourceData(): " + ms + "ms"));
    logger.a((Object) ("Total getResourceData(): " + totalDataMs + "ms"));
    return;
  }

  public final void writeResourceAlternate(String resourceGuid, OutputStream outputStream) {
    downloadToStream(buildResourceAltUrl(resourceGuid), outputStream);
    return;
  }

  private String buildThumbnailUrl(String noteGuid, int size) {
    return baseUrl + "thm/note/" + noteGuid + ".jpg?size=" + size;
  }

  public final String getResourceUrl(String resourceGuid) {
    // Example: guid r1 gives baseUrl + res/r1, the same URL that writeResourceData downloads.
    return baseUrl + "res/" + resourceGuid;
  }

  private String buildResourceAltUrl(String resourceGuid) {
    return baseUrl + "res/" + resourceGuid + "?alt=1";
  }

  public final String getBaseUrl() {
    return baseUrl;
  }

  private String buildNoteUrl(String noteGuid) {
    return baseUrl + "note/" + noteGuid + "?render=enml";
  }

  public final List<com.evernote.edam.type.Notebook> listNotebooks(ResultHolder retHolder) {
    // 获取笔记本列表
    return retHolder.getResult().b(getAuthToken());
  }

  /**
   * Fills buffer across several reads and writes it out only when 500 bytes of room or fewer
   * remain. With the 16384-byte buffer from downloadToStream, that happens once at least 15884
   * bytes are held. The SD card check follows each flush, so a missing card stops the copy within
   * one buffer. Bytes still held at end of stream are written last, and the total count is
   * returned.
   */
  private static long copyStream(byte[] buffer, InputStream inputStream, OutputStream outStream) throws SdCardException, IOException {
    long totallen = 0;
    int offset = 0;
    int totalRead = 0;
    while (true) {
      int len = inputStream.read(buffer, offset, buffer.length - offset);
      if (len <= 0) {
        break;
      }
      if (len == 0) {
        continue;
      }
      offset += len;
      totalRead += len;
      totallen += len;
      if (buffer.length - totalRead <= 500) {
        outStream.write(buffer, 0, totalRead);
        if (!SdCardMonitor.isMounted()) {
          throw new SdCardException("SD card not mounted");
        }
        offset = 0;
        totalRead = 0;
      }
    }
    if (totalRead > 0) {
      outStream.write(buffer, 0, totalRead);
    }
    return totallen;
  }

  /**
   * Downloads the given url with the session's auth cookie into the stream.
   *
   * @param url       url
   * @param outStream 输出流
   * @return 输出流长度
   */
  public final long downloadToStream(String url, OutputStream outStream) {
    long tstart = System.nanoTime();

    InputStream in = null;
    long totallen = 0;
    DefaultHttpClient httpClient = Evernote.getHttpClient();
    HttpGet method = new HttpGet(url);
    HttpResponse response = null;
    HttpEntity entity = null;
    String authToken = null;
    // Getting the token may run refreshSession. Without a token, the request is sent without the
    // cookie.
    authToken = getAuthToken();
    if (authToken != null) {
      method.addHeader("Cookie", "auth=" + authToken);
    }

    method.addHeader("Cache-Control", "no-cache, no-store, max-age=0");
    method.addHeader("User-Agent", userAgent);

    method.addHeader("If-None-Match", "x");
    method.addHeader("If-Modified-Since", "x");

    try {
      response = httpClient.execute(method);
      entity = response.getEntity();
    } catch (Exception e) {
      logger.d("exception trying to execute request for " + url + " : " + e.getMessage());
      try {
        // Aborting releases the connection; a failure of abort itself is ignored.
        method.abort();
      } catch (Exception abortException) {
      }
      // Every execution failure, including a network error, is reported as the same
      // com.evernote.thrift.transport.TTransportException.
      throw sneakyThrow(new com.evernote.thrift.transport.TTransportException((byte) 0));
    }

    int code = response.getStatusLine().getStatusCode();
    // Any status other than 200, including 304, is a failure. The entity is drained so the
    // connection is released, and the request is aborted if draining fails. Example: a 404
    // surfaces as TTransportException with the message HTTP Response code: 404.
    if (code != HttpStatus.SC_OK) {
      if (entity != null) {
        try {
          entity.consumeContent();
        } catch (Exception e) {
          try {
            method.abort();
          } catch (Exception abortException) {
          }
        }
      }
      throw sneakyThrow(new com.evernote.thrift.transport.TTransportException("HTTP Response code: " + String.valueOf(code)));
    }

    boolean failed = false;
    byte[] buffer = new byte[16384];
    try {
      in = entity.getContent();
      // The card is checked before any byte is written, and copyStream checks it again after each
      // flush.
      if (!SdCardMonitor.isMounted()) {
        throw new SdCardException("SD card not mounted");
      }
      totallen = copyStream(buffer, in, outStream);
      logger.d("HTTP Response in " + ((System.nanoTime() - tstart) / 1000000) + "ms, totallen=" + totallen);
    } catch (SdCardException e) {
      failed = true;
      try {
        method.abort();
      } catch (Exception ex) {
      }
      // A missing card is reported as an IOException, rethrown unchecked.
      throw sneakyThrow(new IOException("SD card not mounted"));
    } catch (Exception e) {
      failed = true;
      logger.b("Exception getting entity for " + url + "::" + ((System.nanoTime() - tstart) / 1000000) + "ms, total Read: " + totallen + "::error=", e);
      try {
        method.abort();
      } catch (Exception ex) {
      }
      // I/O failures map to the same code-only transport error used when execute fails; anything
      // else is wrapped with its cause.
      if (e instanceof IOException) {
        throw sneakyThrow(new com.evernote.thrift.transport.TTransportException((byte) 0));
      }
      throw sneakyThrow(new com.evernote.thrift.transport.TTransportException(e));
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception ex) {
        }
      }
      // The entity is drained only on success; the failure paths have already aborted the request.
      if (!failed && entity != null) {
        try {
          entity.consumeContent();
        } catch (Exception e) {
          try {
            method.abort();
          } catch (Exception ex) {
          }
        }
      }
    }

    return totallen;
  }

  public void createNote(String title, List<String> tags, String notebookGuid, String content) {
    // The four arguments and a null list are set on a NoteCreateSpec, which is sent with the token
    // over a new sync connection made for this call alone.
    com.evernote.edam.notestore.NoteCreateSpec spec = new com.evernote.edam.notestore.NoteCreateSpec();
    spec.a(title);
    spec.a(tags);
    spec.b((List) null);
    spec.b(notebookGuid);
    spec.c(content);
    getSyncConnection().getResult().a(this.getAuthToken(), spec);
  }

  public final void sendDesktopUpsell(AccountInfo info) throws com.evernote.thrift.transport.TTransportException {
    // Uses the bootstrap service URL from info rather than baseUrl or serviceUrl, with a utility
    // client built for each call.
    String hostname = info.getBootstrapServiceUrl();
    com.evernote.edam.utility.MarketingEmailParameters request = new com.evernote.edam.utility.MarketingEmailParameters();
    request.a(com.evernote.edam.utility.MarketingEmailType.DESKTOP_UPSELL);
    com.evernote.edam.utility.UtilityClient.a(hostname, getUserAgent()).a(getAuthToken(), request);
  }

  public final String getNoteContent(ResultHolder ret, String guid) {
    boolean closeConnection = false;
    try {
      // A null holder makes the method open its own connection and flush it in finally, even if
      // the call fails. A holder passed in is left for the caller to manage.
      if (ret == null) {
        ret = getSyncConnection();
        closeConnection = true;
      }
      return ret.getResult().f(getAuthToken(), guid);
    } finally {
      if (closeConnection && ret != null) {
        ret.flush();
      }
    }
  }

  public final void deleteNote(ResultHolder h, String noteGuid) {
    h.getResult().g(getAuthToken(), noteGuid);
  }

  public final com.evernote.edam.userstore.ClientFactory getEvernoteClient() {
    return evernoteClient;
  }

  public final String getWebBaseUrl() {
    return baseUrl;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, so checked exceptions pass the
    // compiler. The RuntimeException return type lets callers write throw sneakyThrow(...), so the
    // compiler sees that path end.
    throw (T) thrown;
  }

  /** A new sync connection (the name some callers use). */
  public final ResultHolder getResultHolder() {
    return getSyncConnection();
  }

  public final com.evernote.edam.type.Tag createTag(ResultHolder holder, com.evernote.edam.type.Tag tag) {
    return holder.getResult().a(getAuthToken(), tag);
  }

  public final int expungeNote(ResultHolder holder, String guid) {
    return holder.getResult().expungeNote(getAuthToken(), guid);
  }

  /** Sends the usage counts; the service answers with its sync state. */
  public final com.evernote.edam.notestore.SyncState reportUsage(ResultHolder holder,
      com.evernote.edam.notestore.ClientUsageMetrics usage) {
    return holder.getResult().getSyncStateWithMetrics(getAuthToken(), usage);
  }
}
