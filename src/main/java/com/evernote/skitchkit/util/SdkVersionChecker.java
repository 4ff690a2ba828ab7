/*
 * Answers whether the device supports an API level. Releases starting 1.0, 1.1 or 1.5 allow up to
 * 1, 2 or 3; otherwise SDK_INT must reach it, so 1.5 with level 4 fails.
 */
package com.evernote.skitchkit.util;

import android.os.Build;

public final class SdkVersionChecker
{
    public static boolean isSdkSupported( int sdkVersion )
    {
        if ( Build.VERSION.RELEASE.startsWith( "1.0" ) )
        {
            return ( sdkVersion == 1 );
        }
        else if ( Build.VERSION.RELEASE.startsWith( "1.1" ) )
        {
            return ( sdkVersion <= 2 );
        }
        else if ( Build.VERSION.RELEASE.startsWith( "1.5" ) )
        {
            return ( sdkVersion <= 3 );
        }
        else
        {
            return Build.VERSION.SDK_INT >= sdkVersion;
        }
    }
}
