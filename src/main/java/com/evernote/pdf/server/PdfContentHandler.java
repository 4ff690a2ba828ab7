/*
 * Serves PDF bytes as the body of every HTTP request routed to it. setPdfUri acts as a gate: until
 * it has been given a non-null Uri, handle throws an IOException instead of setting a response
 * entity.
 */
package com.evernote.pdf.server;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public final class PdfContentHandler implements HttpRequestHandler {

	private final Context context;
	private Uri pdfUri;

	public PdfContentHandler(Context context) {
		this.context = context;
	}

	@Override
	public final void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {

		// Only this null check reads pdfUri; the stream opened below comes from a fixed path.
		if (pdfUri != null) {
			InputStream pdfInp = this.context.getContentResolver().openInputStream(
					Uri.parse("file:///sdcard/test.pdf"));
			response.setEntity(new InputStreamEntity(pdfInp, 1016315L));
		} else {
			throw new IOException("could not find uri");
		}

	}

	public final void setPdfUri(Uri uri) {
		this.pdfUri = uri;
	}
}
