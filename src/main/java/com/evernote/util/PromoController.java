/*
 * Schedules and drives promotion checks. At most once a day, unless a test preference forces it,
 * it downloads the promotion JSON, checks its shape and caches it in preferences. It then reloads
 * the shared PromoRegistry from that cache and starts a background CheckPromoRunnable for each
 * active promo that has no verified flag stored yet. Activation shows a dialog and hands off to an
 * ActivatePromoRunnable thread, and dismissDialog removes the same dialog id. Static helpers
 * report whether any applicable promo supports video, and show the first verified, unused,
 * not-hidden promo on the UI thread.
 */
package com.evernote.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.UiHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.a.a.m;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class PromoController {
    static final m log = LoggerFactory.getLogger(PromoController.class);
    /**
     * Evaluated once when the class is initialized, so later account changes don't alter it. It is
     * true when the release properties carry a non-empty testBuild value or the account is
     * restricted or premium. PromoRegistry imports it statically to gate its own logging.
     */
    public static final boolean testBuild = !TextUtils.isEmpty(ReleaseProperties.getInstance(Evernote.getAppContext()).getRawProperty("testBuild")) || FeatureAvailability.isAccountRestricted() || FeatureAvailability.isAccountPremium();
    /**
     * Created lazily by checkApplicablePromos2 and activatePromo2, and dropped and rebuilt when
     * the test preference forces a fresh check.
     */
    PromoRegistry registry = null;
    public String pendingPromoCode = null;
    public String pendingPromoName = null;

    /**
     * Returns true at the first applicable promo with supportsVideo set. It returns false when
     * none apply, including when the registry loaded no promos.
     */
    public static boolean supportsVideo(Context context) {
        List<Promo> promos = PromoRegistry.getInstance(context).getApplicablePromos();
        boolean ret = false;
        for (Promo promo : promos) {
            if (testBuild) {
                log.a((Object) ("promoSupportsVideo()::promo prefix=" + promo.prefix));
            }
            if (promo.supportsVideo) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /** Closes the promo dialog if it is still up. */
    static void dismissDialog(Activity activity) {
        try {
            // Removes the same dialog id that activatePromo2 shows; any exception from
            // removeDialog is only logged.
            activity.removeDialog(333);
        } catch (Exception e) {
            log.d("dismissDialog()::no dialog");
        }
    }

    static void showDialogSafely(Activity activity, int dialogId) {
        // A null or finishing activity gets a log entry instead of a dialog.
        if (activity != null && !activity.isFinishing()) {
            activity.showDialog(dialogId);
        } else {
            log.d("showDialog()::activity not running");
        }
    }

    /**
     * Business accounts are skipped entirely, while having no active account still lets the check
     * proceed.
     */
    public final void checkApplicablePromos2(Context context) {
        log.d("checkApplicablePromos()::Enter");
        AccountInfo account = AccountManager2.getInstance().getActiveAccount();
        if (account == null || !account.isUserBusiness2()) {
            SharedPreferences appPrefs = PrefUtils.getPrefs(context.getApplicationContext());
            long currentTime = System.currentTimeMillis();
            long lastServerCheckTime = appPrefs.getLong("PROMO_CODE_LAST_SERVER_CHECKED", 0);
            log.a((Object) ("checkApplicablePromos()::currentTime=" + currentTime + "::lastTriedTime=" + lastServerCheckTime + "::isNetworkUnreachable=" + UiHelper.isNetworkUnreachable(context)));
            boolean alwaysRunPromoCheck = appPrefs.getBoolean("test_promo_every_sync", false);
            // && binds tighter than ||, so the test preference bypasses both the one-day wait and
            // the network check. Example: last check at 1,000 ms and now 86,401,000 ms gives 1,000
            // + 86,400,000 <= 86,401,000, so the check runs if the network is reachable. A
            // never-set timestamp reads as 0 and passes the time test.
            if (alwaysRunPromoCheck || lastServerCheckTime + TimeConverter.daysToMillis(1) <= currentTime && !UiHelper.isNetworkUnreachable(context)) {
                // The timestamp is saved before downloading, so a failed download still waits a
                // full day before the next attempt.
                PrefUtils.applyEdits(appPrefs.edit()
                  .putLong("PROMO_CODE_LAST_SERVER_CHECKED", currentTime));
                // Runs on the caller's thread; on success it replaces CACHED_PROMOS, which
                // loadPromos reads just below.
                downloadNewPromos2(appPrefs);
                if (alwaysRunPromoCheck) {
                    // Dropping the singleton makes the rebuilt registry read device identifiers
                    // and test overrides again.
                    PromoRegistry.reset();
                    this.registry = null;
                }
                if (this.registry == null) {
                    this.registry = PromoRegistry.getInstance(context);
                }
                try {
                    // On failure the registry keeps whatever list loadPromos built before failing,
                    // which is empty if the JSON could not be read at all.
                    this.registry.loadPromos(appPrefs);
                } catch (Exception ee) {
                    log.b("checkApplicablePromos(), setupPromos failed, e: ", ee);
                }
                for (Promo p : this.registry.getActivePromos()) {
                    // Only promos with no verified flag stored under prefix plus device key get a
                    // check. Each gets its own thread, sharing the same preferences and the object
                    // returned by e.a(context).
                    if (!appPrefs.contains(PrefUtils.promoVerifiedKey(p.prefix + this.registry.getDeviceKey()))) {
                        android.support.v4.a.e localBroadcastSender = android.support.v4.a.e.a(context);
                        new Thread(new CheckPromoRunnable(this, p, appPrefs, localBroadcastSender)).start();
                    }
                }
                return;
            }
            log.d("Promo()::Not enough time passed since last check");
            return;
        }
        log.a((Object) "checkApplicablePromos()::business user returning");
    }

    public final void activatePromo2(Activity activity, Promo promo, PromoStatus promoStatus) {
        log.d("activatePromo()::Enter");
        // The registry is set before the worker starts, so the runnable receives a controller
        // whose registry field is filled.
        if(registry==null) {
            this.registry = PromoRegistry.getInstance(activity.getApplicationContext());
        }
        // The dialog is shown on the calling thread before the worker thread starts.
        showDialogSafely(activity, 333);
        new Thread(new ActivatePromoRunnable(this, activity, promoStatus, promo)).start();
    }

    private static String getStatusUrl() {
        // Staging servers read status_stage.json and all others read status.json, under the same
        // base path.
        return "https://update.example/public/android/" + (FeatureAvailability.isStagingServer() ? "status_stage.json" : "status.json");
    }

    /**
     * Any failure leaves the previously cached promos in place: a non-200 status, a network error,
     * or JSON that fails verifyStatusJson. Errors are logged and the request aborted rather than
     * thrown to the caller.
     */
    private static void downloadNewPromos2(SharedPreferences appPrefs) {
        HttpGet httpGet = null;
        try {
            if (testBuild) {
                log.d("downloadNewPromos(): trying to download with URL: " + getStatusUrl());
            }
            HttpClient httpClient = Evernote.getHttpClient();
            httpGet = new HttpGet(getStatusUrl());
            HttpResponse response = httpClient.execute(httpGet);
            int responseCode = response.getStatusLine().getStatusCode();
            // For a non-200 reply the body is consumed to release the connection, then the thrown
            // exception routes control to the shared catch below.
            if (responseCode!=200) {
                try {
                    response.getEntity().consumeContent();
                } catch (Exception ex) {
                    if (httpGet != null) {
                        try {
                            httpGet.abort();
                        } catch (Exception q) {
                        }
                    }
                }
                throw new Exception("Failed to retrieve status JSON url, HTTP Response code: " + responseCode);
            } else {
                InputStream inputStream = response.getEntity().getContent();
                String newJson = readStream(inputStream);
                inputStream.close();
                if (testBuild) {
                    log.d("downloadNewPromos(), downloaded promos" + newJson);
                }
                // Only JSON that passes the shape check is cached, so a download that fails
                // validation does not replace the cache.
                if (verifyStatusJson(newJson)) {
                    if (testBuild) {
                        log.d("downloadNewPromos(), verified downloaded promos");
                    }
                    PrefUtils.applyEdits(appPrefs.edit()
                      .putString("CACHED_PROMOS", newJson));
                }
            }
        } catch (Exception e) {

            if (httpGet != null) {
                try {
                    httpGet.abort();
                } catch (Exception q) {
                }
            }
            log.b("Couldn't Download new JSON Status");
        }
    }

    /**
     * Reads the whole body line by line and appends \n after each line, so the original
     * terminators become \n and the result ends with one. An IOException mid-read is printed and
     * the text read so far is returned; any other throwable is rethrown after the stream is
     * closed.
     */
    private static String readStream(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line).append("\n");
            }
            try {
               inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
               inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (Throwable th) {
            try {
               inputStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            throw th;
        }
        return stringBuilder.toString();
    }

    /**
     * Checks only the shape of the download, not its values. The top level must be an array; in
     * each object, arrays a, b and c must have entries readable with getString, d, e and f must be
     * readable with getString, g with getInt, and h with getBoolean when present. Any failure
     * rejects the whole document, while an empty array passes.
     */
    private static boolean verifyStatusJson(String jsonString) {
        boolean ret = false;
        try {
            JSONArray app = new JSONArray(jsonString);
            for (int i = 0; i < app.length(); i++) {
                JSONObject promoProperties = app.getJSONObject(i);
                JSONArray jsonArray = promoProperties.getJSONArray("a");
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonArray.getString(j);
                }
                jsonArray = promoProperties.getJSONArray("b");
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonArray.getString(j);
                }
                jsonArray = promoProperties.getJSONArray("c");
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonArray.getString(j);
                }
                promoProperties.getString("d");
                promoProperties.getString("e");
                promoProperties.getString("f");
                promoProperties.getInt("g");
                if (promoProperties.has("h")) {
                    promoProperties.getBoolean("h");
                }
            }
            ret = true;
        } catch (Exception e) {
            if (testBuild) {
                log.b("promo verification failed", e);
            }
            log.b("verifyStatusJSON failed");
        }
        return ret;
    }

    public static void showPromo(Activity activity, Promo promo, boolean alwaysShow) {
        // Posts the runnable to the UI thread, so callers on background threads can use it.
        activity.runOnUiThread(new OpenFeatureDiscoveryRunnable(activity, alwaysShow, promo));
    }

    public static void showPromoIfNew(Activity activity) {
        PromoRegistry manager = PromoRegistry.getInstance(activity);
        // Only the first verified, unused promo in load order is considered. If its hidden flag,
        // keyed by prefix plus device key, is true, nothing is shown even when later promos
        // qualify. With no such promo nothing happens.
        List<Promo> p = manager.getVerifiedUnusedPromos();
        if (p.size() > 0) {
            Promo promo = p.get(0);
            String promoHiddenKey = PrefUtils.promoHiddenKey(promo.prefix + manager.getDeviceKey());
            if(!PrefUtils.getPrefs(activity).getBoolean(promoHiddenKey, false)) {
              showPromo(activity, promo, true);
            }
        }
    }
}
