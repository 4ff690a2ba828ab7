/*
 * Renders a list of announcements into rows of two kinds: alert-category items become callout rows
 * and every other item becomes a normal row. getView reuses a recycled view or inflates one
 * through createView, which caches child views in a holder stored as the view's tag. It then binds
 * text, the category header and the "new" divider, and calls loadImage. loadImage fills the image
 * from the shared bitmap cache or queues an ImageRequest whose AdapterImageCallback fetches a
 * thumbnail. Images load only after setWidthNeeded supplies a positive width, and the image view's
 * tag carries the announcement id that ties late bitmaps to the right row.
 */
package com.evernote.announcements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.ui.helper.BitmapLruCache;
import com.origamilabs.library.views.StaggeredGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter responsible for rendering the announcement items into a view. This
 * subclass uses
 * {@link Announcement} data to perform the rendering, and supports two
 * view types:
 *
 * <ul>
 *
 * <li>Normal announcements</li>
 * <li>Callout views</li>
 * </ul>
 *
 * @see Announcement
 * @see AnnouncementViewHolder
 * @see CalloutViewHolder
 */
final class AnnouncementAdapter extends BaseAdapter {

    /**
     * An adapter-owned copy, filled by the constructor and setItems, so changes to the caller's
     * list show only after setItems.
     */
    private final ArrayList<Announcement> items;

    private final AnnouncementQueue imageLoader;

    private final LayoutInflater inflater;

    /**
     * Unread items inserted at or after this time that have not yet been shown get the coloured
     * "new" divider.
     */
    private long sinceTime;

    /**
     * Bound to the main looper and handed to each ImageRequest.
     */
    private Handler handler;

    private BitmapLruCache imageCache;

    AnnouncementsDao dataManager;

    /**
     * Starts at -1; loadImage leaves images alone until this is positive, and it is also the
     * target width for thumbnails and image layout.
     */
    int widthNeeded;

    private BitmapDrawable tileDrawable;

    private int calloutColor;

    /**
     * Text colour of unread items; read items use highlightColor instead.
     */
    private int normalColor;

    private int highlightColor;

    public AnnouncementAdapter(Context context, List<Announcement> items, long since) throws IOException {
        this.items = new ArrayList<Announcement>();
        this.widthNeeded = -1;
        this.handler = new Handler();
        this.imageLoader = AnnouncementQueue.getInstance();
        this.handler = new Handler(context.getMainLooper());
        this.inflater = LayoutInflater.from(context);
        this.dataManager = AnnouncementsDao.getInstance();
        this.imageCache = BitmapLruCache.getInstance();
        Resources resources = context.getResources();
        this.normalColor = resources.getColor(AnnouncementIds.announcement_text);
        this.highlightColor = resources.getColor(AnnouncementIds.announcement_text_read);
        this.calloutColor = resources.getColor(AnnouncementIds.announcement_callout_title);
        // One tiled drawable is shared as the background of every normal row, repeating
        // horizontally.
        this.tileDrawable = (BitmapDrawable) resources.getDrawable(DrawableResources.announcement_tile_background);
        this.tileDrawable.setTileModeX(Shader.TileMode.REPEAT);
        this.items.addAll(items);
        this.sinceTime = since;
    }

    /**
     * Sets the needed width of the content for word wrapping of text/images.
     *
     * @param width
     *            Width in pixels of the control the adapter is rendering in
     */
    public final void setWidthNeeded(int width) {
        Log.d("AnnouncementAdapter", "setWidthNeeded " + width);
        this.widthNeeded = width;
        // Invalidating instead of just notifying makes rows rebind so images are sized and loaded
        // for the new width.
        notifyDataSetInvalidated();
    }

    /** Update the set of items being backed by this adapter */
    public final void setItems(List<Announcement> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    private Announcement getAnnouncement(int position) {
        // Positions outside the list yield null, which getItemId reports as -1.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getAnnouncement(position);
    }

    @Override
    public final long getItemId(int position) {
        Announcement item = getAnnouncement(position);
        return (item == null) ? -1 : item.getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, relying on the list passing one of the same type
        // reported by getItemViewType.
        View view = convertView != null ? convertView : createView(parent, position);
        Announcement item = getAnnouncement(position);
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                AnnouncementViewHolder holder = (AnnouncementViewHolder) view.getTag();
                final int textColor = item.isRead() ? highlightColor : normalColor;
                holder.id = item.getId();
                AnnouncementCategory category = item.getCategory();
                if (category == null) {
                    holder.calloutContainer.setVisibility(View.GONE);
                } else {
                    holder.calloutContainer.setVisibility(View.VISIBLE);
                    // The feed may give a category without its title; the header then shows no title.
                    String categoryTitle = TextUtils.isEmpty(item.getContentCategoryTitle()) ? "" : item.getContentCategoryTitle().toUpperCase(Locale.ENGLISH);
                    // Read items switch to the category's shared grey colour and its read icon;
                    // unread items use the category's own colour and icon.
                    if (item.isRead()) {
                        holder.titleText.setTextColor(category.selectedColor);
                        holder.titleText.setText(categoryTitle);
                        holder.iconView.setImageResource(category.selectedIconRes);
                    } else {
                        holder.titleText.setTextColor(category.color);
                        holder.titleText.setText(categoryTitle);
                        holder.iconView.setImageResource(category.iconRes);
                    }
                }
                holder.positionText.setText(Integer.toString(position));

                holder.subtitleText.setText(item.getTitle());
                holder.subtitleText.setTextColor(textColor);

                holder.bodyText.setText(item.getSpannedDescription());
                holder.bodyText.setTextColor(textColor);

                // Example: an unread item with insert 1000 and shown 0 while sinceTime is 900 gets
                // a visible divider in the category colour; once shown is above 0 it is hidden.
                if (category != null && !item.isRead() && item.getInsert() >= this.sinceTime && item.getShown() <= 0)
                {
                    holder.divider.setBackgroundColor(category.color);
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
                loadImage(holder.image, item);
                break;
            }
            case 1:
                CalloutViewHolder holder = (CalloutViewHolder) view.getTag();
                // Callout rows set the title, the HTML-rendered description and a read-dependent
                // body colour, and set the grid span, when the holder id differs from the item's
                // id.
                if (holder.id != item.getId()) {
                    holder.title.setText(item.getTitle());
                    holder.title.setTextColor(this.calloutColor);
                    holder.body.setText(Html.fromHtml(item.getDescription()));
                    holder.body.setTextColor(item.isRead() ? this.highlightColor : this.normalColor);
                    ((StaggeredGridView.LayoutParams) view.getLayoutParams()).span = -1;
                }
                break;
        }
        return view;
    }

    /**
     * Inflates the layout for the item's view type and caches its child views in a holder set as
     * the view tag, so getView can bind without repeated lookups.
     */
    private View createView(ViewGroup parent, int position) {
        View view;
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                view = this.inflater.inflate(LayoutIds.announcement_item, parent, false);
                AnnouncementViewHolder holder2 = new AnnouncementViewHolder();
                holder2.root = (ViewGroup) view;
                holder2.calloutContainer = (ViewGroup) view.findViewById(AnnouncementDrawableIds.category_container);
                holder2.positionText = (TextView) holder2.calloutContainer.findViewById(AnnouncementDrawableIds.position);
                holder2.titleText = (TextView) holder2.calloutContainer.findViewById(AnnouncementDrawableIds.category_title);
                holder2.iconView = (ImageView) holder2.calloutContainer.findViewById(AnnouncementDrawableIds.category_icon);
                holder2.subtitleText = (TextView) view.findViewById(AnnouncementDrawableIds.title);
                holder2.background = view.findViewById(AnnouncementDrawableIds.tile_background);
                holder2.background.setBackgroundDrawable(this.tileDrawable);
                holder2.image = (ImageView) view.findViewById(AnnouncementDrawableIds.image);
                holder2.bodyText = (TextView) view.findViewById(AnnouncementDrawableIds.description);
                holder2.divider = view.findViewById(AnnouncementDrawableIds.new_indicator);
                view.setTag(holder2);
                break;
            }
            case 1: {
                view = this.inflater.inflate(LayoutIds.announcement_callout_item, parent, false);
                CalloutViewHolder holder3 = new CalloutViewHolder();
                holder3.root = (ViewGroup) view;
                holder3.title = (TextView) view.findViewById(AnnouncementDrawableIds.title);
                holder3.body = (TextView) view.findViewById(AnnouncementDrawableIds.description);
                view.setTag(holder3);
            }
            break;
            // getViewTypeCount reports two types and getItemViewType returns only 0 or 1, so this
            // branch is not reached through getView.
            default: {
                view = null;
            }
            break;
        }
        return view;
    }

    /**
     * With no image URL the view is cleared, untagged and hidden, so a pending callback for it
     * fails matchesView; with no positive width yet the view is left untouched until
     * setWidthNeeded triggers a rebind.
     */
    private void loadImage(ImageView view, Announcement item) {
        if (TextUtils.isEmpty(item.getDescriptionImg())) {
            view.setImageBitmap(null);
            view.setTag(null);
            view.setVisibility(View.GONE);
        } else if (this.widthNeeded > 0) {
            // Drops the old bitmap when the view last showed a different announcement, so the
            // wrong picture is not shown while the new one loads.
            if (view.getTag() == null || ((Long) view.getTag()).longValue() != item.getId()) {
                view.setImageBitmap(null);
            }
            view.setTag(Long.valueOf(item.getId()));
            view.setVisibility(View.VISIBLE);
            // Sizing happens before the bitmap arrives, so a row whose image size is known already
            // reserves its final height.
            layoutImage(item, view);
            Drawable curr = view.getDrawable();
            boolean loadNewImage = false;
            if ((curr instanceof BitmapDrawable && ((BitmapDrawable) curr).getBitmap() == null)
                    || ((BitmapDrawable) curr).getBitmap().isRecycled()) {
                loadNewImage = true;
            }
            // A new load starts only when the view holds no bitmap drawable or its bitmap is
            // missing or recycled.
            if (!(curr instanceof BitmapDrawable) || loadNewImage) {
                // The cache is keyed by the announcement's short guid, the same key given to the
                // queued request.
                Bitmap icon = this.imageCache.get(item.getShortGuid());
                if (icon == null || icon.isRecycled()) {
                    ImageRequest threadSafeRequest = new ImageRequest(this.handler, view, new AdapterImageCallback(this, item),
                            item.getShortGuid());
                    this.imageLoader.enqueue(threadSafeRequest);
                } else {
                    view.setImageBitmap(icon);
                }
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        Announcement item = getAnnouncement(position);
        // Alert-category items use the callout layout (type 1); all others use the normal layout
        // (type 0).
        return AnnouncementCategory.CATEGORY_ALERT == item.getCategory() ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * With a known image size, the width becomes widthNeeded and the height keeps the aspect
     * ratio, e.g. a 600×400 image at width 300 gets height 400/600×300 = 200. Otherwise the image
     * is centred inside its bounds with adjusted bounds.
     */
    void layoutImage(Announcement item, ImageView view) {
        if (item.isDescriptionImgSizeSet()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = this.widthNeeded;
            params.height = (int) ((float) item.getDescriptionImgHeight() / item.getDescriptionImgWidth() * this.widthNeeded);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setAdjustViewBounds(true);
        }
    }
}
