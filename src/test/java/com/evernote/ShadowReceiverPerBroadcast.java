/*
 * Ordered results are queued in the order they are set, and each delivery takes the oldest one; a
 * non-ordered or null result goes straight into the receiver's own field.
 */
package com.evernote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric hands every broadcast to the one instance of a manifest receiver, and gives it an ordered broadcast's
 * result when the broadcast is sent: a burst of ordered broadcasts from a worker (a sync's progress) left each
 * delivery finishing the last one's result, twice. Here each delivery finishes its own broadcast's result, as a
 * receiver made for each broadcast does on a device. Set for all tests in robolectric.properties.
 */
@Implements(BroadcastReceiver.class)
public class ShadowReceiverPerBroadcast extends ShadowBroadcastReceiver {
  @RealObject private BroadcastReceiver real;
  private final Queue<BroadcastReceiver.PendingResult> ordered = new ConcurrentLinkedQueue<>();

  @Implementation
  protected void setPendingResult(BroadcastReceiver.PendingResult result) {
    // mOrderedHint is read from the PendingResult by reflection; a null result skips the check and
    // clears the field.
    if (result != null && ReflectionHelpers.<Boolean>getField(result, "mOrderedHint")) {
      ordered.add(result);
    } else {
      ReflectionHelpers.setField(real, "mPendingResult", result);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
    // A result already in place means a non-ordered broadcast. Otherwise, for two ordered sends A
    // then B, the first delivery gets A and the second gets B.
    if (real.getPendingResult() == null) {
      ReflectionHelpers.setField(real, "mPendingResult", ordered.poll());
    }
    super.onReceive(context, intent, abort);
    // Cleared after every delivery so the next one cannot reuse this result.
    ReflectionHelpers.setField(real, "mPendingResult", null);
  }
}
