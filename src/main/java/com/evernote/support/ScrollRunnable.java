package com.evernote.support;

// Scrolls the activity's scroll view so that the target view sits 20 pixels below its top edge.
final class ScrollRunnable implements Runnable
{
    final CustomerSupportActivity activity;

    ScrollRunnable(CustomerSupportActivity customersupportactivity)
    {
        super();
        activity = customersupportactivity;
    }

    public final void run()
    {
        // The target's getTop() is relative to its parent, so the 20-pixel margin only lands right
        // when the target is a direct child of the scroll view's content.
        activity.scrollView.scrollTo(0, activity.problemAreaSpinner.getTop() - 20);
    }
}
