// Stands in for the service API library (EDAM type LazyMap): a plain data holder.
package com.evernote.edam.type;

public class LazyMap {
  private java.util.Map<String,String> fullMap;
  private java.util.Set<String> keysOnly;

  public java.util.Map<String,String> b() {
    return fullMap;
  }
  /**
   * Builds a new union of both fields' keys; library getters return fields as stored.
   */
  public java.util.Set<String> a() {
    java.util.Set<String> keys = new java.util.HashSet<String>();
    if (keysOnly != null) {
      keys.addAll(keysOnly);
    }
    if (fullMap != null) {
      keys.addAll(fullMap.keySet());
    }
    return keys;
  }
  public void a(String key) {
    if (keysOnly == null) {
      keysOnly = new java.util.HashSet<>();
    }
    keysOnly.add(key);
  }
  public void a(String key, String value) {
    if (fullMap == null) {
      fullMap = new java.util.HashMap<>();
    }
    fullMap.put(key, value);
  }
}
