/*
 * Runs speech recognition for the new-note fragment through Android's SpeechRecognizer, asking for
 * one free-form result. start drops any earlier recognizer, sets recording and begins listening
 * with a new SpeechRecognitionListener. stopListening clears recording, destroys the recognizer
 * and tells the fragment that transcription stopped. cancel and destroy only release the
 * recognizer.
 */
package com.evernote.note.composer;

import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.NewNoteFragment;

import org.a.a.m;

public class TranscriptionHelper {
    static final m log = LoggerFactory.getLogger(TranscriptionHelper.class.getSimpleName());
    EvernoteFragmentActivity activity;
    NewNoteFragment fragment;
    Intent recognizerIntent;
    boolean recording;
    Handler handler;

    private final int timeoutMillis = 2000;

    Runnable timeoutTask = new AudioFocusRunnable(this);

    SpeechRecognizer recognizer;
    boolean pending;

    /**
     * Returns a new helper on each call; no instance is shared.
     */
    public static TranscriptionHelper getInstance(NewNoteFragment noteFragment) {
        return new TranscriptionHelper(noteFragment);
    }

    public TranscriptionHelper(NewNoteFragment fragment) {
        // The fragment must be attached at this point, because the activity captured here is used
        // later to create the recognizer and check availability.
        this.activity = (EvernoteFragmentActivity) fragment.getActivity();
        this.fragment = fragment;
        this.handler = new Handler();
        this.recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.evernote");
        this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    }

    public boolean isRecognitionAvailable() {
        return SpeechRecognizer.isRecognitionAvailable(activity);
    }

    public void start() {
        // Destroys any recognizer left from an earlier start, so only one listens at a time.
        cancel();
        recording = true;
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new SpeechRecognitionListener(this, (byte) 0));
        recognizer.startListening(recognizerIntent);
    }

    public void stopListening() {
        recording = false;
        destroy();
        fragment.onTranscriptionStopped();
    }

    /**
     * Unlike stopListening, this leaves recording as it was and does not notify the fragment.
     */
    public void cancel() {
        destroy();
    }

    public void destroy() {
        if (recognizer != null) {
            try {
                recognizer.destroy();
            } catch (final IllegalArgumentException e) {
                // only logged, the recognizer is dropped anyway
                log.b("SpeechRecognizer.destroy() threw IllegalArgumentException", e);
            }
            recognizer = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
