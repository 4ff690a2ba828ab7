/*
 * Immutable pair of the context and package name given at construction; both fields are public and
 * final.
 */
package com.evernote.crash;

import android.content.Context;

/**
 * What the crash service is started with: the app and the package its reports are filed under.
 */
public final class CrashReporter {
  public final Context context;
  public final String packageName;

  public CrashReporter(Context context, String packageName) {
    this.context = context;
    this.packageName = packageName;
  }
}
