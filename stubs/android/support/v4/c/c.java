// Stand-in for the support library's LRU cache under its scrambled name: hands on to android.support.v4.util.LruCache.
package android.support.v4.c;

import android.support.v4.util.LruCache;

public class c<K, V> extends LruCache<K, V> {
  public c(int maxSize) {
    super(maxSize);
  }

  public final void a() {
    evictAll();
  }

  public final V a(K key) {
    return get(key);
  }

  public final V a(K key, V value) {
    return put(key, value);
  }

  public final V b(K key) {
    return remove(key);
  }

  /** An entry left the cache. */
  protected void a(boolean evicted, K key, V oldValue, V newValue) {
  }

  /** Size of one entry, in the unit of maxSize. */
  protected int c(V value) {
    return 1;
  }

  @Override
  protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    a(evicted, key, oldValue, newValue);
  }

  @Override
  protected int sizeOf(K key, V value) {
    return c(value);
  }
}
