package com.evernote.market.shopwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.WindowManager;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cache.ImageCache;
import com.evernote.market.cache.MappedKeyStore;
import com.evernote.market.offers.MarketHelper;
import com.evernote.provider.EvernoteProvider;
import com.evernote.carousel.ClientDefinition;
import com.evernote.carousel.ClientPlatform;
import com.evernote.carousel.MarketClient;
import com.evernote.carousel.MarketView;
import com.evernote.carousel.ShopWindow;
import com.evernote.carousel.SlottedTile;
import com.evernote.util.CountryUtils;
import com.evernote.util.DeviceUtils;
import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;
import com.evernote.util.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * This class handles loading and caching of the marketview from the market server
 * Hides all details of useing caches, managing the lifecylce of imagecache, image caches and disk caches of the downloaded views etc
 *
 * @NOTE - All exceptions are rethrown here in order for the caller to know if things failed to load completely
 *
 */
public class ShopWindowManager {
	/**
	 * Shared logger for this class; its type comes from the logging library and is used only
	 * through its logging calls here.
	 */
	static final org.a.a.m LOG = LoggerFactory.getLogger(ShopWindowManager.class.getSimpleName());

	private final Context context; // application context passed from the Evernote.getAppContext();

	/**
	 * Client definition containing the indicating where the request is coming from
	 */
	private ClientDefinition clientDefinition;

	/**
	 * Market View that has all the client information
	 */
	private MarketView marketView;

	/**
	 * The date at which the maketview was fetched from the server
	 */
	private Date cacheTime;


	/**
	 * content for market ad portion downloaded from the server
	 */
	private String slottedTileContent;

	/**
	 * reusable buffer for building the tablet tile content
	 */
	private StringBuilder tileBuffer = new StringBuilder();

	/**
	 * raw byte store, one store per account
	 */
    private ImageCache imageStore;


	/**
	 * image cache for pages
	 */
    private android.support.v4.util.LruCache<String, Bitmap> tileBitmapCache =
			new BitmapLruCache(this);

	/**
	 * image cache for carousel pages
	 */
	private android.support.v4.util.LruCache<String, Bitmap> carouselBitmapCache =
			new ThumbnailLruCache(this);

    // listener for preference changes
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private BroadcastReceiver localeReceiver;

	// number of times holders have acquired reference to this
	int refCount;

	// only launch one cache thread per load of the view
	boolean cacheThreadLaunched;

	String language; /* language for this client to use for market view */
	String country; /* country for this client to use for market view */
	private final boolean isTablet; /* is this tablet */
	private final boolean carouselEnabled; /* is the carousel displayed */

	public final int screenSize; /* larger of the screen's width and height */

	private int versionCode; /* cached app version code */

	/* path to key store */
	private String keystorePath;

	/**
	 * Path of slotted tiles content
	 */
	private String slottedTilesPath;

    public static ShopWindowManager getInstance() {
        return ShopWindowCacheHolder.cache;
	  }

    ShopWindowManager() {
		this.context = Evernote.getAppContext();

		// init - langauge and country
		Locale locale = Locale.getDefault();

		if(PrefUtils.getPrefs(context).getBoolean("market_use_locale_country", false))
			country = locale.getCountry();
		else
			country = CountryUtils.getSavedCountry(context);

		language = locale.getLanguage();

		preferenceListener = new CountryPrefListener(this);
		localeReceiver = new LocaleChangeReceiver(this);

		context.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
		PrefUtils.getPrefs(context).registerOnSharedPreferenceChangeListener(preferenceListener);

		isTablet = DeviceUtils.isTablet(context);

		carouselEnabled = MarketHelper.isTabletLayout(context);
		LOG.d("carousel-check:" + carouselEnabled);

		// init screen size
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = 0;
		int screenHeight = 0;

		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;

			// The larger side is kept regardless of orientation. For example, 800x1280 and
			// 1280x800 both give 1280.
			screenSize = screenWidth > screenHeight ? screenWidth : screenHeight;
		}
		else {
			//noinspection deprecation
			screenHeight = display.getHeight();
			//noinspection deprecation
			screenWidth = display.getWidth();

			screenSize = screenHeight > screenWidth ? screenHeight : screenWidth;
		}

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			// If the package lookup fails, versionCode stays 0 and the cache file becomes
			// marketviewcache_0.
			LOG.b("ShopWindow:ctor",e);
		}

		try {
			String userPath = EvernoteProvider.getUserPath(AccountManager2.getInstance().getActiveAccount().userId, true);
			keystorePath = userPath + File.separatorChar + "market";
		} catch (Exception e) {
			LOG.b("", e);
		}

		initImageStore();
	}

	/**
	 * Get a marketview. First checks for cached view
	 * If none available, fetches it from server
	 *
	 * CALL releaseMarketView when done, for cache handling
	 *
	 * @param forceRefresh - forces a check against the server
	 * @return Market View
	 * @throws Exception
	 */
	public final synchronized MarketView getMarketView(final boolean forceRefresh) throws Exception {
		final boolean shouldForceRefresh = forceRefresh;
		MarketView freshMarketView = null;
		boolean updatedMarketView = false;

		if (shouldForceRefresh)
			LOG.d("getMarketView: refresh forced: " + shouldForceRefresh + " reason = " + (String) null);
		else
			LOG.a("getMarketView");

		Date now = new Date();

		// load market from cache
		if (marketView == null) {
			LOG.a("getMarketView:market view is null");
			long cTime = PrefUtils.getPrefs(context).getLong("PREF_MARKET_VIEW_CACHE_TIME", -1);

			if (cTime != -1) {
				cacheTime = new Date(cTime);
				LOG.a("getMarketView:cachetime =" + cacheTime);
				
				FileInputStream fin = null;
				String cachePath = "";

				try {
					long startTime;
					
					try {
						String userPath = EvernoteProvider.getUserPath(AccountManager2.getInstance().getActiveAccount().userId, true);
						// The file name carries versionCode, so after an app update the old
						// serialized view is never read. It may not deserialize against changed
						// classes.
						cachePath = userPath + File.separatorChar + "market" + File.separatorChar + "marketviewcache_" + versionCode;
						File cacheFile = new File(cachePath);
						
						if (cacheFile.exists()) {
							LOG.a("market view loading from cached file...");
							startTime = System.nanoTime();
							fin = new FileInputStream(cachePath);
							ObjectInputStream ois = new ObjectInputStream(fin);
							marketView = (MarketView) ois.readObject();
							long endTime = System.nanoTime();
							LOG.a("getMarketView:time to de-serialize market view = " + ((endTime - startTime)/1000000));							
						}
						else {
							LOG.a("market view cache file does not exist");

                            // The preference and the file must agree. A stored time with no file
                            // is discarded, so the view is fetched fresh.
                            PrefUtils.getPrefs(context).edit().remove("PREF_MARKET_VIEW_CACHE_TIME").commit();
							cacheTime = null;
						}
					}
					catch (Exception e) {
						// A cache file that cannot be read is deleted along with its time stamp,
						// so the same broken file is not retried on the next call.
						try {
							cacheTime = null;
                            PrefUtils.getPrefs(context).edit().remove("PREF_MARKET_VIEW_CACHE_TIME").commit();

							if (fin != null) {
								fin.close();
								fin = null;
							}

							File cacheFile = new File(cachePath);
							
							if (cacheFile.exists()) {
								cacheFile.delete();
							}
						} catch (Exception ex) {
							LOG.b("getMarketView", ex);
						}

						LOG.b("market view loading from cached file", e);
					}
				}
				finally {
					try {
						if (fin != null)
							fin.close();
					}
					catch (Exception e) {
						// ignore
					}
				}
			}
			else {
				LOG.a("getMarketView:no cachetime found");
			}
		}

		// is this cache expired?
		boolean cacheExpired = false;
		if(marketView != null) {
			// cacheTime is set whenever marketView is non-null. A view read from disk gets the
			// saved preference time, and a fresh view gets `now`. For example, a view cached 61
			// minutes ago gives a diff of 3,660,000 ms, which is more than 3,600,000, so it is
			// expired.
			long diff = now.getTime() - cacheTime.getTime(); // get the time difference - in millis
			// if request has been made after 1hr - request new cache - 60 * 60 * 1000 (1hr)
			if(diff > DateUtils.HOUR_IN_MILLIS) {
				cacheExpired = true;
				LOG.a("getMarketView:cache expired");
			}
		}

		// check against the server if forced, not loaded from storage or expired
		if(shouldForceRefresh || marketView == null || cacheExpired) {
			// check against server
			String cacheTag = null;
			if (marketView != null) {
				cacheTag = marketView.getCacheTag();

				LOG.a("market view cache has expired or forced, cache time = " +
					(cacheTime == null ? "null" : cacheTime.toString()) + " now = " + now +
					" cacheTag =" + (cacheTag));
			}
			else {
				LOG.a("market view is null");
			}

			AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
			MarketClient mClient = null;
			try {
				mClient = MarketHelper.createMarketClient(accountInfo);
				ClientDefinition clientDefinition = getClientDefinition();

				LOG.a("client definition country= " + clientDefinition.getRequestCountry() + " lang=" + clientDefinition.getRequestLanguage());
				freshMarketView = mClient.getMarketView(accountInfo.getAuthToken(), cacheTag, clientDefinition);
			} finally {
				if (mClient != null) {
					MarketHelper.closeMarketClient(mClient);
				}
			}

			// check for newtag, if mismatch, then cache and reload
			String newTag = freshMarketView.getCacheTag();
			// The server's copy is treated as unchanged only when both tags are present and equal.
			// In that case the in-memory view and its cacheTime are kept, so an expired view is
			// not re-stamped here. A null tag on either side counts as changed.
			if (cacheTag != null && newTag != null && TextUtils.equals(cacheTag, newTag)) {
				LOG.d("market view has NOT changed at server, cacheTag =" + freshMarketView.getCacheTag());
				updatedMarketView = true;
			}
			else {
				LOG.d("market view has changed at server, cacheTag =" + freshMarketView.getCacheTag());

				// removeCache clears marketView and slottedTileContent before the fresh view is
				// installed. The null tile content makes the block below rebuild the HTML from the
				// new view.
				removeCache(true);
				cacheTime = now;
				marketView = freshMarketView;
				updatedMarketView = true;
				try {
					LOG.d("market view writing to disk");
					writeToCache();

					LOG.d("market building memory cache");
				} catch (Exception ex) {
					LOG.b("write disk cache", ex);
					// A failed disk write is rethrown, so the caller learns the view was not fully
					// cached. refCount is not incremented on this path.
					throw ex;
				}
			}
		}

		try {
			if (slottedTileContent == null) {
				LOG.d("market building memory cache");
				buildSlottedTileContent();
			}

			if(PrefUtils.getPrefs(context).getBoolean("PREF_DELETE_IMAGE_STORE", false)) {
				try {
					LOG.a("pref set: deleting image store");
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "delete_image_store", 0);
					deleteKeystore();
                    PrefUtils.getPrefs(context).edit().remove("PREF_DELETE_IMAGE_STORE").commit();
				}
				catch (Exception ex) {
					LOG.b("", ex);
				}
			}

			// initialize the image store
			initImageStore();
		} catch (Exception ex) {
			// Any failure while building the tile content or the image store wipes all cached
			// state, on disk and in memory. The next call then starts from the server again.
			// refCount stays unchanged because the caller gets no view.
			removeCache(true);
			throw ex;
		}

		// refCount only counts callers that received a view. Every successful call must be matched
		// by releaseMarketView().
		refCount++;

		LOG.a("getMarketView:market view ref count = " + refCount);

		// download disclaimer!
		if(updatedMarketView) {
			try {
				LOG.a("get new disclaimer");
				String key = getDisclaimerKey();
				byte[] result = getByteArrayFromCache(key.getBytes());

				// A cached entry, even the literal "null" stored for a 4xx reply, stops any
				// further download for this country.
				if(result != null) {
					LOG.a("disclaimer key already exists:" + key);
				}
				else {
					downloadDisclaimer();
				}
			} catch (Throwable e) {
				LOG.b("shouldGetNewDisclaimer", e);
			}
		}

		// return refreshed view
		return marketView;
	}

	/**
	 * Release the market view. this is just to ref count the market view for user of the market view
	 */
	public final synchronized void releaseMarketView() {

		LOG.a("releaseMarketView:market view ref count = " + refCount);

		// refCount never goes below zero, even if release is called more often than get.
		if(refCount > 0)
			refCount--;

		// if market view is null - nothing to do
		if(marketView == null) {
			LOG.a("releaseMarketView:market view is null");
			return;
		}

		// if refCount > 0 - nothing to do
		if(refCount != 0) {
			return;
		}

		// here the ref count for the MarketView dropped to zero

		if(cacheThreadLaunched) {
			LOG.a("releaseMarketView:market view cache thread already launched");
			return;
		}

		// This flag is set before the thread starts, so concurrent releases cannot launch a second
		// thread. It is reset if the start fails, so a later release can try again.
		cacheThreadLaunched = true;

		try {
			Thread cacheThread = new Thread(new ReleaseViewRunnable(this));
			cacheThread.start();
		}
		catch (Exception e) {
			cacheThreadLaunched = false;
			LOG.b("releaseMarketView", e);
		}
	}

	/**
	 *
	 * @return the client definition use to get the market view see {@link ClientPlatform}
	 */
	public final synchronized ClientDefinition getClientDefinition() {

		// The definition is built once from the language and country at that time. resetLocale
		// nulls it so a locale change takes effect.
		if(clientDefinition == null) {
			clientDefinition = new ClientDefinition();
			clientDefinition.setPlatform(ClientPlatform.PLATFORM_EN_ANDROID);
			clientDefinition.setRequestLanguage(language);
			clientDefinition.setRequestCountry(country);
		}

		return clientDefinition;
	}

	/**
	 * bulids a html content that can be viewed by a web view for the slotted shop window
	 * and writes it to disk
	 *
	 * @throws Exception
	 */
	private synchronized void buildSlottedTileContent() throws Exception {

		LOG.a("buildSlottedTileContent");

		String userPath = EvernoteProvider.getUserPath(AccountManager2.getInstance().getActiveAccount().userId, true);

		String slottedTilesContentPathdir = userPath + File.separatorChar + "market";
		File topdir = new File(slottedTilesContentPathdir);

		if (!topdir.exists()) {
			if (!topdir.mkdirs()) {
				throw new Exception("buildSlottedTileContent:dir not created:" + slottedTilesContentPathdir);
			}
		}

		// The tiles HTML is rebuilt from the current view and written to disk. Its path is
		// recorded only on success, so removeCache deletes only a completed file.
		String slottedTileContentPath = slottedTilesContentPathdir + File.separatorChar + "slottedTiles.html";

		LOG.a("buildSlottedTileContent:slotted tiles content filepath = " + slottedTileContentPath);

		FileOutputStream output = null;

		byte[] result;

		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			output = new FileOutputStream(slottedTileContentPath);

			ShopWindow shopwindow = marketView.getShopWindow();
			byte[] bytes;

			// write content for phones
			if(!isTablet) {
				// write the preamble
				buffer.write("<div class=\"tiles-container phone-layout one-column\">".getBytes());
			}

			// write the style - also good for phones - provides margins'
			bytes = shopwindow.getSlottedTilesGlobalStyle().getBytes();
			buffer.write("<style>".getBytes());
			buffer.write(bytes, 0, bytes.length);
			buffer.write("</style>".getBytes());

			LOG.a("buildSlottedTileContent:slotted tiles content style written size = " + bytes.length);

			// write all the tiles, order is by tile order parameter set via the server
			List<SlottedTile> slottedTiles = shopwindow.getSlottedTiles();

			for (int i = 0, len = slottedTiles.size(); i < len; i++) {
				SlottedTile slottedTile = slottedTiles.get(i);
				String content = slottedTile.getContent();

				// Tiles without content are skipped. The rest keep the order the server gave them.
				if (content != null) {
					String tileName = slottedTile.getName();
					bytes = content.getBytes();
					buffer.write(bytes, 0, bytes.length);
					LOG.a("buildSlottedTileContent:slotted tiles content written for tile = " + tileName + " size = " + bytes.length);
				}
			}

			// now write epilogue
			buffer.write("</div>".getBytes());			

			if(isTablet) {
				buffer.write("<div style=\"background-color:#e3e3e3;color: #676d66;clear:both;text-align:center;display:block;padding:24px;\"><a href=\"shopapp://all_products\" STYLE=\"text-decoration: none;color: #676d66;\">".getBytes());
			}
			else {
				buffer.write("<div style=\"background-color:#e3e3e3;color: #676d66;clear:both;text-align:center;display:block;padding:18px;\"><a href=\"shopapp://all_products\" STYLE=\"text-decoration: none;color: #676d66;\">".getBytes());
			}

			buffer.write(context.getResources().getString(R.string.full_collection).getBytes());

			buffer.write("</a></div>".getBytes());
			result = buffer.toByteArray();
			output.write(result);
			output.getFD().sync();
			output.close();

		} catch (Exception e) {
			// On failure, any partial file is closed and deleted. The fields stay unset, and the
			// exception is rethrown.
			LOG.b("buildSlottedTileContent:slotted tiles content", e);

			try {
				if (output != null)
					output.close();

				File slottedTileContentFile = new File(slottedTileContentPath);

				if (slottedTileContentFile.exists()) {
					slottedTileContentFile.delete();
				}
			} catch (Exception ex) {
				LOG.b("buildSlottedTileContent:slotted tiles content", ex);
			}

			throw e;
		}

		slottedTileContent = new String(result);
		slottedTilesPath = slottedTileContentPath;

		LOG.a("buildSlottedTileContent:built slotted tiles content: " + slottedTilesPath + " size = " + slottedTileContent.length());

	}

	/**
	 *
	 * @return get the slotted tile content.. builds the appropriate wrappers for tablets
	 */

	public final synchronized String getSlottedTileContent() {
		int orientation = context.getResources().getConfiguration().orientation;
		String result;

		if(isTablet) {
			// The shared builder is emptied before and after use, so nothing leaks between calls
			// and the big string is not retained.
			tileBuffer.setLength(0);

			// With the carousel, tablets get one extra column: four in landscape and three in
			// portrait, against three and two without it.
			if (carouselEnabled) {
				LOG.a("getSlottedTileContent:tablet carousel");

				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					tileBuffer.append("<div class=\"tiles-container large-tablet-layout four-columns\">");
				}
				else {
					tileBuffer.append("<div class=\"tiles-container large-tablet-layout three-columns\">");
				}
			}
			else {
				LOG.a("getSlottedTileContent:tablet no carousel");

				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					tileBuffer.append("<div class=\"tiles-container large-tablet-layout three-columns\">");
				}
				else {
					tileBuffer.append("<div class=\"tiles-container large-tablet-layout two-columns\">");
				}
			}

			tileBuffer.append(slottedTileContent);

			result = tileBuffer.toString();
			tileBuffer.setLength(0); // any clean up done here
		}
		else {
			LOG.a("getSlottedTileContent:phone no change");
			result = slottedTileContent;
		}

		return result;
	}

	/**
	 * delete all caches that have been written to disk - and recreated to return to
	 * the market
	 */
	final synchronized void removeCache(boolean writeToDisk) {
		// With false, only the in-memory state is cleared, and the disk files stay for the next
		// load.
		if (writeToDisk) {
			try {
				if (slottedTilesPath != null) {
					File cacheDir = new File(slottedTilesPath);

					if (cacheDir.exists()) {
						cacheDir.delete();
						LOG.a("removeCache:removed slotted file");
					}
				}
			}
			catch (Exception e) {
				LOG.b("removeCache", e);
			}

			try {
				String userPath = EvernoteProvider.getUserPath(AccountManager2.getInstance().getActiveAccount().userId, true);
				String cachePath = userPath + File.separatorChar + "market" + File.separatorChar + "marketviewcache_" + versionCode;
				File cacheDir = new File(cachePath);

				if (cacheDir.exists()) {
					cacheDir.delete();
					LOG.a("removeCache:remove marketview cached file");
				}
			}
			catch (Exception e) {
				LOG.b("removeCache", e);
			}
		}

		// clear out market view and cache tiles
		this.marketView = null;
		this.cacheTime = null;

		this.slottedTileContent = null;
		this.slottedTilesPath = null;
	}

	/**
	 * Evict the cache
	 *
	 * Evict all images from internal cache
	 */
	final synchronized void evictImageCache() {
		LOG.a("evicted image cache");
		// evict cached tiles
		this.tileBitmapCache.evictAll();
		this.carouselBitmapCache.evictAll();

		if (imageStore != null) {
			try {
				long timeToClose = System.nanoTime();
				int itemSize = imageStore.size();
				int meanKeyLen = imageStore.maxSize();

				// Compaction is skipped only when the store has fewer than 3 items and maxSize is
				// under 128. For example, 2 items with a maxSize of 100 are left alone, while 3
				// items are always trimmed.
				if (itemSize < 3 && meanKeyLen < 128) {
					LOG.d("not compacting image store mapsize = " +  itemSize + " itemSize = " + meanKeyLen);
				}
				else {
					LOG.d("compacting image store mapsize = " + itemSize + " itemSize = " + meanKeyLen);
					imageStore.trim();
				}

				long timeToCloseEnd = System.nanoTime();
				LOG.d("compact image store time = " + (timeToCloseEnd-timeToClose)/1000000);
			}
			catch (Throwable e) {
				LOG.b("compact image store", e);
			}

			try {
				LOG.d("closing image store");
				long timeToClose = System.nanoTime();
				imageStore.clear();
				long timeToCloseEnd = System.nanoTime();
				LOG.d("closed image store time = " + (timeToCloseEnd-timeToClose)/1000000);
			}
			catch (Throwable e) {
				LOG.b("closing image store", e);
			}
		}
		// After eviction the store reference is dropped. The next getMarketView reopens it through
		// initImageStore.
		imageStore = null;
	}

	/**
	 * gets a bitmap based on its key from the image cache
	 *
	 * @param key - key of the image
	 * @param imageType - 2 for page images, 3 for carousel images
	 * @return  Bitmap object from cache or null if no bitmap found in cache
	 * @throws Exception
	 */
	public final synchronized Bitmap getBitmap(String key, final int imageType) throws Exception {
		// A null or empty key never matches anything, so the lookup ends here.
		if (key == null || key.length() == 0) {
			return null;
		}

		byte[] keyBytes = key.getBytes();
		long time = -1;
        Bitmap bmp = null;

		// Image types other than 2 or 3 skip the memory caches and read only the byte store.
		if(imageType == 2) {
			bmp = this.tileBitmapCache.get(key);
		}
		else if(imageType == 3) {
			bmp = this.carouselBitmapCache.get(key);
		}

		// On a memory hit, the entry is removed from the byte store. Only a memory miss reads the
		// store, and that read repopulates the memory cache below.
		if (bmp != null) {
			if(imageStore != null) {
				imageStore.remove(keyBytes);
			}

			return bmp;
		}

		if (imageStore != null) {
			try {
				time = System.nanoTime();
				bmp = imageStore.getBitmap(keyBytes);
				time = (System.nanoTime() - time)/1000000;
			}
			catch (Throwable e) {
				com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "err_getBitmap", 0);
				try {
					ErrorReporter.report(new ReportedException(e), false);
				} catch (Throwable ex) {
					// ignore
				}

				LOG.b("getImagefromCache", e);
				// Store read failures are reported and rethrown, unlike writes, which are only
				// logged.
				throw e;
			}
		}

		if (bmp == null) {
			return null;
		}

		LOG.a("Bitmap cache: getting bitmap size = [" + MarketHelper.getBitmapSize(bmp) + "] key =" + new String(key) + " time = " + time);

		if(imageType == 2) {
			tileBitmapCache.put(key, bmp);
		}
		else if(imageType == 3) {
			carouselBitmapCache.put(key, bmp);
		}

		return bmp;
	}

	/**
	 * adds a key/value pair to image store
	 *
	 * @param key - key of the value
	 * @param value - byte array value
	 */
	private synchronized void addByteArrayToCache(final String key, final byte[] value) {
		try {
			// Nothing is stored while no holder has the view, so a release in progress does not
			// get new entries written behind it.
			if (refCount == 0) {
				LOG.a("addByteArrayToCache image not cached, since no ref count to market view");
				return;
			}

			if(imageStore != null) {
				byte[] keyBytes = key.getBytes();
				imageStore.putBytes(keyBytes, value);
			}
		}
		catch (Throwable e) {
			LOG.b("addByteArrayToCache", e);
		}
	}

	/**
	 * retreives a byte array from image store
	 *
	 * @param keyBytes - key byte array
	 * @return the value byte array for the key
	 * @throws IOException
	 */
	public final synchronized byte[] getByteArrayFromCache(final byte[] keyBytes) throws IOException {
		if (keyBytes == null || keyBytes.length == 0) {
			return null;
		}

		byte[] ret = null;

		if (this.imageStore != null) {
			// get from keystore
			if (this.imageStore != null) {
				ret = this.imageStore.getBytes(keyBytes);
			}
		}
		return ret;
	}

	/**
	 * add an bitmap to image store
	 *
	 * @param key - key to the image store
	 */
	public final synchronized void addImageToCache(final String key, final Bitmap bmp, final int imageType) {
		try {
			// Same rule as addByteArrayToCache: images arriving after the last release are
			// dropped.
			if (refCount == 0) {
				LOG.a("addImagetoCache image not cached, since no ref count to market view");
				return;
			}

			if(imageType == 2) {
				this.tileBitmapCache.put(key, bmp);
			}
			else if(imageType == 3) {
				this.carouselBitmapCache.put(key, bmp);
			}

			long time = -1;
			if(imageStore != null) {
				try {
					time = System.nanoTime();
					byte[] keyBytes = key.getBytes();

					// An existing key is not rewritten. The store keeps the first bitmap stored
					// under a key.
					if (!imageStore.contains(keyBytes)) {
						imageStore.putBitmap(keyBytes, bmp);
					}
					else
						LOG.a("key already exists: " + new String(key));

					time = (System.nanoTime() - time)/1000000;
				}
				catch (Throwable e) {
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "err_addBitmap", 0);

					try {
						ErrorReporter.report(new ReportedException(e), true);
					} catch (Throwable ex) {
						// ignore
					}

					LOG.b("addImagetoCache", e);
					time = -1;
				}
			}
			LOG.a("Bitmap cache: stored bitmap size = [" + MarketHelper.getBitmapSize(bmp) + "] key =" + new String(key) + " time = " + time);
		}
		catch (Throwable e) {
			LOG.b("addImagetoCache", e);
		}
	}

	/**
	 * caches the market view to disk cache
	 *
	 * @throws Exception
	 */
	private void writeToCache() throws Exception {
		FileOutputStream fos = null;
		String cachePath = null;
		LOG.a("writeToCache:caching market view to disk");

		try {
			String userPath = EvernoteProvider.getUserPath(AccountManager2.getInstance().getActiveAccount().userId, true);

			// create market folder
			cachePath = userPath + File.separatorChar + "market";
			File cDir = new File(cachePath);

			if (!cDir.exists()) {
				if (!cDir.mkdirs()) {
					throw new Exception("dir not created:" + cachePath);
				}
			}

			// housekeeping - remove all previously cached market view files
			try {
				File[] files = cDir.listFiles();

				for (int i = 0; i < files.length; i++) {
					// This deletes every marketviewcache_ file, including those of other app
					// versions. Only the one written below remains.
					if(-1 != files[i].getName().indexOf("marketviewcache_")) {
						boolean isDeleted = files[i].delete();
						LOG.a(files[i].getName() + " deleted:" + isDeleted);
					}
				}
			}
			catch (Exception e) {
				LOG.b("deleting cached files", e);
			}

			cachePath = cachePath + File.separatorChar + "marketviewcache_" + versionCode;
			LOG.a("writeToCache:market view cache file path = " + cachePath);

			long timeToSerialize = System.nanoTime();
			fos = new FileOutputStream(cachePath);
			BufferedOutputStream bos = new BufferedOutputStream(fos, 16 * 1024);
			ObjectOutput os = new ObjectOutputStream(bos);
			os.writeObject(marketView);
			os.flush();
			bos.flush();
			// The data is forced to storage before the time stamp is recorded, so a crash cannot
			// leave a stamp pointing at a partly written file.
			fos.getFD().sync();
			fos.close();

            // The time stamp is written only after the file has been synced and closed. A stored
            // time therefore implies a complete file existed when it was written.
            PrefUtils.getPrefs(context).edit().putLong("PREF_MARKET_VIEW_CACHE_TIME", cacheTime.getTime()).commit();
			long timeToSerializeEnd = System.nanoTime();
			LOG.a("writeToCache:time to serialize market view = " + ((timeToSerializeEnd - timeToSerialize)/1000000));

		} catch (Exception e) {
			LOG.b("writeToCache:", e);

			try {
				if (fos != null) {
					fos.close();
				}

				File cacheFile = new File(cachePath);

				if (cacheFile.exists()) {
					cacheFile.delete();
				}

			} catch (Exception ex) {
				LOG.b("writeToCache", ex);
			}

			throw e;
		}
	}

	private synchronized void deleteKeystore() {
		try {
			if(imageStore != null) {
				imageStore.clear();
				imageStore = null;
			}
		}
		catch (Throwable e1) {
			LOG.b("", e1);
		}

		try {
			// keystorePath is empty when the constructor could not resolve the active account's
			// path. In that case no files are touched.
			if(TextUtils.isEmpty(keystorePath)) {
				LOG.d("key store path is empty");
				return;
			}

			File keystoreFile = new File(keystorePath);

			if(keystoreFile.exists()) {
				File[] files = keystoreFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					String name = files[i].getName();
					// Only .dat files whose names contain marketimage are removed. Other files in
					// the market folder, such as the view cache and the tiles HTML, survive.
					if(!TextUtils.isEmpty(name) && name.endsWith(".dat")) {
						if(-1 != name.indexOf("marketimage")) {
							boolean isDeleted = files[i].delete();
							LOG.a("deleted:" + isDeleted + " :" + files[i].getAbsolutePath());
						}
					}
				}
			}
		} catch (Throwable e1) {
			LOG.b("", e1);

			com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "err_deleteKeystore", 0);
			try {
				ErrorReporter.report(new ReportedException(e1), true);
			} catch (Throwable ex1) {
				// ignore
			}
		}
	}

	/**
	 * marketimage is the name of the image store
	 */
	private synchronized void initImageStore() {
		// The store is only opened when none is open. On failure, the marketimage .dat files are
		// deleted and the open is tried once more. If that also fails, imageStore stays null and
		// all cache calls become no-ops.
		if(imageStore == null ) {
			long timeToOpen = System.nanoTime();
			try {
				LOG.a("initialize image store");
				imageStore = new MappedKeyStore(keystorePath, "marketimage");

				long timeToOpenEnd = System.nanoTime();
				LOG.d("time to initialize image store = " + (timeToOpenEnd - timeToOpen)/1000000);

			}
			catch (Throwable e) {
				LOG.b("error initializing image store", e);

				com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "err_openImageStore", 0);
				try {
					long availableExternal = SystemUtils.getExternalAvailableBytes();
					long totalExternal = SystemUtils.getExternalTotalBytes();
					long marketFolderAvailable = -1;

					try {
						StatFs folderStat = new StatFs(keystorePath);
						long blockSize = folderStat.getBlockSize();
						long blockAvailable = folderStat.getAvailableBlocks();
						// Free space is block size times available blocks. For example, 4096-byte
						// blocks with 1000 available give 4,096,000 bytes. It stays -1 if StatFs
						// fails.
						marketFolderAvailable = blockSize * blockAvailable;
					}
					catch (Exception e1) {
						// nop
					}

					String message = "openImageStore-1:totalExternal = " + totalExternal + " availableExternal = " + availableExternal + " market path available = " + marketFolderAvailable;
					com.crashlytics.android.Crashlytics.log(message);
					ErrorReporter.report(new ReportedException(e), false);
				} catch (Throwable ex) {
					// ignore
				}

				try {
					deleteKeystore();

					LOG.d("trying to recreate again...");

					long startTime = System.nanoTime();
					imageStore = new MappedKeyStore(keystorePath, "marketimage");
					long endTime= System.nanoTime();
					LOG.b("time to initialize(2) image store = " + (((endTime - startTime)/1000000)));
				} catch (Throwable e1) {
					com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "mmap_keystore", "err_openImageStore_2", 0);

					try {
						long availableExternal = SystemUtils.getExternalAvailableBytes();
						long totalExternal = SystemUtils.getExternalTotalBytes();
						long marketFolderAvailable = -1;

						try {
							StatFs folderStat = new StatFs(keystorePath);
							long blockSize = folderStat.getBlockSize();
							long blockAvailable = folderStat.getAvailableBlocks();
							marketFolderAvailable = blockSize * blockAvailable;
						}
						catch (Exception e2) {
							// nop
						}

						String message = "openImageStore-2:totalExternal = " + totalExternal + " availableExternal = " + availableExternal + " market path available = " + marketFolderAvailable;
						com.crashlytics.android.Crashlytics.log(message);
						ErrorReporter.report(new ReportedException(e1), false);
					} catch (Throwable ex) {
						// ignore
					}

					LOG.b("encountered error while recreating keystore again", e1);
				}
			}
		}
	}

	static final private class ShopWindowCacheHolder {
        /**
         * Holder idiom. The singleton is built on the first getInstance() call, and the JVM's
         * class-initialisation guarantee makes that construction happen once, even under
         * concurrent first calls.
         */
        private static final ShopWindowManager cache = new ShopWindowManager();
	}

	/*
	 * key of the disclaimer downloaded from the CDN, e.g. footer.US.html
	 */
	public final synchronized String getDisclaimerKey() {
		// Locale.US fixes the upper-casing, so locales with special case rules cannot change the
		// key. For example, country "us" gives footer.US.html.
		return "footer." + country.toUpperCase(Locale.US) + ".html";
	}

	private String getDisclaimerUrl() {
		return "https://cdn.example/Market/" + getDisclaimerKey();
	}

	private void downloadDisclaimer() {
		try {
			String key = getDisclaimerKey();
			String url = getDisclaimerUrl();

			LOG.a("downloadDisclaimer:" + url);

			long time = System.nanoTime();
			int responseCode = -1;
			HttpGet httpGet = null;

			String content = null;

			try {
				HttpClient client = Evernote.getHttpClient();
				httpGet = new HttpGet(url);
				HttpResponse response = client.execute(httpGet);
				responseCode = response.getStatusLine().getStatusCode();

				HttpEntity entity = response.getEntity();

				// A 4xx reply is cached as the literal text "null", marking the disclaimer as
				// absent so it is not fetched again. Other non-200 replies store nothing and will
				// be retried.
				if (responseCode >= 400 && responseCode < 500) {
					content = "null";
				}
				else if (responseCode == HttpStatus.SC_OK) {
					if (entity != null) {
						InputStream instream = entity.getContent();
						if (instream != null) {
							byte[] buffer = new byte[1024];
							int bytesRead;
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

							// The read loop ends on -1 at end of stream.
							while ((bytesRead = instream.read(buffer)) > 0) {
								byteArrayOutputStream.write(buffer, 0, bytesRead);
							}

							content = byteArrayOutputStream.toString();
						}
						else {
							LOG.a("downloadDisclaimer: inputstream is null");
						}
					}
					else {
						LOG.a("downloadDisclaimer: entity is null");
					}
				}

				if(content != null) {
					addByteArrayToCache(key, content.getBytes());
					LOG.a("downloadDisclaimer: written to cache:" + content);
				}

				// Consuming the entity releases the connection for reuse. On an exception, the
				// request is aborted instead.
				if(entity != null)
					entity.consumeContent();
			} catch (Exception e) {
				LOG.b("cannot check market status", e);
				if(httpGet != null) {
					try {
						httpGet.abort();
					}catch (Exception e1) {
						// ignore
					}
				}
			}

			time = System.nanoTime() - time;

			LOG.a("downloadDisclaimer responseCode =" + responseCode + " time =" + (time/1000000));
		}
		catch (Throwable e) {
			LOG.b("downloadDisclaimer", e);
		}
	}

	/**
	 * Sets the country and languagude light weight method. Clears the cached client definition and the cached market view
	 * Does not reread the Marketview from the server - if the caller wants to do that, use the getInstance().getMarketView();
	 */
	public final synchronized void resetLocale() {
		// This mirrors the constructor's country choice. A preference can switch between the
		// device locale and the saved country.
		boolean useLocale = PrefUtils.getPrefs(Evernote.getAppContext()).getBoolean("market_use_locale_country", false);
		Locale l = Locale.getDefault();

		if(useLocale)
			country = l.getCountry();
		else
			country = CountryUtils.getSavedCountry(context);

		language = l.getLanguage();

		// reset the cached client definition so it can be recreated
		clientDefinition = null;
		// The client definition and all cached views are dropped, so the next getMarketView
		// requests the new language and country.
		removeCache(true);

		LOG.a("cleared the client definition and cached market obj" + " lang=" + language + " country=" + country);
	}

}
