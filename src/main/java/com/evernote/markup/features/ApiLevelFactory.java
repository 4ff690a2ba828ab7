/*
 * Chooses the bitmap loader for the running platform: a tiled loader when SDK level 10 is
 * supported, otherwise a scaled one. Each call creates a new loader bound to the stored context.
 */
package com.evernote.markup.features;

import android.content.Context;

import com.evernote.skitchkit.imaging.BitmapLoader;
import com.evernote.skitchkit.imaging.ScaledBitmapLoader;
import com.evernote.skitchkit.imaging.TiledBitmapLoader;
import com.evernote.skitchkit.util.SdkVersionChecker;

public final class ApiLevelFactory {
    private final Context context;

    public ApiLevelFactory(Context context) {
        this.context = context;
    }

    public final BitmapLoader createHandler() {
        if (SdkVersionChecker.isSdkSupported(10)) {
            return new TiledBitmapLoader(this.context);
        }
        return new ScaledBitmapLoader(this.context);
    }
}
