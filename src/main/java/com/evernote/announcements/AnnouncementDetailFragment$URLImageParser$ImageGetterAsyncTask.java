package com.evernote.announcements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AnnouncementDetailFragment$URLImageParser$ImageGetterAsyncTask
        extends AsyncTask<String, Void, Drawable> {
    String url;
    final AnnouncementDetailFragment$URLImageParser parser;
    final ForwardingDrawable drawable;
    final boolean reuseSimilar;

    public AnnouncementDetailFragment$URLImageParser$ImageGetterAsyncTask(final AnnouncementDetailFragment$URLImageParser parser, final ForwardingDrawable drawable, boolean reuse) {
        super();
        this.parser = parser;
        this.drawable = drawable;
        this.reuseSimilar = reuse;
    }

    @Override
    protected Drawable doInBackground(final String... params) {
        this.url = params[0];
        Drawable result;
        // Only the first image in the HTML content may reuse the already loaded description
        // thumbnail, and only when its URL names the same image.
        if (reuseSimilar && checkSimilarImageUrl(this.url,
                parser.fragment.announcement.getDescriptionImg())) {
            // reuse the bitmap that was already fetched as the image in the top view section
            result = new BitmapDrawable(parser.fragment.getResources(),
                    parser.fragment.announcementDao.getThumbnailBitmap(parser.fragment.announcement));
        } else {
            // load the image
            result = fetchDrawable(url);
        }

        return result;
    }

    @Override
    protected void onPostExecute(final Drawable result) {
        if (result != null && !parser.fragment.stopped) {
            // Repeats the check from doInBackground so a reused thumbnail goes to the top image
            // view and not inline.
            if (reuseSimilar && checkSimilarImageUrl(this.url,
                    parser.fragment.announcement.getDescriptionImg())) {
                parser.fragment.imageView.setImageDrawable(result);
            } else {
                // Arguments are passed as (height, width), so this returns height/width times the
                // view width: the height that keeps the aspect ratio at full content width.
                final int height = AnnouncementDetailFragment.scaledHeight(
                        ((BitmapDrawable) result).getBitmap().getHeight(),
                        ((BitmapDrawable) result).getBitmap().getWidth(),
                        parser.fragment.contentView.getWidth());

                drawable.setBounds(0, 0,
                        parser.textView.getWidth() + 0, height);
                drawable.drawable = result;
                final int added = height + AnnouncementDetailFragment.dpToPx(parser.fragment.activity, ResourceIds.inlineImagePadding) * 2
                        + AnnouncementDetailFragment.dpToPx(parser.fragment.activity, ResourceIds.inlineImageMargin) * 2;
                // totalHeight is a shared sum kept across all inline image tasks.
                synchronized (parser.fragment.lock) {
                    parser.fragment.totalHeight += added;
                }
                // Grows the TextView so the newly sized inline image fits without being clipped.
                parser.textView.setHeight((added + parser.textView.getHeight()));
            }
        }
    }

    /**
     * Checks whether two image urls point to the same image, ignoring the size part of the file name.
     */
    private boolean checkSimilarImageUrl(final String imgUrl, final String imgUrlOther) {
        boolean result = false;
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(imgUrlOther)) {
            // Keeps the last path segment up to just before its last "WxH" size token; for
            // ".../a/pic_100x50.png" this gives "/pic_".
            String urlNumbers = imgUrl.replaceFirst("(.*)(/(?=[^/]*$).*?)([0-9]+x[0-9]+)", "$2");
            String otherNumbers = imgUrlOther.replaceFirst("(.*)(/(?=[^/]*$).*?)([0-9]+x[0-9]+)", "$2");

            // Any exception, including a null bitmap, makes this method return null, which
            // onPostExecute ignores.
            result = urlNumbers.contains(otherNumbers) || otherNumbers.contains(urlNumbers);
        }
        return result;
    }


    public Drawable fetchDrawable(final String urlString) {
        Drawable drawable = null;

        try {
            // fetch the bitmap
            drawable = new BitmapDrawable(parser.fragment.activity.getResources(),
                    parser.fragment.announcementDao.getImage(parser.fragment.announcement, urlString,
                            parser.fragment.contentView.getWidth(), -1));

            // make sure the width matches the textviews.
            // this will pad the image if it does not match
            if (((BitmapDrawable) drawable).getBitmap().getWidth() < parser.fragment.contentView.getWidth()) {
                // Narrower images are centred on a transparent bitmap as wide as the content view,
                // so all inline images span the full width.
                Bitmap originalImage = ((BitmapDrawable) drawable).getBitmap();
                Bitmap scaledImage = Bitmap.createBitmap(parser.fragment.contentView.getWidth(),
                        ((BitmapDrawable) drawable).getBitmap().getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(scaledImage);

                // Left offset that centres the image; for a width of 300 in 500 it is 100.
                float originBitmapWidth = (float) ((parser.fragment.contentView.getWidth()
                        - ((BitmapDrawable) drawable).getBitmap().getWidth()) / 2.0);
                tempCanvas.drawBitmap(originalImage, originBitmapWidth, 0, null);

                drawable = new BitmapDrawable(parser.fragment.activity.getResources(), scaledImage);
            }

            final int desiredWidth = parser.fragment.contentView.getWidth() + 0;
            drawable.setBounds(0, 0, desiredWidth,
                    AnnouncementDetailFragment.scaledHeight(((BitmapDrawable) drawable).getBitmap().getHeight(),
                            ((BitmapDrawable) drawable).getBitmap().getWidth(),
                            parser.fragment.contentView.getWidth()));
        } catch (Exception e) {
            return null;
        }

        return drawable;
    }

    /**
     * Caller must close the returned stream.
     */
    private InputStream fetch(final String urlString) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        return response.getEntity().getContent();
    }
}
