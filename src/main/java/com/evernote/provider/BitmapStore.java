/*
 * Stores bitmaps as raw pixel records in a DataStore keyed by byte arrays and rebuilds them on
 * read. putBitmap copies the pixels into a buffer that ends in an 8-byte trailer holding width and
 * height, then writes it under the key. getBitmap2 finds the cache slot for the key's hash,
 * locates the record through the index, and decodeBitmap reads the trailer back to create the
 * bitmap. getBitmap2, putBitmap and release are synchronized on the store, so none of them
 * overlap.
 */
package com.evernote.provider;

import app.cache.callback.Callback;
import app.cache.callback.StoreCallback;
import app.cache.pool.Account;
import app.cache.pool.AccountEntry;
import app.cache.pool.Descriptor;
import app.cache.pool.Entry;
import app.serial.Serializer;
import app.store.DataStore;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class BitmapStore extends DataStore {
	
	/**
	 * Passes the directory, callback and a new Serializer to DataStore; failures while opening
	 * propagate as IOException or InterruptedException.
	 */
	public BitmapStore(File filePathThumbnails, StoreCallback callback) throws IOException, InterruptedException {
		super(filePathThumbnails, 0, 1, 1, 10, callback, new Serializer());
	}
	
	// The given load factor is ignored; a fixed 0.95 is used instead
	@Override
	protected final Entry createEntry(Account account, Callback callback, double loadFactor) {
		AccountEntry entry = new AccountEntry(account, callback, 0.95d);
		return entry;
	}
	
	public static void initialize() {
		Callback.initialize();
	}
	
	/*
	 * Public methods
	 */
	
	public final synchronized Bitmap getBitmap2(final byte[] key) {
		// The slot comes from the key's hash, and the lookup goes through cache cast to
		// AccountEntry, the type createEntry returns.
		long hash = keyHash(key);
		int slot = slotOf(hash);
		
		Bitmap result = null;
		
		Descriptor existingData = null;
		
		// Repeat the lookup until the slot for the key is stable
		while (true) {
			existingData = ((AccountEntry) cache).lookup(slot);
			
			int test = slotOf(hash);
			
			// Leaves once the slot computed after the lookup matches the one looked up; otherwise
			// it retries, so the descriptor comes from the slot the hash maps to now.
			if (slot == test) {
				break;
			}
			
			slot = test;
		}
		
		// A missing slot entry gives null, as does a key that index.find below cannot resolve.
		if (existingData == null) {
			DebugLogger.error("getBitmap() existingData is null!");
			return null;
		}
		
		String stringReadableKey = new String(key);
		
		ByteBuffer buffer = existingData.buffer;
		int startOffset = existingData.startOffset;
		int len = existingData.length;

		if (len <= 0) {
			DebugLogger.error("ByteBuffer is messed up!!!!!!");
			
			DebugLogger.error("position after return remaining=" + buffer.remaining() + " startOffset=" + startOffset
							+ " len=" + len);
		}
		// Resolves the key inside the slot's region of buffer, from startOffset for len bytes.
		Descriptor desc = index.find(key, buffer, startOffset, len);
		
		
		if (desc == null) {
			DebugLogger.error("getBitmap() desc buffer description is null after moving for key!!!!!!");
			return null;
		}
		
		// Null if decoding fails.
		result = decodeBitmap(desc.buffer, desc.startOffset, desc.length);
		
		return result;
	}
	
	/**
	 * Returns false only for a null bitmap; errors from writeBuffer propagate to the caller.
	 */
	public final synchronized boolean putBitmap(byte[] key, Bitmap bitmap) 
			throws IOException, InterruptedException {
		boolean value = true;
		long start;
		
		if (bitmap == null) {
			value = false;
			return value;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// A 100 x 50 ARGB_8888 bitmap has 400 row bytes, so 20,008 bytes: pixels in 0 to 19,999,
		// width at 20,000 and height at 20,004.
		int totalSizeBytes = bitmap.getRowBytes() * height + 8; // The extra 8 bytes come from the write width and height
		
		ByteBuffer pixels = ByteBuffer.wrap(new byte[totalSizeBytes]);
		
		// Fills from position 0 and advances the position; the absolute putInt calls below do not
		// move it.
		bitmap.copyPixelsToBuffer(pixels);
		
		//Set the width and height
		pixels.putInt(getWidthOffset(pixels.capacity()), width);
		pixels.putInt(getHeightOffset(pixels.capacity()), height);
		
		DebugLogger.debug("after pixel copy totalSizeBytes=" + totalSizeBytes + " width=" + pixels.getInt(getWidthOffset(pixels.capacity())) +
						" height=" + pixels.getInt(getHeightOffset(pixels.capacity())));
		
		
		
		start = System.currentTimeMillis();
		// Rewinds so writeBuffer sees the buffer from byte 0.
		pixels.rewind();
		writeBuffer(key, pixels, totalSizeBytes);
		DebugLogger.debug("time to put bytes int DataStore=" + (System.currentTimeMillis() - start));
		
		return value;
	}
	
	/**
	 * Only clears the in-memory cache.
	 */
	public final synchronized void release() {
			cache.clear();
	}	
	
	/*
	 * Private Methods
	 */
	
	private static Bitmap decodeBitmap(ByteBuffer buffer, int startOffset, int len) {
		// Rebuilds a bitmap from a record of len bytes at startOffset: the trailer is read
		// relative to the record's end and the pixels from its start, and any failure, including
		// running out of memory, gives null.
		Bitmap bitmap = null;
		int width;
		int height;
		
		// At most 8 bytes means there is no pixel data besides the trailer.
		if (buffer == null || len <= 8) {
			return null;
		}
		
		width = buffer.getInt(getWidthOffset(startOffset + len));
		height = buffer.getInt(getHeightOffset(startOffset + len));
		
		// Bad sizes are only logged with their raw bytes; Bitmap.createBitmap then throws
		// IllegalArgumentException, which the catch below turns into null.
		if (width <= 0 || height <= 0) {
			DebugLogger.error("ByteBuffer is messed up!!!!!!");
			
			int widthOffset = getWidthOffset(startOffset + len);
			int heightOffset = getHeightOffset(startOffset + len);
			DebugLogger.error(Byte.toString(buffer.get(widthOffset)) + " " + Byte.toString(buffer.get(widthOffset + 1)) + 
							" " + Byte.toString(buffer.get(widthOffset + 2)) + " " + Byte.toString(buffer.get(widthOffset + 3)));
			
			DebugLogger.error(Byte.toString(buffer.get(heightOffset)) + " " + Byte.toString(buffer.get(heightOffset + 1)) + 
					" " + Byte.toString(buffer.get(heightOffset + 2)) + " " + Byte.toString(buffer.get(heightOffset + 3)));
			
		}
		
		try {
			long start;
			long end;
			start = System.currentTimeMillis();
			// The pixel format is taken from the stored size: records with 4 bytes per pixel
			// are decoded as ARGB_8888, all others as RGB_565.
			Bitmap.Config config = (len - 8) >= 4L * width * height ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
			bitmap = Bitmap.createBitmap(width, height, config);
			end = System.currentTimeMillis();
			// copyPixelsFromBuffer reads from the buffer's position, so it must point at the
			// record's first pixel byte.
			buffer.position(startOffset);
			bitmap.copyPixelsFromBuffer(buffer);
		}
		catch (Exception e) {
			bitmap = null;
			DebugLogger.error("Unable to get pixels from thumbnail bitmap.", e);
		} catch (java.lang.OutOfMemoryError e) {
			bitmap = null;
			DebugLogger.error("couldn't create bitmap because out of memory", e);
		}
		
		return bitmap;
	}
		
	/**
	 * Trailer offsets are measured back from a record's end: width starts 8 bytes before it,
	 * height 4 bytes before it.
	 */
	private static int getWidthOffset(int totalSize) {
		return totalSize - 8;
	}
	
	private static int getHeightOffset(int totalSize) {
		return totalSize - 4;
	}
}
