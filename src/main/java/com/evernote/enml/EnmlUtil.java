package com.evernote.enml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides utilities for working with Evernote ENML
 */
public class EnmlUtil extends EnmlBase {
  
  private static Logger log = LoggerFactory.getLogger(EnmlUtil.class);
  
  private static String emailRegex =
      "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*" +
      "@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.([A-Za-z]{2,})";

  private static String urlRegex =
      "((ht|f)tp(s?)\\:\\/\\/|~/|/)?([\\w-]+:\\w+@)?" +
      "([a-zA-Z]{1}([\\w-]*\\.)+([\\w]{2,5}))(:[\\d]{1,5})?" +
      "((/?[\\w.-]+/)+|/?)[\\w.-]*((\\?[\\w-]+=[\\w-]+)?((&|&amp;)[\\w-]+=[\\w]+)*)?";

  private static final Pattern emailPattern = Pattern.compile(emailRegex);
  private static final Pattern linkPattern = Pattern.compile("(\\b" + emailRegex + "\\b|\\b" + urlRegex + "\\b)",
      Pattern.CASE_INSENSITIVE);

  public static final List<String> formattingTags = Arrays.asList("em", "i", "u");

  private final static Map<String, String> lineBreakReplacements;
  static {
    lineBreakReplacements = new HashMap<String, String>();
    lineBreakReplacements.put("br", "\n");
    lineBreakReplacements.put("p", "\n");
    lineBreakReplacements.put("div", "\n");
    lineBreakReplacements.put("font", "");
    lineBreakReplacements.put("span", "");
    lineBreakReplacements.put("pre", "");
    lineBreakReplacements.put("en-note", "");
  }

  private final static Map<String, String> editableTags;
  static {
    // tags that may appear in content which is editable as plain text
    editableTags = new HashMap<String, String>();
    editableTags.put("br", "");
    editableTags.put("p", "");
    editableTags.put("div", "");
    editableTags.put("font", "");
    editableTags.put("span", "");
    editableTags.put("b", "");
    editableTags.put("i", "");
    editableTags.put("u", "");
    editableTags.put("em", "");
    editableTags.put("strong", "");
    editableTags.put("a", "");
    editableTags.put("pre", "");
    editableTags.put("ul", "");
    editableTags.put("ol", "");
    editableTags.put("li", "");
    editableTags.put("strike", "");
    editableTags.put("en-todo", "");
    editableTags.put("en-note", "");
  }

  private final static HashMap<String, String> todoPlaceholders = new HashMap<String, String>();
  static {
    todoPlaceholders.put("en-todo", "_en_todo_");
    todoPlaceholders.put("en-crypt", "_en_crypt_");
  }

  public static final Set<String> blockTags = new HashSet<String>();
  static {
    blockTags.add("br");
    blockTags.add("p");
    blockTags.add("br");
    blockTags.add("td");
    blockTags.add("th");
    blockTags.add("li");
    blockTags.add("div");
    blockTags.add("hr");
    blockTags.add("dd");
    blockTags.add("dt");
    blockTags.add("img");
    blockTags.add("en-todo");
    blockTags.add("en-crypt");
    blockTags.add("en-note");
    blockTags.add("en-media");
  }

  private static Set<String> paragraphTags = new HashSet<String>();
  static {
    paragraphTags.add("p");
    paragraphTags.add("div");
    paragraphTags.add("li");
    paragraphTags.add("dd");
    paragraphTags.add("p");
    paragraphTags.add("br");
  }

  private static Set<String> cellTags = new HashSet<String>();
  static {
    cellTags.add("th");
    cellTags.add("td");
  }

  /**
   * Tells whether the content can be edited as a plaintext document.
   */
  public final boolean isEditable(Reader xmlReader) {
    return isEditable(xmlReader, null);
  }

  /**
   * This method tells the caller whether or not any content could be edited using a plain text
   * editor without damaging the note (e.g., by damaging media tags).
   * @return true if content can be edited as a plaintext document
   */
  public final boolean isEditable(Reader xmlReader, UneditableReason reason) {
    boolean isEditable = false;
    try {
      XmlPullParser pullParser = XmlParserFactory.newParser();
      pullParser.setInput(xmlReader);
      int tt = pullParser.getEventType();
      boolean foundResource = false;
      while (tt != XmlPullParser.END_DOCUMENT) {
        switch (tt) {
          case XmlPullParser.START_TAG:
            String tag = pullParser.getName().toLowerCase();
            if (tag.equals("en-media")) {
              foundResource = true;
            } else if (!editableTags.containsKey(tag)) {
                log.debug("Not editable, tag:" + tag);
                if (reason != null) {
                  reason.message = tag;
                  reason.lineNumber = pullParser.getLineNumber();
                  reason.code = 1;
                }
                return isEditable;
            }
            break;
          case XmlPullParser.TEXT:
            String text = pullParser.getText().trim();
            // Once an en-media tag has been seen, any non-blank text after it makes the note
            // uneditable; whitespace-only text is allowed.
            if (foundResource && text.length() > 0) {
              log.debug("Note is not editable, contains resource not at end." + text);
                if (reason != null) {
                  reason.message = text;
                  reason.lineNumber = pullParser.getLineNumber();
                  reason.code = 2;
                }
              return isEditable;
            }
            break;
        }
        tt = pullParser.next();
      }
      log.debug("Content is editable.");
      isEditable = true;
    } catch (Exception e) {
      log.warn("Failed to parse ENML. Returning uneditable." + e);
    }
    return isEditable;
  }

  /**
   * This method tells the caller whether or not any content could be edited using a plain text
   * editor without damaging the note (e.g., by damaging media tags).
   * @return true if content can be edited as a plaintext document
   */
  private boolean isEditableWithLinks(Reader xmlReader) {
    boolean isEditable = false;
    try {
      XmlPullParser pullParser = XmlParserFactory.newParser();
      pullParser.setInput(xmlReader);
      int tt = pullParser.getEventType();
      boolean foundResource = false;
      String href = null;
      while (tt != XmlPullParser.END_DOCUMENT) {
        switch (tt) {
          case XmlPullParser.START_TAG:
            String tag = pullParser.getName().toLowerCase();
            if (tag.equals("en-media")) {
              foundResource = true;
            } else if (!lineBreakReplacements.containsKey(tag)) {
              if (tag.equals("a")) {
                href = pullParser.getAttributeValue(null, "href");
              } else {
                log.debug("Not editable, tag:" + tag);
                return isEditable;
              }
            }
            break;
          case XmlPullParser.END_TAG:
            if (pullParser.getName().toLowerCase().equals("a")) {
              // Only one anchor is tracked, so an end tag clears it even for nested anchors.
              href = null;
            }
            break;
          case XmlPullParser.TEXT:
            String text = pullParser.getText().trim();
            if (foundResource && text.length() > 0) {
              log.debug("Note is not editable, contains resource not at end." + text);
              return isEditable;
            }
            // if the tag is an anchor tag, only allow the link if the anchor value is either equal
            // to the text or the same but with "http://" or "https://" or "mailto:" added
            if (href != null) {
              href = href.toLowerCase();
              text = text.toLowerCase();
              if (!text.equals(href) &&
                  !href.equals("http://" + text) &&
                  !href.equals("https://" + text) &&
                  !href.equals("mailto:" + text)) {
                log.debug("Not editable, contains a link.");
                return isEditable;
              }
            }
            break;
        }
        tt = pullParser.next();
      }
      log.debug("Content is editable.");
      isEditable = true;
    } catch (Exception e) {
      log.warn("Failed to parse ENML. Returning uneditable." + e);
    }
    return isEditable;
  }

  /**
   * This method converts the xmlReader to a plain text representation.  The plain text
   * representation uses the following mapping for elements:
   * <p>
   * <table>
   * <tr><td>br,p,div,td,th,li,hr,dd,dt,img,en-note,en-media</td><td>' '</td></tr>
   * <tr><td>en-todo[alt]</td><td>'_en_todo_' [' ' attribute alt]</td></tr>
   * <tr><td>en-todo[checked=true]</td><td>'_en_todo_true'</td></tr>
   * <tr><td>en-todo[checked=false]</td><td>'_en_todo_false'</td></tr>
   * <tr><td>en-crypt</td><td>'_en_crypt_'</td></tr>
   * </table>
   * </p>
   * @throws IOException
   */
  public final StringBuilder toPlainText(Reader xmlReader) throws IOException {
    StringBuilder plainText = new StringBuilder();
    try {
      XmlPullParser pullParser = XmlParserFactory.newParser();
      pullParser.setInput(xmlReader);
      // Defining nbsp lets notes that use the entity without a DTD parse; here it becomes an
      // ordinary space.
      pullParser.defineEntityReplacementText("nbsp", " ");
      int tt = pullParser.getEventType();
      while (tt != XmlPullParser.END_DOCUMENT) {
        switch (tt) {
          case XmlPullParser.START_TAG:
            String tag = pullParser.getName().toLowerCase();
            String ph = todoPlaceholders.get(tag);
            if (ph != null) {
              plainText.append(' ');
              plainText.append(ph);
              // add the en-todo checked state
              if ("en-todo".equals(tag)) {
                String v = pullParser.getAttributeValue(null, "checked");
                if (v == null) {
                  v = "false";
                }
                plainText.append(v);
              }
              String t = pullParser.getAttributeValue(null, "alt");
              if (t != null) {
                plainText.append(' ');
                plainText.append(t.trim());
              }
            }

            if (blockTags.contains(tag)) {
              plainText.append(' ');
            }
            break;
          case XmlPullParser.TEXT:
            plainText.append(pullParser.getText());
            break;
          case XmlPullParser.END_TAG:

            if (blockTags.contains(pullParser.getName().toLowerCase())) {
              plainText.append(' ');
            }
            break;
        }
        tt = pullParser.next();
      }
    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    } catch (Error e) {
      // errors are swallowed and the text gathered so far is returned
    }
    return plainText;
  }

  /**
   * This method converts the xmlReader to a plain text representation for preview.
   * br, div and p elements become line breaks, text inside pre is kept as it is,
   * en-crypt content is skipped and other whitespace is turned into spaces.
   * @throws IOException
   */
  public final CharSequence toPreviewText(Reader xmlReader) throws IOException {
    try {
      XmlPullParser pullParser = XmlParserFactory.newParser();
      pullParser.setInput(xmlReader);
      // The preview keeps nbsp as U+00A0, unlike the plain-text path, so it survives the
      // whitespace replacement below only if it is not matched by \s.
      pullParser.defineEntityReplacementText("nbsp", "\u00a0");

      StringBuilder builder = new StringBuilder();
      int tt = pullParser.getEventType();
      String pendingSeparator = "";
      boolean inPreformattedTextRegion = false;  // while <pre> tag is open we want to retain newlines
      while (tt != XmlPullParser.END_DOCUMENT) {
        switch (tt) {
          case XmlPullParser.START_TAG:
            String tag = pullParser.getName().toLowerCase();
            if ("pre".equals(tag)) {
              inPreformattedTextRegion = true;
            } else if ("en-crypt".equalsIgnoreCase(tag)) {
              // everything up to the en-crypt end tag is read here, so the text directly inside
              // en-crypt is never seen as a TEXT event and never reaches the preview.
              while (pullParser.next() != XmlPullParser.END_TAG) {
              }
            } else {
              pendingSeparator = applyBlockSeparator(tag, builder, pendingSeparator);
            }
            break;
          case XmlPullParser.TEXT:
            String content = pullParser.getText();
            if (inPreformattedTextRegion) {
              builder.append(content);
            } else if (content.length() > 0 && !pullParser.isWhitespace()) {
              builder.append(pendingSeparator);
              builder.append(content.replaceAll("\\s", " "));
              pendingSeparator = "";
            }
            break;
          case XmlPullParser.END_TAG:
            if ("pre".equals(pullParser.getName().toLowerCase())) {
              inPreformattedTextRegion = false;
            } else {
              pendingSeparator = applySeparator(pullParser.getName(), pendingSeparator);
            }
            break;
        }
        tt = pullParser.next();
      }
      return builder;
    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    }
  }

  private static String applySeparator(String tag, String separator) {
    String lowerTag = tag.toLowerCase();
    if ("div".equals(lowerTag) && separator.length() == 0) {
      return "\n";
    } else if ("p".equals(lowerTag) && separator.length() <= 0) {
      return "\n";
    }
    return separator;
  }

  /**
   * Applies block tags as separator.
   *
   * @param tag A tag to apply as a separator.
   * @param builder A content outputted so far. A current length is used in the logic. Left intact.
   * @param separator Current separator. Used in the logic. Returned possibly modified copy.
   * @return New separator value.
   */
  private static String applyBlockSeparator(String tag, StringBuilder builder, String separator) {
    String lowerTag = tag.toLowerCase();
    if ("br".equals(lowerTag)) {
        // br tags should always divide lines
        separator = separator + "\n";
    } else if ("div".equals(lowerTag) && separator.length() == 0 &&
        builder.length() > 0) {
        // a <div> starts a new line unless a break is already pending or nothing was written yet
        separator = "\n";
    } else if ("p".equals(lowerTag) && separator.length() <= 0) {
        // a <p> adds a line break only if none is pending
        separator = separator + "\n";
    }
    return separator;
  }

  // converts text into something that can go in enml
  private static String textToHtml(String text) {

    return text == null ? "" : linesToHtml(text.split("[\\n]"), true);
  }

  // converts an array of strings to html form, with <br/> between the lines
  // does not expect trailing newlines
  // text gets linkified
  private static String linesToHtml(String[] lines, boolean addLinks) {
    if (lines == null) {
      return "";
    }
    StringBuffer buff = new StringBuffer();
    boolean first = true;
    for (String line : lines) {
      if (!first) {
        // The br is written between lines only, so "a\nb" becomes "a<br/>b" with no trailing
        // break.
        buff.append("<br/>");
      } else {
        first = false;
      }
      // need to escape each line separately or we'll escape the <br/> tags added above
      buff.append(HtmlEscaper.escape((CharSequence) line));
    }

    // Links are found after escaping, so a matched URL may contain "&amp;", which urlRegex allows
    // in query strings.
    Matcher m = linkPattern.matcher(buff);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      // The replacement text goes through appendReplacement, so a "$" or "\" in a matched link
      // would be read as a group reference or escape.
      m.appendReplacement(sb, linkifyMatch(m.group()));
    }
    m.appendTail(sb);
    buff = sb;
    return buff.toString();
  }

  private static final String linkifyMatch(String match) {
    if (emailPattern.matcher(match).matches()) {
      match = "<a href=\"mailto:" + match + "\">" + match + "</a>";
    } else {
      try {
        new URL(match);
        match = "<a href=\"" + match + "\">" + match + "</a>";
      } catch (Exception e) {
        // not a valid URL, left unchanged
      }
    }
    return match;
  }

  /**
   * @param noteFile
   *          Existing ENML file
   * @param fileWriter
   *          Writer open for writing the new file
   * @param additionalText
   *          Text to append to the end of note
   * @param additionalResources
   *          (Optional) Resources to also append
   * @throws IOException
   */
  public final void writeAppendedNote(File noteFile, Writer fileWriter,
                               String additionalText, List<ResourceRef> additionalResources) {
    try {
      // A missing or null note file results in a new note holding only the appended content.
      if (noteFile != null && noteFile.exists()) {
        boolean isEditable = false;
        {
          Reader r = null;

          try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(
                noteFile)), 1024);
            // A second pass over the same file is needed because the editability check consumes
            // the reader before the copy starts.
            isEditable = new EnmlUtil().isEditableWithLinks(r);
            r.close();
            r = null;
          }
          finally {
            try {
              if (r != null) {
                r.close();
              }

            } catch (Exception e) {
            }

          }
        }

        // the note is rewritten even if it is not editable; only the insertion point differs
        Reader fileReader = null;
        try {
          fileReader = new BufferedReader(new InputStreamReader(
              new FileInputStream(noteFile)), 1024);
          writeWithAppendedContent(fileReader, fileWriter, additionalText,
              isEditable, additionalResources);
        }
        finally {
          try {
            if (fileReader != null) {
              fileReader.close();
            }
          } catch (Exception e) {
          }
        }
      } else {
        fileWriter
            .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        fileWriter
            .append("<!DOCTYPE en-note SYSTEM "
                + "\"http://xml.evernote.com/pub/enml2.dtd\">");

        fileWriter
            .append("<en-note style=\"word-wrap: break-word; -webkit-nbsp-mode: space; -webkit-line-break: after-white-space;\">");
        fileWriter.append(buildAppendedContent(additionalText,
            additionalResources));
        fileWriter.append("</en-note>");
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String buildAppendedContent(String additionalText, List<ResourceRef> multimedia) {
      StringBuilder sb = new StringBuilder("");
      log.error("getENMLForAppendedContent()::appendText=" + additionalText);
      // Empty or null text writes no div at all, so only resources are appended.
      if (additionalText != null && additionalText.length() > 0) {
        sb
            .append("<div>")
            .append(textToHtml(additionalText))
            .append("</div>");
      }

      if (multimedia != null && multimedia.size() > 0) {
        for (ResourceRef curResource : multimedia) {
          sb.append("<en-media type=\"").append(curResource.mimeType).append(
              "\" hash=\"").append(HashHex.toHex(curResource.hash)).append(
              "\"/>");
        }
      }

      return sb.toString();
    }

  /**
   * According to the definitions, use this method to append resources to the
   * note if the existing note is editable, and to append resources and/or
   * append text to a note if the existing note is uneditable
   *
   * @throws IOException
   *           if there is an error reading the existingNote text
   */
  public final void writeWithAppendedContent(Reader noteReader,
                                Writer outputWriter,
                                String additionalText,
                                boolean noteIsEditable,
                                List<ResourceRef> resources) {
    try {
      String appendBeforeTag;
      boolean insertAtStart;
      if (noteIsEditable) {
        // first resource should start there, so append it at en-media tag start.
        appendBeforeTag = "en-media";
        insertAtStart = false;
      } else {
        // append the whole end to the very end.
        appendBeforeTag = "en-note";
        insertAtStart = true;
      }
      boolean resourcesWritten = false;
      TagWriter tagWriter = new TagWriter(outputWriter);
      tagWriter
          .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      tagWriter
          .append("<!DOCTYPE en-note SYSTEM "
              + "\"http://xml.evernote.com/pub/enml2.dtd\">");
      try {

        XmlPullParser xpp = XmlParserFactory.newParser();
        xpp.setInput(noteReader);
        xpp.defineEntityReplacementText("nbsp", " ");

        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
          final String tag;
          switch (eventType) {
            case XmlPullParser.TEXT:
              String textValue = xpp.getText();
              tagWriter.addEmptyAttribute(textValue);
              break;
            case XmlPullParser.START_TAG:
              tag = xpp.getName().toLowerCase();
              // Editable notes get the new content before the first en-media start tag, which
              // keeps any resources last, as isEditableWithLinks requires.
              if (!insertAtStart && !resourcesWritten &&
                  appendBeforeTag.equals(tag)) {
                tagWriter
                    .append(buildAppendedContent(additionalText, resources));
                resourcesWritten = true;
              }
              copyStartTag(tagWriter, xpp);
              break;
            case XmlPullParser.END_TAG:
              tag = xpp.getName().toLowerCase();
              // Non-editable notes get the content just before the en-note end tag, i.e. after
              // everything already in the note.
              if (insertAtStart && !resourcesWritten &&
                  appendBeforeTag.equals(tag)) {
                tagWriter
                    .append(buildAppendedContent(additionalText, resources));
                resourcesWritten = true;
              }

              // Fallback for notes with no en-media tag: when an editable note never hits the
              // insertion tag, the appended content still goes in just before the note closes, so
              // it is written exactly once.
              if ("en-note".equalsIgnoreCase(tag) && !resourcesWritten) {
                tagWriter
                    .append(buildAppendedContent(additionalText, resources));
                resourcesWritten = true;
              }
              tagWriter.closeTag(xpp.getName());
              break;
          }
          eventType = xpp.next();
        }

      } catch (XmlPullParserException xppe) {
        throw new IOException("Parsing value:" + xppe.getMessage());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }

  }

  private static void copyStartTag(TagWriter tagWriter, XmlPullParser xpp)
      throws IOException, XmlPullParserException {
    final String tag;
    tag = xpp.getName();
    tagWriter.openTag(tag);

    for (int j = 0, n = xpp.getAttributeCount(); j < n; ++j) {
      tagWriter.addAttribute(xpp.getAttributeName(j), xpp.getAttributeValue(j));
    }
    if ((tag.equalsIgnoreCase("br") || tag.equalsIgnoreCase("hr")) && xpp.isEmptyElementTag()) {
      // For a self-closing br or hr the parser still reports a separate END_TAG; consuming it here
      // keeps the main loop from writing a closing tag after the "/>" already emitted.
      xpp.nextTag(); // need to read past the end tag
      tagWriter.append('/');
    }
    tagWriter.append('>');
  }

  /**
   * Writes note with TODO states to the outputWriter
   *
   * @throws IOException
   */
  public final void writeWithTodoStates(Map<Integer, Boolean> todoState,
                                                     Writer outputWriter,
                                                     Reader noteReader) throws IOException {

    TagWriter tagWriter = new TagWriter(outputWriter);
    int[] offsetAndLength = new int[2];
    tagWriter
        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    tagWriter
        .append("<!DOCTYPE en-note SYSTEM "
            + "\"http://xml.evernote.com/pub/enml2.dtd\">");
    try {

      XmlPullParser xpp = XmlParserFactory.newParser();
      xpp.setInput(noteReader);
      xpp.defineEntityReplacementText("nbsp", " ");

      int eventType = xpp.getEventType();
      int todoNo = 0;
      while (eventType != XmlPullParser.END_DOCUMENT) {
        final String tag;
        final char[] textValue;
        switch (eventType) {
          case XmlPullParser.START_TAG:
            tag = xpp.getName().toLowerCase();
            if ("en-todo".equals(tag)) {
              tagWriter.openTag("en-todo");
              // directly write the value
              if (todoState.containsKey(todoNo)) {
                tagWriter.addAttribute("checked", todoState.get(todoNo).toString()
                    .toLowerCase());
              } else {
                // preserve value
                tagWriter.append(attributeString(xpp));
              }
              tagWriter.endTagBracket();
              ++todoNo;
            } else {
              copyStartTag(tagWriter, xpp);
            }
            break;
          case XmlPullParser.END_TAG:
            tagWriter.closeTag(xpp.getName());
            break;
          case XmlPullParser.TEXT:
            textValue = xpp.getTextCharacters(offsetAndLength);
            tagWriter.addEmptyAttribute(new String(textValue,
                offsetAndLength[0], offsetAndLength[1]));
            break;
          case XmlPullParser.ENTITY_REF:
            tagWriter.append('&');
            tagWriter.append(xpp.getName());
            tagWriter.append(';');
            break;
        }
        // nextToken instead of next also reports comments and entity references, which the
        // ENTITY_REF case writes back unchanged.
        eventType = xpp.nextToken(); // Token to traverse comments as well
      }
    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    }

  }

  /**
   * Writes note with text replaced in the specified location to outputWriter.
   * Replacement location is specified by the index of the text to replace
   * (-1 to insert at the start of the note, -2 to insert at its end)
   *
   * @throws IOException
   */
  public final void writeWithReplacedContent(int nthTag,
                                String[] newText, Writer outputWriter,
                                Reader noteReader) throws IOException {
    TagWriter tagWriter = new TagWriter(outputWriter);

    tagWriter
        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    tagWriter
        .append("<!DOCTYPE en-note SYSTEM "
            + "\"http://xml.evernote.com/pub/enml2.dtd\">");
    try {

      XmlPullParser xpp = XmlParserFactory.newParser();
      xpp.setInput(noteReader);
      xpp.defineEntityReplacementText("nbsp", "\u00a0");

      int eventType = xpp.getEventType();
      int tagNo = 0;
      String lastTag = "";
      boolean skipReplacedInnerTags = false;
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            lastTag = xpp.getName().toLowerCase();
            copyStartTag(tagWriter, xpp);
            // write first item in line array
            if (nthTag == -1 && "en-note".equalsIgnoreCase(lastTag)) {
              tagWriter.openTag("div");
              tagWriter.endOpenTag();
              tagWriter.writeConcatenated(newText);
              tagWriter.closeTag("div");
            }
            break;
          case XmlPullParser.END_TAG:
            final String tag = xpp.getName();
            if (skipReplacedInnerTags) {
              // In a table the extra lines stay inside the current cell as divs, so the table
              // keeps the same number of cells.
              if (cellTags.contains(tag)) {
                // if this is a table, the lines should go into the following
                // cells
                for (int i = 1; i < newText.length; ++i) {
                  tagWriter.openTag("div");
                  tagWriter.endOpenTag();
                  tagWriter.append(newText[i]);
                  tagWriter.closeTag("div");
                }
                tagWriter.closeTag(tag);
                skipReplacedInnerTags = false;
              } else if (paragraphTags.contains(tag)) {
                tagWriter.closeTag(tag);
                // create separate paragraphs, i.e. li's or p's for each line.
                for (int i = 1; i < newText.length; ++i) {
                  tagWriter.openTag(tag);
                  tagWriter.endOpenTag();
                  tagWriter.append(newText[i]);
                  tagWriter.closeTag(tag);
                }
                skipReplacedInnerTags = false;
              } else {
                // else just append the rest
                tagWriter.closeTag(tag);
              }
              lastTag = "";
            } else {
              // append last item in line array
              if ("en-note".equalsIgnoreCase(tag) && nthTag == -2) {
                tagWriter.openTag("div");
                tagWriter.endOpenTag();
                tagWriter.writeConcatenated(newText);
                tagWriter.closeTag("div");
              }
              tagWriter.closeTag(tag);
              lastTag = "";
            }
            break;
          case XmlPullParser.TEXT:
            // replacement tag found, copy new text into document and don't pass
            // through
            if (tagNo == nthTag && !"en-crypt".equalsIgnoreCase(lastTag)) {
              if (newText == null || newText.length == 0) {
                // nothing to write
              } else if ("en-todo".equalsIgnoreCase(lastTag)) {
                // write first item of line array in replacement position
                tagWriter.append(newText[0]);
                // write rest of lines in following new divs, adding the
                // en-todo at the head.
                for (int i = 1; i < newText.length; ++i) {
                  tagWriter.openTag("div");
                  tagWriter.endOpenTag();
                  if (newText[i] != null && newText[i].length() > 0) {
                    tagWriter.openTag("en-todo");
                    tagWriter.endOpenTag();
                    tagWriter.closeTag("en-todo");
                  } else {
                    tagWriter.append("<br/>");
                  }
                  tagWriter.append(newText[i]);
                  tagWriter.closeTag("div");
                }
                // increase tagno for text within todo-item
                ++tagNo;
                break;
              } else {
                tagWriter.append(newText[0]);
                if (newText.length > 1) {
                  // The remaining lines are written when the enclosing element closes, as new
                  // cells or paragraphs of the same kind.
                  skipReplacedInnerTags = true;
                }
              }
            } else {
              char[] textValue = xpp.getText().toCharArray();
              tagWriter.addEmptyAttribute(new String(textValue));
            }
            // don't increase the counter if we're in an en-crypt tag
            if (!"en-crypt".equalsIgnoreCase(lastTag)) {
              ++tagNo;
            }
            break;
        }
        eventType = xpp.next();
      }
    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    }

  }

  /**
   * Writes a note made of the body of the first note, a block with the given
   * text and the body of the second note to outputWriter.
   *
   * @throws IOException
   */
  public final void writeConcatenated(Reader textReader, String textIdentifier, Reader annotationReader,
                         Writer outputWriter) throws IOException {
    TagWriter tagWriter = new TagWriter(outputWriter);
    tagWriter
        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    tagWriter
        .append("<!DOCTYPE en-note SYSTEM "
            + "\"http://xml.evernote.com/pub/enml2.dtd\">");
    try {

      tagWriter.openTag("en-note");
      tagWriter.endOpenTag();

      copyBody(textReader, tagWriter);
      tagWriter.openTag("div");
      tagWriter.endOpenTag();
      tagWriter.append("<br/>");
      tagWriter.addEmptyAttribute(textIdentifier);
      tagWriter.append("<br/>");
      tagWriter.append("<br/>");
      tagWriter.closeTag("div");
      copyBody(annotationReader, tagWriter);
      tagWriter.closeTag("en-note");

    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    }
  }

  private void copyBody(Reader incoming, TagWriter writer) throws IOException, XmlPullParserException {
    XmlPullParser xpp2 = XmlParserFactory.newParser();
    xpp2.setInput(incoming);
    xpp2.defineEntityReplacementText("nbsp", " ");
    int eventType2 = xpp2.getEventType();
    while (eventType2 != XmlPullParser.END_DOCUMENT) {
      switch (eventType2) {
        case XmlPullParser.START_TAG:
          String tag2 = xpp2.getName().toLowerCase();
          // The copied note's root becomes a div with the same attributes, so two notes can be
          // nested under one en-note.
          if (tag2.equals("en-note")) {
            writer.openTag("div");
            // the en-note element of the copied note becomes a div
            writer.append(attributeString(xpp2));
            writer.endOpenTag();
          } else {
            copyStartTag(writer, xpp2);
          }
          break;
        case XmlPullParser.TEXT:
          writer.addEmptyAttribute(xpp2.getText());
          break;
        case XmlPullParser.END_TAG:
          tag2 = xpp2.getName().toLowerCase();
          if (tag2.equals("en-note")) {
            tag2 = "div";
          }
          writer.closeTag(tag2);
          break;
      }
      eventType2 = xpp2.next();
    }
  }

  /**
   * Returns a list of all hashes of the resources in this note.
   */
  public final List<String> getMediaHashes(Reader noteReader) throws IOException {
    try {
      XmlPullParser xpp = XmlParserFactory.newParser();
      xpp.setInput(noteReader);
      xpp.defineEntityReplacementText("nbsp", " ");

      List<String> hashList = new ArrayList<String>();
      int eventType = xpp.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            String tagName = xpp.getName().toLowerCase();
            if ("en-media".equals(tagName)) {
              String hash = xpp.getAttributeValue(null, "hash");
              if (hash != null) {
                hashList.add(hash.toLowerCase());
              }
            }
        }
        eventType = xpp.next();
      }
      return hashList;
    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    }
  }

  private static final Set<String> newlineTags = new HashSet<String>();

  static {
    for (String s : new String[] { "br", "p", "th", "tr", "hr", "div", "table", "li", "dd" }) {
      newlineTags.add(s);
    }
  }

  /**
   * Returns a preview of the note text
   */
  public final String getPreview(Reader noteReader) throws IOException {
    try {
      XmlPullParser xpp = XmlParserFactory.newParser();
      xpp.setInput(noteReader);
      xpp.defineEntityReplacementText("nbsp", " "); // convert non-breaking
      // whitespace to space
      Stack<String> tags = new Stack<String>();
      StringWriter sw = new StringWriter();
      TagWriter writer = new TagWriter(sw);

      int eventType = xpp.getEventType();
      boolean isCrypt = false, overflow = false, putSpace = false;

      int i = 0; String s;
      // The loop also stops as soon as 200 characters have been counted, so the rest of the note
      // is never parsed; parse errors past that point are not reported.
      while (eventType != XmlPullParser.END_DOCUMENT && i < 200) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            s = xpp.getName().toLowerCase();
            if (s.equals("en-crypt")) {
              isCrypt = true;
            }
            if (newlineTags.contains(s)) {
              putSpace = true;
            }
            break;
          case XmlPullParser.END_TAG:
            s = xpp.getName().toLowerCase();
            if (s.equals("en-crypt")) {
              isCrypt = false;
            }
            if (newlineTags.contains(s)) {
              putSpace = true;
            }
            break;
          case XmlPullParser.TEXT:
            if (!isCrypt) {
              s = xpp.getText();
              if (putSpace) {
                writer.append(' '); // write space first, if pending
                putSpace = false;
              }
              s = s.replaceAll("[\\s\u00A0]+", " ");
              int len = s.length();
              // Caps the preview at 200 counted characters. Example: with i = 190 and a
              // 30-character run, len becomes 10 and only the first 9 characters are written, then
              // "..." follows.
              if (i + len >= 200) {
                len = 200 - i;
                s = s.substring(0, len - 1);
                // The result of trim is discarded, so the cut text keeps any trailing space.
                s.trim();
                overflow = true;
              }
              i += len;
              writer.append(s);
            }
            break;
        }
        eventType = xpp.next();
      }

      if (overflow) {
        writer.append("...");
      }

      // The stack is never pushed in this method, so this loop writes nothing.
      while (!tags.isEmpty()) {
        writer.closeTag(tags.pop());
      }
      writer.close();

      return sw.toString();
    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    }
  }

  /**
   * Replaces a media with the specified writer.
   *
   * @param oldHash
   *          set to <code>null</code> if the handling of newly created
   *          resources is used. This causes the resource to be appended at the
   *          end of the note.
   * @param r
   *          the resource to replace the old one with
   */
  public final int replaceMediaHash(Reader noteReader, Writer noteWriter, String oldHash, ResourceRef r) throws IOException {
    int numReplaced = 0;
    TagWriter lenient = new TagWriter(noteWriter);
    int[] offsetAndLength = new int[2];
    lenient
        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    lenient
        .append("<!DOCTYPE en-note SYSTEM "
            + "\"http://xml.evernote.com/pub/enml2.dtd\">");
    try {

      XmlPullParser xpp = XmlParserFactory.newParser();
      xpp.setInput(noteReader);
      xpp.defineEntityReplacementText("nbsp", " ");

      int eventType = xpp.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        final String tag;
        final char[] textValue;
        switch (eventType) {
          case XmlPullParser.START_TAG:
            tag = xpp.getName().toLowerCase();
            if ("en-media".equals(tag)) {
              String hash = xpp.getAttributeValue(null, "hash");
              // Hashes are compared exactly, with no case folding, so oldHash must match the
              // stored case; a null oldHash never matches here and instead appends at the end.
              if (hash != null && hash.equals(oldHash)) {
                copyMediaTag(lenient, xpp, r);
                ++numReplaced;
              } else {
                copyStartTag(lenient, xpp);
              }
            } else {
              copyStartTag(lenient, xpp);
            }
            break;
          case XmlPullParser.END_TAG:
            tag = xpp.getName().toLowerCase();
            // With a null oldHash the resource is added once, before en-note closes, and the
            // return value stays 0.
            if ("en-note".equals(tag) && oldHash == null) {
              writeMediaTag(lenient, r);
            }
            lenient.closeTag(xpp.getName());
            break;
          case XmlPullParser.TEXT:
            textValue = xpp.getTextCharacters(offsetAndLength);
            lenient.addEmptyAttribute(new String(textValue,
                offsetAndLength[0], offsetAndLength[1]));
            break;
          case XmlPullParser.ENTITY_REF:
            lenient.append('&');
            lenient.append(xpp.getName());
            lenient.append(';');
            break;
        }
        eventType = xpp.nextToken();
      }
    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    }
    return numReplaced;
  }

  /**
   * Copies the note to noteWriter and appends the given resource at its end.
   *
   * @throws IOException
   */
  public final void replaceMedia(Reader noteReader, Writer noteWriter, ResourceRef newResource) throws IOException {
    TagWriter lenient = new TagWriter(noteWriter);
    int[] offsetAndLength = new int[2];
    lenient
        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    lenient
        .append("<!DOCTYPE en-note SYSTEM "
            + "\"http://xml.evernote.com/pub/enml2.dtd\">");
    try {

      XmlPullParser xpp = XmlParserFactory.newParser();
      xpp.setInput(noteReader);
      xpp.defineEntityReplacementText("nbsp", " ");

      int eventType = xpp.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        final String tag;
        final char[] textValue;
        switch (eventType) {
          case XmlPullParser.START_TAG:
            tag = xpp.getName().toLowerCase();
            copyStartTag(lenient, xpp);
            break;
          case XmlPullParser.END_TAG:
            tag = xpp.getName().toLowerCase();
            if ("en-note".equals(tag)) {
              writeMediaTag(lenient, newResource);
            }
            lenient.closeTag(xpp.getName());
            break;
          case XmlPullParser.TEXT:
            textValue = xpp.getTextCharacters(offsetAndLength);
            lenient.addEmptyAttribute(new String(textValue,
                offsetAndLength[0], offsetAndLength[1]));
            break;
          case XmlPullParser.ENTITY_REF:
            lenient.append('&');
            lenient.append(xpp.getName());
            lenient.append(';');
            break;
        }
        eventType = xpp.nextToken();
      }
    } catch (XmlPullParserException xppe) {
      throw new IOException("Parsing value:" + xppe.getMessage());
    }

  }

  private static void copyMediaTag(TagWriter lenient, XmlPullParser xpp, ResourceRef r) throws IOException {
    lenient.openTag(xpp.getName());
    for (int j = 0, n = xpp.getAttributeCount(); j < n; ++j) {
      String name = xpp.getAttributeName(j).toString();
      // Only the hash and type attributes change; all other attributes are copied unchanged.
      if (name.equals("hash")) {
        lenient.addAttribute(name, HashHex.toHex(r.hash));
      } else if (name.equals("type")) {
        lenient.addAttribute(name, r.mimeType);
      } else {
        lenient.addAttribute(name, xpp.getAttributeValue(j));
      }
    }

    // The en-media element is closed by the END_TAG that follows, since self-closing media tags
    // still report one.
    lenient.append('>');
  }

  private static void writeMediaTag(Writer writer, ResourceRef r) throws IOException {
    StringBuilder sb = new StringBuilder();
    sb.append("<en-media ");
    sb.append("type=").append('"').append(r.mimeType)
        .append('"').append(' ');
    sb.append("hash=").append('"').append(HashHex.toHex(r.hash))
        .append('"');
    sb.append('/').append('>');
    writer.append(sb);
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so any Throwable, checked or not, leaves the method
    // unchanged; the declared RuntimeException return only lets callers write "throw
    // sneakyThrow(t)" so the compiler sees the branch end.
    throw (T) thrown;
  }
}
