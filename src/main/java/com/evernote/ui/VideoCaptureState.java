/*
 * Lists the capture fragment's states, which the record, play, pause, retake and orientation code
 * set or test.
 */
package com.evernote.ui;

enum VideoCaptureState {
    START_RECORDING,
    RECORDING,
    START_PLAYING_THUMB,
    START_PLAYING,
    PLAYING;
}
