/*
 * An immutable record. Because length is an int, the largest length it can hold is
 * Integer.MAX_VALUE bytes.
 */
package com.evernote.ui.helper;

/** Where a note resource's data lies, its length in bytes, and whether its data is cached on the device. */
public final class ResourceRef {
  public final String uri;
  public final int length;
  public final boolean cached;

  public ResourceRef(String uri, int length, boolean cached) {
    this.uri = uri;
    this.length = length;
    this.cached = cached;
  }
}
