/*
 * Chooses a bootstrap server and fetches its bootstrap info for a locale. The constructor builds
 * an ordered list of candidates from saved bootstrap data, a locale rule and built-in defaults.
 * getBootstrapInfo connects lazily through connectToBootstrap, which tries the candidates in order
 * and records the first that works. It then requests the info and wraps it, together with that
 * server, in a BootstrapInfo.
 */
package com.evernote.client;

import android.text.TextUtils;

import com.evernote.android.hashing.HashUtil;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BootstrapClient
{
  private static final org.a.a.m logger = LoggerFactory.getLogger(BootstrapClient.class);

  /**
   * Matched with Locale.equals, so only zh_TW, zh and zh_CN qualify (CHINA and SIMPLIFIED_CHINESE
   * are both zh_CN); zh_HK, for example, does not.
   */
  protected static List<Locale> chineseLocales = Arrays.asList(Locale.TRADITIONAL_CHINESE,
      Locale.CHINESE,
      Locale.CHINA,
      Locale.SIMPLIFIED_CHINESE);
  /**
   * Kept apart from BaseSession's timer, so each class runs its own daily check.
   */
  protected static long nextVersionCheck = 0;
  protected BootstrapServerInfo infoList;
  protected ArrayList<String> servers = new ArrayList<String>();
  protected int port;
  protected String clientName;
  protected boolean connected;
  protected com.evernote.edam.userstore.ClientFactory client;
  protected String selectedServer;
  protected Locale locale;

  private BootstrapClient(String host, int port, String client, Locale locale)
  {
    this.port = 0;
    this.connected = false;
    this.servers.clear();
    // A locale saved in the bootstrap data overrides the argument. A non-empty host becomes the
    // only candidate. Otherwise a Chinese locale puts the China URL (saved or built-in) first,
    // then the main server URL (saved or built-in) is added. Example: zh_CN with nothing saved
    // gives two candidates, the built-in China URL and then the built-in main one.
    this.infoList = BootstrapManager.loadBootstrapInfo();
    if (this.infoList.getLocale() != null) {
      this.locale = this.infoList.getLocale();
    }
    else {
      this.locale = locale;
    }
    if ((host != null) && (host.length() != 0)) {
      this.servers.add(host);
    }
    else {
      if (chineseLocales.contains(this.locale)) {
        if (!TextUtils.isEmpty(this.infoList.getChinaUrl())) {
          this.servers.add(this.infoList.getChinaUrl());
        }
        else {
          this.servers.add("https://app.cn-service.example");
        }
      }
      if (!TextUtils.isEmpty(this.infoList.getServerUrl())) {
        this.servers.add(this.infoList.getServerUrl());
      }
      else {
        this.servers.add("https://www.service.example");
      }
    }

    this.port = port;
    this.clientName = client;
  }

  public BootstrapClient(String client)
  {
    this(null, 0, client);
  }

  public BootstrapClient(String host, int port, String client) {
    this(host, port, client, Locale.getDefault());
  }

  /**
   * Stops at the first server whose client is created and passes the version check. A port of 0 or
   * less selects the createClient overload without a port.
   */
  private void connectToBootstrap() throws UnsupportedClientVersionException
  {
    long curday = System.currentTimeMillis();
    int count = 0;
    File jsonTempDir = null;
    try {
      jsonTempDir = new File(EvernoteProvider.getTempPath(0));
    }
    catch (Exception e) {
      logger.b("BaseSession::error" + e.toString());
    }
    for (String server : this.servers) {
      count++;
      try {
        if (this.port > 0)
          this.client = HashUtil.createClient(server, this.port, this.clientName, jsonTempDir);
        else {
          this.client = HashUtil.createClient(server, this.clientName, jsonTempDir);
        }

        // The client version is checked at most once a day
        if (nextVersionCheck < curday) {
          logger.a((Object) ("Version: 1.27 next check in:" + (nextVersionCheck - curday) / 60L / 1000L + " minutes."));
          if (!this.client.a(this.clientName)) {
            throw new UnsupportedClientVersionException("1.27");
          }
          nextVersionCheck = 86400000L + curday;
        }
        this.connected = true;
        this.selectedServer = server;
        break;
      }
      catch (UnsupportedClientVersionException uce) {
        // A version failure ends the search at once rather than trying the next server.
        throw uce;
      }
      catch (Exception ex) {
        // Only the last server's failure is propagated
        if (count >= this.servers.size()) {
          throw sneakyThrow(ex);
        }
        logger.b("Error contacting bootstrap server=" + server, ex);
      }
    }
  }

  public final BootstrapInfo getBootstrapInfo() throws UnsupportedClientVersionException
  {
    logger.a((Object) "getBootstrapInfo()");
    com.evernote.edam.userstore.BootstrapInfo bootstrapInfo = null;
    try {
      // Connects only on first use; later calls reuse client and selectedServer.
      if (!this.connected) {
        connectToBootstrap();
      }
      // The locale is sent in its string form, such as zh_CN.
      bootstrapInfo = this.client.b(this.locale.toString());
      printBootstrapInfo(bootstrapInfo);
    }
    catch (UnsupportedClientVersionException uc) {
      throw sneakyThrow(uc);
    }
    catch (Exception se) {
      // Only com.evernote.thrift.TException is tolerated. The result then holds a null info and whichever server
      // was selected.
      if (!(se instanceof com.evernote.thrift.TException)) {
        throw sneakyThrow(se);
      }
      logger.b("error getting bootstrap info", se);
    }

    return new BootstrapInfo(this.selectedServer, bootstrapInfo);
  }

  private static void printBootstrapInfo(com.evernote.edam.userstore.BootstrapInfo bootstrapInfo) {
    if (bootstrapInfo != null) {
      logger.a((Object) "printBootstrapInfo");

      List<com.evernote.edam.userstore.BootstrapProfile> profiles = bootstrapInfo.a();
      if (profiles != null)
        for (com.evernote.edam.userstore.BootstrapProfile bp : profiles)
          logger.a((Object) bp.toString());
      else
        logger.a((Object) "Profiles are null");
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
