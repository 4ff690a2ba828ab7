/*
 * Keeps the set of style spans currently in effect, keyed by integer type. Each type has a
 * registered SpanStyleHandler: startSpan has it attach a span and records that span as active,
 * endSpan closes an active span, and resetSpans rebuilds the active set from the spans the
 * handlers find in a range.
 */
package com.evernote.note.composer.richtext;

import android.text.Spannable;
import android.text.Spanned;

import com.evernote.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for managing a set of spans between the shared class and the RichTextComposer. This will manage the active
 * spans and request new spans from handlers.
 */
public class SpanManager {
	private static final org.a.a.m LOG = LoggerFactory.getLogger(SpanManager.class.getSimpleName());

	private Map<Integer, SpanStyleHandler> spanHandlers = new HashMap<Integer, SpanStyleHandler>(4);
	private Map<Integer, Object> activeSpans = new HashMap<Integer, Object>(4);

	public final void registerSpanHandler(SpanStyleHandler handler, int type) {
		spanHandlers.put(type, handler);
	}

	protected final boolean isSpanActive(int type) {
		return activeSpans.containsKey(type);
	}

	public final void startSpan(int id, Spannable text, int start, int end) {
		// EXCLUSIVE_INCLUSIVE lets text typed at the span's end join the span.
		startSpanWithFlags(id, text, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	private void startSpanWithFlags(int id, Spannable text, int start, int end, final int spanFlags) {
		Object span = null;
		try {
			// An unregistered id yields a null handler; the resulting exception is logged and
			// nothing is marked active.
			SpanStyleHandler handler = spanHandlers.get(id);
			span = handler.applySpan(text, start, end, spanFlags);
			if (span != null) {
				activeSpans.put(id, span);
			}
		} catch (Exception e) {
			LOG.b("startSpan::error=" + e.toString(), e);
		}
	}

	public final void endSpan(int id, Spannable text, int selectionEnd) {
		try {
			Object spanToRemove = activeSpans.get(id);
			if (spanToRemove != null) {
				int spanBeginning = -1;
				if (selectionEnd != -1) {
					spanBeginning = text.getSpanStart(spanToRemove);
				}

				text.removeSpan(spanToRemove);

				// When selectionEnd is given, the span is applied again as exclusive-exclusive
				// from its old start, so later typing stays outside it; for example, start 4 and
				// selectionEnd 9 give 4..9, and equal values add nothing.
				if (selectionEnd != -1 && spanBeginning != selectionEnd) {
					startSpanWithFlags(id, text, spanBeginning, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// This also drops the span that was just added again, so the type ends inactive.
				activeSpans.remove(id);
			}
		} catch (Exception e) {
			LOG.b("endSpan::error=" + e.toString(), e);
		}
	}

	protected final void resetSpans(Spannable text, int start, int end) {
		try {
			activeSpans.clear();

			for (Map.Entry<Integer, SpanStyleHandler> handlerEntry : spanHandlers.entrySet()) {
				Object span = handlerEntry.getValue().findSpan(text, start, end);
				if (span != null) {
					activeSpans.put(handlerEntry.getKey(), span);
				}
			}
		} catch (Exception e) {
			LOG.b("resetSpans::error=" + e.toString(), e);
		}
	}

	public final void clearSpans() {
		activeSpans.clear();
	}
}
