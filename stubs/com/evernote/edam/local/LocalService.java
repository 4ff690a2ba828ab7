// Stands in for the cloud service behind the service API library: a small HTTP server on this
// machine that keeps the accounts, notes, notebooks, tags, searches, resources and shares a run
// creates (in memory), with businesses and the emails sent from notes, and answers the sign-in, user
// and sync calls the stand-in clients send as JSON.
// Its address is the system property "evernote.service.url" (default DEFAULT_URL); when that
// points at this machine and nothing answers, it is started in this process. With the property
// "evernote.service.keystore" (a PKCS12 file, password changeit) it also serves https on a second
// port, which is the service host it hands the app for the web forms: registration, its captcha
// and password reset.
package com.evernote.edam.local;

import com.evernote.edam.error.EdamErrorCode;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.edam.notestore.MetadataSearchSpec;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.Preferences;
import com.evernote.edam.notestore.RelatedQuery;
import com.evernote.edam.notestore.RelatedResult;
import com.evernote.edam.notestore.SyncChunk;
import com.evernote.edam.notestore.SyncChunkFilter;
import com.evernote.edam.notestore.SyncState;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.SavedSearch;
import com.evernote.edam.type.Tag;
import com.evernote.edam.type.User;
import com.evernote.edam.type.UserAttributes;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.edam.userstore.BootstrapInfo;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.edam.userstore.BootstrapSettings;
import com.evernote.edam.userstore.PublicUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LocalService {
  public static final String DEFAULT_URL = "http://127.0.0.1:8580";
  private static final Gson GSON = new Gson();
  private static HttpServer server;
  private static HttpsServer secure;

  /** Accounts by user name; each keeps its own objects and update counter. */
  final Map<String, Account> accounts = new LinkedHashMap<>();
  final Map<String, Account> tokens = new HashMap<>();
  /** Shared notebooks by share key: the owner's user name and the notebook guid; and share tokens' keys. */
  final Map<String, String[]> shares = new HashMap<>();
  final Map<String, String> shareTokens = new HashMap<>();
  /** Registration forms handed out (id to the text of their latest captcha), and the password resets asked for. */
  final Map<String, String> captchas = new HashMap<>();
  final List<String> resets = new ArrayList<>();
  boolean captchaRequired;
  String lastCaptcha;

  static final class Account {
    User user;
    String password;
    String secondFactor;
    int usn;
    final Map<String, Note> notes = new LinkedHashMap<>();
    final Map<String, String> contents = new HashMap<>();
    final Map<String, Notebook> notebooks = new LinkedHashMap<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Map<String, SavedSearch> searches = new LinkedHashMap<>();
    final Map<String, Resource> resources = new LinkedHashMap<>();
    final Map<String, byte[]> data = new HashMap<>();
    final Map<String, LinkedNotebook> linked = new LinkedHashMap<>();
    final Map<String, List<String>> preferences = new HashMap<>();
    final Map<String, Integer> expungedNotes = new LinkedHashMap<>();
    final List<Email> emails = new ArrayList<>();

    Notebook addNotebook(Notebook nb) {
      nb.a(UUID.randomUUID().toString());
      nb.a(++usn);
      notebooks.put(nb.a(), nb);
      return nb;
    }

    Tag addTag(Tag tag) {
      tag.a(UUID.randomUUID().toString());
      tag.a(++usn);
      tags.put(tag.a(), tag);
      return tag;
    }
  }

  /** An email sent from a note: the note (by guid, or as given), recipients, subject and message. */
  public static final class Email {
    public String guid;
    public List<String> toAddresses;
    public String subject;
    public String message;
    Note note;
  }

  /** The service address, starting the stand-in here when it is local and not yet answering. */
  public static synchronized String baseUrl() {
    String url = System.getProperty("evernote.service.url", DEFAULT_URL);
    URI u = URI.create(url);
    if (server == null && ("127.0.0.1".equals(u.getHost()) || "localhost".equals(u.getHost()))) {
      try {
        start(u.getPort());
      } catch (IOException alreadyServed) {
        // another process serves this address
      }
    }
    return url;
  }

  /** Starts a stand-in service on the port (0: any free port, written to the setting). */
  public static synchronized LocalService start(int port) throws IOException {
    LocalService service = new LocalService();
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    s.createContext("/", service::handle);
    s.start();
    server = s;
    String keystore = System.getProperty("evernote.service.keystore");
    if (keystore != null) {
      secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      secure.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
      secure.createContext("/", service::handle);
      secure.start();
    }
    System.setProperty("evernote.service.url", "http://127.0.0.1:" + s.getAddress().getPort());
    return service;
  }

  public static synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
    if (secure != null) {
      secure.stop(0);
      secure = null;
    }
  }

  private static javax.net.ssl.SSLContext sslContext(String keystore) throws IOException {
    try (java.io.InputStream in = new java.io.FileInputStream(keystore)) {
      java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
      ks.load(in, "changeit".toCharArray());
      javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(
          javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, "changeit".toCharArray());
      javax.net.ssl.SSLContext c = javax.net.ssl.SSLContext.getInstance("TLS");
      c.init(kmf.getKeyManagers(), null, null);
      return c;
    } catch (java.security.GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    byte[] reply;
    int status = 200;
    try {
      if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/edam/")) {
        reply = rpc(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      } else if ("POST".equals(ex.getRequestMethod())) {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> f = fields(body + "&" + ex.getRequestURI().getRawQuery());
        status = path.equals("/RegistrationCheck.action") && taken(f.get("username"), null) != null ? 409 : 200;
        reply = form(path, f);
      } else if (path.equals("/Captcha.action")) {
        reply = captcha(ex.getRequestURI().getQuery().replaceFirst("^id=", ""));
      } else {
        reply = download(path, ex.getRequestHeaders().getFirst("Cookie"));
      }
    } catch (RuntimeException e) {
      status = 404;
      reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
    }
    ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
    ex.getResponseBody().write(reply);
    ex.close();
  }

  private byte[] rpc(String body) {
    JsonObject req = GSON.fromJson(body, JsonObject.class);
    String name = req.get("method").getAsString();
    JsonArray args = req.getAsJsonArray("args");
    JsonObject out = new JsonObject();
    try {
      Method m = null;
      for (Method c : LocalService.class.getDeclaredMethods()) {
        if (c.getName().equals(name) && c.getParameterCount() == args.size()) {
          m = c;
        }
      }
      if (m == null) {
        throw new SystemException(EdamErrorCode.UNSUPPORTED_OPERATION, name);
      }
      Object[] values = new Object[args.size()];
      for (int i = 0; i < values.length; i++) {
        values[i] = GSON.fromJson(args.get(i), m.getGenericParameterTypes()[i]);
      }
      Object result;
      synchronized (this) {
        result = m.invoke(this, values);
      }
      out.add("result", GSON.toJsonTree(result));
    } catch (InvocationTargetException | IllegalAccessException | SystemException e) {
      Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
      JsonObject err = new JsonObject();
      if (t instanceof EdamNotFoundException) {
        err.addProperty("kind", "notfound");
        err.addProperty("parameter", ((EdamNotFoundException) t).getIdentifier());
      } else if (t instanceof UserException) {
        err.addProperty("kind", "user");
        err.addProperty("code", ((UserException) t).getErrorCode().name());
        err.addProperty("parameter", ((UserException) t).getParameter());
      } else {
        err.addProperty("kind", "system");
        err.addProperty("code", t instanceof SystemException
            ? ((SystemException) t).getErrorCode().name() : EdamErrorCode.INTERNAL_ERROR.name());
        err.addProperty("parameter", String.valueOf(t));
      }
      out.add("error", err);
    }
    return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
  }

  // ---- web forms: registration with its captcha, used emails, user name check, setting and resetting the password
  private static Map<String, String> fields(String body) {
    Map<String, String> f = new HashMap<>();
    for (String pair : body.split("&")) {
      String[] kv = pair.split("=", 2);
      if (kv.length == 2) {
        f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
      }
    }
    return f;
  }

  /** The account whose user name or email (any case) this is, or null. */
  private Account taken(String username, String email) {
    for (Account a : accounts.values()) {
      if (a.user.getUsername().equalsIgnoreCase(String.valueOf(username)) || email != null && email.equalsIgnoreCase(a.user.getEmail())) {
        return a;
      }
    }
    return null;
  }

  private synchronized byte[] form(String path, Map<String, String> f) {
    JsonObject out = new JsonObject();
    JsonArray errors = new JsonArray();
    String username = f.containsKey("username") ? f.get("username").toLowerCase() : f.get("email");
    if (path.equals("/FindUsedEmails.action")) {
      List<String> used = new ArrayList<>();
      for (String email : String.valueOf(f.get("emails")).split(",")) {
        if (taken(null, email) != null) {
          used.add(email);
        }
      }
      return String.join(",", used).getBytes(StandardCharsets.UTF_8);
    } else if (path.equals("/RegistrationCheck.action")) {
      return new byte[0];
    } else if (path.equals("/CreateUserJSON.action")) {
      String id = UUID.randomUUID().toString();
      captchas.put(id, null);
      out.addProperty("version", "1");
      out.addProperty("captcha", "/Captcha.action?id=" + id);
      out.addProperty("submit", "/RegisterJSON.action?id=" + id);
    } else if (path.equals("/RegisterJSON.action") && captchas.containsKey(f.get("id"))) {
      String answer = captchas.get(f.get("id"));
      if (username == null || f.get("email") == null || f.get("password") == null) {
        error(errors, "validation.required.valueNotPresent", username == null ? "username" : f.get("email") == null ? "email" : "password");
      } else if (captchaRequired && (answer == null || !answer.equalsIgnoreCase(f.get("captcha")))) {
        error(errors, "registrationAction.captia", "captcha");
      } else if (taken(null, f.get("email")) != null) {
        error(errors, "registrationAction.email.conflict", "email");
      } else if (taken(username, null) != null) {
        error(errors, "registrationAction.username.conflict", "username");
      } else {
        register(username, f.get("email"), f.get("password"));
        captchas.remove(f.get("id"));
      }
    } else if (path.equals("/SetPassword.action")) {
      Account a = taken(null, f.get("email"));
      if (a == null || f.get("password") == null) {
        error(errors, "validation.required.valueNotPresent", a == null ? "email" : "password");
      } else {
        a.password = f.get("password");
        a.user.setName(f.getOrDefault("fullname", a.user.getName()));
      }
    } else if (path.equals("/ForgotPasswordJSON.action")) {
      Account a = taken(f.get("username"), f.get("email"));
      if (a != null) {
        resets.add(a.user.getUsername());
      } else {
        error(errors, "forgotPasswordAction.identifier" + (f.containsKey("username") ? ".username" : f.containsKey("email") ? ".email" : ""), "username");
      }
    } else {
      throw new IllegalArgumentException("no such form " + path);
    }
    out.addProperty("success", errors.size() == 0);
    out.add("errors", errors);
    return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
  }

  private static void error(JsonArray errors, String code, String field) {
    JsonObject e = new JsonObject();
    e.addProperty("code", code);
    e.addProperty("field-name", field);
    e.addProperty("parameter", field);
    errors.add(e);
  }

  /** A new captcha for the registration form: five digits drawn in segments on a small PNG. */
  private synchronized byte[] captcha(String id) throws IOException {
    if (!captchas.containsKey(id)) {
      throw new IllegalArgumentException("no such form " + id);
    }
    String text = String.valueOf(10000 + new java.util.Random().nextInt(90000));
    captchas.put(id, text);
    lastCaptcha = text;
    int[][] segments = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
    int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = image.createGraphics();
    g.setColor(java.awt.Color.WHITE);
    g.fillRect(0, 0, 100, 30);
    g.setColor(java.awt.Color.BLACK);
    for (int i = 0; i < text.length(); i++) {
      for (int k = 0; k < 7; k++) {
        if ((digits[text.charAt(i) - '0'] >> k & 1) == 1) {
          g.fillRect(6 + 18 * i + segments[k][0], 4 + segments[k][1], segments[k][2], segments[k][3]);
        }
      }
    }
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(image, "png", png);
    return png.toByteArray();
  }

  /** From now on a registration needs the answer to its form's captcha; used by tests. */
  public synchronized LocalService requireCaptcha() {
    captchaRequired = true;
    return this;
  }

  /** The text of the captcha drawn last, and the users who asked for a password reset; used by tests. */
  public synchronized String lastCaptcha() {
    return lastCaptcha;
  }

  public synchronized List<String> passwordResets() {
    return resets;
  }

  /** Makes the account ask for this one-time code after its password (two-step sign-in). */
  public synchronized LocalService requireSecondFactor(String username, String code) {
    accounts.get(username).secondFactor = code;
    return this;
  }

  /** Creates an account with its default notebook; used by registration and by tests. */
  public synchronized User register(String username, String email, String password) {
    Account a = new Account();
    User u = new User();
    u.setId(accounts.size() + 1);
    u.setUsername(username);
    u.setEmail(email);
    u.setName(username);
    u.setShardId("s1");
    u.setPrivilege(PrivilegeLevel.NORMAL);
    UserAttributes attrs = new UserAttributes();
    attrs.setWebPrefixUrl(baseUrl() + "/shard/s1/");
    u.setUserInfo(attrs);
    com.evernote.edam.type.Accounting accounting = new com.evernote.edam.type.Accounting();
    accounting.setUploadLimit(60L * 1024 * 1024);
    u.setAccounting(accounting);
    u.setPremiumInfo(new com.evernote.edam.type.PremiumInfo());
    a.user = u;
    a.password = password;
    Notebook nb = new Notebook();
    nb.b(username + "'s notebook");
    nb.a(true);
    a.addNotebook(nb);
    accounts.put(username, a);
    return u;
  }

  /** Keeps a saved search made on another client of the account; used by tests. */
  public synchronized SavedSearch addSearch(String username, String name, String query) {
    Account a = accounts.get(username);
    SavedSearch s = new SavedSearch();
    s.a(UUID.randomUUID().toString());
    s.b(name);
    s.c(query);
    s.a(++a.usn);
    a.searches.put(s.a(), s);
    return s;
  }

  /**
   * Makes the member one of the business (an account of its own, made on first use, whose
   * notebooks are the business notebooks) and adds a business notebook, linked in the member's
   * account; used by tests.
   */
  public synchronized Notebook addBusinessNotebook(String business, String member, String name) {
    if (!accounts.containsKey(business)) {
      register(business, null, UUID.randomUUID().toString());
    }
    Account b = accounts.get(business);
    Account m = accounts.get(member);
    JsonObject user = GSON.toJsonTree(m.user).getAsJsonObject();
    user.add("businessUserInfo", new JsonObject());
    for (String part : new String[] {"businessUserInfo", "accounting", "userInfo"}) {
      user.getAsJsonObject(part).addProperty("businessId", b.user.getId());
      user.getAsJsonObject(part).addProperty("businessIdIsSet", true);
      user.getAsJsonObject(part).addProperty("businessName", business);
    }
    m.user = GSON.fromJson(user, User.class);
    Notebook nb = new Notebook();
    nb.b(name);
    b.addNotebook(nb);
    share(business, nb.a(), member).setBusinessId(b.user.getId());
    return nb;
  }

  /** The emails the user sent from notes, oldest first; used by tests. */
  public synchronized List<Email> sentEmails(String username) {
    return accounts.get(username).emails;
  }

  /** Shares the owner's notebook with the recipient, whose linked notebooks then hold it; used by tests. */
  public synchronized LinkedNotebook share(String owner, String notebookGuid, String recipient) {
    String key = UUID.randomUUID().toString();
    shares.put(key, new String[] {owner, notebookGuid});
    LinkedNotebook l = new LinkedNotebook();
    l.setShareName(accounts.get(owner).notebooks.get(notebookGuid).b());
    l.setUsername(owner);
    l.setShardId("s1");
    l.setShareKey(key);
    l.setNoteStoreUrl(baseUrl() + "/edam/note/s1");
    l.setWebApiUrlPrefix(baseUrl() + "/shard/s1/");
    l.setGuid(UUID.randomUUID().toString());
    Account to = accounts.get(recipient);
    l.a(++to.usn);
    to.linked.put(l.g(), l);
    return l;
  }

  // ---- downloads: note content, resource data and note thumbnails (a note's first image as it is)
  private synchronized byte[] download(String path, String cookie) {
    Account a = cookie == null ? null : tokens.get(cookie.replaceFirst("^auth=", ""));
    if (a == null) {
      throw new IllegalStateException("not signed in");
    }
    String guid = path.replaceAll(".*/", "").replaceAll("\\..*", "");
    if (path.contains("/res/") && a.data.containsKey(guid)) {
      return a.data.get(guid);
    }
    for (Resource r : path.contains("/thm/note/") ? a.resources.values() : new ArrayList<Resource>()) {
      if (guid.equals(r.getNoteGuid()) && r.getMime().startsWith("image/")) {
        return a.data.get(r.a());
      }
    }
    if (path.contains("/note/") && a.contents.containsKey(guid)) {
      return a.contents.get(guid).getBytes(StandardCharsets.UTF_8);
    }
    throw new IllegalStateException("no such object " + guid);
  }

  private Account account(String auth) {
    Account a = tokens.get(auth);
    if (a == null) {
      throw new UserException(EdamErrorCode.INVALID_AUTH, "authenticationToken");
    }
    return a;
  }

  // ---- UserStore
  boolean checkVersion(String clientName) {
    // Always true here, and no protocol version is taken; the service answers false to a client
    // whose version it no longer supports.
    return true;
  }

  BootstrapInfo getBootstrapInfo(String locale) {
    BootstrapSettings settings = new BootstrapSettings();
    settings.setServiceHost(secure != null ? "127.0.0.1:" + secure.getAddress().getPort() : URI.create(baseUrl()).getAuthority());
    settings.setEnableSingleNoteSharing(true);
    BootstrapProfile profile = new BootstrapProfile();
    profile.setName("Evernote");
    profile.setSettings(settings);
    BootstrapInfo info = new BootstrapInfo();
    info.addProfile(profile);
    return info;
  }

  AuthenticationResult authenticate(String username, String password) {
    Account a = username == null ? null : taken(username, username);
    if (a == null) {
      throw new UserException(EdamErrorCode.INVALID_AUTH, "username");
    }
    if (!a.password.equals(password)) {
      throw new UserException(EdamErrorCode.INVALID_AUTH, "password");
    }
    String token = "S=s1:U=" + a.user.getId() + ":" + UUID.randomUUID();
    // The token works for every call at once, even while a second factor is still due; the service
    // lets such a token serve only the completion of the two-step sign-in.
    tokens.put(token, a);
    AuthenticationResult r = result(a, token);
    r.setSecondFactorRequired(a.secondFactor != null);
    return r;
  }

  private AuthenticationResult result(Account a, String token) {
    AuthenticationResult r = new AuthenticationResult();
    long now = System.currentTimeMillis();
    r.setCurrentTime(now);
    r.setExpiration(now + 365L * 24 * 3600 * 1000);
    r.setAuthenticationToken(token);
    r.setUser(a.user);
    r.setNoteStoreUrl(baseUrl() + "/edam/note/s1");
    r.setWebApiUrlPrefix(baseUrl() + "/shard/s1/");
    return r;
  }

  /** A token for the user's business, whose note store holds the business notebooks. */
  AuthenticationResult authenticateToBusiness(String auth) {
    Account a = account(auth);
    Account business = accounts.get(a.user.getBusinessUserInfo().getBusinessName());
    if (business == null) {
      throw new UserException(EdamErrorCode.PERMISSION_DENIED, "authenticationToken");
    }
    String token = "S=s1:U=" + a.user.getId() + ":business:" + UUID.randomUUID();
    tokens.put(token, business);
    return result(a, token);
  }

  AuthenticationResult refreshAuthentication(String auth) {
    // Hands back the same token with a fresh expiry, while the service issues a new token.
    return result(account(auth), auth);
  }

  AuthenticationResult completeTwoFactorAuthentication(String auth, String code) {
    Account a = account(auth);
    if (a.secondFactor != null && !a.secondFactor.equals(code)) {
      throw new UserException(EdamErrorCode.INVALID_AUTH, "oneTimeCode");
    }
    return result(a, auth);
  }

  User getUser(String auth) {
    return account(auth).user;
  }

  PublicUserInfo getPublicUserInfo(String username) {
    Account a = accounts.get(username);
    if (a == null) {
      throw new EdamNotFoundException("User.username", username);
    }
    PublicUserInfo p = new PublicUserInfo();
    p.setUserId(a.user.getId());
    p.setShardId("s1");
    p.setUsername(username);
    p.setNoteStoreUrl(baseUrl() + "/edam/note/s1");
    return p;
  }

  void revokeLongSession(String auth) {
    tokens.remove(auth);
  }

  // ---- NoteStore
  SyncState getSyncState(String auth) {
    Account a = account(auth);
    SyncState s = new SyncState();
    s.setCurrentTime(System.currentTimeMillis());
    s.setUpdateCount(a.usn);
    return s;
  }

  SyncState getSyncStateWithMetrics(String auth, com.evernote.edam.notestore.ClientUsageMetrics metrics) {
    return getSyncState(auth);
  }

  /**
   * The filter is not looked at: changed objects of every kind come back, all in one chunk, while
   * the service includes only the kinds the filter asks for.
   */
  SyncChunk getFilteredSyncChunk(String auth, int afterUsn, SyncChunkFilter filter) {
    Account a = account(auth);
    SyncChunk c = new SyncChunk();
    for (Notebook nb : a.notebooks.values()) {
      if (nb.c() > afterUsn) {
        c.addNotebook(nb);
      }
    }
    for (Tag t : a.tags.values()) {
      if (t.d() > afterUsn) {
        c.addTag(t);
      }
    }
    for (SavedSearch s : a.searches.values()) {
      if (s.d() > afterUsn) {
        c.addSearch(s);
      }
    }
    for (Note n : a.notes.values()) {
      if (n.j() > afterUsn) {
        c.addNote(n);
      }
    }
    for (LinkedNotebook l : a.linked.values()) {
      if (l.h() > afterUsn) {
        c.addLinkedNotebook(l);
      }
    }
    for (Map.Entry<String, Integer> e : a.expungedNotes.entrySet()) {
      if (e.getValue() > afterUsn) {
        c.addExpungedNote(e.getKey());
      }
    }
    // Set to the account's counter even when the chunk holds nothing, where the service leaves the
    // chunk's high USN unset for an empty chunk.
    c.setChunkHighUSN(a.usn);
    c.setUpdateCount(a.usn);
    return c;
  }

  /** The share a linked notebook names, asked for by a signed-in user. */
  private String[] share(String auth, LinkedNotebook notebook) {
    account(auth);
    String[] share = notebook == null || notebook.d() == null ? null : shares.get(notebook.d());
    if (share == null) {
      throw new EdamNotFoundException("LinkedNotebook.guid", notebook == null ? null : notebook.g());
    }
    return share;
  }

  SyncState getLinkedNotebookSyncState(String auth, LinkedNotebook notebook) {
    SyncState s = new SyncState();
    s.setCurrentTime(System.currentTimeMillis());
    s.setUpdateCount(accounts.get(share(auth, notebook)[0]).usn);
    return s;
  }

  /** The shared notebook's notes changed after afterUsn, all in one chunk. */
  SyncChunk getLinkedNotebookSyncChunk(String auth, LinkedNotebook notebook, int afterUsn, boolean full) {
    String[] share = share(auth, notebook);
    Account owner = accounts.get(share[0]);
    SyncChunk c = new SyncChunk();
    // Only notes come back, and the flag full is not looked at; the service's chunk also carries
    // the shared notebook and the tags and resources of its notes.
    for (Note n : owner.notes.values()) {
      if (n.j() > afterUsn && share[1].equals(n.k())) {
        c.addNote(n);
      }
    }
    c.setChunkHighUSN(owner.usn);
    c.setUpdateCount(owner.usn);
    return c;
  }

  List<Notebook> listNotebooks(String auth) {
    return new ArrayList<>(account(auth).notebooks.values());
  }

  Notebook getNotebook(String auth, String guid) {
    Notebook nb = account(auth).notebooks.get(guid);
    if (nb == null) {
      throw new EdamNotFoundException("Notebook.guid", guid);
    }
    return nb;
  }

  Notebook createNotebook(String auth, Notebook notebook) {
    Account a = account(auth);
    for (Notebook nb : a.notebooks.values()) {
      if (nb.b() != null && nb.b().equalsIgnoreCase(notebook.b())) {
        throw new UserException(EdamErrorCode.DATA_CONFLICT, "Notebook.name");
      }
    }
    return a.addNotebook(notebook);
  }

  int updateNotebook(String auth, Notebook notebook) {
    Account a = account(auth);
    getNotebook(auth, notebook.a());
    notebook.a(++a.usn);
    a.notebooks.put(notebook.a(), notebook);
    return a.usn;
  }

  Tag createTag(String auth, Tag tag) {
    Account a = account(auth);
    for (Tag t : a.tags.values()) {
      if (t.b() != null && t.b().equalsIgnoreCase(tag.b())) {
        throw new UserException(EdamErrorCode.DATA_CONFLICT, "Tag.name");
      }
    }
    return a.addTag(tag);
  }

  int updateTag(String auth, Tag tag) {
    Account a = account(auth);
    if (!a.tags.containsKey(tag.a())) {
      throw new EdamNotFoundException("Tag.guid", tag.a());
    }
    tag.a(++a.usn);
    a.tags.put(tag.a(), tag);
    return a.usn;
  }

  Note getNote(String auth, String guid, boolean withContent, boolean withResourcesData) {
    Account a = account(auth);
    Note n = a.notes.get(guid);
    if (n == null) {
      throw new EdamNotFoundException("Note.guid", guid);
    }
    Note copy = GSON.fromJson(GSON.toJson(n), Note.class);
    copy.c(withContent ? a.contents.get(guid) : null);
    if (copy.n() == null) {
      copy.a(new com.evernote.edam.type.NoteAttributes());
    }
    if (withResourcesData && copy.m() != null) {
      for (Resource r : copy.m()) {
        r.c().b(a.data.get(r.a()));
      }
    }
    return copy;
  }

  String getNoteApplicationDataEntry(String auth, String guid, String key) {
    Note n = getNote(auth, guid, false, false);
    java.util.Map<String, String> data = n.n() == null || n.n().A() == null ? null : n.n().A().b();
    if (data == null || !data.containsKey(key)) {
      throw new EdamNotFoundException("NoteAttributes.applicationData", key);
    }
    return data.get(key);
  }

  /** Shares a note: stamps its share date and answers its share key. */
  String shareNote(String auth, String guid) {
    Note n = getNote(auth, guid, false, false);
    n.n().b(System.currentTimeMillis());
    account(auth).notes.get(guid).a(n.n());
    return UUID.randomUUID().toString().substring(0, 8);
  }

  int stopSharingNote(String auth, String guid) {
    Note n = getNote(auth, guid, false, false);
    n.n().b(false);
    account(auth).notes.get(guid).a(n.n());
    return account(auth).usn;
  }

  String getNoteContent(String auth, String guid) {
    return getNote(auth, guid, true, false).c();
  }

  Note createNote(String auth, Note note) {
    Account a = account(auth);
    note.a(UUID.randomUUID().toString());
    long now = System.currentTimeMillis();
    if (note.f() == 0) {
      note.a(now);
    }
    if (note.g() == 0) {
      note.b(now);
    }
    note.c(true);
    return store(a, note);
  }

  Note updateNote(String auth, Note note) {
    Account a = account(auth);
    if (!a.notes.containsKey(note.a())) {
      throw new EdamNotFoundException("Note.guid", note.a());
    }
    if (note.c() == null) {
      note.c(a.contents.get(note.a()));
    }
    return store(a, note);
  }

  /** Checks and keeps a note: its notebook (default one if none), content, tags and resources. */
  private Note store(Account a, Note note) {
    // Only a missing or blank title is refused; the service also refuses a title over its length
    // limit or one that starts or ends with a space.
    if (note.b() == null || note.b().trim().isEmpty()) {
      throw new UserException(EdamErrorCode.BAD_DATA_FORMAT, "Note.title");
    }
    if (note.k() == null) {
      for (Notebook nb : a.notebooks.values()) {
        if (nb.d()) {
          note.d(nb.a());
        }
      }
    } else if (!a.notebooks.containsKey(note.k())) {
      throw new EdamNotFoundException("Note.notebookGuid", note.k());
    }
    if (note.n() == null) {
      note.setAttributes(new com.evernote.edam.type.NoteAttributes());
    }
    // Content is kept as sent, with no ENML check; the service refuses malformed content with
    // ENML_VALIDATION.
    String content = note.c() == null ? "" : note.c();
    a.contents.put(note.a(), content);
    note.a(md5(content.getBytes(StandardCharsets.UTF_8)));
    note.a(content.length());
    if (note.o() != null) {
      List<String> guids = note.l() == null ? new ArrayList<>() : new ArrayList<>(note.l());
      for (String name : note.o()) {
        Tag tag = null;
        for (Tag t : a.tags.values()) {
          tag = name.equalsIgnoreCase(t.b()) ? t : tag;
        }
        if (tag == null) {
          tag = new Tag();
          tag.b(name);
          tag = a.addTag(tag);
        }
        guids.add(tag.a());
      }
      note.setTagGuids(guids);
    }
    note.setUpdateSequenceNum(++a.usn);
    if (note.m() != null) {
      for (Resource r : note.m()) {
        if (r.a() == null) {
          r.a(UUID.randomUUID().toString());
        }
        r.b(note.a());
        r.a(a.usn);
        if (r.h() == null) {
          r.a(new com.evernote.edam.type.ResourceAttributes());
        }
        if (r.c() != null && r.c().d() != null) {
          a.data.put(r.a(), r.c().d());
          r.c().a(md5(r.c().d()));
          r.c().a(r.c().d().length);
          r.c().b((byte[]) null);
        }
        a.resources.put(r.a(), r);
      }
    }
    Note kept = GSON.fromJson(GSON.toJson(note), Note.class);
    kept.c((String) null);
    a.notes.put(note.a(), kept);
    return note;
  }

  int deleteNote(String auth, String guid) {
    Account a = account(auth);
    Note n = a.notes.get(guid);
    if (n == null) {
      throw new EdamNotFoundException("Note.guid", guid);
    }
    n.c(false);
    n.c(System.currentTimeMillis());
    n.setUpdateSequenceNum(++a.usn);
    return a.usn;
  }

  int expungeNote(String auth, String guid) {
    Account a = account(auth);
    if (a.notes.remove(guid) == null) {
      throw new EdamNotFoundException("Note.guid", guid);
    }
    // The note's resources and their data stay, so download still serves them, while the service
    // removes a note's resources along with it.
    a.contents.remove(guid);
    a.expungedNotes.put(guid, ++a.usn);
    return a.usn;
  }

  /** Emails a note of the account (or the note given) to the recipients; kept as sent. */
  void createNoteFromSpec(String auth, Email email) {
    Account a = account(auth);
    if (email.note == null) {
      getNote(auth, email.guid, false, false);
    }
    if (email.toAddresses == null || email.toAddresses.isEmpty()) {
      throw new UserException(EdamErrorCode.DATA_REQUIRED, "NoteEmailParameters.toAddresses");
    }
    a.emails.add(email);
  }

  /**
   * Only the token is checked: any guid, known or not, gets empty text, where the service looks
   * the resource up, throws not found for an unknown one and returns its recognized text.
   */
  String getResourceSearchText(String auth, String guid) {
    account(auth);
    return "";
  }

  /**
   * Empty bytes for any guid; the service returns the resource's recognition data, or throws not
   * found when the resource is unknown or has none.
   */
  byte[] getResourceRecognition(String auth, String guid) {
    account(auth);
    return new byte[0];
  }

  /** Notes whose title or content holds every word of the filter, in the filter's notebook. */
  NoteList findNotes(String auth, NoteFilter filter, int offset, int maxNotes) {
    Account a = account(auth);
    List<NoteMetadata> found = new ArrayList<>();
    for (Note n : a.notes.values()) {
      if (matches(a, n, filter)) {
        NoteMetadata m = new NoteMetadata();
        m.setGuid(n.a());
        m.setTitle(n.b());
        m.setNotebookGuid(n.k());
        m.setUpdateSequenceNum(n.j());
        m.setCreated(n.f());
        m.setUpdated(n.g());
        found.add(m);
      }
    }
    NoteList list = new NoteList();
    list.setTotalNotes(found.size());
    list.setNotes(new ArrayList<>(found.subList(Math.min(offset, found.size()), Math.min(offset + maxNotes, found.size()))));
    return list;
  }

  NotesMetadataList findNotesMetadata(String auth, MetadataSearchSpec spec) {
    NoteList notes = findNotes(auth, spec.getFilter() == null ? new NoteFilter() : spec.getFilter(), 0, Integer.MAX_VALUE);
    NotesMetadataList list = new NotesMetadataList();
    list.setTotalNotes(notes.a());
    list.setNotes(notes.b());
    return list;
  }

  /** Notes holding every word of the query's text, in its filter's notebook. */
  RelatedResult findRelated(String auth, RelatedQuery query) {
    Account a = account(auth);
    NoteFilter filter = query.getFilter() == null ? new NoteFilter() : query.getFilter();
    filter.setWords(query.getPlainText());
    List<Note> found = new ArrayList<>();
    for (Note n : a.notes.values()) {
      if (matches(a, n, filter)) {
        found.add(n);
      }
    }
    RelatedResult result = new RelatedResult();
    result.setNotes(found);
    return result;
  }

  private boolean matches(Account a, Note n, NoteFilter f) {
    // With the filter's inactive flag set, the note's own flag is not looked at, so every note
    // passes this part; the service then returns only notes in the trash.
    if (!n.i() && !f.isInactive() || f.getNotebookGuid() != null && !f.getNotebookGuid().equals(n.k())) {
      return false;
    }
    String text = (n.b() + " " + a.contents.get(n.a())).toLowerCase();
    if (f.getWords() != null) {
      // Each word is matched as plain text in the title or content, so search grammar such as tag:
      // or notebook: terms, quoted phrases or a leading minus is not understood as the service
      // understands it.
      for (String w : f.getWords().toLowerCase().split("\\s+")) {
        if (!w.isEmpty() && !text.contains(w)) {
          return false;
        }
      }
    }
    return true;
  }

  Preferences getPreferences(String auth, List<String> names) {
    Account a = account(auth);
    Map<String, List<String>> out = new HashMap<>();
    for (String name : names) {
      if (a.preferences.containsKey(name)) {
        out.put(name, a.preferences.get(name));
      }
    }
    Preferences p = new Preferences();
    p.setPreferences(out);
    return p;
  }

  int updatePreferences(String auth, Preferences preferences) {
    Account a = account(auth);
    if (preferences.getPreferences() != null) {
      a.preferences.putAll(preferences.getPreferences());
    }
    return ++a.usn;
  }

  List<LinkedNotebook> listLinkedNotebooks(String auth) {
    return new ArrayList<>(account(auth).linked.values());
  }

  LinkedNotebook createLinkedNotebook(String auth, LinkedNotebook notebook) {
    Account a = account(auth);
    notebook.g(UUID.randomUUID().toString());
    notebook.a(++a.usn);
    a.linked.put(notebook.g(), notebook);
    return notebook;
  }

  int updateLinkedNotebook(String auth, LinkedNotebook notebook) {
    Account a = account(auth);
    if (!a.linked.containsKey(notebook.g())) {
      throw new EdamNotFoundException("LinkedNotebook.guid", notebook.g());
    }
    notebook.a(++a.usn);
    a.linked.put(notebook.g(), notebook);
    return a.usn;
  }

  int expungeLinkedNotebook(String auth, String guid) {
    Account a = account(auth);
    if (a.linked.remove(guid) == null) {
      throw new EdamNotFoundException("LinkedNotebook.guid", guid);
    }
    return ++a.usn;
  }

  com.evernote.edam.type.SharedNotebook getSharedNotebookByAuth(String auth) {
    String key = shareTokens.get(auth);
    if (key == null) {
      throw new EdamNotFoundException("SharedNotebook.id", null);
    }
    JsonObject shared = new JsonObject();
    shared.addProperty("id", key.hashCode() & 0x7fffffff);
    shared.addProperty("notebookGuid", shares.get(key)[1]);
    shared.addProperty("shareKey", key);
    return GSON.fromJson(shared, com.evernote.edam.type.SharedNotebook.class);
  }

  /** A token for the owner's account, for the notebook the share key names. */
  AuthenticationResult authenticateToSharedNotebook(String shareKey, String auth) {
    account(auth);
    if (!shares.containsKey(shareKey)) {
      throw new EdamNotFoundException("SharedNotebook.shareKey", shareKey);
    }
    Account owner = accounts.get(shares.get(shareKey)[0]);
    String token = "S=s1:U=" + owner.user.getId() + ":share:" + UUID.randomUUID();
    tokens.put(token, owner);
    shareTokens.put(token, shareKey);
    return result(owner, token);
  }

  /**
   * Throws not found for every id, so no recipient setting is ever kept; the service updates the
   * settings of a share the caller received.
   */
  int setSharedNotebookRecipientSettings(String auth, int id, Object privileges) {
    throw new EdamNotFoundException("SharedNotebook.id", String.valueOf(id));
  }

  /**
   * Removes no share and answers the counter unchanged, where the service deletes the listed
   * shares and answers the account's new update count.
   */
  int expungeSharedNotebooks(String auth, List<Long> ids) {
    return account(auth).usn;
  }

  /** The reminder e-mail setting is kept in the user's attributes, where the user record reports it. */
  void setUserSetting(String auth, com.evernote.edam.type.UserSetting setting, String value) {
    Account a = account(auth);
    // Any other setting is accepted and dropped, where the service stores it.
    if (setting == com.evernote.edam.type.UserSetting.RECEIVE_REMINDER_EMAIL) {
      a.user.getUserInfo().setReminderEmailConfig(com.evernote.edam.type.ReminderEmailConfig.valueOf(value));
    }
  }

  /** The zones with the given zone's id, as the service knows the zone ids of java.util. */
  List<com.evernote.edam.type.TimeZoneInfo> findTimeZones(String auth, com.evernote.edam.notestore.TimeZoneSpec spec) {
    account(auth);
    List<com.evernote.edam.type.TimeZoneInfo> out = new ArrayList<>();
    if (spec.getId() != null && java.util.Arrays.asList(java.util.TimeZone.getAvailableIDs()).contains(spec.getId())) {
      com.evernote.edam.type.TimeZoneInfo info = new com.evernote.edam.type.TimeZoneInfo();
      info.setId(spec.getId());
      out.add(info);
    }
    return out;
  }

  void sendMarketingEmail(String auth, Object parameters) {
    account(auth);
  }

  /** No promotion is offered here: every code answers ineligible (-103). */
  String checkPromotion(String auth, String code, String model, boolean commit) {
    account(auth);
    return "{\"responseCode\":\"-103\"}";
  }

  private static byte[] md5(byte[] bytes) {
    try {
      return MessageDigest.getInstance("MD5").digest(bytes);
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
