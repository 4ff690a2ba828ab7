/*
 * Translates the widget's intent actions, and Gmail's AUTO_SEND, into the actions NewNoteActivity
 * uses. The launching intent is rewritten in place, and only after that is super.onCreate called,
 * so the superclass runs with the translated action and any extras added here. Some branches also
 * add a flag extra or record a tracking preference.
 */
package com.evernote.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.util.PreferenceUtil;

public class WidgetNewNoteActivity extends NewNoteActivity {
    private static final org.a.a.m LOG = LoggerFactory.getLogger(WidgetNewNoteActivity.class);

    @Override
    public String getActivityName() {
        return "WidNewNote";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.d("onCreate()");
        // getIntent returns the activity's own intent object, so changes made to it here are
        // visible to the superclass.
        Intent intent = getIntent();
        String action = intent.getAction();

        if ("com.evernote.widget.action.CREATE_NEW_NOTE".equals(action)) {
            action = "com.evernote.action.CREATE_NEW_NOTE";
        } else if ("com.evernote.widget.action.NEW_SNAPSHOT".equals(action)) {
            action = "com.evernote.action.NEW_SNAPSHOT";
        } else if ("com.evernote.widget.action.NEW_PAGE_CAMERA_SNAPSHOT".equals(action)) {
            action = "com.evernote.action.NEW_PAGE_CAMERA_SNAPSHOT";
        } else if ("com.evernote.widget.action.NEW_VOICE_NOTE".equals(action)) {
            action = "com.evernote.action.NEW_VOICE_NOTE";
        } else if ("com.evernote.widget.action.NEW_VIDEO_NOTE".equals(action)) {
            action = "com.evernote.action.NEW_VIDEO_NOTE";
        } else if ("com.evernote.widget.action.NEW_SKITCH_NOTE".equals(action)) {
            // The Skitch entry also stores a tracking preference before it is mapped.
            PreferenceUtil.setPreference(this, "widget-skitch",
                    "action.tracker.download_skitch");
            action = "com.evernote.action.NEW_SKITCH_NOTE";
        } else if ("com.evernote.widget.action.NEW_SPEECH_TO_TEXT_NOTE".equals(action)) {
            action = "com.evernote.action.NEW_SPEECH_TO_TEXT_NOTE";
        } else if ("com.evernote.widget.action.NEW_QUICK_SNAPSHOT".equals(action)) {
            // The quick snapshot maps to the same action as a normal snapshot. Only the QUICK_NOTE
            // extra tells the two apart.
            action = "com.evernote.action.NEW_SNAPSHOT";
            intent.putExtra("QUICK_NOTE", true);
        } else if ("com.evernote.widget.action.NEW_ATTACHMENT".equals(action)) {
            action = "com.evernote.action.NEW_ATTACHMENT_NOTE";
        } else if ("com.google.android.gm.action.AUTO_SEND".equals(action)) {
            action = "com.evernote.action.CREATE_NEW_NOTE";
            // Gmail auto-send becomes a plain new-note action, marked with QUICK_SEND.
            intent.putExtra("QUICK_SEND", true);
        }

        // Actions that are not matched, including null, are written back unchanged.
        intent.setAction(action);
        super.onCreate(savedInstanceState);
    }
}
