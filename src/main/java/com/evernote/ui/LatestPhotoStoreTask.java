/*
 * Writes the image id and date taken found by LatestPhotoLookupTask into the fragment's lastPicId
 * and lastPicDateTaken, then logs both.
 */
package com.evernote.ui;

final class LatestPhotoStoreTask implements Runnable {
    final LatestPhotoLookupTask lookup;
    final long picId;
    final long dateTaken;

    LatestPhotoStoreTask(LatestPhotoLookupTask latestPhotoLookupTask, long picId, long dateTaken) {
        this.lookup = latestPhotoLookupTask;
        this.picId = picId;
        this.dateTaken = dateTaken;
    }

    @Override
    public final void run() {
        // Both values come from the same cursor row, so the two fields describe one image.
        this.lookup.fragment.lastPicId = this.picId;
        this.lookup.fragment.lastPicDateTaken = this.dateTaken;
        NewNoteFragment.log.debug((Object) ("startSnapshot()::mLastPicId=" + this.lookup.fragment.lastPicId + "::mLastPicDateTaken=" + this.lookup.fragment.lastPicDateTaken));
    }
}
