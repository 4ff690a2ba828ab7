/*
 * String helpers for note content classes. They pick the "note created" message for a class and
 * test a class against fixed lists. They also build an SQL literal list from those lists and turn
 * numeric error and note-type codes into readable names, which the SNote handler uses in analytics
 * labels.
 */
package com.evernote.publicinterface.licensing;

import android.database.DatabaseUtils;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

import java.util.Arrays;
import java.util.List;

import org.a.a.m;

public class PublicInterfaceUtil {

    private static final m log = LoggerFactory.getLogger(PublicInterfaceUtil.class.getSimpleName());

    public PublicInterfaceUtil() {
    }

    /**
     * isSnoteClass checks against this one-entry list by exact match.
     */
    private static final List<String> snoteContentClasses = Arrays.asList(
            "samsung.snote"
    );
    
    /**
     * isSupportedClass and getSqlContentClassList both read this list. Matching is exact, so a
     * variant such as "evernote.skitch.pdf" is not in it.
     */
    private static final List<String> allContentClasses = Arrays.asList(
            "samsung.snote",
            "evernote.skitch"
    );
    
    /**
     * Uses prefix matches, so "evernote.hello.encounter.x" selects the Hello message. A null or
     * unmatched class keeps the generic message.
     */
    public static int getNoteCreatedMessageId(String clazz) {
        int messageId = R.string.note_created_in_other_app;
        if (clazz != null && clazz.startsWith("evernote.food.meal")) {
            messageId = R.string.note_created_in_food;
        } else if (clazz != null && (clazz.startsWith("evernote.hello.profile")
                || clazz.startsWith("evernote.hello.encounter"))) {
            messageId = R.string.note_created_in_hello;
        }
        return messageId;
    }
    
    public static boolean isSnoteClass(String contentClass) {
        return snoteContentClasses.contains(contentClass);
    }
    
    public static boolean isSupportedClass(String contentClass) {
        return allContentClasses.contains(contentClass);
    }
    
    /**
     * If either argument is null, it returns false instead of throwing.
     */
    public static boolean hasPrefix(String prefix, String contentClassName) {
        return (contentClassName != null && prefix != null)
                ? contentClassName.startsWith(prefix)
                : false;
    }
    
    /**
     * Quotes each class with sqlEscapeString and joins them with " ,". For the current list this
     * gives 'samsung.snote' ,'evernote.skitch'. An empty list would give an empty string.
     */
    public static String getSqlContentClassList() {        
        StringBuilder listBuilder = new StringBuilder("");
        boolean isFirst = true;
        for (String contClass: allContentClasses) {
            if (!isFirst) {
                listBuilder.append(" ,");
            } else {
                isFirst = false;
            }
            String escaped = DatabaseUtils.sqlEscapeString(contClass);
            listBuilder.append(escaped);
        }
        return listBuilder.toString();
    }
    
    /**
     * Code 4 has no case, so it maps to ERROR_UNKNOWN like any other unlisted code.
     */
    public static String getErrorName(int errorCode) { 
        String msg;
        switch (errorCode) {
        case 0:
            msg = "NO_ERROR";
            break;
        case 1:
            msg = "ERROR_NO_ACCOUNT";
            break;
        case 2:
            msg = "ERROR_INVALID_REQUEST";
            break;
        case 3:
            msg = "ERROR_SD_CARD_NOT_MOUNTED";
            break;
        case 5:
            msg = "ERROR_NOTE_SIZE_TOO_BIG";
            break;
        case 6:
            msg = "ERROR_SD_CARD_FULL";
            break;
        case 7:
            msg = "ERROR_GUID_NOT_FOUND";
            break;
        case 8:
            msg = "ERROR_NOTEBOOK_NOT_WRITEABLE";
            break;

        default:
            msg = "ERROR_UNKNOWN";
            break;
        }
        return msg;
    }
    
    /**
     * Only codes 1 to 4 have names. For example 3 gives NOTE_TYPE_NOTE_DELETE, and 0 or 5 give
     * NOTE_TYPE_UNKNOWN.
     */
    public static String getNoteTypeName(int typeId) {
        
        String msg;
        
        switch (typeId) {
        case 1:
            msg = "NOTE_TYPE_NEW_NOTE";
            break;
        case 2:
            msg = "NOTE_TYPE_NOTE_EDIT";
            break;
        case 3:
            msg = "NOTE_TYPE_NOTE_DELETE";
            break;
        case 4:
            msg = "NOTE_TYPE_NOTE_MOVE";
            break;

        default:
            msg = "NOTE_TYPE_UNKNOWN";
            break;
        }
        return msg;
    }
}
