/*
 * Works out which bootstrap servers the app talks to, and copies a server-provided bootstrap
 * profile into an account. loadBootstrapInfo builds the shared static bootstrapInfo from a
 * test-build property or an optional JSON file. applyAccountBootstrapProfile reads that field to
 * decide whether the account's bootstrap server may be replaced, so loadBootstrapInfo should run
 * first. updateBootstrapInfoForAccount queries a BootstrapClient, picks one profile and hands it
 * to applyAccountBootstrapProfile, which also records the app version code used to skip later
 * refreshes. Failures are logged and reported as false rather than thrown, except
 * UnsupportedClientVersionException.
 */
package com.evernote.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.config.ReleaseProperties;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.edam.userstore.BootstrapSettings;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.a.a.m;
import org.json.JSONException;
import org.json.JSONObject;

public class BootstrapManager {

  private static final m LOG = LoggerFactory.getLogger(BootstrapManager.class);

  /**
   * Replaced with a fresh instance on each loadBootstrapInfo call. Until the first call it is
   * null, and applyAccountBootstrapProfile then leaves the account's bootstrap server untouched.
   */
  public static BootstrapServerInfo bootstrapInfo;

  public static boolean applyAccountBootstrapProfile(Context appContext, AccountInfo info,
      BootstrapProfile bootstrapProfiles, String bootstrapUrl) {
    LOG.a((Object) ("setAccountBootstrapProfile()::info" + info.userId + "::bootstrapServerUrl="
        + bootstrapUrl + "::profile=" + bootstrapProfiles.getName()));
    BootstrapSettings settings = bootstrapProfiles.getSettings();
    // The account's bootstrap server is switched only when the profile came from one of the two
    // known URLs; any other URL, or a null one, keeps the stored server.
    if (bootstrapInfo != null && bootstrapUrl != null
        && (bootstrapUrl.equals(bootstrapInfo.getServerUrl())
            || bootstrapUrl.equals(bootstrapInfo.getChinaUrl()))) {
      info.setBootstrapServer(bootstrapUrl, 0);
    }

    info.setBootstrapProfileName(bootstrapProfiles.getName());
    String bsHost = settings.getServiceHost();
    info.setBootstrapServiceHost(bsHost);
    if (bsHost != null && !bsHost.startsWith("http")) {
      bsHost = "https://" + bsHost;
    }
    info.setBootstrapServiceUrl(bsHost);
    info.setEmailGateway(settings.getEmailGateway());
    info.setMarketingUrl(settings.getMarketingUrl());
    info.setSupportUrl(settings.getSupportUrl());
    info.setAnnouncementsUrl(settings.getAnnouncementsUrl());
    info.setBootstrapFacebookEnabled(settings.isFacebookEnabled());
    info.setBootstrapTwitterEnabled(settings.isTwitterEnabled());
    info.setBootstrapNoteSharingEnabled(settings.isNoteSharingEnabled());
    info.setBootstrapNotebookSharingEnabled(settings.isNotebookSharingEnabled());
    info.setBootstrapGiftSubscriptionsEnabled(settings.isGiftSubscriptionsEnabled());
    info.setBootstrapSponsoredAccountsEnabled(settings.isSponsoredAccountsEnabled());
    // The version code recorded here is what updateBootstrapInfoForAccount compares against, so
    // an account refreshes at most once per app version.
    try {
      PackageManager pkgManager = appContext.getPackageManager();
      PackageInfo pinfo = pkgManager.getPackageInfo(appContext.getPackageName(), 0);
      info.setBootstrapProfileUpdateVersion(pinfo.versionCode);
    } catch (Exception e) {
      LOG.b("error getting app version to set for bootstrap caching", e);
    }
    LOG.a((Object) ("setAccountBootstrapProfile() resulting AccountInfo=" + info));
    // Returns true in every case, even when the version code could not be recorded.
    return true;
  }

  public static boolean updateBootstrapInfoForAccount(Context context, AccountInfo info) throws UnsupportedClientVersionException {
    List<BootstrapProfile> profiles;

    LOG.a((Object) "updateBootstrapInfoForAccount()");
    if (info == null) {
      LOG.b("updateBootstrapInfoForAccount() info is null");
      return false;
    }

    try {
      PackageManager pkgManager = context.getPackageManager();
      PackageInfo pinfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
      // A matching version means this app version already refreshed the account, so no network
      // call is made. If the lookup throws, the check is skipped and the refresh goes ahead.
      if (info.getBootstrapProfileUpdateVersion() == pinfo.versionCode) {
        return false;
      }
    } catch (Exception e) {
      LOG.b("error getting app version to set for bootstrap updating", e);
    }

    boolean needUpdate = false;
    String bootstrapServerUrl = null;

    String currentProfile = info.getBootstrapProfileName();
    // With no stored profile name, any profile is acceptable and the first eligible one is taken.
    if (TextUtils.isEmpty(currentProfile)) {
      LOG.b("updateBootstrapInfoForAccount() current bootstrap profile name is not set");
      needUpdate = true;

      String curUrl = info.getBootstrapServiceUrl();
      // An account whose service URL is the staging address is pointed at the staging bootstrap
      // server instead of its stored server URL.
      if ("https://stage.service.example".equals(curUrl)) {
        bootstrapServerUrl = "https://stage.service.example";
      }
    }

    LOG.a((Object) ("updateBootstrapInfoForAccount() attempt to update info before=" + info));
    String url = info.getBootstrapServerUrl();
    if (bootstrapServerUrl != null) {
      url = bootstrapServerUrl;
    }
    BootstrapClient client = new BootstrapClient(url, info.getBootstrapServerPort(),
        Evernote.getDefaultUserAgent());
    try {
      // This local shadows the static bootstrapInfo field; it holds the server's response, not the
      // configured URLs.
      BootstrapInfo bootstrapInfo = client.getBootstrapInfo();
      if (bootstrapInfo != null && bootstrapInfo.getInfo() != null) {
        profiles = bootstrapInfo.getInfo().getProfiles();
        if (profiles == null) {
          LOG.b("updateBootstrapInfoForAccount() profiles is null");
          return false;
        }

        // Profiles are tried in server order and the first that qualifies wins. With no stored
        // name that is the first non-China profile; otherwise it is the first whose name matches
        // the stored one, ignoring case. No match returns false and leaves the account unchanged.
        for (BootstrapProfile profile : profiles) {
          if (needUpdate) {
            // do not consider china users
            if ("Evernote-China".equals(profile.getName())) {
              continue;
            }
            applyAccountBootstrapProfile(context, info, profile, bootstrapInfo.getBootstrapUrl());
            LOG.a((Object) ("updateBootstrapInfoForAccount() success! " + info));
            return true;
          } else if (currentProfile.equalsIgnoreCase(profile.getName())) {
            applyAccountBootstrapProfile(context, info, profile, bootstrapInfo.getBootstrapUrl());
            LOG.a((Object) ("updateBootstrapInfoForAccount() success! " + info));
            return true;
          }
        }
        return false;
      } else {
        LOG.b("updateBootstrapInfoForAccount() bootstrapInfo is null");
        return false;
      }
    } catch (UnsupportedClientVersionException e) {
      // Rethrown so callers can react to an outdated client; every other failure is swallowed
      // below.
      throw e;
    } catch (Exception e) {
      // we failed to get the bootstrap info, leave the account info as is
      LOG.b("updateBootstrapInfoForAccount() failed", e);
      return false;
    }
  }

  public static BootstrapServerInfo loadBootstrapInfo() {
    // A new instance on each call, so values from an earlier file load never carry over into a
    // test build or an empty file.
    bootstrapInfo = new BootstrapServerInfo();
    ReleaseProperties rp = ReleaseProperties.getInstance(Evernote.getAppContext());
    // Any non-empty testBuild property takes precedence over the file and uses the fixed staging
    // URLs.
    String testBuild = rp.getRawProperty("testBuild");
    if (!TextUtils.isEmpty(testBuild)) {
      bootstrapInfo.setServerUrl("https://stage.service.example");
      bootstrapInfo.setChinaUrl("https://stage-china.service.example");
    } else {
      int len;
      FileReader reader = null;
      try {
        File bootstrapFile = new File(EvernoteProvider.getBasePath(), "bootstrap");
        reader = new FileReader(bootstrapFile);
        char[] chars = new char[1024];
        StringBuilder sb = new StringBuilder();
        while ((len = reader.read(chars)) != -1) {
          sb.append(chars, 0, len);
        }
        // An empty file leaves every URL unset on the returned object.
        if (sb.length() > 0) {
          String bootstrapJson = sb.toString();
          LOG.d("bootstrap json: " + bootstrapJson);
          JSONObject object = new JSONObject(bootstrapJson);
          try {
            String intlServer = object.getString("intl");
            LOG.d("intl server url=" + intlServer);
            if (intlServer != null) {
              String serverUrl = intlServer;
              if (!intlServer.contains("http")) {
                serverUrl = "https://" + intlServer;
              }
              bootstrapInfo.setServerUrl(serverUrl);
            }
          } catch (JSONException e) {
            // "intl" is optional
          }

          try {
            String chinaServer = object.getString("china");
            LOG.d("china server url=" + chinaServer);
            if (chinaServer != null) {
              String url = chinaServer;
              if (!chinaServer.contains("http")) {
                url = "https://" + chinaServer;
              }
              bootstrapInfo.setChinaUrl(url);
            }
          } catch (JSONException e) {
            // "china" is optional
          }

          try {
            String lang = object.getString("lang");
            LOG.d("lang=" + lang);
            if (lang != null) {
              // The locale needs both keys: "lang" without "country" throws here, and no locale is
              // set.
              String country = object.getString("country");
              LOG.d("country=" + country);
              bootstrapInfo.setLocale(lang, country);
            }
          } catch (JSONException e) {
            // "lang" and "country" are optional
          }
        }
      } catch (FileNotFoundException e) {
        // A missing file is expected; the freshly created info is returned with nothing set from
        // the file.
        LOG.a((Object) "bootstrap file does not exist, using default location.");
      } catch (IOException e) {
        LOG.b("Unable to read bootstrap file.", e);
      } catch (Exception e) {
        // Malformed JSON lands here and leaves the info without file values.
        LOG.b("Error in bootstrap file format", e);
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (Exception e3) {
          }
        }
      }
    }

    return bootstrapInfo;
  }
}
