/*
 * Handles SpeechRecognizer callbacks for one TranscriptionHelper, turning recognition results into
 * text in the focused field while dictation continues. pending is true between the beginning and
 * end of speech, and AudioFocusRunnable reads it; raw audio buffers go to helper.fragment. After
 * each result the recognizer is restarted unless the recording file has outgrown the note's size
 * budget. Recoverable errors restart listening with helper.timeoutTask armed for 2000 ms, which
 * onReadyForSpeech cancels; other errors show a dialog and stop listening. Errors and results are
 * ignored once helper.recording is false.
 */
package com.evernote.note.composer;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evernote.R;

import java.io.File;
import java.util.ArrayList;

final class SpeechRecognitionListener implements RecognitionListener {

    final TranscriptionHelper helper;

    private SpeechRecognitionListener( TranscriptionHelper helper ) {
        this.helper = helper;
    }

    SpeechRecognitionListener( TranscriptionHelper helper, byte dummy ) {
        this( helper );
    }

    @Override
    public void onBeginningOfSpeech() {
        TranscriptionHelper.log.a( (Object) "Speech to text - onBeginningOfSpeech()" );
        // AudioFocusRunnable will not stop recording while this stays true, until onEndOfSpeech
        // clears it.
        helper.pending = true;
    }

    @Override
    public void onBufferReceived( byte[] buffer ) {
        // Buffers are forwarded whether or not helper.recording is set.
        helper.fragment.appendAudioBuffer( buffer );
    }

    @Override
    public void onEndOfSpeech() {
        TranscriptionHelper.log.a( (Object) "Speech to text - onEndOfSpeech()" );
        helper.pending = false;
    }

    @Override
    public void onError( int errorCode ) {
        // A late error after recording stopped neither shows a dialog nor calls stopListening.
        if ( helper.recording ) {
            switch ( errorCode ) {
                // Network, network timeout and server errors request dialog 19; client, busy,
                // permission and unrecognised codes request dialog 17.
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Network timeout" )
                            .toString() );

                    helper.activity.showDialog( 19 );
                    break;

                case SpeechRecognizer.ERROR_NETWORK:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Network" )
                            .toString() );

                    helper.activity.showDialog( 19 );
                    break;

                case SpeechRecognizer.ERROR_AUDIO:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Audio recording" )
                            .toString() );
                    // timeoutTask runs only if onReadyForSpeech does not cancel it within 2000 ms.
                    // The return skips the stopListening below.
                    helper.handler.postDelayed( helper.timeoutTask, 2000L );
                    helper.recognizer.startListening( helper.recognizerIntent );
                    return;

                case SpeechRecognizer.ERROR_SERVER:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Server" )
                            .toString() );

                    helper.activity.showDialog( 19 );
                    break;

                case SpeechRecognizer.ERROR_CLIENT:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Client" )
                            .toString() );

                    helper.activity.showDialog( 17 );
                    break;

                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Speech timeout" )
                            .toString() );
                    helper.handler.postDelayed( helper.timeoutTask, 2000L );
                    helper.recognizer.startListening( helper.recognizerIntent );
                    return;

                case SpeechRecognizer.ERROR_NO_MATCH:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "No match" )
                            .toString() );
                    helper.handler.postDelayed( helper.timeoutTask, 2000L );
                    helper.recognizer.startListening( helper.recognizerIntent );
                    return;

                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Recognizer busy" )
                            .toString() );

                    helper.activity.showDialog( 17 );
                    break;

                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Insufficient permissions" )
                            .toString() );

                    helper.activity.showDialog( 17 );
                    break;

                default:
                    TranscriptionHelper.log.a( (Object) new StringBuilder()
                            .append( "Speech to text error: " )
                            .append( "Unknown" )
                            .toString() );

                    helper.activity.showDialog( 17 );
                    break;
            }

            // Reached only by the cases that break, after their dialog is requested.
            helper.stopListening();
        }
    }

    @Override
    public void onEvent( int eventType, Bundle params ) {
        TranscriptionHelper.log.a( (Object) "Speech to text - onEvent()" );
    }

    @Override
    public void onPartialResults( Bundle results ) {
        TranscriptionHelper.log.a( (Object) "Speech to text - onPartialResults()" );
    }

    @Override
    public void onReadyForSpeech( Bundle params ) {
        TranscriptionHelper.log.a( (Object) "Speech to text - onReadyForSpeech()" );
        // Removes the pending timeoutTask posted by an error restart; if none is queued, this does
        // nothing.
        helper.handler.removeCallbacks( helper.timeoutTask );
    }

    @Override
    public void onResults( Bundle results ) {
        // Late results after recording stopped are neither written nor followed by a restart.
        if ( helper.recording ) {
            TranscriptionHelper.log.a( (Object) "Speech to text - onResults()" );
            writeTranscription( results );
            File file = new File( helper.fragment.audioFilePath + ( ".dat" ) );
            // room left for the recording, keeping 1 KB spare
            long maxSize = ( !helper.fragment.isPremium ? 0x1900000 : 0x6400000 ) - helper.fragment.getNoteSize();
            maxSize -= 1024L;
            // Over budget: a long toast is shown, transcription is turned off and no restart
            // happens. Otherwise listening restarts at once.
            if ( file.length() > maxSize ) {
                Toast.makeText( helper.activity, R.string.over_max_stt_len, Toast.LENGTH_LONG ).show();
                helper.fragment.setTranscriptionEnabled( false );
            } else {
                helper.recognizer.startListening( helper.recognizerIntent );
            }
        }
    }

    @Override
    public void onRmsChanged( float rmsdB ) {
    }

    /**
     * Replaces the focused EditText's selection, or inserts at its cursor, with the top hypothesis
     * and returns that text. When focus is not on an EditText nothing is inserted, but the text is
     * still returned; empty results return null.
     */
    private String writeTranscription( Bundle results ) {
        ArrayList<String> stringResults;
        String transcription = null;

        stringResults = results.getStringArrayList( SpeechRecognizer.RESULTS_RECOGNITION );
        if ( stringResults != null && !stringResults.isEmpty() ) {

            transcription = stringResults.get( 0 );
            TranscriptionHelper.log.a( (Object) ( "WRITING TRANSCRIPTION RESULT: " + transcription ) );

            View focusedView = helper.activity.getCurrentFocus();

            if ( focusedView instanceof EditText ) {

                EditText editText = (EditText) focusedView;

                Editable text = editText.getText();
                int selStart = editText.getSelectionStart();
                int selEnd = editText.getSelectionEnd();

                // ensure start <= end
                int start = Math.min( selStart, selEnd );
                int end = Math.max( selStart, selEnd );

                // build the text fragment we'll insert
                StringBuilder sb = new StringBuilder();
                // space before the inserted text
                if ( ( start > 0 ) && !Character.isWhitespace( text.charAt( start - 1 ) ) ) {
                    sb.append( ' ' );
                }

                sb.append( transcription );

                // space after the inserted text
                if ( ( end < editText.length() ) && !Character.isWhitespace( text.charAt( end ) ) ) {
                    sb.append( ' ' );
                }

                // replace text from start to end
                text.replace( start, end, sb );
                editText.setText( text );
                // The cursor lands after the inserted fragment and its padding: in the example, 5
                // + 7 = 12, just before "world".
                editText.setSelection( start + sb.length() );
            }
        } else {
            TranscriptionHelper.log.a( (Object) "Speech to text results were empty" );
        }

        return transcription;
    }
}
