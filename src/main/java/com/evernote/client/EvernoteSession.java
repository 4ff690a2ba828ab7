/*
 * Holds a user's authenticated account session: its token, note store and web URLs and account
 * index. These come either from stored values or from a username and password login, which may
 * stop at a two-factor step finished by buildResourceAltUrl. After each full login,
 * onAuthRefreshed copies the URLs and user details into the AccountInfo for accountIndex. The
 * session caches one business session and one LinkedSession per linked notebook, each under its
 * own lock. Other methods build authenticated web URLs and make note store calls for public,
 * shared and linked notebooks. Token reads and refreshSession share the inherited lock.
 */
package com.evernote.client;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.android.hashing.HashUtil;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.ui.helper.UiHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * <p>
 * Contains the session based methods for interacting with the Evernote service and
 * business functionality
 * </p>
 */
public class EvernoteSession extends BaseSession {
    private static final org.a.a.m log = LoggerFactory.getLogger(EvernoteSession.class.getSimpleName());
    /**
     * Keyed by the value linkedNotebook.g() returns and guarded by linkedSessionLock; no method
     * here removes entries, so a session lives as long as this object.
     */
    private Hashtable<String, LinkedSession> linkedSessions = new Hashtable<>();
    private Object linkedSessionLock = new Object();
    /**
     * Guarded by businessSessionLock; replaced when the business id changes and cleared when
     * businessInfo.i() is false.
     */
    private BusinessSession businessSession = null;
    private Object businessSessionLock = new Object();
    /**
     * Set only by the password constructor's two-factor branch and cleared by buildResourceAltUrl
     * after its service call succeeds.
     */
    private boolean twoFactorPending = false;
    private String twoFactorToken = null;

    /**
     * <p>
     * Constructor from an authentication token
     * </p>
     * 
     * @param hostname the Evernote service host
     * @param userAgent string identifying this application's usage
     * @param authToken authentication token for this session
     */
    public EvernoteSession(String hostname, String userAgent, int accountIndex,
                           String authToken, String noteStoreUrl, String webPrefix) throws UnsupportedClientVersionException {
        super(hostname, userAgent);
        log.a((Object) ("EvernoteSession::accInfo::from authToken"));
        // No service call happens here: token and URLs are taken as given, userStore stays unset
        // and onAuthRefreshed does not run.
        this.authToken = authToken;
        this.serviceUrl = noteStoreUrl;
        this.baseUrl = webPrefix;
        this.accountIndex = accountIndex;
    }

    /**
     * <p>
     * Constructor using the user ID and password to authenticate the session
     * </p>
     * 
     * @param hostname the Evernote service host
     * @param userAgent string identifying this application's usage
     * @param userName the user to authenticate
     * @param password the user's password
     */
    public EvernoteSession(String userName, String password, String hostname,
                           String userAgent, String consumerKey, String consumerSecret) throws UnsupportedClientVersionException {
        super(hostname, userAgent);
        Evernote.getAppContext();
        // The identifier and a description of the form "Android-BRAND-MODEL" are sent with the
        // login so the service can tell devices apart.
        final String deviceIdentifier = UiHelper.getDeviceIdentifier();
        final String deviceDescription = "Android-" + Build.BRAND + "-"
                + Build.MODEL;
        log.a((Object) "EvernoteSession::creation with userid and password");
        final com.evernote.edam.userstore.AuthenticationResult result = evernoteClient.authenticate(userName, password, consumerKey,
                consumerSecret, deviceIdentifier, deviceDescription);
        if (result.h()) {
            // This account use two factor authentication for logins
            setExpiration(result.c() - result.a());
            twoFactorPending = true;
            twoFactorToken = result.i();
            authToken = result.b();
            return;
        } else {
            // This account does not use two factor authentication
            setAuthExpiry(result.c() - result.a());
            userStore = result.d();
            serviceUrl = result.f();
            baseUrl = result.g();
            authToken = result.b();
            // accountIndex must be set before onAuthRefreshed, which looks up the AccountInfo by
            // this index; with the wrong order the account record would not be updated.
            accountIndex = this.userStore.a();
            onAuthRefreshed();
        }
    }

    @Override
    public final void refreshSession() {
        // Holding lock while the token is swapped makes getAuthToken callers wait until the
        // refresh finishes instead of reading a half-updated session.
        synchronized (lock) {
            final com.evernote.edam.userstore.AuthenticationResult result = evernoteClient.refreshAuthentication(getAuthToken());
            setAuthExpiry(result.c() - result.a());
            authToken = result.b();
            refreshUserStore();
        }
    }

    /**
     * Finishes a pending two-factor login with the user's code and the interim token kept by the
     * password constructor, then fills the same fields as the one-step branch. If the service call
     * throws, twoFactorPending stays true and the interim token is kept, so the code can be
     * retried.
     */
    public final void buildResourceAltUrl(String authCode) {
        Evernote.getAppContext();
        final String deviceIdentifier = UiHelper.getDeviceIdentifier();
        final String deviceDescription = "Android-" + Build.BRAND + "-"
                + Build.MODEL;
        log.a((Object) "EvernoteSession::completingTwoFactorAuth");
        final com.evernote.edam.userstore.AuthenticationResult result = evernoteClient.completeTwoFactorAuthentication(authToken, authCode,
                deviceIdentifier, deviceDescription);
        twoFactorPending = false;
        setAuthExpiry(result.c() - result.a());
        userStore = result.d();
        serviceUrl = result.f();
        baseUrl = result.g();
        authToken = result.b();
        accountIndex = this.userStore.a();
        onAuthRefreshed();
    }

    /**
     * the auth token of this session is never treated as expired
     */
    @Override
    protected final boolean isAuthExpired() {
        return false;
    }

    @Override
    public final String getAuthToken() {
        synchronized (lock) {
            return authToken;
        }
    }

    public final boolean isAuthValid() {
        // Returns the inherited expiry check from BaseSession, not the override above, which
        // always answers false.
        return super.isAuthExpired();
    }

    private void setExpiration(long timeUntilExpiry) {
        // Converts a relative duration into an absolute time in milliseconds, e.g. now 1,000,000
        // plus 3,600,000 gives 4,600,000.
        this.authExpiry = System.currentTimeMillis() + timeUntilExpiry;
    }

    /**
     * Downloads the activation page and returns its body decoded with the platform default
     * charset, not the URL itself.
     */
    public final String getActivationUrl(String callback, String reason, boolean accountUnlock) {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        // The hash input is lowercase(callback plus userStore b()), a fixed salt, one character
        // picked by userStore a() mod 10 (a() of 123 picks index 3) and the reason when present.
        String hashInput = (callback + getUserStore().b()).toLowerCase() + "ACTIVATION_SALT_PLACEHOLDER"
                + "qwertyuiopa".charAt(getUserStore().a() % 10)
                + (TextUtils.isEmpty(reason) ? "" : reason);
        String hash = HashUtil.bytesToHex(HashUtil.digest(hashInput.getBytes()));
        // The single-argument URLEncoder.encode uses the platform default encoding.
        String url = baseUrl + "MActivation.action?v=2&i=" + callback + "&s=" + URLEncoder.encode(hash);
        // The reason is sent as m only when non-empty, matching its inclusion in the hash above.
        if (!TextUtils.isEmpty(reason)) {
            url = url + "&m=" + URLEncoder.encode(reason);
        }
        if (accountUnlock) {
            url = url + "&t=1";
        }
        downloadToStream(url, response);
        return new String(response.toByteArray());
    }

    public final BusinessSession getBusinessSession(Context context) {
        log.a((Object) "getBusinessSession()");
        // The user store is read outside the lock; the check and any replacement of the cached
        // session happen under businessSessionLock.
        com.evernote.edam.type.BusinessInfo businessInfo = getUserStore().i();
        synchronized (businessSessionLock) {
            if (!businessInfo.i()) {
                businessSession = null;
                return businessSession;
            }
            int businessId = businessInfo.h();
            // A cached session for another business id is dropped so a new one is built for the
            // current id.
            if (businessSession != null && businessSession.getBusinessId() != businessId) {
                businessSession = null;
            }
            if (businessSession == null) {
                businessSession = new BusinessSession(context, businessId, this);
            } else if (businessSession.isAuthExpired()) {
                // A cached session for the same business is reused and only refreshed when its own
                // expiry check says so.
                businessSession.refreshSession();
            }
        }
        return businessSession;
    }

    /**
     * get the session for a linked notebook, using the business session where it applies
     */
    public final LinkedSession getLinkedNotebookSession2(Context context, com.evernote.edam.type.LinkedNotebook linkedNotebook) {
        // BusinessSession is assignable to LinkedSession, so a notebook of the user's own business
        // is served by the business session. getBusinessSession takes businessSessionLock while
        // linkedSessionLock is held, so code taking both must keep that order.
        LinkedSession linkedSession;
        synchronized (linkedSessionLock) {
            com.evernote.edam.type.BusinessInfo businessInfo = getUserStore().i();
            if (businessInfo.i() && businessInfo.h() == linkedNotebook.l()) {
                linkedSession = getBusinessSession(context);
                if (linkedSession != null) {
                    return linkedSession;
                }
                // With no business session, the lookup falls through to the per-notebook cache.
                log.a((Object) "getLinkedNotebookSession()::No session found in Business session");
            }
            linkedSession = linkedSessions.get(linkedNotebook.g());
            if (linkedSession == null) {
                linkedSession = new LinkedSession(context, linkedNotebook, this);
                linkedSessions.put(linkedNotebook.g(), linkedSession);
                // A new LinkedSession already ran refreshSession in its constructor, so it is
                // returned without the expiry check.
                return linkedSession;
            }
        }
        // The expiry check runs on the session's own monitor outside linkedSessionLock, so a slow
        // refresh does not block lookups for other notebooks.
        synchronized (linkedSession) {
            if (linkedSession.isAuthExpired()) {
                log.d("EvernoteSession()::linkedSession Needs needReauthentication" + linkedNotebook.a());
                linkedSession.refreshSession();
            }
        }
        return linkedSession;
    }

    /**
     * Handle successful re-authentication activities. This would be things like
     * storing updated info from the user store after a successful refresh
     */
    @Override
    protected final void onAuthRefreshed() {
        final com.evernote.edam.type.User user = this.getUserStore();
        // The value from user.g() is cached on the session and also written to the account below
        // as its shard id.
        this.cachedToken = user.g();
        log.a((Object) ("userInfoUpdated() noteStoreUrl=" + serviceUrl + " webPrefixUrl=" + baseUrl));
        AccountInfo info = AccountManager2.getInstance().getAccountById(accountIndex);
        // With no AccountInfo for accountIndex, neither the crash reporter identity nor any
        // account field is updated.
        if (info != null) {
            // Crash reporter failures are logged and swallowed so the account update below still
            // runs.
            try {
                com.crashlytics.android.Crashlytics.setUserIdentifier(user.b());
                com.crashlytics.android.Crashlytics.setString("hostUrl", host);
            } catch (Exception e) {
                log.b("Coudln't set username into crashlytics  ", e);
            }

            info.setNoteStoreUrl(serviceUrl);
            info.setWebPrefixUrl(baseUrl);
            info.setShardId(cachedToken);
            info.setDisplayUsername(user.d());
            info.setUsername(user.b());
            info.setEmail(user.c());

        }
    }

    @Override
    public final String login(String shardId, String notebookGuid, String shareKey) {
        // Only notebookGuid is used; shardId and shareKey are ignored. A guid "abc" gives the
        // encoded redirect "/MSharing.action?n=abc" after the token is set in the web session.
        return this.getHost() + "/setAuthToken?auth=" + Uri.encode(getAuthToken())
                + "&redirect=" + Uri.encode(String.format("/MSharing.action?n=%s", notebookGuid));
    }

    /** The service's JSON answer on a promotion code for this device; commit redeems it. */
    public final String logIn2(String code, String model, boolean commit) {
        return com.evernote.edam.utility.UtilityClient.a(getHost(), getUserAgent()).a(getAuthToken(), code, model, commit);
    }

    /**
     * create the URL of the business notebooks page for the given layout
     */
    public final String buildNoteUrl(String layout) {
        // For a layout of "tablet" the encoded redirect is
        // "/business/BusinessNotebooks.action?layout=android_tablet".
        return this.getHost() + "/setAuthToken?auth=" + Uri.encode(getAuthToken())
                + "&redirect=" + Uri.encode("/business/BusinessNotebooks.action?layout=android_" + layout);
    }

    public final com.evernote.edam.type.Notebook getPublicNotebook(String userName, String notebookUri) {
        log.a((Object) ("getPublicNotebook()::publicNBUserName=" + userName + "::publicNBUri=" + notebookUri));
        File tempPath = null;
        try {
            // If the temp path cannot be resolved, the failure is logged and a null path is passed
            // to the note store client.
            tempPath = new File(EvernoteProvider.getTempPath(accountIndex));
        } catch (Exception e) {
            log.b("getLinkedNotebookInfo");
        }
        ResultHolder holder = null;
        try {
            com.evernote.edam.userstore.PublicUserInfo pubNbAuth = evernoteClient.getPublicUserInfo(userName);
            // The client is built from the public user info looked up for userName, not from this
            // session's own note store URL.
            holder = new ResultHolder(HashUtil.createNoteStoreClient(host, userAgent, pubNbAuth.b(), tempPath));
            return holder.getResult().a(pubNbAuth.a(), notebookUri);
        } finally {
            // The holder is flushed whether the lookup returns or throws; it stays null if the
            // user info call fails.
            if (holder != null) {
                holder.flush();
            }
        }
    }

    /**
     * fetch shared notebook
     */
    public final LinkedNotebookInfo getLinkedNotebookInfo2(String shardId, String shareKey) {
        File tempPath = null;
        try {
            tempPath = new File(EvernoteProvider.getTempPath(accountIndex));
        } catch (Exception e) {
            log.b("getLinkedNotebookInfo");
        }
        ResultHolder holder = new ResultHolder(HashUtil.createNoteStoreClient(host, userAgent, shardId, tempPath));
        com.evernote.edam.notestore.NoteStoreClient noteStore = holder.getResult();
        // Authenticates to the shared notebook with the share key and this session's token; the
        // returned token is used for the lookups below.
        final com.evernote.edam.userstore.AuthenticationResult result = noteStore.e(shareKey, getAuthToken());
        String authToken = result.b();
        com.evernote.edam.userstore.PublicUserInfo pubNbAuth = result.e();
        // The LinkedNotebook is built only in memory here; it is not registered with the service,
        // though it can then be passed to linkSharedNotebook.
        com.evernote.edam.type.LinkedNotebook l = new com.evernote.edam.type.LinkedNotebook();
        l.c(shardId);
        l.b(pubNbAuth.c());
        LinkedNotebookInfo info = new LinkedNotebookInfo(l);
        com.evernote.edam.type.SharedNotebook sharedNotebook = noteStore.d(authToken);
        info.sharedNotebook = sharedNotebook;
        log.a((Object) ("getLinkedNotebookInfo()::sharedNotebook: " + sharedNotebook));
        // When no shared notebook comes back, the info carries null sharedNotebook and notebook
        // and the LinkedNotebook keeps only the two values set above.
        if (sharedNotebook != null) {
            l.f(sharedNotebook.b());
            l.d(sharedNotebook.c());
            com.evernote.edam.type.Notebook notebook = noteStore.a(result.b(),
                    sharedNotebook.b());
            info.notebook = notebook;
            if (notebook != null) {
                l.a(notebook.b());
            }
        }
        log.a((Object) ("getLinkedNotebookInfo(): " + l));
        return info;
    }

    public final com.evernote.edam.type.LinkedNotebook linkSharedNotebook2(com.evernote.edam.type.LinkedNotebook l) {
        log.a((Object) ("linkSharedNotebook()::" + l.a()));
        ResultHolder holder = getSyncConnection();
        try {
            com.evernote.edam.notestore.NoteStoreClient noteStore = holder.getResult();
            log.a((Object) ("Linking shared notebook: " + l));
            // Returns null when no note store client is available; the holder is flushed on every
            // path.
            if (noteStore != null) {
                return noteStore.b(getAuthToken(), l);
            }
            return null;
        } finally {
            holder.flush();
        }
    }

    public final boolean isNotebookLinked(com.evernote.edam.type.LinkedNotebook linkedNotebook) {
        com.evernote.edam.notestore.NoteStoreClient noteStore = getSyncConnection().getResult();
        log.a((Object) ("isNotebookLinked: " + linkedNotebook));
        // False for a null notebook or no client; otherwise the session's linked notebooks are
        // scanned for an equal d() value.
        if (noteStore == null || linkedNotebook == null) {
            return false;
        }
        String linkedNotebookGuid = linkedNotebook.d();
        for (com.evernote.edam.type.LinkedNotebook next : noteStore.c(getAuthToken())) {
            if (next != null) {
                String nextNotebookGuid = next.d();
                // Entries with a null value, or a null value on the argument, never count as a
                // match.
                if (!(nextNotebookGuid == null || linkedNotebookGuid == null)) {
                    if (nextNotebookGuid.equals(linkedNotebookGuid)) {
                        return true;
                    }

                }

            }

        }
        return false;
    }

    public final int unlinkNotebook(String l) {
        log.a((Object) ("unlinkLinkedNotebook()::" + l));
        com.evernote.edam.notestore.NoteStoreClient noteStore = getSyncConnection().getResult();
        if (noteStore != null) {
            log.a((Object) ("Unlinking shared notebook: " + l));
            return noteStore.d(getAuthToken(), l);
        }
        // -1 signals that no note store client was available; otherwise the note store's own
        // result is returned.
        return -1;
    }

    public final boolean isTwoFactorPending() {
        return twoFactorPending;
    }

    public final String getTwoFactorToken() {
        // Null unless the password constructor took the two-factor branch; buildResourceAltUrl
        // does not clear it.
        return twoFactorToken;
    }

    // ---- names other classes use
    public final com.evernote.edam.type.LinkedNotebook linkSharedNotebook(com.evernote.edam.type.LinkedNotebook l) {
        return linkSharedNotebook2(l);
    }

    public final LinkedNotebookInfo getLinkedNotebookInfo(String shardId, String shareKey) {
        return getLinkedNotebookInfo2(shardId, shareKey);
    }

    public final LinkedSession getLinkedNotebookSession(Context context, com.evernote.edam.type.LinkedNotebook linkedNotebook) {
        return getLinkedNotebookSession2(context, linkedNotebook);
    }

    public final void sendUpsellEmail(AccountInfo info) {
        sendDesktopUpsell(info);
    }
}
