/*
 * Maps lowercase file extensions, without the dot, to one of four attachment-type strings:
 * presentation, document, spreadsheet or pdf. The map is filled once in the constructor, and
 * lookups need an exact key match, so an unlisted or upper-case extension gives null.
 */
package com.evernote.util;

import java.util.HashMap;

final class AttachmentTypeMap extends HashMap<String,String> {
    AttachmentTypeMap() {
        // iwork
        put("key", "attachment-type-pres");
        put("pages", "attachment-type-doc");
        put("numbers", "attachment-type-xls");

        // ms office
        put("pptx", "attachment-type-pres");
        put("ppt", "attachment-type-pres");
        put("pps", "attachment-type-pres");
        put("ppsx", "attachment-type-pres");
        put("pptm", "attachment-type-pres");

        put("xlsx", "attachment-type-xls");
        put("xls", "attachment-type-xls");
        // Comma-separated files are grouped with spreadsheets rather than with text documents.
        put("csv", "attachment-type-xls");
        put("xlsm", "attachment-type-xls");

        put("docx", "attachment-type-doc");
        put("doc", "attachment-type-doc");
        put("rtf", "attachment-type-doc");  // rich text - doc
        put("txt", "attachment-type-doc");  // text - doc
        put("log", "attachment-type-doc");  // log file - doc
        put("docm", "attachment-type-doc");

        put("pdf", "attachment-type-pdf");
    }
}
