/*
 * Supplies the pages of a shop-window carousel to a ViewPager from MarketView data. The
 * constructor indexes catalog items by id and reads the panes and the auto-advance interval. For
 * each page, instantiateItem inflates a layout and bindPaneView fills in texts, price, buy button
 * and images from the pane and its catalog item. Images come from the shared ShopWindowManager
 * cache or are downloaded, and ImageDownloadCallback later caches and displays them.
 * chooseBestImage fixes one image scale in a static field on its first pick, and every later pick
 * in any adapter reuses it until resetImageScale clears it.
 */
package com.evernote.market.shopwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.download.DownloadManager;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.offers.MarketHelper;
import com.evernote.carousel.CarouselPane;
import com.evernote.carousel.CatalogItem;
import com.evernote.carousel.CatalogItemVariant;
import com.evernote.carousel.Image;
import com.evernote.carousel.ImageLabel;
import com.evernote.carousel.Layout;
import com.evernote.carousel.MarketView;
import com.evernote.carousel.ShopWindow;
import com.evernote.carousel.StockStatus;
import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;
import org.a.a.m;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ShopWindowCarouselAdapter extends PagerAdapter {
    static final m logger = LoggerFactory.getLogger(ShopWindowCarouselAdapter.class);
    /**
     * Integer values of the Layout constants, compared against each pane's layout value to choose
     * which layout to inflate.
     */
    private static final int leftLayoutType = Layout.LAYOUT_LEFT.getValue();
    private static final int rightLayoutType = Layout.LAYOUT_RIGHT.getValue();
    private static final int middleLayoutType = Layout.LAYOUT_MIDDLE.getValue();
    private static final int defaultLayoutType = Layout.LAYOUT_DEFAULT.getValue();
    /**
     * -1 means no scale is chosen yet; the field is shared by all adapters, set by the first
     * chooseBestImage call and cleared by resetImageScale.
     */
    private static float imageScale = -1.0f;
    final Context context;
    final ShopWindowFragment fragment;
    final ShopWindowManager imageCache;
    private final MarketView shopWindowData;
    private final ShopWindowViewPager viewPager;
    private List<CarouselPane> panes;
    /**
     * Catalog items keyed by id, so a pane's catalog item id resolves without scanning the list.
     */
    private HashMap<Integer, CatalogItem> catalogItems = new HashMap<>();
    private DownloadManager imageLoader;
    private int intervalMillis = 5000;
    /**
     * Chosen images keyed by position plus "_p" for the main image or "_t" for the title image, so
     * rebuilding a page reuses the same choice instead of picking again.
     */
    private HashMap<String, Image> pickedImages = new HashMap<>();

    public ShopWindowCarouselAdapter(Context context2, ShopWindowFragment fragment2, ShopWindowViewPager viewPager2, MarketView marketView) {
        this.context = context2;
        this.fragment = fragment2;
        this.viewPager = viewPager2;
        this.imageCache = ShopWindowManager.getInstance();
        this.shopWindowData = marketView;
        // Later items with the same id replace earlier ones in the map.
        List<CatalogItem> items = this.shopWindowData.getItems();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CatalogItem catalogItem = items.get(i);
            this.catalogItems.put(catalogItem.getId(), catalogItem);
        }
        ShopWindow shopWindow = this.shopWindowData.getShopWindow();
        this.panes = shopWindow.getCarouselPanes();
        // Intervals below 5000 ms are raised to 5000; e.g. 3000 becomes 5000 while 8000 is kept.
        this.intervalMillis = shopWindow.getCarouselAutoAdvanceInterval();
        if (this.intervalMillis < 5000) {
            this.intervalMillis = 5000;
        }
        this.imageLoader = MarketHelper.getMarketCache();
    }

    @Override
    public int getCount() {
        // Zero pages when the shop window has no pane list.
        if (this.panes == null) {
            return 0;
        }
        return this.panes.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the ViewPager drops and
        // rebuilds every page instead of keeping existing ones.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        long nanoTime = System.nanoTime();
        LinearLayout linearLayout = null;
        try {
            CarouselPane carouselPane = this.panes.get(i);
            int value = carouselPane.getLayout().getValue();
            logger.a((Object) ("instantiateItem :" + i + " pane = " + carouselPane.getName() + " lyt = " + value));
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            // Left, default and middle panes share the standard tablet layout and right panes use
            // their own right layout; any other value leaves the view null.
            if (value == leftLayoutType || value == defaultLayoutType) {
                linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.shopwindow_carousel_item_layout_tablet, null);
            } else if (value == rightLayoutType) {
                linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.shopwindow_carousel_item_layout_tablet_right, null);
            } else {
                linearLayout = value == middleLayoutType ? (LinearLayout) layoutInflater.inflate(R.layout.shopwindow_carousel_item_layout_tablet, null) : null;
            }
            bindPaneView(i, carouselPane, linearLayout);
            viewGroup.addView(linearLayout);
        } catch (Throwable th) {
            logger.b("instantiateItem:", th);
            if (linearLayout != null) {
                viewGroup.addView(linearLayout);
            }
        } finally {
            long nanoTime2 = System.nanoTime();
            logger.a((Object) ("instantiateItem time =" + ((nanoTime2 - nanoTime) / 1000000)));
        }
        // Returned as the page key; isViewFromObject matches it by identity against the added
        // view.
        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        if (obj != null && viewGroup != null) {
            // The key is the page view itself, so removing it from the container is the whole
            // teardown.
            viewGroup.removeView((View) obj);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
    }

    @Override
    public void notifyDataSetChanged() {
        logger.a((Object) "notifyDataSetChanged called");
        super.notifyDataSetChanged();
    }

    /**
     * Starts an ARGB_8888 download of the image URL through the market cache. The view's Integer
     * tag, set by bindPaneView to the page position, is passed on to the callback as its position,
     * or -1 when the tag is absent. Failures to start are caught, so one bad URL does not stop the
     * page from being built.
     */
    private void downloadImage(Image image, View view, int i) {
        try {
            long nanoTime = System.nanoTime();
            Object tag = view.getTag();
            int intValue = tag instanceof Integer ? ((Integer) tag).intValue() : -1;
            String url = image.getUrl();
            AnalyticsTracker.getInstance().trackEvent("Generic", "ShopWindowViewPagerAdapter", "downloadImage", 0);
            // Held weakly so the pending download does not keep the page view alive after
            // destroyItem removes it.
            WeakReference viewRef = new WeakReference<>(view);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            this.imageLoader.downloadBitmap(Uri.parse(url), options, new ImageDownloadCallback(this, url, intValue, nanoTime, i, viewRef, image), null);
        } catch (Exception e) {
            logger.b("downloadImage", e);
        }
    }

    /**
     * Fills one inflated page from its pane, in this order: background color and body text; then
     * the catalog item's title, subtitle, price and buy button; then the link text and click
     * target; and last the main and title images. A style size of 0 means unset and is replaced by
     * a fixed default per text: body 17, title 14, subtitle 12, price 21, buy 14, link 14. Colors
     * go through Color.parseColor, which throws on a malformed string and so ends the rest of the
     * binding.
     */
    private void bindPaneView(int i, CarouselPane carouselPane, LinearLayout linearLayout) {
        String name = carouselPane.getName();
        TextView bodyView = (TextView) linearLayout.findViewById(R.id.title_bodytext);
        List<Image> background = carouselPane.getBackground();
        // Only the first background entry's fallback color is used; the pane's background images
        // are not loaded here.
        if (background != null && background.size() > 0) {
            String fallback = background.get(0).getFallback();
            logger.a((Object) ("instantiateItem : setting bkcolor = " + fallback + " ," + Color.parseColor(fallback)));
            linearLayout.setBackgroundColor(Color.parseColor(fallback));
        }
        float bodySize = (float) carouselPane.getBodyStyle().getSize();
        if (bodySize == 0.0) {
            bodySize = 17.0f;
        }
        String bodyColor = carouselPane.getBodyStyle().getColor();
        int bodyTextColor = Color.parseColor(bodyColor);
        bodyView.setText(carouselPane.getBodyText());
        bodyView.setTextColor(bodyTextColor);
        bodyView.setTextSize(bodySize);
        logger.a((Object) ("instantiateItem : body color = " + bodyColor));
        logger.a((Object) ("instantiateItem : body size = " + bodySize));
        TextView titleView = (TextView) linearLayout.findViewById(R.id.title);
        TextView subtitleView = (TextView) linearLayout.findViewById(R.id.subtitle);
        TextView priceView = (TextView) linearLayout.findViewById(R.id.price);
        Button button = (Button) linearLayout.findViewById(R.id.buy);
        linearLayout.findViewById(R.id.main_image);
        int catalogItemId = carouselPane.getCatalogItemId();
        // An id of 0 means the pane has no catalog item, so title, subtitle, price and button are
        // hidden. They are hidden the same way when the id is not in the map.
        if (catalogItemId != 0) {
            CatalogItem catalogItem = this.catalogItems.get(Integer.valueOf(catalogItemId));
            if (catalogItem != null) {
                String title = catalogItem.getTitle();
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    // The title view is shown only when the catalog item has a title; an empty
                    // title hides the view and skips its style.
                    float titleSize = (float) carouselPane.getTitleStyle().getSize();
                    if (titleSize == 0.0) {
                        titleSize = 14.0f;
                    }
                    String titleColor = carouselPane.getTitleStyle().getColor();
                    int titleTextColor = Color.parseColor(titleColor);
                    titleView.setText(title);
                    titleView.setTextColor(titleTextColor);
                    titleView.setTextSize(titleSize);
                    logger.a((Object) ("instantiateItem : title size = " + titleSize));
                    logger.a((Object) ("instantiateItem : title color = " + titleColor));
                }
                String subtitle = catalogItem.getSubtitle();
                if (TextUtils.isEmpty(subtitle)) {
                    subtitleView.setVisibility(View.GONE);
                } else {
                    float subtitleSize = (float) carouselPane.getSubtitleStyle().getSize();
                    if (subtitleSize == 0.0) {
                        subtitleSize = 12.0f;
                    }
                    String subtitleColor = carouselPane.getSubtitleStyle().getColor();
                    int subtitleTextColor = Color.parseColor(subtitleColor);
                    subtitleView.setText(subtitle);
                    subtitleView.setTextColor(subtitleTextColor);
                    subtitleView.setTextSize(subtitleSize);
                    logger.a((Object) ("instantiateItem : subtitle size = " + subtitleSize));
                    logger.a((Object) ("instantiateItem : subtitle color = " + subtitleColor));
                }
                List<CatalogItemVariant> variants = catalogItem.getVariants();
                // Price and button are driven by getMinMaxNames: a result of length 1 is treated
                // as a single price, two or more as a min and max pair, and a null or empty result
                // hides both.
                if (variants.size() > 0) {
                    // The first variant supplies the stock status, the preorder flag and the SKU
                    // for the buy button.
                    CatalogItemVariant catalogItemVariant = variants.get(0);
                    String[] minMaxNames = MarketHelper.getMinMaxNames(variants);
                    if (minMaxNames == null || minMaxNames.length <= 0) {
                        priceView.setVisibility(View.GONE);
                        button.setVisibility(View.GONE);
                    } else {
                        String priceText;
                        if (minMaxNames.length == 1) {
                            priceText = minMaxNames[0];
                            // A null single price is shown as the free-item string.
                            if (priceText == null) {
                                priceText = this.context.getResources().getString(R.string.free_item);
                            }
                        } else if ("Evernote Premium".equals(name)) {
                            try {
                                priceText = this.context.getResources().getString(R.string.premium_carusel_str, new Object[]{minMaxNames[0], minMaxNames[1]});
                            } catch (Exception e) {
                                priceText = minMaxNames[0] + " - " + minMaxNames[1];
                                logger.b("", e);
                            }
                        } else {
                            priceText = minMaxNames[0] + " - " + minMaxNames[1];
                        }
                        float priceSize = (float) carouselPane.getPriceStyle().getSize();
                        if (priceSize == 0.0) {
                            priceSize = 21.0f;
                        }
                        String priceColor = carouselPane.getPriceStyle().getColor();
                        int priceTextColor = Color.parseColor(priceColor);
                        priceView.setText(priceText);
                        priceView.setTextColor(priceTextColor);
                        priceView.setTextSize(priceSize);
                        logger.a((Object) ("instantiateItem : price size = " + priceSize));
                        logger.a((Object) ("instantiateItem : price color = " + priceColor));
                        // Only a single-price item gets a working buy button; with a range the
                        // button is hidden.
                        if (minMaxNames.length == 1) {
                            boolean outOfStock = catalogItemVariant.getStatus() == StockStatus.OUT_OF_STOCK;
                            boolean isCanPreorder = catalogItemVariant.isCanPreorderSet() ? catalogItemVariant.isCanPreorder() : false;
                            float buySize = (float) carouselPane.getCartLinkStyle().getSize();
                            if (buySize == 0.0) {
                                buySize = 14.0f;
                            }
                            String buyColor = carouselPane.getCartLinkStyle().getColor();
                            String cartLinkStartColor = carouselPane.getCartLinkStartColor();
                            String cartLinkEndColor = carouselPane.getCartLinkEndColor();
                            // The button background is a top-to-bottom gradient between the pane's
                            // two cart-link colors, with 6-pixel rounded corners.
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(cartLinkStartColor), Color.parseColor(cartLinkEndColor)});
                            gradientDrawable.setCornerRadius(6.0f);
                            button.setTextColor(Color.parseColor(buyColor));
                            button.setTextSize(buySize);
                            // setBackground exists from API 16; older releases need
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= 16) {
                                button.setBackground(gradientDrawable);
                            } else {
                                button.setBackgroundDrawable(gradientDrawable);
                            }
                            // An out-of-stock item that allows preorder gets the preorder label.
                            // An out-of-stock item without preorder has its button hidden and the
                            // out-of-stock label shown. An in-stock item keeps the layout's own
                            // button text.
                            if (outOfStock) {
                                if (isCanPreorder) {
                                    button.setText(this.context.getResources().getString(R.string.preorder));
                                } else {
                                    button.setVisibility(View.GONE);
                                    linearLayout.findViewById(R.id.out_of_stock).setVisibility(View.VISIBLE);
                                }
                            }
                            logger.a((Object) ("instantiateItem : buy size = " + buySize));
                            logger.a((Object) ("instantiateItem : buy color = " + buyColor));
                            logger.a((Object) ("instantiateItem : buy gradient start = " + cartLinkStartColor + " end = " + cartLinkEndColor));
                            String sku = catalogItemVariant.getSku();
                            // The click listener is attached only when the item can be bought or
                            // preordered, which are the cases where the button stays visible.
                            if (!outOfStock || (outOfStock && isCanPreorder)) {
                                button.setOnClickListener(new BuyButtonClickListener(this, sku));
                            }
                        } else {
                            button.setVisibility(View.GONE);
                        }
                    }
                } else {
                    priceView.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                }
            } else {
                logger.b("catalog item not found id =" + catalogItemId);
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }
        } else {
            logger.a((Object) ("catalog item is " + catalogItemId));
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }
        TextView linkView = (TextView) linearLayout.findViewById(R.id.linktext);
        String linkText = carouselPane.getLinkText();
        // Without link text the pane gets no click target at all, even if it has a URL.
        if (TextUtils.isEmpty(linkText)) {
            linkView.setVisibility(View.GONE);
        } else {
            float linkSize = (float) carouselPane.getLinkStyle().getSize();
            if (linkSize == 0.0) {
                linkSize = 14.0f;
            }
            String linkColor = carouselPane.getLinkStyle().getColor();
            int linkTextColor = Color.parseColor(linkColor);
            linkView.setText(linkText);
            linkView.setTextColor(linkTextColor);
            linkView.setTextSize(linkSize);
            logger.a((Object) ("instantiateItem : linkstyle size = " + linkSize));
            logger.a((Object) ("instantiateItem : linkstyle color = " + linkColor));
            String url = carouselPane.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // The whole page becomes clickable, not just the link text view.
                linearLayout.setOnClickListener(new FeaturetteClickListener(this, url, name));
            }
        }
        ImageView mainImageView = (ImageView) linearLayout.findViewById(R.id.main_image);
        // Key for this position's main image choice; e.g. position 3 gives "3_p".
        String mainKey = i + "_p";
        Image image = this.pickedImages.get(mainKey);
        if (image == null) {
            // Type 1 marks the main image, so chooseBestImage considers only entries labelled as
            // cropped main images.
            image = chooseBestImage(carouselPane.getMain(), 1);
            if (image != null) {
                this.pickedImages.put(mainKey, image);
                logger.a((Object) ("instantiateItem: main image picked " + image.getUrl() + " scale = " + image.getScale() + " width =" + image.getWidth() + " ht =" + image.getHeight()));
            }
        }
        if (image == null) {
            logger.a((Object) "instantiateItem: main image not found");
        } else {
            String mainUrl = image.getUrl();
            Bitmap bitmap = null;
            boolean mainImageFailed = false;
            // If the cache read throws, the PREF_DELETE_IMAGE_STORE flag is set, an analytics
            // event and an error report are recorded, and the image stays empty without a
            // download.
            try {
                bitmap = this.imageCache.getBitmap(mainUrl, 1);
            } catch (Throwable th) {
                logger.b("instantiateItem url:" + mainUrl, th);
                PrefUtils.getPrefs(this.context).edit().putBoolean("PREF_DELETE_IMAGE_STORE", true).commit();
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindowViewPagerAdapter", "set_pref_delete_image_store", 0);
                ErrorReporter.report(new ReportedException(linkView.toString()), true);
                mainImageFailed = true;
                logger.b("instantiateItem:delete keystore pref set");
            }
            if (!mainImageFailed) {
                if (bitmap != null) {
                    logger.a((Object) ("instantiateItem: main image found in image cache:" + mainUrl));
                    mainImageView.setImageBitmap(bitmap);
                } else {
                    logger.a((Object) ("instantiateItem: main image not found in image cache:" + mainUrl));
                    // The position tag lets downloadImage label the callback with this page's
                    // position.
                    mainImageView.setTag(Integer.valueOf(i));
                    // On a cache miss the view stays empty until ImageDownloadCallback caches the
                    // bitmap and posts it for display.
                    downloadImage(image, mainImageView, 1);
                }
            }
        }
        ImageView titleImageView = (ImageView) linearLayout.findViewById(R.id.title_image);
        String titleKey = i + "_t";
        Image titleImage = this.pickedImages.get(titleKey);
        if (titleImage == null) {
            titleImage = chooseBestImage(carouselPane.getTitle(), 2);
            if (titleImage != null) {
                this.pickedImages.put(titleKey, titleImage);
                logger.a((Object) ("instantiateItem: title image picked " + titleImage.getUrl() + " scale = " + titleImage.getScale() + " width =" + titleImage.getWidth() + " ht =" + titleImage.getHeight()));
            }
        }
        if (titleImage == null) {
            logger.a((Object) "instantiateItem: title image not found");
        } else {
            String titleUrl = titleImage.getUrl();
            boolean titleImageFailed;
            Bitmap titleBitmap;
            try {
                // Title images are read with type 2, the same type ImageDownloadCallback stores
                // them under.
                titleBitmap = this.imageCache.getBitmap(titleUrl, 2);
                titleImageFailed = false;
            } catch (Throwable th) {
                logger.b("url:" + titleUrl, th);
                PrefUtils.getPrefs(this.context).edit().putBoolean("PREF_DELETE_IMAGE_STORE", true).commit();
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindowViewPagerAdapter", "set_pref_delete_image_store", 0);
                ErrorReporter.report(new ReportedException(linkView.toString()), true);
                titleImageFailed = true;
                logger.b("instantiateItem:delete keystore pref set");
                titleBitmap = null;
            }
            if (!titleImageFailed) {
                if (titleBitmap != null) {
                    logger.a((Object) ("instantiateItem: title image found in image cache:" + titleUrl));
                    // The height is scaled to the declared image width, as BitmapDisplayRunnable
                    // does after a download; e.g. a declared width of 400 and a 200x50 bitmap give
                    // a height of 100.
                    double ratio = ((double) titleImage.getWidth()) / ((double) titleBitmap.getWidth());
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleImageView.getLayoutParams();
                    layoutParams.height = (int) (ratio * ((double) titleBitmap.getHeight()));
                    titleImageView.setLayoutParams(layoutParams);
                    titleImageView.setImageBitmap(titleBitmap);
                } else {
                    logger.a((Object) ("instantiateItem: title image not found in image cache:" + titleUrl));
                    titleImageView.setTag(Integer.valueOf(i));
                    downloadImage(titleImage, titleImageView, 2);
                }
            }
        }
    }

    // Uses the image matching the remembered scale; otherwise the cropped image whose width
    // is closest to the wider carousel column, and remembers its scale for later picks.
    private Image chooseBestImage(List<Image> list, int i) {
        Image picked = null;
        // A null or empty list yields null and leaves the static scale unchanged.
        if (list == null || list.size() == 0) {
            return null;
        }
        int size = list.size();
        // With a scale already fixed, the first eligible entry with exactly that scale wins;
        // otherwise the first eligible entry is kept. For type 1 only cropped main images are
        // eligible; for other types every entry is.
        if (imageScale != -1.0f) {
            int index = 0;
            while (index < size) {
                Image candidate = list.get(index);
                if (i != 1 || candidate.getLabel() == ImageLabel.CAROUSEL_PANE_MAIN_IMAGE_CROPPED) {
                    if (candidate.getScale() == imageScale) {
                        picked = candidate;
                        break;
                    } else if (picked != null) {
                        // Keeps the earlier fallback instead of replacing it with a later
                        // non-matching entry.
                        candidate = picked;
                    }
                } else {
                    candidate = picked;
                }
                index++;
                picked = candidate;
            }
        } else {
            // The target width is the wider of the two weighted screen columns; e.g. a screen of
            // 1200 with weights 3 and 2 gives 720 and 480, so the target is 720.
            int screenSize = this.imageCache.screenSize;
            float weightK = (float) this.context.getResources().getInteger(R.integer.carousel_weight_k);
            float weightL = (float) this.context.getResources().getInteger(R.integer.carousel_weight_l);
            float weightSum = weightK + weightL;
            int leftWidth = (int) ((weightK / weightSum) * ((float) screenSize));
            int rightWidth = (int) (((float) screenSize) * (weightL / weightSum));
            int targetWidth = leftWidth > rightWidth ? leftWidth : rightWidth;
            int pickedWidth = 0;
            int index = 0;
            while (index < size) {
                Image candidate = list.get(index);
                if (candidate.getLabel() == ImageLabel.CAROUSEL_PANE_MAIN_IMAGE_CROPPED) {
                    if (picked == null) {
                        pickedWidth = candidate.getWidth();
                        picked = candidate;
                    } else {
                        int width = candidate.getWidth();
                        // The pick moves toward the target from either side: a wider image still
                        // within the target, or a narrower one still at or above it, replaces the
                        // current pick. With target 720 and widths 500, 800, 700, the pick goes
                        // 500, stays 500, then becomes 700.
                        if ((width > pickedWidth && width <= targetWidth) || (width >= targetWidth && width < pickedWidth)) {
                            pickedWidth = width;
                            picked = candidate;
                        }
                    }
                }
                index++;
            }
        }
        // If nothing eligible was found, the first entry is used whatever its label or scale.
        if (picked == null) {
            picked = list.get(0);
        }
        // Only the first pick after a reset fixes the scale, so every later pick, main or title,
        // follows it.
        if (imageScale == -1.0f) {
            imageScale = (float) picked.getScale();
            logger.a((Object) ("image-picked dpi = " + picked.getScale()));
            AnalyticsTracker.getInstance().trackEvent("Generic", "ShopWindowViewPagerAdapter", "dpi_" + imageScale, 0);
        }
        return picked;
    }

    /**
     * Auto-advance interval in ms, at least 5000.
     */
    public final int getIntervalMillis() {
        return this.intervalMillis;
    }

    /**
     * Clears the shared scale so the next chooseBestImage call picks by width again; it does not
     * clear pickedImages, so positions already chosen keep their images.
     */
    public static synchronized void resetImageScale() {
        imageScale = -1.0f;
        logger.a((Object) "image scale cleared");
    }
}
