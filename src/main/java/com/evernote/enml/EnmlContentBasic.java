/*
 * Receives the ENML tags from EnmlTagHandler and writes HTML through TagWriter helpers. The
 * resolver turns media hashes into URLs, and every hash written is kept in order, duplicates
 * included, for getSupportedTags. The list is never cleared, so one instance keeps collecting
 * hashes across notes.
 */
package com.evernote.enml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Renders the ENML tags as HTML: the note as a div, checkboxes for en-todo,
 * images or attachment links for en-media and a marked span for en-crypt.
 * getSupportedTags gives the hashes of the media written.
 */
public class EnmlContentBasic implements ContentRenderer {

	private final ResourceResolver resolver;
	protected final RenderContext context;
	private final ArrayList<String> mediaHashes = new ArrayList<String>();

	public EnmlContentBasic(ResourceResolver resolver) {
		this(resolver, null);
	}

	public EnmlContentBasic(ResourceResolver resolver, RenderContext context) {
		this.resolver = resolver;
		this.context = context;
	}

	public final ResourceResolver getResolver() {
		return resolver;
	}

	@Override
	public ArrayList<String> getSupportedTags() {
		// The live list, not a copy.
		return mediaHashes;
	}

	@Override
	public void writeTag(Writer out, Map<String, String> attributes) throws IOException {
		// Opens the div that writeDocument closes.
		out.append("<div");
		TagWriter.appendAttributes(out, attributes);
		out.append('>');
	}

	@Override
	public void writeDocument(Writer out) throws IOException {
		out.append("</div>");
	}

	@Override
	public void writeEndTag(Writer out, Map<String, String> attributes) throws IOException {
		out.append("<input type=\"checkbox\"");
		// Only a value equal to true, in any case, checks the box; an absent attribute leaves it
		// unchecked.
		if ("true".equalsIgnoreCase(attributes.get("checked"))) {
			out.append(" checked=\"checked\"");
		}
		out.append("/>");
	}

	@Override
	public void writeTagWithChildren(Writer out, Map<String, String> attributes, List<String> childTags) throws IOException {
		String hash = attributes.get("hash");
		String type = attributes.get("type");
		// A media tag without a hash writes nothing.
		if (hash == null) {
			return;
		}
		// Lowercased so the same hash in any case is recorded and looked up alike.
		hash = hash.toLowerCase();
		mediaHashes.add(hash);
		String url = resolver.buildResourceUrl(hash, null);
		// When buildResourceUrl gives null, getResourceUrl is tried.
		if (url == null) {
			url = resolver.getResourceUrl(hash);
		}
		// Only types starting with image/ become images; any other type, or none, becomes a link.
		if (type != null && type.startsWith("image/")) {
			out.append("<img");
			TagWriter.appendAttribute(out, "src", url);
			// No extra class is passed here, so only the tag's own attributes follow src.
			writeTagAttributes(out, hash, attributes, null);
			out.append("/>");
		}
		else {
			out.append("<a");
			TagWriter.appendAttribute(out, "class", "en-attachment");
			TagWriter.appendAttribute(out, "href", url);
			out.append('>');
			// The link text is the type, or the hash when there is no type, escaped.
			out.append(HtmlEscaper.escape(type == null ? hash : type));
			out.append("</a>");
		}
	}

	@Override
	public void writeResource(Writer out, String content, String hint, String cipher) throws IOException {
		out.append("<span");
		TagWriter.appendAttribute(out, "class", "en-crypt");
		if (hint != null) {
			TagWriter.appendAttribute(out, "title", hint);
		}
		if (cipher != null) {
			TagWriter.appendAttribute(out, "cipher", cipher);
		}
		out.append('>');
		// Null content gives an empty span; other content is trimmed and escaped.
		out.append(HtmlEscaper.escape(content == null ? "" : content.trim()));
		out.append("</span>");
	}

	/** Writes the attributes of an image tag, leaving out hash and type. */
	protected void writeTagAttributes(Writer out, String hash, Map<String, String> attributes, String additionalCssClasses) throws IOException {
		if (additionalCssClasses != null && additionalCssClasses.length() > 0) {
			TagWriter.appendAttribute(out, "class", additionalCssClasses);
		}
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			// The keys are already lowercase from readAttributes, so these checks catch hash and
			// type in any case.
			if (!"hash".equals(attribute.getKey()) && !"type".equals(attribute.getKey())) {
				TagWriter.appendAttribute(out, attribute.getKey(), attribute.getValue());
			}
		}
	}
}
