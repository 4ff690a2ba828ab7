package com.evernote.ui.helper;

/**
 * The name some callers use for {@link UiHelper}.
 */
public final class SyncScheduler extends UiHelper {
}
