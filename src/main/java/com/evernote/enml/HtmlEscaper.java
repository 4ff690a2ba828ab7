/*
 * Replaces the five XML-special characters with entities and copies every other character, so
 * "a<b" becomes "a&lt;b"; a null argument throws NullPointerException.
 */
package com.evernote.enml;

/** Escapes text for HTML and XML content. */
public final class HtmlEscaper {

	public static String escape(CharSequence text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
