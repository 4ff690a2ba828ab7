package com.evernote.util;

/**
 * Throws any Throwable, checked ones included, without declaring it, because the cast to the
 * erased type parameter is never checked.
 */
public final class SneakyThrow {
  public static RuntimeException throwUnchecked(Throwable t) {
    if (t == null) {
      throw new NullPointerException("t");
    }
    SneakyThrow.<RuntimeException> throwSneaky(t);
    // Never reached; the return type lets callers write "throw throwUnchecked(t)".
    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwSneaky(Throwable t) throws T {
    throw (T) t;
  }

}
