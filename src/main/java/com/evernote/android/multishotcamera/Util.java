/*
 * Static helpers for a camera screen: dp-to-pixel conversion, bitmap decode sample sizes,
 * orientation snapping, preview size choice, GPS fields in camera parameters, new-picture
 * broadcasts, and file copying or reading. The methods work independently of one another. The only
 * shared state is the cached pixel density, which initialize must set before dpToPixel gives
 * device-correct results.
 */
package com.evernote.android.multishotcamera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.StringTokenizer;

public class Util
{
    public static final String REVIEW_ACTION = "com.android.camera.action.REVIEW";
    public static final int ORIENTATION_HYSTERESIS = 5;
    private static final String TAG = "Util";
    /**
     * Density factor read by dpToPixel; it stays 1.0 until initialize runs, so dp values pass
     * through unscaled before that.
     */
    private static float sPixelDensity = 1.0F;

    private Util()
    {
    }

    /**
     * Caches the default display's density. "window" is the WindowManager service name; call this
     * once with any Context before using dpToPixel.
     */
    public static void initialize(Context context)
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displaymetrics);
        sPixelDensity = displaymetrics.density;
    }

    public static int dpToPixel(int i)
    {
        // Rounds to the nearest pixel, e.g. density 1.5 turns 10 dp into 15 and 3 dp (4.5) into 5.
        return Math.round(sPixelDensity * (float)i);
    }

    // Smallest power of two that is >= i (bit smearing)
    public static int nextPowerOf2(int i)
    {
        // Decrementing first keeps exact powers unchanged: 16 becomes 15, smears to 15 and returns
        // 16, while 17 becomes 16, smears to 31 and returns 32; 0 smears to all ones and returns
        // 0.
        i--;
        i |= i >>> 16;
        i |= i >>> 8;
        i |= i >>> 4;
        i |= i >>> 2;
        return 1 + (i | i >>> 1);
    }

    /**
     * i is a minimum side length and j a maximum pixel count, with negatives meaning no limit.
     * Example 4000x3000 with j=1000000 and i=500: k=ceil(sqrt(12))=4 and l=min(8,6)=6, and since
     * l>=k and i is set the result is 6.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int i, int j)
    {
        double d = options.outWidth;
        double d1 = options.outHeight;
        int sampleSize;
        int k;
        int l;
        if(j < 0)
        {
            k = 1;
        } else
        {
            // k is the smallest factor that brings width*height under j, since each side shrinks
            // by the factor.
            k = (int)Math.ceil(Math.sqrt((d * d1) / (double)j));
        }
        if(i < 0)
        {
            l = 128;
        } else
        {
            // l is the largest factor that still leaves both sides at least i.
            l = (int)Math.min(Math.floor(d / (double)i), Math.floor(d1 / (double)i));
        }
        if(l >= k)
        {
            sampleSize = k;
            if(j < 0 && i < 0)
            {
                sampleSize = 1;
            } else
            if(i >= 0)
            {
                sampleSize = l;
            }
        } else
        {
            // When the side limit would allow less shrinking than the pixel limit needs, the pixel
            // limit wins.
            sampleSize = k;
        }
        return sampleSize;
    }

    /**
     * Rounds the initial factor up to a power of two when it is at most 8, otherwise up to a
     * multiple of 8: 3 gives 4, 6 gives 8, 13 gives 16, 17 gives 24; values below 1 give 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int i, int j)
    {
        int k;
        int l;
        int sampleSize;
        k = computeInitialSampleSize(options, i, j);
        if(k <= 8)
        {
            l = 1;
            while(l < k) 
            {
                l <<= 1;
            }
            sampleSize = l;
        } else
        {
            sampleSize = (7 + k) / 8 * 8;
        }
        return sampleSize;
    }

    public static float distance(float f, float f1, float f2, float f3)
    {
        float f4;
        float f5;
        f4 = f - f2;
        f5 = f1 - f3;
        // Euclidean distance between (f, f1) and (f2, f3), e.g. (0,0) to (3,4) is 5.
        return (float)Math.sqrt(f4 * f4 + f5 * f5);
    }

    /**
     * Limits i to the range j..k: with range 0..10, 12 gives 10, -3 gives 0 and 7 stays 7.
     */
    public static int clamp(int i, int j, int k)
    {
        if(i <= k)
        {
            if(i >= j)
            {
                k = i;
            } else
            {
                k = j;
            }
        }
        return k;
    }

    public static void closeSilently(Closeable closeable)
    {
        if(closeable == null)
        {
            return;
        }
        // Any Throwable from close, including Errors, is swallowed.
        try
        {
            closeable.close();
        }
        catch(Throwable throwable) { }
    }

    /**
     * Throws AssertionError on false whether or not VM assertions are enabled.
     */
    public static void Assert(boolean flag)
    {
        if(!flag)
        {
            throw new AssertionError();
        } else
        {
            return;
        }
    }

    /**
     * Returns its argument so it can wrap an expression; null throws a NullPointerException with
     * no message.
     */
    public static <T> T checkNotNull(T obj)
    {
        if(obj == null)
        {
            throw new NullPointerException();
        } else
        {
            return obj;
        }
    }

    public static boolean equals(Object obj, Object other)
    {
        // Null-safe: two nulls are equal, and other may be null.
        return obj == other || obj != null && obj.equals(other);
    }

    @TargetApi(8)
    public static int getDisplayRotation(Activity activity)
    {
        int i = 0;
        if(Build.VERSION.SDK_INT >= 8)
        {
            // Display rotation constants 1, 2 and 3 map to 90, 180 and 270 degrees; 0, other
            // values and API levels below 8 give 0.
            switch(activity.getWindowManager().getDefaultDisplay().getRotation())
            {
            case 1:
                i = 90;
                break;
            case 2:
                i = 180;
                break;
            case 3:
                i = 270;
                break;
            default:
                break;
            }
        }
        return i;
    }

    // Keeps the previous orientation unless the new one is more than 50 degrees away
    public static int roundOrientation(int i, int j)
    {
        boolean flag = true;
        // A previous orientation of -1 means none is known, so the new one is always snapped.
        if(j != -1)
        {
            int k = Math.abs(i - j);
            // Distance is taken both ways round the circle, so 350 against 10 counts as 20; with
            // previous 0, a reading of 40 keeps 0 while 60 switches.
            if(Math.min(k, 360 - k) < 50)
            {
                flag = false;
            }
        }
        if(flag)
        {
            // Snaps to the nearest multiple of 90 and wraps 360 to 0: 44 gives 0, 60 gives 90, 330
            // gives 0.
            j = (i + 45) / 90 * 90 % 360;
        }
        return j;
    }

    /**
     * Chooses the supported size whose width/height matches ratio d within 0.001 and whose height
     * is closest to the display's shorter side; ties keep the earlier entry. If no size matches
     * the ratio, the closest height is taken regardless of ratio; a null or empty list yields
     * null.
     */
    public static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> list, double d)
    {
        Camera.Size size = null;
        double d1 = 1.7976931348623157E+308D;
        if(list != null)
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            int j = Math.min(display.getHeight(), display.getWidth());
            // A non-positive shorter side falls back to the raw display height.
            if(j <= 0)
            {
                j = display.getHeight();
            }
            double d2 = 1.7976931348623157E+308D;
            for(Camera.Size size2 : list)
            {
                if(Math.abs((double)size2.width / (double)size2.height - d) > 0.001D)
                {
                    continue;
                }
                if((double)Math.abs(size2.height - j) < d2)
                {
                    d2 = Math.abs(size2.height - j);
                    size = size2;
                }
            }
            if(size == null)
            {
                Log.w("Util", "No preview size match the aspect ratio");
                for(Camera.Size size2 : list)
                {
                    if((double)Math.abs(size2.height - j) < d1)
                    {
                        d1 = Math.abs(size2.height - j);
                        size = size2;
                    }
                }
            }
        }
        return size;
    }

    public static void dumpParameters(Camera.Parameters parameters)
    {
        // Each semicolon-separated entry of the flattened parameters is logged on its own debug
        // line.
        String s = parameters.flatten();
        StringTokenizer stringtokenizer = new StringTokenizer(s, ";");
        Log.d("Util", "Dump all camera parameters:");
        do
        {
            if(!stringtokenizer.hasMoreElements())
            {
                break;
            }
            String s1 = stringtokenizer.nextToken();
            Log.d("Util", s1);
        } while(true);
    }

    @TargetApi(8)
    public static void setGpsParameters(Camera.Parameters parameters, Location location)
    {
        // Old GPS fields are always cleared; new ones are written only for a non-null location
        // that is not exactly (0, 0), which is treated as no fix.
        parameters.removeGpsData();
        if(location != null)
        {
            double d = location.getLatitude();
            double d1 = location.getLongitude();
            boolean flag;
            if(d != 0.0D || d1 != 0.0D)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            if(flag)
            {
                // Current time in seconds is the fallback timestamp, replaced below by the fix
                // time when that is nonzero.
                parameters.setGpsTimestamp(System.currentTimeMillis() / 1000L);
                Log.d("Util", "Set gps location");
                parameters.setGpsLatitude(d);
                parameters.setGpsLongitude(d1);
                if(android.os.Build.VERSION.SDK_INT >= 8)
                {
                    // Provider name is upper-cased, e.g. "gps" becomes "GPS".
                    parameters.setGpsProcessingMethod(location.getProvider().toUpperCase());
                }
                if(location.hasAltitude())
                {
                    parameters.setGpsAltitude(location.getAltitude());
                } else
                {
                    parameters.setGpsAltitude(0.0D);
                }
                if(location.getTime() != 0L)
                {
                    parameters.setGpsTimestamp(location.getTime() / 1000L);
                    return;
                }
            }
        }
    }

    public static void broadcastNewPicture(Context context, Uri uri)
    {
        // ACTION_NEW_PICTURE exists from API 14, so older versions send the literal action string.
        if(android.os.Build.VERSION.SDK_INT >= 14)
        {
            Intent intent = new Intent(android.hardware.Camera.ACTION_NEW_PICTURE, uri);
            context.sendBroadcast(intent);
            return;
        }
        Intent intent = new Intent("com.android.camera.NEW_PICTURE", uri);
        context.sendBroadcast(intent);
    }

    /**
     * Copies file into file1 in 1 KB chunks, creating or truncating the destination. Open, read
     * and write errors propagate, but close errors are ignored, and the input is still closed if
     * opening the output fails.
     */
    public static void copy(File file, File file1)
        throws IOException
    {
        InputStream fileinputstream = null;
        OutputStream fileoutputstream = null;
        try
        {
            fileinputstream = new FileInputStream(file);
            fileoutputstream = new FileOutputStream(file1);
            byte abyte0[] = new byte[1024];
            int i;
            while((i = fileinputstream.read(abyte0)) > 0)
            {
                fileoutputstream.write(abyte0, 0, i);
            }
        }
        finally
        {
            if(fileinputstream != null)
            {
                try
                {
                    fileinputstream.close();
                }
                catch(IOException ioexception) { }
            }
            if(fileoutputstream != null)
            {
                try
                {
                    fileoutputstream.close();
                }
                catch(IOException ioexception1) { }
            }
        }
    }

    /**
     * Only logs the EXIF latitude and longitude of the image at path s. An unreadable file prints
     * a stack trace and returns.
     */
    public static void readExifLocation(String s)
    {
        ExifInterface exifinterface;
        float af[];
        try
        {
            exifinterface = new ExifInterface(s);
        }
        catch(IOException ioexception1)
        {
            ioexception1.printStackTrace();
            exifinterface = null;
        }
        if(exifinterface == null)
        {
            return;
        }
        af = new float[2];
        exifinterface.getLatLong(af);
        float f = af[0];
        float f1 = af[1];
        StringBuilder stringbuilder = (new StringBuilder()).append("exif location: latitude: ");
        float f2 = af[0];
        stringbuilder = stringbuilder.append(f2).append(" longitude: ");
        float f3 = af[1];
        Log.d("Util", stringbuilder.append(f3).toString());
        // getLatLong leaves the array zeroed when the file has no GPS tags, so a zero in either
        // coordinate is reported as empty.
        if(f == 0.0F || f1 == 0.0F)
        {
            Log.d("Util", "location is empty!");
        }
    }

    public static void clearFirstLaunchDialogPreferences(Context context)
    {
        Log.d("Util", "clear()");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Removes both dialog flags from the default shared preferences in one edit.
        editor.remove("has_shown_pc_dialog");
        editor.remove("PREF_HAS_SHOWN_PAGE_CAMERA_LEARN_MORE_DIALOG");
        // apply, which writes asynchronously, exists from API 9, so older versions use the
        // blocking commit.
        if(Build.VERSION.SDK_INT < 9)
        {
            editor.commit();
            return;
        } else
        {
            editor.apply();
            return;
        }
    }

    /** Reads the whole file behind the descriptor. */
    public static byte[] getBytesFromFile(java.io.FileDescriptor fd) throws IOException
    {
        InputStream in = new FileInputStream(fd);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KB at a time until end of stream, starting at the descriptor's current position.
        for(int n; (n = in.read(buffer)) != -1;)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
