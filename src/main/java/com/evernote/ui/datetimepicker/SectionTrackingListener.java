/*
 * Callback contract for the start, the end and the section changes of a tracking gesture.
 */
package com.evernote.ui.datetimepicker;

public interface SectionTrackingListener {

    public abstract void onTrackingStopped();
    
    public abstract void onSectionChanged(int section);
    
    public abstract void onTrackingStarted();
}
