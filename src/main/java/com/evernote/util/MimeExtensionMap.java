/*
 * Supplies extra MIME-to-extension pairs that MimeTypes checks before the platform MimeTypeMap;
 * ReverseMimeMap inverts them without loss because every extension here is distinct.
 */
package com.evernote.util;

import java.util.HashMap;

final class MimeExtensionMap extends HashMap<String, String> {

  MimeExtensionMap() {
    put("audio/amr", "amr");
    put("application/x-iwork-keynote-sffkey", "key");
    put("application/x-iwork-pages-sffpages", "pages");
    put("application/x-iwork-numbers-sffnumbers", "numbers");
    put("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
    put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
    put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
    put("application/spd", "spd");
  }
}
