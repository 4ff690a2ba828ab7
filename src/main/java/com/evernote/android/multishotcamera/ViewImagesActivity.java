/*
 * Shows the images passed in the launch intent as swipeable full-screen pages, lets the user
 * delete the current image with a one-step undo, and lets them mark or restore the smart-tag chips
 * on each image. onCreate reads the intent into mImagePaths, but the ViewPager and its adapter are
 * built only after the layout first draws, because each page sizes its decoded bitmap from the
 * pager's width and height. Each page inflates a pane, draws its tag chips, reads the EXIF
 * orientation, then decodes, subsamples and rotates the bitmap, which destroyItem later recycles.
 * The adapter, the tag listener and the delete and undo code all share mImagePaths, and each
 * change to it is followed by notifyDataSetChanged, which also refreshes the "n of m" counter. A
 * first-run overlay dialog, remembered in the default shared preferences, can lead to an info
 * dialog that fires action-only intents, and the kept and deleted lists go back as the activity
 * result.
 */
package com.evernote.android.multishotcamera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.EventTracker;
import com.evernote.EventType;
import com.evernote.ItemFlag;
import com.evernote.android.multishotcamera.ui.BorderFrame;
import com.evernote.android.multishotcamera.ui.FlowLayout;
import com.evernote.android.multishotcamera.ui.LayoutReporter;
import com.evernote.android.multishotcamera.ui.TagLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewImagesActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Key for the ArrayList of ImageUtil.ImageSet that readIntent reads and that saveAndFinish
     * writes back holding only the kept images.
     */
    public static final String EXTRA_IMAGE_PATHS = "ExtraImagePaths";

    /**
     * Key for the zero-based page to open first; Bundle.getInt returns 0 when the key is absent.
     */
    public static final String EXTRA_START_POSITION = "ExtraStartPosition";

    /**
     * Key under which saveAndFinish returns the images removed by deletePicture, each with
     * shouldDelete set to 1.
     */
    public static final String EXTRA_DELETED_IMAGE_PATHS = "ExtraDeletedImagePaths";

    public static final String EXTRA_DELETED_INDEXES = "ExtraDeletedIndexes";

    /**
     * Launched when the learn more button is selected. Will launch the "getting
     * started" activity.
     */
    public static final String MOLESKINE_GETTING_STARTED =
        "com.evernote.action.MOLESKINE_GETTING_STARTED";

    /**
     * Launched when the buy smart notebook button on the dialog is pressed.
     */
    public static final String MOLESKINE_ORDER_NOW =
        "com.evernote.action.MOLESKINE_ORDER_NOW";

    /**
     * Extra key that will inform the target activity to fit the web page to
     * view.
     */
    public static final String EXTRA_FIT_WEB_PAGE_TO_VIEW =
        "EXTRA_FIT_WEB_PAGE_TO_VIEW";

    /**
     * Saved state since we only want to show this once. Flag will be set to
     * true after initially showing the learn more dialog The learn more dialog
     * will only be shown for images that have a non-negative smartTagBitMask
     */
    public static final String PREF_HAS_SHOWN_PAGE_CAMERA_LEARN_MORE_DIALOG =
        "PREF_HAS_SHOWN_PAGE_CAMERA_LEARN_MORE_DIALOG";

    /**
     * Log tag, also passed as the category of every tracked event.
     */
    private final static String TAG = "ViewImagesActivity";

    /**
     * Null until setupViewPager runs after the first draw; that method checks it for null so the
     * pager is only set up once.
     */
    ViewPager mViewPager;

    /**
     * Anonymous adapter built in setupViewPager; its count is read live from mImagePaths, so list
     * edits take effect on the next notifyDataSetChanged.
     */
    PagerAdapter mAdapter;

    /**
     * Images still kept, indexed by pager position; deletePicture and undoDelete shift the indices
     * of later entries.
     */
    ArrayList<ImageUtil.ImageSet> mImagePaths;

    /**
     * Images deleted so far, in the order they were removed; undoDelete only ever takes back the
     * last entry.
     */
    private ArrayList<ImageUtil.ImageSet> mDeletedImagePaths;

    int mStartPosition;

    Handler mHandler;

    LayoutInflater mInflater;

    private ImageView mDoneButton;

    private TextView mDeleteImage;

    private TextView mUndoDeleteImage;

    private TextView mImageCount;

    /**
     * Either the Application itself, when it implements EventTracker, or a BlackHoleTracker; it is
     * set in onCreate before readIntent, which uses it.
     */
    EventTracker mTracker;

    /**
     * Overlay root that hosts one dialog at a time; its own click listener dismisses the dialog
     * when the area around it is tapped.
     */
    private LinearLayout mDialogContainer;

    private LinearLayout mLearnMoreDialog;

    private LinearLayout mPageCamDialog;

    /**
     * Per-flag labels from the "sticker_to_tag_map" bundle; translateTags falls back to the
     * string-array resource for flags missing here.
     */
    private Map<ItemFlag, String> mTagTranslations =
        new HashMap<ItemFlag, String>();

    /** the index of the most recently deleted view */
    private int undoIndex = -1;

    /**
     * Event Listener for a tag being pressed
     */
    View.OnClickListener mTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the chip action views carry an ItemFlag as their view tag, set in
            // drawTagLayout, so taps on any other view are ignored.
            if (view.getTag() != null && view.getTag() instanceof ItemFlag
                && mViewPager != null) {
                final int index = mViewPager.getCurrentItem();

                ItemFlag flag = (ItemFlag) view.getTag();

                // Toggles the flag in the deleted mask while smartTagBitMask stays unchanged, so
                // the chip is still drawn, just marked. Tapping the same chip twice leaves
                // deletedSmartTagBitMask as it was.
                if (ItemFlag.hasFlag(mImagePaths.get(index).deletedSmartTagBitMask, flag)) {
                    // Restore this tag
                    mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                            "RestoringDeletedTag", 0);
                    mImagePaths.get(index).deletedSmartTagBitMask = ItemFlag
                            .removeFlag(mImagePaths.get(index).deletedSmartTagBitMask, flag);
                } else {
                    // delete this tag!
                    mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                            "DeletingTag", 0);
                    mImagePaths.get(index).deletedSmartTagBitMask = ItemFlag
                            .addFlag(mImagePaths.get(index).deletedSmartTagBitMask, flag);
                }

                // Because getItemPosition returns POSITION_NONE, this rebuilds the pages, so the
                // chip redraws with the ghost or the normal background.
                mAdapter.notifyDataSetChanged();

            }

        }
    };

    /**
     * Handles taps for both dialogs and the overlay behind them; every branch hides the current
     * dialog first, so at most one dialog is attached.
     */
    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The container id catches taps on the area outside the dialog, which dismisses it
            // like the dismiss button.
            if ((v.getId() == R.id.amsc_dialog_layout || v.getId() == R.id.amsc_dialog_dismiss)) {
                mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                        "DismissDialog", 0);
                // Do hide dialog
                hideCameraDialog();
            } else if (v.getId() == R.id.amsc_page_camera_learn_more_dialog) {
                // Learn more dialog tapped: switch to the page camera info dialog
                mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                        "ShowFirstPageCameraDialog", 0);
                hideCameraDialog();

                // Hiding first clears the container, and showPageCameraInfoDialog then inflates a
                // fresh dialog into it.
                showPageCameraInfoDialog();
            } else if (v.getId() == R.id.amsc_dialog_buy_smart_notebook_link) {
                // User has selected the buy smart notebook button
                mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                        "BuySmartNotebook", 0);
                hideCameraDialog();

                // Implicit intent carrying only an action; startActivity throws
                // ActivityNotFoundException if no installed activity handles it.
                Intent intent = new Intent();
                intent.setAction(MOLESKINE_ORDER_NOW);
                startActivity(intent);
            } else if (v.getId() == R.id.amsc_dialog_learn_more_link) {
                // User has selected the learn more button
                mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                        "LearnMoreLink", 0);
                hideCameraDialog();

                Intent intent = new Intent();
                intent.setAction(MOLESKINE_GETTING_STARTED);
                // Tells the target activity to fit its web page to the view.
                intent.putExtra(EXTRA_FIT_WEB_PAGE_TO_VIEW, true);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.amsc_view_images);

        mDialogContainer = (LinearLayout) findViewById(R.id.amsc_dialog_layout);
        mDoneButton = (ImageView) findViewById(R.id.amsc_imageview_done);
        mDeleteImage = (TextView) findViewById(R.id.amsc_delete_picture);
        mUndoDeleteImage = (TextView) findViewById(R.id.amsc_undo_delete_picture);
        mImageCount = (TextView) findViewById(R.id.amsc_image_count_view);

        mDoneButton.setOnClickListener(this);
        mDeleteImage.setOnClickListener(this);
        mUndoDeleteImage.setOnClickListener(this);

        // Make sure we have been laid out before we create the viewpager
        LayoutReporter layoutReporter = (LayoutReporter) findViewById(R.id.layout_reporter);
        // The pager is created only after the first draw, because instantiateItem sizes each
        // bitmap by mViewPager.getWidth() and getHeight(), which are zero before layout.
        layoutReporter.setFirstDrawListener(new LayoutReporter.FirstDrawListener() {
            @Override
            public void firstDraw() {
                setupViewPager();
            }
        });

        mHandler = new Handler();

        final Application application = getApplication();

        // Lets the hosting application receive the events; otherwise they are discarded.
        if (application instanceof EventTracker) {
            //Use the base class tracker
            mTracker = (EventTracker) application;
        } else {
            //Use the null tracker
            mTracker = new BlackHoleTracker();
        }

        // finish() inside readIntent does not end onCreate, so the event below is still tracked
        // even when the intent is rejected.
        readIntent(getIntent());

        mTracker.trackEvent(EventType.GENERIC, TAG, "creatingActivity", 0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        readIntent(intent);

        // Setting the adapter to null and back drops every page and makes the pager re-query the
        // adapter for the new mImagePaths before it jumps to the new start position.
        mViewPager.setAdapter(null);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mStartPosition);
    }

    /**
     * Loads the image list, the start position and the tag labels, and finishes the activity when
     * the intent, its extras or the list is null, or the list is empty. Each call resets the
     * deletions and the undo state, while mTagTranslations only gains entries and is never
     * cleared.
     */
    private void readIntent(final Intent intent) {
        if (intent == null) {
            mTracker.trackEvent(EventType.EVENT_EXCEPTION, TAG,
                "IntentNull", 0);
            Log.d(TAG, "Intent is null");
            finish();
        } else {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                mTracker.trackEvent(EventType.EVENT_EXCEPTION, TAG,
                    "ExtraNull", 0);
                Log.d(TAG, "Extra is null");
                finish();
            } else {
                mImagePaths = extras.getParcelableArrayList(EXTRA_IMAGE_PATHS);
                // A new empty deleted list on every call, so deletions made before onNewIntent are
                // not carried into the new result.
                mDeletedImagePaths = new ArrayList<ImageUtil.ImageSet>(
                        mImagePaths == null ? 0 : mImagePaths.size());
                // No deletion can be undone right after a new list is loaded.
                undoIndex = -1;
                if (mImagePaths == null) {
                    Log.d(TAG, "Extra: EXTRA_IMAGE_PATHS is missing");
                    mTracker.trackEvent(EventType.EVENT_EXCEPTION, TAG,
                        "ImagesPathsNull", 0);
                    finish();
                } else if (mImagePaths.size() == 0) {
                    Log.d(TAG,
                        "Extra: EXTRA_IMAGE_PATHS has no images in it");
                    mTracker.trackEvent(EventType.EVENT_EXCEPTION, TAG,
                        "ImagesPathsZeroSize", 0);
                    finish();
                } else {
                    // The position is not checked against the list size here; setCurrentItem later
                    // clamps it to the pager's range.
                    mStartPosition = extras.getInt(EXTRA_START_POSITION);

                    // read the tags
                    if (extras.containsKey("sticker_to_tag_map")
                            && extras.getBundle("sticker_to_tag_map") != null) {
                    	Bundle bundle = extras.getBundle("sticker_to_tag_map");

                        // Only bundle keys equal to an ItemFlag's toString() are read; any other
                        // key is ignored.
                        for (ItemFlag f : ItemFlag.values()) {
                            if (bundle.containsKey(f.toString())) {
                                mTagTranslations.put(f, bundle.getString(f.toString()));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter in step with swipes; the counter is zero-based in the pager and
        // one-based on screen.
        updateImageCount(position);
    }

    /**
     * Shows the learn more dialog once, the first time a smart notebook image
     * is displayed
     */
    final void showFirstLaunchIfNeeded(final int currentIndex) {
        // Check if this is a smart notebook image
        if (mImagePaths.get(currentIndex).smartTagBitMask >= 0) {
            // A smart-tag image, with smartTagBitMask of 0 or more, gets the dialog only while the
            // preference key is absent; its stored value is never read, only its presence.
            SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
            // Check if we have shown this yet?
            if (!preferences.contains(PREF_HAS_SHOWN_PAGE_CAMERA_LEARN_MORE_DIALOG)) {
                mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                        "ShowLearnMoreDialog", 0);
                // The dialog is shown before the preference is saved, but both happen in this same
                // call, so the dialog shows once.
                showLearnMoreDialog();

                // Remember that the dialog has been shown
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(
                    PREF_HAS_SHOWN_PAGE_CAMERA_LEARN_MORE_DIALOG, true);

                // commit() writes synchronously; apply(), available from API 9, writes in the
                // background without blocking the UI thread.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    editor.commit();
                } else {
                    editor.apply();
                }
            }
        }
    }

    /** Shows a dialog informing the user about the smart notebook page camera */
    private void showLearnMoreDialog() {
        // Clearing first keeps the container to a single dialog even if this runs while one is
        // already showing.
        mDialogContainer.removeAllViews();

        // Inflated with a null parent; the container's addView below attaches it.
        mLearnMoreDialog = (LinearLayout) mInflater.inflate(R.layout.amsc_page_camera_learn_more_dialog, null);
        // A tap on the dialog body reaches the listener's learn-more branch, which swaps in the
        // info dialog.
        mLearnMoreDialog.setOnClickListener(mDialogClickListener);

        mDialogContainer.setOnClickListener(mDialogClickListener);
        mLearnMoreDialog.findViewById(R.id.amsc_dialog_dismiss)
                .setOnClickListener(mDialogClickListener);

        mDialogContainer.addView(mLearnMoreDialog);
        mDialogContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the page camera info dialog with its buy and learn more links
     */
    final void showPageCameraInfoDialog() {
        // Replaces any dialog already showing; its dismiss, buy and learn-more links all route to
        // mDialogClickListener.
        mDialogContainer.removeAllViews();
        mPageCamDialog = (LinearLayout) mInflater.inflate(
            R.layout.amsc_page_camera_dialog, null);
        mDialogContainer.setOnClickListener(mDialogClickListener);

        mPageCamDialog.findViewById(R.id.amsc_dialog_dismiss)
                .setOnClickListener(mDialogClickListener);

        mPageCamDialog.findViewById(R.id.amsc_dialog_buy_smart_notebook_link)
                .setOnClickListener(mDialogClickListener);

        mPageCamDialog.findViewById(R.id.amsc_dialog_learn_more_link)
                .setOnClickListener(mDialogClickListener);

        mDialogContainer.addView(mPageCamDialog);
        mDialogContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the container, drops both dialog references and hides the overlay; it also runs fine
     * when no dialog is showing.
     */
    final void hideCameraDialog() {
        mDialogContainer.removeAllViews();
        mLearnMoreDialog = null;
        mPageCamDialog = null;

        mDialogContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the pager and its adapter once, then opens the start page and sets the counter. Every
     * page reads mImagePaths, so the list must be loaded before the first draw calls this.
     */
    final void setupViewPager() {
        if (mViewPager == null) {

            mViewPager = (ViewPager) findViewById(R.id.view_pager);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                // On API 10 and below keep only one page offscreen
                mViewPager.setOffscreenPageLimit(1);
            }
            mAdapter = new PagerAdapter() {

                // Tag list of the most recently instantiated page
                FlowLayout mTagListLayout = null;

                @Override
                public int getCount() {
                    // Read live, so a delete or undo changes the page count as soon as
                    // notifyDataSetChanged runs.
                    return mImagePaths.size();
                }

                @Override
                public boolean isViewFromObject(final View view,
                        final Object object) {
                    // The page key is the inflated pane itself, as returned from instantiateItem.
                    return view == object;
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes every notifyDataSetChanged destroy and re-create each
                    // attached page, which is how deletions, undos and tag toggles reach the
                    // screen; each rebuild decodes the bitmaps again.
                    return POSITION_NONE;
                }

                @Override
                public Object instantiateItem(ViewGroup container,
                        final int position) {
                    Log.d(TAG,
                        "instantiateItem" + " pos=" + position + " width="
                            + mViewPager.getWidth() + " height="
                            + mViewPager.getHeight());

                    // Not attached yet; container.addView attaches the pane after its bitmap is
                    // set.
                    ViewGroup item = (ViewGroup) mInflater.inflate(
                        R.layout.amsc_image_pane, container, false);

                    // If this is a smart tag image, then show a border view
                    // around it
                    BorderFrame borderFrame = (BorderFrame) item
                            .findViewById(R.id.amsc_page_camera_frame);
                    // This field is shared by the whole adapter and is overwritten for each page,
                    // so drawTagLayout, called next, fills this page's list.
                    mTagListLayout = (FlowLayout) item.
                    		findViewById(R.id.tag_list);

                    ImageView view = (ImageView) item.findViewById(R.id.image);
                    // Any value other than -1 shows the border frame and insets the image by the
                    // frame's width on the left and right and its height on the top and bottom, so
                    // the image sits inside the border.
                    if (mImagePaths.get(position).smartTagBitMask != -1) {
                        // Set the image to the required size so that it
                        // doesn't appear over the view
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                                .getLayoutParams();
                        int vertical = (int) getResources().getDimension(
                                R.dimen.amsc_page_border_frame_height);
                        int horizontal = (int) getResources().getDimension(
                                R.dimen.amsc_page_border_frame_width);
                        params.setMargins(horizontal, vertical, horizontal,
                                vertical);
                        view.setLayoutParams(params);

                        borderFrame.setVisibility(View.VISIBLE);

                    }

                    String imagePath = mImagePaths.get(position).fullSizeImagePath;
                    
                    // draw all of the stickers
                    drawTagLayout(position);

                    // Stays 0 when EXIF cannot be read or the orientation is normal, flipped or
                    // transposed.
                    int degrees = 0;
                    try {
                        ExifInterface exif = new ExifInterface(imagePath);
                        int rotation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                        // ROTATE_90 gives 90 and ROTATE_180 gives 180; ROTATE_270 gives -90, the
                        // same turn as 270 clockwise.
                        switch (rotation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degrees = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degrees = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degrees = -90;
                                break;
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "Error while reading exif rotation");
                    }
                    Log.d(TAG, "image is rotated " + degrees + " degrees");

                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    // Swaps for a quarter turn so the size compared against the pager is the
                    // displayed size: a 4000x3000 file rotated 90 is compared as 3000x4000.
                    if (degrees != 0 && degrees != 180) {
                        // swap width and height
                        int temp = options.outWidth;
                        options.outWidth = options.outHeight;
                        options.outHeight = temp;
                    }
                    int scale = calculateInSampleSize(options,
                        mViewPager.getWidth(), mViewPager.getHeight());
                    // Fresh options leave inJustDecodeBounds false, so this decode loads the
                    // pixels at the chosen sample size.
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = scale;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath,
                        options2);

                    if (degrees != 0) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        Matrix mtx = new Matrix();
                        // Rotates about the bitmap's far corner; createBitmap shifts the rotated
                        // result so it starts at the origin.
                        mtx.postRotate(degrees, w, h);
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
                        bitmap.recycle(); // need this because the decodeFile and createBitmap
                        // mean there will sometimes be two bitmaps in memory
                        view.setImageBitmap(rotated);
                    } else {
                        view.setImageBitmap(bitmap);
                    }

                    container.addView(item);

                    // Runs for every page built, including offscreen neighbours, so the dialog can
                    // appear for a page not yet on screen.
                    showFirstLaunchIfNeeded(position);

                    return item;
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                        Object object) {
                    // Pages are always the ViewGroups returned by instantiateItem; the check skips
                    // anything else.
                    if (object instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) object;
                        ImageView imageView = (ImageView) group
                                .findViewById(R.id.image);
                        if (imageView != null) {
                            Drawable drawable = imageView.getDrawable();
                            if (drawable instanceof BitmapDrawable) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                if (bitmap != null) {
                                    // Frees the pixel memory now; the drawable is cleared right
                                    // after, so the view never draws a recycled bitmap.
                                    bitmap.recycle();
                                }
                            }
                            imageView.setImageDrawable(null);
                        }
                        container.removeView(group);
                    }
                }

                @Override
                public void notifyDataSetChanged() {
                    if (mViewPager != null) {
                        // Updated before the pages are rebuilt, so the counter shows the new count
                        // right after a delete or undo.
                        updateImageCount(mViewPager.getCurrentItem());
                    }
                    super.notifyDataSetChanged();
                }
                
                // Decodes the image's smartTagBitMask into flags, turns them into labels with
                // translateTags, and adds one TagLayout chip for each non-empty label. It must run
                // after mTagListLayout points to this page's list. Flags and labels stay aligned
                // because translateTags returns one label per flag in order, and i advances for
                // skipped labels too.
                public void drawTagLayout(int pos) {
                	
            		List<ItemFlag> tags = ItemFlag.decodeMask(mImagePaths.get(pos).smartTagBitMask);
            		
            		mTracker.trackEvent(EventType.GENERIC, TAG,
        					"NumberOfSmartTags", tags.size());
            		
                    // retrieve background
                	TypedArray tagBackgrounds = null;
                	TypedArray tagIcons = null;
            		try {
            			
                		// Both arrays are indexed by flag.ordinal() and must be released, which
                		// the finally block does even on failure.
                		tagBackgrounds = getResources().obtainTypedArray(R.array.amsc_tag_background);
                		tagIcons = getResources().obtainTypedArray(R.array.amsc_tag_icon);
            		
	                    // clear the current layout if needed
	                    if (mTagListLayout.getChildCount() > 0) mTagListLayout.removeAllViews();
	                    
	                    List<String> strings = translateTags(tags);
	                    
	                    int i = 0;
	                    for (String string : strings) {
	                    	// An empty label hides that tag but still advances i. For flags [F0,
	                    	// F1] with labels ["", "A"], only F1 gets a chip.
	                    	if (TextUtils.isEmpty(string)) {
	                    		i++;
	                    		continue;
	                    	}
	                    	
	                    	ItemFlag flag = tags.get(i);
		                    TagLayout tag = new TagLayout(getApplicationContext());
		                    // 0 is returned when the array has no resource at this ordinal.
		                    int tagBackgroundId = tagBackgrounds.getResourceId(flag.ordinal(), 0);
		                    
		                    // if the tag was marked for deletion, change background
		                    if (ItemFlag.hasFlag(mImagePaths.get(pos).deletedSmartTagBitMask, flag)) {
		                    	// set the action's image accordingly
		                    	tag.mTagAction.setImageDrawable(getResources().getDrawable(R.drawable.amsc_ic_tag_plus));
		                    	// The ghost background and the plus icon mark a deleted tag;
		                    	// tapping the action again restores it.
		                    	tag.setBackgroundResource(R.drawable.amsc_tag_ghost);
		                    } else {
		                    	tag.setBackgroundResource(tagBackgroundId);
		                    }
		                    
		                    int tagIconId = tagIcons.getResourceId(flag.ordinal(), 0);
		
		                    // fill the fields
		                    tag.mTagIcon.setImageDrawable(getResources().getDrawable(tagIconId));
		                    tag.mTagText.setText(string);
		                    // mTagClickListener reads this flag back to decide which bit to
		                    // toggle.
		                    tag.mTagAction.setTag(flag);
		                    tag.mTagAction.setOnClickListener(mTagClickListener);
		                    
		                    mTagListLayout.addView(tag);
		                    i++;
	                    }
            		}
                    catch (Exception e) {
                    	// If something goes wrong, log and ignore the exception
                        Log.e(TAG, "instantiateItem() :: failed", e);
                    } finally {
                        // Either array may still be null if obtainTypedArray threw, hence the
                        // separate checks.
                        if (tagBackgrounds != null) {
                            tagBackgrounds.recycle();
                        }
                        
                        if (tagIcons != null) {
                            tagIcons.recycle();
                        }
                    }
                }
            };
            // Setting the adapter makes the pager instantiate the first pages, which now have a
            // non-zero width and height.
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(this);
            mViewPager.setCurrentItem(mStartPosition);
            updateImageCount(mViewPager.getCurrentItem());
        }
    }

    /**
     * Returns one label for each input flag, in the same order: a translation from the intent
     * bundle if there is one, else the entry at flag.ordinal() in the sticker string array. An
     * empty translation is kept here and skipped later in drawTagLayout.
     */
    final List<String> translateTags(List<ItemFlag> original) {
    	List<String> tags = new ArrayList<String>();
    	
    	for(ItemFlag flag : original) {
    		if (mTagTranslations.get(flag) != null) {
    			tags.add(mTagTranslations.get(flag));
    			continue;
    		}
    		
    		String[] labels = getResources().getStringArray(R.array.amsc_smartnb_sticker_list);
    		tags.add(labels[flag.ordinal()]);
    	}
    	
    	return tags;
    }
    
    /**
     * Divides the image's smaller side by the matching required side and floors the result. A
     * 4000x3000 image in a 1080x1920 pager gives floor(3000/1920) = 1, while 3000x4000 in 720x1280
     * gives floor(3000/720) = 4, decoding at 750x1000. BitmapFactory treats values below 1 as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        Log.d(TAG, "calculateInSampleSize startWidth=" + options.outWidth
            + " startHeight=" + options.outHeight);

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that fits in both dimensions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Determine sample size by the smaller dimension
            if (width > height) {
                inSampleSize = (int) Math.floor((float) height
                        / (float) reqHeight);
            } else {
                inSampleSize = (int) Math.floor((float) width / (float) reqWidth);
            }
        }
        Log.d(TAG, "calculateInSampleSize reqWidth=" + reqWidth + " reqHeight="
            + reqHeight + " sample=" + inSampleSize);
        return inSampleSize;
    }

    /**
     * Shows the one-based position and the total through the amsc_image_count format. Position 0
     * of 3 shows "1" and "3", and an empty list shows 0 of 0.
     */
    final void updateImageCount(int position) {
        int count = mAdapter.getCount();
        // I need to display position one based, the ViewPager returns 0
        // based
        if (count == 0) {
            position = 0;
        } else {
            position = position + 1;
        }
        String imageCountString = getString(R.string.amsc_image_count,
            String.valueOf(position), String.valueOf(count));
        mImageCount.setText(imageCountString);
    }

    /**
     * Removes the current image, marks it with shouldDelete = 1, appends it to the deleted list
     * and remembers its index for undo. Only the latest index is kept, so after two deletes undo
     * restores only the second.
     */
    private void deletePicture() {
        final int index = mViewPager.getCurrentItem();
        // Here a mask of 0 or more only selects which event name is tracked.
        if (mImagePaths.get(index).smartTagBitMask >= 0) {
            mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                    "DeletingPageCameraPicture", 0);
        } else {
            mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                    "DeletingPicture", 0);
        }
        // Marked before moving, so the deleted list returned in the result carries the flag.
        mImagePaths.get(index).shouldDelete = 1;
        mDeletedImagePaths.add(mImagePaths.remove(index));

        undoIndex = index;

        mUndoDeleteImage.setVisibility(View.VISIBLE);

        // Rebuilds the pages and the counter; the delete button is hidden once the list is empty,
        // so the index read above always exists when it is tapped.
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() == 0) {
            mDeleteImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reinserts the last deleted image at its old index and resets the undo state, which allows
     * only one level. Deleting index 2 of [A,B,C,D] gives [A,B,D], and undo gives back [A,B,C,D].
     */
    public void undoDelete() {
        // TODO: add deletion stack
        if (undoIndex != -1) {
            // The most recent deletion is the last entry, which matches undoIndex because only the
            // latest delete sets it.
            ImageUtil.ImageSet undeletedSet = mDeletedImagePaths.remove(mDeletedImagePaths.size() - 1);
            undeletedSet.shouldDelete = 0;
            mImagePaths.add(undoIndex, undeletedSet);
            undoIndex = -1;
            mUndoDeleteImage.setVisibility(View.GONE);
            // Shown again because the list is non-empty after reinsertion.
            mDeleteImage.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mUndoDeleteImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns RESULT_OK with the kept and deleted lists; an undone image is back in the kept list
     * with shouldDelete reset to 0.
     */
    public void saveAndFinish() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_PATHS, mImagePaths);
        intent.putExtra(EXTRA_DELETED_IMAGE_PATHS, mDeletedImagePaths);
        setResult(RESULT_OK, intent);
        finish();
        // Replaces the default exit animation of the finish() above with slide transitions.
        overridePendingTransition(R.anim.amsc_slide_right_out, R.anim.amsc_slide_right_in);
    }

    @Override
    public void onBackPressed() {
        mTracker.trackEvent(EventType.GENERIC, TAG,
                "Back Pressed", 0);
        // Back also returns RESULT_OK with both lists instead of cancelling, so deletions are not
        // lost.
        saveAndFinish();
    }

    @Override
    public void onClick(View view) {
        // One listener serves the done, delete and undo buttons, told apart by view id.
        final int id = view.getId();
        if (id == R.id.amsc_imageview_done) {
            mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                    "Done", 0);
            saveAndFinish();
        } else if (id == R.id.amsc_delete_picture) {
            deletePicture();
            mTracker.trackEvent(EventType.BUTTON_CLICK, TAG,
                    "Undo", 0);
        } else if (id == R.id.amsc_undo_delete_picture) {
            undoDelete();
        }
    }

    @Override
    protected void onDestroy() {
        // Tracked before the superclass call, while the tracker is still in use.
        mTracker.trackEvent(EventType.GENERIC, TAG, "destroyingActivity", 0);
        super.onDestroy();
    }

    /**
     * EventTracker instance that does nothing.
     */
    static class BlackHoleTracker implements EventTracker {
        /**
         * Discards every event, so callers can track without checking for a tracker.
         */
        @Override
        public void trackEvent(EventType event, String tag, String message,
                int amount) {
        }
    }
}
