/*
 * Maps content URIs to integer codes with a tree of path segments. addURI walks down from the
 * root, using the authority as the first level and each slash-separated path piece below it. It
 * creates child nodes as needed and stores the code on the last one. match walks the same way over
 * the URI's authority and path segments, at each level taking the first child, in insertion order,
 * that accepts the segment, and returns that node's code or -1. There is no backtracking, so a
 * wildcard child added earlier hides later siblings at the same level.
 */
package com.evernote.provider;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class EvernoteUriMatcher {
    /**
     * Kinds of segment a node accepts, chosen in addURI from its pattern text: '#' gives NUMBER,
     * '*' gives TEXT_OR_NUMBER, '$' gives TEXT and anything else gives EXACT.
     */
    private static final int EXACT = 0;
    private static final int NUMBER = 1;
    private static final int TEXT = 3;
    private static final int TEXT_OR_NUMBER = 2;
    static final Pattern SLASH_PATTERN = Pattern.compile("/");
    private ArrayList<EvernoteUriMatcher> children;
    /**
     * Result for URIs that end at this node; it stays -1 until addURI ends a path here.
     */
    private int code;
    private String segment;
    private int matchType;

    public EvernoteUriMatcher() {
        super();
        this.children = new ArrayList<>();
        this.segment = null;
        this.matchType = -1;
        this.code = -1;
    }

    /**
     * Used for child nodes; the byte argument is ignored and the fields start as in the public
     * constructor.
     */
    private EvernoteUriMatcher(byte b) {
        super();
        this.children = new ArrayList<>();
        this.segment = null;
        this.matchType = -1;
        this.code = -1;
    }

    public final void addURI(String authority, String path, int code) {
        // Negative codes are refused, since -1 is what match returns when nothing matches.
        if (code < 0) {
            throw new IllegalArgumentException("code " + code + " is invalid: it must be positive");
        }
        // A null path registers the code on the authority node itself. A leading slash makes split
        // yield an empty first piece, which is stored as an EXACT child with an empty segment.
        String[] segments = path != null ? SLASH_PATTERN.split(path) : null;
        EvernoteUriMatcher each = this;
        // Index -1 stands for the authority, so addURI("auth", "notes/#", 5) visits "auth",
        // "notes" and "#" in that order.
        for (int i = -1; i < ((segments != null) ? segments.length : 0); ++i) {
            String segment = i < 0 ? authority : segments[i];
            ArrayList<EvernoteUriMatcher> children = each.children;
            int size = children.size();
            EvernoteUriMatcher child = null;
            int k;
            for (k = 0; k < size; ++k) {
                EvernoteUriMatcher matcher2 = children.get(k);
                if (segment.equals(matcher2.segment)) {
                    child = matcher2;
                    break;
                }
            }
            // No existing child has this exact pattern text, so a new node is appended. Re-adding
            // the same path reuses the nodes and overwrites the code.
            if (k == size) {
                (child = new EvernoteUriMatcher((byte) 0)).matchType = (segment.equals("#") ? NUMBER : (segment.equals("*") ? TEXT_OR_NUMBER : (segment.equals("$") ? TEXT : EXACT)));
                child.segment = segment;
                each.children.add(child);
            }
            each = child;
        }
        each.code = code;
    }

    public final int match(Uri uri) {
        EvernoteUriMatcher each = this;
        List<String> pathSegments = uri.getPathSegments();
        int size = pathSegments.size();
        // Returns the root's code, which addURI never sets because its loop always steps below the
        // root, so this yields -1.
        if (size == 0 && uri.getAuthority() == null) {
            return this.code;
        }
        for (int i = -1; i < size; ++i) {
            String s = (i < 0) ? uri.getAuthority() : pathSegments.get(i);
            ArrayList<EvernoteUriMatcher> children = each.children;
            if (children == null) {
                break;
            }
            children.size();
            Iterator<EvernoteUriMatcher> iterator = children.iterator();
            // each2 carries the accepted child out of the scan. It stays null until a child
            // accepts s, so running out of children leaves each null.
            EvernoteUriMatcher each2 = null;
            while (true) {
                if (iterator.hasNext()) {
                    each = iterator.next();
                    switch (each.matchType) {
                        // A failed exact comparison leaves each2 null and moves on to the next
                        // child.
                        case EXACT: {
                            if (each.segment.equals(s)) {
                                break;
                            }
                            continue;
                        }
                        case TEXT_OR_NUMBER: {
                            break;
                        }
                        // Accepts only ASCII digits; an empty segment has no characters to reject
                        // and so is accepted.
                        case NUMBER: {
                            int length = s.length();
                            for (int j = 0; j < length; ++j) {
                                final char char1;
                                if ((char1 = s.charAt(j)) < '0' || char1 > '9') {
                                    each = each2;
                                    break;
                                }
                            }
                            break;
                        }
                        // Accepts ASCII letters, digits and '-'. With the tree above, "notes/42"
                        // passes the '#' node and gives 5, while "notes/4a" fails the digit test
                        // and gives -1 unless a later child accepts it.
                        case TEXT: {
                            int length = s.length();
                            for (int j = 0; j < length; ++j) {
                                final char char2;
                                if (((char2 = s.charAt(j)) < '0' || char2 > '9') && (char2 < 'A' || char2 > 'Z') && (char2 < 'a' || char2 > 'z') && char2 != '-') {
                                    each = each2;
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            each = each2;
                            break;
                        }
                    }
                    if ((each2 = each) == null) {
                        continue;
                    }
                } else {
                    each = each2;
                }
                break;
            }
            // No child accepted this segment. A URI with more segments than any registered path
            // also ends here.
            if (each == null) {
                return -1;
            }
        }
        // A URI that stops at an intermediate node returns that node's code, which is -1 unless a
        // path was registered ending there.
        return each.code;
    }
}
