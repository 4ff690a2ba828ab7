package com.evernote.announcements;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Announcement data that can be passed in a Parcel and cloned. A clone gets its own list of side
 * bar callouts.
 */
public class Announcement implements Parcelable, Cloneable {

    public static final Creator<Announcement> CREATOR = new AnnouncementCreator();
    private static final String TAG = "Announcement";
    private long id;
    private long pubDate;
    private String title;
    private String creator;
    private String guidLink;
    private String shortGuid;
    private boolean permLink;
    private boolean freeUsers;
    private boolean premiumUsers;
    private boolean businessUsers;
    private String contentCategory;
    private AnnouncementCategory category;
    private String contentCategoryTitle;
    private String description;
    private String descriptionImg;
    private boolean descriptionImgSizeSet;
    /**
     * A width and height of -1 mean no size has been given. descriptionImgSizeSet records whether
     * one was.
     */
    private int descriptionImgWidth = -1;
    private int descriptionImgHeight = -1;
    private String applicationVersion;
    private String ctaAppStoreUri;
    private String ctaAppStoreProductTitle;
    private String ctaAppStoreProductImg;
    private String ctaMarketUri;
    private String ctaMarketTitle;
    private String ctaMarketShopWindowTitle;
    private String ctaMarketShopWindowUri;
    private String ctaMarketShopWindowImg;
    private String ctaBrowserUri;
    private String ctaBrowserTitle;
    private String ctaBrowserImg;
    private String ctaPremiumTitle;
    private String enexUri;
    private String readMoreUri;
    private String readMoreTitle;
    private String encodedContent;
    /**
     * read, cached, shown and insert are boxed so that null can mean "no stored value", which is
     * distinct from false or 0. The has* methods test for null.
     */
    private Boolean read;
    private Boolean cached;
    private Long shown;
    private Long insert;
    private List<SideBarCallout> sideBarCallouts = new ArrayList<SideBarCallout>();

    // state variables
    private Spanned spannedDescription;    // cached HTML conversion

    /**
     * Package-visible variant of the Parcel constructor
     *
     * @param in Parcel to read from
     */
    Announcement(final Parcel in, final byte ignored) {
        // The byte parameter only makes this signature different, so that package code can reach
        // the private Parcel constructor.
        this(in);
    }

    /**
     * For parcelable
     *
     * @return always 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write this Announcement instance to a Parcel
     *
     * @param dest  The destination Parcel
     * @param flags Unused flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field. A new field must go at the same position in both.
        dest.writeLong(id);
        dest.writeLong(pubDate);
        dest.writeString(title);
        dest.writeString(creator);
        dest.writeString(guidLink);
        dest.writeString(shortGuid);
        dest.writeString(contentCategory);
        dest.writeString(contentCategoryTitle);
        dest.writeString(description);
        dest.writeString(descriptionImg);
        // Booleans are written as bytes 1 or 0 and read back by comparing with 1.
        dest.writeByte((byte) (descriptionImgSizeSet ? 1 : 0));
        dest.writeInt(descriptionImgWidth);
        dest.writeInt(descriptionImgHeight);
        dest.writeString(applicationVersion);
        dest.writeString(ctaAppStoreUri);
        dest.writeString(ctaAppStoreProductTitle);
        dest.writeString(ctaAppStoreProductImg);
        dest.writeString(ctaMarketUri);
        dest.writeString(ctaMarketTitle);
        dest.writeString(ctaMarketShopWindowTitle);
        dest.writeString(ctaMarketShopWindowUri);
        dest.writeString(ctaMarketShopWindowImg);
        dest.writeString(ctaBrowserUri);
        dest.writeString(ctaBrowserTitle);
        dest.writeString(ctaBrowserImg);
        dest.writeString(ctaPremiumTitle);
        dest.writeString(enexUri);
        dest.writeString(readMoreUri);
        dest.writeString(readMoreTitle);
        dest.writeString(encodedContent);
        dest.writeByte((byte) (permLink ? 1 : 0));
        dest.writeByte((byte) (freeUsers ? 1 : 0));
        dest.writeByte((byte) (premiumUsers ? 1 : 0));
        dest.writeByte((byte) (businessUsers ? 1 : 0));
        // Each nullable value is a presence byte, followed by the value only when it is present.
        // For example, read == null writes the single byte 0, while read == false writes 1 and
        // then 0.
        dest.writeByte((byte) (read != null ? 1 : 0));
        if (read != null) {
            dest.writeByte((byte) (read ? 1 : 0));
        }
        dest.writeByte((byte) (cached != null ? 1 : 0));
        if (cached != null) {
            dest.writeByte((byte) (cached ? 1 : 0));
        }
        dest.writeByte((byte) (shown != null ? 1 : 0));
        if (shown != null) {
            dest.writeLong(shown);
        }
        dest.writeByte((byte) (insert != null ? 1 : 0));
        if (insert != null) {
            dest.writeLong(insert);
        }
        // The list is written with type tags. The reader passes the callout class loader so that
        // the callouts can be rebuilt.
        dest.writeValue(sideBarCallouts);
    }

    @Override
    public Object clone() {
        // Delegates to copy(), so clone() also gets a separate callout list and returns null on
        // failure.
        return copy();
    }

    /**
     * Default constructor
     */
    public Announcement() {
    }

    /**
     * Construct an announcement object from a Parcel
     *
     * @param in Parcel to read from
     */
    private Announcement(final Parcel in) {
        id = in.readLong();
        pubDate = in.readLong();
        title = in.readString();
        creator = in.readString();
        guidLink = in.readString();
        shortGuid = in.readString();
        // Goes through the setter so that category is derived again from the string. The parsed
        // category itself is never parcelled.
        setContentCategory(in.readString());
        contentCategoryTitle = in.readString();
        description = in.readString();
        descriptionImg = in.readString();
        descriptionImgSizeSet = in.readByte() == 1;
        descriptionImgWidth = in.readInt();
        descriptionImgHeight = in.readInt();
        applicationVersion = in.readString();
        ctaAppStoreUri = in.readString();
        ctaAppStoreProductTitle = in.readString();
        ctaAppStoreProductImg = in.readString();
        ctaMarketUri = in.readString();
        ctaMarketTitle = in.readString();
        ctaMarketShopWindowTitle = in.readString();
        ctaMarketShopWindowUri = in.readString();
        ctaMarketShopWindowImg = in.readString();
        ctaBrowserUri = in.readString();
        ctaBrowserTitle = in.readString();
        ctaBrowserImg = in.readString();
        ctaPremiumTitle = in.readString();
        enexUri = in.readString();
        readMoreUri = in.readString();
        readMoreTitle = in.readString();
        encodedContent = in.readString();
        permLink = in.readByte() == 1;
        freeUsers = in.readByte() == 1;
        premiumUsers = in.readByte() == 1;
        businessUsers = in.readByte() == 1;
        if (in.readByte() == 1) {
            read = in.readByte() == 1;
        }
        if (in.readByte() == 1) {
            cached = in.readByte() == 1;
        }
        if (in.readByte() == 1) {
            shown = in.readLong();
        }
        if (in.readByte() == 1) {
            insert = in.readLong();
        }
        // Unchecked cast. The value read back is whatever list was written above.
        sideBarCallouts = (List<SideBarCallout>) in.readValue(SideBarCallout.class.getClassLoader());
    }

    /**
     * Get the identifier of this object
     */
    public final long getId() {
        return id;
    }

    /**
     * Set the identifier for this object
     */
    public final void setId(final long id) {
        this.id = id;
    }

    /**
     * Get the creator of the announcement
     */
    public final String getCreator() {
        return creator;
    }

    /**
     * Set the creator of the announcement
     */
    public final void setCreator(final String creator) {
        this.creator = creator;
    }

    /**
     * Get the GUID (uri) of the announcement
     */
    public final String getGuidLink() {
        return guidLink;
    }

    /**
     * Set the GUID (uri) of the announcement
     */
    public final void setGuidLink(final String guidLink) {
        this.guidLink = guidLink;
    }

    /**
     * Is this announcement GUID a permalink
     */
    public final boolean isPermLink() {
        return permLink;
    }

    /**
     * Set whether or not this announcement GUID is a permalink
     */
    public final void setPermLink(final boolean permLink) {
        this.permLink = permLink;
    }

    /**
     * Get the short GUID (short uri) of the announcement
     */
    public final String getShortGuid() {
        return shortGuid;
    }

    /**
     * Set the short GUID (uri) of the announcement
     */
    public final void setShortGuid(final String shortGuid) {
        this.shortGuid = shortGuid;
    }

    /**
     * Should free users see the announcement
     */
    public final boolean isFreeUsers() {
        return freeUsers;
    }

    /**
     * Set whether or not free users should see the announcement
     */
    public final void setFreeUsers(final boolean freeUsers) {
        this.freeUsers = freeUsers;
    }

    /**
     * Should premium users see the announcement
     */
    public final boolean isPremiumUsers() {
        return premiumUsers;
    }

    /**
     * Set whether or not premium users should see the announcement
     */
    public final void setPremiumUsers(final boolean premiumUsers) {
        this.premiumUsers = premiumUsers;
    }

    /**
     * Should business users see the announcement
     */
    public final boolean isBusinessUsers() {
        return businessUsers;
    }

    /**
     * Set whether or not business users should see the announcement
     */
    public final void setBusinessUsers(final boolean businessUsers) {
        this.businessUsers = businessUsers;
    }

    /**
     * Get the category for the announcement
     */
    public final String getContentCategory() {
        return contentCategory;
    }

    /**
     * Set the category for the announcement
     */
    public final void setContentCategory(final String contentCategory) {
        this.contentCategory = contentCategory;
        // category is derived here so that it stays in step with contentCategory. No other setter
        // assigns it.
        this.category = AnnouncementCategory.fromName(contentCategory);
    }

    /**
     * Get the parsed category for the announcement
     */
    public final AnnouncementCategory getCategory() {
        return category;
    }

    /**
     * Get the category title for the announcement
     */
    public final String getContentCategoryTitle() {
        return contentCategoryTitle;
    }

    /**
     * Set the category title for the announcement
     */
    public final void setContentCategoryTitle(final String contentCategoryTitle) {
        this.contentCategoryTitle = contentCategoryTitle;
    }

    /**
     * Create an app store CTA action for this announcement
     *
     * @param context App context
     * @return CTA action or <code>null</code> if the params were invalid
     */
    public final AnnouncementAction createAppStoreCta(final Context context) {
        AnnouncementAction action = null;
        // Needs both a URI and a title, a URI that the URL filter lets through, and a link handler
        // that accepts it. Otherwise the result is null.
        if (!TextUtils.isEmpty(ctaAppStoreUri) && !TextUtils.isEmpty(ctaAppStoreProductTitle) &&
                !AnnouncementsConfig.getUrlFilter().matchesUrl(ctaAppStoreUri) &&
                AnnouncementsConfig.getLinkHandler().canOpenLink(context, ctaAppStoreUri)) {
            action = new AnnouncementAction(ctaAppStoreProductTitle, ctaAppStoreUri,
                    ctaAppStoreProductImg, CtaType.CTA_APP, context, title, shortGuid);
        }
        return action;
    }

    /**
     * Create an market CTA action for this announcement
     *
     * @param context App context
     * @return CTA action or <code>null</code> if the params were invalid
     */
    public final AnnouncementAction createMarketCta(final Context context) {
        AnnouncementAction action = null;
        // Needs the state store to be enabled, a user id greater than 0 and a title. ctaMarketUri
        // is not checked and may be null.
        if (AnnouncementsConfig.getStateStore().isActive() && AnnouncementsConfig.getEvernoteUserId() > 0L &&
                !TextUtils.isEmpty(ctaMarketTitle)) {
            action = new AnnouncementAction(ctaMarketTitle, ctaMarketUri, null, CtaType.CTA_MARKET,
                    context, title, shortGuid);
        }
        return action;
    }

    /**
     * Create an shop window CTA action for this announcement
     *
     * @param context App context
     * @return CTA action or <code>null</code> if the params were invalid
     */
    public final AnnouncementAction createShopWindowCta(final Context context) {
        AnnouncementAction action = null;
        // Uses the same gate as the market CTA, but with the shop window title, URI and image.
        if (AnnouncementsConfig.getStateStore().isActive() && AnnouncementsConfig.getEvernoteUserId() > 0L &&
                !TextUtils.isEmpty(ctaMarketShopWindowTitle)) {
            action = new AnnouncementAction(ctaMarketShopWindowTitle, ctaMarketShopWindowUri,
                    ctaMarketShopWindowImg, CtaType.CTA_SHOW_WINDOW, context, title, shortGuid);
        }
        return action;
    }

    /**
     * Create an browser CTA action for this announcement
     *
     * @param context App context
     * @return CTA action or <code>null</code> if the params were invalid
     */
    public final AnnouncementAction createBrowserCta(final Context context) {
        AnnouncementAction action = null;
        // Only the title is required. A browser CTA may therefore carry a null or empty URI.
        if (!TextUtils.isEmpty(ctaBrowserTitle)) {
            action = new AnnouncementAction(ctaBrowserTitle, ctaBrowserUri, ctaBrowserImg,
                    CtaType.CTA_BROWSER, context, title, shortGuid);
        }
        return action;
    }

    /**
     * Create an premium CTA action for this announcement
     *
     * @param context App context
     * @return CTA action or <code>null</code> if the params were invalid
     */
    public final AnnouncementAction createPremiumCta(final Context context) {
        AnnouncementAction action = null;
        // Offered only when the user id is greater than 0 and the settings store does not report
        // premium. The action carries no URI or image.
        if (AnnouncementsConfig.getEvernoteUserId() > 0L && !AnnouncementsConfig.getSettingStore().isEnabled() &&
                !TextUtils.isEmpty(ctaPremiumTitle)) {
            action = new AnnouncementAction(ctaPremiumTitle, null, null, CtaType.CTA_PREMIUM, context,
                    title, shortGuid);
        }
        return action;
    }

    /**
     * Get the main description of the announcement
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Set the main description of the announcement
     */
    public final void setDescription(final String description) {
        this.description = description;
        // Drops the cached span so that the next getSpannedDescription() parses the new text.
        spannedDescription = null;
    }

    /**
     * Get HTML-Spanned version of the main description of the announcement
     */
    public final Spanned getSpannedDescription() {
        if (spannedDescription == null) {
            // The HTML is parsed once and reused until the description changes.
            spannedDescription = Html.fromHtml(description);
        }
        return spannedDescription;
    }

    /**
     * Cache the HTML-spanned version of the description before rendering it.
     */
    public final void cacheSpannedDescription() {
        // Lets callers pay the parsing cost before rendering instead of during it.
        getSpannedDescription();
    }

    /**
     * Get the main description image of the announcement
     */
    public final String getDescriptionImg() {
        return descriptionImg;
    }

    /**
     * Set the main description image of the announcement
     */
    public final void setDescriptionImg(final String descriptionImg) {
        this.descriptionImg = descriptionImg;
    }

    /**
     * Set the width and height of the description image
     */
    public final void setDescriptionImgSize(final int width, final int height) {
        // No range check. Any width and height, including negatives, are stored and mark the size
        // as set.
        descriptionImgSizeSet = true;
        this.descriptionImgWidth = width;
        this.descriptionImgHeight = height;
    }

    /**
     * Clear/reset the description image size
     */
    public final void clearDescriptionImgSize() {
        // Restores the "no size" values the fields start with.
        descriptionImgSizeSet = false;
        descriptionImgWidth = -1;
        descriptionImgHeight = -1;
    }

    /**
     * Get whether or not the description image size has been set
     */
    public final boolean isDescriptionImgSizeSet() {
        return descriptionImgSizeSet;
    }

    /**
     * Get the set description image width
     */
    public final int getDescriptionImgWidth() {
        return descriptionImgWidth;
    }

    /**
     * Get the set description image height
     */
    public final int getDescriptionImgHeight() {
        return descriptionImgHeight;
    }

    /**
     * Get the application version for the announcement
     */
    public final String getApplicationVersion() {
        return applicationVersion;
    }

    /**
     * Set the application version for the announcement
     */
    public final void setApplicationVersion(final String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    /**
     * Get the app store uri for the announcement
     */
    public final String getCtaAppStoreUri() {
        return ctaAppStoreUri;
    }

    /**
     * Set the app store uri for the announcement
     */
    public final void setCtaAppStoreUri(final String ctaAppStoreUri) {
        this.ctaAppStoreUri = ctaAppStoreUri;
    }

    /**
     * Get the app store product title for the announcement
     */
    public final String getCtaAppStoreProductTitle() {
        return ctaAppStoreProductTitle;
    }

    /**
     * Set the app store product title for the announcement
     */
    public final void setCtaAppStoreProductTitle(final String ctaAppStoreProductTitle) {
        this.ctaAppStoreProductTitle = ctaAppStoreProductTitle;
    }

    /**
     * Get the app store product image for the announcement
     */
    public final String getCtaAppStoreProductImg() {
        return ctaAppStoreProductImg;
    }

    /**
     * Set the app store product image for the announcement
     */
    public final void setCtaAppStoreProductImg(final String ctaAppStoreProductImg) {
        this.ctaAppStoreProductImg = ctaAppStoreProductImg;
    }

    /**
     * Get the market uri for the announcement
     */
    public final String getCtaMarketUri() {
        return ctaMarketUri;
    }

    /**
     * Set the market uri for the announcement
     */
    public final void setCtaMarketUri(final String ctaMarketUri) {
        this.ctaMarketUri = ctaMarketUri;
    }

    /**
     * Get the market title for the announcement
     */
    public final String getCtaMarketTitle() {
        return ctaMarketTitle;
    }

    /**
     * Set the market title for the announcement
     */
    public final void setCtaMarketTitle(final String ctaMarketTitle) {
        this.ctaMarketTitle = ctaMarketTitle;
    }

    /**
     * Get the market shop window uri for the announcement
     */
    public final String getCtaMarketShopWindowUri() {
        return ctaMarketShopWindowUri;
    }

    /**
     * Set the market shop window uri for the announcement
     */
    public final void setCtaMarketShopWindowUri(final String ctaMarketShopWindowUri) {
        this.ctaMarketShopWindowUri = ctaMarketShopWindowUri;
    }

    /**
     * Get the market shop window title for the announcement
     */
    public final String getCtaMarketShopWindowTitle() {
        return ctaMarketShopWindowTitle;
    }

    /**
     * Set the market shop window title for the announcement
     */
    public final void setCtaMarketShopWindowTitle(final String ctaMarketShopWindowTitle) {
        this.ctaMarketShopWindowTitle = ctaMarketShopWindowTitle;
    }

    /**
     * Get the market shop window image for the announcement
     */
    public final String getCtaMarketShopWindowImg() {
        return ctaMarketShopWindowImg;
    }

    /**
     * Set the market shop window image for the announcement
     */
    public final void setCtaMarketShopWindowImg(final String ctaMarketShopWindowImg) {
        this.ctaMarketShopWindowImg = ctaMarketShopWindowImg;
    }

    /**
     * Get the browser uri for the announcement
     */
    public final String getCtaBrowserUri() {
        return ctaBrowserUri;
    }

    /**
     * Set the browser uri for the announcement
     */
    public final void setCtaBrowserUri(final String ctaBrowserUri) {
        this.ctaBrowserUri = ctaBrowserUri;
    }

    /**
     * Get the browser title for the announcement
     */
    public final String getCtaBrowserTitle() {
        return ctaBrowserTitle;
    }

    /**
     * Set the browser title for the announcement
     */
    public final void setCtaBrowserTitle(final String ctaBrowserTitle) {
        this.ctaBrowserTitle = ctaBrowserTitle;
    }

    /**
     * Get the browser image for the announcement
     */
    public final String getCtaBrowserImg() {
        return ctaBrowserImg;
    }

    /**
     * Set the browser image for the announcement
     */
    public final void setCtaBrowserImg(final String ctaBrowserImg) {
        this.ctaBrowserImg = ctaBrowserImg;
    }

    /**
     * Get the enex uri for the announcement
     */
    public final String getEnexUri() {
        return enexUri;
    }

    /**
     * Set the enex uri for the announcement
     */
    public final void setEnexUri(final String enexUri) {
        this.enexUri = enexUri;
    }

    /**
     * Get the read more uri for the announcement
     */
    public final String getReadMoreUri() {
        return readMoreUri;
    }

    /**
     * Set the read more uri for the announcement
     */
    public final void setReadMoreUri(final String readMoreUri) {
        this.readMoreUri = readMoreUri;
    }

    /**
     * Get the read more title for the announcement
     */
    public final String getReadMoreTitle() {
        return readMoreTitle;
    }

    /**
     * Set the read more title for the announcement
     */
    public final void setReadMoreTitle(final String readMoreTitle) {
        this.readMoreTitle = readMoreTitle;
    }

    /**
     * Get the encoded content for the announcement
     */
    public final String getEncodedContent() {
        return encodedContent;
    }

    /**
     * Set the encoded content for the announcement
     */
    public final void setEncodedContent(final String encodedContent) {
        this.encodedContent = encodedContent;
    }

    /**
     * Get the pub date of the announcement
     */
    public final long getPubDate() {
        return pubDate;
    }

    /**
     * Set the pub date of the announcement
     */
    public final void setPubDate(final long pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Get the title of the announcement
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Set the title of the announcement
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Get the cta premium title
     */
    public final String getCtaPremiumTitle() {
        return ctaPremiumTitle;
    }

    /**
     * Set the cta premium title
     */
    public final void setCtaPremiumTitle(final String ctaPremiumTitle) {
        this.ctaPremiumTitle = ctaPremiumTitle;
    }

    /**
     * Factory method to create and add a side bar callout to this announcement.
     *
     * @param position The position in the list of callouts (determines the ordering)
     * @param title    The text title for the callout
     * @param uri      The link target uri
     * @param image    The uri of the image for the callout
     */
    private void createAndAddSideBarCallout(final int position, final String title, final String uri,
                                            final String image) {
        sideBarCallouts.add(new SideBarCallout(position, title, uri, image));
        // Keeps the list ordered by position after every add. Collections.sort is stable, so
        // callouts with equal positions keep their insertion order.
        Collections.sort(sideBarCallouts);
    }

    public final void addSideBarCallout(final SideBarCallout sideBarCallout) {
        sideBarCallouts.add(sideBarCallout);
        Collections.sort(sideBarCallouts);
    }

    /**
     * Returns null, not "[]", when there are no callouts.
     */
    public final String getSideBarCalloutsJson() {
        String result = null;
        if (!sideBarCallouts.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (SideBarCallout callout : sideBarCallouts) {
                jsonArray.put(callout.toJson());
            }
            result = jsonArray.toString();
        }
        return result;
    }

    public final List<SideBarCallout> getSideBarCallouts() {
        // Returns the live list, so changes made by the caller change this announcement.
        return sideBarCallouts;
    }

    public final void setSideBarCalloutsJson(final String json) {
        // Clears first, so null or empty JSON leaves no callouts. If parsing fails partway, the
        // callouts read before the failure stay.
        sideBarCallouts.clear();
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONArray jsonArray = new JSONArray(json);
                for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                    final SideBarCallout callout = new SideBarCallout(jsonArray.getJSONObject(i));
                    // Callouts are kept in JSON array order and are not sorted here.
                    sideBarCallouts.add(callout);
                }
                Log.d(TAG, "Added " + sideBarCallouts.size() + " callouts");
            } catch (final JSONException e) {
                Log.e(TAG, "Error setting side bar callouts from JSON", e);
            }
        }
    }

    /**
     * Does this announcement have a stored "read" value?
     */
    public final boolean hasRead() {
        return read != null;
    }

    /**
     * Has this announcement been read?
     */
    public final boolean isRead() {
        // A missing value counts as unread.
        return read != null && read;
    }

    /**
     * Set the announcement as read or not-read
     */
    public final void setRead(final boolean read) {
        this.read = read;
    }

    /**
     * Does this announcement have a stored "cached" value?
     */
    public final boolean hasCached() {
        return cached != null;
    }

    /**
     * Is this announcement cached
     */
    public final boolean isCached() {
        // A missing value counts as not cached.
        return cached != null && cached;
    }

    /**
     * Indicate whether this announcement is cached
     */
    public final void setCached(final boolean cached) {
        this.cached = cached;
    }

    /**
     * Does this announcement have a stored "shown" value
     */
    public final boolean hasShown() {
        return shown != null;
    }

    /**
     * What was the date the announcement was shown?
     */
    public final long getShown() {
        // Returns -1 when no shown time has been stored.
        return shown == null ? -1 : shown;
    }

    /**
     * Set the date the announcement was shown
     */
    public final void setShown(final long shown) {
        this.shown = shown;
    }

    /**
     * Does this announcement have a stored "insert" value?
     */
    public final boolean hasInsert() {
        return insert != null;
    }

    /**
     * What was the date the announcement was inserted?
     */
    public final long getInsert() {
        // Returns -1 when no insert time has been stored.
        return insert == null ? -1 : insert;
    }

    /**
     * Set the date the announcement was inserted
     */
    public final void setInsert(final long insert) {
        this.insert = insert;
    }

    /**
     * Build a string representation of this object
     */
    @Override
    public String toString() {
        // Uses the platform line separator, so the output differs between systems.
        final String nl = System.getProperty("line.separator");
        final StringBuilder sb = new StringBuilder();
        sb.append("Announcement{").append(nl);
        appendField(sb, "Title", title, nl, "  ");
        appendField(sb, "Id", id, nl, "  ");
        appendField(sb, "PubDate", pubDate, nl, "  ");
        appendField(sb, "Creator", creator, nl, "  ");
        appendField(sb, "GuidLink", guidLink, nl, "  ");
        appendField(sb, "IsPermLink", permLink, nl, "  ");
        appendField(sb, "ShortGuid", shortGuid, nl, "  ");
        appendField(sb, "FreeUsers", freeUsers, nl, "  ");
        appendField(sb, "PremiumUsers", premiumUsers, nl, "  ");
        appendField(sb, "BusinessUsers", businessUsers, nl, "  ");
        appendField(sb, "ContentCategory", contentCategory, nl, "  ");
        appendField(sb, "ContentCategoryTitle", contentCategoryTitle, nl, "  ");
        appendField(sb, "Description", description, nl, "  ");
        appendField(sb, "DescriptionImg", descriptionImg, nl, "  ");
        appendField(sb, "DescriptionImgSizeSet", descriptionImgSizeSet, nl, "  ");
        appendField(sb, "DescriptionImgWidth", descriptionImgWidth, nl, "  ");
        appendField(sb, "DescriptionImgHeight", descriptionImgHeight, nl, "  ");
        appendField(sb, "ApplicationVersion", applicationVersion, nl, "  ");
        appendField(sb, "CtaAppStoreUri", ctaAppStoreUri, nl, "  ");
        appendField(sb, "CtaAppStoreProductTitle", ctaAppStoreProductTitle, nl, "  ");
        appendField(sb, "CtaAppStoreProductImg", ctaAppStoreProductImg, nl, "  ");
        appendField(sb, "CtaMarketUri", ctaMarketUri, nl, "  ");
        appendField(sb, "CtaMarketTitle", ctaMarketTitle, nl, "  ");
        appendField(sb, "CtaMarketShopWindowUri", ctaMarketShopWindowUri, nl, "  ");
        appendField(sb, "CtaMarketShopWindowTitle", ctaMarketShopWindowTitle, nl, "  ");
        appendField(sb, "CtaMarketShopWindowImg", ctaMarketShopWindowImg, nl, "  ");
        appendField(sb, "CtaBrowserUri", ctaBrowserUri, nl, "  ");
        appendField(sb, "CtaBrowserTitle", ctaBrowserTitle, nl, "  ");
        appendField(sb, "CtaBrowserImg", ctaBrowserImg, nl, "  ");
        appendField(sb, "CtaPremiumTitle", ctaPremiumTitle, nl, "  ");
        appendField(sb, "EnexURI", enexUri, nl, "  ");
        appendField(sb, "ReadMoreURI", readMoreUri, nl, "  ");
        appendField(sb, "ReadMoreTitle", readMoreTitle, nl, "  ");
        // Only the length is printed, and 0 when the content is null.
        appendField(sb, "EncodedContent length",
                encodedContent == null ? "0" : Integer.toString(encodedContent.length()), nl, "  ");
        appendField(sb, "Read", read == null ? "null" : Boolean.toString(read), nl, "  ");
        appendField(sb, "Cached", cached == null ? "null" : Boolean.toString(cached), nl, "  ");
        appendField(sb, "Shown", shown == null ? "null" : Long.toString(shown), nl, "  ");
        appendField(sb, "Insert", insert == null ? "null" : Long.toString(insert), nl, "  ");

        // sidebar callouts
        if (!sideBarCallouts.isEmpty()) {
            sb.append("  ").append("Sidebar Callouts").append(nl);
            for (SideBarCallout callout : sideBarCallouts) {
                sb.append("  ").append("  ").append(callout.toString()).append(nl);
            }
        }

        sb.append("}").append(nl);

        return sb.toString();
    }

    private static StringBuilder appendField(final StringBuilder sb, final String name,
                                             final String value, final String nl, final String indent) {
        return sb.append(indent).append(name).append("=").append(value).append(nl);
    }

    private static StringBuilder appendField(final StringBuilder sb, final String name, final long value,
                                             final String nl, final String indent) {
        return appendField(sb, name, Long.toString(value), nl, indent);
    }

    private static StringBuilder appendField(final StringBuilder sb, final String name,
                                             final boolean value, final String nl, final String indent) {
        return appendField(sb, name, Boolean.toString(value), nl, indent);
    }

    /**
     * Create a duplicate of this object with its own list of side bar callouts
     *
     * @return Duplicate copy of this object. May return null on error
     */
    public final Announcement copy() {
        Announcement copy;
        try {
            // Shallow copy: strings, boxed values and the cached Spanned are shared with the
            // original.
            copy = (Announcement) super.clone();

            // clone all of the sidebar callouts
            copy.sideBarCallouts = new ArrayList<SideBarCallout>();
            for (SideBarCallout callout : sideBarCallouts) {
                // Builds new callout objects, so editing a callout in the copy leaves the original
                // untouched.
                copy.createAndAddSideBarCallout(callout.position, callout.title, callout.uri, callout.image);
            }
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected. Callers still have
            // to handle null.
            copy = null;
        }
        return copy;
    }

    /**
     * Reset all data to defaults
     */
    public final void reset() {
        // id is kept. Only the content fields go back to defaults.
        title = null;
        // pubDate goes back to -1, not 0.
        pubDate = -1;
        creator = null;
        guidLink = null;
        permLink = false;
        shortGuid = null;
        freeUsers = false;
        premiumUsers = false;
        businessUsers = false;
        contentCategory = null;
        contentCategoryTitle = null;
        description = null;
        descriptionImg = null;
        descriptionImgSizeSet = false;
        descriptionImgWidth = -1;
        descriptionImgHeight = -1;
        applicationVersion = null;
        ctaAppStoreUri = null;
        ctaAppStoreProductTitle = null;
        ctaAppStoreProductImg = null;
        ctaMarketTitle = null;
        ctaMarketUri = null;
        ctaMarketShopWindowUri = null;
        ctaMarketShopWindowTitle = null;
        ctaMarketShopWindowImg = null;
        ctaBrowserImg = null;
        ctaBrowserTitle = null;
        ctaBrowserUri = null;
        ctaPremiumTitle = null;
        enexUri = null;
        readMoreUri = null;
        readMoreTitle = null;
        encodedContent = null;
        read = null;
        cached = null;
        shown = null;
        insert = null;
        // Empties the existing list in place. Anyone holding a reference from getSideBarCallouts()
        // sees it empty.
        sideBarCallouts.clear();
    }
}
