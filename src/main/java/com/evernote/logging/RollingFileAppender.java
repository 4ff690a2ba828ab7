/*
 * Appends formatted events to log_current.txt in the log directory, and once that file passes 50
 * KB rotates it to log_prev.txt, so disk use stays near two files. Append, roll and close all run
 * under the object's monitor, and the stream is flushed and fsynced every tenth event and on
 * close. A failure while opening or appending sets failed with a timestamp, and appends are
 * skipped for 60 seconds before the next one reopens the files. After b sets closed, appends are
 * refused and reported instead.
 */
package com.evernote.logging;

import android.os.SystemClock;
import android.util.Log;

import com.evernote.util.ErrorReporter;
import com.evernote.util.LogUtils;
import com.evernote.util.ReportedException;
import com.evernote.util.SystemUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.SyncFailedException;

import org.a.a.b_2;
import org.a.a.d.i;
import org.a.a.d.o;
import org.a.a.j;
import org.a.a.q;

public final class RollingFileAppender extends b_2 {

    /**
     * 50 * 1024 = 51200. The check happens before writing, so a file can end up one message past
     * this size before it rolls.
     */
    private static final long MAX_LOG_SIZE_BYTES = 50 * 1024;

    protected j layout = new q("%d %p [%c] - %m%n");

    private File previousLogFile;
    private File currentLogFile;
    private PrintStream printStream;
    private BufferedOutputStream bufferedStream;
    private FileDescriptor fileDescriptor;
    private long currentLogSize;

    /**
     * Both paths are fixed when the object is built, from the log directory known at that moment.
     */
    private final String currentLogPath = LogUtils.getLogDirectory()
            + File.separator + "log_current.txt";
    private final String previousLogPath = LogUtils.getLogDirectory()
            + File.separator + "log_prev.txt";

    private boolean closed;
    private boolean failed;
    private int flushCounter;
    private long failedTimestamp;

    public RollingFileAppender() {
        a(layout);
        closed = false;
        failed = false;
        flushCounter = 0;

        // A failure here is not fatal. failed and failedTimestamp arrange a retry after 60
        // seconds, and appends before then return without writing.
        try {
            open();
        } catch (Throwable t) {
            Log.e("EN", "RollingFileAppender():: initialize failed! resetting logger to try again.");
            reportError(t);
            failed = true;
            failedTimestamp = SystemClock.elapsedRealtime();
        }
    }

    private void reopen() throws StorageUnavailableException, IOException {
        // The old stream is closed first so reopening does not leave it open behind the new one.
        if (this.bufferedStream != null) {
            this.bufferedStream.close();
            this.bufferedStream = null;
        }

        open();
    }

    private void open() throws StorageUnavailableException, IOException {
        if (!SystemUtils.isExternalStorageMounted()) {
            throw new StorageUnavailableException();
        }
        LogUtils.getLogDirectory();
        this.currentLogFile = new File(this.currentLogPath);
        if (!this.currentLogFile.exists()) {
            this.currentLogFile.createNewFile();
        }

        this.previousLogFile = new File(this.previousLogPath);
        if (!this.previousLogFile.exists()) {
            this.previousLogFile.createNewFile();
        }
        // Counting starts from the existing file length, since the stream opens in append mode and
        // keeps what earlier runs wrote.
        this.currentLogSize = this.currentLogFile.length();

        openStream(true);
    }

    /**
     * @param loggingEvent the event to write
     */
    @Override
    protected final void a(i loggingEvent) {
        try {
            synchronized (this) {
                if (this.closed) {
                    Log.e("EN", "RollingFileAppender.append():: someone tried to append() on a closed appender. Shame on you.");
                    reportError(new IllegalStateException(
                            "RollingFileAppender.append():: " +
                                    "someone tried to append() on a closed appender. Shame on you."));
                } else {
                    if (this.failed) {
                        // Example: a failure at elapsed time 100000 ms skips every append until
                        // 160000 ms. The first append at or after that reopens the files, and if
                        // reopen throws, the catch below starts a new 60-second wait.
                        if (SystemClock.elapsedRealtime() < (this.failedTimestamp + 60 * 1000)) {
                            return;
                        } else {
                            reopen();
                            this.failed = false;
                        }
                    }

                    if (this.currentLogSize > MAX_LOG_SIZE_BYTES) {
                        rollLog();
                    }

                    o ti = loggingEvent.j();
                    String logMessage = d().a(loggingEvent);

                    this.bufferedStream.write(logMessage.getBytes());

                    if (ti != null) {
                        // printStream wraps the same buffered stream, so the stack trace lands
                        // right after its message in the file.
                        ti.a().printStackTrace(printStream);
                    }

                    // The counter cycles 1 to 9 and then 0, so the 10th, 20th, 30th event and so
                    // on trigger flushAndSync.
                    this.flushCounter = ((this.flushCounter + 1) % 10);

                    if (this.flushCounter == 0) {
                        flushAndSync();
                    }

                    // The size grows by the message's char count; stack trace text is not counted.
                    this.currentLogSize += logMessage.length();
                }
            }
        } catch (final Throwable t) {
            Log.e("EN", "RollingFileAppender.append():: append failed! resetting logger.");
            reportError(t);
            this.failed = true;
            this.failedTimestamp = SystemClock.elapsedRealtime();
        }
    }

    private void rollLog() throws IOException {
        // Closing flushes pending bytes into the current file before it is renamed.
        closeStream();

        if (this.previousLogFile != null && this.previousLogFile.exists()) {
            boolean success = this.previousLogFile.delete();
            if (!success) {
                throw new IOException("RollingFileAppender.roll() :: failed to delete prev log");
            }
        }

        if (this.currentLogFile != null && this.currentLogFile.exists()) {
            boolean success = this.currentLogFile.renameTo(new File(this.previousLogPath));
            if (!success) {
                throw new IOException("RollingFileAppender.roll() :: failed to rename current log to prev log");
            }
        }

        this.currentLogSize = 0;
        // With append set to false, this makes a fresh, empty log_current.txt, since
        // currentLogFile still names that path after the rename.
        openStream(false);
    }

    private void openStream(boolean append) throws IOException {
        FileOutputStream stream = new FileOutputStream(currentLogFile, append);

        this.fileDescriptor = stream.getFD();
        this.bufferedStream = new BufferedOutputStream(stream, 1024);
        this.printStream = new PrintStream(bufferedStream);
    }

    private void flushAndSync() {
        if (this.bufferedStream != null) {
            try {
                this.bufferedStream.flush();
            } catch (IOException e) {
                Log.e("EN", "RollingFileAppender.flushAndFSync() :: flush failed!", e);
            }

            try {
                // sync asks the system to push the written bytes to the storage device. Both
                // failures are only logged, so a bad flush does not stop logging.
                this.fileDescriptor.sync();
            } catch (final SyncFailedException e) {
                Log.e("EN", "RollingFileAppender.flushAndFsync() :: fsync failed!", e);
            }
        }
    }

    @Override
    public final void b() {
        synchronized (this) {
            // Set before closing so that a() reports rather than writes once close has begun.
            this.closed = true;

            try {
                Log.d("EN", "RollingFileAppender.close() :: closing output stream");
                closeStream();
            } catch (Throwable t) {
                Log.e("EN", "RollingFileAppender.close() :: failed to close output stream.");
            }
        }
    }

    private void closeStream() throws IOException {
        if (this.bufferedStream != null) {
            flushAndSync();
            this.bufferedStream.close();
            // Nulling the field makes a second close or roll skip the flush and close.
            this.bufferedStream = null;
        }
    }

    @Override
    public final boolean a() {
        return true;
    }

    private static void reportError(Throwable error) {
        try {
            // we don't care about storage messages
            if (error instanceof StorageUnavailableException) {
                return;
            }
            ErrorReporter.report(new ReportedException(error), true);
        } catch (final Exception ex) {
        }
    }

}
