/*
 * Drives MultiShotCameraActivity under Robolectric's camera shadows. Pictures reach it either
 * through realOnPictureTaken directly or through a shadow camera whose four-argument takePicture
 * returns a red JPEG at once, and idle() then gives the saves time to post back. open() comes
 * first: it registers camera infos and builds the activity on a fresh photo directory. The refused
 * flag and FeatureAvailability's cache are static and are reset by hand.
 */
package com.evernote.android.multishotcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.evernote.DocumentMode;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.note.composer.TestAccounts;
import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.util.FeatureAvailability;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MultiShotCameraActivityTest {

    /**
     * A 640×480 picture filled with one color and JPEG-compressed at quality 90, so different
     * colors give different files.
     */
    private static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // the activity saves pictures on worker threads and posts back to the main looper
    private static void idle() throws Exception {
        // Always runs 40 rounds of a 50 ms sleep followed by a main-looper idle, about 2 s, with
        // no early exit.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The viewer's position text, such as "1 of 3".
     */
    private static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.amsc_image_count_view)).getText().toString();
    }

    private MultiShotCameraActivity shootThree() throws Exception {
        MultiShotCameraActivity a = open(Camera.CameraInfo.CAMERA_FACING_BACK);
        assertNotNull(a.getCamera());
        for (int color : new int[] { Color.RED, Color.GREEN, Color.BLUE }) {
            // Hands the bytes to realOnPictureTaken directly, so no camera shadow is involved;
            // idling after each shot lets its save post back before the next one.
            a.realOnPictureTaken(jpeg(color), null, 0, DocumentMode.EM_DEFPROC);
            idle();
        }
        return a;
    }

    @Test
    public void photosTakenReviewedAndOneDeletedAreHandedBack() throws Exception {
        MultiShotCameraActivity a = shootThree();
        GridView dock = (GridView) a.findViewById(R.id.amsc_gridview_thumbnail);
        assertEquals(3, dock.getAdapter().getCount());
        assertEquals("3", ((TextView) a.findViewById(R.id.amsc_counter_text)).getText().toString());
        List<String> kept = new ArrayList<String>();
        for (int i = 1; i < 3; i++) { // the dock shows the newest first; the viewer opens on it and deletes it
            kept.add(((MultiShotCameraActivity.ImageInfo) dock.getAdapter().getItem(i)).getImageSet().fullSizeImagePath);
        }

        // Clicking position 0, the newest thumbnail, starts the viewer for a result.
        dock.getAdapter().getView(0, null, dock).performClick();
        Intent review = shadowOf(a).getNextStartedActivityForResult().intent;
        ViewImagesActivity v = Robolectric.buildActivity(ViewImagesActivity.class, review).setup().get();
        v.findViewById(R.id.layout_reporter).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        idle();
        assertEquals("1 of 3", count(v));
        v.findViewById(R.id.amsc_delete_picture).performClick();
        // Deleting the open picture drops the total from 3 to 2 while the viewer stays at position
        // 1.
        assertEquals("1 of 2", count(v));
        v.findViewById(R.id.amsc_imageview_done).performClick();
        // The two activities were built separately, so the viewer's result is handed back by hand.
        shadowOf(a).receiveResult(review, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        idle();
        assertEquals(2, dock.getAdapter().getCount());

        a.findViewById(R.id.amsc_imageview_done).performClick();
        idle();
        ShadowActivity sa = shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        ArrayList<ImageUtil.ImageSet> result = sa.getResultIntent().getParcelableArrayListExtra(MultiShotCameraActivity.MULTISHOT_RESULT);
        List<String> returned = new ArrayList<String>();
        for (ImageUtil.ImageSet s : result) {
            returned.add(s.fullSizeImagePath);
            // Each returned file must exist on disk and have content.
            assertTrue(new File(s.fullSizeImagePath).length() > 0);
        }
        // List equality also checks order: the paths must be the two older shots in the dock's
        // newest-first order.
        assertEquals(kept, returned);
    }

    @Test
    public void backDiscardsThePhotos() throws Exception {
        MultiShotCameraActivity a = shootThree();
        // Back after three shots finishes with RESULT_CANCELED and no result intent.
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }

    /** Robolectric's camera shadows only the three-argument takePicture; the screen calls the four-argument one. */
    @Implements(Camera.class)
    public static class ShutterCamera extends ShadowCamera {
        /**
         * The shadowed Camera itself, passed to the callback as the camera that took the picture.
         */
        @RealObject private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
                Camera.PictureCallback jpeg) {
            // Only the jpeg callback runs, synchronously and with a red picture; the shutter, raw
            // and postview callbacks are never called.
            jpeg.onPictureTaken(MultiShotCameraActivityTest.jpeg(Color.RED), camera);
        }
    }

    /**
     * Registers one CameraInfo per facing at ids 0, 1 and so on, each with orientation 90. It then
     * builds the activity on a directory named with System.nanoTime, so each call gets its own
     * photo directory. The returned resolution is the same 640×480 that jpeg() produces.
     */
    private static MultiShotCameraActivity open(int... facings) throws Exception {
        for (int i = 0; i < facings.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[i];
            info.orientation = 90;
            ShadowCamera.addCameraInfo(i, info);
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "amsc-test-" + System.nanoTime());
        dir.mkdirs();
        Intent intent = new Intent().putExtra("is_square", false).putExtra("photo_directory", dir.getPath())
                .putExtra("returned_resolution", new ImageUtil.ImageSize(640, 480));
        MultiShotCameraActivity a = Robolectric.buildActivity(MultiShotCameraActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Presses the shutter and, if the activity asked for autofocus, completes that callback with
     * success before idling.
     */
    private static void shoot(MultiShotCameraActivity a) throws Exception {
        a.findViewById(R.id.amsc_imageview_shutter).performClick();
        if (shadowOf(a.getCamera()).hasRequestedAutoFocus()) shadowOf(a.getCamera()).invokeAutoFocusCallback(true, a.getCamera());
        idle();
    }

    /** The switch button turns to the front camera, also before the rotation-fix screen was ever shown. */
    @Test
    public void switchCameraOpensTheFrontCamera() throws Exception {
        // Id 0 is the back camera and id 1 the front one, so id 1 being the last opened means the
        // switch reached the front camera.
        MultiShotCameraActivity a = open(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
        View switchCamera = a.findViewById(R.id.amsc_switch_camera);
        assertEquals(View.VISIBLE, switchCamera.getVisibility());
        switchCamera.performClick();
        idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    /** The camera refuses its first takePicture call. */
    @Implements(Camera.class)
    public static class RefusingOnceCamera extends ShutterCamera {
        /**
         * Static so the test can reset it before opening and read it afterwards.
         */
        static boolean refused;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
                Camera.PictureCallback jpeg) {
            // Only the first call throws; every later call falls through to ShutterCamera's red
            // picture.
            if (!refused) {
                refused = true;
                throw new RuntimeException("takePicture failed");
            }
            super.takePicture(shutter, raw, postview, jpeg);
        }
    }

    /** A shot the camera refuses leaves the shutter working: the next press takes the picture. */
    @Test
    @Config(shadows = RefusingOnceCamera.class)
    public void shutterWorksAgainAfterARefusedShot() throws Exception {
        RefusingOnceCamera.refused = false;
        MultiShotCameraActivity a = open(Camera.CameraInfo.CAMERA_FACING_BACK);
        shoot(a);
        assertTrue(RefusingOnceCamera.refused);
        // The second press must still work and leave exactly one thumbnail, so the refused shot
        // added none.
        shoot(a);
        assertEquals(1, ((GridView) a.findViewById(R.id.amsc_gridview_thumbnail)).getAdapter().getCount());
    }

    /** FeatureAvailability keeps whether the device has a camera for the process: each test's device says anew. */
    private static void cameraKnown(int known) throws Exception {
        // cameraCache is a private static int, so it is set by reflection with a null target.
        Field cache = FeatureAvailability.class.getDeclaredField("cameraCache");
        cache.setAccessible(true);
        cache.setInt(null, known);
    }

    /** The main screen's Snapshot opens the multi-shot camera; the picture taken with its shutter is saved in the note. */
    @Test
    @Config(shadows = ShutterCamera.class)
    public void snapshotFromTheMainScreenIsSavedInTheNote() throws Exception {
        // Signs in through TestAccounts; the returned context is the one whose package manager
        // reports a camera and that starts the main screen.
        Context ctx = TestAccounts.signIn();
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AccountManager2.getInstance().getActiveAccount().setDefaultNotebook("nb-1");
        // Set before the test and again in finally, so whatever this run leaves in the cache does
        // not reach later tests.
        cameraKnown(0);
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // One back-facing camera at id 0 for the multi-shot screen to open.
            ShadowCamera.addCameraInfo(0, info);
            Activity main = Robolectric.buildActivity(PhoneMainActivity.class, new Intent(ctx, PhoneMainActivity.class)).setup().visible().get();
            idle();
            View snapshot = main.findViewById(com.evernote.R.id.btn_snapshot);
            assertTrue(snapshot.isEnabled());
            snapshot.performClick();
            // Snapshot starts the composer with a plain start, and the composer then starts the
            // camera for a result.
            NewNoteActivity composer = Robolectric.buildActivity(NewNoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            idle();
            Intent shoot = shadowOf(composer).getNextStartedActivityForResult().intent;
            assertEquals(MultiShotCameraActivity.class.getName(), shoot.getComponent().getClassName());
            MultiShotCameraActivity camera = Robolectric.buildActivity(MultiShotCameraActivity.class, shoot).setup().get();
            idle();
            camera.findViewById(R.id.amsc_imageview_shutter).performClick();
            // Completes autofocus for this activity's camera in the same way as shoot().
            if (shadowOf(camera.getCamera()).hasRequestedAutoFocus()) shadowOf(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
            idle();
            camera.findViewById(R.id.amsc_imageview_done).performClick();
            idle();
            // The camera's result is passed to the composer by hand, as with the viewer above.
            shadowOf(composer).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            ((TextView) composer.findViewById(com.evernote.R.id.note_title)).setText("Whiteboard");
            composer.findViewById(com.evernote.R.id.save).performClick();
            // savedEnml is given the title typed above; the ENML must contain an en-media element
            // of type image/jpeg.
            String enml = TestAccounts.savedEnml(ctx, "Whiteboard");
            assertTrue(enml, enml.contains("<en-media") && enml.contains("image/jpeg"));
        } finally {
            cameraKnown(0);
        }
    }
}
