/*
 * Logs each broadcast action and updates the fragment's title or subtitle resources. UMS_CONNECTED
 * sets title 334; SD_CARD_STILL_MOUNTED sets subtitle 334 and then subtitle 331; any other intent
 * that SdCardMonitor classifies as a media event sets subtitle 334 and title 331. The tests run in
 * that order and the first match wins, and all other intents are only logged.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.provider.SdCardMonitor;

final class SdCardEventReceiver extends BroadcastReceiver {
    final NewNoteFragment fragment;

    SdCardEventReceiver(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NewNoteFragment.log.info("SDCardEvent - Action: " + intent.getAction());
        if ("android.intent.action.UMS_CONNECTED".equals(intent.getAction())) {
            this.fragment.setTitleResource(334);
        } else if ("com.evernote.SD_CARD_STILL_MOUNTED".equals(intent.getAction())) {
            this.fragment.setSubtitleResource(334);
            this.fragment.setSubtitleResource(331);
        } else if (SdCardMonitor.isEvernoteMediaEvent(intent)) {
            this.fragment.setSubtitleResource(334);
            this.fragment.setTitleResource(331);
        }
    }
}
