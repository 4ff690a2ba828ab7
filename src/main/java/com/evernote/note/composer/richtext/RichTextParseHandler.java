package com.evernote.note.composer.richtext;

import android.text.Editable;

import com.evernote.note.composer.richtext.Views.RichViewGroupInstance;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * A non-public class for handling block tags during rich text parsing.
 */
final class RichTextParseHandler implements TagHandler {
	final RichTextComposer composer;
	final List list;

	RichTextParseHandler(RichTextComposer composer, List list) {
		this.composer = composer;
		this.list = list;
	}

	@Override
	public final void handleTag(boolean flag, String s, Attributes attributes, Editable editable) {
		// Tags with no mapping are ignored entirely, including for the depth tracking below.
		if (RichTextComposer.tagToClassName.containsKey(s)) {
			boolean isList = RichTextComposer.listTypeToClassName.containsKey(s);
			// on both start/end tags if we are not in a valid list tag
			// we should add the current running set of data as a group
			if (flag && isList || !flag && !isList) {
				// A group closes on the start of a list tag or the end of a non-list tag.
				CharSequence workingText = editable.subSequence(0, editable.length());
				// The whole buffer was copied before trimming, so workingText keeps its trailing
				// characters.
				RichTextSanitizer.deleteFrom(editable, 0);
				if (composer.pendingInstance != null) {
					// The pending instance's text field holds the group class name until content
					// is assigned.
					if ("ToDoViewGroup".equals(composer.pendingInstance.text)) {
						workingText = RichTextSanitizer.trimTrailing(workingText);
					}

					composer.pendingInstance.content = workingText;
					list.add(composer.pendingInstance);
					composer.pendingInstance = null;
				} else if (workingText != null && workingText.length() > 0) {
					// peek at the previous size of the ENML tag hierarchy
					String lastTag = null;
					// The top of the pendingTexts stack is the innermost open list tag.
					int idx = composer.pendingTexts.size() - 1;
					if (idx >= 0) {
						lastTag = composer.pendingTexts.get(idx);
					}

					// if the parent was list item then we need to handle interesting whitespace between elements...
					//
					String groupClassName = "EditTextViewGroup";
					boolean isInnerOl = false;

					if ("ol".equals(lastTag)) {
						groupClassName = "NumBulletViewGroup";
						isInnerOl = true;
					} else if ("ul".equals(lastTag)) {
						groupClassName = "BulletViewGroup";
						isInnerOl = true;
					}

					// sanitize the string if we are inner
					if (isInnerOl) {
						workingText = RichTextSanitizer.trimTrailing(workingText);
					}

					// The text is checked again because sanitize may reduce it to empty, in which
					// case no group is added.
					if (workingText != null && workingText.length() > 0) {
						RichViewGroupInstance instance = new RichViewGroupInstance(groupClassName, workingText, false, 0);
						if (isInnerOl) {
							instance.indentLevel = composer.pendingIndex - 1;
						}
						list.add(instance);
					}
				}
			}

			if (flag) {
				if (isList && !"en-todo".equalsIgnoreCase(s)) {
					composer.pendingIndex++;
					composer.pendingTexts.add(s);
				} else if (!isList) {
					String parent = "div";
					int idx = composer.pendingTexts.size() - 1;
					if (idx >= 0) {
						parent = composer.pendingTexts.get(idx);
					}

					// A div with no style inside a list inherits the list's class; at top level its text
					// becomes a plain group when it closes.
					if (attributes.getValue("style") == null && idx >= 0) {
						composer.pendingInstance = new RichViewGroupInstance(RichTextComposer.listTypeToClassName.get(parent), null, false, 0);
						// The depth counter is one past the innermost list, so for example one
						// open list gives indent 0.
						composer.pendingInstance.indentLevel = composer.pendingIndex - 1;
					}
				} else {
					composer.pendingInstance = new RichViewGroupInstance("ToDoViewGroup", null, false, 0);
					if (attributes != null) {
						boolean checked = false;
						try {
							checked = Boolean.parseBoolean(attributes.getValue("checked"));
						} catch (Exception e) {
							// ignore as false
							checked = false;
						}
						composer.pendingInstance.checked = checked;
					}
				}
			} else {
				// This must mirror the start-tag push, or pendingIndex and pendingTexts fall out
				// of step.
				if (!"en-todo".equalsIgnoreCase(s) && isList) {
					composer.pendingIndex--;
					int idx = composer.pendingTexts.size() - 1;
					if (idx >= 0) {
						composer.pendingTexts.remove(idx);
					}
				}
			}
		}
	}
}
