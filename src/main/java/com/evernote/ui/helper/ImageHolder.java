/*
 * Holds a single ImageView reference and has no behavior.
 */
package com.evernote.ui.helper;

import android.widget.ImageView;

final class ImageHolder
{
    ImageView image;
}
