// Stands in for the service API library's resource body read from a content Uri (UriData/HashedFileData).
package com.evernote.android.hashing;

import android.content.Context;
import android.net.Uri;

import com.evernote.edam.type.Data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UriData extends Data {

  /** Reads the whole body now; size stays 0 when the Uri can't be read, so the caller's size check skips it. */
  public UriData(byte[] hash, Uri uri, Context context) {
    setBodyHash(hash);
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      setBody(out.toByteArray());
      setSize(out.size());
    } catch (Exception e) {
      setSize(0);
    }
  }
}
