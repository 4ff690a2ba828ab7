package com.evernote;

/**
 * The eight values of an image transform, in the order the native library reads them.
 */
public final class TransformParams {
  public int a;
  public int b;
  public int c;
  public int d;
  public int e;
  public int f;
  public int g;
  public int h;
}
