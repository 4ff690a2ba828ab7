/*
 * Builds and stores an ink attachment's signature. create streams the content once through MD5
 * while counting its bytes. The JSON constructor and toJson read and write the same three keys, so
 * a signature survives a round trip.
 */
package com.evernote.eninkcontrol.util;

import android.content.Context;
import android.net.Uri;

import com.evernote.enml.HashHex;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Identifies the content of an ink attachment: its MIME type, length and MD5 hash. */
public final class InkSignature {
	public static final String INK_MIME = "application/vnd.evernote.ink";

	public final String mime;
	public final long length;
	public final String md5;

	public InkSignature(String mime, long length, String md5) {
		this.mime = mime;
		this.length = length;
		this.md5 = md5;
	}

	public InkSignature(JSONObject json) throws JSONException {
		// A missing key throws JSONException.
		this(json.getString("mime"), json.getLong("length"), json.getString("md5"));
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("mime", mime).put("length", length).put("md5", md5);
	}

	/** The signature of an ink attachment, or null when the MIME type is not ink. */
	public static InkSignature create(Context context, Uri uri, String mime) throws IOException {
		// Matched by prefix, so a type with parameters after the ink type is still accepted.
		if (mime == null || !mime.startsWith(INK_MIME)) {
			return null;
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		// openInputStream can return null, and that is treated like a type that is not ink.
		if (in == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			long length = 0;
			// Reads 8 KB at a time until read returns -1; length ends as the total number of bytes
			// hashed.
			for (int n; (n = in.read(buffer)) > 0; length += n) {
				digest.update(buffer, 0, n);
			}
			return new InkSignature(mime, length, HashHex.toHex(digest.digest()));
		}
		catch (NoSuchAlgorithmException e) {
			// Wrapped so callers handle a single exception type.
			throw new IOException(e);
		}
		finally {
			// The stream is closed on success and on failure.
			in.close();
		}
	}
}
