package com.evernote.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewConfiguration;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.BootstrapServerInfo;
import com.evernote.client.BootstrapManager;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.licensing.SNoteAppHandler;
import com.evernote.ui.maps.MapUtils;
import com.evernote.util.ossupport.CompatHelper;

import java.lang.reflect.Method;
import java.util.Collection;

/**
 * A collection of available features for the current situation.
 */
public class FeatureAvailability {

    /**
     * Logger type named by a single letter; used only for the messages below.
     */
    private static final org.a.a.m LOG = LoggerFactory.getLogger(FeatureAvailability.class.getSimpleName());

    public static boolean available = true;

    public static boolean enabled = true;

    private FeatureAvailability() {
    }

    /**
     * Answers whether a feature can be offered right now; any type not listed here, and any type
     * added later without a case, is reported as unavailable.
     */
    public static boolean isFeatureAvailable(Context context, FeatureType featureType, AccountInfo info) {
        switch (featureType) {
            case CAMERA:
                return isCameraFeatureAvailable(context);

            case MULTISHOT_CAMERA:
                return isMultishotCameraAvailable();

            case PAGE_CAMERA:
                return isPageCameraAvailable(context);

            case SKITCH:
            case SPEECH_TO_TEXT:
                return true;

            case PIN_LOCK:
                return hasLinkedAccounts();
            case VIDEO_CAPTURE:
                return isVideoCaptureSupported(context, info);
            case MAPS:
                return isMapsAvailable();
            case TYPE_AHEAD_SEARCH:
                // Development and continuous integration builds always get type-ahead search.
                return isAccountPremium() || isAccountRestricted();
            default:
                return false;
        }
    }

    /**
     * All three conditions must hold: a camera, API level 9 or later, and an account that is
     * allowed to record.
     */
    private static boolean isVideoCaptureSupported(Context context, AccountInfo info) {
        boolean isSupported = hasCamera(context);
        isSupported &= Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        isSupported &= isAccountAllowed(context, info);

        return isSupported;
    }

    private static boolean isAccountAllowed(Context context, AccountInfo info) {
        // Development and continuous integration builds bypass the account checks, so a null info
        // still passes here.
        if (isAccountRestricted() || isAccountPremium()) {
            return true;
        }

        // With no account there is nothing to check privileges against, so video is refused.
        if (info == null) {
            return false;
        }

        boolean isAllowed = true;
        isAllowed &= info.isAboveNormalPrivilege();
        isAllowed &= PromoController.supportsVideo(context);

        return isAllowed;
    }

    /** The Skitch feature flag, as isFeatureAvailable answers it. */
    public static boolean enableSkitch() {
        return isFeatureAvailable(null, FeatureType.SKITCH, null);
    }

    public static boolean isAlwaysAvailable() {
        return true;
    }

    /* PublicInterface features */

    /**
     * @return {@code true}, if the public interface handler is available
     */
    public static boolean isPublicInterfaceAvailable() {
        return SNoteAppHandler.getInstance() != null;
    }

    /* Device specific features */

    /**
     * @return true, if the feature (e.g. pick photo with camera) is available on the current device
     */
    private static boolean isCameraFeatureAvailable(Context ctx) {
        boolean available = true;

        available &= hasCamera(ctx);

        return available;
    }

    private static boolean isMapsAvailable() {
        boolean available = true;

        available &= MapUtils.isMapAvailable();

        return available;
    }

    /* DEVELOPMENT ONLY */

    /**
     * @return {@code true}, if this is a development build. For development usage only.
     */
    public static boolean isAccountRestricted() {
        return ReleaseProperties.getInstance(Evernote.getAppContext()).isDevelopment();
    }

    /**
     * @return true, if this is a continuous integration build. For development usage only.
     */
    public static boolean isAccountPremium() {
        return ReleaseProperties.getInstance(Evernote.getAppContext()).isContinuousIntegration();
    }

    /**
     * @return true, if the caller is running on a staging server. For development usage only.
     */
    public static boolean isStagingServer() {
        // Stays null if there is no active account or reading its bootstrap URL throws; then the
        // stored bootstrap info decides.
        String teststr = null;
        try {
            final AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
            teststr = accountInfo.getBootstrapServiceUrl();
        } catch (Exception exc) {
        }
        if (teststr == null) {
            BootstrapServerInfo bootstrapInfo = BootstrapManager.loadBootstrapInfo();
            // True only when bootstrap info exists, has a server URL, and that URL contains
            // "stage"; any missing piece gives false.
            return !((bootstrapInfo == null) || (bootstrapInfo.getServerUrl() == null) || (!bootstrapInfo.getServerUrl().contains("stage")));
        }

        return teststr.contains("stage");
    }

    /**
     * @return true, if at least one Evernote account is linked
     */
    private static boolean hasLinkedAccounts() {
        AccountManager2 am = AccountManager2.getInstance();
        Collection<AccountInfo> linkedAccounts = am.getPremiumAccounts();
        return linkedAccounts != null && linkedAccounts.size() > 0;
    }

    /**
     * Three states: 0 means not computed yet, 1 means a menu key is present, 2 means none. Access
     * is unsynchronized, so two threads may both compute it, with the same result.
     */
    private static int permanentMenuKeyCache = 0;

    /**
     * Checks for the availability of a permanent menu key on the device. The result is cached.
     */
    @SuppressLint("InlinedApi")
    public static boolean hasPermanentMenuKey(Context context) {
        if (permanentMenuKeyCache != 0) {
            return permanentMenuKeyCache == 1;
        }
        // Tablets are treated as having no menu key, whatever the platform version.
        if (DeviceUtils.isTablet(context)) {
            permanentMenuKeyCache = 2;
            return false;
        }

        // Below API 11 every device counts as having a menu key; API 11 and 12 count as having
        // none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            permanentMenuKeyCache = 1;
            return true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            permanentMenuKeyCache = 2;
            return false;
        }
        // Looked up by reflection so this still runs where the method does not exist; every
        // failure falls through to the default below.
        Method hasPermanentKeyMethod = null;
        try {
            hasPermanentKeyMethod = ViewConfiguration.class.getMethod("hasPermanentMenuKey");
        } catch (NoSuchMethodException e) {
        }
        if (hasPermanentKeyMethod != null) {
            ViewConfiguration config = ViewConfiguration.get(context);
            try {
                Object result = hasPermanentKeyMethod.invoke(config);
                if (result != null && result instanceof Boolean) {
                    boolean val = (Boolean) result;
                    permanentMenuKeyCache = val ? 1 : 2;
                    return val;
                }
            } catch (Exception e) {
                // Don't care
            }
        }
        // Assume a menu key exists
        permanentMenuKeyCache = 1;
        return true;
    }

    /**
     * Same 0/1/2 cache scheme as permanentMenuKeyCache.
     */
    private static int cameraCache = 0;

    /**
     * @return true if this device has a camera and supports taking pictures
     */
    public static boolean hasCamera(Context ctx) {
        if (cameraCache != 0) {
            return cameraCache == 1;
        }
        boolean retVal;
        // Below API 8 a camera is assumed. Otherwise a front camera alone is enough.
        if (Build.VERSION.SDK_INT < 8) {
            cameraCache = 1;
            retVal = true;
        } else {
            retVal = hasSystemFeature(ctx, "android.hardware.camera") || hasSystemFeature(ctx, "android.hardware.camera.front");
            cameraCache = retVal ? 1 : 2;
        }
        return retVal;

    }

    private static int microphoneCache = 0;

    /**
     * @return true if this device has a microphone and supports recording audio
     */
    public static boolean hasMicrophone(Context ctx) {
        if (microphoneCache != 0) {
            return microphoneCache == 1;
        }
        boolean retVal;
        // Below API 8 a microphone is assumed.
        if (Build.VERSION.SDK_INT < 8) {
            microphoneCache = 1;
            retVal = true;
        } else {
            retVal = hasSystemFeature(ctx, "android.hardware.microphone");
            microphoneCache = retVal ? 1 : 2;
        }
        return retVal;

    }

    /**
     * @return True/false depending on if that system feature is available or not
     */
    public static boolean hasSystemFeature(Context ctx, String feature) {
        PackageManager packageManager = ctx.getPackageManager();
        boolean result;
        try {
            // Called through reflection; any failure, including a null result from the unboxing
            // cast, is logged and reported as false.
            Method hasSystemFeature = PackageManager.class.getMethod("hasSystemFeature", String.class);
            result = (Boolean) hasSystemFeature.invoke(packageManager, feature);
        } catch (Throwable e) {
            LOG.b("Error getting system feature");
            result = false;
        }
        return result;
    }

    /**
     * @return True if evernote features depending on backend are enabled.
     */
    public static boolean isEnabled() {
        return FeatureAvailability.enabled;
    }

    private static boolean isMultishotCameraAvailable() {
        boolean isMultishotSupported = isMultishotSupported();
        // Returns early, before the native camera library is checked or anything is logged.
        if (!isMultishotSupported) {
            return false;
        }
        boolean isCameraSupported = CompatHelper.isCameraLibraryAvailable();

        LOG.a((Object) ("isMultishotCameraAvailable: platform support = " + isMultishotSupported + " Native library support = " + isCameraSupported));

        return isMultishotSupported && isCameraSupported;
    }

    public static boolean isMultishotSupported() {
        // Needs API 8 or later and a back or front camera.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && hasCamera(Evernote.getAppContext()));
    }

    public static boolean isMultishotCameraEnabled(Context context) {
        // Defaults to enabled when the preference has never been set.
        return PrefUtils.getPrefs(context).getBoolean("ENABLE_MULTISHOT_CAMERA", true);
    }

    private static boolean isPageCameraAvailable(Context context) {
        boolean multishotAvailable = isMultishotCameraAvailable();

        // Unlike hasCamera, this accepts only the back camera feature, so a front-camera-only
        // device fails here.
        return multishotAvailable && hasSystemFeature(context, PackageManager.FEATURE_CAMERA);
    }


    /**
     * Delays the calling thread by five seconds if the "testp_http_slow" preference is set. Only for debug
     */
    public static void applyTestHttpDelay() {
        try {
            // Only continuous integration builds can be slowed this way. The interrupt from sleep
            // is swallowed, so the thread's interrupt flag is left cleared.
            if (isAccountPremium() && PrefUtils.getPrefs(Evernote.getAppContext()).getBoolean("testp_http_slow", false)) {
                Thread.sleep(5000);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * @return True by default. False if the "announcements_entry_point" preference option is set.
     */
    public static boolean isAnnouncementsEntryPointHidden(Context context) {
        // The result is the inverse of the preference: an unset preference means hidden.
        return !PrefUtils.getPrefs(context).getBoolean("announcements_entry_point", false);
    }
}
