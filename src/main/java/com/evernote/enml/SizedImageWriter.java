/*
 * Writes image tag attributes, scaling width and height down to a maximum when the resolver
 * reports larger dimensions. It merges extra CSS classes into the source class and copies the
 * remaining attributes.
 */
package com.evernote.enml;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SizedImageWriter extends EnmlContentBasic {

	private static Set<String> skipAttributes = new HashSet<String>();
	private static Set<String> skipAttributesWithSize = new HashSet<String>();
	static {
		skipAttributes.add("hash");
		skipAttributes.add("type");

		skipAttributesWithSize.addAll(skipAttributes);
		skipAttributesWithSize.add("width");
		skipAttributesWithSize.add("height");
	}
	
	/**
	 * This is always true in the shown constructor, so the sized branch always runs.
	 */
	protected final boolean useDimensions;
	protected final Dimensions maxDimensions;

	public SizedImageWriter(Dimensions maxDimensions, ResourceResolver resolver) {
		super(resolver);
		useDimensions = true;
		this.maxDimensions = maxDimensions;
	}
	
	@Override
	protected final void writeTagAttributes(Writer writer, String resourceHash,
			Map<String, String> attributes, String additionalCssClasses)
			throws IOException {
		TagWriter tagWriter = new TagWriter(writer);
		Set<String> attributeSet = SizedImageWriter.skipAttributes;

		if (useDimensions) {
			// Source width and height are skipped even when no scaled values are written, so a
			// resource with unknown or fitting dimensions ends up with neither attribute.
			attributeSet = skipAttributesWithSize;

			Dimensions dimensions = getResolver().getResourceDimensions(
					resourceHash);
			// Scaling happens only when the resolver knows the dimensions and they do not fit
			// maxDimensions.
			if (dimensions != null && !maxDimensions.fits(dimensions)) {
				Dimensions scaledDimensions = dimensions
						.scaleTo(maxDimensions);
				tagWriter.addLongAttribute("width",
						scaledDimensions.width);
				tagWriter.addLongAttribute("height",
						scaledDimensions.height);
			}
		}

		boolean hasAdditionalClasses = additionalCssClasses != null && additionalCssClasses.length() > 0;
		if (hasAdditionalClasses) {
			String existingClasses = attributes.get("class");
			// This writes straight to the same writer that tagWriter wraps, so the class follows
			// any width and height already written. Example: class "a" plus extra "b" gives
			// class="a b".
			TagWriter.appendAttribute(writer, "class",
					existingClasses != null && existingClasses.length() > 0
							? existingClasses + " " + additionalCssClasses
							: additionalCssClasses);
		}

		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			if (!attributeSet.contains(attribute.getKey())
					&& !(hasAdditionalClasses && "class".equals(attribute.getKey()))) {
				tagWriter.addAttribute(attribute.getKey(),
						attribute.getValue());
			}
		}
	}
}
