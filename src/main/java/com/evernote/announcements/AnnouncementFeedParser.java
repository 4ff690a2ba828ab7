/*
 * Downloads an RSS feed and turns each item element into an Announcement, and saves the
 * channel-level fields to the default SharedPreferences. fetchAnnouncements first builds an
 * android.sax element tree and attaches one listener per element of interest, then runs one parse
 * that fires those listeners. Item listeners all write into a single shared Announcement and, for
 * sidebar callouts, into this parser's sidebarCallouts array. ItemEndListener copies and clears
 * that state at each item's end. Channel listeners fill a map that is written to preferences only
 * after the whole parse succeeds.
 */
package com.evernote.announcements;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parses the announcements RSS Feed into a List of Announcements
 */
final class AnnouncementFeedParser
{

  /**
   * Shared by every parser instance and read by PubDateListener. Locale.US makes English day and
   * month names parse whatever the device locale is.
   */
  final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

  /**
   * Working slots for the item being parsed, indexed by callout number 1 to 10, so slot 0 is never
   * written here. Sidebar listeners create entries on demand, and ItemEndListener drains and nulls
   * them at each item's end.
   */
  final SideBarCallout[] sidebarCallouts = new SideBarCallout[11];

  private final URL url;

  /**
   * A malformed feed address fails here with an unchecked exception, so a constructed parser
   * always holds a usable URL.
   */
  AnnouncementFeedParser(String feedUrl)
  {
    try {
      this.url = new URL(feedUrl);
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Opens a new connection on each call. An IOException is rethrown unchecked, and
   * fetchAnnouncements wraps it once more.
   */
  private InputStream openFeedStream() {
    try {
      return url.openConnection().getInputStream();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Fetches and parses the feed on the calling thread, so it blocks until the download and the
   * parse finish. On success it returns one Announcement per item, in document order, and stores
   * the channel fields; on any failure it throws a RuntimeException and writes no preferences.
   */
  public final List<Announcement> fetchAnnouncements(Context ctx)
  {
    List<Announcement> annList = new ArrayList<Announcement>();
    // All listeners must be attached to this tree before Xml.parse runs, because elements without
    // a listener are skipped.
    RootElement root = new RootElement("rss");

    // feed fields consists of all the key/values not in item they are both strings
    HashMap<String, String> feedFieldMap = new HashMap<String, String> ();

    // bind to channel elements
    Element channel = root.getChild("channel");
    bindChannelFields(channel, feedFieldMap);
    bindItemFields(channel, annList);

    InputStream iStream = null;
    try {

      iStream = openFeedStream();
      // Drives every bound listener as elements end. When this returns, annList and feedFieldMap
      // are fully populated.
      Xml.parse(iStream, Xml.Encoding.UTF_8, root.getContentHandler());
      // Preferences are touched only after a successful parse, so a feed that fails partway leaves
      // the previously stored channel values in place.
      SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();

      // Only fields present in the feed are in the map, so a field missing from this feed keeps
      // whatever value an earlier fetch stored.
      for (Map.Entry<String,String> e: feedFieldMap.entrySet()) {
        // all field values are strings
        edit.putString(e.getKey(),e.getValue());
        Log.d("AnnouncementFeedParser", "key=" + e.getKey() + " value=" + e.getValue());
      }
      edit.apply();

    } catch (Exception e) {
      // Catches parse errors, network errors and the RuntimeException from openFeedStream alike,
      // and discards any partially built list.
      throw new RuntimeException(e);
    } finally {
      // iStream stays null when opening the stream threw, so there is nothing to close.
      if (iStream != null ) {
        try {
          iStream.close();
        } catch (IOException e) {
          // A close failure is only logged, so it can't hide the result or an exception already in
          // flight.
          Log.e("AnnouncementFeedParser", "Error closing input stream", e);
        }
      }
    }
    return annList;
  }

  /**
   * Attaches a listener for each FeedField constant under channel, so adding a constant is enough
   * to have that field captured and saved.
   */
  private void bindChannelFields(Element channel, final HashMap<String, String> fieldMap) {
    for (FeedField field : FeedField.values()) {
      // Constants built with the two-argument FeedField constructor carry an empty namespace,
      // which matches un-namespaced RSS elements.
      Element ele = channel.getChild(field.namespace, field.localName);
      ele.setEndTextElementListener(new ChannelTextListener(this, fieldMap, field));
    }
  }

  /**
   * Registers the per-item listeners. They all share one Announcement, which is mutable and reused
   * from item to item, so fields accumulate until the item's end listener snapshots them.
   */
  private void bindItemFields(Element channel, final List<Announcement> annList) {

    final Announcement announcement = new Announcement();

    Element item = channel.getChild("item");

    // Fires after all child element listeners of the item, so the copy it stores holds that item's
    // complete state.
    item.setEndElementListener(new ItemEndListener(this, announcement, annList));

    item.getChild("title").setEndTextElementListener(new TitleListener(this, announcement));

    Element pubDate = item.getChild("pubDate");
    pubDate.setEndTextElementListener(new PubDateListener(this, announcement));

    item.getChild("http://purl.org/dc/elements/1.1/", "creator").setEndTextElementListener(new CreatorListener(this, announcement));
    Element guidEl = item.getChild("guid");

    guidEl.setEndTextElementListener(new GuidTextListener(this, announcement));
    // The guid element needs two listeners: the start listener reads the isPermaLink attribute,
    // and the end listener reads the text.
    guidEl.setStartElementListener(new GuidStartListener(this, announcement));

    item.getChild("http://evernote.com", "shortGuid").setEndTextElementListener(new ShortGuidListener(this, announcement));
    item.getChild("http://evernote.com", "userPrivilege").setEndTextElementListener(new UserPrivilegeListener(this, announcement));
    item.getChild("http://evernote.com", "contentCategory").setEndTextElementListener(new ContentCategoryListener(this, announcement));
    item.getChild("http://evernote.com", "contentCategoryTitle").setEndTextElementListener(new ContentCategoryTitleListener(this, announcement));
    item.getChild("http://evernote.com", "descriptionImg").setEndTextElementListener(new DescriptionImgListener(this, announcement));
    item.getChild("http://evernote.com", "enexURI").setEndTextElementListener(new EnexUriListener(this, announcement));
    item.getChild("http://evernote.com", "readMoreURI").setEndTextElementListener(new ReadMoreUriListener(this, announcement));
    item.getChild("http://evernote.com", "readMoreTitle").setEndTextElementListener(new ReadMoreTitleListener(this, announcement));
    item.getChild("http://evernote.com", "applicationVersion").setEndTextElementListener(new ApplicationVersionListener(this, announcement));
    item.getChild("description").setEndTextElementListener(new DescriptionListener(this, announcement));
    item.getChild("http://purl.org/rss/1.0/modules/content/", "encoded").setEndTextElementListener(new ContentEncodedListener(this, announcement));

    // CTAs
    item.getChild("http://evernote.com", "ctaAppStoreURI").setEndTextElementListener(new CtaAppStoreUriListener(this, announcement));
    item.getChild("http://evernote.com", "ctaAppStoreProductTitle").setEndTextElementListener(new CtaAppStoreProductTitleListener(this, announcement));
    item.getChild("http://evernote.com", "ctaAppStoreProductImg").setEndTextElementListener(new CtaAppStoreProductImgListener(this, announcement));
    item.getChild("http://evernote.com", "ctaMarketProductTitle").setEndTextElementListener(new CtaMarketProductTitleListener(this, announcement));
    item.getChild("http://evernote.com", "ctaMarketProductURI").setEndTextElementListener(new CtaMarketProductUriListener(this, announcement));
    item.getChild("http://evernote.com", "ctaMarketShopWindowURI").setEndTextElementListener(new CtaMarketShopWindowUriListener(this, announcement));
    item.getChild("http://evernote.com", "ctaMarketShopWindowTitle").setEndTextElementListener(new CtaMarketShopWindowTitleListener(this, announcement));
    item.getChild("http://evernote.com", "ctaMarketShopWindowImg").setEndTextElementListener(new CtaMarketShopWindowImgListener(this, announcement));
    item.getChild("http://evernote.com", "ctaBrowserTitle").setEndTextElementListener(new CtaBrowserTitleListener(this, announcement));
    item.getChild("http://evernote.com", "ctaBrowserImg").setEndTextElementListener(new CtaBrowserImgListener(this, announcement));
    item.getChild("http://evernote.com", "ctaBrowserURI").setEndTextElementListener(new CtaBrowserUriListener(this, announcement));
    item.getChild("http://evernote.com", "goPremiumTitle").setEndTextElementListener(new GoPremiumTitleListener(this, announcement));

    // side bar
    for (int i = 1; i <= 10; i++) {
      // Registers three elements per callout number, 1 through 10. The number, for example 3 in
      // sidebarCallout3Title, becomes the slot index in sidebarCallouts and the callout's
      // position.
      item.getChild("http://evernote.com", "sidebarCallout"+i+"URI").setEndTextElementListener(new SidebarCalloutUriListener(this, i));
      item.getChild("http://evernote.com", "sidebarCallout"+i+"Title").setEndTextElementListener(new SidebarCalloutTitleListener(this, i));
      item.getChild("http://evernote.com", "sidebarCallout"+i+"Img").setEndTextElementListener(new SidebarCalloutImgListener(this, i));
    }
  }
}
