/*
 * Bitmap drawable that draws whatever drawable is currently assigned to its field and draws
 * nothing while the field is null. Assigning a new drawable changes what the next draw shows.
 */
package com.evernote.announcements;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class ForwardingDrawable extends BitmapDrawable {

  public ForwardingDrawable(final AnnouncementDetailFragment fragment) {
    super();
    this.fragment = fragment;
  }

final AnnouncementDetailFragment fragment;
    protected Drawable drawable;

    @Override
    public final void draw(final Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

}
