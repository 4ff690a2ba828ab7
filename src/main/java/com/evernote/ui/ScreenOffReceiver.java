package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On screen off, clears the window flag that kept the keyguard dismissed.
 */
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
                // 4194304 is WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD.
                this.fragment.activity.getWindow().clearFlags(4194304);
            }
            return;
        }
        catch (Exception localException)
        {
            NoteViewFragment.log.b("registering ScreenOffReceiver::onReceive", localException);
        }
    }
}
