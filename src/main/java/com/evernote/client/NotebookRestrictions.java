/*
 * Converts between the service's NotebookRestrictions object and an int bitmask of 18 bit
 * positions, 1 through 131072, and supplies default restrictions, fixed masks and usability and
 * edit checks. Both conversions use the same bit for each flag, except that decoding does not read
 * bit 8 and sets f() from a() instead.
 */
package com.evernote.client;

/**
 * static methods to be used for notebook restrictions
 */

public final class NotebookRestrictions {
    /**
     * Example: 513 sets b() and a(), then f() copies a(), so toBitmask gives back 521; an input of
     * just 8 decodes to all flags false and encodes back to 0.
     */
    public static final com.evernote.edam.type.NotebookRestrictions toNotebookRestrictions(int bitmask) {
        boolean z = true;
        com.evernote.edam.type.NotebookRestrictions r = new com.evernote.edam.type.NotebookRestrictions();
        r.b((bitmask & 1) == 1);
        r.r((bitmask & 2) == 2);
        r.n((bitmask & 4) == 4);
        r.i((bitmask & 16) == 16);
        r.d((bitmask & 32) == 32);
        r.p((bitmask & 64) == 64);
        r.m((bitmask & 128) == 128);
        r.l((bitmask & 256) == 256);
        r.a((bitmask & 512) == 512);
        r.g((bitmask & 1024) == 1024);
        r.j((bitmask & 2048) == 2048);
        r.k((bitmask & 4096) == 4096);
        r.q((bitmask & 8192) == 8192);
        r.e((bitmask & 16384) == 16384);
        r.h((bitmask & 32768) == 32768);
        r.c((bitmask & 65536) == 65536);
        if ((bitmask & 131072) != 131072) {
            z = false;
        }
        r.o(z);
        // f() takes its value from a(), not from bit 8 of the input.
        r.f(r.a());
        return r;
    }

    public static final int toBitmask(com.evernote.edam.type.NotebookRestrictions r) {
        // Each set flag ORs in its own bit; an object with every flag set gives 262143.
        int bitmask = 0;
        if (r.b()) {
            bitmask = 1;
        }
        if (r.r()) {
            bitmask |= 2;
        }
        if (r.n()) {
            bitmask |= 4;
        }
        if (r.f()) {
            bitmask |= 8;
        }
        if (r.i()) {
            bitmask |= 16;
        }
        if (r.d()) {
            bitmask |= 32;
        }
        if (r.p()) {
            bitmask |= 64;
        }
        if (r.m()) {
            bitmask |= 128;
        }
        if (r.l()) {
            bitmask |= 256;
        }
        if (r.a()) {
            bitmask |= 512;
        }
        if (r.g()) {
            bitmask |= 1024;
        }
        if (r.j()) {
            bitmask |= 2048;
        }
        if (r.k()) {
            bitmask |= 4096;
        }
        if (r.q()) {
            bitmask |= 8192;
        }
        if (r.e()) {
            bitmask |= 16384;
        }
        if (r.h()) {
            bitmask |= 32768;
        }
        if (r.c()) {
            bitmask |= 65536;
        }
        if (r.o()) {
            return bitmask | 131072;
        }
        return bitmask;
    }

    public static final int getRestrictionsMask(boolean isBusinessNotebook) {
        // Returns one of two fixed masks; 261631 equals toBitmask(getDefaultRestrictions()).
        if (isBusinessNotebook) {
            return 15858;
        }
        return 261631;
    }

    public static final boolean isUsable(com.evernote.edam.type.NotebookRestrictions r) {
        // Null or a set b() (bit 1) or c() (bit 65536) makes a notebook unusable, so the default
        // restrictions, which set both, are not usable.
        return (r == null || r.b() || r.c()) ? false : true;
    }

    public static final com.evernote.edam.type.NotebookRestrictions getDefaultRestrictions() {
        // Every flag is set except a(), so the default encodes to 262143 minus 512, which is
        // 261631.
        com.evernote.edam.type.NotebookRestrictions r = new com.evernote.edam.type.NotebookRestrictions();
        r.b(true);
        r.r(true);
        r.n(true);
        r.f(true);
        r.i(true);
        r.d(true);
        r.p(true);
        r.m(true);
        r.l(true);
        r.a(false);
        r.g(true);
        r.j(true);
        r.k(true);
        r.q(true);
        r.e(true);
        r.h(true);
        r.c(true);
        r.o(true);
        return r;
    }

    /** Whether notes in a notebook with these restrictions may be changed. */
    public static boolean canEdit(com.evernote.edam.type.NotebookRestrictions restrictions) {
        // Null restrictions count as editable.
        return restrictions == null || !restrictions.isNoUpdateNotes();
    }
}
