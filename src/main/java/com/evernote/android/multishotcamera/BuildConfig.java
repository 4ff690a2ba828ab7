package com.evernote.android.multishotcamera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
