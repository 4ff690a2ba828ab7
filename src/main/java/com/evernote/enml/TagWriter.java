/*
 * A Writer that forwards every call to a wrapped writer and adds helpers for emitting tags and
 * attributes. A tag is built by calling openTag, then the attribute methods, then endOpenTag or
 * selfClose; closeTag writes the matching close. Attributes are written as a leading space, the
 * name, '=', and a double-quoted value escaped for XML. Names and tag names are written unescaped,
 * except in addEmptyAttribute.
 */
package com.evernote.enml;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public final class TagWriter extends Writer {

	public static void appendAttribute(Writer out, String name, String value)
			throws IOException {
		TagWriter.appendAttributeValue(out, name, value, true);
	}

	private static void appendAttributeValue(Writer out, String name,
			String value, boolean escape) throws IOException {
		out.append(' ');
		out.append(name);
		out.append('=');
		// A null value is written as name=''; an empty value gives name="".
		if (value == null) {
			out.append("''");
		}
		else {
			out.append('\"');
			if (escape) {
				TagWriter.appendEscaped(out, value);
			}
			else {
				out.append(value);
			}
			out.append('\"');
		}
	}

	private static void appendEscaped(Writer out, String value)
			throws IOException {
		// The scan copies runs of unescaped characters in bulk from min up to index, emitting an
		// entity only at a special character. Example: "a<b" appends "a", then "&lt;", then the
		// tail "b" after the loop.
		if (value != null) {
			int length = value.length();
			int index = 0;
			int min = 0;
			int ch;
			String escape;
			while (index < length) {
				ch = value.codePointAt(index);
				switch (ch) {
				case '<':
					escape = "&lt;";
					break;
				case '>':
					escape = "&gt;";
					break;
				case '&':
					escape = "&amp;";
					break;
				case '\'':
					escape = "&apos;";
					break;
				case '\"':
					escape = "&quot;";
					break;
				default:
					// The index advances one char even for a supplementary code point; the
					// following low surrogate matches no case, so it is copied as-is.
					index++;
					continue;
				}
				out.append(value, min, index);
				out.append(escape);
				index++;
				min = index;
			}
			// This flushes the trailing run; for an empty or fully escaped value nothing remains.
			if (min < index) {
				out.append(value, min, index);
			}
		}
	}

	public static void appendAttributes(Writer out, Map<String, String> attributes)
			throws IOException {
		TagWriter.appendAttributeEntries(out, attributes);
	}

	private static void appendAttributeEntries(Writer out,
			Map<String, String> attributes) throws IOException {
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			TagWriter.appendAttributeValue(out, attribute.getKey(),
					attribute.getValue(), true);
		}
	}

	final Writer out;

	public TagWriter(Writer writer) {
		out = writer;
	}

	public final TagWriter addClass(String value) throws IOException {
		return addAttribute("class", value);
	}

	public final TagWriter addAttribute(String name, String value)
			throws IOException {
		return this.addAttributeWithEscape(name, value, true);
	}

	public final TagWriter addAttributeWithEscape(String name, String value,
			boolean escape) throws IOException {
		TagWriter.appendAttributeValue(out, name, value, escape);
		return this;
	}

	public final TagWriter addLongAttribute(String name, long value)
			throws IOException {
		return appendLongAttribute(name, value);
	}

	private TagWriter appendLongAttribute(String name, long value)
			throws IOException {
		TagWriter.appendAttributeValue(out, name, Long.toString(value), true);
		return this;
	}

	public final TagWriter addEmptyAttribute(String name) throws IOException {
		// Only the escaped name is written, with no leading space and no '='.
		TagWriter.appendEscaped(out, name);
		return this;
	}

	public final TagWriter openTag(String tagName) throws IOException {
		// The opening bracket is left unclosed so attributes can be appended before endOpenTag or
		// selfClose.
		out.append('<');
		out.append(tagName);
		return this;
	}

	public final TagWriter closeTag(String tagName) throws IOException {
		out.append("</");
		out.append(tagName);
		out.append('>');
		return this;
	}

	public final TagWriter endOpenTag() throws IOException {
		out.append('>');
		return this;
	}

	public final void selfClose() throws IOException {
		out.append("/>");
	}

	public final void endTagBracket() throws IOException {
		out.append('>');
	}

	@Override
	public final Writer append(char c) throws IOException {
		return out.append(c);
	}

	public final Writer writeConcatenated(String[] values) throws IOException {
		// The values are joined first so the wrapped writer receives a single append.
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			builder.append(value);
		}
		return out.append(builder);
	}

	@Override
	public final Writer append(CharSequence csq, int start, int end)
			throws IOException {
		return out.append(csq, start, end);
	}

	@Override
	public final Writer append(CharSequence csq) throws IOException {
		return out.append(csq);
	}

	@Override
	public final void close() throws IOException {
		// Closing this writer closes the wrapped writer too.
		out.close();
	}

	@Override
	public final void flush() throws IOException {
		out.flush();
	}

	@Override
	public final String toString() {
		// The output depends on the wrapped writer; with a StringWriter, for example, it returns
		// the text written so far.
		return out.toString();
	}

	@Override
	public final void write(char[] cbuf, int off, int len) throws IOException {
		out.write(cbuf, off, len);
	}

	@Override
	public final void write(char[] cbuf) throws IOException {
		out.write(cbuf);
	}

	@Override
	public final void write(int c) throws IOException {
		out.write(c);
	}

	@Override
	public final void write(String str, int off, int len) throws IOException {
		out.write(str, off, len);
	}

	@Override
	public final void write(String str) throws IOException {
		out.write(str);
	}
}
