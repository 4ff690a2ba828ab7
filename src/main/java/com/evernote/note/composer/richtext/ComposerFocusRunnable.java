/*
 * Runnable that, when run, tells the composer it was built with to restart keyboard input.
 */
package com.evernote.note.composer.richtext;

final class ComposerFocusRunnable implements Runnable
{
    final RichTextComposer composer;

    ComposerFocusRunnable(RichTextComposer richtextcomposer)
    {
        composer = richtextcomposer;
    }

    public final void run()
    {
        composer.restartKeyboardInput();
    }
}
