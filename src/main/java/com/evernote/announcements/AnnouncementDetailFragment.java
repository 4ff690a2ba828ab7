/*
 * Shows one announcement, received as the "ExtraAnnouncement" parcelable on the host activity's
 * intent, in a detail screen. onCreate reads the announcement and closes the activity if it is
 * missing, then onCreateView inflates the layout, fills the header views, registers two layout
 * listeners and starts a read-state update. addSidebarCallouts adds one row per sidebar callout
 * and loads each row's image in a background task. URLImageParser hands out placeholder drawables
 * for HTML content and fills them when images arrive through AnnouncementsDao, growing the content
 * text view to fit. The tasks share the fragment's stopped flag, set by the lifecycle callbacks,
 * and skip view updates once it is set.
 */
package com.evernote.announcements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This is the class for showing an announcement in a detailed view.
 */
public class AnnouncementDetailFragment extends Fragment {
    /**
     * Set in onCreate from the activity intent; every later step reads it without
     * a null check.
     */
    Announcement announcement;
    /**
     * Kept so addSidebarCallouts, which runs after onCreateView, can inflate callout rows.
     */
    private LayoutInflater inflater;
    private Intent intent;
    TextView titleView;
    TextView contentView;
    ImageView imageView;
    ViewGroup rootView;

    Activity activity;
    /**
     * Cleared at each onCreateView and set by markInactive; onPostExecute of both task types
     * checks it before touching any view.
     */
    boolean stopped;

    /**
     * Guards totalHeight, which each inline image task raises by the pixel height it adds to the
     * content view.
     */
    final Object lock = new Object();
    int totalHeight;

    /**
     * Taken from the announcement in onCreateView; addSidebarCallouts makes one row per entry.
     */
    private List<SideBarCallout> callouts;
    private List<LinearLayout> calloutViews;

    /**
     * Stays null until onCreateView obtains the instance; the image tasks dereference it without a
     * check.
     */
    AnnouncementsDao announcementDao = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        stopped = false;

        // Refreshes the activity reference before it is used for resources and finish() below.
        resolveActivity();

        rootView = (ViewGroup) inflater.inflate(LayoutIds.announcementDetail,
                container, false);
        this.inflater = inflater;

        // Find all the views
        final TextView textContentTypeView = (TextView) rootView.findViewById(AnnouncementDrawableIds.categoryTitle);
        titleView = (TextView) rootView.findViewById(AnnouncementDrawableIds.title);
        // There is a repeating title background view that needs repeating
        BitmapDrawable repeatingBackground = (BitmapDrawable) activity.getResources().getDrawable(DrawableResources.titleBackgroundTile);
        // Only the X axis repeats, so the title tile is repeated across the header's width.
        repeatingBackground.setTileModeX(Shader.TileMode.REPEAT);
        View headerView = rootView.findViewById(AnnouncementDrawableIds.titleBackground);
        headerView.setBackgroundDrawable(repeatingBackground);
        final TextView summaryView = (TextView) rootView.findViewById(AnnouncementDrawableIds.description);
        contentView = (TextView) rootView.findViewById(AnnouncementDrawableIds.content);
        ImageView contentTypeIcon = (ImageView) rootView.findViewById(AnnouncementDrawableIds.categoryIcon);
        imageView = (ImageView) rootView.findViewById(AnnouncementDrawableIds.descriptionImage);

        int currentOrientation = activity.getResources().getConfiguration().orientation;

        // Null here means onCreate could not read the extra and has already finished the activity;
        // the bare layout is returned unfilled.
        if (announcement == null) {
            return rootView;
        }

        callouts = announcement.getSideBarCallouts();


        /**
         * Tries to grab the instance of the announcements dao.
         */
        try {
            // If obtaining the instance fails, the catch below finishes the activity and none of
            // the view setup runs.
            announcementDao = AnnouncementsDao.getInstance();
        } catch (IOException e2) {
            Log.e("AnnouncementDetailActivity", "Error getting announcement dao" + e2.getMessage());
            // On failure announcementDao stays null, so the screen is closed and nothing else runs.
            activity.finish();
            return rootView;
        }

        // Set the content of the views
        if (textContentTypeView != null) {
            textContentTypeView.setText(announcement.getContentCategoryTitle());
            textContentTypeView.setTextColor(announcement.getCategory().color);
        }

        if (contentTypeIcon != null) {
            contentTypeIcon.setImageResource(announcement.getCategory().iconRes);
        }

        if (titleView != null) {
            titleView.setText(announcement.getTitle());
        }

        if (summaryView != null) {
            // Only leading and trailing newlines and tabs are removed; see trimWhitespace.
            summaryView.setText(trimWhitespace(announcement.getDescription()));
        }

        // Both listeners receive this fragment; the second one is registered on the content text
        // view's observer.
        final ViewTreeObserver layoutObserver = rootView.getViewTreeObserver();
        if (layoutObserver.isAlive()) {
            layoutObserver.addOnGlobalLayoutListener(new DetailLayoutListener(this));
            ViewTreeObserver textViewObserver = contentView.getViewTreeObserver();
            if (layoutObserver.isAlive()) {
                textViewObserver.addOnGlobalLayoutListener(new DetailGlobalLayoutPoster(this));
            }
        }


        // Mark as read
        announcement.setRead(true);
        // The in-memory flag is set first, then ReadStateUpdater is started with this fragment.
        new ReadStateUpdater(this).start();

        return rootView;
    }


    /**
     * Formats the html given
     *
     * @param html html to format
     * @return formatted html
     */
    static String formatHtml(String html) {
        // A null or empty string is returned unchanged.
        if (!TextUtils.isEmpty(html)) {
            html = trimWhitespace(html);
            // An img tag, optionally wrapped in anchor tags and preceded or followed by paragraph
            // tags and whitespace, is reduced to the img tag alone between two br tags. Example:
            // <p><img src="a.png"/></p> becomes <br><img src="a.png"/> <br>. At least one
            // paragraph tag must follow the image for the pattern to match.
            html = html.replaceAll("(((</?p>)?\\s*)+)(<a.*?>)*?(<img.*?/>)(</a>)*?((\\s*(</?p>))+)", "<br>$5 <br>");
            // Wraps each heading's inner text in a font tag of a fixed colour. Example:
            // <h2>Tips</h2> becomes <h2><font color="#7e9aaf">Tips</font></h2>. Any digit is
            // accepted, so the opening and closing levels need not match.
            return html.replaceAll("(<h[0-9]>)(.*?)(</h[0-9]>)", "$1<font color=\"#7e9aaf\">$2</font>$3");
        }
        return html;
    }

    /**
     * Strips only '\n' and '\t' from both ends; spaces are kept. Example: "\n\tHi\n" gives start 2
     * and end 4, so the result is "Hi". Null, empty or all-newline/tab input yields "", because
     * start is not below end.
     */
    private static String trimWhitespace(String html) {
        String result = "";
        // Start, end whitespace trimming
        if (!TextUtils.isEmpty(html)) {
            int start = 0;
            int end = html.length();
            for (int i = 0; i < html.length(); i++) {
                if (html.charAt(i) == '\n' || html.charAt(i) == '\t') {
                    start++;
                } else {
                    break;
                }
            }

            for (int i = html.length() - 1; i >= 0; i--) {
                if (html.charAt(i) == '\n' || html.charAt(i) == '\t') {
                    end--;
                } else {
                    break;
                }
            }

            if (start < end) {
                result = html.substring(start, end);
            }
        }
        return result;
    }

    private void markInactive() {
        stopped = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Inactive only when the fragment is being removed, not when it is merely stopped.
        if (isRemoving()) {
            markInactive();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        markInactive();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        markInactive();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetch Activity
        resolveActivity();

        // Reads the intent of the host activity, so this fragment depends on that activity having
        // been started with the extra.
        intent = activity.getIntent();

        // A missing extra is turned into an exception, so one catch handles both a missing extra
        // and a failed cast.
        try {
            announcement = (Announcement) intent.getParcelableExtra("ExtraAnnouncement");
            if (announcement == null) {
                throw new Exception("null announcement");
            }
        } catch (Exception e) {
            Log.e("AnnouncementDetailActivity", "No announcement to display!" + e.getMessage());
            // announcement stays null; the screen is closed and onCreateView returns the bare view.
            activity.finish();
        }
    }


    /**
     * Stores a reference to the parent activity if the fragment is attached.
     */
    private void resolveActivity() {
        // When the fragment is detached, the previous reference, possibly null, is kept.
        FragmentActivity resolvedActivity = getActivity();
        if (resolvedActivity != null) {
            activity = resolvedActivity;
        }
    }


    /**
     * Returns origWidht / origHeight * newWidth, truncated. Callers choose the argument order:
     * (height 300, width 600, target width 400) gives 0.5 * 400 = 200 as a height. A zero second
     * argument makes the float division infinite or NaN before the cast.
     */
    protected static int scaledHeight(int origWidht, int origHeight, int newWidth) {
        return (int) (((float) origWidht / origHeight) * newWidth);
    }

    protected static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the display density, and the result is truncated.
        // Example: 8dp at density 2.0 gives 16.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));

    }

    final void addSidebarCallouts() {
        // Null or empty callouts add nothing.
        if (callouts == null || callouts.size() <= 0) {
            return;
        }
        calloutViews = new ArrayList<LinearLayout>();
        for (int i = 0; i < callouts.size(); i++) {
            // Inflated with rootView only for layout parameters and not attached; the row is added
            // to the callout list below.
            LinearLayout childView = (LinearLayout) inflater.inflate(LayoutIds.sidebarCallout, rootView, false)
                    .findViewById(AnnouncementDrawableIds.sidebarCallout);

            TextView title = (TextView) childView.findViewById(AnnouncementDrawableIds.sidebarCalloutTitle);
            title.setText(callouts.get(i).getTitle());

            calloutViews.add(i, childView);
            ViewGroup calloutList = (ViewGroup) rootView.findViewById(AnnouncementDrawableIds.sidebarCallouts);
            calloutList.addView(childView);

            // One task per callout: its image URL goes to execute, and its uri is kept as the
            // task's link.
            new SidebarCalloutImageGetter(this,
                    (ImageView) childView.findViewById(AnnouncementDrawableIds.sidebarCalloutImage),
                    callouts.get(i).getUri()).execute(callouts.get(i).getImage());
        }
    }

    /**
     * Image getter for html content that loads the images asynchronously.
     */
    public final static class URLImageParser implements Html.ImageGetter {
        final AnnouncementDetailFragment fragment;
        final Context context;
        final TextView textView;
        boolean firstRequest;

        public URLImageParser(final AnnouncementDetailFragment fragment,
                              final TextView textView, final Context context) {
            this.fragment = fragment;
            this.context = context;
            this.textView = textView;
            this.firstRequest = true;
        }

        /**
         * Returns an empty placeholder at once and fills it when the task completes. Only the
         * first call is flagged for reuse, so only the first image in the HTML can be matched
         * against the description image.
         */
        @Override
        public final Drawable getDrawable(final String source) {
            ForwardingDrawable drawable = new ForwardingDrawable(fragment);
            new ImageGetterAsyncTask(this,drawable, firstRequest).execute(source);
            if (firstRequest) {
                firstRequest = false;
            }
            return drawable;
        }

        public static class ImageGetterAsyncTask
                extends AsyncTask<String, Void, Drawable> {
            String url;
            final URLImageParser parser;
            final ForwardingDrawable drawable;
            final boolean reuseSimilar;

            public ImageGetterAsyncTask(final URLImageParser parser, final ForwardingDrawable drawable, boolean reuse) {
                super();
                this.parser = parser;
                this.drawable = drawable;
                this.reuseSimilar = reuse;
            }

            @Override
            protected Drawable doInBackground(final String... params) {
                this.url = params[0];
                Drawable result;
                // When flagged and similar to the description image, the thumbnail bitmap is taken
                // from the DAO instead of loading the image again.
                if (reuseSimilar && checkSimilarImageUrl(this.url,
                        parser.fragment.announcement.getDescriptionImg())) {
                    // reuse the bitmap that was already fetched as the image in the top view section
                    result = new BitmapDrawable(parser.fragment.getResources(),
                            parser.fragment.announcementDao.getThumbnailBitmap(parser.fragment.announcement));
                } else {
                    // load the image
                    result = fetchDrawable(url);
                }

                return result;
            }

            @Override
            protected void onPostExecute(final Drawable result) {
                // A null result, for example from a failed fetch, or a stopped fragment leaves
                // everything unchanged.
                if (result != null && !parser.fragment.stopped) {
                    // A reused image is shown in the top image view, and the placeholder is left
                    // without an inner drawable.
                    if (reuseSimilar && checkSimilarImageUrl(this.url,
                            parser.fragment.announcement.getDescriptionImg())) {
                        parser.fragment.imageView.setImageDrawable(result);
                    } else {
                        // Height is scaled to the content width. Example: a bitmap 600 wide and
                        // 300 high with content width 400 gives 200.
                        final int height = AnnouncementDetailFragment.scaledHeight(
                                ((BitmapDrawable) result).getBitmap().getHeight(),
                                ((BitmapDrawable) result).getBitmap().getWidth(),
                                parser.fragment.contentView.getWidth());

                        drawable.setBounds(0, 0,
                                parser.textView.getWidth() + 0, height);
                        drawable.drawable = result;
                        // Extra height is the image height plus padding and margin on both sides.
                        // Example: height 200, padding 4dp and margin 8dp at density 2 give 200 +
                        // 16 + 32 = 248.
                        final int added = height + AnnouncementDetailFragment.dpToPx(parser.fragment.activity, ResourceIds.inlineImagePadding) * 2
                                + AnnouncementDetailFragment.dpToPx(parser.fragment.activity, ResourceIds.inlineImageMargin) * 2;
                        synchronized (parser.fragment.lock) {
                            parser.fragment.totalHeight += added;
                        }
                        // The text view's current height is raised by the same amount that was
                        // added to totalHeight.
                        parser.textView.setHeight((added + parser.textView.getHeight()));
                    }
                }
            }

            /**
             * Checks whether two image urls point to the same image, ignoring the size part of the file name.
             */
            private boolean checkSimilarImageUrl(final String imgUrl, final String imgUrlOther) {
                boolean result = false;
                if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(imgUrlOther)) {
                    // Keeps the text from the last slash up to the first WIDTHxHEIGHT pattern,
                    // followed by whatever comes after that pattern. Example:
                    // ".../img/photo_100x50.png" becomes "/photo_.png", and so does
                    // ".../img/photo_640x320.png". A URL without such a pattern is left whole.
                    String urlNumbers = imgUrl.replaceFirst("(.*)(/(?=[^/]*$).*?)([0-9]+x[0-9]+)", "$2");
                    String otherNumbers = imgUrlOther.replaceFirst("(.*)(/(?=[^/]*$).*?)([0-9]+x[0-9]+)", "$2");

                    // Containment in either direction counts as similar; an empty URL on either
                    // side never does.
                    result = urlNumbers.contains(otherNumbers) || otherNumbers.contains(urlNumbers);
                }
                return result;
            }


            public Drawable fetchDrawable(final String urlString) {
                Drawable drawable = null;

                // The DAO is asked for the image at the content view's width, with -1 passed for
                // the height.
                try {
                    // fetch the bitmap
                    drawable = new BitmapDrawable(parser.fragment.activity.getResources(),
                            parser.fragment.announcementDao.getImage(parser.fragment.announcement, urlString,
                                    parser.fragment.contentView.getWidth(), -1));

                    // make sure the width matches the textviews.
                    // this will pad the image if it does not match
                    if (((BitmapDrawable) drawable).getBitmap().getWidth() < parser.fragment.contentView.getWidth()) {
                        Bitmap originalImage = ((BitmapDrawable) drawable).getBitmap();
                        Bitmap scaledImage = Bitmap.createBitmap(parser.fragment.contentView.getWidth(),
                                ((BitmapDrawable) drawable).getBitmap().getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas tempCanvas = new Canvas(scaledImage);

                        float originBitmapWidth = (float) ((parser.fragment.contentView.getWidth()
                                - ((BitmapDrawable) drawable).getBitmap().getWidth()) / 2.0);
                        tempCanvas.drawBitmap(originalImage, originBitmapWidth, 0, null);

                        drawable = new BitmapDrawable(parser.fragment.activity.getResources(), scaledImage);
                    }

                    final int desiredWidth = parser.fragment.contentView.getWidth() + 0;
                    // Once padded, the bitmap width equals the content width and the height is
                    // unchanged. A wider bitmap's height is scaled down in proportion.
                    drawable.setBounds(0, 0, desiredWidth,
                            AnnouncementDetailFragment.scaledHeight(((BitmapDrawable) drawable).getBitmap().getHeight(),
                                    ((BitmapDrawable) drawable).getBitmap().getWidth(),
                                    parser.fragment.contentView.getWidth()));
                } catch (Exception e) {
                    // Any failure yields null, which onPostExecute ignores.
                    return null;
                }

                return drawable;
            }

            private InputStream fetch(final String urlString) throws IOException {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(urlString);
                HttpResponse response = httpClient.execute(request);
                return response.getEntity().getContent();
            }
        }
    }

    /**
     * Async class for fetching the image of a sidebar callout and showing it in its
     * {@link android.widget.ImageView}.
     */
    static class SidebarCalloutImageGetter
            extends AsyncTask<String, Void, Drawable> {
        String url;
        final AnnouncementDetailFragment fragment;

        /**
         * {@link ImageView} to use
         */
        final ImageView imageView;
        /**
         * The callout uri given at construction; the click listener set in onPostExecute receives
         * this task.
         */
        final String link;

        public SidebarCalloutImageGetter(final AnnouncementDetailFragment fragment,
                                         final ImageView imageView, final String link) {
            super();
            this.fragment = fragment;
            this.imageView = imageView;
            this.link = link;
        }

        @Override
        protected Drawable doInBackground(final String... params) {
            url = params[0];

            // The target height is the callout image dimension minus the padding on both sides.
            // Example: 100px minus 2 × 8px gives 84.
            int widthDimen = fragment.activity.getResources().getDimensionPixelSize(ResourceIds.calloutImageWidth)
                    // minus the total padding
                    - fragment.getResources().getDimensionPixelSize(ResourceIds.calloutImagePadding) * 2;
            // attempt to get the image from the announcement
            Bitmap b = fragment.announcementDao.getImage(fragment.announcement,
                    url, -1, widthDimen);
            Drawable d = new BitmapDrawable(fragment.getResources(), b);
            // Width is the width that keeps the aspect ratio at that height. Example: a 200×100
            // bitmap at height 84 gives 168.
            int width = AnnouncementDetailFragment.scaledHeight(b.getWidth(), b.getHeight(), widthDimen);
            d.setBounds(0, 0, width, widthDimen);
            final ImageView view = this.imageView;

            // resize the image view on the UI thread
            fragment.activity.runOnUiThread(new SidebarImageResizer(this, view, width));
            return d;
        }

        @Override
        protected void onPostExecute(final Drawable result) {
            // After the fragment is stopped, neither the image nor the click listener is set.
            if (fragment.stopped) {
                return;
            }
            // now we can set the imageview
            imageView.setImageDrawable(result);

            // set onclick listener for calloutview
            imageView.setOnClickListener(new CalloutLinkClickListener(this));
        }
    }
}
