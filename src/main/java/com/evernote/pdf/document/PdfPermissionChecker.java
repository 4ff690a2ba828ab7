package com.evernote.pdf.document;

import android.util.Log;

import com.c.c.f.cu;
import com.c.c.f.em;

import java.io.File;
import java.io.IOException;

public final class PdfPermissionChecker implements PdfPermissionVerifier {
  @Override
  public final void checkPermissions(File file) throws PdfPermissionException, IOException {
    // Opened with an empty password byte array.
    em document = new em(file.getAbsolutePath(), new String("").getBytes());

    int pemissionsFlags = document.k();
    Log.i("PDF Permissions", cu.a(pemissionsFlags));
    Log.i("PDF Permissions isAssemblyAllowed", String.valueOf(cu.g(pemissionsFlags)));
    Log.i("PDF Permissions isCopyAllowed", String.valueOf(cu.c(pemissionsFlags)));
    Log.i("PDF Permissions isFillInAllowed", String.valueOf(cu.e(pemissionsFlags)));
    Log.i(
        "PDF Permissions isModifyAnnotationsAllowed",
        String.valueOf(cu.d(pemissionsFlags)));
    Log.i("PDF Permissions isModifyContentsAllowed", String.valueOf(cu.b(pemissionsFlags)));
    Log.i("PDF Permissions isScreenReadersAllowed", String.valueOf(cu.f(pemissionsFlags)));
    // A document failing this check is treated as restricted.
    boolean isRestricted = !document.t();
    // Closed before throwing so the reader is released either way.
    document.n();

    if (isRestricted) {
      throw new PdfPermissionException();
    }
  }
}
