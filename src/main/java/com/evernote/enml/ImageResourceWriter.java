/*
 * Writes the attributes of an image tag. It always emits a single class attribute containing
 * "pretty-img", then copies the remaining source attributes.
 */
package com.evernote.enml;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes image tag attributes with the "pretty-img" class, dropping the
 * class, hash, type, width and height attributes of the source tag.
 */
public class ImageResourceWriter extends EnmlContentBasic {

	private static Logger log = LoggerFactory.getLogger(ImageResourceWriter.class);
	
	/**
	 * Holds class, hash, type, width and height, which are the names dropped from the copied
	 * attributes.
	 */
	private static Set<String> skipAttributesWithClass = new HashSet<String>();
	/**
	 * Holds only hash and type; it serves to build skipAttributesWithClass.
	 */
	private static Set<String> skipAttributes = new HashSet<String>();
	static {
		skipAttributes.add("hash");
		skipAttributes.add("type");

		skipAttributesWithClass.add("class");
		skipAttributesWithClass.addAll(skipAttributes);
		skipAttributesWithClass.add("width");
		skipAttributesWithClass.add("height");
	}
	
	public ImageResourceWriter(ResourceResolver resolver, RenderContext context) {
		super(resolver, context);
	}
	
	/**
	 * Writes the class attribute (extra classes plus "pretty-img") and then
	 * every attribute not in skipAttributesWithClass.
	 */
	@Override
	protected final void writeTagAttributes(Writer out, String hash, Map<String, String> attributes, String additionalCssClasses) throws IOException {
		log.debug("writeImageResourceTagAttributes()");
		TagWriter tagWriter = new TagWriter(out);
		Set<String> skipAttrs = skipAttributesWithClass;

		if (additionalCssClasses != null && additionalCssClasses.length() > 0) {
			// Example: additional classes "left" give class="left pretty-img"; null or "" give
			// class="pretty-img".
			tagWriter.addAttribute("class", additionalCssClasses + " pretty-img");
		}
		else {
			tagWriter.addAttribute("class", "pretty-img");
		}
			
		// The source class attribute is in the skip set, so the output never carries a second
		// class attribute; the other attributes follow the map's iteration order.
		for (Map.Entry<String,String> attribute : attributes.entrySet()) {
			if (!skipAttrs.contains(attribute.getKey())) {
				tagWriter.addAttribute(attribute.getKey(), attribute.getValue());
			}
		}
	}
}
