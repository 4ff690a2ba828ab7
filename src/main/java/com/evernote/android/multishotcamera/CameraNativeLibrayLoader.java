/*
 * Loads the BCTransform native library at most once, on the first isAvailable call, and remembers
 * whether the load succeeded. sIsLoaded is set in the finally block, so a failed load is never
 * retried and isAvailable keeps returning false. Both methods synchronize on the class, so
 * concurrent first calls trigger a single load.
 */
package com.evernote.android.multishotcamera;

import android.util.Log;

public final class CameraNativeLibrayLoader
{
    private static boolean sAvailable;
    public static boolean sIsLoaded = false;

    private CameraNativeLibrayLoader()
    {
    }

   private static synchronized void loadCameraLib()
   {
       try
       {
           System.loadLibrary("BCTransform");
           sAvailable = true;
           Log.d("CameraNativeLibrayLoader", "loaded");
       }
       catch (UnsatisfiedLinkError e)
       {
           Log.e("CameraNativeLibrayLoader", "Couldn't load libjpeg", e);
       }
       catch (Throwable e)
       {
           Log.e("CameraNativeLibrayLoader", "Throwable caught: Couldn't load libjpeg", e);
       }
       finally
       {
           sIsLoaded = true;
       }
   }

    /**
     * Is the native library available?
     * @return if the native library is available
     */
    public static synchronized boolean isAvailable()
    {
        if (sIsLoaded != true)
        {
            loadCameraLib();
        }
        return sAvailable;        
    }
}
