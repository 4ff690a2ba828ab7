/*
 * Keeps pin lock state in two places. Static flags hold the pass, the enforce request and the
 * retry count for the whole process; PinLockHandler uses them to carry decisions between
 * activities. Shared preferences hold the enabled switch, the stored pin, its random key and the
 * pin pad lock. The flag methods are synchronized on the class, but the preference methods and the
 * retry counter are not. setPin stores the pin as Base64 of PrefUtils.xorBytes with the key, and
 * both setPin and disable send the same state-change broadcast.
 */
package com.evernote.ui.pinlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evernote.PrefUtils;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.a.a.m;

/**
 * Pin lock Helper class, enables PinLock functionality and defines some static members.
 * @see PinLockHandler
 */
public class PinLockHelper {

  private static final m LOGGER = LoggerFactory.getLogger(PinLockHelper.class);

  public static final int MAX_RETRY_COUNT = 3;

  /**
   * These static flags are shared by every activity and start again as false whenever the process
   * restarts.
   */
  private static boolean mPinLockPass = false;
  private static boolean mEnforcePinlock = false;
  /**
   * The counter lives only in memory, so it returns to zero on process restart; its accessors
   * never read their Context parameter.
   */
  private static int mRetryCount = 0;

  private PinLockHelper() {
  }

  /**
   * Enforce PinLock requirement for next Activity initializing. After enforcing next Activity must verify pincode first regardless
   * of its previous verification.
   */
  public static synchronized void setEnforcePinLock() {
    mEnforcePinlock = true;
  }

  public static synchronized void unEnforcePinLock() {
    mEnforcePinlock = false;
  }

  /**
   * Checks to see if PinLock is in forced mode.
   * If in force mode Reset the Enforce flag once we query it.
   */
  public static synchronized boolean isEnforcePinLock() {
    // Read and clear happen in one synchronized step, so two resumes cannot both act on a single
    // enforce request.
    boolean wasForced = mEnforcePinlock;
    mEnforcePinlock = false;

    return wasForced;
  }

  /**
   * Set Pinlock verified state to true. This should be called after user has entered correct pin code.
   */
  public static synchronized void setPinLockPass() {
    mPinLockPass = true;
  }

  /**
   * Clears PinLock verified state to false. This should be called as soon as Pinlock state is checked and about to lock up.
   */
  public static synchronized void resetPinLockPass() {
    mPinLockPass = false;
  }

  /**
   * Checks to see if the app has been already verified by Pinlock in this cycle of Activity re-launching. If this is true then Pinlock
   * should not be called again.
   */
  public static synchronized boolean isPinLockPassValid() {
    // Unlike isEnforcePinLock, this does not clear on read; PinLockHandler.onResume clears it
    // through resetPinLockPass.
    return mPinLockPass;
  }

  /**
   * Verifies given plaintext pin with saved (encrypted) user's pin.
   * 
   * @param context Context.
   * @param pin Given pin. 
   * @return <b>true</b> if the saved pin, once decrypted, matches the given pin.
   */
  public static boolean verifyPin(Context context, String pin) {
    // Verify user's pin
    String encryptedPin = null;
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    // The key is null if setPin has never run.
    String secret = prefs.getString("PIN_SECRET", null);
    try {
      String saved = prefs.getString("PIN", null);
      String savedPinStr = null;
      // The stored Base64 string is decoded to bytes, read as UTF-8 and passed to encryptXor with
      // the stored key. The pin matches only if that result equals the entered text.
      if (saved != null) {
        // decoding the stored pin bytes from the string
        byte[] savedPin = Base64.decode(saved);
        savedPinStr = new String(savedPin, "UTF-8");
      }
      if (savedPinStr != null) {
        encryptedPin = new String(PrefUtils.encryptXor(savedPinStr, secret));
      }
    }
    catch (UnsupportedEncodingException ex) {
      // A decoding failure leaves encryptedPin null, so verification returns false.
      LOGGER.b(ex.toString(), ex);
    }

    // An empty result never matches, so with no stored pin every input, including null, fails.
    return (!TextUtils.isEmpty(encryptedPin) && encryptedPin.equals(pin));
  }

  /**
   * Checks whether app's Pinlock feature is enabled for premium user or not.
   * @param context Context
   * @return <b>true</b> if there is a premium account and the pin lock is enabled
   */
  public static boolean isEnabled(Context context) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    // Both conditions are needed: the preference alone does not enable the lock when there are no
    // premium accounts.
    return AccountManager2.getInstance().getPremiumAccounts().size() > 0 && prefs.getBoolean("PIN_ENABLED", false);
  }

  /**
   * Removes any saved pin and disable Pin Lock feature from preferences.
   * @param context Context
   */
  public static void disable(Context context) {
    // Putting null removes PIN but keeps PIN_SECRET, so a later setPin reuses the same key.
    PrefUtils.applyEdits(PrefUtils.getPrefs(context).edit().putBoolean("PIN_ENABLED", false).putString("PIN", null));
    context.sendBroadcast(new Intent("com.evernote.action.ACTION_PINLOCK_STATE_CHANGE"));
  }

  /**
   * Locks or unlocks the pin pad.
   * @param context Context
   */
  public static void setLockPinPad(Context context, boolean isLocked) {
    PrefUtils.applyEdits(PrefUtils.getPrefs(context).edit().putBoolean("PINPAD_LOCKED", isLocked));
  }

  /**
   * Determine whether the pin pad is locked or not.
   * @param context Context
   */
  public static boolean isPinPadLocked(Context context) {
    return PrefUtils.getPrefs(context).getBoolean("PINPAD_LOCKED", false);
  }

  /**
   * Sets Pin Lock feature
   * @param context Context
   * @param pin pin code to save
   */
  public static void setPin(Context context, String pin) {
    LOGGER.a((Object) "setPin()");
    // Saves the user's pin encoded with a random key we generate
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    String secret = prefs.getString("PIN_SECRET", null);
    if (secret == null) {
      // The key is created once. Masking with Long.MAX_VALUE clears the sign bit so the decimal
      // string is never negative, for example -5 becomes 9223372036854775803.
      secret = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
    }
    // The key is saved before the pin so it is always present once a pin is stored. It stays saved
    // even if xorBytes returns null.
    PrefUtils.applyEdits(prefs.edit().putString("PIN_SECRET", secret));
    byte[] encryptedPin = PrefUtils.xorBytes(pin, secret);
    // If xorBytes returns null, the lock is not enabled and no broadcast is sent.
    if (encryptedPin != null) {
      PrefUtils.applyEdits(prefs.edit().putBoolean("PIN_ENABLED", true).putString("PIN", Base64.encode(encryptedPin)));
      context.sendBroadcast(new Intent("com.evernote.action.ACTION_PINLOCK_STATE_CHANGE"));
      LOGGER.a((Object) "setPin() done");
    }
  }

  public static int getRetryCount(Context context) {
    return mRetryCount;
  }

  public static void increaseRetryCount(Context context) {
    mRetryCount++;
  }

  public static void resetRetryCount(Context context) {
    mRetryCount = 0;
  }

}
