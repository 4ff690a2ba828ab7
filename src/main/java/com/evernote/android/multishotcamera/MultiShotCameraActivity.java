/*
 * Runs a camera screen that takes several photos in a row. It opens the back or front camera on a
 * worker looper and shows a preview. Each capture adds a thumbnail at the head of a dock grid and
 * passes the full JPEG bytes to a BitmapWorkerTask keyed by that thumbnail's id. Launch options
 * come from intent extras, or from a Bundle supplied by an application implementing
 * IntentProvider. Camera open, release and reconfiguration go through the binary semaphore
 * CameraSemaphore, and sHighMemLock guards the capture state. Exiting is deferred through
 * mShouldExit and mCleanupWhenFinished until doneWithPictureWork reports no pending job and no
 * capture in flight; the ImageSet list is then returned as the activity result or sent by starting
 * the provider's intent.
 */
package com.evernote.android.multishotcamera;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.android.multishotcamera.ui.BorderFrame;
import com.evernote.android.multishotcamera.ui.IconContainer;
import com.evernote.android.multishotcamera.ui.IndicatorButton;
import com.evernote.android.multishotcamera.ui.PopupManager;
import com.evernote.android.multishotcamera.ui.Rotatable;
import com.evernote.android.multishotcamera.ui.RotateImageView;
import com.evernote.android.multishotcamera.ui.RotateLayout;
import com.evernote.android.multishotcamera.ui.ThumbnailCounterContainer;
import com.evernote.android.multishotcamera.ui.VerticalZoomControlBar;
import com.evernote.android.multishotcamera.ui.ZoomControl;
import com.evernote.android.multishotcamera.ui.ZoomControlBar;
import com.evernote.DocumentMode;
import com.evernote.IntentProvider;
import com.evernote.BundleListener;
import com.evernote.EventTracker;
import com.evernote.EventType;
import com.sonymobile.camera.addon.capturingmode.CapturingModeSelector;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.widget.BaseAdapter;
import android.widget.Toast;
import com.evernote.android.multishotcamera.ui.Thumbnail;
import com.evernote.android.multishotcamera.ViewImagesActivity.BlackHoleTracker;
import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

// CHECKSTYLE:OFF //
public class MultiShotCameraActivity extends Activity implements Camera.ShutterCallback {
  /**
   * Holds a URI string of an existing image. onResume passes it once to loadAndProcessImage and
   * then clears mImageToProcess, so a later resume does not process it again.
   */
  public static final String EXTRA_IMAGE_TO_PROCESS = "ExtraImageToProcess";
  private static final String TAG = "MultiShotCameraActivity";

  /**
   * Request codes
   */
  private static final int IMAGE_VIEWER_REQUEST_CODE = 101;
  private static final int REQUEST_PICK_FILE = 2;

  /**
   * Mode name for page camera and multi-shot.
   */
  private final String PAGE_MODE_NAME = "evernote_page";
  /**
   * Compared with TextUtils.equals in MyOnModeFinishListener, so a null mode name matches neither
   * this nor PAGE_MODE_NAME and falls through to the finish branch.
   */
  private final String MULTI_MODE_NAME = "evernote_multishot";

  /**
   * File name components.
   */
  private static final String JPEG_FILE_PREFIX = "IMG_";
  /**
   * createPhotoFile joins the prefix, a timestamp with milliseconds in yyyyMMdd_HHmmss.SSS form
   * and this suffix, so every name looks like IMG_ followed by the timestamp and .jpg.
   */
  private static final String JPEG_FILE_SUFFIX = ".jpg";

  /**
   * Maximum buffers to hold on.
   */
  private static final int MAX_BUFFERS = 2;

  /**
   * Keys for bundle to save thumbnails.
   */
  private static final String THUMBNAIL_STATUS = "thumbnail_status";

  /**
   * Key of the result list in the returned intent.
   */
  public static final String MULTISHOT_RESULT = "multi_shot_result";

  /**
   * Extra keys from intent parameter.
   */
  final static public String EXTRA_IS_SQUARE = "is_square";
  /**
   * Each of these keys is read once in onCreate. A missing key falls back to the matching DEFAULT_
   * constant or to an inline literal.
   */
  final static public String EXTRA_ROTATE = "rotate";
  final static public String EXTRA_SHOW_DOCK = "show_dock";
  final static public String EXTRA_DOCK_TRANSPARENCY = "transparency";
  final static public String EXTRA_MIN_RESOLUTION = "min_resolution";
  final static public String EXTRA_RETURNED_RESOLUTION = "returned_resolution";
  final static public String EXTRA_THUMBNAIL_SIZES = "thumbnail_sizes";
  final static public String EXTRA_SCENE = "scene";
  final static public String EXTRA_ADD_TO_GALLERY = "add_to_gallery";
  /**
   * Read as an int and used as an index into DocumentMode.values(), so a value outside that
   * array's bounds makes onCreate throw ArrayIndexOutOfBoundsException.
   */
  final static public String EXTRA_CAMERA_MODE = "camera_mode";
  final static public String EXTRA_PHOTO_DIRECTORY = "photo_directory";
  final static public String EXTRA_RAW_PHOTO_DIRECTORY = "raw_photo_directory";
  /**
   * Only the key's presence matters, and it is honoured only when savedInstanceState is null, so a
   * recreated activity does not clear the first-launch dialog preferences again.
   */
  final static public String EXTRA_CLEAR_PREFERENCES = "clear_preferences";
  final static public String EXTRA_SKIP_EXTRA_IMAGES_IF_EXITING = "generate_extra_images";
  /**
   * Passed to setOrientation at the end of onCreate, before any orientation event has updated
   * mRealtimeOrientation.
   */
  final static public String EXTRA_INITIAL_UI_ORIENTATION = "initial_ui_orientation";
  final static public String EXTRA_SAVE_ON_BACK = "save_on_back";
  /**
   * A value of 0 or less turns the size check off: ImageAdapter.notifyDataSetChanged runs
   * calculateImageFilesSize only when the limit is greater than 0.
   */
  final static public String EXTRA_FILE_SIZE_LIMIT = "file_size_limit";
  final static public String EXTRA_STICKER_TAG_MAPPING = "sticker_to_tag_map";
  final static public String EXTRA_SAVE_PHOTOS = "save_photos";

  /**
   * A 0x0 minimum, handed to CameraSettings.setMinResolution in loadCameraPreferences when the
   * caller gives none.
   */
  final private static ImageUtil.ImageSize DEFAULT_MIN_RESOLUTION = new ImageUtil.ImageSize(0, 0);
  /**
   * Used by restoreSettings as the preferred picture size when no picture-size preference has been
   * stored yet.
   */
  final private static ImageUtil.ImageSize DEFAULT_RETURNED_RESOLUTION = new ImageUtil.ImageSize(3200, 2400);
  final private static boolean DEFAULT_IS_SQUARE = true;
  final private static boolean DEFAULT_ROTATE = true;
  /**
   * An alpha from 0 to 255 applied to the grid background. It is used only when square crop is
   * off, because square crop forces 255.
   */
  final private static int DEFAULT_DOCK_TRANSPARENCY = 120;
  final private static boolean DEFAULT_SHOW_DOCK = true;
  final private static String DEFAULT_SCENE = "auto";
  final private static boolean DEFAULT_ADD_TO_GALLERY = false;
  final private static String DEFAULT_ALBUM_NAME = "EVERNOTE";
  /**
   * Computed once at class initialisation from getAlbumStorageDir, so it reflects the storage
   * state at the moment the class is loaded.
   */
  final private static String DEFAULT_PHOTO_DIRECTORY = getAlbumStorageDir();
  final private static String DEFAULT_RAW_PHOTO_DIRECTORY = null;
  private static final int DEFAULT_INITIAL_UI_ORIENTATION = 0;
  final private static boolean DEFAULT_EXTRA_SKIP_EXTRA_IMAGES_IF_EXITING = false;
  private static final boolean DEFAULT_SAVE_ON_BACK = false;
  private static final long DEFAULT_FILE_SIZE_LIMIT = 0;
  /**
   * The ordinal of EM_DEFPROC. Note that onCreate passes the literal 0 as the fallback for
   * EXTRA_CAMERA_MODE, not this constant.
   */
  final private static int DEFAULT_CAMERA_MODE = DocumentMode.EM_DEFPROC.ordinal();


  /**
   * Preference key used to track whether the Page Camera dialog has been shown to the user for the
   * first time. Used to avoid showing again.
   */
  public static final String PREF_HAS_SHOWN_PAGE_CAMERA_DIALOG = "has_shown_pc_dialog";

  /**
   * Set to the Application in every onCreate, so static helpers have a Context that outlives any
   * one activity instance.
   */
  public static Context sApplicationContext;

  /**
   * The Application when it implements EventTracker, otherwise a BlackHoleTracker, so trackEvent
   * calls never need a null check.
   */
  EventTracker mTracker;

  LayoutInflater mInflater;

  /**
   * Reference to the thumbnail list
   */
  ImageAdapter mImageAdapter;

  /**
   * UI Related member variables
   */
  private RelativeLayout mRootLayout;
  FrameLayout mPreviewFrameLayout; // parent of preview
  private BorderFrame mBorderFrame; // Page Camera border around camera preview
  private LinearLayout mControlLayout; // parent of zoom, thumbnail and button controls
  GridView mGridView; // grid view containers, size is monitored in thumbnail activity
  LinearLayout mDialogContainer; // dialog container covers the whole screen, on top of preview and
                                 // control layout

  /**
   * Views
   */
  private RotateImageView mImageViewSwitchCamera;
  private RotateImageView mImageViewTogglePageCamera;
  private RotateImageView mImageViewOk;
  private RotateImageView mImageViewCancel;
  private RotateImageView mImageViewSnap;
  private ProgressBar mWaitingProgress;

  LinearLayout mIndicatorControlBar;
  private RotateImageView mSecondLevelIndicatorBarIcon;
  private IconContainer mIndicatorContainer;
  LinearLayout mSecondLevelIndicatorControlBar;

  ThumbnailCounterContainer mThumbnailCounter;

  private View mGridViewStub; // view placeholder for gridview
  private ZoomControl mZoomControl;
  private RotateLayout mFirstLaunchDialog; // prominent dialog shown the first time Page Camera is
                                           // triggered by the user
  private CameraRotationFixUI mCameraRotationFix;

  private ImageView mBackToFirstLevel; // icon embedded in mSecondLevelIndicatorControlBar

  /**
   * Holds the return value of registerListener from onResume. Both the cancel button and onPause
   * unregister only while it is true and then reset it.
   */
  private boolean mRegisteredSensor;
  private SensorManager mSensorManager;
  private SensorEventListener mSensorListener;

  // Images within the following ranges will be handled
  private ImageUtil.ImageSize mMinResolution;
  /**
   * Falls back to DEFAULT_RETURNED_RESOLUTION when the extra is absent. restoreSettings uses it
   * only when no picture-size preference exists.
   */
  ImageUtil.ImageSize mReturnedResolution;
  /**
   * Stays null when the extra is absent; onCreate only logs it when it is present.
   */
  List<ImageUtil.ImageSize> mThumbnailSizes;

  // Thumbnail only mode
  ThumbnailOnlyListener mThumbnailOnlyListener;
  /**
   * Extra degrees added to mLastPhotoOrientation in realOnPictureTaken. CameraRotationFixUI sets
   * it to 0 for its first preview and to 90 or -90 for its second.
   */
  int mThumbnailOnlyRotation;

  /**
   * When true, realOnPictureTaken uses the bitmap from generateThumbnail directly as the dock
   * thumbnail. onCreate also hides the thumbnail counter and makes the dock opaque.
   */
  boolean mIsSquare = true;
  /**
   * Set only when EXTRA_RAW_PHOTO_DIRECTORY is supplied.
   */
  boolean mKeepRawImage;
  /**
   * Decided in onCreate before setContentView. It selects the layout, the fade animations, the
   * zoom bar type and the preview sizing branch in initPreviewLayout.
   */
  boolean mLandscape = false;
  private boolean mRotate = true;
  private int mDockTransparency = 120;
  boolean mShowDock = true;
  /**
   * Read from EXTRA_ADD_TO_GALLERY, with DEFAULT_ADD_TO_GALLERY as the fallback.
   */
  boolean mAddToGallery;
  /**
   * Forced to true by disregardResultAndExit while jobs are still running, so those jobs are not
   * asked for extra images.
   */
  boolean mSkipExtraImagesIfExisting;

  // Start with this UI orientation. Applications can specify the initial rotation of UI elements
  // which might conflict with the current sensor-based UI orientation.
  private int mInitialUIOrientation = 0;

  // if size is larger than limit, downsize it
  long mFileSizeLimit;

  /**
   * Decides whether onBackPressed goes through handleDone, which keeps the photos, or
   * disregardResultAndExit, which drops them.
   */
  private boolean mSaveOnBack = false;

  private String mScene = "auto";
  /**
   * The ordinal from EXTRA_CAMERA_MODE when given. setupCameraParams forces EM_DEFPROC when there
   * is no back camera, and setPageCameraEnabled switches between EM_WHITEDOC and EM_DEFPROC.
   */
  DocumentMode mCameraMode = DocumentMode.values()[DEFAULT_CAMERA_MODE];
  // customize directory to store raw photos
  private static String sPhotoDirectory = DEFAULT_PHOTO_DIRECTORY; // can be customize by intent
  /**
   * Static, so it is shared by all instances. createRawPhotoFile uses sPhotoDirectory while this
   * is null.
   */
  private static String sRawPhotoDirectory = DEFAULT_RAW_PHOTO_DIRECTORY;
  /**
   * The public DCIM directory path, resolved once at class load by
   * getExternalStoragePublicDirectory.
   */
  public static final String DCIM = getExternalStoragePublicDirectory();
  /**
   * Defaults to true when EXTRA_SAVE_PHOTOS is absent.
   */
  private boolean mSavePhotos = true;

  /**
   * Set by cleanup. Once true, onSnapClick refuses new captures, handleDone and
   * disregardResultAndExit do nothing, and realOnPictureTaken stops restarting the preview.
   */
  boolean mIsExiting = false;
  /**
   * True from the snap until the JPEG callback finishes. updateJobCount counts it as one more
   * pending image, and doneWithPictureWork waits for it to clear.
   */
  boolean mIsPictureTaking = false;
  /**
   * When true and no exit is pending, performExitTasksIfNeeded releases the camera once all
   * picture work is done.
   */
  boolean mReleaseWhenFinished = false;
  /**
   * Set by cleanup when work is still running, so that performExitTasksIfNeeded calls cleanup
   * again once the last job finishes.
   */
  private boolean mCleanupWhenFinished = false;

  /**
   * variables for orientation detection
   */
  OrientationEventListener mOrientationListener;
  /*
   * mLastPhotoOrientation: the orientation which is used to generate the latest thumbnail of the forefront image
   */
  int mLastOrientation = 0;
  /**
   * Set in takePicture from the device and display rotation, then passed to generateThumbnail and
   * BitmapWorkerTask.
   */
  private int mLastPhotoOrientation = 0;
  /**
   * The last rotation getDisplayRotation saw. A change posts a requestLayout of the control
   * layout.
   */
  private int mLastDisplayRotation = 0;
  /**
   * The device angle rounded by Util.roundOrientation, kept current by the
   * OrientationEventListener. takePicture combines it with the camera orientation.
   */
  int mRealtimeOrientation = 0;
  long mOrientationTimeStamp = 0;
  private PreferenceGroup mPreferenceGroup;

  /**
   * Which camera initCameraInstance tries first. switchCamera flips it only when both a back and a
   * front id exist.
   */
  boolean mBackCamera = true;

  /**
   * Fields for camera operation
   */

  private static int mBackCameraId = -1;
  /**
   * Static and left at -1 when no camera of that facing was found. The -1 check hides the switch
   * button and drives the fallback in initCameraInstance.
   */
  private static int mFrontCameraId = -1;

  Camera mCamera = null;
  Camera.Parameters mCameraParameters = null;
  CameraPreview mPreview;
  /**
   * -1 until initCameraZoomLevel runs, 0 when zoom is unsupported. setupPageCameraUI shows the
   * zoom control only when this is above 0.
   */
  private int mMaxZoomLevel = -1;

  /**
   * Set by setupCameraParams to the first back camera, or to the first front camera when there is
   * no back camera.
   */
  private int mDefaultCameraId = -1;
  private int mCameraId = -1;
  private boolean mSmoothZoomSupported = false;
  /**
   * True on API 14 and later when the camera reports at least one focus area.
   */
  boolean mManualFocusSupported = false;
  private int mDisplayRotation = -1; // current display rotation
  /**
   * Degrees from 0 to 270, stored under pref_camera_rotation_fix_key. realOnPictureTaken subtracts
   * it from the EXIF orientation for the back camera and adds it for the front camera.
   */
  int mRotationFix = 0;
  /**
   * Stored under pref_camera_reverse_rotation_key. When true, takePicture mirrors the camera
   * orientation and swaps the add/subtract rule for the device angle.
   */
  boolean mReverseCameraRotation = false;

  /**
   * -1 until initScreenSize runs. startCapturingAnimation scales the flying preview to these
   * sizes.
   */
  private int mScreenHeight = -1;
  private int mScreenWidth = -1;

  /**
   * Runs on WorkerLooper.singleton(), so opening the camera and the onResume handoff stay off the
   * UI thread.
   */
  Handler mWorkerHandler;
  /**
   * Bound to the main looper. Background code posts view changes through it.
   */
  Handler mHandler;
  /**
   * Set just before Camera.takePicture.
   */
  long mPictureStartTime;
  /**
   * Recomputed by updateJobCount as pending tasks plus one while a capture is in flight, capped at
   * mTotalImageCount.
   */
  private int mPendingJobCount = 0;
  private int mTotalImageCount = 0;
  /**
   * Maps a thumbnail id to the task processing its JPEG. Every read and write is made inside
   * synchronized(mPendingJobs), because the map is touched both by the UI and by the picture
   * callback.
   */
  HashMap<Long, BitmapWorkerTask> mPendingJobs = new HashMap<Long, BitmapWorkerTask>();
  /**
   * deleteImage skips deleting files for ids in this list.
   */
  ArrayList<Long> mCurrentJobs = new ArrayList<Long>();
  /**
   * onSnapClick refuses a capture once this reaches MAX_BUFFERS, and realOnPictureTaken hides the
   * spinner only while it is below that limit.
   */
  int mNumOfBuffers = 0;
  /**
   * Set when an exit is requested while work remains. performExitTasksIfNeeded finishes the exit
   * once the work drains, and handleDone and disregardResultAndExit ignore repeat presses
   * meanwhile.
   */
  boolean mShouldExit = false;
  /**
   * Cleared by disregardResultAndExit, so a deferred exit ends with RESULT_CANCELED instead of
   * saveResultAndExit.
   */
  private boolean mShouldSave = true;

  /**
   * The last accelerometer z reading stored by mSensorListener.
   */
  float mSensorZ = 0.0F;

  /**
   * Serialises takePicture's parameter setup and the clearing of mIsPictureTaking in the
   * callbacks.
   */
  private final static Object sHighMemLock = new Object();
  // use a binary semaphore for dual purpose of mutual exclusion and task signaling
  public static final Semaphore CameraSemaphore = new Semaphore(1);

  /**
   * When this key is among the extras, onCreate merges the IntentProvider bundle into them just as
   * if no extras were given.
   */
  private final String EXTRA_SONY_INTENT = "com.sonymobile.camera.addon.intent.extra.CAPTURING_MODE";

  /**
   * Static, so once construction of the capturing-mode selector throws an Error, no later onResume
   * in this process tries again.
   */
  private static boolean sSonyClassAvailable = true;

  /**
   * Null when the add-on is unavailable or after onPause or the cancel button released it. Every
   * use checks for null first.
   */
  CapturingModeSelector mCapturingModeSelector;

  /**
   * GPS related fields
   */
  private boolean mLocationEnabled;
  /**
   * Created with this activity at construction. restoreSettings, onResume and onPause turn
   * location recording on or off.
   */
  private LocationManager mLocationManager = new LocationManager(this);
  Location mLocation = null;

  /**
   * Cleared after its one use in onResume.
   */
  private String mImageToProcess;

  private RotateLayout mErrorDialog;
  private TextView mErrorMessage;
  private Button mErrorButton;

  private LinearLayout mExitingDialogLayout;
  private RotateLayout mExitingDialog;
  private TextView mExitingMessage;
  private TextView mExitingCount;
  private ProgressBar mExitingProgressBar;

  /**
   * Loaded in setupViews. The vertical variants are used in landscape.
   */
  Animation mFadeIn;
  Animation mFadeOut;
  Animation mSecondLevelFadeIn;
  Animation mSecondLevelFadeOut;

  /**
   * Created in getPreferredCameraId. setLocalId scopes it to the current camera id and, in page
   * mode, to the "PageCamera" group.
   */
  ComboPreferences mPreferences;

  private IndicatorButton.Listener mPreferenceChangedListener = new PreferenceChangedListener(this);
  private String mSceneMode = "auto";

  /**
   * Volatile because the BundleListener may deliver it from another thread. The dock click handler
   * passes it to the image viewer.
   */
  volatile Bundle mTagTranslations;

  /**
   * Created in setupCallbacks. It always takes the picture, whether or not focusing succeeded.
   */
  private Camera.AutoFocusCallback mAutoFocusCallback = null;

  private Animation.AnimationListener mAnimationListener = null;

  /**
   * Cached in onCreate for DeleteFileTask, which clears image sets off the UI thread.
   */
  ContentResolver mContentResolver = null;

  /**
   * Set only when the app is launched without extras, or with the capturing-mode extra, and the
   * Application implements IntentProvider. saveResultAndExit then sends the result through its
   * intent.
   */
  private IntentProvider mCameraInterface;

  /**
   * The callback takePicture passes to Camera.takePicture. It always reports 0 extra rotation and
   * EM_DEFPROC, whatever mCameraMode is.
   */
  private Camera.PictureCallback mJPGImageCallback = new Camera.PictureCallback() {
    public void onPictureTaken(byte[] data, Camera camera) {
      realOnPictureTaken(data, camera, 0, DocumentMode.EM_DEFPROC);
    }
  };

  /**
   * Same as mJPGImageCallback but tags the image EM_WHITEDOC.
   */
  Camera.PictureCallback mPageCameraImageCallback = new Camera.PictureCallback() {
    public void onPictureTaken(byte[] data, Camera camera) {
      realOnPictureTaken(data, camera, 0, DocumentMode.EM_WHITEDOC);
    }
  };

  /**
   * Consumes every touch it receives by returning true. It shows the spinner only while no capture
   * is in flight.
   */
  View.OnTouchListener mFocusClickListener = new View.OnTouchListener() {
    public boolean onTouch(View view, MotionEvent event) {
      if (!mIsPictureTaking) {
        showWaitingMessage();
      }
      return true;
    }
  };

  // CHECKSTYLE:OFF
  public static int getBackCameraId() {
    // Static, so other activities can read the id that setupCameraParams found; -1 means none.
    return mBackCameraId;
  }

  public static int getFrontCameraId() {
    return mFrontCameraId;
  }


  public MultiShotCameraActivity() {
  }

  // CHECKSTYLE:ON

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.d(TAG, "onCreate!!!");

    super.onCreate(savedInstanceState);

    // Stored statically before anything else, so the static helpers can use it.
    sApplicationContext = getApplication();
    mHandler = new Handler(Looper.getMainLooper());
    // WorkerLooper.singleton() is shared, so the camera-open runnable below queues behind any
    // other work on that looper.
    mWorkerHandler = new Handler(WorkerLooper.singleton());

    Application application = this.getApplication();
    // The application may implement EventTracker. Otherwise events go to a BlackHoleTracker.
    if (application instanceof EventTracker) {
      mTracker = (EventTracker) application;
    } else {
      mTracker = new BlackHoleTracker();
    }
    mTracker.trackEvent(EventType.GENERIC, "MultiShotCameraActivity", "creatingActivity", 0);

    Intent intent = getIntent();
    if (intent != null) {
      if (intent.hasExtra(EXTRA_IMAGE_TO_PROCESS)) {
        mImageToProcess = intent.getStringExtra(EXTRA_IMAGE_TO_PROCESS);
      }
    }

    // Looks for a TYPE_ORIENTATION sensor. Its presence chooses between the portrait and landscape
    // layouts below.
    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    boolean hasRotateSensor = false;
    List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ALL);
    for (int i = 0; i < list.size(); i++) {
      if (Sensor.TYPE_ORIENTATION == list.get(i).getType()) {
        hasRotateSensor = true;
        break;
      }
    }
    int mOrientation = getResources().getConfiguration().orientation;

    // Portrait when there is no orientation sensor and the current configuration is portrait, or
    // when the sensor exists and the API level is 11 or higher. For example, a device with the
    // sensor on API 10 gets the landscape layout.
    if ((!hasRotateSensor && mOrientation == Configuration.ORIENTATION_PORTRAIT) || (hasRotateSensor
        && Build.VERSION.SDK_INT >= 11)) {
      // Dims the system bars; only the portrait branch sets this flag.
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      setContentView(R.layout.amsc_multi_shot_camera_port);
      mLandscape = false;
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      setContentView(R.layout.amsc_multi_shot_camera_land);
      mLandscape = true;
    }

    // Must run after setContentView, which supplies the views, and before the extras are read,
    // because the square-crop branch hides mThumbnailCounter.
    setupViews();

    Bundle extras = getIntent().getExtras();

    // The provider path applies when there are no extras at all or when the capturing-mode extra
    // is present.
    if (extras == null || extras.containsKey(EXTRA_SONY_INTENT)) {
      if (application instanceof IntentProvider) {
        // this path should be invoked if the app was launched directly,
        // so extras in the original intent will be missing (i.e hasExtra(args) will return false).
        mCameraInterface = (IntentProvider) application;
        // The application hands the sticker tag names back through this listener, maybe later.
        final BundleListener callbackFromCustomIntent =
            new BundleListener() {
              @Override
              public void getTagTranslations(Bundle bundle) {
                mTagTranslations = bundle;
              }
            };

        // With no extras, the provider bundle replaces them. Otherwise putAll merges it in, and
        // provider values overwrite intent values that share a key.
        if (extras == null) {
          extras = mCameraInterface.getBundle(callbackFromCustomIntent);
        }
        else {
          extras.putAll(mCameraInterface.getBundle(callbackFromCustomIntent));
        }
      }
    }

    // Extras can be null if it is started via intent filter
    if (extras != null) {
      // Only a fresh start with the key present clears the first-launch dialog preferences.
      if ((savedInstanceState == null) &&
          (extras.containsKey(EXTRA_CLEAR_PREFERENCES))) {
        Util.clearFirstLaunchDialogPreferences(this.getApplicationContext());
      }

      mIsSquare = extras.getBoolean(EXTRA_IS_SQUARE, true);
      mRotate = extras.getBoolean(EXTRA_ROTATE, true);
      mShowDock = extras.getBoolean(EXTRA_SHOW_DOCK, true);
      // Square crop forces an opaque dock and hides the thumbnail counter. Otherwise the dock uses
      // the caller's transparency.
      if (mIsSquare) {
        // make it visible if we are using square crop
        mDockTransparency = 255;

        // no thumbnail counter
        mThumbnailCounter.setVisibility(View.GONE);
      }
      else {
        // use custom transparency if we are not using square crop
        mDockTransparency = extras.getInt(EXTRA_DOCK_TRANSPARENCY, DEFAULT_DOCK_TRANSPARENCY);
      }

      // Each parcelable option falls back to its DEFAULT_ constant when absent.
      mMinResolution = extras.getParcelable(EXTRA_MIN_RESOLUTION);
      if (mMinResolution == null) {
        mMinResolution = DEFAULT_MIN_RESOLUTION;
      }

      mReturnedResolution = extras.getParcelable(EXTRA_RETURNED_RESOLUTION);
      if (mReturnedResolution == null) {
        mReturnedResolution = DEFAULT_RETURNED_RESOLUTION;
      }

      mThumbnailSizes = extras.getParcelableArrayList(EXTRA_THUMBNAIL_SIZES);

      Log.d(TAG, "mThumbnailSizes=" + mThumbnailSizes);
      if (mThumbnailSizes != null) {
        for (ImageUtil.ImageSize size : mThumbnailSizes) {
          Log.d(TAG, size.toString());
        }
      }

      mScene = extras.getString(EXTRA_SCENE);
      if (mScene == null) {
        mScene = DEFAULT_SCENE;
      }

      mAddToGallery = extras.getBoolean(EXTRA_ADD_TO_GALLERY, DEFAULT_ADD_TO_GALLERY);

      // overwrite default directory
      sPhotoDirectory = extras.getString(EXTRA_PHOTO_DIRECTORY);
      // sPhotoDirectory is static, so every launch resets it, either to the caller's value or to
      // the default.
      if (sPhotoDirectory == null) {
        sPhotoDirectory = DEFAULT_PHOTO_DIRECTORY;
      }

      // overwrite default directory
      sRawPhotoDirectory = extras.getString(EXTRA_RAW_PHOTO_DIRECTORY);
      // A raw directory both sets the path and turns on mKeepRawImage. Without one, the path stays
      // null and createRawPhotoFile uses sPhotoDirectory.
      if (sRawPhotoDirectory != null) {
        mKeepRawImage = true;
      }
      else {
        sRawPhotoDirectory = DEFAULT_RAW_PHOTO_DIRECTORY;
      }

      mSkipExtraImagesIfExisting = extras.getBoolean(
          EXTRA_SKIP_EXTRA_IMAGES_IF_EXITING,
          DEFAULT_EXTRA_SKIP_EXTRA_IMAGES_IF_EXITING);
      mInitialUIOrientation = extras.getInt(
          EXTRA_INITIAL_UI_ORIENTATION,
          DEFAULT_INITIAL_UI_ORIENTATION);
      mSaveOnBack = extras.getBoolean(EXTRA_SAVE_ON_BACK, DEFAULT_SAVE_ON_BACK);

      mFileSizeLimit = extras.getLong(EXTRA_FILE_SIZE_LIMIT, DEFAULT_FILE_SIZE_LIMIT);

      if ( extras.containsKey(EXTRA_STICKER_TAG_MAPPING) ) {
        mTagTranslations = extras.getBundle(EXTRA_STICKER_TAG_MAPPING);
      }

      mSavePhotos = extras.getBoolean(EXTRA_SAVE_PHOTOS, true);

      // The fallback here is ordinal 0 of DocumentMode, not DEFAULT_CAMERA_MODE.
      mCameraMode = DocumentMode.values()[extras.getInt(
          EXTRA_CAMERA_MODE,
          0)];
    }

    // Needs the views from setupViews. It also creates mAutoFocusCallback and mAnimationListener,
    // which are used later in this method.
    setupCallbacks();

    // Creates mPreferences and reads the stored camera id. This must come before setLocalId, which
    // needs both.
    getPreferredCameraId();
    // if app call PageCamera, then set preference group
    mPreferences.setLocalId(this, mCameraId,
        isPageCameraEnabled() ? "PageCamera" : null);

    // Finds the back and front camera ids and hides the switch and page toggles that cannot be
    // used.
    initCamera();

    // add camera preview, default is back camera
    try {
      // Acquired here on the UI thread and released by the worker runnable once the preview is
      // bound. Until then releaseCamera, the onResume handoff and the camera switches all block.
      CameraSemaphore.acquire();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // do heavy load task, open camera and preview
    mWorkerHandler.post(new Runnable() {
      @Override
      public void run() {
        // open the camera off the UI thread
        if (Build.VERSION.SDK_INT > 7) {
          // release current camera
          if (mCamera != null) {
            // Releases any camera a previous run left open before opening a new one.
            releaseCamera();
          }

          // open new camera
          initCameraInstance();
        }

        // if page camera enabled, add border and remove zoom control
        setupPageCameraUI();

        // Reads mCameraParameters, so it needs the parameters from initCameraInstance. On API 7
        // and below the camera is not opened here.
        initCameraZoomLevel();
        Log.d(TAG, "before before restore settings, previewsize=" + mCameraParameters.getPreviewSize());
        // apply setting changes to android source
        restoreSettings(MultiShotCameraActivity.this);

        // Reads the location preference from mPreferences.
        mLocationEnabled = RecordLocationPreference.get(mPreferences, getContentResolver());
        mLocationManager.recordLocation(mLocationEnabled);

        // get display rotation
        getDisplayRotation();
        // The first run creates the CameraPreview. Later runs rebind the existing preview to the
        // new camera and restart it with the current display orientation.
        if (mPreview == null) {
          mPreview = new CameraPreview(MultiShotCameraActivity.this, mCamera, mCameraParameters);
          CameraSemaphore.release();
        }
        else {
          mPreview.setmCamera(mCamera, mCameraParameters);
          Log.d(TAG, "before restartPreview, previewsize=" + mCameraParameters.getPreviewSize());
          mPreview.restartPreview(getDisplayOrientation(getDisplayRotation()));
          Log.d(TAG, "after restartPreview, previewsize=" + mCameraParameters.getPreviewSize());
          CameraSemaphore.release();

          // When the camera does not list "off" among its flash modes, the stored flash
          // preference, defaulting to "auto", is written back into mCameraParameters.
          if (!isSupported(CameraSettings.FLASH_MODE_OFF, mCameraParameters.getSupportedFlashModes())) {
            String flashmode = mPreferences.getString("pref_camera_flashmode_key", "auto");
            if (flashmode != null) {
              if (mCameraParameters.getFlashMode() == null || !mCameraParameters.getFlashMode().equals(flashmode)) {
                mCameraParameters.setFlashMode(flashmode);
              }
            }
          }
        }
      }
    });

    // The adapter calls back into this activity, for example to update the done button.
    mImageAdapter = new ImageAdapter(this, this);
    mGridView.setAdapter(mImageAdapter);
    mImageViewOk.setVisibility(View.GONE);

    mGridView.setVisibility(View.VISIBLE);

    // Applies the dock alpha chosen from the extras, 255 under square crop.
    mGridView.getBackground().setAlpha(mDockTransparency);

    // Both fade-outs share one listener, which swaps which indicator bar is visible when they end.
    mFadeOut.setAnimationListener(mAnimationListener);
    mSecondLevelFadeOut.setAnimationListener(mAnimationListener);

    // Uses the caller's initial UI orientation, which may not match the sensor yet.
    setOrientation(mInitialUIOrientation);
    Log.d(TAG, "start at orientation: " + mInitialUIOrientation);

    if (mInflater == null) {
      mInflater = LayoutInflater.from(this);
    }

    mContentResolver = getContentResolver();


  }

  /**
   * Catching Error, which includes linkage errors raised when the add-on classes are missing,
   * turns the selector off for the rest of the process through the static flag.
   */
  private void initSonyCamera() {
    if (sSonyClassAvailable) {
      try {
        ViewGroup parent = (ViewGroup) findViewById(
            R.id.modeselector_container);
        mCapturingModeSelector = new CapturingModeSelector(this, parent);

        sSonyClassAvailable = true;

        if (mCapturingModeSelector != null) {
          mCapturingModeSelector.setOnModeSelectListener(new MyOnModeSelectListener());
          mCapturingModeSelector.setOnModeFinishListener(new MyOnModeFinishListener());
        }

        // While the selector exists, the cancel button shows the mode icon.
        mImageViewCancel.setImageResource(R.drawable.ic_camera_sony_mode);
      } catch (Error e) {
        Log.e(TAG, "Sony Camera error", e);
        mCapturingModeSelector = null;
        sSonyClassAvailable = false;
      }
    }
  }

  private class MyOnModeSelectListener implements CapturingModeSelector.OnModeSelectListener {
    @Override
    public void onModeSelect(String modeName) {
      // The overlays are dismissed through mHandler, so the view changes happen on the main
      // thread.
      if (Build.VERSION.SDK_INT > 7) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            dismissFixCameraRotationView(true);
            dismissDialogView();
            dismissWaitingMessage();
          }
        });

      }
    }
  }

  private class MyOnModeFinishListener implements CapturingModeSelector.OnModeFinishListener {
    @Override
    public void onModeFinish(String modeName) {

      // The multishot mode leaves the camera as it is. The page mode turns page camera on. Any
      // other name turns it off if it was on.
      if (TextUtils.equals(modeName, MULTI_MODE_NAME)) {
        // multi shot mode, use rear camera only, don't support multishot
      } else if (TextUtils.equals(modeName, PAGE_MODE_NAME)) {
        setPageCameraEnabled(true);
      } else {
        if (isPageCameraEnabled()) {
          setPageCameraEnabled(false);
        }
      }
      // understand all modes. Finish!
      if (modeName == null) {
        // A null mode name ends the activity.
        finish();
      }
    }
  }

  public void calculateTapArea(int focusAreaWidth, int focusAreaHeight, float areaMultiple,
      int x, int y, int previewWidth, int previewHeight, Rect rect) {
    // For example, a 100x100 area with multiple 1.5 becomes 150x150. Centred on x=50, left is
    // 50-75=-25, which Util.clamp bounds to the range 0 to previewWidth-150, giving 0.
    int areaWidth = (int) (focusAreaWidth * areaMultiple);
    int areaHeight = (int) (focusAreaHeight * areaMultiple);
    int left = Util.clamp(x - areaWidth / 2, 0, previewWidth - areaWidth);
    int top = Util.clamp(y - areaHeight / 2, 0, previewHeight - areaHeight);
    RectF rectF = new RectF(left, top, left + areaWidth, top + areaHeight);
    rectFToRect(rectF, rect);
  }

  public void rectFToRect(RectF rectF, Rect rect) {
    // Math.round rounds halves up, so a left of 10.5 becomes 11 and -0.5 becomes 0.
    rect.left = Math.round(rectF.left);
    rect.top = Math.round(rectF.top);
    rect.right = Math.round(rectF.right);
    rect.bottom = Math.round(rectF.bottom);
  }

  // This method should much earlier than initPreviewLayout
  final void initScreenSize() {
    // The orientation of the display metrics can differ from the locked layout, so the sides are
    // assigned by size: for example, 1080x1920 metrics in landscape give a height of 1080 and a
    // width of 1920.
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    if (mLandscape) {
      mScreenHeight = Math.min(dm.widthPixels, dm.heightPixels);
      mScreenWidth = Math.max(dm.widthPixels, dm.heightPixels);
    } else {
      mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
      mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
    }
  }

  // Init the layout for the preview and control bar.
  final void initPreviewLayout() {
    // Use the Display-based screen size, the root layout size may not be known yet.

    int targetHeight = this.mScreenHeight;
    int targetWidth = this.mScreenWidth;

    // The preview chooses its size against the full screen before the layout params below cut out
    // room for the controls.
    this.mPreview.initialize(targetWidth, targetHeight);
    Log.d(TAG, "mPreview == null: " + (mPreview == null));

    if (mLandscape) {
      int largeSide = Math.max(mPreview.getPreviewSize().width, mPreview.getPreviewSize().height);
      int smallSide = Math.min(mPreview.getPreviewSize().width, mPreview.getPreviewSize().height);

      // In landscape the shutter bar sits beside the preview. With a 1920x1080 screen and a 200 px
      // bar, the preview is 1720x1080 and the control layout is 200 wide.
      int controlHeight = (int) getResources().getDimension(R.dimen.amsc_shutter_bar_height);
      int previewWidth = targetWidth - controlHeight;
      mPreview.setLayoutParams(new FrameLayout.LayoutParams(previewWidth, targetHeight));
      int controlWidth = Math.max(targetWidth - previewWidth, controlHeight);
      mControlLayout.setLayoutParams(new LinearLayout.LayoutParams(controlWidth, targetHeight));
      int thumbnailWidth = (int) getResources().getDimension(R.dimen.amsc_thumbnail_dock_height);
      // always use full height
      mGridView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailWidth, targetHeight));

      Log.d(TAG, String
          .format("Target size: %dx%d", new Object[] { Integer.valueOf(targetWidth), Integer.valueOf(targetHeight) }));
      Log.d(TAG, String.format("Preview size: %dx%d", new Object[] { Integer.valueOf(mPreview.getPreviewSize().width),
          Integer.valueOf(mPreview.getPreviewSize().height) }));
      Log.d(TAG, String.format("Readjusted Preview Size: %dx%d", new Object[] { Integer.valueOf(targetWidth),
          Integer.valueOf((int) ((double) targetWidth * (double) mPreview.getPreviewSize().height / mPreview
              .getPreviewSize().width)) }));
    } else {
      int largeSide = Math.max(mPreview.getPreviewSize().width, mPreview.getPreviewSize().height);
      int smallSide = Math.min(mPreview.getPreviewSize().width, mPreview.getPreviewSize().height);

      int controlHeight = (int) getResources().getDimension(R.dimen.amsc_shutter_bar_height);
      // In portrait the bar sits below. With a 1080x1920 screen and a 200 px bar, the preview is
      // 1080x1720 and the control layout is 1080x200.
      int previewHeight = targetHeight - controlHeight;
      mPreview.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, previewHeight));
      int controlHeightCur = Math.max(targetHeight - previewHeight, controlHeight);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mControlLayout.getLayoutParams();
      layoutParams.width = targetWidth;
      layoutParams.height = controlHeightCur;
      mControlLayout.setLayoutParams(layoutParams);

      int thumbnailHeight = (int) getResources().getDimension(R.dimen.amsc_thumbnail_dock_height);
      // The placeholder reserves the dock's thickness in the layout, since the rotated grid itself
      // does not take up that space.
      layoutParams = (RelativeLayout.LayoutParams) mGridViewStub.getLayoutParams();
      layoutParams.width = targetWidth;
      layoutParams.height = thumbnailHeight;
      mGridViewStub.setLayoutParams(layoutParams);

      // GridView is rotated 90 degrees, layout width and height are transposed meaning width is height and visa versa.
      layoutParams = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
      // Sized before rotation, so its width is the dock thickness and its height is the screen
      // width.
      layoutParams.width = thumbnailHeight;
      // always use full height
      layoutParams.height = targetWidth;
      mGridView.setLayoutParams(layoutParams);

      if (Build.VERSION.SDK_INT > 10) {
        // Rotating 90 degrees about this pivot keeps the bottom square of the grid in place and
        // swings the rest to the right. With a 200 px dock and a 1080 px width, the pivot is (100,
        // 980), and the grid becomes a 1080x200 strip along the bottom of its box.
        mGridView.setPivotX(thumbnailHeight/2);
        mGridView.setPivotY(targetWidth - thumbnailHeight/2);
        mGridView.setRotation(90);
      }

      Log.d(TAG, String
          .format("Target size: %dx%d", new Object[] { Integer.valueOf(targetWidth), Integer.valueOf(targetHeight) }));
      Log.d(TAG, String.format("Preview size: %dx%d", new Object[] { Integer.valueOf(mPreview.getPreviewSize().width),
          Integer.valueOf(mPreview.getPreviewSize().height) }));
      Log.d(TAG, String.format("Readjusted Preview Size: %dx%d", new Object[] { Integer.valueOf(targetWidth),
          Integer.valueOf((int) ((double) targetWidth * (double) mPreview.getPreviewSize().height / mPreview
              .getPreviewSize().width)) }));
    }
  }

  private void setupViews() {
    // Also records the rotation, and posts a relayout if it changed.
    mDisplayRotation = getDisplayRotation();

    mRootLayout = (RelativeLayout) findViewById(R.id.amsc_root_layout);
    mPreviewFrameLayout = (FrameLayout) findViewById(R.id.amsc_camera_preview);
    mControlLayout = (LinearLayout) findViewById(R.id.amsc_control_layout);
    mGridView = (GridView) findViewById(R.id.amsc_gridview_thumbnail);
    mDialogContainer = (LinearLayout) findViewById(R.id.amsc_dialog_layout);
    mImageViewSwitchCamera = (RotateImageView) findViewById(R.id.amsc_switch_camera);
    mImageViewTogglePageCamera = (RotateImageView) findViewById(R.id.amsc_toggle_page_camera);
    mImageViewOk = (RotateImageView) findViewById(R.id.amsc_imageview_done);
    mImageViewCancel = (RotateImageView) findViewById(R.id.amsc_imageview_cancel);
    mImageViewSnap = (RotateImageView) findViewById(R.id.amsc_imageview_shutter);
    mWaitingProgress = (ProgressBar) findViewById(R.id.amsc_progress_bar);
    mIndicatorControlBar = (LinearLayout) findViewById(R.id.amsc_indicator_bar);
    mSecondLevelIndicatorControlBar = (LinearLayout) findViewById(R.id.amsc_second_level_indicator_bar);
    mIndicatorContainer = (IconContainer) findViewById(R.id.amsc_indicator_container);
    mSecondLevelIndicatorBarIcon = (RotateImageView) findViewById(R.id.amsc_second_level_indicator_bar_icon);
    mBackToFirstLevel = (ImageView) findViewById(R.id.amsc_back_to_first_level);
    mThumbnailCounter = (ThumbnailCounterContainer) findViewById(R.id.amsc_thumbnail_counter_container);
    mBorderFrame = (BorderFrame) findViewById(R.id.amsc_page_camera_frame);

    if (mInflater == null) {
      mInflater = LayoutInflater.from(this);
    }

    // Both containers need the orientation before any children are added.
    mIndicatorContainer.setLandscape(mLandscape);
    mThumbnailCounter.setLandscape(mLandscape);

    if (!mLandscape) {
      Log.d(TAG, "animation portrait");
      // Apply the layout animation.
      mFadeIn = AnimationUtils.loadAnimation(this, R.anim.amsc_first_level_fade_in);
      mFadeOut = AnimationUtils.loadAnimation(this, R.anim.amsc_first_level_fade_out);
      mSecondLevelFadeIn = AnimationUtils.loadAnimation(this, R.anim.amsc_second_level_fade_in);
      mSecondLevelFadeOut = AnimationUtils.loadAnimation(this, R.anim.amsc_second_level_fade_out);

      // Portrait uses the horizontal ZoomControlBar and landscape the VerticalZoomControlBar; both
      // are used only through ZoomControl.
      mZoomControl = (ZoomControl)(ZoomControlBar) findViewById(R.id.amsc_zoom_control);
      mGridViewStub = findViewById(R.id.amsc_gridview_thumbnail_placeholder);

      if (Build.VERSION.SDK_INT > 10) {
        // Turns the back arrow to match the portrait second-level bar. View rotation needs API 11.
        mBackToFirstLevel.setRotation(90);
      }
    } else {
      Log.d(TAG, "animation landscape");
      mFadeIn = AnimationUtils.loadAnimation(this, R.anim.amsc_first_level_fade_in_vertical);
      mFadeOut = AnimationUtils.loadAnimation(this, R.anim.amsc_first_level_fade_out_vertical);
      mSecondLevelFadeIn = AnimationUtils.loadAnimation(this, R.anim.amsc_second_level_fade_in_vertical);
      mSecondLevelFadeOut = AnimationUtils.loadAnimation(this, R.anim.amsc_second_level_fade_out_vertical);

      mZoomControl = (ZoomControl)(VerticalZoomControlBar)findViewById(R.id.amsc_zoom_control);
    }
  }

  private void setupCallbacks() {
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Finds the tapped entry by identity and collects every ImageSet in adapter order,
        // including nulls for images still being processed.
        ImageInfo info = (ImageInfo) adapterView.getAdapter().getItem(pos);
        ArrayList<ImageInfo> imageInfoList = ((ImageAdapter) adapterView.getAdapter()).mImageInfoList;
        ArrayList<ImageUtil.ImageSet> imageList = new ArrayList<ImageUtil.ImageSet>();
        int selectedPos = 0;
        for (ImageInfo imageInfo : imageInfoList) {
          if (info == imageInfo) {
            selectedPos = imageList.size();
          }

          imageList.add(imageInfo.getImageSet());
        }

        Log.d(TAG, "Selected postion: " + selectedPos);
        Log.d(TAG, "displaying images: " + imageList);

        Intent intent = new Intent();
        intent.setClass(MultiShotCameraActivity.this, ViewImagesActivity.class);
        ((ImageAdapter) adapterView.getAdapter()).setSelected(pos);
        intent.putExtra("ExtraImagePaths", imageList);
        intent.putExtra("ExtraStartPosition", selectedPos);
        startActivityForResult(intent, IMAGE_VIEWER_REQUEST_CODE);
      }
    });

    mOrientationListener = new OrientationEventListener(this) {
      @Override
      public void onOrientationChanged(int orientation) {
        // The rounding runs only while Util.ORIENTATION_HYSTERESIS is non-zero.
        if (Util.ORIENTATION_HYSTERESIS != 0) {

          // Some cellphones don't have the north sensor, if so orientation can be 0 which is same with the current value of mRealtimeOrientation
          // Make sure UI orientation will be refresh when roundOrientation(orientation) == roundOrientation(mRealtimeOrientation)
          if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
          }

          // The current value is passed to Util.roundOrientation along with the new reading.
          int dir = Util.roundOrientation(orientation, mRealtimeOrientation);

          if (mRealtimeOrientation != dir) {
            mRealtimeOrientation = dir;
          }

        }
      }
    };

    mOrientationListener.enable();

    mSensorListener = new SensorEventListener() {
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
      }

      public void onSensorChanged(SensorEvent event) {
        // While OrientationSensor.rotationReverse is set, readings are ignored.
        if (OrientationSensor.rotationReverse) {
          return;
        }

        float z = event.values[SensorManager.DATA_Z];
        float y = event.values[SensorManager.DATA_Y];
        String item;

        // The label is only logged; only z is kept. For example, z=8 is logged as device_phone_up,
        // and z=0 with y=-3 as device_upright.
        if (z < 5 && z > -5 && y < 0) {
          item = "device_upright";
        } else if (z > 6) {
          item = "device_phone_up";
        } else if (z < -6) {
          item = "device_on_table";
        } else {
          item = "device_upright";
        }

        Log.d(TAG, "onSensorChanged: background is " + item);

        mSensorZ = z;
      }
    };

    mImageViewSwitchCamera.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            dismissFixCameraRotationView(true);
            dismissDialogView();
            dismissWaitingMessage();
          }
        });

        // Runs on the UI thread and blocks on CameraSemaphore inside releaseCamera until no other
        // camera operation holds it.
        switchCamera();
      }
    });

    mImageViewTogglePageCamera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setPageCameraEnabled(!isPageCameraEnabled());
      }
    });

    mThumbnailCounter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps do nothing while the dialog container is showing.
        if (!isFixCameraRotationViewVisible()) {
          toggleThumbnailGrid();
        }
      }
    });

    mImageViewOk.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!isFixCameraRotationViewVisible()) {
          handleDone();
        }
      }
    });

    mImageViewCancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The cancel button exits only on API 8 or later and only while no dialog is shown. It
        // always hides itself and releases the selector.
        if (Build.VERSION.SDK_INT > 7 && !isFixCameraRotationViewVisible()) {
          if ( mRegisteredSensor )
          {
            mSensorManager.unregisterListener(mSensorListener);
            mRegisteredSensor = false;
          }
          disregardResultAndExit();
        }

        mImageViewCancel.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= 8) {
          if (sSonyClassAvailable && mCapturingModeSelector != null) {
            mCapturingModeSelector.release();
            mCapturingModeSelector = null;
          }
        }
      }
    });

    mImageViewSnap.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onSnapClick(v);
      }
    });

    mSecondLevelIndicatorBarIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The grid is hidden through a posted runnable, and the mode selector opens right away
        // with the current parameters.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mGridView.getVisibility() == View.VISIBLE) {
              hideThumbnailGrid();
            }
          }
        });

        if (mCapturingModeSelector != null) {
          mCapturingModeSelector.open(mCameraParameters);
        }
      }
    });

    mBackToFirstLevel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener below turns the bar visibility back once the second-level fade-out ends.
        mIndicatorControlBar.startAnimation(mFadeIn);
        mSecondLevelIndicatorControlBar.startAnimation(mSecondLevelFadeOut);
      }
    });

    mAnimationListener = new Animation.AnimationListener() {
      public void onAnimationEnd(Animation paramAnimation) {
        // Once a fade-out ends, the bars trade visibility. The end of either fade-out also opens
        // the mode selector.
        paramAnimation.cancel();

        if (paramAnimation == mFadeOut) {
          mIndicatorControlBar.setVisibility(View.GONE);
          mSecondLevelIndicatorControlBar.setVisibility(View.VISIBLE);
        }

        if (paramAnimation == mSecondLevelFadeOut) {
          mIndicatorControlBar.setVisibility(View.VISIBLE);
          mSecondLevelIndicatorControlBar.setVisibility(View.GONE);
        }

        if (paramAnimation == mFadeOut || paramAnimation == mSecondLevelFadeOut) {
          if (mCapturingModeSelector != null) {
            mCapturingModeSelector.open(mCameraParameters);
          }
        }
      }

      public void onAnimationRepeat(Animation paramAnimation) {
      }

      public void onAnimationStart(Animation paramAnimation) {
      }
    };

    mAutoFocusCallback = new Camera.AutoFocusCallback() {
      @Override
      public void onAutoFocus(boolean success, Camera camera) {
        // take the picture whether or not focusing succeeded
        takePicture();
      }
    };
  }

  final void hideThumbnailGrid() {
    // mGridViewStub exists only in portrait. Setting its height to 0 gives the dock's space back
    // to the layout.
    mGridView.setVisibility(View.GONE);

    if (mGridViewStub != null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGridViewStub.getLayoutParams();
      layoutParams.height = 0;
      mGridViewStub.setLayoutParams(layoutParams);
    }
  }

  final void toggleThumbnailGrid() {
    int controlHeightCur = 0;

    // Visible becomes gone with a placeholder height of 0; gone becomes visible with a placeholder
    // as tall as the dock dimension.
    if (mGridView.getVisibility() == View.VISIBLE) {
      mGridView.setVisibility(View.GONE);
    } else {
      mGridView.setVisibility(View.VISIBLE);
      controlHeightCur = (int) getResources().getDimension(R.dimen.amsc_thumbnail_dock_height);
    }

    if (mGridViewStub != null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGridViewStub.getLayoutParams();
      layoutParams.height = controlHeightCur;
      mGridViewStub.setLayoutParams(layoutParams);
    }
  }

  // chage the orientation of UI and layout
  final void setOrientation(int orientation) {
    // Sets both fields, so getUIRotation, which reads mLastOrientation, sees the new angle before
    // the rotations below use it.
    mRealtimeOrientation = orientation;
    mLastOrientation = orientation; // size of top control panel depends on mLastOrientation, mLastOrientation
                                    // may be updated to a new value so no relayout is required for top control panel

    int uiRotation = getUIRotation();

    // Each control is turned by the combined UI rotation, which is computed once. The dialogs are
    // turned only if they have been created.
    mImageViewSwitchCamera.setOrientation(uiRotation);
    mImageViewTogglePageCamera.setOrientation(uiRotation);
    mImageViewOk.setOrientation(uiRotation);
    mImageViewCancel.setOrientation(uiRotation);
    mImageViewSnap.setOrientation(uiRotation);
    mSecondLevelIndicatorBarIcon.setOrientation(uiRotation);
    mZoomControl.setOrientation(uiRotation);
    mThumbnailCounter.setTextOrientation(uiRotation);

    if (mExitingDialog != null) {
      mExitingDialog.setOrientation(uiRotation);
    }

    if (mErrorDialog != null) {
      mErrorDialog.setOrientation(uiRotation);
    }

    if (mCameraRotationFix != null) {
      mCameraRotationFix.setOrientation(uiRotation);
    }

    if (mFirstLaunchDialog != null) {
      mFirstLaunchDialog.setOrientation(uiRotation);
    }

    // indicator control bar contains a row of indicators and an orientation grid button
    // all needs to be rotated
    int size = mIndicatorContainer.getChildCount();
    // Only children implementing Rotatable are turned.
    for (int i = 0; i < size; i++) {
      if (mIndicatorContainer.getChildAt(i) instanceof Rotatable) {
        Rotatable indicator = (Rotatable) mIndicatorContainer.getChildAt(i);
        indicator.setOrientation(uiRotation);
      }
    }
  }

  public int getCameraOrientation() {
    // 90 is assumed below API 9, where Camera.getCameraInfo is not available.
    int orientation = 90;
    if (Build.VERSION.SDK_INT >= 9) {
      Camera.CameraInfo info =
          new Camera.CameraInfo();
      Camera.getCameraInfo(mCameraId, info);
      orientation = info.orientation;
    }
    return orientation;
  }

  public int getDisplayOrientation(int degrees) {
    int result;
    int cameraOrientation = getCameraOrientation();

    // A front camera's preview is mirrored. With sensor orientation 270 and display rotation 0,
    // (270+0)%360=270 and then (360-270)%360=90. A back camera at 90 with display rotation 90
    // gives (90-90+360)%360=0.
    if (!mBackCamera) {
      result = (cameraOrientation + degrees) % 360;
      result = (360 - result) % 360; // compensate the mirror
    } else { // back-facing
      result = (cameraOrientation - degrees + 360) % 360;
    }

    Log.d(TAG, "orientation - displayOrientation=" + result);
    return result;
  }

  /**
   * Returns the display rotation in degrees. Valid values are 0, 90, 180, 270.
   */
  public int getDisplayRotation() {
    // 90 is the fallback below API 8. On later versions the Surface constant maps to degrees.
    int rotation = 90;
    if (Build.VERSION.SDK_INT >= 8) {
      switch (getWindowManager().getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_0:
        rotation = 0;
        break;
      case Surface.ROTATION_90:
        rotation = 90;
        break;
      case Surface.ROTATION_180:
        rotation = 180;
        break;
      case Surface.ROTATION_270:
        rotation = 270;
        break;
      }
    }

    Log.d(TAG, "orientation - displayRotation=" + rotation);

    // A change posts a relayout of the controls. mLastDisplayRotation is updated only once
    // mHandler exists, so an early call still counts as a change.
    if (mLastDisplayRotation != rotation) {
      if (mHandler != null) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            mControlLayout.requestLayout();
          }
        });
        mLastDisplayRotation = rotation;
      }
    }

    return rotation;
  }

  public int getUIRotation() {
    // For example, mLastOrientation 270 with display rotation 90 gives (270+90)%360=0.
    int uiRotation = (mLastOrientation + getDisplayRotation()) % 360;
    Log.d(TAG, "orientation - UIRotation=" + uiRotation + " mLastOrientation: " + mLastOrientation
        + " getDisplayRotation(): " + getDisplayRotation());
    return uiRotation;
  }

  public static int roundOrientation(int orientation) {
    // Rounds to the nearest right angle, with halves going up: 44 gives 0, 45 gives 90, and 350
    // gives 360%360=0.
    return ((orientation + 45) / 90 * 90) % 360;
  }

  /**
   * Restore setting changes to android source
   */
  final void restoreSettings(Context context) {
    // Every step is inside one try, so a camera that rejects a parameter only logs the failure and
    // leaves the remaining settings unapplied.
    try {
      // restore location
      mLocationEnabled = RecordLocationPreference.get(mPreferences, getContentResolver());
      mLocationManager.recordLocation(mLocationEnabled);

      // picture size
      String pictureSize = mPreferences.getString("pref_camera_picturesize_key", null);
      Log.d(TAG, "pictureSize: " + pictureSize);
      // With no stored size, CameraSettings.initialCameraPictureSize picks a size from
      // mReturnedResolution. A stored size the camera rejects is only logged.
      if (pictureSize == null) {
        ImageUtil.ImageSize preferredSize = mReturnedResolution;
        // find the best resolution
        Log.d(TAG, "restoreSettings() - preferred resolution=" + preferredSize);
        CameraSettings.initialCameraPictureSize(context, mCameraParameters, preferredSize);
      }
      else {
        if (!CameraSettings.setCameraPictureSize(pictureSize, mCameraParameters
            .getSupportedPictureSizes(), mCameraParameters)) {
          Log.d(TAG, "restoreSettings() - counldn't set size");
        }
      }

      // scene mode, check if scene mode is available
      mSceneMode = mPreferences.getString("pref_camera_scenemode_key", "auto");
      // An unsupported stored scene falls back to the camera's current scene, or to "auto" when
      // the camera reports none.
      if (!isSupported(mSceneMode, mCameraParameters.getSupportedSceneModes())) {
        mSceneMode = mCameraParameters.getSceneMode();
        if (mSceneMode == null) {
          mSceneMode = "auto";
        }
      } else {
        // Do not need to apply it now if user is in a particular scene mode already
        if (!mCameraParameters.getSceneMode().equals(mSceneMode)) {
          // apply scene mode, which will override settings in preference such as white-balance
          mCameraParameters.setSceneMode(mSceneMode);
          // Need to apply scene mode here, otherwise it will be eclipsed by other settings below
          mCamera.setParameters(mCameraParameters);
          mCameraParameters = mCamera.getParameters();
        }
      }

      // Flash is chosen only in the auto scene, because other scenes set their own flash. The
      // default is "on" in page mode and "auto" otherwise, and an unsupported value leaves the
      // camera's mode unchanged.
      if (mSceneMode.equals("auto")) {
        // flash
        String flashmode;
        if (isPageCameraEnabled()) {
          flashmode = mPreferences.getString("pref_camera_flashmode_key", "on");
        } else {
          flashmode = mPreferences.getString("pref_camera_flashmode_key", "auto");
        }
        Log.d(TAG, "reload flash: " + flashmode);
        if (isSupported(flashmode, mCameraParameters.getSupportedFlashModes())) {
          mCameraParameters.setFlashMode(flashmode);
        } else {
          flashmode = mCameraParameters.getFlashMode();
        }
      }

      // camera picture rotation fix
      mRotationFix = mPreferences.getInt("pref_camera_rotation_fix_key", 0);
      // Loaded here, so a camera switch or a settings change picks up values saved by
      // CameraRotationFixUI.
      mReverseCameraRotation = mPreferences.getBoolean("pref_camera_reverse_rotation_key", false);

      // Applies picture size and flash first, so a failure while setting the focus mode, caught by
      // the inner try, does not undo them.
      mCamera.setParameters(mCameraParameters);

      // Switch to auto focus if supported, failures are only logged.
      try {
        // "auto" focus is selected only when supported; onSnapClick autofocuses only in auto or
        // macro mode.
        if (isSupported("auto", mCameraParameters.getSupportedFocusModes())) {
          mCameraParameters.setFocusMode("auto");
        }
        mCamera.setParameters(mCameraParameters);
      } catch (Exception e) {
        Log.e(TAG, "Error setting focus mode", e);
      }

      // Refreshes the indicators after the scene may have changed.
      updateSceneModeUI();
    } catch (Exception ex) {
      Log.e(TAG, "error in restoreSettings", ex);
    }
  }

  private void overrideCameraSettings(String flashMode, String whiteBalance, String focusMode) {
    // Does nothing before setupViews has found the container.
    if (mIndicatorContainer != null) {
      mIndicatorContainer.overrideSettings(
          "pref_camera_flashmode_key", flashMode,
          "pref_camera_whitebalance_key", whiteBalance,
          "pref_camera_focusmode_key", focusMode);
    }
  }

  private void updateSceneModeUI() {
    // Outside the auto scene, the indicators show the flash, white balance and focus the camera
    // itself chose. In auto, nulls are passed.
    if (!"auto".equals(mSceneMode)) {
      overrideCameraSettings(
          mCameraParameters.getFlashMode(),
          mCameraParameters.getWhiteBalance(),
          mCameraParameters.getFocusMode());
    } else {
      overrideCameraSettings(null, null, null);
    }
  }

  private static boolean isSupported(String value, List<String> supported) {
    // A null support list, which the camera returns when it lacks the feature, counts as
    // unsupported.
    return supported == null ? false : supported.indexOf(value) >= 0;
  }

  private void loadCameraPreferences() {
    CameraSettings settings = new CameraSettings(this, mCameraParameters);
    settings.setMinResolution(mMinResolution);
    // if app call PageCamera, then set preference group
    mPreferences.setLocalId(this, mCameraId,
        isPageCameraEnabled() ? "PageCamera" : null);
    PreferenceGroup group = settings.getPreferenceGroup(R.xml.amsc_camera_preferences);
    mPreferenceGroup = group;
    mPreferenceGroup.reloadValue();

    // Applies the newly loaded values to the open camera.
    restoreSettings(this);
  }

  private void getPreferredCameraId() {
    mPreferences = new ComboPreferences(MultiShotCameraActivity.this);
    // The stored id may be overwritten later by initCameraInstance when that camera is opened.
    mCameraId = CameraSettings.readPreferredCameraId(mPreferences);
  }

  public boolean dismissSettingPopup() {
    boolean ret = false;
    // Stops at the first indicator whose popup was open. The back key uses the result to decide
    // whether it was consumed.
    for (int i = 0; i < mIndicatorContainer.getChildCount(); ++i) {
      if (mIndicatorContainer.getChildAt(i) instanceof IndicatorButton) {
        IndicatorButton indicatorBtn = ((IndicatorButton) mIndicatorContainer.getChildAt(i));
        if (indicatorBtn.dismissPopup(false) == true) {
          ret = true;
          break;
        }
      }
    }
    return ret;
  }

  final void initializeIndicatorControl() {
    // Reloads preferences and re-applies camera settings before the buttons are rebuilt, so each
    // button shows its current value.
    loadCameraPreferences();
    String[] indicatorKeys;

    // A caller-chosen scene reduces the indicators to location and picture size, and the scene is
    // set on the parameters only when the camera supports it.
    if (!mScene.equals(DEFAULT_SCENE)) {
      indicatorKeys = new String[] {"pref_camera_recordlocation_key", "pref_camera_picturesize_key"};
      if (mCameraParameters.getSupportedSceneModes() != null
          && mCameraParameters.getSupportedSceneModes().contains(mScene)) {
        mCameraParameters.setSceneMode(mScene);
      }
    } else {
      indicatorKeys = new String[] {"pref_camera_flashmode_key", "pref_camera_recordlocation_key",
          "pref_camera_picturesize_key", "pref_camera_scenemode_key"};
    }

    // remove previously added indicators
    int childIndex = 0;
    // Removes RotateImageView children, which include the orientation icon added below. The index
    // moves on only when nothing was removed, so neighbouring matches are not skipped.
    while (childIndex < mIndicatorContainer.getChildCount()) {
      if (mIndicatorContainer.getChildAt(childIndex) instanceof RotateImageView) {
        mIndicatorContainer.removeViewAt(childIndex);
      } else {
        childIndex++;
      }
    }

    // iterate through indicator add add apply button listener on them, add to grid
    for (int i = 0; i < indicatorKeys.length; i++) {
      IconListPreference pref = mPreferenceGroup.findPreference(indicatorKeys[i]);

      if (pref != null) {
        IndicatorButton btn = new IndicatorButton(this, pref);
        // Portrait inserts each button at index 0, so the last key ends up first. Landscape
        // appends in key order.
        if (!mLandscape) {
          btn.portrait();
          mIndicatorContainer.addView(btn, 0);
        } else {
          // First-in-first show, addView first is display in first
          mIndicatorContainer.addView(btn);
        }
        btn.setOrientation(getUIRotation());
        btn.setSettingChangedListener(mPreferenceChangedListener);
        btn.reloadPreference();
      }
    }

    // picture orientation button
    RotateImageView pictureOrientationIcon = new RotateImageView(this);
    // The picture-orientation icon is rebuilt each time, after the old one was removed by the loop
    // above.
    pictureOrientationIcon.setOrientation(getUIRotation());
    pictureOrientationIcon.setBackgroundResource(R.drawable.amsc_bg_pressed);
    pictureOrientationIcon.setImageResource(R.drawable.amsc_image_orientation);

    if (!mLandscape) {
      mIndicatorContainer.addView(pictureOrientationIcon, 0, new RelativeLayout.LayoutParams(50, 50));
    } else {
      // This addView overload takes a width and a height, here 50x50, matching the portrait
      // branch.
      mIndicatorContainer.addView(pictureOrientationIcon, 50, 50);
    }

    pictureOrientationIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mGridView.getVisibility() == View.VISIBLE) {
          hideThumbnailGrid();
        }

        // The listener is installed just before the capture, so realOnPictureTaken hands the
        // thumbnail to it instead of adding a dock entry.
        mThumbnailOnlyListener = new ThumbnailOnlyListener() {

          @Override
          public void onThumbnailDone(final Bitmap thumbnail) {
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                IndicatorButton indicatorBtn = new OrientationAdjustIndicatorButton(MultiShotCameraActivity.this,
                    MultiShotCameraActivity.this, thumbnail);
                indicatorBtn.init(null);
              }
            });
          }
        };
        // No spinner, and 90 extra degrees of rotation for this test shot.
        takePicture(false, 90);
      }
    });

    updateSceneModeUI();
  }

  /**
   * Initialize _mCameraId_ and some necessary objects
   */
  public void initCamera() {
    // Finds the camera ids; no camera is opened here.
    setupCameraParams();
  }

  /**
   * Finds available camera IDs
   */
  protected synchronized void setupCameraParams() {
    if (Build.VERSION.SDK_INT >= 9) {
      int numOfCameras = Camera.getNumberOfCameras();
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      int i;

      // back
      for (i = 0; i < numOfCameras; i++) {
        Camera.getCameraInfo(i, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
          // use back camera as start up camera
          mDefaultCameraId = i;

          mBackCameraId = i;
          break;
        }
      }

      // front
      for (i = 0; i < numOfCameras; i++) {
        Camera.getCameraInfo(i, cameraInfo);

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
          if (mDefaultCameraId == -1) {
            mDefaultCameraId = i;
          }

          mFrontCameraId = i;
          break;
        }
      }

      // Without a back camera, page mode is hidden and the mode falls back to EM_DEFPROC.
      if (mBackCameraId == -1) {
        if (mCameraMode != DocumentMode.EM_DEFPROC) {
          mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
          });
        }

        // it is better to use EM_DEFPROC if there is no backCamera, since there
        // are conflict in super mode (document mode) and "app auto cropping".
        mImageViewTogglePageCamera.setVisibility(View.GONE);
        mCameraMode = DocumentMode.EM_DEFPROC;
      }
    }

    // Below API 9 neither id is set, so the switch button is hidden there.
    if (mBackCameraId == -1 || mFrontCameraId == -1) {
      mImageViewSwitchCamera.setVisibility(View.GONE);
    }
  }

  public void initCameraZoomLevel() {
    // Below API 8, or when zoom is unsupported, mMaxZoomLevel becomes 0 and the control becomes
    // invisible.
    if (Build.VERSION.SDK_INT >= 8) {
      Log.d(TAG, "camera id: " + mCameraId + " support zoom: " + mCameraParameters.isZoomSupported());
      if (!mCameraParameters.isZoomSupported()) {
        mMaxZoomLevel = 0;
        mZoomControl.setVisibility(View.INVISIBLE);
        Log.d(TAG, "do not support zoom.");
      } else {
        mMaxZoomLevel = mCameraParameters.getMaxZoom();

        mZoomControl.setZoomMax(mMaxZoomLevel);
        mZoomControl.setZoomIndex(mCameraParameters.getZoom());
        mZoomControl.setSmoothZoomSupported(mSmoothZoomSupported);
        mZoomControl.setOnZoomChangeListener(new ZoomChangeListener());

        // In page mode the control stays hidden, even when zoom is supported.
        if (!isPageCameraEnabled()) {
          mZoomControl.setVisibility(View.VISIBLE);
        }
      }

      Log.d(TAG, "camera zoom level: " + mMaxZoomLevel);
    } else {
      mMaxZoomLevel = 0;
      mZoomControl.setVisibility(View.INVISIBLE);
      Log.d(TAG, "do not support zoom.");
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // Runs after onCreate has built the adapter and swaps in the saved list. setImagePathList does
    // not notify, so the grid updates on its next refresh.
    ArrayList<ImageInfo> thumbnailStatusList = savedInstanceState.getParcelableArrayList(THUMBNAIL_STATUS);
    mImageAdapter.setImagePathList(thumbnailStatusList);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    Log.d(TAG, "onSaveInstanceState()");

    if (mImageAdapter != null) {
      // Thumbnails are parceled together with their image sets, so large bitmaps travel in the
      // saved state.
      outState.putParcelableArrayList(THUMBNAIL_STATUS, mImageAdapter.getImagePathList());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Log.d(TAG, "onConfigurationChanged newOrientation=" + newConfig.orientation
        + " =============================================");


    super.onConfigurationChanged(newConfig);

    // Updates the cached display rotation and posts a relayout if it changed.
    getDisplayRotation();


    forceSetOrientation();
  }

  private void forceSetOrientation() {
    // Re-applies the last sensor angle to every control and redraws the dock, whose cells are
    // counter-rotated in getView.
    setOrientation(mRealtimeOrientation);
    if (mImageAdapter != null) {
      mImageAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onBackPressed() {

    // The back key is consumed in this order: the open mode selector, then the first-launch
    // dialog, then the rotation-fix view, then an open setting popup, and finally the exit itself.
    if (mCapturingModeSelector != null &&
        mCapturingModeSelector.isOpened()) {
      mCapturingModeSelector.close();
      return;
    }

    if (mFirstLaunchDialog != null) {
      dismissDialogView();
      return;
    }

    if (mCameraRotationFix == null ||
        !dismissFixCameraRotationView(true)) {
      // Do nothing while popup setting which always will be closed when
      // back key is pressed.
      if (dismissSettingPopup()) {
        return;
      }

      // press back means save result and leave?
      if (mSaveOnBack) {
        handleDone();
      }
      else {
        disregardResultAndExit();
      }
    }
  }

  /**
   * Tasks that should be done when user clicks "done"
   */
  final void handleDone() {
    // If work is still running, a saving message is shown and mShouldExit is set, and
    // performExitTasksIfNeeded saves once the work is done.
    if (!mIsExiting && !mShouldExit) {
      if (doneWithPictureWork()) {
        saveResultAndExit();
      } else {
        showExitingMessage(true);
        mShouldExit = true;
      }
    }
  }

  private void disregardResultAndExit() {
    // Cancels every pending task with interruption before deciding whether the exit must wait.
    for (BitmapWorkerTask task : mPendingJobs.values()) {
      task.cancel(true);
    }

    if (!mIsExiting && !mShouldExit) {

      // With work still running, a discarding message is shown and mShouldSave is cleared, so the
      // deferred exit returns RESULT_CANCELED.
      if (doneWithPictureWork()) {
        setResult(Activity.RESULT_CANCELED);
        finish();

        cleanup();
      } else {
        showExitingMessage(false);
        mShouldExit = true;
        mShouldSave = false;

        // do not keep more extra images
        mSkipExtraImagesIfExisting = true;
      }
    }
  }

  /**
   * mIsExiting: will never exit if this flag has not been set mShouldExit: kick off saving process if no more tasks and
   * all images have been sent back
   */
  final void saveResultAndExit() { // CHECKSTYLE:ON
    // Sets that are still null, meaning their processing is not done, are left out of the result.
    Log.d(TAG, "saving images...");
    if (mImageAdapter != null) {
      ArrayList<ImageUtil.ImageSet> resultArray = new ArrayList<ImageUtil.ImageSet>();
      for (ImageInfo imageInfo : mImageAdapter.getImagePathList()) {
        Log.d(TAG, "adding ImageSet=" + imageInfo.getImageSet());
        ImageUtil.ImageSet newImageSet = imageInfo.getImageSet();
        if (newImageSet != null) {
          resultArray.add(newImageSet);
        }
      }

      // A MAIN launch with a provider sends the list through the provider's intent. Any other
      // launch returns it as RESULT_OK data.
      if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && mCameraInterface != null) {
        Intent intent = mCameraInterface.getIntent();
        intent.putParcelableArrayListExtra(MULTISHOT_RESULT, resultArray);
        startActivity(intent);
      }
      else {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(MULTISHOT_RESULT, resultArray);
        setResult(Activity.RESULT_OK, data);
      }
    }

    finish();

    cleanup();
  }

  final void showErrorMessage(int resId) {
    // The error view is inflated once and reused, and its button always discards the result and
    // exits.
    initExitingDialog();
    if (mErrorDialog == null) {
      mErrorDialog = (RotateLayout) mInflater.inflate(R.layout.amsc_error_dialog, null);

      mErrorMessage = (TextView) mErrorDialog.findViewById(R.id.amsc_error_message);
      mErrorButton = (Button) mErrorDialog.findViewById(R.id.amsc_error_button);
      mErrorButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            disregardResultAndExit();
          }
      });
    }

    mErrorMessage.setText(getResources().getString(resId));

    addViewToExitDialog(mErrorDialog);
  }

  private void showExitingMessage(boolean isSaving) {
    // The dialog is inflated once. The text depends on whether the photos are being kept, and
    // updateJobCount fills in the count.
    initExitingDialog();
    if (mExitingDialog == null) {
      mExitingDialog = (RotateLayout) mInflater.inflate(R.layout.amsc_exiting_message, null);

      mExitingMessage = (TextView) mExitingDialog.findViewById(R.id.amsc_exiting_message);
      mExitingCount = (TextView) mExitingDialog.findViewById(R.id.amsc_exiting_message_count);
      mExitingProgressBar = (ProgressBar) mExitingDialog.findViewById(R.id.amsc_exiting_progress_bar);
    }

    if (isSaving) {
      mExitingMessage.setText(getString(R.string.amsc_exiting_message));
    } else {
      mExitingMessage.setText(getString(R.string.amsc_exiting_message_disregard));
    }

    addViewToExitDialog(mExitingDialog);
    updateJobCount();
  }

  private void addViewToExitDialog(RotateLayout dialogMessage) {
    // clear other message if any
    if ((mExitingDialogLayout.getChildCount() > 0) &&
        (dialogMessage != mExitingDialogLayout.getChildAt(0))) {
      mExitingDialogLayout.removeAllViews();
    }

    if (mExitingDialogLayout.getChildCount() == 0) {
      mExitingDialogLayout.addView(dialogMessage);
    }

    dialogMessage.setOrientation(getUIRotation());
    mExitingDialogLayout.setVisibility(View.VISIBLE);
  }

  private void initExitingDialog() {
    // The layout is looked up once and made clickable, so touches do not reach the preview beneath
    // it.
    if (mExitingDialogLayout == null) {
      mExitingDialogLayout = (LinearLayout) findViewById(R.id.amsc_exiting_message_layout);
      mExitingDialogLayout.setClickable(true);
      mExitingDialogLayout.setEnabled(true);
    }
  }

  private void dismissExitingMessage() {
    if (mExitingDialogLayout != null) {
      mExitingDialogLayout.setVisibility(View.GONE);
    }
  }

  private void showFirstLaunchDialog() {
    // Tapping anywhere on the container closes the dialog.
    mDialogContainer.removeAllViews();
    mFirstLaunchDialog = (RotateLayout) mInflater.inflate(R.layout.amsc_page_camera_first_launch_dialog, null);
    mFirstLaunchDialog.setOrientation(getUIRotation());

    mDialogContainer.addView(mFirstLaunchDialog);
    mDialogContainer.setBackgroundDrawable(null);
    mDialogContainer.setVisibility(View.VISIBLE);

    mDialogContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissDialogView();
      }
    });
  }

  final void dismissDialogView() {
    // Clears mFirstLaunchDialog, so onBackPressed no longer treats it as open.
    if (mDialogContainer != null) {
      mDialogContainer.setVisibility(View.GONE);
      mDialogContainer.setOnClickListener(null);
      mDialogContainer.removeAllViews();
      mFirstLaunchDialog = null;
    }
  }

  final void showFixCameraRotationView() {
    // Replaces whatever the container held with a new CameraRotationFixUI and shows it at once.
    mDialogContainer.removeAllViews();
    mDialogContainer.setClickable(true);
    mDialogContainer.setEnabled(true);

    mCameraRotationFix = new CameraRotationFixUI(this, mDialogContainer);
    mCameraRotationFix.show();

    mDialogContainer.setBackgroundColor(
        getResources().getColor(R.color.amsc_rotation_fix_dialog_background));
    mDialogContainer.setVisibility(View.VISIBLE);
  }

  final boolean isFixCameraRotationViewVisible() {
    // True whenever the dialog container is visible, so the first-launch dialog also blocks the
    // buttons that check this.
    return (mDialogContainer != null) && (mDialogContainer.getVisibility() == View.VISIBLE);
  }

  final boolean dismissFixCameraRotationView(boolean dismissImmediately) {
    boolean ret = false;
    if (mDialogContainer != null) {
      // The container is always hidden. The return value reports whether the rotation-fix view was
      // open: dismiss restores the starting values, and hide keeps the current ones.
      mDialogContainer.setVisibility(View.GONE);
      if (mCameraRotationFix == null) {
        ret = false;
      } else if (dismissImmediately) {
        ret = mCameraRotationFix.dismiss();
      }
      else {
        ret = mCameraRotationFix.hide();
      }
    }
    return ret;
  }

  final void updateJobCount() {
    if (mExitingCount != null) {
      synchronized (mPendingJobs) {
        // Example: 3 images in the dock, 1 pending task and a capture in flight give 2 pending out
        // of 4, shown as "2 / 4".
        mPendingJobCount = mPendingJobs.size() + (mIsPictureTaking ? 1 : 0);
      }
      int imageCount = mImageAdapter.getCount();

      // package the count
      mTotalImageCount = imageCount + (mIsPictureTaking ? 1 : 0);

      mPendingJobCount = Math.min(mPendingJobCount, mTotalImageCount);

      mExitingCount.setText(
          String.format("%d / %d", new Object[] {mTotalImageCount - mPendingJobCount, mTotalImageCount}));
    }

    if (mExitingProgressBar != null) {
      // Uses the counts from the block above, which are updated only when mExitingCount exists.
      mExitingProgressBar.setMax(mTotalImageCount);
      mExitingProgressBar.setProgress(mTotalImageCount - mPendingJobCount);
      mExitingProgressBar.setSecondaryProgress(mTotalImageCount - mPendingJobCount);
      mExitingProgressBar.setVisibility(View.VISIBLE);
      Log.d(TAG, "progressbar: " + mTotalImageCount + ", " + mPendingJobCount);
    }
  }

  final void updateDoneButton() {
    // The done button appears only while the dock holds at least one image.
    if (mImageAdapter.getCount() > 0) {
      mImageViewOk.setVisibility(View.VISIBLE);
    } else {
      mImageViewOk.setVisibility(View.GONE);
    }
  }

  /**
   * Releasing memory, unregister & release Orientation Listeners, release media recorder
   */
  @Override
  public void onPause() {
    Log.d(TAG, "onPause()");

    // Blocks on CameraSemaphore until any camera open that is still running on the worker has
    // finished.
    releaseCamera();

    if (mCapturingModeSelector != null) {
      mCapturingModeSelector.release();
      mCapturingModeSelector = null;
    }

    super.onPause();

    mOrientationListener.disable();
    if ( mRegisteredSensor )
    {
      mSensorManager.unregisterListener(mSensorListener);
      mRegisteredSensor = false;
    }


    if (mLocationManager != null) {
      mLocationManager.recordLocation(false);
    }
  }

  @Override
  public void onStop() {
    Log.d(TAG, "onStop()");

    super.onStop();

    // Cleans up only when the activity is really finishing, not when it is merely hidden.
    if (isFinishing()) {
      cleanup();
    }
  }

  /**
   * Check if all picture handling jobs including image saving jobs are done
   */
  private boolean doneWithPictureWork() {
    synchronized (mPendingJobs) {
      // True when no capture is in flight and either no task is pending or the dock is empty. For
      // example, 2 pending tasks with 3 images give false.
      return (((mPendingJobs.isEmpty() || (mImageAdapter.getCount() == 0)) && !mIsPictureTaking));
    }
  }

  /**
   * Cleanup all necessary objects, release all objects
   */
  private void cleanup() {
    Log.d(TAG, "cleanup()");

    // From here on no new capture can start.
    mIsExiting = true; // prevent camera from taking more photos

    PopupManager.removeInstance(this);
    // While work is still running, cleanup is left for performExitTasksIfNeeded to repeat.
    if (!doneWithPictureWork()) {
      mCleanupWhenFinished = true;
    }
  }

  @Override
  public void onStart() {
    Log.d(TAG, "onStart()");
    super.onStart();
  }

  @Override
  protected void onResume() {
    Log.d(TAG, "onResume!!!");
    super.onResume();

    mWorkerHandler.post(new Runnable() {
      @Override
      public void run() {
        boolean success = false;
        try {
          // Runs on the worker looper and waits on the semaphore, so SharedPrefrenceCallBack
          // receives the camera only after the open has finished.
          MultiShotCameraActivity.CameraSemaphore.acquire();
          SharedPrefrenceCallBack.getInstance().setCamera(mCamera, mCameraId);
          SharedPrefrenceCallBack.getInstance().onResumed();
          success = true;
        } catch (InterruptedException e) {
          e.printStackTrace();
        } finally {
          if (success) {
            MultiShotCameraActivity.CameraSemaphore.release();
          }
        }
      }
    });

    // enable sensor rotation
    try {
      Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

      // registerListener reports whether registration worked; that flag guards the later
      // unregister.
      mRegisteredSensor = mSensorManager.registerListener(mSensorListener, sensor,
          SensorManager.SENSOR_DELAY_UI);

      boolean locationEnabled = RecordLocationPreference.get(mPreferences, getContentResolver());
      mLocationManager.recordLocation(locationEnabled);
    } catch (Exception e) {
      Log.e(TAG, "onResume() error starting location", e);
    }

    // Cleared after use, so a later resume does not load the image again.
    if (mImageToProcess != null) {
      loadAndProcessImage(mImageToProcess);
      mImageToProcess = null;
    }

    // Re-created on every resume, because onPause releases the selector.
    initSonyCamera();

  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy!!!");
    super.onDestroy();

    // cleanup runs even when onStop already ran it, since it only sets flags.
    cleanup();

    mTracker.trackEvent(EventType.GENERIC, "MultiShotCameraActivity", "destroyingActivity", 0);
  }

  public void onSnapClick(View view) {
    // A snap is ignored while the camera or preview is missing, while a capture is in flight,
    // while exiting, or while MAX_BUFFERS buffers are in use.
    if (mCamera != null && mCameraParameters != null && mPreview != null
        && !mIsPictureTaking && !mIsExiting && !mShouldExit
        && mNumOfBuffers < MAX_BUFFERS) {
      mIsPictureTaking = true;
      mIndicatorContainer.setIconsEnabled(false);

      // may be null if camera hasn't been open yet
      Camera.Parameters param = mCamera.getParameters();
      String focusMode = (param == null) ? null : param.getFocusMode();
      // Autofocus runs first only in auto or macro focus. If autofocus throws, the picture is
      // taken without it.
      if ("auto".equals(focusMode) ||
          "macro".equals(focusMode)) {
        try {
          mCamera.autoFocus(mAutoFocusCallback);
        } catch (Exception e) {
          e.printStackTrace();
          takePicture();
        }
      } else {
        takePicture();
      }

    }

  }

  public void takePicture() {
    // A normal capture shows the spinner and adds no extra rotation.
    takePicture(true, 0);
  }

  // Has to be synchronized with downloading thread
  public void takePicture(boolean showBusyCursor, int rotateDegrees) {
    Log.d(TAG, "takePicture" + (mRotationFix != 0 ?  " rotationFix= " + mRotationFix : "")
        + (rotateDegrees != 0 ? " rotateDegrees= " + rotateDegrees : "")
        + (mReverseCameraRotation ? " reverseRotation=true" : ""));

    mIndicatorContainer.setIconsEnabled(false);


    synchronized (sHighMemLock) {
      // For example, a back camera at 90 with rotateDegrees 0 and device angle 90 gives a rotation
      // of (90+90)%360=180. A front camera at 270 gives (270-90+360)%360=180.
      int cameraOrientation = (getCameraOrientation() + rotateDegrees) % 360;

      // Some rotation fix junk
      if (mReverseCameraRotation) {
        // Mirrors the angle. 360-0 gives 360, which the modulo below brings back to 0.
        cameraOrientation = 360 - cameraOrientation;
      }

      int finialRotation = 0;
      if ((mBackCamera && !mReverseCameraRotation) || (!mBackCamera && mReverseCameraRotation)) {
        finialRotation = (cameraOrientation + mRealtimeOrientation) % 360;
      } else {
        finialRotation = (cameraOrientation - mRealtimeOrientation + 360) % 360;
      }

      Log.d(TAG, "setting camera rotation=" + finialRotation + " cameraOrientation=" + cameraOrientation
          + " realtimeOrientation=" + mRealtimeOrientation);

      // setting rotation parameter can crash on some platforms
      try {
        mCameraParameters.setRotation(finialRotation);
      }
      catch (Exception e) {
        Log.e(TAG, "Error setting rotation parameter", e);
      }

      // location
      if (mLocationEnabled) {
        mLocation = mLocationManager.getCurrentLocation();

        Util.setGpsParameters(mCameraParameters, mLocation);

        if (mLocation != null) {
          Log.d(TAG, "gps location, latitude: " + mLocation.getLatitude() + " longitude: " + mLocation.getLongitude());
        } else {
          Log.d(TAG, "no location info!");
        }

      } else {
        mCameraParameters.removeGpsData();
        Log.d(TAG, "location disabled");
      }

      // setting location parameters can crash on some platforms
      try {
        mCamera.setParameters(mCameraParameters);
      }
      catch (Exception e) {
        Log.e(TAG, "Error setting location parameters", e);
      }

      // For example, a device angle of 90 with display rotation 0 and no extra rotation gives 90,
      // plus 90 in portrait makes 180. Java's % keeps the sign, so a larger rotateDegrees can make
      // the middle step negative.
      mLastPhotoOrientation = (mRealtimeOrientation + getDisplayRotation()) % 360;
      mLastPhotoOrientation = (mLastPhotoOrientation - rotateDegrees) % 360;

      if (!mLandscape) {
        // compensate for the portrait layout
        mLastPhotoOrientation = (mLastPhotoOrientation + 90) % 360;
      }

      // Set inside the lock so that the callbacks clearing it see a consistent state.
      mIsPictureTaking = true;

      // don't show "Working" mesage if this is thumbnail only mode
      if (showBusyCursor) {
        MultiShotCameraActivity.this.mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (!isFixCameraRotationViewVisible()) {
              showWaitingMessage();
            }
          }
        });
      }

      try {
        mPictureStartTime = System.currentTimeMillis();
        // This activity is the shutter callback and mJPGImageCallback receives the JPEG. If the
        // call throws, the flag is cleared and any pending exit is allowed to go on.
        mCamera.takePicture(this, null, null, mJPGImageCallback);
      } catch (Exception e) {
        e.printStackTrace();
        mIsPictureTaking = false;
        performExitTasksIfNeeded();
      }

      Log.d(TAG, "takePicture started");
    }
  }

  @Override
  public void onShutter() {
  }

  /**
   * Event handler for taking picture. rotateDegrees is the extra rotation passed to takePicture.
   */
  public void realOnPictureTaken(byte[] data, Camera camera, int rotateDegrees, DocumentMode mode) {
    long startTime;

    Log.d(TAG, "onPictureTaken");

    // Re-enables the indicators that takePicture disabled.
    mIndicatorContainer.setIconsEnabled(true);
    if (data != null && data.length != 0) {
      startTime = System.currentTimeMillis();

      Log.d(TAG, "onPictureTaken - before exif");

      int exifOrientation = Exif.getOrientation(data);
      Log.d(TAG, "onPictureTaken - exif rotation=" + exifOrientation);

      Log.d(TAG, "lastOrientation=" + mLastOrientation + " displayRotation=" + getDisplayRotation());

      Log.d(TAG, String.format("original exif rotation: %d rotationFix: %d", new Object[] {Integer.valueOf(exifOrientation),
          Integer.valueOf(mRotationFix) }));

      int orientation;
      // Back camera: (exif - fix + 360) % 360, so exif 90 with fix 270 gives 180. Front camera:
      // (exif + fix) % 360.
      if (mBackCamera) {
        orientation = (exifOrientation - mRotationFix + 360) % 360;
      } else {
        orientation = (exifOrientation + mRotationFix) % 360;
      }

      // The rotation-fix dialog's second preview adds its extra 90 or -90 degrees here.
      if (mThumbnailOnlyRotation != 0) {
        mLastPhotoOrientation = (mLastPhotoOrientation + mThumbnailOnlyRotation) % 360;
      }

      Bitmap originalThumbnail = ImageUtil.generateThumbnail(data, mIsSquare, orientation, mLastPhotoOrientation, !mBackCamera);

      // generateThumbnail failed
      if ( originalThumbnail == null )
      {
        showErrorMessage(R.string.amsc_error_image_failed);
      }
      else {
        Log.d(TAG, "originalThumbnail: " + (originalThumbnail == null));

        Bitmap thumbnail;

        // Square crop already yields the square thumbnail. Otherwise a square version is cut from
        // the original.
        if (mIsSquare) { // clear maximum memory usage. Since original = thumbnail
          thumbnail = originalThumbnail;
        } else {
          thumbnail = ImageUtil.generateSquareThumbnail(originalThumbnail);
        }

        // Thumbnail-only mode hands the bitmap over, restarts the preview and creates no dock
        // entry and no task.
        if (mThumbnailOnlyListener != null) {
          mThumbnailOnlyListener.onThumbnailDone(thumbnail);
          mCamera.startPreview();
          dismissWaitingMessage();
          synchronized (sHighMemLock) {
            mIsPictureTaking = false;
          }
          performExitTasksIfNeeded();
        } else {
          Log.d(TAG, "generateThumbnail takes: " + (System.currentTimeMillis() - startTime));

          if (Build.VERSION.SDK_INT >= 8) {
            // The newest thumbnail sits at position 0. Below API 8 the grid is moved there
            // directly.
            mGridView.smoothScrollToPosition(0); // this might not work prior to API level 8
          } else {
            mGridView.setSelection(0);
            mGridView.scrollTo(0, 0);
            mImageAdapter.setSelected(0);
          }

          // The new cell stays hidden while the captured image flies into the dock;
          // CaptureAnimationListener shows it again.
          startCapturingAnimation(originalThumbnail);
          mImageAdapter.setmHideNewThumbnail(true);
          mImageAdapter.setSelected(0);

          // The ImageSet is null until the task fills it in. The returned id links the task, the
          // pending map and the thumbnail.
          long thumbnailId = mImageAdapter.addImage(null, thumbnail);

          BitmapWorkerTask task = new BitmapWorkerTask(this, data, mImageAdapter, thumbnailId, mRotate, mLastPhotoOrientation,
              mRotationFix, rotateDegrees, mode);
          Log.d(TAG, "ready to add job id: " + thumbnailId);
          // Registered under the lock before execute, so the job count and doneWithPictureWork see
          // it at once.
          synchronized (MultiShotCameraActivity.this.mPendingJobs) {
            mPendingJobs.put(thumbnailId, task);

            Log.d(TAG, "added job id: " + thumbnailId);
            Log.d(TAG, "number of outstanding jobs=" + MultiShotCameraActivity.this.mPendingJobs.size() + "=================================");
            StringBuffer listJobs = new StringBuffer();
            for (Long key : MultiShotCameraActivity.this.mPendingJobs.keySet()) {
              listJobs.append(key).append(" ");
            }
            Log.d(TAG, "job ids: " + listJobs.toString());
          }

          task.execute();

          // The preview is restarted for the next shot unless the activity is exiting.
          if (mCamera != null && !mIsExiting) {
            try {
              mCamera.startPreview();
            } catch (Exception e) {
              Log.e(TAG, "Error restarting preview");
            }
          }

          if ( mNumOfBuffers < MAX_BUFFERS )
          {
            dismissWaitingMessage();
          }

          // mIsPictureTaking should be set to false all the time
          synchronized (sHighMemLock) {
            mIsPictureTaking = false;
          }
        } // !mThumbnailOnly
      } // originalThumnail == null
    } else { // data == null
      // Empty JPEG data clears the capture flag and shows an error whose button discards the
      // result.
      Log.e(TAG, "onPictureTaken - data is null, probably OOM");
      mIsPictureTaking = false;
      showErrorMessage(R.string.amsc_error_image_failed);
    }
  } // realOnPictureTake

  private void startCapturingAnimation(Bitmap oiginalThumbnail) {
    if (oiginalThumbnail != null) {
      int[] dockIconLocation = new int[2];
      mThumbnailCounter.getLocationOnScreen(dockIconLocation);

      // The centre of the thumbnail counter, the target when the dock is hidden.
      int startX = dockIconLocation[0] + mThumbnailCounter.getWidth() / 2;
      int startY = dockIconLocation[1] + mThumbnailCounter.getHeight() / 2;

      Log.d(TAG, "dockIcon x: " + dockIconLocation[0] + " y: " + dockIconLocation[1]);

      ImageView imageView = new ImageView(MultiShotCameraActivity.this);

      Log.d(TAG, "origianlThumbnail0 : " + (oiginalThumbnail == null) + " uiRotation: " + getUIRotation());
      // Turns the image against the UI rotation so it appears upright in the current orientation.
      oiginalThumbnail = ImageUtil.rotatePhoto(oiginalThumbnail, -getUIRotation(), false);
      Log.d(TAG, "origianlThumbnail1 : " + (oiginalThumbnail == null) + " uiRotation: " + getUIRotation());

      imageView.setImageBitmap(oiginalThumbnail);

      int viewWidth;
      int viewHeight;

      // Scaled to fill the screen's short side. In landscape a 400x300 image with a 1080 height
      // becomes 1440x1080; in portrait a 300x400 image with a 1080 width becomes 1080x1440.
      if (mLandscape) { // scale to fit screen height
        viewHeight = mScreenHeight;
        viewWidth = (int) ((double) viewHeight / oiginalThumbnail.getHeight() * oiginalThumbnail.getWidth());
      } else {
        viewWidth = mScreenWidth;
        viewHeight = (int) ((double) (oiginalThumbnail.getHeight() * viewWidth) / oiginalThumbnail.getWidth());
      }

      Log.d(TAG, "screen size: " + mScreenWidth + "x" + mScreenHeight);
      Log.d(TAG, "imageview size: " + viewWidth + "x" + viewHeight);
      Log.d(TAG, "image size: " + oiginalThumbnail.getWidth() + "x" + oiginalThumbnail.getHeight());
      Log.d(TAG, "screen size: " + mScreenWidth + "x" + mScreenHeight);
      Log.d(TAG, "animation image size: " + viewWidth + "x" + viewHeight);

      imageView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));

      int viewLocation[] = new int[2];
      imageView.getLocationOnScreen(viewLocation);

      TranslateAnimation flyAnimationCompound;
      Animation shrinkAnimationCompound;
      // With the dock shown, the image shrinks to the grid's width and flies to the grid.
      // Otherwise it shrinks to nothing towards the counter.
      if (mGridView.getVisibility() == View.VISIBLE) {
        int gridViewWidth = mGridView.getWidth();

        int gridViewLocation[] = new int[2];
        mGridView.getLocationOnScreen(gridViewLocation);

        float scaleX;
        float toXDelta;
        float toYDelta;

        if (mLandscape) {
          scaleX = (float) gridViewWidth / viewWidth;
          toXDelta = gridViewLocation[0] - viewLocation[0];
          toYDelta = gridViewLocation[1] + (viewWidth - viewHeight) / 2 * scaleX - viewLocation[1];

          flyAnimationCompound = new TranslateAnimation(0.0f, toXDelta, 0.0f, toYDelta);
        } else {
          scaleX = (float) gridViewWidth / viewHeight;
          toXDelta = gridViewLocation[0] - gridViewWidth - viewLocation[0] + (-viewWidth + viewHeight) / 2 * scaleX;
          toYDelta = gridViewLocation[1] - viewLocation[1];

          flyAnimationCompound = new TranslateAnimation(0.0f, toXDelta, 0.0f, toYDelta);
        }

        shrinkAnimationCompound = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleX, 0.5f, 0.5f);
      } else {
        shrinkAnimationCompound = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.5f);

        float toXDelta = startX - viewLocation[0];
        float toYDelta = startY - viewLocation[1];

        flyAnimationCompound = new TranslateAnimation(0.0f, toXDelta, 0.0f, toYDelta);
      }

      AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0.3f);
      // Attached to the scale animation; when it ends, the overlay is removed and the new cell is
      // shown.
      shrinkAnimationCompound.setAnimationListener(new CaptureAnimationListener(this, imageView));

      AnimationSet animationSetCompound = new AnimationSet(true);
      animationSetCompound.addAnimation(shrinkAnimationCompound);
      animationSetCompound.addAnimation(flyAnimationCompound);
      animationSetCompound.addAnimation(fadeAnimation);

      // Scaling, flight and a fade to 30 percent all run together over 200 ms.
      int animationDuration = 200;

      animationSetCompound.setDuration(animationDuration);
      animationSetCompound.setRepeatCount(0);

      mRootLayout.addView(imageView);
      imageView.startAnimation(animationSetCompound);

    }
  }

  public static String getAlbumStorageDir() {
    // The public Pictures directory plus the album name. A fixed path is used below API 8.
    return (Build.VERSION.SDK_INT >= 8 ?
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
        File.separator + DEFAULT_ALBUM_NAME :
        "/mnt/sdcard/Pictures" + "/" + File.separator + DEFAULT_ALBUM_NAME);
  }

  private static File getAlbumDir() {
    File storageDir = null;

    // Returns null when storage is not mounted, or when the directory neither could be created nor
    // already exists.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      storageDir = new File(getAlbumStorageDir());

      Log.d(TAG, "picture dir: " + storageDir.getAbsolutePath());

      if (!storageDir.mkdirs()) {
        if (!storageDir.exists()) {
          Log.d(TAG, "failed to create directory");
          return null;
        }

      }
    } else {
      Log.v(TAG,
          "External storage is not mounted READ/WRITE.");
    }

    return storageDir;
  }

  // indicates thumbnail only mode, and provide a way to notify the caller the thumbnail has been generated previously, so that
  // the picture taking UI can be dismissed immediately, and the full-sized image can be stored in the background.
  interface ThumbnailOnlyListener {
    public void onThumbnailDone(Bitmap bitmap);
  }

  /**
   * Uses sRawPhotoDirectory when a caller set it, otherwise the processed directory.
   */
  static File createRawPhotoFile() {
    // use sPhotoDirectory if sRawPhotoDirectory is not specified
    return createPhotoFile(sRawPhotoDirectory != null ? sRawPhotoDirectory : sPhotoDirectory);
  }

  static File createProcessedPhotoFile() {
    return createPhotoFile(sPhotoDirectory);
  }

  private static File createPhotoFile(String dir) {
    File photoFile;
    // Names have millisecond resolution, so two calls within the same millisecond yield the same
    // path. Missing parent directories are created.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS").format(
        new Date());
    String imageFileName = JPEG_FILE_PREFIX + timeStamp + JPEG_FILE_SUFFIX;
    File storageDir = new File(dir);

    photoFile = new File(storageDir + "/" + imageFileName);

    if (!photoFile.getParentFile().exists()) {
      // create directory
      photoFile.getParentFile().mkdirs();
    }

    Log.d(TAG, "createPhotoFile=" + photoFile.getAbsolutePath());

    return photoFile;
  }

  /**
   * Handles camera initialization, creates new objects
   */
  public Camera initCameraInstance() {
    Camera c = null;
    try {
      // From API 10 on, the chosen facing is opened by id. When it is missing or returns null, the
      // ids found by setupCameraParams are tried.
      if (Build.VERSION.SDK_INT >= 10) { // open specific camera

        if (mBackCamera) {
          if (mBackCameraId != -1) {
            Log.d(TAG, "opening camera id: " + mBackCameraId);
            c = Camera.open(mBackCameraId);
            mCameraId = mBackCameraId;
          }
        } else {
          if (mFrontCameraId != -1) {
            Log.d(TAG, "opening camera id: " + mFrontCameraId);
            c = Camera.open(mFrontCameraId);
            mCameraId = mFrontCameraId;
          }
        }

        if (c == null) {
          // fall back when no back/front camera has been found or
          // the camera can't be opened
          if (mBackCameraId != -1) {
            Log.d(TAG, "opening camera id: " + mBackCameraId);
            c = Camera.open(mBackCameraId);
            mCameraId = mBackCameraId;
            mBackCamera = true;
          }

          if (mFrontCameraId != -1) {
            Log.d(TAG, "opening camera id: " + mFrontCameraId);
            c = Camera.open(mFrontCameraId);
            mCameraId = mFrontCameraId;
            mBackCamera = false;
          }
        }
      }

      // The last resort is the default camera, recorded as id 0.
      if (c == null) {
        c = Camera.open();
        mCameraId = 0;
      }

      mCamera = c;
      Log.d(TAG, "getDisplayRotation: " + getDisplayRotation() + " getDisplayOrientation: "
          + getDisplayOrientation(getDisplayRotation()));

      if (Build.VERSION.SDK_INT >= 8) {
        // The preview is turned to match the display; setDisplayOrientation needs API 8.
        mCamera.setDisplayOrientation(getDisplayOrientation(getDisplayRotation()));
      }

      mCameraParameters = c.getParameters();


      // manual focus needs at least one focus area
      if (Build.VERSION.SDK_INT >= 14) {
        // Manual focus needs at least one focus area.
        mManualFocusSupported = mCameraParameters.getMaxNumFocusAreas() > 0;
      }

    } catch (Exception e) {
      e.printStackTrace();
      mHandler.post(new Runnable() {
        @Override
        public void run() {
        }
      });
      // On failure the method returns null and leaves the earlier mCamera and parameters as they
      // were.
      return null;
    }

    if (c == null) {
      c = Camera.open();
      mCameraId = 0;
    }

    mCamera = c;
    Log.d(TAG, "getDisplayRotation: " + getDisplayRotation() + " getDisplayOrientation: "
        + getDisplayOrientation(getDisplayRotation()));

    if (Build.VERSION.SDK_INT >= 8) {
      mCamera.setDisplayOrientation(getDisplayOrientation(getDisplayRotation()));
    }

    mCameraParameters = c.getParameters();
    // The JPEG quality is set only on the parameters object here.
    mCameraParameters.setJpegQuality(100);
    // The indicators are rebuilt on the main thread because this method runs on the worker looper.
    // The rebuild also reloads the preferences for the new camera.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        initializeIndicatorControl();
      }
    });


    return c;
  }

  public Camera getCamera() {
    // When the preview has no camera, one is opened and bound to the preview.
    Camera c = mPreview.getmCamera();

    if (c == null) {
      initCameraInstance();
      mPreview.setmCamera(mCamera, mCameraParameters);
      c = mCamera;
    }

    return c;
  }


  private void releaseCamera() {
    try {
      // Waits for any other camera operation to finish before releasing.
      CameraSemaphore.acquire();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    mIsPictureTaking = false;

    mHandler.post(new Runnable() {
      @Override
      public void run() {
        dismissWaitingMessage();
      }
    });

    if (mCamera != null) {
      Log.d(TAG, "before StopPreview ============================================");
      // Stops the preview and cancels autofocus before releasing. Each step's failures are only
      // logged, so the camera field is cleared either way.
      mCamera.stopPreview();

      Log.d(TAG, "after setPreviewCallback ============================================");

      Log.d(TAG, "before camera.release() ============================================");

      try {
        mCamera.cancelAutoFocus();
      } catch (Exception e) {
        Log.e(TAG, "Error while cancelling autofocus", e);
      }

      try {
        mCamera.release();
      } catch (Exception e) {
        Log.e(TAG, "Error while releasing camera", e);
      }

      Log.d(TAG, "after camera.release() ============================================");

      mCamera = null;

      if (mPreview != null) {
        // The preview is unbound, so it does not use the released camera.
        mPreview.setmCamera(null, null);
      }
    }

    CameraSemaphore.release();
  }

  final synchronized void setupPageCameraUI() {
    // Page mode shows the first-launch dialog once, recorded in the default preferences. commit is
    // used below API 9, which lacks apply.
    if (mCameraMode == DocumentMode.EM_WHITEDOC) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      if (!pref.contains(PREF_HAS_SHOWN_PAGE_CAMERA_DIALOG)) {
        mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "FirstLaunchDialogShown", 0);

        showFirstLaunchDialog();

        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(PREF_HAS_SHOWN_PAGE_CAMERA_DIALOG, true);
        if (Build.VERSION.SDK_INT < 9) {
          edit.commit();
        }
        else {
          edit.apply();
        }
      }

      // Page mode shows the border and hides both camera switching and zoom.
      mBorderFrame.setVisibility(View.VISIBLE);

      mImageViewSwitchCamera.setVisibility(View.GONE);
      mZoomControl.setVisibility(View.INVISIBLE);
    } else {
      mBorderFrame.setVisibility(View.GONE);
      // Outside page mode, zoom returns only when the camera supports it, and switching returns
      // only when both cameras exist.
      if (mMaxZoomLevel > 0) {
        mZoomControl.setVisibility(View.VISIBLE);
      }

      if (mBackCameraId != -1 && mFrontCameraId != -1) {
        mImageViewSwitchCamera.setVisibility(View.VISIBLE);
      }
    }
  }

  synchronized final void setPageCameraEnabled(boolean enabled) {
    if (enabled) {
      // Page mode needs the back camera, so a front camera is switched first.
      if (!mBackCamera) {
        switchCamera();
      }
      mCameraMode = DocumentMode.EM_WHITEDOC;
    } else {
      mCameraMode = DocumentMode.EM_DEFPROC;
    }

    // Reopening the camera makes initCameraInstance post initializeIndicatorControl, which reloads
    // the "PageCamera" preference scope and its flash default.
    releaseCamera();

    try {
      CameraSemaphore.acquire();
      initCameraInstance();
      mPreview.setmCamera(mCamera, mCameraParameters);
      mPreview.restartPreview(getDisplayOrientation(getDisplayRotation()));
      CameraSemaphore.release();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  synchronized final boolean isPageCameraEnabled() {
    return (mCameraMode == DocumentMode.EM_WHITEDOC);
  }

  final void switchCamera() {
    releaseCamera();

    if (mBackCameraId != -1 && mFrontCameraId != -1) {
      // With only one camera the flag stays as it is and the same camera is reopened.
      mBackCamera = !mBackCamera;
    }

    try {
      CameraSemaphore.acquire();
      initCameraInstance();
      mPreview.setmCamera(mCamera, mCameraParameters);
      mPreview.restartPreview(getDisplayOrientation(getDisplayRotation()));
      CameraSemaphore.release();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // The grid is hidden after every switch.
    hideThumbnailGrid();
  }

  /**
   * Display the "Working" message
   */
  final void showWaitingMessage() {
    // Locks on the view itself, so showing and hiding the spinner do not interleave.
    synchronized (mWaitingProgress) {
      mWaitingProgress.setVisibility(View.VISIBLE);
    }
    Log.d(TAG, "spinner shown ");

  }

  final void dismissWaitingMessage() {
    synchronized (mWaitingProgress) {
      mWaitingProgress.setVisibility(View.GONE);
    }
  }

  final void deleteImageFile(ImageUtil.ImageSet imageSet) {
    // delete the files in a separate thread
    new DeleteFileTask(this).execute(imageSet);
  }

  /**
   * Exits, releases the camera or cleans up once all picture work is done.
   */
  final void performExitTasksIfNeeded() {
    // Runs only when no work is left. A requested exit releases the camera and then saves or
    // cancels. Otherwise the camera is released only if mReleaseWhenFinished is set.
    if (doneWithPictureWork()) {
      if (mShouldExit) {
        Log.d(TAG, "all job finished and should exit in bitmap worker");
        releaseCamera();
        if (mShouldSave) {
          saveResultAndExit();
        }
        else {
          setResult(Activity.RESULT_CANCELED);
          finish();

          cleanup();
        }
      }
      else {
        if (mReleaseWhenFinished) {
          Log.d(TAG, "all jobs finished releasing camera in bitmap worker");

          releaseCamera();
        }
      }

      // Repeats the cleanup that was deferred while work was still running.
      if (mCleanupWhenFinished) {
        Log.d(TAG, "all jobs finished calling cleanup in bitmap worker");
        cleanup();
      }

    }
  }

  public static String getExternalStoragePublicDirectory() {
    // The public DCIM directory, with a fixed path below API 8.
    return (Build.VERSION.SDK_INT >= 8 ?
        Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).toString() : "/mnt/sdcard/DCIM/");
  }

  private void loadAndProcessImage(final String imagePath) {
    showWaitingMessage();

    Thread loadThread = new Thread() {
      @Override
      public void run() {
        // Reads the whole image through the content resolver on a background thread and queues a
        // task for it.
        Uri fileUri = Uri.parse(imagePath);
        try {
          ContentResolver cr = getContentResolver();
          ParcelFileDescriptor pfd = cr.openFileDescriptor(fileUri, "r");
          FileDescriptor fd = (pfd != null ? pfd.getFileDescriptor() : null);
          if (fd != null) {
            byte[] imageData = Util.getBytesFromFile(fd);
            int orientation = Exif.getOrientation(imageData);
            // Id 0 is passed, and the EXIF orientation goes in the argument slot that
            // realOnPictureTaken fills with mRotationFix.
            BitmapWorkerTask task = new BitmapWorkerTask(
                MultiShotCameraActivity.this,
                imageData,
                mImageAdapter,
                0, // placeholder,
                mRotate,
                0,
                orientation,
                0,
                DocumentMode.EM_DEFPROC);
            task.execute();
            dismissWaitingMessage();

            synchronized (sHighMemLock) {
              mIsPictureTaking = false;
            }
          }

          if (pfd != null) {
            pfd.close();
          }
        } catch (Exception e) {
          Log.e(TAG, "error loading image: " + imagePath, e);
        }

      }
    };

    loadThread.start();
  }

  final void launchImageViewer(Context context, ArrayList<String> pathList) {
    // The viewer starts at position 1.
    Intent intent = new Intent();

    intent.setClass(context, ViewImagesActivity.class);

    intent.putExtra("ExtraImagePaths", pathList);

    intent.putExtra("ExtraStartPosition", 1);

    context.startActivity(intent);
  }

  /*
   * Forwards a native crash report to the application's handler.
   */
  @SuppressWarnings("unused")
  public static void nativeCrashHandler(String message) {
    try {
      // Looks up an application class by name and calls its static nativeCrashHandler(String) by
      // reflection. Any Throwable is only logged.
      Log.e(TAG, "------  nativeCrashHandler called [" + message + "]");
      Class app = Class.forName("com.evernote.Evernote");
      Method method = app.getDeclaredMethod("nativeCrashHandler", String.class);
      method.invoke(null, message);
    } catch (Throwable th) {
      Log.e(TAG, "exception while calling Application native crash handler", th);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == IMAGE_VIEWER_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        // Both lists come back from the viewer. An entry is removed once matched, so a duplicate
        // set is matched only once.
        ArrayList<ImageUtil.ImageSet> rotatedImagePaths = data.getExtras().getParcelableArrayList("ExtraImagePaths");
        ArrayList<ImageUtil.ImageSet> deletedImagePaths = data.getExtras().getParcelableArrayList("ExtraDeletedImagePaths");

        // loop through the images and rotate them
        Iterator<ImageInfo> iterator = mImageAdapter.mImageInfoList.iterator();

        ContentResolver resolver = getContentResolver();
        while (iterator.hasNext()) {
          ImageInfo info = iterator.next();

          // rotate
          int index = rotatedImagePaths.indexOf(info.getImageSet());
          // A rotated set replaces the stored one when it is equal by equals.
          if (index != -1) {
            info.setImageSet(rotatedImagePaths.get(index));

            rotatedImagePaths.remove(index);
          }

          // deleted
          index = deletedImagePaths.indexOf(info.getImageSet());
          if (index != -1) {
            // delete the file
            final ContentResolver finalResolver = resolver;
            final ImageInfo finalInfo = info;
            new Thread(new Runnable() {
              public void run() {
                try {
                  // Deleted images are removed from the media store by file path on a separate
                  // thread. On devices whose Build.MANUFACTURER matches the checked string,
                  // ImageUtil.deleteImageSet is used instead.
                  if (!Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
                    finalResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?",
                        new String[]{finalInfo.getImageSet().getImagePath()});
                  }
                  else {
                    ImageUtil.deleteImageSet(finalInfo.getImageSet());
                  }
                }
                catch (Throwable e) {
                  Log.e(TAG, "Exception caught in delete thread ", e);
                }
              }
            }).start();

            // remove the image from thelist
            iterator.remove();
            deletedImagePaths.remove(index);
          }
        }

        // One refresh after the loop updates the done button and the size marks.
        mImageAdapter.notifyDataSetChanged();
      }
    }
  }


  /** One thumbnail of the dock: the saved image set (null while it is processed), its thumbnail and id. */
  public static class ImageInfo implements Parcelable {
    /**
     * Reads fields back in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ImageInfo> CREATOR = new ImageInfoCreator();
    /**
     * Null while the image is being processed; set later by ImageAdapter.setImage or the viewer's
     * rotation result.
     */
    ImageUtil.ImageSet mImageSet;
    private final Bitmap mThumbnail;
    private final long mId;

    public ImageInfo(ImageUtil.ImageSet imageSet, Bitmap thumbnail, long id) {
      mImageSet = imageSet;
      mThumbnail = thumbnail;
      mId = id;
    }

    public ImageUtil.ImageSet getImageSet() { return mImageSet; }
    public void setImageSet(ImageUtil.ImageSet imageSet) { mImageSet = imageSet; }
    public Bitmap getThumbnail() { return mThumbnail; }
    public long getId() { return mId; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The order here (image set, id, thumbnail) must match ImageInfoCreator.createFromParcel.
      dest.writeParcelable(mImageSet, flags);
      dest.writeLong(mId);
      mThumbnail.writeToParcel(dest, flags);
    }
  }

  /** Applies the zoom chosen on the zoom control to the camera. */
  class ZoomChangeListener implements ZoomControl.OnZoomChangedListener {
    @Override
    public void onZoomValueChanged(int index) {
      // Zoom changes that arrive while the camera is released are dropped.
      if (mCamera == null || mCameraParameters == null) {
        return;
      }
      mCameraParameters.setZoom(index);
      mCamera.setParameters(mCameraParameters);
    }
  }

  /** Re-applies the camera settings after a setting popup changed one. */
  static class PreferenceChangedListener implements IndicatorButton.Listener {
    final MultiShotCameraActivity mActivity;

    PreferenceChangedListener(MultiShotCameraActivity activity) {
      mActivity = activity;
    }

    @Override
    public void onSettingChanged() {
      // Skipped while the camera is closed; the next open restores the settings anyway.
      if (mActivity.mCamera != null && mActivity.mCameraParameters != null) {
        mActivity.restoreSettings(mActivity);
      }
    }
  }

  /**
   * Holds the dock entries newest first, since addImage inserts at index 0. Entries are matched to
   * their processing tasks by a long id.
   */
  public static class ImageAdapter extends BaseAdapter {

      final MultiShotCameraActivity mActivity;

      /**
       * Set to -1 once the last image is deleted.
       */
      int selected = 0;
      LayoutInflater mInflater;
      /**
       * Incremented on each successful addImage, so every entry added in this adapter's lifetime
       * has its own id.
       */
      long currentId = 0;
      ArrayList<ImageInfo> mImageInfoList;
      /**
       * While true, getView hides position 0 so the newest cell appears when the capture animation
       * ends.
       */
      boolean mHideNewThumbnail;
    
      /**
       * Rebuilt by calculateImageFilesSize; getView tints the cells whose ids are listed here.
       */
      ArrayList<Long> mOverSizedIds;
    
      public ImageAdapter(MultiShotCameraActivity activity, Context c) {
          super();
          mActivity = activity;
          mHideNewThumbnail = false;
          mImageInfoList = new ArrayList<ImageInfo>();
          mOverSizedIds = new ArrayList<Long>();
          mInflater = LayoutInflater.from(c);
      }

      public boolean ismHideNewThumbnail() {
          return mHideNewThumbnail;
      }

      public void setmHideNewThumbnail(boolean mHideNewThumbnail) {
          this.mHideNewThumbnail = mHideNewThumbnail;
          notifyDataSetChanged();
      }

      public int getSelected() {
          return selected;
      }

      public void setSelected(int i) {
          selected = i;
          notifyDataSetChanged();
      }

      /* if we do not find id, we do not add the image */
      public boolean setImage(ImageUtil.ImageSet imageSet, Bitmap bitmap, long id) {
          // Replaces the entry that has the id. An unknown id, for example a deleted entry, adds
          // nothing and returns false.
          boolean ret = false;
          for (int i = 0; i < mImageInfoList.size(); i++) {
              if (mImageInfoList.get(i).getId() != id) continue;
              ImageInfo newInfo = new ImageInfo(imageSet, bitmap, id);
              mImageInfoList.set(i, newInfo);
              Log.d("MultiShotCameraActivity", "imagePathList size: " + mImageInfoList.size());
              notifyDataSetChanged();
              ret = true;
              break;
          }
          return ret;
      }
    
      public boolean setImage(ImageUtil.ImageSet imageSet, long id) {
          // When the entry has been deleted in the meantime, the new set's files are deleted, so
          // no orphan files remain.
          for (ImageInfo info : mImageInfoList) {
              if (info.getId() == id) {
                  info.setImageSet(imageSet);
                  return true;
              }
          }
          mActivity.deleteImageFile(imageSet);

          return false;
      }

      public long addImage(ImageUtil.ImageSet imageSet, Bitmap bitmap) {
          // New images go to the front, matching the newest-first order.
          return addImage(imageSet, bitmap, 0);
      }
    
      public long addImage(ImageUtil.ImageSet imageSet, Bitmap bitmap, int position) {
          long ret = -1;
          // A null bitmap adds nothing and returns -1. Otherwise, with currentId 5 the entry gets
          // id 5, the counter becomes 6 and 5 is returned.
          if (bitmap != null) {
              ImageInfo newInfo = new ImageInfo(imageSet, bitmap, currentId);
              mImageInfoList.add(position, newInfo);
              currentId++;
              notifyDataSetChanged();
              ret = currentId - 1;
          }
          return ret;
      }

      public void deleteImage(int which, boolean update) {
          // Cancels the pending task without interruption. Files are deleted only when the entry
          // already has a set and its id is not in mCurrentJobs.
          if (which >= 0 && getCount() != 0) {
              Long id = mImageInfoList.get(which).getId();
              synchronized (mActivity.mPendingJobs) {
                  if (mActivity.mPendingJobs.get(id) != null) {
                      mActivity.mPendingJobs.get(id).cancel(false);
                  }
              }

              if (!mActivity.mCurrentJobs.contains(id) && mImageInfoList.get(which) != null
                      && mImageInfoList.get(which).mImageSet != null) {
                  mActivity.deleteImageFile(mImageInfoList.get(which).mImageSet);
              }

              Log.d("MultiShotCameraActivity", String.format("delete image at %d:", which));
              mImageInfoList.remove(which);

              // With selected above 0 it becomes which-1: deleting position 1 while 3 is selected
              // gives 0. With selected 0 it stays 0, or becomes -1 once the list is empty.
              if (selected > 0) {
                  selected = which - 1;
              } else if (selected == 0) {
                  if (getCount() > 0) {
                      selected = 0;
                  } else {
                      selected = -1;
                  }
              }
              if (update) {
                  notifyDataSetChanged();
              }
            
              // update the counter
              mActivity.mThumbnailCounter.setCount(getCount());
          }
      }

      public void deleteAllImages() {
          while (getCount() > 0) {
              // Skips refreshing on each removal and refreshes once at the end.
              deleteImage(0, false);
          }
          notifyDataSetChanged();
      }

      @Override
      public int getCount() {
          return mImageInfoList.size();
      }

      @Override
      public Object getItem(int position) {
          return mImageInfoList.get(position);
      }

      @Override
      public long getItemId(int position) {
          // The id is the position, not the entry's id.
          return position;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {

          // Inflate the gridview
          // when a view is created for an item, register a click listener that
          // opens the image viewer
          View gridView = mInflater.inflate(R.layout.amsc_gridimage, null);

          // sizing
          Thumbnail imgView = (Thumbnail) gridView.findViewById(R.id.amsc_thumbnail_layout);
          gridView.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  @SuppressWarnings("unused")
                  ArrayList<ImageInfo> imgList = new ArrayList<ImageInfo>(mImageInfoList.size());
                  ArrayList<ImageUtil.ImageSet> imgSetList = new ArrayList<ImageUtil.ImageSet>();

                  // From the listener that response the click from the user, we get the item position to
                  // decide which image they want to view.
                  // last image in the tray view the most left image in the ViewImagesActivity
                  ArrayList<ImageInfo> allInfoList = mActivity.mImageAdapter.getImagePathList();
                  // realPos is count-1-position, so for 4 images position 0 gives 3. The check
                  // only makes sure that index exists.
                  int realPos = getCount() - 1 - position;
                  if (allInfoList.size() - 1 >= realPos) {
                      // User has selected an image. Send an intent, requesting to show the images.
                      Intent imageBrowserIntent = new Intent();
                      imageBrowserIntent.setClass(mActivity, ViewImagesActivity.class);
                  	// Any entry still missing its set cancels the whole viewer launch with a
                  	// toast.
                  	for(ImageInfo list: allInfoList){
  						if(list != null && list.getImageSet() != null){
  							Log.d("MultiShotCameraActivity", "adding ImageSet=" + list.getImageSet());
  							ImageUtil.ImageSet imageSet = list.getImageSet();
  							if (imageSet != null) {
  								imgSetList.add(imageSet);
  							}
  						} else {
  							// Messaging user that image is not ready.
  							Toast.makeText(mActivity, R.string.amsc_image_not_ready, Toast.LENGTH_SHORT).show();
  							// Not going ahead with the preview of image set.
  							return;
  						}
              		}

                      imageBrowserIntent.putParcelableArrayListExtra("ExtraImagePaths", imgSetList);
                      // The viewer opens at the adapter position, and request code 101 brings its
                      // edits back to onActivityResult.
                      imageBrowserIntent.putExtra("ExtraStartPosition", position);
                      imageBrowserIntent.putExtra("sticker_to_tag_map", mActivity.mTagTranslations);

                      mActivity.startActivityForResult(imageBrowserIntent, 101);
                      mActivity.overridePendingTransition(R.anim.amsc_slide_left_in, R.anim.amsc_slide_left_out);
                  }
              }
          });
          // square
          int widthInPixels = mActivity.mGridView.getWidth() * 1;
          @SuppressWarnings("unused")
          int gridWidth = mActivity.mGridView.getWidth();
          android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthInPixels,
                  widthInPixels);
          params.width = widthInPixels;
          params.height = widthInPixels;
          imgView.setLayoutParams(params);
        
          // set background color of thumbnail if image is oversized
          if(mOverSizedIds.contains(mImageInfoList.get(position).getId())) {
              imgView.setBackgroundColor(mActivity.getApplicationContext().getResources().getColor(R.color.amsc_oversized_image));
          }
        
          // load the thumbnail bitmap
          imgView.setBitmap(mImageInfoList.get(position).getThumbnail());
        
          // counter rotation applied to the thumbnails
          if(mActivity.mLandscape) {
              // The portrait grid is rotated by 90, so its cells turn another 90 to stay upright.
              imgView.setOrientation(mActivity.getUIRotation());
          } else {
              imgView.setOrientation(mActivity.getUIRotation() + 90);
          }
        
          // resize affects the dimension of counter rotation, needs to be called
          // after setOrientation
          imgView.resize();

          // Hides the newest cell during the capture animation.
          if (mHideNewThumbnail == true && position == 0) {
              imgView.setVisibility(View.INVISIBLE);
              Log.d("MultiShotCameraActivity", "set invisible!");
          }

          return gridView;
      }

      /**
       * Returns the live list, so callers that change it change the adapter.
       */
      public ArrayList<ImageInfo> getImagePathList() {
          return mImageInfoList;
      }

      public void setImagePathList(ArrayList<ImageInfo> imagePathList) {
          // Replaces the list without notifying the grid.
          this.mImageInfoList = imagePathList;
      }
    
      @Override
      public void notifyDataSetChanged() {
          super.notifyDataSetChanged();
          // The size check runs only when a limit is set; the done button is updated on every
          // change.
          if(mActivity.mFileSizeLimit > 0) {
              calculateImageFilesSize();        
          }
        
          // update the state of the done button
          mActivity.updateDoneButton();
      }
    
      public void calculateImageFilesSize() {
          long sum = 0;
        
          mOverSizedIds.clear();
          for(ImageInfo iinfo: mImageInfoList) {
              if(iinfo.getImageSet() != null) {
                  // The running total starts with the newest image, and entries without a set are
                  // skipped. With a 10 MB limit and sizes 4, 5 and 3 MB, the totals 4, 9 and 12
                  // mark only the third; every later entry is marked too, since the total only
                  // grows.
                  sum += iinfo.getImageSet().fullSizeImageFileSize;

                  // mark the image once the running total exceeds the limit
                  if(sum > mActivity.mFileSizeLimit) {
                      mOverSizedIds.add(iinfo.getId());
                  }
              }
          }
      }
  }

  static class DeleteFileTask extends AsyncTask<ImageUtil.ImageSet, Void, Void> {

      final MultiShotCameraActivity mActivity;

      DeleteFileTask(MultiShotCameraActivity activity) {
          super();
          mActivity = activity;
      }

      @Override
      protected Void doInBackground(ImageUtil.ImageSet... params) {
          // Only the first set passed to execute is cleared.
          params[0].clear(mActivity.mContentResolver);
          return null;
      }
    
  }

  static class CaptureAnimationListener implements Animation.AnimationListener {
    
      final MultiShotCameraActivity mActivity;
    
      ImageView mImageView;
    
      public CaptureAnimationListener(MultiShotCameraActivity activity, ImageView imageView) {
          mActivity = activity;
          mImageView = imageView;
      }
    
      @Override
      public void onAnimationStart(Animation animation) {    
      }

      @Override
      public void onAnimationRepeat(Animation animation) {    
      }    

      @Override
      public void onAnimationEnd(Animation animation) {
          // Shows the newest cell again and hides the overlay at once. The overlay is removed from
          // the root layout in a posted runnable, outside the animation callback.
          mActivity.mImageAdapter.setmHideNewThumbnail(false);
          mImageView.setVisibility(View.GONE);
          final ImageView imageView = mImageView;
          mActivity.mHandler.post(new Runnable() {
              @Override
              public void run() {
                  mActivity.mRootLayout.removeView(imageView);
              }
          });
          // update the counter
          mActivity.mThumbnailCounter.setCount(mActivity.mImageAdapter.getCount());
      }
  }

  /** Displays an UI to the user to change the camera rotation fix. */
  static class CameraRotationFixUI implements ThumbnailOnlyListener {

      // the activity hosting this dialog
      final MultiShotCameraActivity mActivity;

      // dynamic UI elements
      ProgressBar mProgress1;
      /**
       * Each preview image has its own spinner, shown while its picture is taken.
       */
      RotateImageView mPreviewImage1;
      ProgressBar mProgress2;
      RotateImageView mPreviewImage2;

      // static UI elements
      View mNextButton;
      View mPrevButton;
      View mCancelButton;
      View mDoneButton;
    
      // container for the dialog
      private RotateLayout mFixCameraRotationLayout;
    
      // whether the first or second preview image should be replaced
      int mTakeImageId;
    
      // index of the rotation setting with which the editing started
      int mStartStep;
    
      // current index of the rotation version we want to test
      int mCurrentStep;
    
      // holds available rotations to test
      final List<Pair<Boolean, Integer>> mSteps;

      /**
       * Starts at step 0; show() later moves to the step matching the current settings.
       */
      public CameraRotationFixUI(MultiShotCameraActivity activity, ViewGroup container) {
          mActivity = activity;
          mTakeImageId = 0;
          mStartStep = 0;
          mCurrentStep = 0;
          mSteps = new ArrayList<Pair<Boolean, Integer>>();
        
          initUI(container);
          initSteps();
      }
    
      private void initUI(ViewGroup container) {
          // load dialog layout
          mFixCameraRotationLayout = (RotateLayout)mActivity.mInflater.inflate(R.layout.amsc_rotation_correction, null);
          // Added to the dialog container hidden; show() makes it visible.
          mFixCameraRotationLayout.setVisibility(View.GONE);
          mActivity.mDialogContainer.addView(mFixCameraRotationLayout);
        
          // wire preview images
          mPreviewImage1 = (RotateImageView)mFixCameraRotationLayout.findViewById(R.id.amsc_rotate_preview_image_1);
          mProgress1 = (ProgressBar)mFixCameraRotationLayout.findViewById(R.id.amsc_rotate_progress_1);
          mPreviewImage2 = (RotateImageView)mFixCameraRotationLayout.findViewById(R.id.amsc_rotate_preview_image_2);
          // The second preview is turned by 90 to go with the second, rotated test shot.
          mPreviewImage2.setOrientation(90);
          mProgress2 = (ProgressBar)mFixCameraRotationLayout.findViewById(R.id.amsc_rotate_progress_2);
        
          // wire buttons        
          mPrevButton = mFixCameraRotationLayout.findViewById(R.id.amsc_btn_rotate_prev);
          mNextButton = mFixCameraRotationLayout.findViewById(R.id.amsc_btn_rotate_next);
          mCancelButton = mFixCameraRotationLayout.findViewById(R.id.amsc_btn_rotate_cancel);
          mDoneButton = mFixCameraRotationLayout.findViewById(R.id.amsc_btn_rotate_done);
        
          View.OnClickListener listener = new View.OnClickListener() {
              public void onClick(View v) {
                  if(v.getId() == R.id.amsc_btn_rotate_prev) {
                      mActivity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "RotationFixRotatePrev", 0);
                    
                      // get previous rotation setting
                      mCurrentStep = (mCurrentStep == 0 ? mSteps.size() - 1 : mCurrentStep - 1);
                    
                      if(mCurrentStep == mStartStep) {
                          Log.d("MultiShotCameraActivity", "went through all steps!");
                      }
                    
                      // apply rotation setting
                      final Pair<Boolean, Integer> p = mSteps.get(mCurrentStep);
                      mActivity.mRotationFix = p.second;
                      mActivity.mReverseCameraRotation = p.first;
                      Log.d("MultiShotCameraActivity", "apply rotation fix=" + mActivity.mRotationFix + " reverse=" + mActivity.mReverseCameraRotation);
                      takePictureForRotationFix(1);
                        
                  } else if(v.getId() == R.id.amsc_btn_rotate_next) {
                      mActivity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "RotationFixRotateNext", 0);
                    
                      // get next rotation setting
                      mCurrentStep = (mCurrentStep + 1) % mSteps.size();
                    
                      if(mCurrentStep == mStartStep) {
                          Log.d("MultiShotCameraActivity", "went through all steps!");
                      }
                    
                      // apply rotation setting
                      final Pair<Boolean, Integer> p = mSteps.get(mCurrentStep);
                      mActivity.mRotationFix = p.second;
                      mActivity.mReverseCameraRotation = p.first;
                      Log.d("MultiShotCameraActivity", "apply rotation fix=" + mActivity.mRotationFix + " reverse=" + mActivity.mReverseCameraRotation);
                      takePictureForRotationFix(1);
                    
                  } else if(v.getId() == R.id.amsc_btn_rotate_done) {
                      mActivity.mTracker.trackEvent(EventType.BUTTON_CLICK, "MultiShotCameraActivity", "RotationFixRotateDone", 0);
                    
                      // The buttons stay disabled after saving; closing with hide keeps the new
                      // values instead of restoring the starting ones.
                      disableButtons();
                    
                      Log.d("MultiShotCameraActivity", "saving rotation of " + mActivity.mRotationFix + " reverseRotation=" + mActivity.mReverseCameraRotation);
                    
                      // save settings
                      mActivity.mPreferences.edit().putInt("pref_camera_rotation_fix_key", mActivity.mRotationFix).commit();
                      // Both values are committed, so restoreSettings reads them on the next
                      // camera open.
                      mActivity.mPreferences.edit().putBoolean("pref_camera_reverse_rotation_key", mActivity.mReverseCameraRotation).commit();
                    
                      mActivity.dismissFixCameraRotationView(false);
                    
                  } else if(v.getId() == R.id.amsc_btn_rotate_cancel) {
                      // Cancel goes through dismiss, which restores the values the dialog started
                      // with.
                      mActivity.dismissFixCameraRotationView(true);
                  }
              }
          };
          mPrevButton.setOnClickListener(listener);
          mNextButton.setOnClickListener(listener);
          mCancelButton.setOnClickListener(listener);
          mDoneButton.setOnClickListener(listener);
      }    
    
      final void disableButtons() {
          // Prevents step changes while preview pictures are being taken.
          mDoneButton.setEnabled(false);
          mPrevButton.setEnabled(false);
          mNextButton.setEnabled(false);
      }
    
      private void enableButtons() {
          mDoneButton.setEnabled(true);
          mPrevButton.setEnabled(true);
          mNextButton.setEnabled(true);
      }
    
      private void initSteps() {
          // normal rotations
          mSteps.add(new Pair<Boolean, Integer>(false, 0));
          mSteps.add(new Pair<Boolean, Integer>(false, 90));
          mSteps.add(new Pair<Boolean, Integer>(false, 180));
          mSteps.add(new Pair<Boolean, Integer>(false, 270));
        
          // reversed rotations
          mSteps.add(new Pair<Boolean, Integer>(true, 0));
          mSteps.add(new Pair<Boolean, Integer>(true, 90));
          mSteps.add(new Pair<Boolean, Integer>(true, 180));
          mSteps.add(new Pair<Boolean, Integer>(true, 270));
      }
    
      final void takePictureForRotationFix(final int imageId) {
          // make sure buttons are disabled during this process
          disableButtons();
        
          mActivity.mHandler.post(new Runnable() {
            
              @Override
              public void run() {
                 // Runs on the main thread. Picture 1 clears both previews with no extra rotation;
                 // picture 2 redoes only the second with 90 extra degrees for the back camera or
                 // -90 for the front.
                 mTakeImageId = imageId;
                
                  // set up the callback for taking thumbnail snapshots
                  mActivity.mThumbnailOnlyListener = CameraRotationFixUI.this;
                
                  // reset rotation
                  mActivity.mThumbnailOnlyRotation = 0;
           
                  // set up the UI based on which image we want to replace
                  if(mTakeImageId == 1) {
                      mProgress1.setVisibility(View.VISIBLE);
                      mPreviewImage1.setImageBitmap(null);
                      mProgress2.setVisibility(View.VISIBLE);
                      mPreviewImage2.setImageBitmap(null);
                    
                      // replace both images with the new version
                      mActivity.takePicture(false, mActivity.mThumbnailOnlyRotation);
                  } else {
                      mProgress2.setVisibility(View.VISIBLE);
                      mPreviewImage2.setImageBitmap(null);
                    
                      // rotate the second image by 90 degrees
                      mActivity.mThumbnailOnlyRotation = (mActivity.mBackCamera ? 90 : -90);
                    
                      // replace the second image with the new version
                      mActivity.takePicture(false, mActivity.mThumbnailOnlyRotation);
                  }   
              }
          });
      }
    
      @Override
      public void onThumbnailDone(Bitmap thumbnailBitmap) {
          Log.d("MultiShotCameraActivity", "onThumbnailDone");
        
          // A missing bitmap or a closed dialog ends the sequence: the listener is removed and the
          // buttons are enabled again.
          if(thumbnailBitmap == null || mFixCameraRotationLayout.getVisibility() != View.VISIBLE) {
              // if we don't have a bitmap or aren't in the editing mode any more, then return
              mActivity.mThumbnailOnlyListener = null;
              enableButtons();
          } else if(mTakeImageId == 1) {
              // set the first image
              mProgress1.setVisibility(View.GONE);
              mPreviewImage1.setImageBitmap(thumbnailBitmap);
            
              // queue up a picture for replacing the second image
              takePictureForRotationFix(2);
          } else if(mTakeImageId == 2) {
              // set the second image
              mProgress2.setVisibility(View.GONE);
              mPreviewImage2.setImageBitmap(thumbnailBitmap);
            
              // no listener any more
              mActivity.mThumbnailOnlyListener = null;
            
              // now the user can hit any button again
              enableButtons();
          } else {
              mActivity.mThumbnailOnlyListener = null;
              enableButtons();
          }
      }
    
      public void show() {
          // show the container if it's not showing
          if(mFixCameraRotationLayout.getVisibility() != View.VISIBLE) {
              mFixCameraRotationLayout.setOrientation(mActivity.getUIRotation());
              mFixCameraRotationLayout.setVisibility(View.VISIBLE);
            
              // get the index of the current setting
              mCurrentStep = mSteps.indexOf(new Pair<Boolean, Integer>(mActivity.mReverseCameraRotation, mActivity.mRotationFix));
            
              // couldn't find it?
              if(mCurrentStep == -1) {
                  Log.d("MultiShotCameraActivity", "couldn't find step, start at 0");
                  mCurrentStep = 0;
                  mActivity.mReverseCameraRotation = false;
                  mActivity.mRotationFix = 0;
              }
            
              Log.d("MultiShotCameraActivity", "Camera Rotation Fix starting step: " + mCurrentStep);
            
              // remember the current setting
              mStartStep = mCurrentStep;
            
              // take the first of the two preview pictures
              takePictureForRotationFix(1);
          }
      }

      final boolean hide() {
          boolean hidden = false;
        
          // hide container if it's showing
          if(mFixCameraRotationLayout.getVisibility() == View.VISIBLE) {
              // Hiding clears both previews but keeps the current rotation values.
              mFixCameraRotationLayout.setVisibility(View.GONE);
              hidden = true;
              mPreviewImage1.setImageDrawable(null);
              mPreviewImage2.setImageDrawable(null);
          }
        
          return hidden;
      }
    
      final boolean dismiss() {
          boolean dismissed = false;
        
          if(mFixCameraRotationLayout.getVisibility() == View.VISIBLE) {
              // restore the setting we started with
              final Pair<Boolean, Integer> p = mSteps.get(mStartStep);
              mActivity.mReverseCameraRotation = p.first;
              mActivity.mRotationFix = p.second;
          
              // hide the container
              hide();
              dismissed = true;
          }
        
          return dismissed;
      }
    
      public void setOrientation(int orientation) {
          // Called by the activity's setOrientation when the UI rotates.
          mFixCameraRotationLayout.setOrientation(orientation);
      }
  }

  static final class ImageInfoCreator implements Parcelable.Creator<ImageInfo> {

  	/**
  	 * Instantiate an array of ImageInfo
  	 * 
  	 * @param size
  	 *            the array size
  	 * @return a ImageInfo array
  	 */
  	@Override
  	public final ImageInfo[] newArray(int size) {
  		// Used by Parcel to build typed arrays when unparceling lists.
  		return new ImageInfo[size];
  	}
  	/**
  	 * Instantiate a ImageInfo from a parcel
  	 * 
  	 * @param parcel
  	 *            The Parcel class instance
  	 * @return a ImageInfo object instance
  	 */
  	@Override
  	public final ImageInfo createFromParcel(Parcel parcel) {

  		// Reads back in writeToParcel's order: image set, id, then thumbnail.
  		ImageUtil.ImageSet image = parcel.readParcelable(ImageUtil.ImageSet.class.getClassLoader());
  		Long id = parcel.readLong();
  		Bitmap thumbnail = Bitmap.CREATOR.createFromParcel(parcel);
  		ImageInfo imageInfo = new ImageInfo(image, thumbnail, id);
  		return imageInfo;
  	}
  }
}
