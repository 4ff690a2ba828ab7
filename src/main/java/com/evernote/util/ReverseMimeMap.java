/*
 * Inverts MimeTypes.mimeToExtension into an extension-to-MIME map; that field must already be
 * initialised when this is built.
 */
package com.evernote.util;

import java.util.HashMap;

final class ReverseMimeMap extends HashMap<String, String> {

  ReverseMimeMap() {
    for (String mimeType : MimeTypes.mimeToExtension.keySet()) {
      put(MimeTypes.mimeToExtension.get(mimeType), mimeType);
    }
  }
}
