/*
 * Checked exception whose message names the rejected client version.
 */
package com.evernote.client;

/**
 * 如果客户端的版本不受支持，就有可能抛出异常.
 */
public final class UnsupportedClientVersionException extends Exception {

  public UnsupportedClientVersionException(String version) {
    super("Client version " + version + " not supported.");
  }

}
