/*
 * Pairs each section name with the raw resource id of its property file; values() returns them in
 * declaration order, so moving a constant changes which file takes precedence.
 */
package com.evernote.config;

import com.evernote.R;

/**
 * The property files, in the order a lookup tries them: release settings first, the base defaults last.
 */
public enum BuildSection
{
  RELEASE("release", R.raw.release_prop), PLAY("play", R.raw.play_prop), BUILD("build", R.raw.build_prop), BASE("base", R.raw.base_prop);

  private final String name;
  private final int resId;

  private BuildSection(String name, int resId)
  {
    this.name = name;
    this.resId = resId;
  }

  public final String getName()
  {
    return this.name;
  }

  public final int getResId()
  {
    return this.resId;
  }
}
