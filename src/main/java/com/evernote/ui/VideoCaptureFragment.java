package com.evernote.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.widget.PreviewFrameLayout;
import com.evernote.ui.widget.Recyclable;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own click, touch and surface-holder listener, so onClick, onTouch and the
 * surface callbacks below all switch on view ids or state to route events.
 */
public class VideoCaptureFragment extends EvernoteFragment implements SurfaceHolder.Callback, View.OnClickListener,
        View.OnTouchListener, Recyclable {

    static final org.a.a.m LOG = com.evernote.logging.LoggerFactory.getLogger(VideoCaptureFragment.class);

    ///////////////////////////////////////////////////////// State
    VideoCaptureState captureState;
    /**
     * Milliseconds recorded so far, built up in tickRecordTime from one-second deltas and
     * subtracted from maxDurationMs for the countdown.
     */
    long elapsedRecordTime;
    private CamcorderProfile camcorderProfile;
    private List<Camera.Size> supportedPreviewSizes;
    private boolean accountIsPremium;
    /**
     * Non-null only between prepareRecorder and onRecordingDone, shutdown or handleRecorderError,
     * each of which releases it and sets it back to null.
     */
    MediaRecorder mediaRecorder;
    MediaPlayer mediaPlayer;
    /**
     * Guards preparePlayer so a player already prepared for the current file is not rebuilt;
     * retakeVideo clears it together with the player.
     */
    boolean playerPrepared;
    /**
     * Stays true after a successful prepare so that restartPreview in the RECORDING state does not
     * build a second recorder; onRecordingDone and every fallback step in handleRecorderError
     * clear it.
     */
    private boolean recorderPrepared;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; restartPreview does nothing while it
     * is false, because camera, recorder and player all need the holder's surface.
     */
    private boolean surfaceReady;
    /**
     * Index into the quality list, read from VIDEO_CAPTURE_QUALITY; values 0, 1 and 2 select a
     * profile and maximum duration in setupVideoProfile.
     */
    private int qualityIndex;
    private final int qualityLevelZero;
    private final int qualityLevelOne;
    private final int qualityLevelTwo;
    /**
     * Recording limit in milliseconds, passed to MediaRecorder.setMaxDuration and used as the full
     * countdown value shown by the timer.
     */
    private int maxDurationMs;
    /**
     * Byte limit taken from the launching intent; when the extra is missing it stays 0, which
     * checkSizeLimit treats as low space.
     */
    private int sizeLimitBytes;
    /**
     * Path of the current recording; a non-null value saved in preferences means a recording not
     * yet accepted or cancelled.
     */
    private String videoPath;
    /**
     * Wall-clock start of the current timer interval, moved forward on every tick so only the new
     * interval is added to elapsedRecordTime.
     */
    private long recordStartTime;
    /**
     * Receives the UPDATE_RECORD_TIME, CLEAR_SCREEN_DELAY, SETUP_LAYOUT and INVALIDATE_SURFACE
     * messages sent in this class, plus the error and low-space runnables posted to it.
     */
    final Handler handler = new VideoCaptureHandler(this);
    AlertDialog videoQualityDialog;
    SurfaceView previewSurfaceView;

    ///////////////////////////////////////////////////////// Rendering
    private ViewGroup rootView = null;
    private ViewGroup acceptWrapper = null;
    private ImageButton acceptButton = null;
    private ImageView outerCircle = null;
    private ImageView innerCircle = null;
    private ImageView loadingCircle = null;
    private ShapeDrawable progressDrawable;
    private ViewGroup videoActionWrapper = null;
    private ImageView videoActionButton = null;
    private Resources resources = null;
    private ImageButton cancelButton = null;
    private ViewGroup playWrapper = null;
    private ImageView playButton = null;
    private ViewGroup timeWrapper = null;
    private ViewGroup timeFrame = null;
    private TextView timeText = null;
    private ImageView videoFrameView;
    private PreviewFrameLayout previewFrameLayout;;

    ///////////////////////////////////////////////////////// Camera
    private SurfaceHolder surfaceHolder;         // Holder of the preview surface
    private Camera camera;                       // The camera which is being reported to the recorder
    /**
     * Stays -1 when no camera is found or the platform is older than Gingerbread;
     * computeCameraRotation and Camera.open(cameraId) are called with this value on newer
     * platforms.
     */
    private int cameraId = -1;                  // The currently active camera given its cameraId
    int cameraOrientation = -1;
    /**
     * Added to the display rotation in computeCameraRotation before rounding, so the camera and
     * recorder rotation can be shifted from outside this class.
     */
    int baseRotation = 0;
    /**
     * Extra 0 or 90 degrees added to the computed camera rotation in openCamera, chosen by the
     * configuration orientation.
     */
    private int previewRotation = 0;
    private VideoOrientationListener orientationListener;

    ///////////////////////////////////////////////////////// Fallback Tracking
    private boolean defaultVideoEncoderSet = false;
    private boolean defaultAudioEncoderSet = false;
    private boolean defaultOutputFormatSet = false;
    private boolean defaultSizeSet = false;
    private boolean defaultProfileSet = false;
    private boolean defaultProfileHighSet = false;
    private boolean defaultBitRateSet = false;

    ///////////////////////////////////////////////////////// Lifecycle
    public VideoCaptureFragment() {
        // Fixed quality levels 0, 1 and 2, matching the cases handled in setupVideoProfile.
        qualityLevelZero = 0;
        qualityLevelOne = 1;
        qualityLevelTwo = 2;
    }

    public static VideoCaptureFragment newInstance() {
        return new VideoCaptureFragment();
    }

    @Override
    public final int getLayoutId() {
        return 690;
    }

    @Override
    public final String getName() {
        return "VideoCapture";
    }


    ///////////////////////////////////////////////////////// Creation
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default state; loadPreferences, called below, switches it to START_PLAYING_THUMB if an
        // unsaved recording path exists.
        captureState = VideoCaptureState.START_RECORDING;
        orientationListener = new VideoOrientationListener(this, activity);

        resources = activity.getResources();
        final Intent sizeIntent = activity.getIntent();
        // With no extra the limit is 0, which checkSizeLimit later treats as under the
        // 5000000-byte threshold.
        sizeLimitBytes = sizeIntent.getIntExtra("EXTRA_VIDEO_SIZE_LIMIT", 0);
        accountIsPremium = sizeIntent.getBooleanExtra("EXTRA_ACCOUNT_IS_PREMIUM", false);
        elapsedRecordTime = 0;

        // Order matters: loadPreferences sets qualityIndex, setupCameraParams fills
        // supportedPreviewSizes, and setupVideoProfile needs both, the fallback reading the
        // preview sizes.
        loadPreferences();
        setupCameraParams();
        setupVideoProfile();
    }

    @Override
    public final void onResume() {
        super.onResume();
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().activityResumed();
        // Orientation tracking runs only while resumed; onPause disables it again.
        orientationListener.enable();
        keepScreenOnAwhile();
        try {
            // If the surface already exists this reopens the camera, recorder or player for the
            // current state; otherwise surfaceCreated will do it later.
            restartPreview();
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("surfaceCreated() failed : ", e);
            // Any failure here ends the session through showError, which also raises the crash
            // counter and releases media objects.
            showError(resources.getString(com.evernote.R.string.video_init_error));
            tracker.trackEvent("Exception", "VideoCapture", "onResume, e: " + e, 1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before updateUiForState and setupListeners touch them, and the progress
        // drawable is created before any tick of the record timer can draw into it.
        inflateViews(inflater, container);
        updateUiForState();
        setupListeners();
        initProgressDrawable();
        checkSizeLimit();
        return rootView;
    }

    /**
     * Chooses the camera index and opens it, preferring the rear camera. On Gingerbread and newer
     * each loop keeps the last matching index, so with two rear cameras at indices 0 and 2,
     * cameraId becomes 2; front cameras are searched only when no rear one was found.
     */
    private synchronized void setupCameraParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int numberOfCameras = 0;
            try {
                // Stays 0 if the native call fails, which skips both loops and leaves cameraId at
                // -1.
                numberOfCameras = Camera.getNumberOfCameras();
            } catch (Exception e) {
                LOG.d("setupCameraParams(), native call failed, getNumberOfCameras");
            }
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                }
            }
            if (cameraId == -1) {
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                    }
                }
            }
            if (camera == null) {
                try {
                    camera = Camera.open(cameraId);
                } catch (Exception e) {
                    tracker.trackEvent("Exception", "VideoCapture", "setupCameraParams, e: " + e, 1);
                }
            }
        }
        // Second attempt through the no-argument open, covering older platforms and a failed open
        // by index.
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                tracker.trackEvent("Exception", "VideoCapture", "setupCameraParams, e: " + e, 1);
            }
        }
        // The preview sizes drive the fallback in setupVideoProfileFallback; when they cannot be
        // read the field stays null and that method picks a high-quality profile instead.
        try {
            supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("setupCameraParams()::error: ", e);
        }
        // Without a camera the session is ended through showError, after the preview sizes step
        // above has been tried.
        if (camera == null) {
            showError(resources.getString(com.evernote.R.string.video_camera_error));
        }
    }

    /**
     * Maps qualityIndex to a camcorder profile and time limit: 0 gives 480p for 60000 ms, 1 gives
     * CIF for 300000 ms and 2 gives the low profile for 480000 ms. Any other index leaves the
     * profile and limit unchanged. If CamcorderProfile.get throws for an unsupported quality,
     * setupVideoProfileFallback chooses a size the camera supports.
     */
    private void setupVideoProfile() {
        try {
            switch (qualityIndex) {
                case 0:
                    camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                    maxDurationMs = 60000;
                    break;
                case 1:
                    camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_CIF);
                    maxDurationMs = 300000;
                    break;
                case 2:
                    camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
                    maxDurationMs = 480000;
                    break;
            }
        } catch (Exception e) {
            setupVideoProfileFallback();
        }
    }

    /**
     * Builds a usable profile by editing frame sizes to match a supported preview size. For
     * example, quality 0 on a camera that lists 1280x720 keeps the low profile loaded below but
     * sets it to 1280 by 720 with a 60000 ms limit; with neither 1280x720 nor 720x480 it switches
     * to the high profile. Quality 2 has no case here, so its profile and limit stay as they were.
     */
    private void setupVideoProfileFallback() {
        try {
            // Make sure some profile exists before adjusting it
            if (camcorderProfile == null) {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
            }
            // No preview sizes known
            if (supportedPreviewSizes == null) {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                maxDurationMs = 60000;
            } else {
                // We have a camera and it might not support the desired profile, so
                // find one that we can use by checking the preview sizes that the
                // camera supports and default to that

                // Keep track of which sizes the current camera supports
                boolean hasHd = false;
                boolean hasHalf = false;
                boolean hasSd = false;
                boolean hasQHd = false;
                boolean hasQsd = false;

                // Iterate the supported preview sizes and flip each flag
                Iterator<Camera.Size> sizeIterator = supportedPreviewSizes.iterator();
                // Each flag is set by an exact width and height match; sizes not listed leave
                // every flag unchanged.
                while (sizeIterator.hasNext()) {
                    Camera.Size supportedSize = sizeIterator.next();
                    if (supportedSize.width == 1920 && supportedSize.height == 1088) {
                        // 1920x1088 is skipped
                    } else if (supportedSize.width == 1280 && supportedSize.height == 720) {
                        hasHd = true;
                    } else if (supportedSize.width == 720 && supportedSize.height == 480) {
                        hasHalf = true;
                    } else if (supportedSize.width == 352 && supportedSize.height == 288) {
                        hasSd = true;
                    } else if (supportedSize.width == 320 && supportedSize.height == 240) {
                        hasQHd = true;
                    } else if (supportedSize.width == 176 && supportedSize.height == 144) {
                        hasQsd = true;
                    }
                }

                // Switch on the video quality that we want to find
                switch (qualityIndex) {
                    case 0:
                        if (hasHd) {
                            camcorderProfile.videoFrameHeight = 720;
                            camcorderProfile.videoFrameWidth = 1280;
                        } else if (hasHalf) {
                            camcorderProfile.videoFrameHeight = 480;
                            camcorderProfile.videoFrameWidth = 720;
                        } else {
                            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                        }
                        maxDurationMs = 60000;
                        break;

                    // Quality 1 tries sizes from largest to smallest, 720x480 first and 176x144
                    // last, before falling back to the low profile.
                    case 1:
                        if (hasHalf) {
                            camcorderProfile.videoFrameHeight = 480;
                            camcorderProfile.videoFrameWidth = 720;
                        } else if (hasSd) {
                            camcorderProfile.videoFrameHeight = 288;
                            camcorderProfile.videoFrameWidth = 352;
                        } else if (hasQHd) {
                            camcorderProfile.videoFrameHeight = 240;
                            camcorderProfile.videoFrameWidth = 320;
                        } else if (hasQsd) {
                            camcorderProfile.videoFrameHeight = 144;
                            camcorderProfile.videoFrameWidth = 176;
                        } else {
                            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
                        }
                        maxDurationMs = 300000;
                        break;
                }
            }
        } catch (Exception e) {
            tracker.trackEvent("Exception", "VideoCapture", "setupVideoProfileFallback, e: " + e, 1);
            // Catch all around to get to some useable profile
            VideoCaptureFragment.LOG.b("setupVideoProfileFallback() failed : ", e);
            // Last resort when any step above throws: the high profile with a 60000 ms limit.
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            maxDurationMs = 60000;
        }
    }

    /**
     * Restores settings saved by earlier sessions, including the fallback ladder state written by
     * handleRecorderError.
     */
    private void loadPreferences() {
        final SharedPreferences prefs = PrefUtils.getPrefs(activity);
        qualityIndex = prefs.getInt("VIDEO_CAPTURE_QUALITY", 0);
        videoPath = prefs.getString("VIDEO_CAPTURE_PATH", null);
        if (videoPath != null) {
            // A stored path means the previous recording was neither accepted nor cancelled, so
            // the fragment opens in playback of that file instead of recording.
            this.captureState = VideoCaptureState.START_PLAYING_THUMB;
        }
        defaultAudioEncoderSet = prefs.getBoolean("DEFAULT_AUDIO_ENCODER", false);
        defaultOutputFormatSet = prefs.getBoolean("DEFAULT_OUTPUT_FORMAT", false);
        defaultVideoEncoderSet = prefs.getBoolean("DEFAULT_VIDEO_ENCODER", false);
        defaultSizeSet = prefs.getBoolean("DEFAULT_SIZE", false);
        defaultProfileSet = prefs.getBoolean("DEFAULT_PROFILE", false);
        defaultProfileHighSet = prefs.getBoolean("DEFAULT_PROFILE_HIGH", false);
        defaultBitRateSet = prefs.getBoolean("DEFAULT_VIDEO_BIT_RATE", false);
    }

    /**
     * Persisting the path lets loadPreferences restore the recording if the fragment is recreated
     * before the user accepts or cancels it.
     */
    private void saveVideoPath() {
        if (videoPath != null) {
            PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putString("VIDEO_CAPTURE_PATH", videoPath));
        }
    }

    /**
     * Called once a recording is accepted or deleted, so a recreated fragment starts in recording
     * mode again.
     */
    private void clearVideoPath() {
        PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putString("VIDEO_CAPTURE_PATH", null));
    }

    private void inflateViews(LayoutInflater inflater, ViewGroup container) {
        rootView = (ViewGroup) inflater.inflate(com.evernote.R.layout.video_capture_layout, container, false);

        previewSurfaceView = (SurfaceView) rootView.findViewById(com.evernote.R.id.camera_preview);
        previewFrameLayout = (PreviewFrameLayout) rootView.findViewById(com.evernote.R.id.frame_layout);
        // The frame layout reports size changes back to this fragment through its listener.
        previewFrameLayout.setOnSizeChangedListener(this);
        videoFrameView = (ImageView) rootView.findViewById(R.id.video_frame);
        // Applies the current profile's aspect ratio as soon as the frame layout exists, because
        // setupVideoProfile ran in onCreate before any views.
        updateAspectRatio();
        surfaceHolder = previewSurfaceView.getHolder();

        acceptWrapper = (FrameLayout) rootView.findViewById(com.evernote.R.id.btn_accept_wrapper);
        acceptButton = (ImageButton) rootView.findViewById(com.evernote.R.id.btn_accept);
        outerCircle = (ImageView) rootView.findViewById(com.evernote.R.id.outer_circle);
        innerCircle = (ImageView) rootView.findViewById(com.evernote.R.id.inner_circle);
        loadingCircle = (ImageView) rootView.findViewById(com.evernote.R.id.loading_circle);

        videoActionWrapper = (FrameLayout) rootView.findViewById(com.evernote.R.id.btn_video_action_wrapper);
        videoActionButton = (ImageView) rootView.findViewById(com.evernote.R.id.btn_video_action);

        cancelButton = (ImageButton) rootView.findViewById(com.evernote.R.id.btn_cancel);

        playWrapper = (FrameLayout) rootView.findViewById(com.evernote.R.id.btn_play_wrapper);
        playButton = (ImageView) rootView.findViewById(com.evernote.R.id.btn_play);

        timeWrapper = (FrameLayout) rootView.findViewById(com.evernote.R.id.time_wrapper);
        timeFrame = (FrameLayout) rootView.findViewById(com.evernote.R.id.time_frame);
        timeText = (TextView) rootView.findViewById(com.evernote.R.id.time);
    }

    /**
     * Shows or hides controls for captureState and is called again after each state change and
     * quality change. The time frame, which opens the quality dialog, is enabled only in
     * START_RECORDING, so quality can be changed only before recording starts.
     */
    protected final void updateUiForState() {
        switch (captureState) {

            case START_RECORDING:
                acceptWrapper.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                playWrapper.setVisibility(View.GONE);

                // Before recording the countdown shows the full limit, e.g. 60000 ms for quality
                // 0.
                timeText.setText(UiHelper.formatTime(maxDurationMs));
                timeText.setTextColor(resources.getColor(R.color.video_time_dark));
                timeWrapper.setVisibility(View.VISIBLE);
                timeFrame.setEnabled(true);

                videoFrameView.setVisibility(View.GONE);

                videoActionWrapper.setVisibility(View.GONE);
                innerCircle.setImageResource(R.drawable.av_circle1);
                loadingCircle.setImageBitmap(null);
                break;

            case RECORDING:
                timeText.setText(UiHelper.formatTime(maxDurationMs));
                acceptWrapper.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                playWrapper.setVisibility(View.GONE);

                timeText.setTextColor(resources.getColor(R.color.video_time_light));
                timeWrapper.setVisibility(View.VISIBLE);
                timeFrame.setEnabled(false);

                videoFrameView.setVisibility(View.GONE);

                innerCircle.setImageResource(R.drawable.av_circle1_glow);
                videoActionWrapper.setVisibility(View.VISIBLE);
                videoActionButton.setImageResource(R.drawable.av_stop);
                break;

            case START_PLAYING_THUMB:
                // Builds a still frame of the saved file so the user sees the recording before
                // playing it; on OutOfMemoryError the bitmap stays null and the image view shows
                // nothing.
                Bitmap bitmap = null;
                try {
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                } catch (OutOfMemoryError e) {
                    VideoCaptureFragment.LOG.b("createVideoThumbnail", e);
                }

                videoFrameView.setVisibility(View.VISIBLE);
                videoFrameView.setImageBitmap(bitmap);
                // No break: START_PLAYING_THUMB falls through into START_PLAYING to share the
                // playback controls after drawing the thumbnail.
                previewSurfaceView.setVisibility(View.VISIBLE);

            case START_PLAYING:
                acceptWrapper.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                playWrapper.setVisibility(View.VISIBLE);

                timeWrapper.setVisibility(View.GONE);

                innerCircle.setImageResource(R.drawable.av_circle1);
                videoActionWrapper.setVisibility(View.VISIBLE);
                videoActionButton.setImageResource(R.drawable.av_retake);
                playButton.setImageResource(R.drawable.av_play_selector);
                timeFrame.clearAnimation();
                break;

            case PLAYING:
                acceptWrapper.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                playWrapper.setVisibility(View.VISIBLE);

                timeWrapper.setVisibility(View.GONE);

                videoFrameView.setVisibility(View.GONE);
                innerCircle.setImageResource(R.drawable.av_circle1);
                videoActionWrapper.setVisibility(View.VISIBLE);
                videoActionButton.setImageResource(R.drawable.av_retake);
                playButton.setImageResource(R.drawable.av_pause_selector);
                break;
        }

        // onClick disables the outer circle on each tap; re-enabling it here after the state's UI
        // is drawn blocks a second tap until then.
        outerCircle.setEnabled(true);
    }

    /**
     * Listeners must be set after inflateViews, since every field used here is assigned there.
     */
    private void setupListeners() {
        acceptButton.setOnClickListener(this);
        outerCircle.setOnClickListener(this);
        loadingCircle.setOnTouchListener(this);
        innerCircle.setOnTouchListener(this);
        videoActionButton.setOnTouchListener(this);
        cancelButton.setOnClickListener(this);
        timeFrame.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playWrapper.setOnTouchListener(this);
        playWrapper.setOnClickListener(this);
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces are what the camera preview and MediaRecorder need on older
        // platforms.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    ///////////////////////////////////////////////////////// Failsafes

    protected final void showError(String errorText) {
        // Error path: the crash count is raised, all media objects are released, and the message
        // is shown by a runnable posted to the handler.
        VideoCaptureFragment.LOG.b("showError()::error: " + errorText);
        incrementCrashCount();
        shutdown();
        handler.post(new VideoCaptureFinishToast(this, errorText));
    }

    /**
     * Adds one to VIDEO_CRASH_COUNT, starting from 0 when the key is missing; resetCrashCount
     * removes the key after a successful save.
     */
    private void incrementCrashCount() {
        final SharedPreferences prefs = PrefUtils.getPrefs(activity);
        final int currentCount = prefs.getInt("VIDEO_CRASH_COUNT", 0) + 1;
        PrefUtils.applyEdits(prefs.edit().putInt("VIDEO_CRASH_COUNT", currentCount));
    }

    private void resetCrashCount() {
        PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().remove("VIDEO_CRASH_COUNT"));
    }

    private void checkSizeLimit() {
        // Warns when under 5000000 bytes remain, including the case where no limit extra was
        // passed and the value is 0.
        if (sizeLimitBytes < 5000000) {

            handler.post(new LowSpaceWarningRunnable(this));
        }
    }


    ///////////////////////////////////////////////////////// User Interaction
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.evernote.R.id.btn_accept:
                saveVideo();
                break;
            case com.evernote.R.id.btn_cancel:
                cancelCapture();
                break;
            // Taps on the larger play wrapper are forwarded to the play button, so both targets
            // share one handler.
            case com.evernote.R.id.btn_play_wrapper:
                playButton.performClick();
                break;
            case com.evernote.R.id.btn_play:

                // The play button toggles: from either start-playing state it starts playback,
                // while playing it pauses; in recording states it does nothing.
                switch (captureState) {
                    case START_PLAYING_THUMB:
                    case START_PLAYING:
                        startPlayback();
                        break;
                    case PLAYING:
                        pausePlayback();
                        break;
                }
                break;
            case com.evernote.R.id.outer_circle:
                // Disabled until updateUiForState runs again, so a quick second tap cannot start
                // or stop twice.
                outerCircle.setEnabled(false);
                switch (captureState) {
                    // The outer circle is the main action: start recording, stop recording, or in
                    // any playback state discard the file and record again.
                    case START_RECORDING:
                        startRecording();
                        break;
                    case RECORDING:
                        tracker.trackEvent("Generic", "VideoCapture", "UserStoppedVideoCapture", 1);
                        stopRecording();
                        break;
                    case START_PLAYING_THUMB:
                    case START_PLAYING:
                    case PLAYING:
                        retakeVideo();
                        break;
                }
                break;
            case com.evernote.R.id.time_frame:
                showDialogSafely(691);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the overlaid circles and action icon are passed to the outer circle so it
        // shows its pressed state; returning false lets the touched view keep handling the event.
        // Other views consume the event by returning true.
        switch (v.getId()) {

            case com.evernote.R.id.btn_play_wrapper:
                playButton.onTouchEvent(event);
                return false;
            case com.evernote.R.id.btn_video_action:
            case com.evernote.R.id.inner_circle:
            case com.evernote.R.id.loading_circle:
                outerCircle.onTouchEvent(event);
                return false;
        }

        return true;
    }

    @Override
    public final Dialog createDialog(final int id) {
        final Dialog dialog;

        switch (id) {

            case 691:
                videoQualityDialog = new AlertDialog.Builder(activity)
                        .setTitle(com.evernote.R.string.video_quality)
                        .setSingleChoiceItems(com.evernote.R.array.video_qualities, qualityIndex, new VideoCaptureDialogClickListener(this))
                        .create();
                dialog = videoQualityDialog;
                break;
            default:
                dialog = super.createDialog(id);
        }

        return dialog;
    }

    /**
     * Persists the new index, closes the dialog and rebuilds the profile, aspect ratio and UI in
     * that order, since the UI shows the new maximum time taken from the rebuilt profile.
     */
    final void setRecordingQuality(int item) {
        qualityIndex = item;
        PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putInt("VIDEO_CAPTURE_QUALITY", qualityIndex));
        removeDialogSafely(691);
        setupVideoProfile();
        updateAspectRatio();
        updateUiForState();
    }


    ///////////////////////////////////////////////////////// User Actions
    private void saveVideo() {
        if (videoPath != null) {
            resetCrashCount();
            final Uri savedUri = Uri.fromFile(new File(videoPath));
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                LOG.b("saveVideo() release", e);
            }

            final Intent result = new Intent();
            result.setData(savedUri);
            result.putExtra("title", "New Video");
            result.putExtra("mimetype", mimeType);
            activity.setResult(Activity.RESULT_OK, result);
            // The saved path is cleared once the result is set, so a later launch does not reopen
            // an accepted file.
            clearVideoPath();
            tracker.trackEvent("Generic", "VideoCapture", "saveVideo", 1);
        }

        activity.finish();
    }

    private void cancelCapture() {
        deleteVideoFile();
        tracker.trackEvent("Generic", "VideoCapture", "cancel", 1);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Clears the stored path first, then deletes the file on a new thread so disk work stays off
     * the UI thread.
     */
    private synchronized void deleteVideoFile() {
        if (videoPath != null) {
            clearVideoPath();
            File deletedFile = new File(videoPath);
            new Thread(new VideoDeleteRunnable(this, deletedFile)).start();
        }
    }

    /**
     * The screen stays on for the whole recording; stopRecording or the error path releases the
     * flag.
     */
    private void startRecording() {
        keepScreenOn();
        new Thread(new VideoRecordRunnable(this)).start();
    }

    /**
     * mediaRecorder.stop can throw if too little was recorded. In that case the screen flag is
     * released and the error path frees the recorder and camera.
     */
    void stopRecording() {
        try {
            if (mediaRecorder != null) {
                // stop finalizes the file; onRecordingDone then frees the recorder and camera
                // before the screen flag is released.
                mediaRecorder.stop();
                onRecordingDone();
                releaseScreenOn();
            }
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("stopRecording", e);
            releaseScreenOn();
            showError(resources.getString(com.evernote.R.string.video_record_error));
        }
    }

    /**
     * Moves to the thumbnail state, saves the path and frees the recorder and camera so the
     * surface is free for playback. The recorder is reset before release, as MediaRecorder
     * expects.
     */
    protected final void onRecordingDone() {
        captureState = VideoCaptureState.START_PLAYING_THUMB;
        tracker.trackEvent("Generic", "VideoCapture", "recordingDone - time: " + maxDurationMs, 1);
        saveVideoPath();
        recorderPrepared = false;
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        // Layout work is queued only while the fragment is alive, since the handler touches views.
        if (!destroyed) {
            handler.sendEmptyMessage(VideoCaptureMessage.SETUP_LAYOUT.ordinal());
        }
    }

    /**
     * Discards the current file and player before the retake runnable restarts recording;
     * playerPrepared is cleared so a new file gets a new player.
     */
    private void retakeVideo() {
        keepScreenOnAwhile();
        timeText.setText(UiHelper.formatTime(maxDurationMs));
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerPrepared = false;
        deleteVideoFile();

        tracker.trackEvent("Generic", "VideoCapture", "RetakeVideoCapture", 1);

        new Thread(new VideoRetakeRunnable(this)).start();
    }

    private void startPlayback() {
        keepScreenOn();
        new Thread(new VideoPlayRunnable(this)).start();
    }

    private void pausePlayback() {
        releaseScreenOn();
        new Thread(new VideoPauseRunnable(this)).start();
    }

    /**
     * Starts the countdown; tickRecordTime re-posts itself every 1000 ms while recording.
     */
    protected final void startRecordTimer() {
        recordStartTime = System.currentTimeMillis();
        handler.sendEmptyMessage(VideoCaptureMessage.UPDATE_RECORD_TIME.ordinal());
    }

    /**
     * Adds the time since the last tick and redraws the countdown and arc. Example: limit 60000 ms
     * and 15000 ms elapsed show 45000 ms left and a sweep of 45000/60000 x 360 = 270 degrees. Once
     * the state leaves RECORDING no new tick is posted, which stops the timer.
     */
    protected final void tickRecordTime() {
        if (captureState == VideoCaptureState.RECORDING) {
            final long now = System.currentTimeMillis();
            elapsedRecordTime += now - recordStartTime;
            recordStartTime = now;
            timeText.setText(UiHelper.formatTime(maxDurationMs - elapsedRecordTime));
            setProgressArc((double) ((double) (maxDurationMs - elapsedRecordTime) / maxDurationMs) * 360);
            handler.sendEmptyMessageDelayed(VideoCaptureMessage.UPDATE_RECORD_TIME.ordinal(), 1000);
        }
    }


    // We need to change the dimensions at startup and whenever the quality changes.
    private void updateAspectRatio() {
        // Skipped when either the profile or the frame layout is missing; the ratio is height over
        // width, e.g. 480/720 is about 0.667.
        if ((camcorderProfile != null) && (previewFrameLayout)
                != null) {
            previewFrameLayout.setAspectRatio((double) camcorderProfile.videoFrameHeight / camcorderProfile.videoFrameWidth);
        }
    }


    ///////////////////////////////////////////////////////// Rotation
    @TargetApi(9)
    private int computeCameraRotation() {
        int cameraRotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int displayRotation = roundOrientation(baseRotation + getDisplayRotation());
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraRotation = (info.orientation + displayRotation) % 360;
                cameraRotation = (360 - cameraRotation) % 360;
            } else {  // back-facing
                cameraRotation = (info.orientation - displayRotation + 360) % 360;
            }
        }

        return cameraRotation;
    }

    /**
     * Converts the Surface rotation constant to degrees, with 0 for any unknown value.
     */
    public final int getDisplayRotation() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }

        return 0;
    }

    /**
     * Rounds to the nearest multiple of 90 using integer division: 314 becomes 270, while 315
     * becomes 360, wrapped to 0.
     */
    public static int roundOrientation(int orientation) {
        return ((orientation + 45) / 90 * 90) % 360;
    }


    ///////////////////////////////////////////////////////// Progress Drawing
    private void setProgressArc(double sweep) {
        // The arc starts at -90 degrees, the top of the circle, and a negative sweep draws it
        // counterclockwise, so it shrinks as time runs out.
        progressDrawable.setShape(new ArcShape(-90f, -1 * (float) sweep));
        loadingCircle.setImageDrawable(progressDrawable);
        loadingCircle.invalidate();
    }

    /**
     * The gray arc drawable is created once and reshaped on every timer tick by setProgressArc.
     */
    private void initProgressDrawable() {
        progressDrawable = new ShapeDrawable();
        progressDrawable.setIntrinsicHeight(100);
        progressDrawable.setIntrinsicWidth(100);

        final Paint paint = progressDrawable.getPaint();
        paint.setColor(Color.GRAY);
    }


    ///////////////////////////////////////////////////////// Animation Drawing
    private static Animation createRotateAnimation(float fromDegrees, float endDegrees, Interpolator interpolator) {
        final float relativeHorzPivot = .5f;
        final float relativeVertPivot = .5f;
        final RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, endDegrees, RotateAnimation.RELATIVE_TO_SELF, relativeHorzPivot, RotateAnimation.RELATIVE_TO_SELF, relativeVertPivot);
        rotateAnimation.setDuration(350);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    /**
     * Spins the timer, cancel, accept, progress and play views from direction to spin degrees, all
     * with the same accelerating interpolation.
     */
    void startExitAnimations(float direction, float spin) {
        final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1);
        timeFrame.startAnimation(createRotateAnimation(direction, spin, accelerateInterpolator));
        cancelButton.startAnimation(createRotateAnimation(direction, spin, accelerateInterpolator));
        acceptButton.startAnimation(createRotateAnimation(direction, spin, accelerateInterpolator));
        loadingCircle.startAnimation(createRotateAnimation(direction, spin, accelerateInterpolator));
        playButton.startAnimation(createRotateAnimation(direction, spin, accelerateInterpolator));
    }

    /**
     * Maps any angle into the range -180 inclusive to 180 exclusive: 270 gives floor(450/360) = 1
     * and so -90; -190 gives floor(-10/360) = -1 and so 170.
     */
    private static float normalizeAngle(float degrees) {
        float result = degrees;
        result -= 360f * (float) Math.floor((result - -180f) / 360f);

        return result;
    }

    /**
     * Shortest signed turn from left to right: from 350 to 10 the raw -340 normalizes to 20.
     */
    public static float angleDelta(float left, float right) {
        final float raw = right - left;
        return normalizeAngle(raw);
    }


    ///////////////////////////////////////////////////////// Surface Update
    final void restartPreview() throws IOException {
        // Needs the surface; START_RECORDING reopens the camera preview, RECORDING prepares the
        // recorder, PLAYING prepares the player, and the two start-playing states only refresh the
        // surface.
        if (surfaceReady) {
            switch (captureState) {
                case START_RECORDING:
                    openCamera();
                    break;
                case RECORDING:
                    prepareRecorder(surfaceHolder.getSurface());
                    break;
                case PLAYING:
                    preparePlayer();
                    break;
            }

            handler.sendEmptyMessage(VideoCaptureMessage.INVALIDATE_SURFACE.ordinal());
        }
    }


    ///////////////////////////////////////////////////////// Camera
    @TargetApi(9)
    private synchronized void openCamera() throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (camera == null) {
                camera = Camera.open(cameraId);
            } else {
                camera.release();
                camera = Camera.open(cameraId);
            }
        } else {
            if (camera == null) {
                camera = Camera.open();
            } else {
                camera.release();
                camera = Camera.open();
            }
        }

        tracker.trackEvent("Generic", "VideoCapture", "CameraInit - API: " + String.valueOf(Build.VERSION.SDK_INT), 1);
        final Camera.Parameters parameters = camera.getParameters();
        // The preview size follows the profile's frame size, so a profile changed by the fallback
        // also changes the preview.
        parameters.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
        int orientation = getResources().getConfiguration().orientation;
        // Outside landscape no extra rotation is added and the driver parameter is set to
        // landscape; in landscape 90 degrees are added and it is set to portrait.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            previewRotation = 0;
            parameters.set("orientation", "landscape");
        } else {
            previewRotation = 90;
            parameters.set("orientation", "portrait");
        }
        // For example, a computed rotation of 270 in landscape gives 360 here. The value is
        // wrapped into the range 0 to 270.
        parameters.setRotation((computeCameraRotation() + previewRotation) % 360);
        camera.setDisplayOrientation((computeCameraRotation() + previewRotation) % 360);
        parameters.set("cam_mode", 1);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        // Camera Preview
        camera.setPreviewDisplay(surfaceHolder);
        camera.setParameters(parameters);
        camera.setErrorCallback(new VideoCameraErrorCallback(this));
        camera.startPreview();
    }

    /**
     * Builds the recorder once per recording on the camera used for the preview. The camera's
     * preview is stopped and the camera unlocked before setCamera so the recorder can take it
     * over. Sources are set before setProfile, which also sets the output format.
     */
    private synchronized void prepareRecorder(Surface surface) throws IOException {
        if (!recorderPrepared) {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }

            if (camera == null) {
                openCamera();
            }

            tracker.trackEvent("Generic", "VideoCapture", "Quality: " + qualityIndex, 1);
            camera.stopPreview();
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(surface);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

            // Override codecs and format unless the default profile fallback is active
            if (!defaultProfileSet) {
                // Each codec or format falls back to the platform default once its flag has been
                // set by handleRecorderError.
                camcorderProfile.videoCodec = (defaultVideoEncoderSet) ? MediaRecorder.VideoEncoder.DEFAULT : MediaRecorder.VideoEncoder.MPEG_4_SP;
                camcorderProfile.audioCodec = (defaultAudioEncoderSet) ? MediaRecorder.AudioEncoder.DEFAULT : MediaRecorder.AudioEncoder.AAC;
                camcorderProfile.fileFormat = (defaultOutputFormatSet) ? MediaRecorder.OutputFormat.DEFAULT : MediaRecorder.OutputFormat.MPEG_4;
            }

            // Fall back to the first quality setting after earlier failures
            if (defaultProfileHighSet) {
                // Because setupVideoProfile assigns a new profile object, the codec and format
                // changes made just above do not carry into it when this branch runs.
                qualityIndex = 0;
                setupVideoProfile();
            }

            mediaRecorder.setProfile(camcorderProfile);
            // Each recording gets a new mp4 path; only onRecordingDone persists it.
            videoPath = UiHelper.createMediaFilePath(activity.activeAccount, "mp4");
            mediaRecorder.setOutputFile(videoPath);
            // A limit of 0 or below disables the MediaRecorder size limit, and the same holds for
            // the duration limit below.
            mediaRecorder.setMaxFileSize(sizeLimitBytes);
            mediaRecorder.setMaxDuration(maxDurationMs);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mediaRecorder.setOrientationHint(computeCameraRotation());
            }
            mediaRecorder.setOnErrorListener(new VideoRecorderErrorListener(this));
            mediaRecorder.setOnInfoListener(new VideoRecorderInfoListener(this));

            // Go ahead and prepare
            mediaRecorder.prepare();
            recorderPrepared = true;
        }
    }

    /**
     * Handles a recorder error by releasing the camera and recorder, rebuilding the profile, then
     * setting and persisting the next fallback flag in a fixed order and recording again. Example:
     * on the first error DEFAULT_VIDEO_ENCODER becomes true and the retry uses the default video
     * encoder. Once all seven flags are set, the next error ends in showError.
     */
    public final void handleRecorderError(int what, int extra) {
        // If we receive an error, lets see if we have some fallbacks handly to set and continue with.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        setupVideoProfile();

        if (!defaultVideoEncoderSet) {
            recorderPrepared = false;
            defaultVideoEncoderSet = true;
            PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putBoolean("DEFAULT_VIDEO_ENCODER", true));
            startRecording();
        } else if (!defaultAudioEncoderSet) {
            recorderPrepared = false;
            defaultAudioEncoderSet = true;
            PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putBoolean("DEFAULT_AUDIO_ENCODER", true));
            startRecording();
        } else if (!defaultOutputFormatSet) {
            recorderPrepared = false;
            defaultOutputFormatSet = true;
            PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putBoolean("DEFAULT_OUTPUT_FORMAT", true));
            startRecording();
        } else if (!defaultSizeSet) {
            recorderPrepared = false;
            defaultSizeSet = true;
            PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putBoolean("DEFAULT_SIZE", true));
            startRecording();
        } else if (!defaultBitRateSet) {
            recorderPrepared = false;
            defaultBitRateSet = true;
            PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putBoolean("DEFAULT_VIDEO_BIT_RATE", true));
            startRecording();
        } else if (!defaultProfileSet) {
            recorderPrepared = false;
            defaultProfileSet = true;
            PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putBoolean("DEFAULT_PROFILE", true));
            startRecording();
        } else if (!defaultProfileHighSet) {
            recorderPrepared = false;
            defaultProfileHighSet = true;
            PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putBoolean("DEFAULT_PROFILE_HIGH", true));
            startRecording();
        } else {
            tracker.trackEvent("Exception", "VideoCapture", "MediaRecorderFailed, what: " + what + " extra: " + extra, 1);
            showError(resources.getString(com.evernote.R.string.video_record_error));
        }
    }

    /**
     * Creates or recreates the player for videoPath on the preview surface and prepares it
     * synchronously, so this runs off the UI thread through the playback runnable or on surface
     * creation.
     */
    private synchronized void preparePlayer() throws IOException {
        if (!playerPrepared) {
            if (mediaPlayer == null) {
                mediaPlayer = new android.media.MediaPlayer();
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new android.media.MediaPlayer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            // The completion listener is attached after prepare; it is set before playback can
            // start.
            mediaPlayer.setOnCompletionListener(new VideoPlaybackCompletionListener(this));

            playerPrepared = true;
        }
    }


    ///////////////////////////////////////////////////////// Surface Callbacks
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Marks the surface usable and rebuilds the media object for the current state; failures
        // are logged and tracked only, unlike onResume.
        keepScreenOnAwhile();
        surfaceReady = true;
        try {
            restartPreview();
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("surfaceCreated() failed : ", e);
            tracker.trackEvent("Generic", "VideoCapture", "SurfaceCreated() Failed", 1);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The surface is gone, so every media object bound to it is released.
        surfaceReady = false;
        shutdown();
    }

    /**
     * Clears the keep-screen-on flag at once and cancels any pending delayed clear.
     */
    private void releaseScreenOn() {
        // screen cleared on delay, but can cancel it here
        try {
            handler.removeMessages(VideoCaptureMessage.CLEAR_SCREEN_DELAY.ordinal());
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            VideoCaptureFragment.LOG.a("resetScreenOn() failed");
        }
    }

    /**
     * Keeps the screen on and queues a CLEAR_SCREEN_DELAY message 120000 ms later; removing
     * pending messages first restarts the two-minute window instead of stacking timers.
     */
    private void keepScreenOnAwhile() {
        try {
            handler.removeMessages(VideoCaptureMessage.CLEAR_SCREEN_DELAY.ordinal());
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.sendEmptyMessageDelayed(VideoCaptureMessage.CLEAR_SCREEN_DELAY.ordinal(), 120000L);
        } catch (Exception e) {
            VideoCaptureFragment.LOG.a("keepScreenOnAwhile() failed");
        }
    }

    /**
     * Keeps the screen on with no timeout, for recording and playback, by also removing any
     * pending delayed clear.
     */
    private void keepScreenOn() {
        try {
            handler.removeMessages(VideoCaptureMessage.CLEAR_SCREEN_DELAY.ordinal());
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            VideoCaptureFragment.LOG.a("keepScreenOn() failed");
        }
    }

    /**
     * Releases recorder, camera and player, each in its own try block so one failing release does
     * not stop the others; each field is set to null so this can run again safely.
     */
    private void shutdown() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("shutdown() mMediaRecorder failed : ", e);
        }

        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("shutdown() mCamera failed : ", e);
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("shutdown() mMediaPlayer failed : ", e);
        }
    }

    @Override
    public final void onPause() {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().activityPaused();
        // A running recording is stopped first so the file is finalized before shutdown releases
        // the recorder.
        if (captureState.equals(VideoCaptureState.RECORDING)) {
            stopRecording();
        }
        shutdown();
        orientationListener.disable();
        super.onPause();
    }

}
