package com.evernote.util;

import java.util.List;

/**
 * Joins lists, maps a few MIME types to file extensions, gets names and extensions from paths, and
 * replaces text without regex.
 */
public final class StringUtils {

  /**
   * Joins together strings separated by a delimiter.
   * 
   * @param values Strings to join
   * @param delimiter Delimiting text to inject between tokens
   * @return the joined string
   */
  public static final String join(List<String> values, String delimiter) {

    String rc;

    // A null or empty list gives ""; for example, ["a","b"] with ", " gives "a, b".
    if (values == null || values.size() == 0)
      rc = "";
    else {

      StringBuilder result = new StringBuilder();

      boolean first = true;
      for (String value : values) {

        if (first) {
          first = false;
        } else {
          result.append(delimiter);
        }
        result.append(value);
      }

      rc = result.toString();
    }

    return (rc);
  }

  public static String mimeToExtension(String mime) {

    // Stays null for null or any MIME type not listed below.
    String rc = null;

    if ("image/jpeg".equals(mime)) {
      rc = "jpg";
    } else if ("image/gif".equals(mime)) {
      rc = "gif";
    } else if ("image/png".equals(mime)) {
      rc = "png";
    } else if ("audio/wav".equals(mime) || "audio/x-wav".equals(mime)) {
      rc = "wav";
    } else if ("audio/3gp".equals(mime)) {
      rc = "3gp";
    } else if ("audio/amr".equals(mime)) {
      rc = "amr";
    } else if ("audio/mpeg".equals(mime)) {
      rc = "mp3";
    } else if ("text/plain".equals(mime)) {
      rc = "txt";
    }

    return rc;
  }

  public static String getFileName(String filePath) {

    String rc = filePath;
    // Null or empty input is returned as is, and a path with no slash comes back whole;
    // "dir/b.txt" gives "b.txt".
    if (filePath != null && filePath.length() != 0) {
      int index = filePath.lastIndexOf('/');
      if (index != -1) {
        rc = filePath.substring(index + 1);
      }
    }

    return rc;
  }

  public static String getExtension(String filePath) {

    String extension = null;
    int extIndex = filePath.lastIndexOf('.');
    // A name with no dot, or with a dot at the end, gives null; "photo.JPG" gives "jpg".
    if (extIndex != -1 && extIndex < filePath.length() - 1) {
      extension = filePath.substring(extIndex + 1);
    }
    extension = (extension != null) ? extension.toLowerCase() : extension;

    return extension;
  }

  public static final String replaceAll(String target, final String match, final String replace) {
    StringBuilder sb = new StringBuilder();
    int index = 0;
    // Matches text literally, not as a regex; for example, ("a.b.c", ".", "-") gives "a-b-c".
    while ((index = target.indexOf(match)) != -1) {
      sb.append(target.substring(0, index) + replace);
      target = target.substring(index + match.length());
    }
    sb.append(target);
    return sb.toString();
  }

}
