/*
 * Routes Handler messages to a NoteDraft by message.what. Code 1 saves an intermediate copy with
 * the third argument taken from arg1; 2 and 5 save with true, then true or false; 3 runs
 * promoteFinish; 4 discards; other codes are only logged. Exceptions are logged, and every message
 * returns true, so Handler's own handleMessage never runs.
 */
package com.evernote.note.composer;

import android.os.Handler;
import android.os.Message;

final class WorkerMessageHandler implements Handler.Callback {

    final NoteDraft dispatcher;

    WorkerMessageHandler( NoteDraft dispatcher ) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final boolean handleMessage( Message message ) {

        try {
            boolean foreground = false;
            NoteDraft.logger.a( (Object) ( "handleMessage()::msg.what=" + message.what ) );

            if ( 1 == message.what ) {
                // foreground is never true, so the third argument is just arg1 > 0: an arg1 of 1
                // passes true and 0 passes false.
                dispatcher.saveIntermediate( this.dispatcher.context, false, message.arg1 > 0 ? true : foreground );

            } else if ( 2 == message.what ) {
                dispatcher.saveIntermediate( this.dispatcher.context, true, true );

            } else if ( 5 == message.what ) {
                dispatcher.saveIntermediate( this.dispatcher.context, true, false );

            } else if ( 3 == message.what ) {
                NoteDraft.promoteFinish( dispatcher, this.dispatcher.context );

            } else if ( 4 == message.what ) {
                dispatcher.discard( this.dispatcher.context );
            }
        } catch ( Exception exception ) {
            NoteDraft.logger.a( "mWorkerHandler()::error=" + exception.toString(), exception );
        }

        return true;
    }
}
