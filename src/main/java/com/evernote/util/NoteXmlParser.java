/*
 * Streams an XML export through a pull parser, builds one note at a time plus the resources inside
 * it, and passes each to the callback when its closing tag arrives. The loop keeps the open note
 * and the open resource in two locals, so a child tag needs its parent to be open already. Text
 * fields are read whole, dates are parsed as compact UTC stamps, and binary fields are
 * base64-decoded, then sized and hashed.
 */
package com.evernote.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.evernote.android.hashing.HashUtil;
import com.evernote.enml.ParserFactory;
import com.evernote.logging.LoggerFactory;

public class NoteXmlParser {

  private static final org.a.a.m LOG = LoggerFactory.getLogger(NoteXmlParser.class);

  /**
   * Expects eight digits, a literal T, six digits and a literal Z; any other form makes readDate
   * throw ParseException.
   */
  static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
  static {
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC")); // set date zone as UTC
  }

  /**
   * Supplies a new pull parser for each parse call.
   */
  protected final ParserFactory transport;

  public NoteXmlParser() {
    this(new ParserFactory());
  }

  private NoteXmlParser(ParserFactory transport) {
    this.transport = transport;
  }

  /**
   * Reads the whole stream as UTF-8 and returns only at END_DOCUMENT; all results go through the
   * callback. A bad date throws ParseException, and a bad number throws an unchecked
   * NumberFormatException out of this method.
   */
  public final void parse(InputStream source, ResultCallback callback)
      throws ParseException, XmlPullParserException, IOException {
    XmlPullParser parser = transport.newParser();
    parser.setInput(source, "UTF-8");

    com.evernote.edam.type.Note note = null;
    com.evernote.edam.type.Resource resource = null;

    int eventType = parser.getEventType();
    while (eventType != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {

      case XmlPullParser.START_TAG:
        String name = parser.getName();
        // Lowercasing makes Note, NOTE and note match the same branch.
        name = name.toLowerCase();
        if ("note".equals(name)) {
          note = new com.evernote.edam.type.Note();
          note.a(new com.evernote.edam.type.NoteAttributes());
          // The callback's onComplete runs when a note opens, before any of that note's fields are
          // read.
          callback.onComplete();
        } else if ("title".equals(name)) {
          note.b(readText(parser));
        } else if ("tag".equals(name)) {
          note.e(readText(parser));
        } else if ("content".equals(name)) {
          // Uses nextToken instead of nextText, so the single token after the tag, such as a CDATA
          // section, is taken as it stands; the stored text is then hashed and its character count
          // recorded.
          parser.nextToken();
          note.c(parser.getText());
          note.a(HashUtil.hash(note.c()));
          note.a(note.c().length());
        } else if ("created".equals(name)) {
          note.a(readDate(parser));
        } else if ("updated".equals(name)) {
          note.b(readDate(parser));
        } else if ("timestamp".equals(name)) {
          // Writes through the open resource, so a timestamp tag must appear inside a resource
          // element.
          resource.h().a(readDate(parser));
        } else if ("altitude".equals(name)) {
          note.n().c(readDouble(parser));
        } else if ("longitude".equals(name)) {
          note.n().b(readDouble(parser));
        } else if ("latitude".equals(name)) {
          note.n().a(readDouble(parser));
        } else if ("author".equals(name)) {
          note.n().a(readText(parser));
        } else if ("source-application".equals(name)) {
          note.n().d(readText(parser));
        } else if ("source-url".equals(name)) {
          note.n().c(readText(parser));
        } else if ("longitude".equals(name)) {
          note.n().a(readDouble(parser));
        } else if ("longitude".equals(name)) {
          note.n().a(readDouble(parser));
        } else if ("resource".equals(name)) {
          // Starts a resource; the tags that follow fill it in until its closing tag hands it to
          // the callback.
          resource = new com.evernote.edam.type.Resource();
        } else if ("resource-attributes".equals(name)) {
          resource.a(new com.evernote.edam.type.ResourceAttributes());
        }

        else if ("mime".equals(name)) {
          resource.c(readText(parser));
        } else if ("width".equals(name)) {
          resource.a(readShort(parser));
        } else if ("duration".equals(name)) {
          resource.c(readShort(parser));
        } else if ("height".equals(name)) {
          resource.b(readShort(parser));
        }

        else if ("file-name".equals(name)) {
          resource.h().b(readText(parser));
        }

        else if ("recognition".equals(name)) {

          // The recognition, data and alternate-data branches all decode base64 through readData.
          resource.b(readData(parser));
        }

        else if ("data".equals(name)) {

          resource.a(readData(parser));
        }

        else if ("alternate-data".equals(name)) {

          resource.c(readData(parser));
        }

        break;
      case XmlPullParser.END_TAG:
        name = parser.getName();
        name = name.toLowerCase();
        if ("resource".equals(name)) {

          // After the resource is handed over it is cleared, so later tags no longer reach it.
          callback.onResourceResult(resource);

          resource = null;
        } else if ("note".equals(name)) {

          // The note is handed over at its closing tag and then cleared, ready for the next note
          // element.
          callback.onNoteResult(note);

          note = null;
        }
        break;
      default:
        break;
      }
      // The read helpers that use nextText stop on the element's END_TAG, so this call moves past
      // it and that end tag never reaches the switch; only structural end tags such as resource
      // and note are handled there.
      eventType = parser.next();
    }
  }

  private static double readDouble(XmlPullParser parser) throws XmlPullParserException, IOException {
    // nextText requires the element to hold only text; nested markup throws
    // XmlPullParserException.
    double num = Double.parseDouble(parser.nextText());
    return num;
  }

  private static short readShort(XmlPullParser parser) throws XmlPullParserException, IOException {
    // Values outside -32768 to 32767, or text with surrounding spaces, throw
    // NumberFormatException.
    short num = Short.parseShort(parser.nextText());
    return num;
  }

  private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
    String text = parser.nextText();
    return text;
  }

  /**
   * Decodes only the window the parser reports for the current token; for example span {12, 8}
   * decodes characters 12 to 19 of the buffer. The decoded result is read back through d(), and
   * its length and hash are then stored on the same Data.
   */
  private static com.evernote.edam.type.Data readData(XmlPullParser parser) throws XmlPullParserException, IOException {
    parser.nextToken();
    com.evernote.edam.type.Data data = new com.evernote.edam.type.Data();

    int[] span = new int[2];
    // The returned array can be larger than the text, so the span, not the array length, marks
    // where the text lies.
    char[] chars = parser.getTextCharacters(span);

    int start = span[0];
    int len = span[1];
    data.b(Base64.decodeRange(String.valueOf(chars), start, len));
    data.a(data.d().length);
    data.a(HashUtil.hash(data.d()));

    LOG.d("Decoding data of length: " + len + " decoded size:" + data.c());
    return data;
  }

  /**
   * Returns epoch milliseconds for a UTC stamp; text that does not match DATE_FORMAT throws
   * ParseException out of parse.
   */
  private static long readDate(XmlPullParser parser) throws ParseException, XmlPullParserException, IOException {
    Date dateValue = DATE_FORMAT.parse(parser.nextText());
    return dateValue.getTime();
  }
}
