/*
 * Base upsell screen whose subclasses supply the title text, description, main image and
 * screenshot resources, and may add a message block or an app download button. onCreateView
 * inflates the upsell layout, fills and arranges its views from those hooks, and registers a
 * global layout listener, plus a scroll listener when the download button is shown. loadImages
 * decodes the main image and one new ImageView per screenshot through ImageAsyncTask, and
 * onDestroy recycles the bitmaps those views hold.
 */
package com.evernote.ui.upsell;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.bubblefield.ScrollListener;
import com.evernote.ui.bubblefield.StretchScrollView;
import com.evernote.util.OrientationUtil;
import com.evernote.util.ossupport.CompatHelper;

import java.lang.ref.WeakReference;

import org.a.a.m;

public abstract class AbstractUpsellFragment extends EvernoteFragment {
    private static final m LOGGER = LoggerFactory.getLogger(AbstractUpsellFragment.class);
    /**
     * Read once, when the fragment is constructed.
     */
    protected AccountInfo account = AccountManager2.getInstance().getActiveAccount();
    View buttonAnchor;
    View downloadButton;
    private ImageView mainImage;
    private LinearLayout screenshotsArea;
    /**
     * Reset to false each time the view is inflated.
     */
    boolean scrollDone;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private ScrollListener scrollListener;

    public AbstractUpsellFragment() {
        this.scrollListener = new UpsellScrollListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createContentView(inflateLayout(inflater, container), inflater, container, savedInstanceState);
    }

    private View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        // A show event is logged each time the view is created.
        this.tracker.trackEvent("Show", getName(), "UpsellShown", 0);
        StretchScrollView stretchScrollView = (StretchScrollView) inflater.inflate(R.layout.upsell, container, false);
        this.buttonAnchor = stretchScrollView.findViewById(R.id.button_anchor);
        this.titleView = (TextView) stretchScrollView.findViewById(R.id.upsell_title);
        this.screenshotsArea = (LinearLayout) stretchScrollView.findViewById(R.id.screenshots_area);
        this.subtitleView = (TextView) stretchScrollView.findViewById(R.id.subtitle);
        this.descriptionView = (TextView) stretchScrollView.findViewById(R.id.app_desc);
        this.mainImage = (ImageView) stretchScrollView.findViewById(R.id.main_image);
        this.downloadButton = stretchScrollView.findViewById(R.id.download_button);
        // With a message block, its title and body are filled from the hooks; otherwise the
        // title's BELOW rule is cleared with anchor 0, the title is pinned to the parent's top and
        // the message container is removed from layout.
        if (hasMsgBlock()) {
            TextView titleTV = (TextView) stretchScrollView.findViewById(R.id.msg_title);
            TextView bodyTV = (TextView) stretchScrollView.findViewById(R.id.msg_body);
            titleTV.setText(getMsgTitle());
            bodyTV.setText(getMsgBody());
        } else {
            ((RelativeLayout.LayoutParams) this.titleView.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            ((RelativeLayout.LayoutParams) this.titleView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            stretchScrollView.findViewById(R.id.msg_container).setVisibility(View.GONE);
        }
        CompatHelper.setHardwareLayerIfSupported(stretchScrollView.findViewById(R.id.dashed_line));
        // Landscape hides the download button even when a subclass offers one; the subtitle is
        // then anchored below the main image, and no scroll listener is attached.
        if (!hasAppDownload() || OrientationUtil.isLandscape(this.activity)) {
            ((RelativeLayout.LayoutParams) this.subtitleView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.main_image);
            this.subtitleView.requestLayout();
            this.buttonAnchor.setVisibility(View.GONE);
            this.downloadButton.setVisibility(View.GONE);
        } else {
            stretchScrollView.setOnScrollChangedListener(this.scrollListener);
            ImageView imageView = (ImageView) this.downloadButton.findViewById(R.id.app_image);
            ((TextView) this.downloadButton.findViewById(R.id.app_name)).setText(getAppNameResId());
            // The app name and image ids are read only here, so a subclass whose hasAppDownload
            // returns true must override both, because their -1 defaults are not valid resources.
            imageView.setImageResource(getAppImageResId());
            this.downloadButton.setOnClickListener(new UpsellInstallClickListener(this));
        }
        // The title comes from onLoadSucceeded; the subtitle is always passed null, so it always
        // ends up GONE.
        setTextOrHide(this.titleView, onLoadSucceeded());
        setTextOrHide(this.subtitleView, (String) null);
        setTextOrHide(this.descriptionView, getDescription());
        this.scrollDone = false;
        UpsellLayoutListener layoutListener = new UpsellLayoutListener(this);
        stretchScrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return stretchScrollView;
    }

    @Override
    public final void onDestroy() {
        // Recycles the main image and each screenshot child before the base teardown; every child
        // is cast to ImageView, which is what loadImages adds.
        recycleImageView(this.mainImage);
        int childCount = this.screenshotsArea.getChildCount();
        for (int i = 0; i < childCount; i++) {
            recycleImageView((ImageView) this.screenshotsArea.getChildAt(i));
        }
        super.onDestroy();
    }

    private static void recycleImageView(ImageView iv) {
        // Any failure, such as a drawable that is not a BitmapDrawable, is only logged, so
        // teardown goes on.
        try {
            if (iv.getDrawable() != null) {
                Bitmap bitmapImg = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                // The drawable is detached before recycling so the view never draws a recycled
                // bitmap.
                iv.setImageDrawable(null);
                bitmapImg.recycle();
            }
        } catch (Exception e) {
            LOGGER.b("recycleImageView() Couldn't destroy image", e);
        }
    }

    final void loadImages() {
        int topMargin = getResources().getDimensionPixelSize(R.dimen.upsell_inline_img_vert_padding);
        int sideMargin = getResources().getDimensionPixelSize(R.dimen.upsell_inline_img_portrait_padding);
        // Both size bounds are the screenshots area's measured width, so this must run after that
        // area is measured; before that the bound is 0. Margins of -1 make the main image skip
        // both margins and portrait padding.
        new ImageAsyncTask(this, -1, -1, this.screenshotsArea.getMeasuredWidth(), this.screenshotsArea.getMeasuredWidth(),
                new WeakReference<>(this.mainImage)).execute(new Integer[]{getMainImageResId()});
        for (int imageResourceId : getScreenshotResIds()) {
            // Each screenshot gets its own ImageView, added to the area before its task starts so
            // the task can later adjust its layout params; the task holds it only weakly.
            ImageView imageView = new ImageView(this.activity);
            imageView.setAdjustViewBounds(true);
            this.screenshotsArea.addView(imageView);
            new ImageAsyncTask(this, topMargin, sideMargin, this.screenshotsArea.getMeasuredWidth(),
                    this.screenshotsArea.getMeasuredWidth(), new WeakReference<>(imageView)).execute(new Integer[]{imageResourceId});
        }
    }

    private static void setTextOrHide(TextView textView, String textOrNull) {
        if (textView != null) {
            // Null or empty text hides the view; a null view is ignored.
            if (TextUtils.isEmpty(textOrNull)) {
                textView.setVisibility(View.GONE);
                return;
            }
            textView.setText(textOrNull);
            textView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract String onLoadSucceeded();

    protected abstract String getDescription();

    protected abstract int getMainImageResId();

    protected abstract int[] getScreenshotResIds();

    /**
     * The message hooks default to null and are read only when hasMsgBlock, false by default,
     * returns true.
     */
    protected String getMsgTitle() {
        return null;
    }

    protected String getMsgBody() {
        return null;
    }

    protected boolean hasMsgBlock() {
        return false;
    }

    public boolean hasAppDownload() {
        return false;
    }

    public int getAppNameResId() {
        return -1;
    }

    public int getAppImageResId() {
        return -1;
    }

    public void onScrollEnd() {
    }
}
