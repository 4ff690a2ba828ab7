package com.evernote.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;
import com.evernote.util.DeviceUtils;
import com.evernote.util.ThumbnailUtil;

import java.util.LinkedList;

public class ThumbnailLoader
{
	private static final org.a.a.m LOG = LoggerFactory.getLogger(ThumbnailLoader.class.getSimpleName());

	protected Activity activity = null;
	private SnippetThumbnailCache bitmapCache = null;
	/**
	 * Snippet text cache keyed by guid, holding up to 100 entries.
	 */
	private android.support.v4.util.LruCache<String, String> pathCache = null;
	protected Object lock = new Object();

	protected int thumbWidth = -1;
	protected int thumbHeight = -1;

	protected ThumbnailListener callback = null;

	// Placeholder icons for different file types:

	protected BitmapDrawable audioIcon = null;
	protected BitmapDrawable pdfIcon = null;
	protected BitmapDrawable fileIcon = null;

	// Pending messages of the loading queue
	LinkedList<Message> pendingMessages = new LinkedList<Message>();
	Object queueLock = new Object();

	// Busy counter to handle handler's UI callbacks (display requests processed, notify UI, skip processing)
	protected Object counterLock = new Object();
	int busyCount = 0;

	// Limit number of elements queue can hold from the first element onwards
	private int maxQueueSize = 0;

	// Throttleing threshold (when UI is this busy, we slow down worker)
	int throttleThreshold = 0;

	// Handler on the UI side that receives the results
	protected Handler mainHandler;
	// Worker handler running on a background looper
	protected Handler handler = new ThumbnailHandler(this, BackgroundLooper.getLooper());

	// We access different URLs depending of the source
	private Uri mediaUri = null;

	/**
	 * Loads snippets and thumbnails on the background looper. Operation bits: 1 thumbnail, 2
	 * snippet, 3 both. Results go back through the callback, or through a refresh message 100 on
	 * the main handler.
	 */
	public ThumbnailLoader(final Activity activ, final ThumbnailListener list, final Handler hdnl, final Uri uri)
	{
		activity = activ;
		callback = list;
		bitmapCache = getBitmapCache();
		pathCache = getPathCache();
		mediaUri = uri;
		mainHandler = hdnl;

		if (DeviceUtils.isLargeScreen(activ.getApplicationContext()))
		{
			maxQueueSize = 15;
			throttleThreshold = 10; // throttle whenever more than 10 loaded items await display
		}
		else
		{
			maxQueueSize = 7;
			throttleThreshold = 10;
		}
	}

	private void enqueue(final Message message)
	{
		synchronized(queueLock)
		{
			// Newest requests go to the front and the oldest at the back are dropped, so at most
			// maxQueueSize - 1 stay queued (14 or 6).
			pendingMessages.addFirst(message);
			if (pendingMessages.size() >= maxQueueSize) {
				pendingMessages.removeLast();
			}
		}
		// Process the queue after a short delay
		handler.sendEmptyMessageDelayed(10, 50);
	}

	/**
	 * Runs on the worker looper. Returns true only when something was newly loaded or a thumbnail
	 * was already cached; the busy counter relies on that result.
	 */
	public final boolean processMessage(final Message msg)
	{
		if      (msg == null || activity == null || mainHandler == null || 
				AccountManager2.getInstance().getActiveAccount() == null) return false; 

		final SnippetThumbnailCache cache = getBitmapCache();

		boolean success = false;   
		String guid = null;
		String mimeType = null;
		Object extra = null;
		int orientation = -1;

		if (msg.obj instanceof MessagePayload) {
			final MessagePayload pl = (MessagePayload)msg.obj;
			guid = pl.key;
			mimeType = pl.mimeType;
			extra = pl.extra;
			orientation = pl.orientation;
		}
		else {
			guid = (String)msg.obj;
		}

		if (!TextUtils.isEmpty(guid))
		{
			// (1) SNIPPET (flag 2): Load excerpt of note content
			String path =  getPathCache().get(guid);
			// A cached snippet skips the database read, and then the snippet part alone does not
			// count as success.
			if (((msg.what == 2) || ((msg.what & 2) == 2)) && (path == null))
			{
				path = NoteGroupCursor.getSnippet(activity.getApplicationContext(), guid);
				if (path != null) {
					getPathCache().put(guid, path);
					success = true;
				}
			}
			// (2) THUMBNAIL (flag 1): Load thumbnail associated to this note
			if (((msg.what == 1) || ((msg.what & 1) == 1)))
			{
				// Only for supported mime types
				if (ThumbnailUtil.isSupportedMimeType(mimeType))
				{
					// Check if the current data URI corresponds to LinkedNotes
					final boolean isLinkedNotes = mediaUri.equals(LinkedNotes.linkedNotesUri);
					
					// Check if requested bitmap already cached
					if (!cache.containsKey(guid))
					{
						// On a miss the thumbnail is decoded synchronously on the worker thread.
						Bitmap b = ThumbnailUtil.getThumbnail(activity, guid, isLinkedNotes, thumbWidth, thumbHeight, mimeType, orientation, false, AccountManager2.getInstance().getActiveAccount());
						if (b != null)
						{
							cache.put(guid, b);
							success = true;
						}
					}
					else
					{
						success = true;
					}
				}
			}
			if (success)
			{
				// Without a callback the UI is told only to refresh; this condition is true unless
				// all three operation types are pending.
				if (callback != null)
					notifyCallback(guid, msg.what, extra);
				else
					if (!handler.hasMessages(1) || 
							!handler.hasMessages(3) || 
							!handler.hasMessages(2))
						mainHandler.sendEmptyMessageDelayed(100, 50);
			}
		}
		return success;
	}

	private void notifyCallback(final String guid, final int mesWhat, final Object mesObj)
	{
		// Success raises busyCount in the handler; the posted runnable lowers it again once the UI
		// thread runs it.
		mainHandler.post(new ThumbnailCallbackRunnable(this, guid, mesWhat, mesObj));
	}

	public final String getCachedValue(final String guid)
	{
		return guid != null ? getPathCache().get(guid) : null;
	}


	public final void enqueueLoad(final int operation, final String guid, final String mimeType, final int orientation, final Object extra)
	{
		final MessagePayload pl = new MessagePayload(this);
		pl.key = guid;
		pl.extra = extra;
		pl.mimeType = mimeType;
		pl.orientation = orientation;
		
		final Message message = handler.obtainMessage(operation, pl);
		enqueue(message);
	}


	private SnippetThumbnailCache getBitmapCache()
	{
		if (bitmapCache == null)
		{
			bitmapCache = SnippetThumbnailCache.getInstance();
		}
		return bitmapCache;
	}

	private android.support.v4.util.LruCache<String, String> getPathCache()
	{
		if (pathCache == null)
		{
			pathCache = new android.support.v4.util.LruCache<String, String>(100);
		}
		return pathCache;
	}

	public final boolean hasBitmap(final String guid)
	{
		return getBitmapCache().containsKey(guid);
	}

	public final Bitmap getBitmap(final String guid)
	{
		// Returns null once releaseMemory or destroy has dropped the caches and the shared cache
		// has nothing for this guid.
		return getBitmapCache().get(guid);
	}

	public final Bitmap getPlaceholderBitmap(final String guid, final String mimeType)
	{
		Bitmap bitmap = null;

		// A null or empty mime type gives no placeholder.
		if (!TextUtils.isEmpty(mimeType))
		{
			if (mimeType.startsWith("audio"))
			{
				// Audio files
				if (audioIcon == null) {
					audioIcon = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.ic_attach_audio);
				}
				bitmap = audioIcon.getBitmap();
			}
			else if(mimeType.startsWith("skitch/pdf"))
			{
				// PDF (OCR) files
				if (pdfIcon == null) {
					pdfIcon = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.ic_attach_skitch_pdf);
				}
				bitmap = pdfIcon.getBitmap();
			}
			else if(ThumbnailUtil.isSupportedMimeType(mimeType))
			{
				// Image files: check if fetched bitmap is in the cache
				if (guid != null) bitmap = getBitmapCache().get(guid);
			}
			else
			{
				// Anything else unrecognized
				if (fileIcon == null) {
					fileIcon = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.ic_attach_file);
				}
				bitmap = fileIcon.getBitmap();
			}
		}

		return bitmap;
	}

	/** Destroy the contents of the loader */
	public final void destroy()
	{
		// destroy leaves the worker handler alive, so a request already running sees a null
		// activity and returns false.
		synchronized(lock)
		{
			// Tell worker to cancel current operation
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);

			// Clear cache and references
			bitmapCache = null;
			pathCache = null;
			activity = null;

			mainHandler = null;
		}
	}

	public final void prepareCaches()
	{
		synchronized(lock)
		{
			getBitmapCache();
			getPathCache();
		}
	}

	public final void releaseMemory()
	{
		// Tell worker to cancel current operation
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);

		synchronized(lock)
		{
			// Clear cache and references
			bitmapCache = null;
			pathCache = null;
		}

		// Forces a collection so the dropped caches' bitmaps can be freed.
		System.gc();
	}

	public final void setSource(final EntityHelper list)
	{
		// Cancel current tasks
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		// Cancel pending notifications from last job
		mainHandler.removeMessages(100);

		synchronized(lock)
		{
			if (list != null)
			{
				final NoteGroupCursor newList = (NoteGroupCursor)list;
				mediaUri = newList.notesUri;
			}
		}
	}

	public final void cancelPending()
	{
		// Tell worker to cancel current operation
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
	}

	public final boolean onBroadcast(final String receivedGuid, final String action)
	{
		boolean ret = true;
		if (!TextUtils.isEmpty(receivedGuid))
		{
			// Returns true only for a finished thumbnail, which is evicted and both parts
			// reloaded; finished content or saves only refresh the snippet.
			if      ("com.evernote.action.THUMBNAIL_DONE".equals(action)) {
				LOG.a("mSyncBroadcastReceiver= removing thumbnail");
				getBitmapCache().remove(receivedGuid);
				enqueueLoad(3, receivedGuid, null, -1, null);
				ret = true;
			}
			else
			{
				if ("com.evernote.action.CONTENT_DONE".equals(action) || "com.evernote.action.SAVE_NOTE_DONE".equals(action))
				{
					getPathCache().remove(receivedGuid);
					enqueueLoad(2, receivedGuid, null, -1, null);
				}
				ret = false;
			}
		}
		return ret;
	}
	
	
	/**
	 * Loads a thumbnail synchronously. Audio types take the audio icon, and unsupported or failed
	 * loads fall back to the file icon.
	 */
	public static Bitmap loadThumbnail(final Context context, final String key, final boolean isLinkedNotes, final String mimeType, final int orientation, final int width, final int height, final AccountInfo account)
	{
		if (TextUtils.isEmpty(mimeType)) return null;

		Bitmap thumbnail = null;
		// No else follows, so a supported mime type also replaces the audio icon, and a failed
		// load then drops to the file icon.
		if (mimeType.startsWith("audio"))
		{
			final BitmapDrawable image = (BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_attach_audio);
			thumbnail = image.getBitmap();
		}
		if (ThumbnailUtil.isSupportedMimeType(mimeType))
		{
			if (key != null) {
				thumbnail = ThumbnailUtil.getThumbnail(context, key, isLinkedNotes, width, height, mimeType, orientation, false, account);
			}
		}

		if (thumbnail == null)
		{
			final BitmapDrawable image = (BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_attach_file);
			thumbnail = image.getBitmap();
		}
		
		// If requested width and height are valid and don't fit the current bitmap, scale
		if (thumbnail != null && 
				 (width > 0 && height > 0) &&  
				 (width != thumbnail.getWidth() || height != thumbnail.getHeight()) )
		{
			final Bitmap scaled = Bitmap.createScaledBitmap(thumbnail, width, height, false);
			if (scaled != null)
			{
				return scaled;
			}
		}
		return thumbnail;
	}
}
