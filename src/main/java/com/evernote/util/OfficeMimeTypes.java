/*
 * Holds the MIME strings treated as office documents: Word, plain text, RTF, Excel, CSV and
 * PowerPoint. Each group carries legacy and nonstandard aliases alongside the registered and
 * Office Open XML types. Membership is an exact, case-sensitive string match, and MimeTypes
 * exposes the set read-only through getOfficeMimeTypes.
 */
package com.evernote.util;

import java.util.HashSet;

final class OfficeMimeTypes extends HashSet<String> {

  OfficeMimeTypes() {
    add("application/msword"); // .doc
    add("application/doc");
    add("application/vnd.msword");
    add("application/winword");
    add("application/word");
    add("application/x-msw6");
    add("application/x-msword"); // .doc

    add("application/vnd.openxmlformats-officedocument.wordprocessingml.document"); // .docx

    add("appl/text");
    add("text/plain"); // .txt

    add("text/rtf");
    add("application/rtf"); // .rtf
    add("application/vnd.ms-excel");
    add("application/msexcel");
    add("application/x-msexcel");
    add("application/x-ms-excel");
    // This string was already added above; a HashSet ignores the second add, so the set size is
    // unaffected.
    add("application/vnd.ms-excel");
    add("application/x-excel");
    add("application/x-dos_ms_excel");
    add("application/xls");
    add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); // .xlsx
    add("application/x-xls");

    add("text/csv"); // .csv
    add("text/comma-separated-values");

    add("application/vnd.ms-powerpoint"); // .ppt
    add("application/mspowerpoint");
    add("application/ms-powerpoint");
    add("application/mspowerpnt");
    add("application/vnd-mspowerpoint");
    add("application/powerpoint");
    add("application/x-powerpoint");
    add("application/x-mspowerpoint");
    add("application/vnd.openxmlformats-officedocument.presentationml.presentation"); // pptx
    add("application/vnd.openxmlformats-officedocument.presentationml.slideshow");
  }

}
