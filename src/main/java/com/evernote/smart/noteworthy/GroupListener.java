/*
 * Callbacks for smart-group changes: a group added, dismissed, expired or updated, and a photo
 * item moved out of a given group.
 */
package com.evernote.smart.noteworthy;

public abstract interface GroupListener
{
    public abstract void onGroupAdded(SmartGroup paramSmartGroup);

    public abstract void onGroupDismissed(SmartGroup paramSmartGroup);

    public abstract void onGroupExpired(SmartGroup paramSmartGroup);

    public abstract void onGroupUpdated(SmartGroup paramSmartGroup);

    public abstract void onPhotoAdded(SmartGroup paramSmartGroup, SmartGroup.PhotoItem paramPhotoItem);
}
