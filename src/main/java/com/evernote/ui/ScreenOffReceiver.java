/*
 * When the screen turns off while the fragment is ready, it clears FLAG_DISMISS_KEYGUARD from the
 * activity window, so the keyguard shows again on the next wake. Other actions are ignored, and
 * any exception is logged rather than thrown out of onReceive.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

final class ScreenOffReceiver extends BroadcastReceiver
{
    final NoteViewFragment fragment;

    ScreenOffReceiver(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        try
        {
            if ((this.fragment.isFragmentReady()) && ("android.intent.action.SCREEN_OFF".equals(paramIntent.getAction())))
            {
                NoteViewFragment.log.a((Object) "keyguard is being reactivated");
                this.fragment.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
            return;
        }
        catch (Exception localException)
        {
            NoteViewFragment.log.b("registering ScreenOffReceiver::onReceive", localException);
        }
    }
}
