/*
 * Supplies the PdfPermissionVerifier in use, a new PdfPermissionChecker per call.
 */
package com.evernote.pdf.document;

public final class PdfPermissionVerifierFactory {
  public static PdfPermissionVerifier create() {
    return new PdfPermissionChecker();
  }
}
