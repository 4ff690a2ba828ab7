/*
 * Checked exception a PdfPermissionVerifier throws to mark a file as restricted.
 */
package com.evernote.pdf.document;

public final class PdfPermissionException extends Exception {}
