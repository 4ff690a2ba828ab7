/*
 * Wraps another m and forwards each overridden a, b, c and d call to the same method on it,
 * catching any Exception so that none reaches the caller. Seven of the eight overrides pass caught
 * exceptions to reportError, whose own failures are dropped; the one-argument b discards them.
 * Errors are not caught and still propagate.
 */
package com.evernote.logging;

import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;

import org.a.a.m;

public final class SafeLogger extends m {
    m delegate;

    private static void reportError(Throwable error) {
        try {
            ErrorReporter.report(new ReportedException(error), true);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * The superclass is given an empty name, and every call is routed to the m that LoggerFactory
     * built, held in delegate.
     */
    protected SafeLogger(m log) {
        super("");
        this.delegate = log;
    }

    @Override
    public final void a(Object message) {
        try {
            delegate.a(message);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public final void a(Object message, Throwable throwable) {
        try {
            delegate.a(message, throwable);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public final void b(Object message) {
        try {
            delegate.b(message);
        } catch (Exception e) {
        }
    }

    @Override
    public final void b(Object message, Throwable throwable) {
        try {
            delegate.b(message, throwable);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public final void c(Object message) {
        try {
            delegate.c(message);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public final void c(Object message, Throwable throwable) {
        try {
            delegate.c(message, throwable);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public final void d(Object message) {
        try {
            delegate.d(message);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public final void d(Object message, Throwable throwable) {
        try {
            delegate.d(message, throwable);
        } catch (Exception e) {
            reportError(e);
        }
    }

}
