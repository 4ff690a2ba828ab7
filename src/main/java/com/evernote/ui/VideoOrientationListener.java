/*
 * Turns device orientation changes into a rotation of the fragment's on-screen elements. Changes
 * are ignored while recording or playing. The sensor angle plus the display rotation is rounded
 * into cameraOrientation, and the negated angle becomes the new baseRotation. When baseRotation
 * changes, a ROTATE_ELEMENTS message is posted with the old angle and a target angle.
 */
package com.evernote.ui;

import android.content.Context;
import android.os.Message;
import android.view.OrientationEventListener;

final class VideoOrientationListener extends OrientationEventListener {
    final VideoCaptureFragment fragment;

    public VideoOrientationListener(VideoCaptureFragment paramVideoCaptureFragment, Context paramContext) {
        super(paramContext);
        this.fragment = paramVideoCaptureFragment;
    }

    public final void onOrientationChanged(int paramInt) {
        if ((fragment.captureState == VideoCaptureState.RECORDING) || (fragment.captureState == VideoCaptureState.PLAYING)) {
            return;
        }
        // -1 is OrientationEventListener's value for an unknown orientation, such as a device
        // lying flat, so the current rotation is kept.
        if (paramInt == -1) {
            return;
        }

        int i = fragment.getDisplayRotation();

        fragment.cameraOrientation = VideoCaptureFragment.roundOrientation(paramInt + i);
        // The elements turn opposite to the camera. The value computed is 360 minus
        // cameraOrientation, passed through roundOrientation.
        int j = VideoCaptureFragment.roundOrientation(360 + fragment.cameraOrientation * -1);
        // If the rounded target matches the current rotation, nothing needs animating and no
        // message is sent.
        if (fragment.baseRotation == j) {
            return;
        }

        float f1 = fragment.baseRotation;
        float f2 = j;
        fragment.baseRotation = j;
        Message localMessage = new Message();
        localMessage.setTarget(fragment.handler);
        localMessage.what = VideoCaptureMessage.ROTATE_ELEMENTS.ordinal();
        localMessage.arg1 = (int) f1;
        localMessage.arg2 = (int) f2;
        // This overwrites the plain target just stored. The end angle becomes start plus
        // angleDelta(start, end), so the handler receives an end angle expressed relative to the
        // start angle.
        localMessage.arg2 = (int) (f1 + VideoCaptureFragment.angleDelta(f1, f2));
        localMessage.sendToTarget();
    }
}
