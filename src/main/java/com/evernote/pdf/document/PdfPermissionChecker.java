/*
 * Opens the file through em, takes the int from k() as PDF permission flags and logs them both as
 * text and per permission using PdfEncryptor's helpers. The file counts as restricted when t()
 * returns false. n() is called before that verdict, and a restricted file is reported by throwing
 * PdfPermissionException.
 */
package com.evernote.pdf.document;

import android.util.Log;

import com.c.c.f.em;
import com.lowagie.text.pdf.PdfEncryptor;

import java.io.File;
import java.io.IOException;

public final class PdfPermissionChecker implements PdfPermissionVerifier {
  @Override
  public final void checkPermissions(File file) throws PdfPermissionException, IOException {
    em document = new em(file.getAbsolutePath(), new String("").getBytes());

    int pemissionsFlags = document.k();
    Log.i("PDF Permissions", PdfEncryptor.getPermissionsVerbose(pemissionsFlags));
    Log.i("PDF Permissions isAssemblyAllowed", String.valueOf(PdfEncryptor.isAssemblyAllowed(pemissionsFlags)));
    Log.i("PDF Permissions isCopyAllowed", String.valueOf(PdfEncryptor.isCopyAllowed(pemissionsFlags)));
    Log.i("PDF Permissions isFillInAllowed", String.valueOf(PdfEncryptor.isFillInAllowed(pemissionsFlags)));
    Log.i(
        "PDF Permissions isModifyAnnotationsAllowed",
        String.valueOf(PdfEncryptor.isModifyAnnotationsAllowed(pemissionsFlags)));
    Log.i("PDF Permissions isModifyContentsAllowed", String.valueOf(PdfEncryptor.isModifyContentsAllowed(pemissionsFlags)));
    Log.i("PDF Permissions isScreenReadersAllowed", String.valueOf(PdfEncryptor.isScreenReadersAllowed(pemissionsFlags)));
    boolean isRestricted = !document.t();
    document.n();

    // Callers learn of a restriction only through this exception;
    // RadaeePdfDocument.isPermissionDenied turns it into true, while IOException passes through.
    if (isRestricted) {
      throw new PdfPermissionException();
    }
  }
}
