/*
 * Identifies the device and decides which promotions apply to it. A single instance built from the
 * application context reads the SIM operator, IMEI, Wi-Fi MAC and model, using preference
 * overrides for premium or restricted accounts. It hashes the IMEI's TAC and the model with MD5
 * into Base64, then parses the promotion JSON from the download cache or the bundled resource into
 * Promo objects. Query methods filter those promos by matching identifiers and by verified and
 * used flags stored under the promo prefix plus the device key. checkPromo and checkPromoStrict
 * send that same prefix-plus-key to the account session and map the response code to a
 * PromoStatus.
 */
package com.evernote.util;

import static com.evernote.util.PromoController.testBuild;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.a.a.m;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoRegistry {

  private static final m log = LoggerFactory.getLogger(PromoRegistry.class);
  /**
   * Lazily created; reset clears it so the next getInstance re-reads device data and preferences.
   */
  private static PromoRegistry instance = null;

  private Context context = null;
  /**
   * Device identifiers are gathered once in the constructor; any of them may stay null when a
   * source is empty or the constructor returns early.
   */
  private String imei = null;
  private String mnc = null;
  private String mcc = null;
  /**
   * Base64 of the MD5 of the IMEI's first eight characters, compared against a promo's c list.
   */
  private String tac = null;
  private String model = null;
  /**
   * Base64 of the MD5 of the model name, compared against a promo's i list.
   */
  private String modelHash = null;
  /**
   * When non-empty it replaces the IMEI as device key and switches isPromoApplicable2 to its
   * model-only rule for promos without MCC, MNC or TAC lists.
   */
  private String macAddress = null;

  /**
   * Null until loadPromos runs; the list getters treat null as no promos.
   */
  private List<Promo> promos = null;

  private PromoRegistry() {}

  private PromoRegistry(Context context) {

    this.context = context;

    // Any exception in here is caught at the end, for example a SIM operator shorter than three
    // characters or an IMEI shorter than eight. That skips loadPromos, so promos stays null.
    try {

      SharedPreferences appPrefs = PrefUtils.getPrefs(context);

      //
      // Optionally load override values for accounts testing promotions
      //
      if (FeatureAvailability.isAccountPremium() || FeatureAvailability.isAccountRestricted() ) {
        // Overrides come from test_* preferences and only for premium or restricted accounts. A
        // stored test MAC forces the MAC branch below even on phones.
        imei = appPrefs.getString("test_imei", null);
        mcc = appPrefs.getString("test_mcc", null);
        mnc = appPrefs.getString("test_mnc", null);
        model = appPrefs.getString("test_model", null);
        macAddress = appPrefs.getString("test_mac_address", null);
      }

      //
      // Extract the IMEI, Network Operator
      //
      TelephonyManager tm;
      tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

      String simOperator = tm.getSimOperator();

      String wifiMac;
      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi.getConnectionInfo();
      wifiMac = info.getMacAddress();

      // One digester serves both hashes. digest() resets it, so the model hash below does not
      // include the TAC bytes.
      MessageDigest digester = MessageDigest.getInstance("MD5");

      //
      // Get MNC, MCC, TAC and IMEI
      //
      if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE &&
        TextUtils.isEmpty(macAddress)) {

        //
        // Values loaded from the test overrides are kept
        //
        if( FeatureAvailability.isAccountPremium() || FeatureAvailability.isAccountRestricted() ) {

          // For test accounts, each identifier is taken from the device only if no override was
          // stored.
          if( TextUtils.isEmpty(mcc) ) {
            mcc =simOperator.substring(0, 3);
          }

          if( TextUtils.isEmpty(mnc) ) {
            mnc = simOperator.substring(3, simOperator.length());
          }

          if( TextUtils.isEmpty(imei) ) {
            imei = tm.getDeviceId();
          }

        } else {
          // The SIM operator is MCC followed by MNC: its first three characters are the MCC and
          // the rest the MNC, so 12345 yields MCC 123 and MNC 45.
          mcc = simOperator.substring(0, 3);
          mnc = simOperator.substring(3, simOperator.length());
          imei = tm.getDeviceId();
        }

        //
        // We allow either MCC, MNC and IMEI or the MAC address
        //
        if( (TextUtils.isEmpty(mcc)  ||
             TextUtils.isEmpty(mnc)  ||
             TextUtils.isEmpty(imei)) &&
            TextUtils.isEmpty(macAddress)) {

          if (testBuild) {
            log.d("Couldn't get MCC, MNC, IMEI");
          }

          // Returning here skips model hashing and loadPromos, leaving this registry without
          // promos.
          return;
        }

        //
        // Hash the TAC portion of the IMEI
        //
        String tacRaw = null;

        if( !TextUtils.isEmpty(imei) ) {
          // The first eight characters of an IMEI are its TAC, so the hash identifies the device
          // type rather than the single device.
          tacRaw = imei.substring(0, 8);
          digester.update(tacRaw.getBytes("UTF-8"));
          tac = Base64.encode(digester.digest());
        }

        //
        // Move promo state stored under the SIM operator to the device key
        //
        migrateOldPromo2(simOperator, appPrefs);
      }

      //
      // If this is a device without telephony, or a MAC address was given,
      // the MAC address is used to identify the device
      //
      else {

        //
        // If TextUtils.isEmpty(macAddress) just use the WiFi MAC address
        //
        if( TextUtils.isEmpty(macAddress) ) {
          // Without a test override the Wi-Fi MAC becomes the device key; a device with no Wi-Fi
          // MAC returns below without promos.
          macAddress = wifiMac;
        }

        if( TextUtils.isEmpty(macAddress) ) {

          if (testBuild) {
            log.d("Couldn't get MAC address");
          }

          return;
        }
      }

      // Hash the model name
      if( TextUtils.isEmpty(model) ) {
        // A stored test model takes precedence over Build.MODEL.
        model = Build.MODEL;
      }
      digester.update(model.getBytes("UTF-8"));
      modelHash = Base64.encode(digester.digest());

      //
      // print out data
      //
      if (testBuild) {
        // Identifiers are logged only when testBuild is set.
        log.d("PCodeManager::MNC Number=" + mnc );
      }

      if (testBuild) {
        log.d("PCodeManager::MCC Number=" + mcc );
      }

      if (testBuild) {
        log.d("PCodeManager::IMEI Number=" + imei );
      }

      if (testBuild) {
        log.d("PCodeManager::TAC Number=" + tac );
      }

      if (testBuild) { log.d("PCodeManager::Model Number=" + model); }

      if (testBuild) { log.d("PCodeManager::Model Number Hash=" + modelHash); }

      if (testBuild) { log.d("PCodeManager::Mac Address=" + macAddress); }

      //
      // Load the promotions from the local device settings
      //
      loadPromos(appPrefs);
    }

    catch (Exception e) {
      if (testBuild) {
        log.b("PCodeManager()::Couldn't get IMEI or MNC, e: ", e);
      }
    }
  }

  /**
   * The first caller's context is the one kept; later calls return the existing instance whatever
   * they pass.
   */
  public static PromoRegistry getInstance(Context context) {

    if (instance == null) {
      instance = new PromoRegistry(context.getApplicationContext());
    }

    return instance;
  }

  public static void reset() {
    // Holders of the old instance keep using it; only later getInstance calls build a fresh one.
    instance = null;
  }

  /**
   * Moves the verified and used flags from keys built from the SIM operator alone to keys built
   * from the device key, and removes the old keys. On this path the device key is the IMEI,
   * because the caller's branch requires an empty MAC. The copied value defaults to false, and
   * with no old key nothing changes, so a later call after migration does nothing.
   */
  private void migrateOldPromo2( String simOperator, SharedPreferences appPrefs ) {

    if (testBuild) {
      log.d("migrateOldPromo(): checking for old to migrate simOperator=" + simOperator);
    }

    //
    // Any verified promo codes will be on the old device/sim pair
    //
    if( appPrefs.contains(PrefUtils.promoVerifiedKey(simOperator)) ) {

      if (testBuild) {
        log.d("migrateOldPromo(): moving verified simOperator=" + simOperator);
      }

      String newKey = PrefUtils.promoVerifiedKey(this.getDeviceKey());
      String oldKey = PrefUtils.promoVerifiedKey(simOperator);
      Boolean state = appPrefs.getBoolean(oldKey, false);

      PrefUtils.applyEdits(appPrefs.edit()
        .putBoolean(newKey, state)
        .remove(oldKey));
    }

    //
    // Any used promo codes will be on the old device/sim pair
    //
    if( appPrefs.contains(PrefUtils.promoUsedKey(simOperator)) ) {

      if (testBuild) {
        log.d("migrateOldPromo(): moving used simOperator=" + simOperator);
      }

      String newKey = PrefUtils.promoUsedKey(this.getDeviceKey());
      String oldKey = PrefUtils.promoUsedKey(simOperator);
      Boolean state = appPrefs.getBoolean(oldKey, false);

      PrefUtils.applyEdits(appPrefs.edit()
        .putBoolean(newKey, state)
        .remove(oldKey));
    }
  }

  /**
   * The list is replaced before reading, so a failure to read or parse the whole array leaves an
   * empty list rather than the previous one. A failure in a single entry drops only that entry.
   * Being synchronized like the list getters, it keeps them from seeing the list before loading
   * ends.
   */
  public synchronized final void loadPromos( SharedPreferences appPrefs ) throws IOException, JSONException {

    promos = new ArrayList<Promo>() ;

    // Read data from the JSON file
    JSONArray app = readPromoJson(appPrefs);

    //
    // Parse each promo; an entry that fails is logged and skipped
    //
    for (int listCounter = 0; listCounter < app.length(); listCounter++) {

      try {

        JSONObject promoProperties = app.getJSONObject(listCounter);

        //
        // Entries of the MCC, MNC, TAC and model nodes can be null or strings.
        //

        String[] mnc = {};
        // Absent or null keys leave these arrays empty, which isPromoApplicable2 treats as not
        // restricting that identifier.
        String[] mcc = {};
        String[] tacHashes = {};
        String[] modelHashes = {};

        ///////////////////////////////////////////////////////////
        //
        // MCC
        //

        if( !promoProperties.isNull("a") ) {

          // Key a holds MCC values; null entries are stored as null.
          JSONArray socCodes = promoProperties.getJSONArray("a");
          mcc = new String[socCodes.length()];

          for (int socCounter = 0; socCounter < socCodes.length(); socCounter++) {

            String socCodeValue = null;

            if (!socCodes.isNull(socCounter)) {
              socCodeValue = socCodes.getString(socCounter);
            }

            mcc[socCounter] = socCodeValue;
          }
        }

        ///////////////////////////////////////////////////////////
        //
        // MNC
        //

        if( !promoProperties.isNull("b") ) {

          // Key b holds MNC values, handled the same way as a.
          JSONArray opcCodes = promoProperties.getJSONArray("b");
          mnc = new String[opcCodes.length()];

          for (int opcCounter = 0; opcCounter < opcCodes.length(); opcCounter++) {

            String opcCodeValue = null;

            if (!opcCodes.isNull(opcCounter)) {
              opcCodeValue = opcCodes.getString(opcCounter);
            }

            mnc[opcCounter] = opcCodeValue;
          }
        }

        ///////////////////////////////////////////////////////////
        //
        // TAC
        //

        if( !promoProperties.isNull("c") ) {

          JSONArray tacCodes = promoProperties.getJSONArray("c"); // TAC values should be hashed.
          // Key c holds Base64 TAC hashes. Each is decoded and re-encoded with the same Base64
          // class that encodes the device's TAC, so both strings compare in that encoder's form.
          tacHashes = new String[tacCodes.length()];

          for (int tacCounter = 0; tacCounter < tacCodes.length(); tacCounter++) {

            String tacHash;

            tacHash = null;
            if (!tacCodes.isNull(tacCounter)) {
              tacHash = tacCodes.getString(tacCounter);
            }

            //
            // Decode and re-encode the hashed value
            //
            tacHash = Base64.encode( Base64.decode(tacHash) );
            tacHashes[tacCounter] = tacHash;
          }
        }

        ///////////////////////////////////////////////////////////
        //
        // Model
        //

        if( !promoProperties.isNull("i") ) {

          // Key i holds Base64 model hashes, round-tripped the same way for comparison with
          // modelHash.
          JSONArray modelCodes = promoProperties.getJSONArray("i");
          modelHashes = new String[modelCodes.length()];

          for (int modelCounter = 0; modelCounter < modelCodes.length(); modelCounter++) {

            String modelValue = null;

            if (!modelCodes.isNull(modelCounter)) {
              modelValue = modelCodes.getString(modelCounter);
            }

            modelValue = Base64.encode( Base64.decode(modelValue) );

            modelHashes[modelCounter] = modelValue;
          }
        }

        ///////////////////////////////////////////////////////////
        //
        // The remaining properties:
        //  (d)-> title         String
        //  (e)-> prefix-name   String
        //  (f)-> detail        String
        //  (g)-> months        Number
        //  (h)-> video support Boolean
        //

        String title = null;
        if( !promoProperties.isNull("d") ) {
          title = promoProperties.getString("d");
        }

        String prefix = null;
        if( !promoProperties.isNull("e") ) {
          prefix = promoProperties.getString("e");
        }

        String instructions = null;
        if( !promoProperties.isNull("f") ) {
          instructions = promoProperties.getString("f");
        }

        // A null or absent g leaves 0 months; parseCheckResponse may later replace it with the
        // server's value.
        int premiumMonths = 0;
        if( !promoProperties.isNull("g") ) {
          premiumMonths = promoProperties.getInt("g");
        }

        boolean supportsVideo = false;
        if( !promoProperties.isNull("h") ) {
          supportsVideo = promoProperties.getBoolean("h");
        }

        // Each Promo keeps a back-reference to this registry.
        Promo p = new Promo(this, mnc, mcc, tacHashes, modelHashes, title, prefix, instructions, premiumMonths, supportsVideo);
        promos.add(p);
      }
      catch (Exception e) {
        // Logging and continuing keeps one malformed entry from dropping the rest.
        log.b("Couldn't parse promo::", e);
      }
    }
  }

  private JSONArray readPromoJson( SharedPreferences appPrefs ) throws IOException, JSONException {

    JSONArray app;

    //
    // Use the cached download if present, else the bundled JSON file
    //
    if (appPrefs.contains("CACHED_PROMOS")) {
      String json = appPrefs.getString("CACHED_PROMOS", null);
	    app = new JSONArray(json);
    } else {
      Resources res = context.getResources();
      InputStream in_s;
      in_s = res.openRawResource(R.raw.status);
      // The bundled resource is read into a buffer sized by available().
      byte[] b = new byte[in_s.available()];
      while (in_s.read(b) != -1) {}
      app = new JSONArray(new String(b));
    }

    return app;
  }

  //
  // Check if the Promo specification contains this device's metadata.
  //
  private boolean isPromoApplicable2( Promo promo ) {

    boolean ret = false;

    // contains compares with equals, so a null device value matches a null entry in the list.
    boolean containsMNC = Arrays.asList(promo.mncs).contains(mnc);
    boolean containsMCC = Arrays.asList(promo.mccs).contains(mcc);
    boolean containsTAC = Arrays.asList(promo.tacHashes).contains(tac);
    boolean containsModel = Arrays.asList(promo.modelHashes).contains(modelHash);

    // An empty list means the promo does not restrict that identifier.
    boolean isSetMNC = (promo.mncs.length > 0);
    boolean isSetMCC = (promo.mccs.length > 0);
    boolean isSetTAC = (promo.tacHashes.length > 0);
    boolean isSetModel = (promo.modelHashes.length > 0);

    if (testBuild) {
      log.d("isPromoApplicable(): promo.prefix=" + promo.prefix);
    }

    if (testBuild) {
      log.d("isPromoApplicable(): containsMCC=" + (containsMCC ? "YES" : "NO"));
    }

    if (testBuild) {
      log.d("isPromoApplicable(): containsMNC=" + (containsMNC ? "YES" : "NO"));
    }

    if (testBuild) {
      log.d("isPromoApplicable(): containsTAC=" + (containsTAC ? "YES" : "NO"));
    }

    if (testBuild) {
      log.d("isPromoApplicable(): containsModel=" + (containsModel ? "YES" : "NO"));
    }

    if (testBuild) {
      log.d("isPromoApplicable(): isSetMCC=" + (isSetMCC ? "YES" : "NO"));
    }

    if (testBuild) {
      log.d("isPromoApplicable(): isSetMNC=" + (isSetMNC ? "YES" : "NO"));
    }

    if (testBuild) {
      log.d("isPromoApplicable(): isSetTAC=" + (isSetTAC ? "YES" : "NO"));
    }

    if (testBuild) {
      log.d("isPromoApplicable(): isSetModel=" + (isSetModel ? "YES" : "NO"));
    }

    //
    // If we have a MAC address and the promotion isn't keyed by MCC/MNC/TAC
    // then we will use the model for the promotion
    //
    if( !TextUtils.isEmpty(macAddress) && !isSetMCC && !isSetMNC && !isSetTAC) {
      // Example: a promo with only i set, on a MAC-keyed device, applies exactly when the model
      // hash is listed. With i empty too, containsModel is false and the promo does not apply.
      ret = containsModel;
    } else {
      //
      // Else we will use the original rule which requires MCC, MNC, and TAC codes to match the
      // promotion if the promotion is keyed by matching elements
      //
      ret = true;
      // Each set list must contain the device value. Example: a promo with only a = [123], on a
      // phone with MCC 123, passes all four checks. A promo with every list empty applies to any
      // phone-keyed device.
      ret = ret && (containsMCC || !isSetMCC);
      ret = ret && (containsMNC || !isSetMNC);
      ret = ret && (containsTAC || !isSetTAC);
      ret = ret && (containsModel || !isSetModel);
    }

    return ret;
  }

  private boolean isPromoEnabled( Promo promo, SharedPreferences appPrefs ) {

    boolean enabled = true;

    String promoKey = PrefUtils.promoVerifiedKey(promo.prefix + getDeviceKey());
    // Reads the same key as isPromoVerified but defaults to true. No stored flag counts as enabled
    // but not verified, true as both, and false as neither.
    enabled = appPrefs.getBoolean(promoKey, true);

    return enabled;
  }

  private boolean isPromoVerified(Promo promo, SharedPreferences appPrefs) {

    boolean verified = false;
    String promoKey = PrefUtils.promoVerifiedKey(promo.prefix + getDeviceKey());

    verified = appPrefs.getBoolean(promoKey, false);

    return verified;
  }

  private boolean isPromoUsed( Promo promo, SharedPreferences appPrefs ) {

    boolean used = false;
    // Used flags share the prefix-plus-device-key suffix with the verified flags and with the
    // controller's hidden flag.
    String promoKey = PrefUtils.promoUsedKey(promo.prefix + getDeviceKey());
    used = appPrefs.getBoolean(promoKey, false);

    return used;
  }

  private boolean hasApplicablePromos() {

    boolean ret = false;

    // Any applicable, enabled promo counts, not only the one a caller is checking.
    List<Promo> applicablePromos = getActivePromos();

    if( applicablePromos.size() > 0 ) {
      ret = true;
    }

    return ret;
  }

  public final synchronized Promo getPromo( String prefix ) {

    Promo ret = null;

    if( promos != null ) {

      for (Promo promo : promos) {

        // Returns the first promo in load order with an equal prefix, or null when none matches or
        // no promos were loaded.
        if( promo.prefix.equals(prefix) ) {
          ret = promo;
          break;
        }
      }
    }

    return ret;
  }

  //
  // This returns a list of all promos applicable to this device
  //

  public final synchronized List<Promo> getApplicablePromos() {

    SharedPreferences appPrefs = PrefUtils.getPrefs(context);

    List<Promo> results = new ArrayList<Promo>();

    if( promos != null ) {

      for (Promo promo : promos) {

        // Filters on identifiers alone and ignores the preference flags; the controller's
        // supportsVideo uses this list.
        if(isPromoApplicable2(promo)) {
          results.add(promo);
        }
      }
    }

    return results;
  }

  public final synchronized List<Promo> getActivePromos() {

    SharedPreferences appPrefs = PrefUtils.getPrefs(context);

    List<Promo> results = new ArrayList<Promo>();

    if( promos != null ) {

      for (Promo promo : promos) {

        // The enabled check drops promos whose verified key is explicitly false;
        // checkApplicablePromos2 iterates this list.
        if(isPromoApplicable2(promo) && isPromoEnabled(promo,appPrefs)) {
          results.add(promo);
        }
      }
    }

    return results;
  }

  //
  // returns a list of verified promos
  //

  public final synchronized List<Promo> getVerifiedPromos() {

    SharedPreferences appPrefs = PrefUtils.getPrefs(context);

    List<Promo> results = new ArrayList<Promo>();

    if( promos != null ) {

      for (Promo promo : promos) {

        // Applicability is not checked here; the stored flag alone decides.
        if(isPromoVerified(promo,appPrefs)) {
          results.add(promo);
        }
      }
    }

    return results;
  }

  //
  // returns a list of verified, but not used promos
  //

  public final synchronized List<Promo> getVerifiedUnusedPromos() {

    SharedPreferences appPrefs = PrefUtils.getPrefs(context);

    List<Promo> results = new ArrayList<Promo>();

    if( promos != null ) {

      for (Promo promo : promos) {

        // showPromoIfNew takes the first entry of this list.
        if(isPromoVerified(promo,appPrefs) && !isPromoUsed(promo,appPrefs)) {
          results.add(promo);
        }
      }
    }

    return results;
  }

  //
  // Return either the MAC address or IMEI.
  //

  public final String getDeviceKey() {

    String result = null;

    // A non-empty MAC, whether a test override or the Wi-Fi address, wins over the IMEI. The
    // result is null if neither was obtained.
    if( !TextUtils.isEmpty(macAddress) ) {
      result = macAddress;
    } else {
      result = imei;
    }

    return result;
  }

  //
  // Return the device model name
  //

  public final String getModel() {

    // Sent with each check request; it may be a test override.
    return model;
  }

  /** The suffix of this device's promo settings keys. */
  public final String getAccountKey() {
    return getDeviceKey();
  }

  public final PromoStatus checkStatus( Promo promo ) {
    // The non-strict variant: checkPromo passes false as the last logIn2 argument.
    return checkPromo(promo);
  }

  /** Asks the service for the promo's state on this device. */
  public final PromoStatus fetchStatus( Promo promo ) {
    // checkPromoStrict passes true as the last logIn2 argument.
    return checkPromoStrict(promo);
  }

  public final PromoStatus checkPromo( Promo promo ) {

    PromoStatus ret = PromoStatus.Invalid;

    // The gate is whether any promo is active on this device, not whether this one is; with none,
    // no request is made.
    if( !hasApplicablePromos() ) {
      ret = PromoStatus.Invalid;
    } else {

      try {

        AccountInfo account = AccountManager2.getInstance().getActiveAccount();

        if (account == null) {
          // With no active account, the caller gets Retry instead of a request.
          ret = PromoStatus.Retry;
        } else {

          // The promo prefix joined to the device key identifies this promo on this device, and
          // the model is sent alongside it.
          String result = EvernoteService.getSession2(context, account).logIn2(promo.prefix + getDeviceKey(), getModel(), false);

          log.d("Got response:" + result);

          ret = parseCheckResponse(result, promo);
        }

      } catch (Exception exception) {

        // Every failure becomes Retry after reporting, including a network error or a missing or
        // non-numeric responseCode. A failure inside reporting is ignored so it cannot replace
        // that result.
        try { ErrorReporter.report(new ReportedException(exception), true); }
        catch (Exception e2) {

        } // don't let errorreporter crash us

        log.d("Check promotion check failed.", exception);
        ret = PromoStatus.Retry;
      }
    }

    return ret;
  }

  /**
   * These names match the literals that parseCheckResponse reads; being static, it uses the
   * literals directly.
   */
  final String responseCodeKey = "responseCode";
  final String premiumMonthsKey = "premiumMonths";
  final String pointValueKey = "pointValue";

  private static PromoStatus parseCheckResponse(String data, Promo promo) throws JSONException {

    PromoStatus ret = PromoStatus.Invalid;

    JSONObject jsonObj = new JSONObject(data);

    // responseCode is required and read as a string, then parsed as an integer. premiumMonths and
    // pointValue are optional and read only when present.
    String code = jsonObj.getString("responseCode");
    String premiumMonths = null;

    if( jsonObj.has("premiumMonths") ) {
      premiumMonths = jsonObj.getString("premiumMonths");
    }

    String pointValue = null;

    if( jsonObj.has("pointValue") ) {
      pointValue = jsonObj.getString("pointValue");
    }

    // Codes 100 and 104 give Activated, 200 and 204 Eligible, -103 Ineligible and -102 InUse; any
    // other code leaves Invalid.
    switch(Integer.parseInt(code)) {
      case 100:
      case 104:
        ret = PromoStatus.Activated;
        break;
      case 200:
      case 204:
        // Eligible responses overwrite the shared Promo's months and points. Example: responseCode
        // "204" with premiumMonths "3" sets premiumMonths to 3 and leaves pointValue at its
        // previous value, which is -1 if never set.
        if( !TextUtils.isEmpty(premiumMonths) ) {
          promo.premiumMonths = Integer.parseInt(premiumMonths);
        }

        if( !TextUtils.isEmpty(pointValue) ) {
          promo.pointValue = Integer.parseInt(pointValue);
        }

        ret = PromoStatus.Eligible;
        break;
      case -103:
        ret = PromoStatus.Ineligible;
        break;
      case -102:
        ret = PromoStatus.InUse;
        break;
    }

    return ret;
  }

  public final PromoStatus checkPromoStrict( Promo promo ) {

    PromoStatus ret = PromoStatus.Invalid;

    if( !hasApplicablePromos() ) {
      ret = PromoStatus.Invalid;
    } else {

      try {

        AccountInfo account = AccountManager2.getInstance().getActiveAccount();

        if (account == null) {
          ret = PromoStatus.Retry;
        } else {

          // Same flow as checkPromo; the only difference is true as the last logIn2 argument.
          String result = EvernoteService.getSession2(context, account).logIn2(promo.prefix + getDeviceKey(), getModel(), true);

          log.d("Got response:" + result);

          ret = parseCheckResponse(result, promo);
        }

      } catch (Exception exception) {

        try { ErrorReporter.report(new ReportedException(exception), true); }
        catch (Exception e2) {

        } // don't let errorreporter crash us

        log.d("Check promotion check failed.", exception);
        ret = PromoStatus.Retry;
      }
    }

    return ret;
  }
}
