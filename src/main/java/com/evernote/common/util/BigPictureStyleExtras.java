/*
 * Carries the picture and the expanded title for the big-picture notification style.
 */
package com.evernote.common.util;

import android.graphics.Bitmap;

public final class BigPictureStyleExtras extends NotificationExtras {
	public Bitmap bigPicture;
	public String bigContentTitle;
}
