/*
 * Main-thread message handler that drives the note editor's timed and deferred work. It finishes
 * the activity, ticks the recording timer, settles the location fix and starts the address lookup,
 * refreshes the auto-title hint, and opens two dialogs. Every message is dropped once the fragment
 * is detached or its activity is finishing, a check made under the fragment's dialog lock.
 * Messages 5 and 6 form a chain: 5 takes the best location and sends 6, and 6 starts an address
 * lookup on a new thread.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.ui.helper.UiHelper;

final class NoteHandler extends Handler {

    final NewNoteFragment noteFragment;

    NoteHandler(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void handleMessage(Message message) {
        NewNoteFragment.log.debug(new StringBuilder().append("mHandler()::handleMessage()::").append(message.what).toString());
        synchronized (this.noteFragment.dialogLock) {
            // Ignore messages once the fragment is detached or its activity is closing
            if (!this.noteFragment.isAttachedToActivity() || this.noteFragment.activity.isFinishing()) {
                return;
            }
        }
        switch (message.what) {
            case 1:
                this.noteFragment.activity.finish();
                break;
            case 3:
                // Recording timer tick, repeated every second while recording
                if (this.noteFragment.voiceRecording || (this.noteFragment.audioRecording)) {
                    long now = System.currentTimeMillis();
                    // The time since the last tick is added to timerBase, so the shown duration
                    // stays right even when a tick arrives late. For example, base 4000 ms, last
                    // tick at 10000 and now 11050 give a base of 5050, and the next tick measures
                    // from 11050.
                    this.noteFragment.timerBase = this.noteFragment.timerBase + (now - this.noteFragment.recordStartTime);
                    this.noteFragment.recordStartTime = now;
                    this.noteFragment.recordTimer.setText(UiHelper.formatDuration(this.noteFragment.timerBase));
                    // The tick re-arms itself only while a recording flag is set, so clearing both
                    // flags ends the loop at the next delivery.
                    this.noteFragment.uiHandler.sendEmptyMessageDelayed(3, 1000L);
                }
                break;
            case 5:
                // Other queued copies of message 5 are dropped, so the location is taken once per
                // timeout.
                this.noteFragment.uiHandler.removeMessages(5);
                this.noteFragment.lastLocation = this.noteFragment.bestLocation;
                if (this.noteFragment.locationEnabled) {
                    // Location updates are stopped, and the address step 6 is sent, only when
                    // location is enabled.
                    this.noteFragment.stopLocationUpdates();
                    this.noteFragment.uiHandler.sendEmptyMessage(6);
                }
                break;
            case 6:
                this.noteFragment.uiHandler.removeMessages(6);
                if ((this.noteFragment.lastLocation != null) && (this.noteFragment.autoTitleEnabled)) {
                    // The address lookup runs on a new thread instead of on this handler's thread.
                    new Thread(new HandlerAutoSaveRunnable(this)).start();
                }
                break;
            case 7:
                // Refresh the suggested title shown as hint
                if ((this.noteFragment.noteLoaded) && (this.noteFragment.autoTitleEnabled)) {
                    if (this.noteFragment.bestAddress != null) {
                        this.noteFragment.autoTitleHelper.address = this.noteFragment.bestAddress;
                    }
                    String suggestedTitle = this.noteFragment.autoTitleHelper.buildTitle(this.noteFragment.activity, false);
                    // The old hint is read before it is replaced, so a title still equal to the
                    // previous suggestion can be updated below.
                    String oldHint = this.noteFragment.titleEditText.getHint().toString();
                    if (!TextUtils.isEmpty(suggestedTitle)) {
                        this.noteFragment.titleEditText.setHint(suggestedTitle);
                        String currentTitle = this.noteFragment.titleEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(currentTitle)) {
                            // Only a title left equal to the old suggestion is overwritten. For
                            // example, hint and text both "Old Title" become the new suggestion,
                            // while a typed title or an empty field stays unchanged.
                            if (oldHint.equals(currentTitle)) {
                                this.noteFragment.titleEditText.setText(suggestedTitle);
                            }
                        }
                    } else {
                        // With no suggestion, the generic note-title hint is restored.
                        this.noteFragment.titleEditText.setHint(R.string.note_title);
                    }
                }
                break;
            // Messages 8 and 9 open fragment dialogs 5 and 16 respectively.
            case 8:
                this.noteFragment.showNoteDialog(5);
                break;
            case 9:
                this.noteFragment.showNoteDialog(16);
                break;
            default:
                break;
        }
        return;
    }
}
