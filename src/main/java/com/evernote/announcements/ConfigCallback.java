package com.evernote.announcements;

/** Hooks the app gives the announcements module. */
interface ConfigCallback {
}
