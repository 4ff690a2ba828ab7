/*
 * Checks a PDF file and throws PdfPermissionException when it is restricted.
 */
package com.evernote.pdf.document;

import java.io.File;
import java.io.IOException;

public interface PdfPermissionVerifier {
  void checkPermissions(File file) throws PdfPermissionException, IOException;
}
