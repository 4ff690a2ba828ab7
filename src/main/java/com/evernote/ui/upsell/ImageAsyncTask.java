/*
 * Decodes one drawable resource off the UI thread, scaled to given width and height bounds, then
 * places it in a weakly held ImageView and sets its layout margins. The work is skipped unless the
 * owning fragment reports ready, checked both before decoding and again before the bitmap is set.
 */
package com.evernote.ui.upsell;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.util.BitmapLoader;

import java.lang.ref.WeakReference;

class ImageAsyncTask extends AsyncTask<Integer, Void, Bitmap> {
    final AbstractUpsellFragment owner;
    int width;
    int height;
    final int topMargin;
    final int sideMargin;
    /**
     * Weak, so a pending task does not keep a destroyed view alive.
     */
    final WeakReference<View> imageRef;

    public ImageAsyncTask(AbstractUpsellFragment fragment, int topMargin, int sideMargin, int width, int height, WeakReference imageRef) {
        this.owner = fragment;
        this.topMargin = topMargin;
        this.sideMargin = sideMargin;
        this.width = width;
        this.height = height;
        this.imageRef = imageRef;
    }

    @Override
    protected Bitmap doInBackground(Integer... args) {
        Bitmap bitmap = null;
        // A missing resource id or a fragment that is not ready yields null, which onPostExecute
        // ignores.
        if (!(args == null || args.length == 0)) {
            if (this.owner.isFragmentReady()) {
                Resources res = Evernote.getAppContext().getResources();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass only reads the image's size into options, without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(res, args[0], options);
                // Portrait images get side padding, so decode them narrower
                int sidePadding = 0;
                // The padding is twice the portrait padding dimension, applied only to images
                // taller than wide when sideMargin is non-negative; for example, a width of 600
                // and a dimension of 16 give a target width of 568.
                if (this.sideMargin >= 0 && options.outHeight > options.outWidth) {
                    sidePadding = res.getDimensionPixelSize(R.dimen.upsell_inline_img_portrait_padding) * 2;
                }
                bitmap = BitmapLoader.decodeSampledBitmap(res,
                        args[0], this.width - sidePadding,
                        this.height);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Activity activity = this.owner.getActivity();
        // The bitmap is dropped if the view was collected, or if the fragment has no activity or
        // is no longer ready.
        if (bitmap != null && this.imageRef.get() != null && activity != null && this.owner.isFragmentReady()) {
            ImageView iv = (ImageView) this.imageRef.get();
            iv.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
            setImageMargins(iv);
        }
    }

    private void setImageMargins(ImageView view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A negative topMargin, as the main image uses, leaves the top margin unchanged; only
        // LinearLayout and RelativeLayout params get margins.
        if (this.topMargin >= 0) {
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).topMargin = this.topMargin;
            } else if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).topMargin = this.topMargin;
            }
        }
        // Side margins use the same portrait test as decoding, checked on the drawable's intrinsic
        // size.
        if (this.sideMargin >= 0 && view.getDrawable().getIntrinsicHeight() > view.getDrawable().getIntrinsicWidth()) {
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).leftMargin = this.sideMargin;
                ((LinearLayout.LayoutParams) lp).rightMargin = this.sideMargin;
            } else if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).leftMargin = this.sideMargin;
                ((RelativeLayout.LayoutParams) lp).rightMargin = this.sideMargin;
            }
        }
        // Setting the params back makes the view lay out again with the new size and margins.
        view.setLayoutParams(lp);
    }
}
